/*
 * Builds a watch app store home screen with an ad banner, a category grid, a horizontally paged
 * recommended-app row with load-more, two tabbed list fragments and an update-count badge.
 * onCreate creates the views and adapters, then initData starts the network requests and sends a
 * socket command. Their callbacks fill the adapters. Purchase info and forbidden-app info are each
 * pushed to the recommended adapter and to every tab fragment. mNextPage is paging state shared
 * between getAppList and its callback. Install status returned from the detail screen is written
 * back into matching recommended rows.
 */
package com.evletix.fwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.horizontal.SmartRefreshHorizontal;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.evletix.fwatch.adapter.AntStoreRecommendAdapter;
import com.evletix.fwatch.adapter.BaseAdapter;
import com.evletix.fwatch.adapter.BaseFragmentAdapter;
import com.evletix.fwatch.adapter.SubjectAntAdapter;
import com.evletix.fwatch.data.AppForbiddenInfo;
import com.evletix.fwatch.data.StoreAd;
import com.evletix.fwatch.data.StoreAppDetail;
import com.evletix.fwatch.data.StoreCate;
import com.evletix.fwatch.data.api.GetBuyAppListRsp;
import com.evletix.fwatch.data.api.GetUpdateAppListReq;
import com.evletix.fwatch.data.api.StoreGetAdCateRsp;
import com.evletix.fwatch.data.api.StoreGetAppListRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.fragment.AntStoreListFragment;
import com.evletix.fwatch.proxy.StoreProxy;
import com.evletix.fwatch.proxy.YYAPPProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.EvleTixUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Implements OnSubjectClick because the category grid adapter is given this activity as its click
 * listener, so grid taps arrive in onSubjectClick.
 */
public class AntStoreNewActivity extends AntBaseActivity implements SubjectAntAdapter.OnSubjectClick{

    private BGABanner mSlideViewAd;
    private RecyclerView mRecyclerSubject;
    private RecyclerView mRecyclerRecommend;
    private SubjectAntAdapter mSubjectAdapter;
    /**
     * Page number sent by the next getAppList call. It starts at 1 and is replaced by the server's
     * next_page. Value 1 means the response replaces the list instead of appending to it.
     */
    private int mNextPage = 1;
    private AntStoreRecommendAdapter mAntStoreRecommendAdapter;
    private SmartRefreshHorizontal mSmartRefreshHorizontal;
    public MagicIndicator magicIndicator;
    public ViewPager mViewPager;
    private BaseFragmentAdapter mFragmentAdapter;
    private CommonNavigator mCommonNavigator;
    /**
     * Forbidden-app list parsed from the socket reply in receiveCmd; it stays null until a
     * successful reply arrives.
     */
    ArrayList<AppForbiddenInfo> mInfoList;

