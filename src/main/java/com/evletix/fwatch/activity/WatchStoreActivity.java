/*
 * Builds a watch store screen from a watch user id and a "type" read from the launching intent,
 * then fills a banner, a four-column subject grid and a recommend list from two SoftProxy requests
 * whose callbacks update the views. Banner, subject and recommend clicks all go through
 * startSecondActivity, which logs an analytics event and opens a screen chosen by the item's show
 * type. The title bar button opens a story screen or a study screen depending on type. The study
 * screen's result code is passed back to this activity's own caller.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.evletix.fwatch.adapter.RecommendAdapter;
import com.evletix.fwatch.adapter.SubjectAdapter;
import com.evletix.fwatch.data.AppRecommendInfo;
import com.evletix.fwatch.data.AppSubject;
import com.evletix.fwatch.data.api.AppCommListRsp;
import com.evletix.fwatch.data.api.AppRecomListRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 手表商店页面，展示Banner、专题和推荐列表
 */
public class WatchStoreActivity extends BaseActivity implements SubjectAdapter.OnSubjectClick, RecommendAdapter.OnRecommendClick, View.OnClickListener {

	/**
	 * Analytics event names, sent to MobclickAgent.onEvent and passed on as the "analytics" extra.
	 */
	public static final String CLICK_BANNER = "Click_Banner";
	public static final String CLICK_SUBJECT = "Click_Subject";
	public static final String CLICK_RECOMMEND = "Click_Recommend";

	/**
	 * Values of the "type" extra; they choose the title, the title button's target and the
	 * "fun_play" extra.
	 */
	public static final int TYPE_LISTEN = 1;
	public static final int TYPE_PLAY = 2;

	private NestedScrollView mScrollView;
	private BGABanner mSlideViewAd;
	// subjects
	private RecyclerView mRecyclerSubject;
	private SubjectAdapter mSubjectAdapter;

	// 推荐
	private LRecyclerView mRecyclerRecommend;
	private LRecyclerViewAdapter mLRecyclerViewAdapter;
	private RecommendAdapter mRecommendAdapter;
	/**
	 * Recommend response currently shown; a new response replaces it, or its items are appended to
	 * it when loading more.
	 */
	private AppRecomListRsp mAppRcmInfo;

