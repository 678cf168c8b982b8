/*
 * Shows a paged grid of either subject entries or app entries fetched through SoftProxy, with the
 * cell layout and column count picked by a mode read from the launching intent. onCreate reads the
 * extras and then runs initViews, initListener and getData in that order. The first page replaces
 * the response held in mAppItemList. Later pages, requested when a touch is released near the
 * bottom of the scroll view, are appended to that same object. The adapter reads this shared field
 * both for its count and for binding cells, and a tap on a cell's image opens a next screen chosen
 * by the entry's show type or app type.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.evletix.fwatch.data.AppDetail;
import com.evletix.fwatch.data.AppSubject;
import com.evletix.fwatch.data.api.AppItemListRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.ImageOptions;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SoftGridActicity extends BaseActivity {

	private GridView gridView;
	private SubjectAdapter mAdapter;
	private AppItemListRsp mAppItemList;
	/**
	 * Stays 0 when the "mode" extra is missing or not numeric; 0 matches none of the three
	 * constants, so the grid falls back to the simple cell layout with no placeholder image.
	 */
	private int mode;
	public static final int BANNER_MODE = 1;
	public static final int BOOK_MODE = 2;
	public static final int SIMPLE_MODE = 3;

	private int itemId;
	private String titleStr;
	private int funPlay;
	private String mAnalyticsType;
	private int mWatchUserid;
	/**
	 * Page size for every request; the offset of each further page is the adapter's current count.
	 */
	private int LOAD_NUM = 18;
	private ScrollView scrollView;
	private LinearLayout ll ;
	private View ll_no_app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_appgrid);
		Intent intent = getIntent();
		if (intent != null) {
			// mode and item_id arrive as string extras and are parsed here; a non-numeric value
			// only prints the exception and leaves the field at 0.
			if (intent.getStringExtra("mode") != null) {
				try {
					mode = Integer.parseInt(intent.getStringExtra("mode"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (intent.getStringExtra("item_id") != null) {
				try {
					itemId = Integer.parseInt(intent.getStringExtra("item_id"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// fun_play and watch_userid are int extras that default to 0 and are forwarded
			// unchanged to every request and to child screens.
			funPlay = intent.getIntExtra("fun_play", 0);
			titleStr = intent.getStringExtra("title");
			mAnalyticsType = intent.getStringExtra("analytics");
			mWatchUserid = intent.getIntExtra("watch_userid", 0);
		}
		// Order matters: initViews needs titleStr and mode, initListener needs scrollView and ll
		// from initViews, and getData must come last so its callback finds the views already
		// bound.
		initViews();
		initListener();
		getData();
	}

	private void initViews() {
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitleText(titleStr);
		ll_no_app = findViewById(R.id.ll_no_app);
		gridView = (GridView) findViewById(R.id.gridview_subject);
		scrollView = (ScrollView) findViewById(R.id.MainGridViewScroll);
		ll = (LinearLayout) findViewById(R.id.MainGridViewScrollLinear);
		// Banner cells use two columns, book and simple cells three; any other mode leaves the
		// column count as it is.
		switch (mode) {
		case BANNER_MODE:
			gridView.setNumColumns(2);
			break;
		case BOOK_MODE:
			gridView.setNumColumns(3);
			break;
		case SIMPLE_MODE:
			gridView.setNumColumns(3);
			break;
		default:
			break;
		}
	}

	private void initListener(){
		// The grid sits inside a ScrollView, so paging is driven by the scroll position when the
		// finger is lifted rather than by the grid itself.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					lastY = scrollView.getScrollY();
					// Triggers within 50 px of the bottom: with ll 2000 px tall and the scroll
					// view 800 px tall, any scrollY above 1150 loads more.
					if( lastY > ll.getHeight() - scrollView.getHeight() -50){
						loadMoreData();
					}
				}
				// Returning false lets the ScrollView still handle the touch and keep scrolling
				// normally.
				return false;
			}
		});
	}

	private void getData() {
		// First page starts at offset 0 and is flagged as not-load-more, so its result replaces
		// whatever list is held.
		SoftProxy.getItemList(itemId, 0, LOAD_NUM, funPlay,
				mWatchUserid, new ItemListener(AppItemListRsp.class, false));
	}

	private void loadMoreData(){
		// Requests only after a first page has arrived and while the server total exceeds what is
		// shown: with a total of 40, counts of 18 and then 36 fetch from offsets 18 and 36, and a
		// count of 40 stops.
		if(mAppItemList != null && mAppItemList.getTotal() > mAdapter.getCount()){
			SoftProxy.getItemList(itemId, mAdapter.getCount(), LOAD_NUM, funPlay,
					mWatchUserid, new ItemListener(AppItemListRsp.class, true));
		}
	}

	/**
	 * The loadMore flag decides whether a response replaces mAppItemList or is appended to it.
	 */
	private class ItemListener extends BaseCallBack<AppItemListRsp>{
		boolean loadMore = false;
		public ItemListener(Class<AppItemListRsp> clazz, boolean loadMore) {
			super(clazz);
			this.loadMore = loadMore;
		}
		@Override
		public void onStart(Request<AppItemListRsp, ? extends Request> request) {
			super.onStart(request);
			// The progress dialog shown here is hidden in onFinish, which runs after success or
			// failure.
			showProgressDialog();
		}

		@Override
		public void onFinish() {
			hideProgressDialog();
			super.onFinish();
		}

		@Override
		public void onSuccess(Response<AppItemListRsp> response) {
			AppItemListRsp result = response.body();
			// A response with no body is ignored and the current grid stays as it is.
			if(result == null){
				return;
			}
			if(!loadMore){
				// An empty first page, with both lists null or empty, hides the scroll view and
				// shows the empty-state view; the result is still stored so later counts read 0.
				if ((result.getApps() == null || result.getApps().size() == 0)
						&& (result.getItems() == null || result.getItems()
						.size() == 0)) {
					ll_no_app.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
				}
				mAppItemList = result;
			}else{
				// Apps take precedence when appending: items are appended only if the app branch
				// did not apply, and a page with nothing new leaves the list unchanged.
				if(mAppItemList.getApps() != null && result.getApps() != null && result.getApps().size() > 0){
					mAppItemList.getApps().addAll(result.getApps());
				}else if(mAppItemList.getItems() != null && result.getItems() != null && result.getItems().size() > 0){
					mAppItemList.getItems().addAll(result.getItems());
				}
			}
			// Runs for both first and later pages; it builds the adapter once and afterwards only
			// notifies it.
			showData();
		}
	}
	
	private void showData() {
		if (mAdapter == null) {
			mAdapter = new SubjectAdapter();
			// A transparent selector removes the grid's default pressed highlight.
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setAdapter(mAdapter);

		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	private class SubjectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// When both lists are present, a non-empty subject list decides the count. getView uses the
			// same preference, so the count and the bound rows refer to the same list.
			if (mAppItemList != null && (mAppItemList.getApps() != null  || mAppItemList.getItems() != null)) {
				if(mAppItemList.getItems() != null && (mAppItemList.getItems().size() > 0 || mAppItemList.getApps() == null)){
					return mAppItemList.getItems().size();
				}else{
					return mAppItemList.getApps().size();
				}
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup arg2) {
			SubjectViewHolder holder = null;

			// The holder caches the cell's views in the view's tag, so recycled cells skip
			// inflation and lookup.
			if (convertView == null) {
				holder = new SubjectViewHolder();
				if (mode == BANNER_MODE) {
					convertView = View.inflate(SoftGridActicity.this,
							R.layout.griditem_app_banner, null);
				} else if (mode == SIMPLE_MODE) {
					convertView = View.inflate(SoftGridActicity.this,
							R.layout.griditem_app_simple, null);
				} else if (mode == BOOK_MODE) {
					convertView = View.inflate(SoftGridActicity.this,
							R.layout.griditem_app_book, null);
				}else{
					convertView = View.inflate(SoftGridActicity.this,
							R.layout.griditem_app_simple, null);
				}
				holder.ivSubject = (ImageView) convertView
						.findViewById(R.id.iv_subject);
				holder.tvSubject = (TextView) convertView
						.findViewById(R.id.tv_subject);
				// Simple cells never look up a description view, so tvSubjextDesc stays null and
				// the description steps below skip it.
				if (mode != SIMPLE_MODE) {
					holder.tvSubjextDesc = (TextView) convertView
							.findViewById(R.id.tv_subject_desc);
				}
				convertView.setTag(holder);
			} else {
				holder = (SubjectViewHolder) convertView.getTag();
			}

			// Placeholder shown while the image loads; it stays 0 for an unknown mode.
			int defSource = 0;
			switch (mode) {
			case BANNER_MODE:
				defSource = R.drawable.default_recommend;
				break;
			case BOOK_MODE:
				defSource = R.drawable.default_book;
				break;
			case SIMPLE_MODE:
				defSource = R.drawable.default_app_griditem;
				break;
			default:
				break;
			}
			ArrayList<AppSubject> dataList = mAppItemList.getItems();
			ArrayList<AppDetail> appList = mAppItemList.getApps();
			// Same preference as getCount: a non-empty subject list is bound, otherwise the app
			// list, so position i indexes the list that was counted.
			if(dataList != null && dataList.size() > 0){
				ImageLoader.getInstance().displayImage(
						dataList.get(i).getItem_url(),
						holder.ivSubject,
						ImageOptions.getAppItemOptions(defSource));
				holder.tvSubject.setText(dataList.get(i).getItem_name());
				if (holder.tvSubjextDesc != null) {
					if (ZmStringUtil.isEmpty(dataList.get(i).getDesc())) {
						holder.tvSubjextDesc.setVisibility(View.GONE);
					} else {
						holder.tvSubjextDesc.setVisibility(View.VISIBLE);
						holder.tvSubjextDesc.setText(dataList.get(i).getDesc());
					}
				}
				// The tag records which list this cell was bound from, so the click handler can
				// pick the matching launcher.
				holder.ivSubject.setTag(0);
			}else if(appList != null && appList.size() > 0){
				AppDetail appitem = appList.get(i);
				ImageLoader.getInstance().displayImage(
						appitem.getIconUrl(),
						holder.ivSubject,
						ImageOptions.getAppItemOptions(defSource));
				holder.tvSubject.setText(appitem.getAppName());
				if (holder.tvSubjextDesc != null) {
					if (ZmStringUtil.isEmpty(appitem.getDescription())) {
						holder.tvSubjextDesc.setVisibility(View.GONE);
					} else {
						holder.tvSubjextDesc.setVisibility(View.VISIBLE);
						holder.tvSubjextDesc.setText(appitem.getDescription());
					}
				}
				holder.ivSubject.setTag(1);
			}
			// tag 0: subject item, tag 1: app item
			holder.ivSubject.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Integer tag = (Integer) view.getTag();
					if(tag != null && tag == 0){
						startNextActivity(i);
					}else if(tag != null && tag == 1){
						startNextActivity2(i);
					}
				}
			});
			return convertView;
		}
	}

	private final class SubjectViewHolder {
		private ImageView ivSubject;
		private TextView tvSubject;
		private TextView tvSubjextDesc;
	}

	/**
	 * Logs a grid_click analytics event with the item id and name, then chooses the next screen
	 * from the subject's show_type.
	 */
	private void startNextActivity(int i) {
		Intent intent;
		int showType = mAppItemList.getItems().get(i).getShow_type();
		int item_id = mAppItemList.getItems().get(i).getItem_id();
		String item_name = mAppItemList.getItems().get(i).getItem_name();
		mAppItemList.getItems().get(i).getH5_href();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("itemid", Integer.toString(item_id));
		map.put("itemname", item_name);
		MobclickAgent.onEvent(this, "grid_click", map);
		
		// Show types 1 to 3 reopen this grid with mode set to the show type: 1 banner, 2 book, 3
		// simple. They then fall through to the shared extras below.
		if(showType  == 1 || showType == 3 || showType == 2){
			intent = new Intent(SoftGridActicity.this, SoftGridActicity.class);
			intent.putExtra("mode", String.valueOf(showType));
		}else if(showType == 4){
			intent = new Intent(SoftGridActicity.this, SoftListActivity.class);
			intent.putExtra("from", 0);
			intent.putExtra("item_id",  String.valueOf(item_id));
			intent.putExtra("title", mAppItemList.getItems().get(i).getItem_name());
			intent.putExtra("subject", (Serializable) mAppItemList.getItems().get(i));
			intent.putExtra("analytics", mAnalyticsType);
			intent.putExtra("fun_play", funPlay);
			intent.putExtra("watch_userid", mWatchUserid);
			startActivity(intent);
			return;
		}else if(showType == 5){
			intent = new Intent(SoftGridActicity.this, SoftDetailActivity.class);
			intent.putExtra("from","0");
			intent.putExtra("item_id",  item_id + "");
			intent.putExtra("title", mAppItemList.getItems().get(i).getItem_name());
			intent.putExtra("analytics", mAnalyticsType);
			startActivity(intent);
			return;
		}else if(showType == 6){
			intent = new Intent(SoftGridActicity.this, ZMBookActivity.class);
			intent.putExtra("title", mAppItemList.getItems().get(i).getItem_name());
			intent.putExtra("url", mAppItemList.getItems().get(i).getH5_href());
			startActivity(intent);
			return;
		}else if(showType == 7){
			startActivity(new Intent(this, RechargeFreeActivity.class));
			return;
		}else if(showType == 12){
			intent = new Intent(SoftGridActicity.this, H5Activity.class);
			intent.putExtra("title", mAppItemList.getItems().get(i).getItem_name());
			startActivity(intent);
			return;
		}
		else{
			showToast(R.string.not_support2);
			return;
		}
		// Reached only for show types 1 to 3, so the nested grid receives the same item, analytics
		// and user extras this one was opened with.
		intent.putExtra("from", 0);
		intent.putExtra("item_id", String.valueOf(item_id));
		intent.putExtra("title", mAppItemList.getItems().get(i).getItem_name());
		intent.putExtra("analytics",
				mAnalyticsType);
		intent.putExtra("fun_play", funPlay);
		intent.putExtra("watch_userid", mWatchUserid);
		startActivity(intent);
	}
	/**
	 * App entries of type "common" or "migu" open the detail screen by app id; every other type
	 * opens the chapter screen using the book id and token from its migu info.
	 */
	private void startNextActivity2(int i) {
		AppDetail info = mAppItemList.getApps().get(i);
		Intent intent ;
		String showType = info.getType();
		if(showType.equals("common") || showType.equals("migu")){
			intent = new Intent(this, SoftDetailActivity.class);
			intent.putExtra("from","0");
			intent.putExtra("appid", info.getAppId());
		}else{
			intent = new Intent(this, BookChapterActivity.class);
			intent.putExtra("bookid", info.getMiguInfo().getBookid());
			intent.putExtra("authToken", info.getMiguInfo().getAuthtoken());
			intent.putExtra("bookName", info.getAppName());
			intent.putExtra("bookDesc", info.getDescription());
		}
		intent.putExtra("analytics",
				mAnalyticsType);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		// When the monthly-purchase flag is set, it is cleared and the first page is reloaded,
		// which replaces the current list.
		if (UserManager.instance().isMonthlyBuyed()) {
			UserManager.instance().setMonthlyBuyed(false);
			// 刷新,请求数据
			getData();
		}
		super.onResume();
	}

}
