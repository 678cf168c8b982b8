/*
 * Drives an app-store style home screen made of an auto-playing banner, a paged grid of subjects
 * and an expandable list of recommendation sections that loads more sections as the scroll view
 * reaches its bottom. initView sends two requests. The common-list response fills the banner and
 * the subject pages. Each recommendation response is appended to one shared list that the list
 * adapters read through mAppRcmRsp. The isRequesting flag and the footer view gate further loads,
 * and every banner, subject and recommendation tap goes through startSecondActivity, which logs an
 * analytics event and opens a screen chosen by the item's show type.
 */
package com.evletix.fwatch.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;
import com.evletix.fwatch.activity.H5Activity;
import com.evletix.fwatch.activity.RechargeFreeActivity;
import com.evletix.fwatch.activity.SearchAppActivity;
import com.evletix.fwatch.activity.SoftDetailActivity;
import com.evletix.fwatch.activity.SoftGridActicity;
import com.evletix.fwatch.activity.SoftListActivity;
import com.evletix.fwatch.activity.ZMBookActivity;
import com.evletix.fwatch.data.AppRecommendInfo;
import com.evletix.fwatch.data.AppSubject;
import com.evletix.fwatch.data.api.AppCommListRsp;
import com.evletix.fwatch.data.api.AppRecomListRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.AbViewUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.ScrollBottomScrollView;
import com.evletix.fwatch.view.SlideViewSub;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment for the software tab. All view fields are bound in initView, and the network callbacks
 * below write into the shared data fields, so nothing here should run before onCreateView.
 */
public class SoftFragment extends BaseFragment {
    private final static String TAG = SoftFragment.class.getName();

    /**
     * Event IDs passed to MobclickAgent.onEvent and forwarded as the "analytics" extra, so the
     * opened screen knows whether the banner, a subject or a recommendation was tapped.
     */
    public final static String CLICK_BANNER = "Click_Banner";
    public final static String CLICK_SUBJECT = "Click_Subject";
    public final static String CLICK_RECOMMEND = "Click_Recommend";

    /**
     * One subject page holds 8 items laid out in 4 columns, which gives two rows per page;
     * ClassificationAdapter's count math depends on both values.
     */
    public static final int SUBJECT_GRID_ITEM_NUM = 8;
    public static final int SUBJECT_GRID_COL_NUM = 4;

    private ViewGroup mContentView;
    private LayoutInflater mInflater;
    private ImageButton mBtnSearch;
    private BGABanner mSlideViewAd;
    private SlideViewSub mSlideViewSub;
    private ExpandableListView mListViewRcm;
    private RecommendOutAdapter mRcmOutAdapter;
    private ScrollBottomScrollView mScrollView;
    private View mFooterView;
    private WebView mWebView;

    /**
     * Single accumulating list of recommendation sections; mAppRcmRsp holds this same reference,
     * so appending here is what the adapters see through mAppRcmRsp.getRecommend().
     */
    private ArrayList<AppRecommendInfo> mAppRcmInfos;
    private AppRecomListRsp mAppRcmRsp;
    ArrayList<AppSubject> mAds;
    ArrayList<AppSubject> mSubjects;
    private Context mContext;
    private ArrayList<Integer> mSkipIds;
    /**
     * Section total reported by the server, compared with the number of loaded sections to decide
     * whether more can be fetched.
     */
    private int mTotalCount;
    /**
     * Set in RecommendListener.onStart and cleared in onFinish, so scroll-to-bottom events
     * arriving mid-request don't fire duplicate page loads.
     */
    private boolean isRequesting = false;
    /**
     * Makes the in-app card message in onFirstVisible show at most once per fragment instance.
     */
    private boolean isFirstVisible = true;