	private Integer mWatchUserId;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent() != null) {
			mWatchUserId = getIntent().getIntExtra("watch_userid", 0);
			type = getIntent().getIntExtra("type", 0);
		}
		initView();
		initData();
	}

	private void initView() {
		TitleBar titleBar;
		// Any type other than TYPE_LISTEN, including the default 0, gets the study title.
		if(type == TYPE_LISTEN) {
			titleBar = setTitleBar(R.string.watch_story_music);
		} else {
			titleBar = setTitleBar(R.string.watch_study);
		}
		titleBar.setWhiteStyle();
		// 右上角按钮
		View rightView = titleBar.addRightView(R.layout.layout_btn_text);
		TextView btnText = (TextView) rightView.findViewById(R.id.btn_text);
		btnText.setText(R.string.watch);
		btnText.setOnClickListener(this);
		// With no "watch_userid" extra the value is 0, so the button is hidden.
		if (mWatchUserId == 0) {
			btnText.setVisibility(View.GONE);
		}

		mScrollView = (NestedScrollView) findViewById(R.id.scroll_view_soft);
		mSlideViewAd = (BGABanner) findViewById(R.id.slide_view_ad);
		mRecyclerSubject = (RecyclerView) findViewById(R.id.slide_view_sub);
		mRecyclerRecommend = (LRecyclerView) findViewById(R.id.listview_recommend);

		GridLayoutManager manager = new GridLayoutManager(this, 4);
		mRecyclerSubject.setLayoutManager(manager);
		mSubjectAdapter = new SubjectAdapter(this);
		mRecyclerSubject.setAdapter(mSubjectAdapter);

		LinearLayoutManager recommLayoutManager = new LinearLayoutManager(this);
		mRecyclerRecommend.setLayoutManager(recommLayoutManager);
		mRecommendAdapter = new RecommendAdapter(this);
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(mRecommendAdapter);
		mRecyclerRecommend.setAdapter(mLRecyclerViewAdapter);
		mRecyclerRecommend.setPullRefreshEnabled(false);
		mRecyclerRecommend.setLoadMoreEnabled(true);

		// Nested scrolling is off on both lists so that they scroll with the surrounding
		// NestedScrollView.
		mRecyclerSubject.setNestedScrollingEnabled(false);
		mRecyclerRecommend.setNestedScrollingEnabled(false);

		mRecyclerRecommend.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
			}
		});

	}

	private void initData() {
		getBannerSubjectData();
		getRecommendData();
	}

	/**
	 * 获取Banner和Subject数据
	 */
	private void getBannerSubjectData() {

		// A single response carries both the banner ads and the subjects, so AdsListener fills
		// both views.
		SoftProxy.getCommonList(type, mWatchUserId, new AdsListener(AppCommListRsp.class));
	}

	/**
	 * 获取推荐列表
	 */
	private void getRecommendData() {
		// The listener is built with loadMore false, so its result replaces mAppRcmInfo instead of
		// appending to it.
		SoftProxy.getRecommendList(10, 0, type, mWatchUserId, new RecommendListener(AppRecomListRsp.class, false));
	}

	private class AdsListener extends BaseCallBack<AppCommListRsp> {

		public AdsListener(Class<AppCommListRsp> clazz) {
			super(clazz);
		}

		@Override
		public void onSuccess(Response<AppCommListRsp> response) {
			AppCommListRsp appCommListRsp = response.body();
			if (appCommListRsp != null) {
				// Result 1 fills the views and result 0 hides them; any other result leaves the
				// views as they are.
				if (appCommListRsp.getResult() == 1) {

					if (appCommListRsp.getAds() != null) {
						showSlideViewAd(appCommListRsp.getAds());
					} else {
						mSlideViewAd.setVisibility(View.GONE);
					}

					if (appCommListRsp.getSubjects() != null) {
						showSlideViewSubject(appCommListRsp.getSubjects());
					} else {
						mRecyclerSubject.setVisibility(View.GONE);
					}
				} else if (appCommListRsp.getResult() == 0) {
					// The error toast appears only when the server sent a non-empty message, but
					// both views are hidden either way.
					if (!ZmStringUtil.isEmpty(appCommListRsp.getErrMsg())) {
						showToast(appCommListRsp.getErrMsg());
					}
					mSlideViewAd.setVisibility(View.GONE);
					mRecyclerSubject.setVisibility(View.GONE);
				}
			} else {
				// A null body is handled like a failure: banner and subject grid are hidden
				// without a toast.
				mSlideViewAd.setVisibility(View.GONE);
				mRecyclerSubject.setVisibility(View.GONE);
			}

		}

	}

	private class RecommendListener extends BaseCallBack<AppRecomListRsp> {

		/**
		 * Chooses between replacing the stored response and appending to it.
		 */
		private boolean loadMore;

		public RecommendListener(Class<AppRecomListRsp> clazz, boolean loadMore) {
			super(clazz);
			this.loadMore = loadMore;
		}

		@Override
		public void onSuccess(Response<AppRecomListRsp> response) {

			AppRecomListRsp appRcmInfo = response.body();

			if (appRcmInfo != null) {
				if (appRcmInfo.getResult() == 1) {

					if (!loadMore)
						mAppRcmInfo = appRcmInfo;
					else {

						// Appends the new page's items to the list already held, so the adapter
						// sees the accumulated items.
						mAppRcmInfo.getRecommend().addAll(appRcmInfo.getRecommend());

					}
					// No-more is set once the held count reaches the server total, e.g. total 25
					// with 10 items keeps loading enabled, while total 10 with 10 items stops it.
					if (mAppRcmInfo.getTotal() <= mAppRcmInfo.getRecommend().size()) {
						mRecyclerRecommend.setNoMore(true);
					} else
						mRecyclerRecommend.setNoMore(false);

					showRecommend();
				} else if (appRcmInfo.getResult() == 0 && !ZmStringUtil.isEmpty(appRcmInfo.getErrMsg())) {
					showToast(appRcmInfo.getErrMsg());
				}

			}

		}

	}

	private void showSlideViewAd(ArrayList<AppSubject> appSubjects) {
		// Guards against the banner view not being found in the layout.
		if (mSlideViewAd == null)
			return;
		mSlideViewAd.setAdapter(new BGABanner.Adapter<ImageView, AppSubject>() {
			@Override
			public void fillBannerItem(BGABanner banner, ImageView itemView, AppSubject model, int position) {
				// Both the placeholder and the error image are the default banner, so a slow or
				// failed load still shows a cropped image.
				Glide.with(WatchStoreActivity.this).load(model.getItem_url()).placeholder(R.drawable.default_banner).error(R.drawable.default_banner).centerCrop().dontAnimate().into(itemView);

			}
		});
		// The models are passed together with an empty string list.
		mSlideViewAd.setData(R.layout.layout_banner_imageview, appSubjects, new ArrayList<String>());
		mSlideViewAd.setDelegate(new BGABanner.Delegate<ImageView, AppSubject>() {
			@Override
			public void onBannerItemClick(BGABanner banner, ImageView itemView, AppSubject model, int position) {
				startSecondActivity(model, CLICK_BANNER);
			}
		});
		mSlideViewAd.startAutoPlay();
	}

	private void showSlideViewSubject(ArrayList<AppSubject> appSubjects) {
		mSubjectAdapter.setSubjects(appSubjects);
	}

	private void showRecommend() {

		if (mAppRcmInfo == null)
			return;
		mRecommendAdapter.setAppRcmInfo(mAppRcmInfo);
	}

	private void startSecondActivity(AppSubject entity, String event) {

		Map<String, String> map = new HashMap<>();
		// Every click event carries the item id as a string under "itemid".
		map.put("itemid", Integer.toString(entity.getItem_id()));
		MobclickAgent.onEvent(WatchStoreActivity.this, event, map);

		// Routing by show type: 4 opens a list, 1 to 3 a grid (the type is passed as "mode"), 5 a
		// detail page, 6 a web book page with H5 href, 7 the recharge page and 12 an H5 page with
		// only a title.
		if (entity.getShow_type() == 4) {
			Intent intent = new Intent(WatchStoreActivity.this, SoftListActivity.class);
			intent.putExtra("item_id", String.valueOf(entity.getItem_id()));
			intent.putExtra("title", entity.getItem_name());
			intent.putExtra("subject", entity);
			intent.putExtra("analytics", event);
			intent.putExtra("fun_play", type);
			intent.putExtra("watch_userid", mWatchUserId);
			startActivity(intent);
		} else if (entity.getShow_type() == 1 || entity.getShow_type() == 3 || entity.getShow_type() == 2) {

			Intent intent = new Intent(WatchStoreActivity.this, SoftGridActicity.class);
			intent.putExtra("mode", String.valueOf(entity.getShow_type()));
			intent.putExtra("item_id", String.valueOf(entity.getItem_id()));
			intent.putExtra("title", entity.getItem_name());
			intent.putExtra("analytics", event);
			intent.putExtra("fun_play", type);
			intent.putExtra("watch_userid", mWatchUserId);
			startActivity(intent);
		} else if (entity.getShow_type() == 5) {

			Intent intent = new Intent(WatchStoreActivity.this, SoftDetailActivity.class);
			// item_id is always passed as a string, matching the other branches.
			intent.putExtra("item_id", "" + entity.getItem_id());
			intent.putExtra("title", entity.getItem_name());
			intent.putExtra("analytics", event);
			startActivity(intent);
		} else if(entity.getShow_type() == 6) {// 绘本馆

			Intent intent = new Intent(WatchStoreActivity.this, ZMBookActivity.class);
			intent.putExtra("title", entity.getItem_name());
			intent.putExtra("url", entity.getH5_href());
			startActivity(intent);
		} else if(entity.getShow_type() == 7) {// 免费音乐推广

			Intent intent = new Intent(WatchStoreActivity.this, RechargeFreeActivity.class);
			startActivity(intent);

		} else if(entity.getShow_type() == 12) {

			Intent intent = new Intent(WatchStoreActivity.this, H5Activity.class);
			intent.putExtra("title", entity.getItem_name());
			startActivity(intent);

		} else {
			// Any show type outside 1 to 7 and 12 only shows a toast and opens nothing.
			showToast(R.string.not_support2);
		}
	}

	@Override
	public void onSubjectClick(AppSubject subject) {
		startSecondActivity(subject, CLICK_SUBJECT);
	}

	@Override
	public void onRcmMoreClick(AppRecommendInfo item) {

		// Builds an AppSubject from a recommend header so that it can be routed like any other
		// click.
		AppSubject appSubject = new AppSubject();
		appSubject.setShow_type(item.getShow_type());

		// A positive item id points to a concrete item and its item_show overrides show_type;
		// otherwise recid is used with show_type. For example, item id 0, recid 7 and show type 4
		// open SoftListActivity with item_id "7".
		if (item.getItem_id() > 0) {
			appSubject.setItem_id(item.getItem_id());
			appSubject.setShow_type(item.getItem_show());
		} else {
			appSubject.setItem_id(item.getRecid());
		}

		appSubject.setItem_name(item.getRecname());
		startSecondActivity(appSubject, CLICK_RECOMMEND);
	}

	@Override
	public void onRcmItemClick(AppSubject subject) {
		startSecondActivity(subject, CLICK_RECOMMEND);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_text:
				if(type == TYPE_LISTEN) {
					// This target reads the user id under the key "watchUserId", not
					// "watch_userid".
					Intent intent = new Intent(this, WatchStoryActivity.class);
					intent.putExtra("watchUserId", mWatchUserId);
					startActivity(intent);
				} else if(type == TYPE_PLAY) {
					Intent intent = new Intent(this, SoftStudyActivity.class);
					intent.putExtra("watch_userid", mWatchUserId);
					intent.putExtra("column_id", "local");
					intent.putExtra("column_name", getResources().getString(R.string.watch_study));
					// Request code 1 is the one onActivityResult checks.
					startActivityForResult(intent, 1);
				}

				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {
			// Only the result code is passed on to this activity's caller; the returned data
			// intent is not.
			setResult(resultCode);
		}
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_watch_store;
	}
}