    private View mUpdateLayout;
    private TextView mUpdateCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because the callbacks started by initData write into the
        // adapters and views it creates.
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_ant_store_new;
    }

    @Override
    public int[] getCmdList() {
        // Lists GET_APP_FORBIDDEN, the one command sent in initData, whose replies are handled in
        // receiveCmd.
        return new int[]{CmdSocketService.GET_APP_FORBIDDEN};
    }

    private void initView() {
        setTitleBar(R.string.ant_store).setWhiteStyle();
        mSlideViewAd = (BGABanner) findViewById(R.id.slide_view_ad);
        mRecyclerSubject = (RecyclerView) findViewById(R.id.slide_view_sub);
        mRecyclerRecommend = (RecyclerView) findViewById(R.id.listview_recommend);
        mUpdateLayout = findViewById(R.id.update_layout);
        mUpdateCount = findViewById(R.id.update_count);

        // Category grid with five cells per row.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        mRecyclerSubject.setLayoutManager(manager);
        mSubjectAdapter = new SubjectAntAdapter(this, this);
        mRecyclerSubject.setAdapter(mSubjectAdapter);

        mAntStoreRecommendAdapter = new AntStoreRecommendAdapter(this);
        LinearLayoutManager manager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerRecommend.setLayoutManager(manager1);

        // Tapping a recommended row opens its detail screen through the overload that passes
        // install status and reads back the result.
        mAntStoreRecommendAdapter.setOnItemClickListener((parent, view, position) -> startDetailActivity(mAntStoreRecommendAdapter.getItem(position)));
        mAntStoreRecommendAdapter.setOnChildClickListener(R.id.install, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView parent, View view, int position) {
                // status 2: already installed, open the detail page instead of installing
                if(mAntStoreRecommendAdapter.getData().get(position).getInstall_status() == 2){
                    startDetailActivity(mAntStoreRecommendAdapter.getItem(position));
                }else{
                    // After an install the callback refreshes only this row, so its button shows
                    // the new status.
                    install(mAntStoreRecommendAdapter.getData().get(position), () -> mAntStoreRecommendAdapter.notifyItemChanged(position));
                }
            }
        });

        mRecyclerRecommend.setAdapter(mAntStoreRecommendAdapter);

        mSmartRefreshHorizontal = (SmartRefreshHorizontal) findViewById(R.id.refreshLayout);
        mSmartRefreshHorizontal.setEnableRefresh(false);//是否开启下拉刷新功能
        // Each load-more fetches the page held in mNextPage and appends it to the row.
        mSmartRefreshHorizontal.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getAppList();
            }
        });
        // A MaterialHeader is wrapped as the footer so the spinner shows at the trailing end of
        // the horizontal list while the next page loads.
        mSmartRefreshHorizontal.setRefreshFooter(new RefreshFooterWrapper(new MaterialHeader(this)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mFragmentAdapter = new BaseFragmentAdapter(this);
        mViewPager.setAdapter(mFragmentAdapter);
        mCommonNavigator = new CommonNavigator(this);
        magicIndicator.setNavigator(mCommonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);

        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Two tabs, matching the two fragments added at the end of initView in the same
                // order.
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.textcolor3));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.textcolor));
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
                // Tapping a title switches the pager to that page; ViewPagerHelper keeps the
                // indicator in step with swipes.
                simplePagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                if(index == 0) {
                    // Tab 0 is "latest" (最新) and tab 1 is "most popular" (最热门).
                    simplePagerTitleView.setText("最新");
                }else{
                    simplePagerTitleView.setText("最热门");
                }
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 40));
                indicator.setColors(Color.parseColor("#F9A933"));
                return indicator;
            }
        });

        // The values 9 and 3 match the category ids removed from the grid in showSlideViewSubject,
        // so those categories show only as tabs. The purchase and forbidden-info loops cast every
        // adapter item to AntStoreListFragment, so only such fragments may be added here.
        mFragmentAdapter.addFragment(AntStoreListFragment.newInstance(mWatchUserId, 9, 0));
        mFragmentAdapter.addFragment(AntStoreListFragment.newInstance(mWatchUserId, 3, 0));
        mFragmentAdapter.notifyDataSetChanged();
    }

    private void initData(){
        getAdCate();
        getAppList();
        getUpdateList();
        UserManager.instance().sendCmd(CmdSocketService.GET_APP_FORBIDDEN, mWatchUserId);
        // The dialog is closed in receiveCmd when the socket reply arrives, whatever its status.
        showProgressDialog();
    }

    /**
     * Passes the row's current install status and listens for a result, so status changes made on
     * the detail screen come back into this list.
     */
    private void startDetailActivity(StoreAppDetail appDetail){
        Intent intent = new Intent(this, AntStoreDetailAcitivty.class);
        intent.putExtra("watch_userid", mWatchUserId);
        intent.putExtra("app_id",appDetail.getAppid());
        intent.putExtra("install_status", appDetail.getInstall_status());
        startActivityForResult(intent, new OnActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, Intent data) {
                // Only result code 1 carries an app_id and install_status. Install status falls
                // back to -1 when it is absent.
                if(requestCode == 1){
                    String app_id = data.getStringExtra("app_id");
                    int install_status = data.getIntExtra("install_status", -1);
                    // Scans every row without stopping at the first match, so all rows with the
                    // same app_id get the new status and are redrawn.
                    for(int i=0;i<mAntStoreRecommendAdapter.getData().size();i++){
                        if(mAntStoreRecommendAdapter.getData().get(i).getAppid().equals(app_id)){
                            mAntStoreRecommendAdapter.getData().get(i).setInstall_status(install_status);
                            mAntStoreRecommendAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        });
    }

    private void getAdCate(){
        StoreProxy.getStoreAdCate(mWatchUserId, new BaseCallBack<StoreGetAdCateRsp>(StoreGetAdCateRsp.class) {

            @Override
            public void onSuccess(Response<StoreGetAdCateRsp> response) {
                // Returns without touching any view if the activity was destroyed before the
                // response arrived.
                if(EvleTixUtil.isDestroy(AntStoreNewActivity.this)){
                    return;
                }

                StoreGetAdCateRsp adCateRsp = response.body();
                if(adCateRsp != null){
                    // A positive result means success. Each of the ad and category sections is
                    // shown only if its list is present and hidden otherwise.
                    if(adCateRsp.getResult() > 0) {
                        if(adCateRsp.getAd_list() != null){
                            showSlideViewAd(adCateRsp.getAd_list());
                        }else{
                            mSlideViewAd.setVisibility(View.GONE);
                        }
                        if(adCateRsp.getCate_list() != null){
                            showSlideViewSubject(adCateRsp.getCate_list());
                        }else{
                            mRecyclerSubject.setVisibility(View.GONE);
                        }
                    }else{
                        // On failure the server message is shown if it has one, and both sections
                        // are hidden.
                        if(!ZmStringUtil.isEmpty(adCateRsp.getErrMsg())){
                            showToast(adCateRsp.getErrMsg());
                        }
                        mSlideViewAd.setVisibility(View.GONE);
                        mRecyclerSubject.setVisibility(View.GONE);
                    }
                }else{
                    mSlideViewAd.setVisibility(View.GONE);
                    mRecyclerSubject.setVisibility(View.GONE);
                }
            }

        });
    }

    private void getAppList(){
        StoreProxy.getStoreAppList(mWatchUserId, mNextPage, 0, new BaseCallBack<StoreGetAppListRsp>(StoreGetAppListRsp.class) {

            @Override
            public void onSuccess(Response<StoreGetAppListRsp> response) {
                StoreGetAppListRsp appListRsp = response.body();
                // A null body or a result of 0 or below leaves the list and mNextPage unchanged,
                // so the next load-more asks for the same page again.
                if(appListRsp != null && appListRsp.getResult() > 0){
                    // Page 1 replaces the row's contents; any later page is appended.
                    if(mNextPage == 1){
                        mAntStoreRecommendAdapter.setData(appListRsp.getList());
                    }else {
                        mAntStoreRecommendAdapter.addData(appListRsp.getList());
                    }
                    // For example, next_page 3 makes the next load-more request page 3. next_page
                    // 0 or below turns on no-more-data, which stops further load-more requests.
                    mNextPage = appListRsp.getNext_page();
                    if(mNextPage <= 0){
                        mSmartRefreshHorizontal.setNoMoreData(true);
                    }else{
                        mSmartRefreshHorizontal.setNoMoreData(false);
                    }
                    if(mAntStoreRecommendAdapter.getData() != null){
                        for(int i=0;i<mAntStoreRecommendAdapter.getData().size();i++){
                            // A locally stored "WatchAppBuy_<appid>" flag forces status 3 on that
                            // row, overriding the server's status. The loop covers every loaded
                            // row, not just the new page.
                            if(sp.getBoolean("WatchAppBuy_" + mAntStoreRecommendAdapter.getData().get(i).getAppid(), false)){
                                mAntStoreRecommendAdapter.getData().get(i).setInstall_status(3);
                            }
                        }
                    }
                }else {
                    if(appListRsp != null && !ZmStringUtil.isEmpty(appListRsp.getErrMsg())){
                        showToast(appListRsp.getErrMsg());
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the load-more spinner always stops.
                mSmartRefreshHorizontal.finishLoadMore();
            }
        });

        // The purchase list is requested again alongside every app-list page, including each
        // load-more. Each result is pushed to the recommended adapter and to every tab fragment.
        YYAPPProxy.getBuyList(mWatchUserId, 0, new BaseCallBack<GetBuyAppListRsp>(GetBuyAppListRsp.class) {
            @Override
            public void onSuccess(Response<GetBuyAppListRsp> response) {
                GetBuyAppListRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0) {
                    mAntStoreRecommendAdapter.setAppBuyInfo(rsp.getBuylist());
                    for(int i=0;i<mFragmentAdapter.getCount();i++){
                        ((AntStoreListFragment)mFragmentAdapter.getItem(i)).setAppBuyInfo(rsp.getBuylist());
                    }
                }
            }
        });
    }

    private void getUpdateList(){
        YYAPPProxy.getUpdateList(mWatchUserId, 0, new BaseCallBack<GetUpdateAppListReq>(GetUpdateAppListReq.class) {
            @Override
            public void onSuccess(Response<GetUpdateAppListReq> response) {
                GetUpdateAppListReq rsp = response.body();
                if (rsp != null && rsp.getResult() > 0) {
                    // The badge is shown only for a non-empty update list, for example four
                    // entries give the text "4". An empty list leaves the badge's current
                    // visibility unchanged.
                    if (rsp.getUpdatelist() != null && rsp.getUpdatelist().size() > 0) {
                        mUpdateLayout.setVisibility(View.VISIBLE);
                        mUpdateCount.setText(rsp.getUpdatelist().size() + "");
                    }
                }
            }
        });
    }

    /**
     * Opens the update list screen for the same watch user.
     */
    public void startUpdateActivity(View v){
        Intent intent = new Intent(this, AntStoreUpdateListActivity.class);
        intent.putExtra("watch_userid", mWatchUserId);
        startActivity(intent);
    }


    private void showSlideViewAd(List<StoreAd> ads){
        if(mSlideViewAd != null) {
            mSlideViewAd.setAdapter(new BGABanner.Adapter<ImageView, StoreAd>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, StoreAd model, int position) {
                    Glide.with(AntStoreNewActivity.this).load(model.getAdimg())
                            .placeholder(R.drawable.default_banner)
                            .error(R.drawable.default_banner)
                            .centerCrop()
                            .dontAnimate()
                            .into(itemView);
                }
            });
            // An empty tips list is passed, so banner slides carry no caption text.
            mSlideViewAd.setData(R.layout.layout_banner_imageview, ads, new ArrayList<String>());
            mSlideViewAd.setDelegate((BGABanner.Delegate<ImageView, StoreAd>) (banner, itemView, model, position) -> {
                // Type 1 opens the app's detail screen by id without reading back a result. Type 2
                // opens the ad URL in a web view. Any other type does nothing on tap.
                switch (model.getType()){
                    case 1:
                        startDetailActivity(model.getAppid());
                        break;
                    case 2:
                        Intent intent = new Intent(AntStoreNewActivity.this, WebViewActivity.class);
                        intent.putExtra("url", model.getUrl());
                        startActivity(intent);
                        break;
                }

            });
            mSlideViewAd.startAutoPlay();
        }
    }

    private void showSlideViewSubject(List<StoreCate> subjects){

        if(subjects != null){
            for(int i=0;i<subjects.size();i++){
                // Removes categories "3" and "9" from the response list in place. i-- re-checks
                // the index that the next item shifted into: [3, 9, 5] becomes [9, 5] with i back
                // at 0, then [5].
                if(subjects.get(i).getId().equals("3") || subjects.get(i).getId().equals("9")){
                    subjects.remove(i);
                    i--;
                }

            }

            // Appends a "my purchases" (我的已购) entry with id "-99", which onSubjectClick passes on
            // as cate_id like any other category.
            subjects.add(new StoreCate("-99", "我的已购"));
        }
        mSubjectAdapter.setSubjects(subjects);
    }

    /**
     * Overload used by banner ads. It passes no install status and registers no result listener,
     * so detail-screen changes do not reach the recommended row.
     */
    private void startDetailActivity(String app_id){
        Intent intent = new Intent(this, AntStoreDetailAcitivty.class);
        intent.putExtra("watch_userid", mWatchUserId);
        intent.putExtra("app_id",app_id);
        startActivity(intent);
    }
    @Override
    public void onSubjectClick(StoreCate subject){
        Intent intent = new Intent(this, AntStoreAppListActivity.class);
        intent.putExtra("watch_userid", mWatchUserId);
        intent.putExtra("cate_id",subject.getId());
        intent.putExtra("title",subject.getName());
        startActivity(intent);
    }

    @Override
    public void receiveCmd(int wear_userid, int status_code, String jsonStr) {
        hideProgressDialog();
        // Status 1 carries a JSON array of forbidden-app info. Status 0 reports the watch as
        // offline, and -1 or -2 report command failure. Other codes only close the dialog.
        switch (status_code){
            case 1:
                mInfoList = new Gson().fromJson(jsonStr, new TypeToken<ArrayList<AppForbiddenInfo>>() {
                }.getType());
                mAntStoreRecommendAdapter.setAppForbiddenInfo(mInfoList);
                // Each tab fragment receives the same parsed list as the recommended adapter.
                for(int i=0;i<mFragmentAdapter.getCount();i++){
                    ((AntStoreListFragment)mFragmentAdapter.getItem(i)).setAppForbiddenInfo(mInfoList);
                }
                break;
            case 0:
                showToast(R.string.watch_outline);
                break;
            case -2:
            case -1:
                showToast(R.string.cmd_fail);
                break;
        }
    }
}
