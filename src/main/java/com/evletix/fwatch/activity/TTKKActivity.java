/*
 * Shows a store-style screen for one watch user and one content type, both read from the launching
 * intent. initView builds a title bar, an ad banner, a four-column category grid and a
 * recommendation list. initData then sends two independent requests whose callbacks fill the grid,
 * the banner and the list. The request callbacks write into views and adapters that initView
 * creates, so initView has to run first. A category tap opens an album list screen and a
 * recommendation tap opens a play list screen, each carrying the user id forward.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.adapter.TtkkRecommendAdapter;
import com.evletix.fwatch.adapter.TtkkSubjectAdapter;
import com.evletix.fwatch.data.TtkkAds;
import com.evletix.fwatch.data.TtkkAlbum;
import com.evletix.fwatch.data.TtkkCategory;
import com.evletix.fwatch.data.api.GetTtkkRecommendRsp;
import com.evletix.fwatch.data.api.GetTtkkSubjectRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.TtkkProxy;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * The activity passes itself to both adapters' constructors and implements their click interfaces,
 * so item taps arrive at onSubjectClick and onRcmItemClick.
 */
public class TTKKActivity extends BaseActivity implements View.OnClickListener,
        TtkkSubjectAdapter.OnSubjectClick, TtkkRecommendAdapter.OnRecommendClick{

    private BGABanner mSlideViewAd;
    private RecyclerView mRecyclerSubject;
    private LRecyclerView mRecyclerRecommend;

    private TtkkSubjectAdapter mSubjectAdapter;
    private TtkkRecommendAdapter mRecommendAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Holds 0 when the launching intent has no "watch_userid" extra; this value is sent with both
     * requests and to both screens opened from here.
     */
    private Integer mWatchUserId;
    /**
     * Chooses the title text, is sent with both requests and is forwarded only to the play list
     * screen, not to the album list screen.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mWatchUserId = getIntent().getIntExtra("watch_userid", 0);
            type = getIntent().getStringExtra("type");
        }
        // initView must come before initData because the request callbacks use mSubjectAdapter,
        // mRecommendAdapter and mSlideViewAd.
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_store;
    }

    private void initView() {
        TitleBar titleBar;
        // The exact value "media" selects R.string.tt; any other non-null value selects
        // R.string.kk.
        if (type.equals("media")) {
            titleBar = setTitleBar(R.string.tt);
        } else {
            titleBar = setTitleBar(R.string.kk);
        }

        titleBar.setWhiteStyle();
        View rightView = titleBar.addRightView(R.layout.layout_btn_text);
        final TextView txtHasBuy = (TextView) rightView.findViewById(R.id.btn_text);
        txtHasBuy.setText(R.string.has_buy);
        txtHasBuy.setOnClickListener(this);

        mSlideViewAd = (BGABanner) findViewById(R.id.slide_view_ad);

        mRecyclerSubject = (RecyclerView) findViewById(R.id.slide_view_sub);

        mRecyclerRecommend = (LRecyclerView) findViewById(R.id.listview_recommend);

        // Categories fill four per row, so ten categories lay out as rows of 4, 4 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRecyclerSubject.setLayoutManager(gridLayoutManager);
        mSubjectAdapter = new TtkkSubjectAdapter(this);
        mRecyclerSubject.setAdapter(mSubjectAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerRecommend.setLayoutManager(linearLayoutManager);
        mRecommendAdapter = new TtkkRecommendAdapter(this);
        // The LRecyclerView is given a LRecyclerViewAdapter that wraps the plain recommendation
        // adapter, not the recommendation adapter itself.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mRecommendAdapter);
        mRecyclerRecommend.setAdapter(mLRecyclerViewAdapter);
        // Pull-to-refresh is off while load-more stays on, so the list only reacts to reaching its
        // end.
        mRecyclerRecommend.setPullRefreshEnabled(false);
        mRecyclerRecommend.setLoadMoreEnabled(true);

        // Nested scrolling is disabled for both lists, so neither sends nested scroll events to a
        // scrolling parent.
        mRecyclerSubject.setNestedScrollingEnabled(false);
        mRecyclerRecommend.setNestedScrollingEnabled(false);
        mRecyclerRecommend.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });
    }

    private void initData() {
        // The two requests run independently and may complete in either order. Each applies its
        // data only when the body is non-null and its result is above zero; otherwise the adapters
        // stay as they were.
        TtkkProxy.getTtkkSubject(mWatchUserId, type, 0, 0,
                new BaseCallBack<GetTtkkSubjectRsp>(GetTtkkSubjectRsp.class) {
                    @Override
                    public void onSuccess(Response<GetTtkkSubjectRsp> response) {
                        GetTtkkSubjectRsp rsp = response.body();
                        if (rsp != null && rsp.getResult() > 0) {
                            mSubjectAdapter.setSubjects(rsp.getList());
                            // Only a null ad list hides the banner; an empty but non-null list is
                            // still handed to showSlideViewAd.
                            if (rsp.getAdslist() != null) {
                                showSlideViewAd(rsp.getAdslist());
                            } else {
                                mSlideViewAd.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void onError(Response<GetTtkkSubjectRsp> response) {
                        // Errors are left entirely to BaseCallBack's handling.
                        super.onError(response);
                    }
                });

        TtkkProxy.getTtkkRecommend(mWatchUserId, type, 0, 0,
                new BaseCallBack<GetTtkkRecommendRsp>(GetTtkkRecommendRsp.class) {
                    @Override
                    public void onSuccess(Response<GetTtkkRecommendRsp> response) {
                        GetTtkkRecommendRsp rsp = response.body();
                        if (rsp != null && rsp.getResult() > 0) {
                            mRecommendAdapter.setAppRcmInfo(rsp);
                        }
                    }

                    @Override
                    public void onError(Response<GetTtkkRecommendRsp> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Binds each ad's image URL into a banner page with Glide. default_banner is shown both while
     * the image loads and when loading fails, and the image is center-cropped with no animation.
     */
    private void showSlideViewAd(ArrayList<TtkkAds> models) {
        if (mSlideViewAd != null) {
            mSlideViewAd.setAdapter(new BGABanner.Adapter<ImageView, TtkkAds>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, TtkkAds model, int position) {
                    Glide.with(TTKKActivity.this)
                            .load(model.getAdurl())
                            .placeholder(R.drawable.default_banner)
                            .error(R.drawable.default_banner)
                            .centerCrop()
                            .dontAnimate()
                            .into(itemView);
                }
            });
            // An empty list is passed as the third argument, so no per-page text is supplied
            // alongside the ads.
            mSlideViewAd.setData(R.layout.layout_banner_imageview, models, new ArrayList<String>());
            mSlideViewAd.setDelegate(new BGABanner.Delegate<ImageView, TtkkAds>() {
                @Override
                public void onBannerItemClick(BGABanner banner, ImageView itemView, TtkkAds model, int position) {

                }
            });
            // Auto-play is started only after the adapter and data are set.
            mSlideViewAd.startAutoPlay();
        }
    }

    @Override
    public void onSubjectClick(TtkkCategory subject) {
        Intent intent = new Intent(this, TTKKAlbumListActivity.class);
        // The category id is sent as "cate_id"; the content type is not included.
        intent.putExtra("cate_id", subject.getId());
        intent.putExtra("watch_userid", mWatchUserId);
        startActivity(intent);
    }

    @Override
    public void onRcmItemClick(TtkkAlbum album) {
        Intent intent = new Intent(this, TTKKPlayListActivity.class);
        // This putExtra call compiles only if TtkkAlbum is Parcelable or Serializable, so the
        // whole album object travels in the intent.
        intent.putExtra("album", album);
        intent.putExtra("watch_userid", mWatchUserId);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
