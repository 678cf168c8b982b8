/*
 * Shows one watch user's photos grouped by date, lets the user select and delete them, and asks
 * the watch to sync missing photos. Photos are fetched page by page through
 * DevManageProxy.getPhoto into the flat list photos. sortPhotos orders that list newest first and
 * splits it into photoArray, one list per date. An ExpandableListView shows a date header per
 * group and a single child holding a GridView whose GridAdapter reads that group's list. Edit mode
 * gathers the chosen photos in photosDel for deleteWatchData, while sync requests go out through
 * UserManager.sendCmd and their outcomes arrive as broadcasts handled by CMDReceiver.
 */
package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.evletix.fwatch.data.Photo;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetPhotoRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.ImageOptions;
import com.evletix.fwatch.view.TitleBar;
import com.evletix.fwatch.view.VpSwipeRefreshLayout;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WatchPhotoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled from the saved state and the launching intent, and sent with every fetch, delete and
	 * sync command.
	 */
	private int mWatchUserid;
	private ExpandableListView mGridView;
	private PhotoAdapter mAdapter;
	private TextView tvEditOrSave, tvDeleteAll, tvDelete, tvNoPhoto;

	private boolean editMode = false;// 是否可以删除
	private boolean selectMode = false;// 是否按到了全部删除
	/**
	 * Set after a successful delete so the next group and child bindings build fresh views and
	 * rebind grid adapters; getChildView resets it.
	 */
	private boolean hasDelete = false;// 已经删除
	/**
	 * True from a photo fetch's onStart to its onFinish; blocks clicks and swipe refreshes that
	 * would start a second fetch.
	 */
	private boolean getRequest = false;
	/**
	 * Same role for a pending delete, set and cleared by DeletePhotoListener.
	 */
	private boolean deleteRequest = false;

	/**
	 * Flat list of every loaded photo. sortPhotos sorts it in place, so its order matches
	 * photoArray read group by group, and the image browser index relies on that.
	 */
	private ArrayList<Photo> photos;
	/**
	 * One GridAdapter per group index, filled lazily by getGridAdapter and emptied after a delete.
	 */
	private ArrayList<GridAdapter> gridAdapters;
	private View rlDelete;
	private VpSwipeRefreshLayout mPullToRefreshView;

	private View btnSync;// 同步丢失的数据的按钮
	private View llSync;// 正在同步丢失数据的框
	private View btnSyncCancel;//取消同步按钮
	private CMDReceiver receiver;//接收cmd的广播
	/**
	 * photos split into per-date lists by sortPhotos; null until the first successful load, which
	 * getGroupCount treats as no groups.
	 */
	private ArrayList<ArrayList<Photo>> photoArray;
	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the watch id from a saved state; when an intent is present, its extra (default
		// 0) then overwrites that value.
		initData(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			mWatchUserid = intent.getIntExtra("watchUserId", 0);
		}
		// initView must run before initData, which reads mAdapter and mGridView.
		initView();
		initData();
		initCMDReceiver();
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so a saved id replaces the one just read from the intent.
		initData(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void initData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mWatchUserid = savedInstanceState.getInt("watchUserId");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_watch_photo;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("watchUserId", mWatchUserid);
		super.onSaveInstanceState(outState);
	}


	private void initView() {
		mTitleBar = setTitleBar(R.string.watch_photo);
		View rightView = mTitleBar.addRightView(R.layout.layout_titlebar_right);
		tvEditOrSave = (TextView) rightView.findViewById(R.id.btn_text);
		btnSync = rightView.findViewById(R.id.btn_sync);
		// Edit stays disabled and greyed until a load returns at least one photo.
		tvEditOrSave.setEnabled(false);
		tvEditOrSave.setTextColor(getResources().getColor(R.color.textcolor5));
		mGridView = (ExpandableListView) findViewById(R.id.gridview_watch_photo);
		rlDelete = findViewById(R.id.rl_delete);
		tvDeleteAll = (TextView) findViewById(R.id.tv_delete_all);
		tvDelete = (TextView) findViewById(R.id.tv_delete);
		tvNoPhoto = (TextView) findViewById(R.id.tv_no_photo);
		llSync = findViewById(R.id.ll_sync);
		btnSyncCancel = findViewById(R.id.btn_cancel_sync);
		mPullToRefreshView = (VpSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		mGridView.setDivider(null);
		mGridView.setChildDivider(null);
		mGridView.setGroupIndicator(null);
		mGridView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming every header click keeps groups from being collapsed by tapping.
				return true;
			}
		});
		mAdapter = new PhotoAdapter();
		mGridView.setAdapter(mAdapter);
		
		tvDeleteAll.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvEditOrSave.setOnClickListener(this);
		btnSync.setOnClickListener(this);
		btnSyncCancel.setOnClickListener(this);

		mPullToRefreshView.setColorSchemeResources(R.color.titlebg);

		mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Skipped while a fetch runs; otherwise passes the largest upload time held in
				// photos and appends the result (clear is false).
				if (!getRequest) {
					DevManageProxy.getPhoto(mWatchUserid,
							getTimeStamp(photos), 2, new PhotoListener(GetPhotoRsp.class, false));
				}
			}
		});
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is enabled only while the list sits fully at the top: first
				// visible position 0 and the first row's top at 0. An empty list keeps it
				// disabled, so ordinary scrolling is not taken as a pull.
				boolean enable = false;
				if (mGridView != null && mGridView.getChildCount() > 0) {
					// check if the first item of the list is visible
					boolean firstItemVisible = mGridView
							.getFirstVisiblePosition() == 0;
					// check if the top of the first item is visible
					boolean topOfFirstItemVisible = mGridView.getChildAt(0)
							.getTop() == 0;
					// enabling or disabling the pullToRefresh view.
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				mPullToRefreshView.setEnabled(enable);
			}
		});


	}

	private void initData() {
		photos = new ArrayList<Photo>();
		photosDel = new ArrayList<Photo>();
		gridAdapters = new ArrayList<WatchPhotoActivity.GridAdapter>();

		// On this first call photoArray is still null, so there is no group to expand;
		// PhotoListener expands groups after each load.
		for (int z = 0; z < mAdapter.getGroupCount(); z++) {
			mGridView.expandGroup(z);
		}
		// First load: start time 0 with clear set, so the result replaces photos.
		DevManageProxy.getPhoto(mWatchUserid, 0, 2, new PhotoListener(GetPhotoRsp.class, true));
	}

	private ArrayList<Photo> photosDel;

	private void deletePhotos() {
		if (photosDel.size() == 0) {
			return;
		}
		// A tap while a delete is in flight is ignored; photos loses the selected entries only
		// once DeletePhotoListener sees success.
		if (!deleteRequest) {
			ArrayList<Integer> photoIds = new ArrayList<Integer>();
			for (int i = 0; i < photosDel.size(); i++) {
				photoIds.add(photosDel.get(i).getPhoto_id());
			}
			// 1: photo data type
			DevManageProxy.deleteWatchData(mWatchUserid,
					1, photoIds,
					new DeletePhotoListener(BaseRsp.class));
		}
	}

	/**
	 * 修改mode
	 * 
	 * @param editable
	 */
	private void changeMode(boolean editable) {
		editMode = editable;
		// Leaving edit mode drops the selection so no checkbox comes back ticked later.
		if (!editable) {
			photosDel.clear();
		}
		
	}

	private void selectAll(boolean selectAll) {
		// selectMode tracks whether every photo is selected; the label shows cancel-all when true,
		// select-all otherwise.
		selectMode = selectAll;
		if (selectMode) {
			tvDeleteAll.setText(R.string.cancel_all);
		} else {
			tvDeleteAll.setText(R.string.select_all);
		}
	}

	@Override
	public void onClick(View v) {
		// Every tap is ignored while a fetch or delete is pending, keeping photos and photosDel
		// unchanged until its callback runs.
		if (getRequest || deleteRequest) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_sync:// 同步数据
			// 显示同步提示框
			if (llSync.getVisibility() == View.GONE) {
				// The sync box stays up until CMDReceiver or the cancel button hides it.
				llSync.setVisibility(View.VISIBLE);
			}
			UserManager.instance().sendCmd(CmdSocketService.PHOTO, mWatchUserid);
			break;
		case R.id.btn_cancel_sync:// 取消同步数据
			if(llSync.getVisibility() == View.VISIBLE){
				llSync.setVisibility(View.GONE);
			}
			UserManager.instance().sendCmd(CmdSocketService.PHOTO_CANCEL, mWatchUserid);
			break;
		case R.id.btn_text:
			// The button's current label is the edit state: it is compared with the edit and
			// cancel strings, and a label matching neither does nothing.
			String txt = tvEditOrSave.getText().toString();
			if (txt != null
					&& txt.equals(getResources().getString(R.string.edit))) {
				tvEditOrSave.setText(getResources().getString(R.string.cancel));
				rlDelete.setVisibility(View.VISIBLE);
				editMode = true;
				mAdapter.notifyDataSetChanged();
			} else if (txt != null
					&& txt.equals(getResources().getString(R.string.cancel))) {
				tvEditOrSave.setText(getResources().getString(R.string.edit));
				// Resets the select-all label and drops the selection before the grids redraw
				// without checkboxes.
				selectAll(false);
				photosDel.clear();
				rlDelete.setVisibility(View.GONE);
				editMode = false;
				mAdapter.notifyDataSetChanged();
			}

			break;
		case R.id.tv_delete_all:// 全选
			// selectMode drives the button label.
			selectAll(!selectMode);
			
			// Selecting all copies every photo into photosDel; the refresh then lets each grid
			// tick its boxes from that list.
			if (selectMode) {
				photosDel.clear();
				for (int i = 0; i < photos.size(); i++) {
					photosDel.add(photos.get(i));
				}
			} else {
				photosDel.clear();
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_delete:// 删除
			deletePhotos();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the largest upload time among the photos, or 0 for an empty list; e.g. upload times
	 * 100, 250 and 180 give 250. Used as the start point for refreshes and follow-up pages.
	 */
	private Integer getTimeStamp(ArrayList<Photo> photos2) {
		int time = 0;
		for (int i = 0; i < photos2.size(); i++) {
			if(photos2.get(i).getUpload_time() > time){
				time = photos2.get(i).getUpload_time();
			}
		}
		return time;
	}

	/**
	 * 从新排序照片，分组放着
	 */
	private void sortPhotos(ArrayList<Photo> data) {
		// 先排序
		Collections.sort(data, new Comparator<Photo>() {

			@Override
			public int compare(Photo arg0, Photo arg1) {
				// The negation gives descending order, newest photo_time first.
				return -arg0.getPhoto_time().compareTo(arg1.getPhoto_time());
			}
		});
		// A fresh photoArray replaces the old one, and the adapters read it on every call.
		photoArray = new ArrayList<ArrayList<Photo>>();
		String tmpTime = "";
		// A photo joins the last group while its date equals the previous photo's; a new date
		// opens a new group. E.g. dates D1, D1, D2 after sorting give [[p1, p2], [p3]]. Only
		// consecutive entries are merged, so grouping depends on the sort above.
		for (int i = 0; i < data.size(); i++) {
			if (!tmpTime.equals(data.get(i).getPhotoDate())) {
				tmpTime = data.get(i).getPhotoDate();
				ArrayList<Photo> tmp = new ArrayList<Photo>();
				tmp.add(data.get(i));
				photoArray.add(tmp);
			} else {
				photoArray.get(photoArray.size() - 1).add(data.get(i));
			}
		}
	}

	/**
	 * Linear search of the cache by group index, creating and caching an adapter when none
	 * matches, so each index keeps one adapter until the cache is cleared.
	 */
	private GridAdapter getGridAdapter(int position) {
		for (int i = 0; i < gridAdapters.size(); i++) {
			if (gridAdapters.get(i).getIndex() == position) {
				return gridAdapters.get(i);
			}
		}
		GridAdapter adapter = new GridAdapter(position);
		gridAdapters.add(adapter);
		return adapter;
	}

	private final class PhotoGridHolder {
		ImageView image;
		CheckBox checkBox;
	}

	private class PhotoAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return photoArray != null ? photoArray.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group's photos are shown by a single child row holding a GridView, not one child
			// per photo.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// The group's first photo supplies the date for its header.
			return photoArray.get(groupPosition).get(0);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return photoArray.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder = null;
			// After a delete, headers are inflated anew instead of reusing convertView.
			if (convertView == null || hasDelete) {
				holder = new GroupViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.layout_watch_photo_group, null);
				holder.tvPhotoTime = (TextView) convertView
						.findViewById(R.id.tv_photo_group);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			// 显示照片的时间
			holder.tvPhotoTime.setText(((Photo) getGroup(groupPosition))
					.getPhotoDate());
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ChildViewHolder holder = null;
			
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.layout_watch_photo_gridview, null);
				holder.gridView = (GridView) convertView.findViewById(R.id.gridview_photo);
				// A newly inflated child row is bound to its group's cached adapter.
				holder.gridView.setAdapter(getGridAdapter(groupPosition));
				convertView.setTag(holder);
			}else {
				holder = (ChildViewHolder) convertView.getTag();
				
				// A recycled grid is rebound whenever it does not hold the adapter for its group,
				// such as after a delete cleared the cache. The flag is reset here.
				GridAdapter gridAdapter = getGridAdapter(groupPosition);
				if(hasDelete || holder.gridView.getAdapter() != gridAdapter){
					holder.gridView.setAdapter(gridAdapter); 
					hasDelete = false;
				}
				
			}
			holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Refreshes the group's grid on every bind so it reflects the current photoArray.
			getGridAdapter(groupPosition).notifyDataSetChanged();
			holder.gridView.setFocusableInTouchMode(false);
			holder.gridView.setFastScrollEnabled(false);
			holder.gridView.setFocusable(false);
			return convertView;

		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	private class GridAdapter extends BaseAdapter {
		private int index;

		public GridAdapter(int index) {
			super();
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public int getCount() {
			// Reads photoArray on every call, so after sortPhotos rebuilds it the same adapter
			// shows the new list for its index.
			return photoArray.get(getIndex()) != null ? photoArray.get(
					getIndex()).size() : 0;
		}

		@Override
		public Photo getItem(int position) {
			return photoArray.get(getIndex()).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PhotoGridHolder holder;
			
			if (convertView == null) {
				holder = new PhotoGridHolder();
				
				convertView = getLayoutInflater().inflate(
						R.layout.griditem_watch_photo, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.iv_watch_photo);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.photo_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (PhotoGridHolder) convertView.getTag();
			}
			
			// On every bind, checkbox state follows photosDel.
			if (editMode) {
				// Checkboxes appear only in edit mode; their state is re-read from photosDel so
				// recycled cells never keep another photo's tick.
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(photosDel.contains(getItem(position)));
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			final PhotoGridHolder itemHolder = holder;
			// A new listener is attached on every bind so the captured position matches the photo
			// now shown.
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!editMode){
						// Outside edit mode the tap opens the browser at the photo's place in the
						// flat list: sizes of earlier groups plus position. E.g. groups of 3 and 5
						// photos, a tap at position 2 in group 1 gives 3 + 2 = 5.
						int index = 0;
						for (int i = 0; i < getIndex(); i++) {
							index += photoArray.get(i).size();
						}
						startImageBrowser(index + position);
					}else{
						// In edit mode the tap toggles the box and photosDel together, and updates
						// the select-all label when the selection reaches or falls below the total
						// count.
						if (itemHolder.checkBox.isChecked()) {
							itemHolder.checkBox.setChecked(false);
							photosDel.remove(getItem(position));
							if (photosDel.size() < photos.size()) {
								selectAll(false);
							}
						} else {
							itemHolder.checkBox.setChecked(true);
							photosDel.add(getItem(position));
							if (photosDel.size() == photos.size()) {
								selectAll(true);
							}
						}
					}
			}});

			// The image view's tag holds the uri it last loaded, so a rebound view showing the
			// same photo skips reloading.
			String url = (String) holder.image.getTag();
			String uri = getItem(position).getPhoto_data();
			if (!uri.equals(url)) {
				ImageViewAware imageView = new ImageViewAware(holder.image,
						false);
				ImageLoader.getInstance().displayImage(uri, imageView,
						ImageOptions.getAppItemOptions(R.drawable.default_recommend));
				holder.image.setTag(uri);
			}
			return convertView;
		}

	}

	private void startImageBrowser(int position) {
		// URLs are passed in photos order, the same flattened order used to compute the index.
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < photos.size(); i++) {
			urls.add(photos.get(i).getPhoto_data());
		}
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	private final class GroupViewHolder {
		TextView tvPhotoTime;
	}

	private final class ChildViewHolder {
		GridView gridView;
	}

	private class DeletePhotoListener extends BaseCallBack<BaseRsp> {
		public DeletePhotoListener(Class<BaseRsp> clazz) {
			super(clazz);
		}

		@Override
		public void onFinish() {
			// Clears the in-flight flag whether the request succeeded or failed, so taps work
			// again.
			deleteRequest = false;
			hideProgressDialog();
			super.onFinish();
		}

		@Override
		public void onStart(
				Request<BaseRsp, ? extends Request> request) {
			// Blocks onClick while the request runs.
			deleteRequest = true;
			showProgressDialog();
			super.onStart(request);
		}

		@Override
		public void onSuccess(Response<BaseRsp> response) {
			BaseRsp baseRsp = response.body();
			if (baseRsp != null) {
				// Result 1 counts as success; anything else shows the server message or a network
				// error and keeps the selection.
				if (baseRsp.getResult() != null && baseRsp.getResult() == 1) {
					for (int i = 0; i < photosDel.size(); i++) {
						// ArrayList.remove(Object) matches by equals, so each selected Photo is
						// removed by equality.
						photos.remove(photosDel.get(i));
					}
					if (photos.size() == 0) {
						tvEditOrSave.setEnabled(false);
						tvEditOrSave.setTextColor(getResources().getColor(R.color.textcolor5));
					}
					// Regroups the remaining photos, empties the adapter cache and sets hasDelete
					// so rows are rebuilt with fresh adapters, then leaves edit mode.
					sortPhotos(photos);
					gridAdapters.clear();
					hasDelete = true;
					mAdapter.notifyDataSetChanged();
					changeMode(false);
					selectAll(false);
					tvEditOrSave.setText(getResources().getString(
							R.string.edit));
					rlDelete.setVisibility(View.GONE);
				} else {
					if (!ZmStringUtil.isEmpty(baseRsp.getErrMsg())) {
						showToast(baseRsp.getErrMsg());
					} else {
						showToast(R.string.error_network);
					}
				}
			} else {
				showToast(R.string.error_network);
			}
		}
	}

	private class PhotoListener extends BaseCallBack<GetPhotoRsp> {
		
		/**
		 * When true a successful page replaces photos; when false it is appended.
		 */
		private boolean clear;
		
		public PhotoListener(Class<GetPhotoRsp> clazz, boolean clear) {
			super(clazz);
			this.clear = clear;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			getRequest = false;
			hideProgressDialog();
			// Stops the swipe spinner, if one was showing.
			mPullToRefreshView.setRefreshing(false);
		}

		@Override
		public void onStart(Request<GetPhotoRsp, ? extends Request> request) {
			getRequest = true;
			// A swipe refresh already shows its own spinner, so the progress dialog appears only
			// for other fetches.
			if (!mPullToRefreshView.isRefreshing()) {
				showProgressDialog();
			}
			super.onStart(request);
		}

		@Override
		public void onSuccess(Response<GetPhotoRsp> response) {
			GetPhotoRsp rsp = response.body();
			if (rsp != null) {
				if (rsp.getResult() != null && rsp.getResult() == 1) {
					ArrayList<Photo> data = rsp.getPhotoList();
					// An empty or missing list changes nothing on screen, including the no-photo
					// text.
					if(data != null && data.size() > 0){
						tvNoPhoto.setVisibility(View.GONE);
						if(clear){
							// The old list is cleared, then the response list becomes photos
							// itself.
							photos.clear();
							photos = data;
						}else{
							for (int i = 0; i < data.size(); i++) {
								photos.add(data.get(i));
							}
						}
						tvEditOrSave.setEnabled(true);
						tvEditOrSave.setTextColor(getResources().getColor(R.color.white));
						sortPhotos(photos);
						mAdapter.notifyDataSetChanged();
						for (int z = 0; z < mAdapter.getGroupCount(); z++) {
							mGridView.expandGroup(z);
						}
						//判断是否需要继续接收照片
						if(rsp.is_all() != null){
							if(rsp.is_all() == false){
								DevManageProxy.getPhoto(mWatchUserid,
										getTimeStamp(rsp.getPhotoList()), 2, new PhotoListener(GetPhotoRsp.class, false));
							}
						}
					}
				} else if (rsp.getResult() != null && rsp.getResult() == 0) {
					// Only result 0 gets a message here; results other than 0 and 1 show nothing.
					if (!ZmStringUtil.isEmpty(rsp.getErrMsg())) {
						showToast(rsp.getErrMsg());
					} else {
						showToast(R.string.error_network);
					}
				}
			} else {
				showToast(R.string.error_network);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if(receiver != null){
			// Unregisters the receiver registered in onCreate.
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * 初始化CMD广播接收receiver
	 */
	private void initCMDReceiver() {
		receiver = new CMDReceiver();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this action reach CMDReceiver, from onCreate until onDestroy.
		filter.addAction("fwatch.ACTION_CMD");
		registerReceiver(receiver, filter);
	}

	public class CMDReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to not successful, not a reply, cmd 0 and result 1.
			boolean successed = intent.getBooleanExtra("successed", false);
			boolean isBack = intent.getBooleanExtra("isBack", false);
			int cmd = intent.getIntExtra("cmd", 0);
			int result = intent.getIntExtra("result", 1);
			if(cmd == CmdSocketService.PHOTO){// 同步数据
				// Photo sync replies hide the sync box and report result 0 or 3 with a dialog, or
				// result 4 with a toast; other results leave it showing.
				if(isBack && result == 0){
					showSimpleDialog(R.string.watch_outline, R.string.listen_failed_outline, null);
					if(llSync.getVisibility() == View.VISIBLE){
						llSync.setVisibility(View.GONE);
					}
				}else if(isBack && result == 3){
					showSimpleDialog(R.string.photo_sync_failed_title, R.string.photo_sync_failed, null);
					if(llSync.getVisibility() == View.VISIBLE){
						llSync.setVisibility(View.GONE);
					}
				}else if(result == 4){//超时的情况下
					showToast(R.string.cmd_time_out);
					if(llSync.getVisibility() == View.VISIBLE){
						llSync.setVisibility(View.GONE);
					}
				}
			}else if(!isBack && !successed){//消息返回，返回错误
					showSimpleDialog(R.string.photo_sync_failed_title, R.string.listen_sync_failed2, null);
					if(llSync.getVisibility() == View.VISIBLE){
						llSync.setVisibility(View.GONE);
					}
			}else if(cmd == CmdSocketService.PHOTO_CANCEL){//取消同步的消息返回
				//成功取消隐藏同步框
				if(llSync.getVisibility() == View.VISIBLE){
					llSync.setVisibility(View.GONE);
				}
			}else if(cmd == CmdSocketService.PHOTO_COMPLETE){//同步完成的消息回传
				if(llSync.getVisibility() == View.VISIBLE){
					llSync.setVisibility(View.GONE);
				}
				// Result 2 reloads the whole list from start time 0, replacing photos; result 3
				// shows the sync failure dialog.
				if (result == 2) {
					showToast(R.string.sync_wifi_success);
					DevManageProxy.getPhoto(mWatchUserid, 0, 2, new PhotoListener(GetPhotoRsp.class, true));
				}else if(result == 3){
					showSimpleDialog(R.string.photo_sync_failed_title, R.string.photo_sync_failed, null);
				}
			}
		}
	}
}