    /**
     * Restarts banner auto-play when the tab becomes visible and clears the user's
     * monthly-purchase flag if it is set; it dereferences mSlideViewAd, so it relies on initView
     * having run.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        mSlideViewAd.startAutoPlay();
        if(UserManager.instance().isMonthlyBuyed()){
            UserManager.instance().setMonthlyBuyed(false);
        }
    }

    /**
     * Stops banner auto-play while the tab is hidden, pairing with onVisible.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
        mSlideViewAd.stopAutoPlay();
    }

    /**
     * Shows the Umeng in-app card message labelled with the tab title the first time the tab is
     * seen. Any exception from the message manager is caught and ignored, so the flag and
     * purchase-state updates below still run.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        if(isFirstVisible){
            Log.i(TAG,"onFirstVisible()");
            try {
                InAppMessageManager.getInstance(mContext).showCardMessage(getActivity(),getResources().getString(R.string.main_tab_app_manage),
                        new IUmengInAppMsgCloseCallback() {
                            @Override
                            public void onClose() {

                            }
                        });
            }catch (Exception e){

            }

        }
        isFirstVisible = false;
        if(UserManager.instance().isMonthlyBuyed()){
            UserManager.instance().setMonthlyBuyed(false);
        }
    }

    /**
     * Sets up the analytics scenario type and debug mode before the base fragment's own onCreate
     * runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mSkipIds = new ArrayList<Integer>();
        mSkipIds.add(R.id.ll_title_root);

        MobclickAgent.setScenarioType(getContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(true);
        super.onCreate(savedInstanceState);
    }


    /**
     * mContext is set before initView because the requests started there and their callbacks use
     * it for Glide and intents.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContext = getActivity();
        mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_soft, null);
        mScrollView = (ScrollBottomScrollView) mContentView.findViewById(R.id.scroll_view_soft);
        initView();
        return mContentView;
    }

    /**
     * Builds the title bar with a search button, binds the banner, subject slider and
     * recommendation list, installs the load-more footer and scroll listener, and then starts both
     * data requests.
     */
    private void initView() {
        TitleBar titleBar = new TitleBar(getActivity(), mContentView);
        titleBar.hideBack(false).setTitleText(R.string.main_tab_app_manage);
        View rightView = titleBar.addRightView(R.layout.layout_btn_icon);
        mBtnSearch = (ImageButton) rightView.findViewById(R.id.btn_icon);
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchActivity();
            }
        });

        mSlideViewAd = (BGABanner) mContentView.findViewById(R.id.slide_view_ad);
        mSlideViewSub = (SlideViewSub) mContentView.findViewById(R.id.slide_view_sub);
        mSlideViewSub.setNavHorizontalGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mListViewRcm = (ExpandableListView) mContentView.findViewById(R.id.listview_recommend);
        // The footer starts hidden with negative top padding; before layout getHeight() returns 0,
        // so the padding here is 0 until RecommendListener.onFinish adjusts it after a response.
        mFooterView = mInflater.inflate(R.layout.list_footer_more, null);
        mFooterView.setPadding(0, -mFooterView.getHeight(), 0, 0);
        mFooterView.setVisibility(View.GONE);
        // The footer is added as non-selectable, and the scroll listener also requires
        // getFooterViewsCount() > 0 before it loads more.
        mListViewRcm.addFooterView(mFooterView, null, false);
        mListViewRcm.setFooterDividersEnabled(false);

        mListViewRcm.setFocusableInTouchMode(false);
        mListViewRcm.setFastScrollEnabled(false);
        mListViewRcm.setFocusable(false);
        // The scroll view reports the bottom, not the list, because the list sits inside it. A new
        // page is requested only when the server total exceeds the loaded section count and no
        // request is in flight; with 4 sections loaded the call is getRecommendList(6, 4, 0, 0).
        mScrollView.registerOnScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollBottomListener() {

            @Override
            public void srollToBottom() {
                if (mRcmOutAdapter != null && mListViewRcm != null) {
                    // 判断加载更多
                    if (mTotalCount > mRcmOutAdapter.getGroupCount() && !isRequesting && (mListViewRcm.getFooterViewsCount() > 0)) {
                        // 获取推荐项目
                        SoftProxy.getRecommendList(mRcmOutAdapter.getGroupCount() + 2,
                                mRcmOutAdapter.getGroupCount(), 0, 0, new RecommendListener(AppRecomListRsp.class));
                        Log.i("SoftText","加载更多");
                    }
                }
            }
        });

        // Cleared so the first recommendation response builds the adapter through showRecommend
        // rather than notifying an adapter that doesn't exist yet.
        mRcmOutAdapter = null;
        getAdData();
        getRecommendData();
    }

    private void startSearchActivity() {
        Intent intent = new Intent(mContext, SearchAppActivity.class);
        startActivity(intent);
    }

    /**
     * One request returns both the banner ads and the subjects; AdsListener splits them.
     */
    private void getAdData() {
        SoftProxy.getCommonList(0,0, new AdsListener(AppCommListRsp.class));
    }

    /**
     * Keeps the list in mAds and binds it to the banner: Glide loads each image with the default
     * banner as placeholder and error image, and a tap routes through startSecondActivity with
     * CLICK_BANNER.
     */
    private void showSlideViewAd(ArrayList<AppSubject> data) {
        mAds = data;
        if (mSlideViewAd != null) {
            mSlideViewAd.setAdapter(new BGABanner.Adapter<ImageView, AppSubject>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, AppSubject model, int position) {
                    Glide.with(mContext)//
                            .load(model.getItem_url())//
                            .placeholder(R.drawable.default_banner)//
                            .error(R.drawable.default_banner)//
                            .centerCrop()//
                            .dontAnimate()//
                            .into(itemView);
                }
            });

            // An empty tips list is passed, so banner pages carry no caption text.
            mSlideViewAd.setData(R.layout.layout_banner_imageview, data, new ArrayList<String>());

            mSlideViewAd.setDelegate(new BGABanner.Delegate<ImageView, AppSubject>() {
                @Override
                public void onBannerItemClick(BGABanner banner, ImageView itemView, AppSubject model, int position) {
                    startSecondActivity(model, CLICK_BANNER);
                }
            });

            mSlideViewAd.startAutoPlay();
        }
    }

    /**
     * Rebuilds the subject slider with one GridView per page of 8 items. A grid is created only at
     * indices 0, 8, 16 and so on, so 19 subjects give pages 0, 1 and 2, each handed its page
     * number for ClassificationAdapter to offset into mSubjects.
     */
    private void showSlideViewSubject(ArrayList<AppSubject> data) {
        mSubjects = data;
        if (mSlideViewSub != null) {
            // Clears any previous pages so a repeated response doesn't stack extra grids.
            mSlideViewSub.removeAllViews();

            GridView gridView;
            for (int i = 0; i < data.size(); i++) {
                if (i % SUBJECT_GRID_ITEM_NUM == 0) {
                    gridView = new GridView(mContext);
                    gridView.setGravity(14);
                    gridView.setNumColumns(SUBJECT_GRID_COL_NUM);
                    gridView.setColumnWidth(AbViewUtil.dip2px(mContext, 90.0f));
                    gridView.setAdapter(new ClassificationAdapter(i / SUBJECT_GRID_ITEM_NUM));

                    // With fewer than 5 subjects everything fits in one row of 4, so the slider
                    // height is cut to 75dp instead of leaving room for a second row.
                    if (data.size() < 5) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSlideViewSub.getLayoutParams();
                        layoutParams.height = AbViewUtil.dip2px(mContext, 75f);
                        mSlideViewSub.setLayoutParams(layoutParams);
                    }
                    // Receives the subject count, not the page count, and is called again for each
                    // page created.
                    mSlideViewSub.setNavPoint(data.size());
                    gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AbViewUtil.dip2px(mContext, 146.0f)));
                    gridView.setFocusableInTouchMode(false);
                    gridView.setFastScrollEnabled(false);
                    gridView.setFocusable(false);
                    mSlideViewSub.addView(gridView);
                }
            }
        }
    }

    /**
     * Starts a fresh response object and section list, linked together, then asks for the first
     * page with getRecommendList(2, 0, 0, 0); later pages are appended to this same list.
     */
    private void getRecommendData() {
        mAppRcmRsp = new AppRecomListRsp();
        mAppRcmInfos = new ArrayList<AppRecommendInfo>();
        mAppRcmRsp.setRecommend(mAppRcmInfos);
        SoftProxy.getRecommendList(2,0, 0, 0, new RecommendListener(AppRecomListRsp.class));
    }

    /**
     * Called only for the first successful recommendation response. It removes dividers and the
     * group arrow and consumes group clicks by returning true, so a tap on a section header never
     * collapses its grid.
     */
    private void showRecommend() {
        Log.i(TAG, "showRecommend: ");
        mListViewRcm.setDivider(null);
        mListViewRcm.setChildDivider(null);
        mListViewRcm.setGroupIndicator(null);

        mRcmOutAdapter = new RecommendOutAdapter();
        mListViewRcm.setAdapter(mRcmOutAdapter);

        mListViewRcm.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Caches the image and two text views of a recommended item cell so recycled cells skip
     * findViewById.
     */
    private static class RecommendViewHolder {
        private ImageView ivSubject;
        private TextView tvSubject;
        private TextView tvSubjextDesc;
    }

    /**
     * Backs the GridView inside one recommendation section. The item list is read once from the
     * section at construction, and a null item list counts as zero items.
     */
    private class RecommendAdapter extends BaseAdapter {
        private final String TAG = RecommendAdapter.class.getName();

        private ArrayList<AppSubject> rec;

        public RecommendAdapter(int position) {
            rec = mAppRcmRsp.getRecommend().get(position).getRec();
        }

        @Override
        public int getCount() {
            return rec != null ? rec.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return rec.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RecommendViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.griditem_app_banner, null);
                holder = new RecommendViewHolder();
                holder.ivSubject = (ImageView) convertView.findViewById(R.id.iv_subject);
                holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
                holder.tvSubjextDesc = (TextView) convertView.findViewById(R.id.tv_subject_desc);
                convertView.setTag(holder);
            } else {
                holder = (RecommendViewHolder) convertView.getTag();
            }

            // Glide is bound to the fragment, so pending loads follow the fragment's lifecycle.
            Glide.with(SoftFragment.this)//
                    .load(rec.get(position).getItem_url())
                    .placeholder(R.drawable.default_recommend)//
                    .error(R.drawable.default_recommend)//
                    .into(holder.ivSubject);

            // Visibility is set in both branches because cells are recycled; an empty name or
            // description hides its view instead of leaving a previous item's text showing.
            if (!ZmStringUtil.isEmpty(rec.get(position).getItem_name())) {
                holder.tvSubject.setVisibility(View.VISIBLE);
                holder.tvSubject.setText(rec.get(position).getItem_name());
            } else {
                holder.tvSubject.setVisibility(View.GONE);
            }

            if (!ZmStringUtil.isEmpty(rec.get(position).getDesc())) {
                holder.tvSubjextDesc.setVisibility(View.VISIBLE);
                holder.tvSubjextDesc.setText(rec.get(position).getDesc());
            } else {
                holder.tvSubjextDesc.setVisibility(View.GONE);
            }

            return convertView;
        }
    }


    /**
     * Caches the icon and label of a subject cell for reuse.
     */
    private final class ClassificationViewHolder {
        private ImageView ivClassification;
        private TextView tvClassification;
    }

    /**
     * Serves one page of subjects out of mSubjects, using pageNumber to offset local positions
     * into the full list.
     */
    private class ClassificationAdapter extends BaseAdapter {
        private final String TAG = ClassificationAdapter.class.getName();

        private int pageNumber;

        public ClassificationAdapter(int position) {
            Log.i(TAG, "ClassificationAdapter: position=" + position);
            pageNumber = position;
        }

        @Override
        public int getCount() {
            // With 19 subjects, pages 0 and 1 fall under 19 / 8 = 2 and get 8 items, page 2 gets
            // 19 % 8 = 3, and with 5 subjects the single page gets all 5. With 16 subjects no page
            // 2 is created, so the remainder branch never returns 0 for a real page.
            int count = 0;
            if (mSubjects.size() >= SUBJECT_GRID_ITEM_NUM && pageNumber < (mSubjects.size() / SUBJECT_GRID_ITEM_NUM)) {
                count = SUBJECT_GRID_ITEM_NUM;
            } else if (mSubjects.size() >= SUBJECT_GRID_ITEM_NUM && pageNumber >= (mSubjects.size() / SUBJECT_GRID_ITEM_NUM)) {
                count = mSubjects.size() % SUBJECT_GRID_ITEM_NUM;
            } else {
                count = mSubjects.size();
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position + pageNumber * SUBJECT_GRID_ITEM_NUM;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Global index into mSubjects; on page 2 local position 1 maps to 17.
            final int pos = position + pageNumber * SUBJECT_GRID_ITEM_NUM;

            ClassificationViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.griditem_soft_classification, null);
                holder = new ClassificationViewHolder();
                holder.ivClassification = (ImageView) convertView.findViewById(R.id.iv_soft_classification);
                holder.tvClassification = (TextView) convertView.findViewById(R.id.tv_soft_classification);
                convertView.setTag(holder);
            } else {
                holder = (ClassificationViewHolder) convertView.getTag();
            }

            // The listener is re-attached on every bind so a recycled cell opens the subject at
            // its current pos, not the one it was first created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSecondActivity(mSubjects.get(pos), CLICK_SUBJECT);
                }
            });

            // No placeholder is set, so the old icon stays on a recycled cell until the new image
            // or the error image arrives.
            Glide.with(SoftFragment.this)
                    .load(mSubjects.get(pos).getItem_url())
                    .error(R.drawable.default_classfication)
                    .into(holder.ivClassification);

            holder.tvClassification.setText(mSubjects.get(pos).getItem_name());

            return convertView;
        }
    }


    /**
     * Holds the section title view of a group row.
     */
    private final class RecommendOutGroupViewHolder {
        private TextView tvRecommendName;
    }

    /**
     * Holds the GridView that fills a section's single child row.
     */
    private final class RecommendOutChildViewHolder {
        private GridView gridView;
    }

    /**
     * Maps each recommendation section to one group with exactly one child; that child is a
     * GridView whose own adapter lists the section's items. The counts read mAppRcmRsp live, so
     * notifyDataSetChanged picks up appended sections.
     */
    private class RecommendOutAdapter extends BaseExpandableListAdapter {
        private final String TAG = RecommendOutAdapter.class.getName();

        @Override
        public int getGroupCount() {
            return mAppRcmRsp != null ? mAppRcmRsp.getRecommend().size() : 0;
        }

        @Override
        public int getChildrenCount(int i) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mAppRcmRsp.getRecommend().get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // With one child per group, childPosition is 0 here, which returns the first item of
            // the section.
            return mAppRcmRsp.getRecommend().get(groupPosition).getRec().get(childPosition);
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

        /**
         * Binds the section title and wires its "more" button. The button builds an AppSubject
         * from the section: when the section has an item_id above 0 it uses that ID and item_show
         * as the show type, otherwise it keeps show_type and uses recid as the ID.
         */
        @Override
        public View getGroupView(final int pos, boolean isExpanded, View convertView, ViewGroup parent) {
            RecommendOutGroupViewHolder holder = null;
            if (convertView == null) {
                holder = new RecommendOutGroupViewHolder();
                convertView = mInflater.inflate(R.layout.layout_soft_subject, null);
                holder.tvRecommendName = (TextView) convertView.findViewById(R.id.tv_item_name);
                convertView.setTag(holder);
            } else {
                holder = (RecommendOutGroupViewHolder) convertView.getTag();
            }

            convertView.findViewById(R.id.tv_more_app).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSubject model = new AppSubject();
                    model.setShow_type(mAppRcmRsp.getRecommend().get(pos).getShow_type());
                    if (mAppRcmRsp.getRecommend().get(pos).getItem_id() > 0) {
                        model.setItem_id(mAppRcmRsp.getRecommend().get(pos).getItem_id());
                        model.setShow_type(mAppRcmRsp.getRecommend().get(pos).getItem_show());
                    } else {
                        model.setItem_id(mAppRcmRsp.getRecommend().get(pos).getRecid());
                    }
                    model.setItem_name(mAppRcmRsp.getRecommend().get(pos).getRecname());
                    startSecondActivity(model, CLICK_RECOMMEND);
                }
            });

            holder.tvRecommendName.setText(mAppRcmRsp.getRecommend().get(pos).getRecname());

            return convertView;
        }

        /**
         * A new RecommendAdapter is created on every bind because a recycled child row may now
         * belong to a different section; groupPosition is copied to a final local so the item
         * click listener reads items from the matching section.
         */
        @Override
        public View getChildView(int pos, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            RecommendOutChildViewHolder holder;
            final int groupPosition = pos;
            if (convertView == null) {
                holder = new RecommendOutChildViewHolder();
                convertView = mInflater.inflate(R.layout.layout_recommend_gridview, null);
                holder.gridView = (GridView) convertView.findViewById(R.id.gridview_subject);
                convertView.setTag(holder);
            } else {
                holder = (RecommendOutChildViewHolder) convertView.getTag();
            }

            //去除GridView默认背景选择色
            holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            holder.gridView.setAdapter(new RecommendAdapter(pos));
            holder.gridView.setFocusableInTouchMode(false);
            holder.gridView.setFastScrollEnabled(false);
            holder.gridView.setFocusable(false);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AppSubject mo = mAppRcmRsp.getRecommend().get(groupPosition).getRec().get(position);
                    startSecondActivity(mo, CLICK_RECOMMEND);
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Handles every recommendation page, the first one and each load-more. onStart marks a request
     * in flight and shows the footer, onSuccess appends sections and refreshes the list, and
     * onFinish clears the flag and decides whether the footer stays.
     */
    private class RecommendListener extends BaseCallBack<AppRecomListRsp> {

        public RecommendListener(Class<AppRecomListRsp> responseClz) {
            super(responseClz);
        }

        @Override
        public void onSuccess(Response<AppRecomListRsp> response) {

            AppRecomListRsp data = response.body();
            if (data != null) {
                // A result of 1 means data was returned and 0 means an error whose message is
                // shown as a toast before the list is hidden; any other result changes nothing.
                if (data.getResult() == 1) {
                    // 刷新数据
                    mTotalCount = data.getTotal();
                    mAppRcmRsp.setTotal(data.getTotal());
                    mAppRcmRsp.setResult(data.getResult());
                    if (!ZmStringUtil.isEmpty(data.getErrMsg())) {
                        mAppRcmRsp.setErrMsg(data.getErrMsg());
                    }
                    if (data.getRecommend() != null) {
                        // Sections are appended rather than replaced, so load-more keeps earlier
                        // sections and the next request's offset, getGroupCount(), grows with the
                        // list.
                        mAppRcmInfos.addAll(data.getRecommend());
                    }
                    // Sets the same list reference again; getGroupCount keeps reading the shared
                    // list.
                    mAppRcmRsp.setRecommend(mAppRcmInfos);

                    // 刷新adapter
                    if (mRcmOutAdapter == null) {
                        showRecommend();
                    } else {
                        mRcmOutAdapter.notifyDataSetChanged();
                    }

                    //设置所有项全部展开(因为使用的是ExpandableListView)
                    for(int i=0;i<mRcmOutAdapter.getGroupCount();i++){
                        mListViewRcm.expandGroup(i);
                    }

                } else if (data.getResult() == 0) {
                    if (!ZmStringUtil.isEmpty(data.getErrMsg())) {
                        showToast(data.getErrMsg());
                    }
                    mListViewRcm.setVisibility(View.GONE);
                }

            } else {
                mListViewRcm.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            isRequesting = false;
            // 判断是否显示加载更多
            if (mTotalCount <= mAppRcmInfos.size()) {
                if (mFooterView.getVisibility() == View.VISIBLE) {
                    mFooterView.setVisibility(View.GONE);
                }
                mFooterView.setPadding(0, -mFooterView.getHeight(), 0, 0);
            } else {
                if (mFooterView.getVisibility() == View.GONE) {
                    mFooterView.setVisibility(View.VISIBLE);
                    mFooterView.setPadding(0, 0, 0, 0);
                }
            }
        }

        @Override
        public void onStart(Request<AppRecomListRsp, ? extends Request> request) {
            // Set before super.onStart so a scroll event during the request already sees it as in
            // flight.
            isRequesting = true;
            if (mFooterView.getVisibility() == View.GONE) {
                mFooterView.setVisibility(View.VISIBLE);
            }
            super.onStart(request);
        }
    }

    /**
     * Applies the common-list response. With result 1 it shows the banner and subject slider and
     * hides whichever list is null. With result 0 or an empty body it hides both, showing the
     * error message as a toast when there is one.
     */
    private class AdsListener extends BaseCallBack<AppCommListRsp> {
        public AdsListener(Class<AppCommListRsp> responseClz) {
            super(responseClz);
        }

        @Override
        public void onSuccess(Response<AppCommListRsp> response) {
            AppCommListRsp data = response.body();
            if (data != null) {
                if (data.getResult() == 1) {
                    if (data.getAds() != null) {
                        showSlideViewAd(data.getAds());
                    } else {
                        mSlideViewAd.setVisibility(View.GONE);
                    }
                    if (data.getSubjects() != null) {
                        showSlideViewSubject(data.getSubjects());
                    } else {
                        mSlideViewSub.setVisibility(View.GONE);
                    }
                } else if (data.getResult() == 0) {
                    if (!ZmStringUtil.isEmpty(data.getErrMsg())) {
                        showToast(data.getErrMsg());
                    }
                    mSlideViewAd.setVisibility(View.GONE);
                    mSlideViewSub.setVisibility(View.GONE);
                }
            } else {
                mSlideViewAd.setVisibility(View.GONE);
                mSlideViewSub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs the tap under the given event ID with the item ID, then opens a screen by show type.
     * Types 1, 2 and 3 open the grid screen with the type as "mode", 4 the list screen with the
     * whole subject, 5 the detail screen, 6 the book screen with the H5 link, 7 the recharge
     * screen with no extras, and 12 the H5 screen with only a title; any other type shows a
     * not-supported toast.
     */
    private void startSecondActivity(AppSubject mo, String analyticsReference) {
        Map<String, String> map = new HashMap<>();
        map.put("itemid", Integer.toString(mo.getItem_id()));
        MobclickAgent.onEvent(mContext, analyticsReference, map);

        if (mo.getShow_type() == 1 || mo.getShow_type() == 3 || mo.getShow_type() == 2) {
            Intent intent = new Intent(getActivity(), SoftGridActicity.class);
            // IDs and modes are sent as strings, so the receiving screens must read them as string
            // extras.
            intent.putExtra("mode", String.valueOf(mo.getShow_type()));
            intent.putExtra("item_id", String.valueOf(mo.getItem_id()));
            intent.putExtra("title", mo.getItem_name());
            intent.putExtra("analytics", analyticsReference);
            startActivity(intent);
        } else if (mo.getShow_type() == 4) {
            Intent intent = new Intent(getActivity(), SoftListActivity.class);
            intent.putExtra("item_id", String.valueOf(mo.getItem_id()));
            intent.putExtra("subject", mo);
            intent.putExtra("title", mo.getItem_name());
            intent.putExtra("analytics", analyticsReference);
            startActivity(intent);
        } else if (mo.getShow_type() == 5) {
            Intent intent = new Intent(getActivity(), SoftDetailActivity.class);
            intent.putExtra("item_id", mo.getItem_id() +"");
            intent.putExtra("title", mo.getItem_name());
            intent.putExtra("analytics", analyticsReference);
            startActivity(intent);
        } else if (mo.getShow_type() == 6) {
            Intent intent = new Intent(getActivity(), ZMBookActivity.class);
            intent.putExtra("title", mo.getItem_name());
            intent.putExtra("url", mo.getH5_href());
            startActivity(intent);
        }else if (mo.getShow_type() == 7) {
            Intent intent = new Intent(getActivity(), RechargeFreeActivity.class);
            startActivity(intent);
        }else if (mo.getShow_type() == 12) {
            Intent intent = new Intent(getActivity(), H5Activity.class);
            intent.putExtra("title", mo.getItem_name());
            startActivity(intent);
        }else {
            showToast(R.string.not_support2);
        }
    }
}
