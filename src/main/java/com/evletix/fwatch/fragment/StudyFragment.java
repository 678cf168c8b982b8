/*
 * Builds a tabbed page of content sections from the category list held by UserManager, with one
 * pager page for each category that can be shown, plus a pull-down grid that jumps to any tab.
 * initView walks the categories once and fills four parallel lists. The pager adapter, the tab
 * decorations, the analytics events and the pull-down adapter all read those lists by the same
 * index. Some category types add no page and only store a setting taken from the category's URL
 * field. Page changes from swiping, from the grid or from switchPage all go through the ViewPager,
 * and each keeps the pull-down adapter's highlighted position in step.
 */
package com.evletix.fwatch.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.google.android.material.tabs.TabLayout;
import com.jkgame.h5.sdk.JKGameConfig;
import com.jkgame.h5.sdk.JKGameSDK;
import com.umeng.analytics.MobclickAgent;
import com.alnorix.reader.api.ReadSDK;
import com.evletix.fwatch.adapter.PulldownAdapter;
import com.evletix.fwatch.data.H5Cate;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

public class StudyFragment extends BaseFragment implements View.OnClickListener, PulldownAdapter.OnItemClick {

    private View pulldownView;

    private View mView;
    private PopupWindow pulldownPopup;
    private View refresh;
    private Context mContext;
    private PulldownAdapter mAdapter;

    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<Integer> cateIdList = new ArrayList<>();
    private ArrayList<Fragment> list_fragment = new ArrayList<>();
    private ArrayList<Boolean> markedList = new ArrayList<>();

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {

            mContext = getActivity();
            mView = inflater.inflate(R.layout.fragment_study, null);
            mView.findViewById(R.id.more).setOnClickListener(this);
            initView();
        }
        return mView;
    }

    private void initView() {
        viewPager = mView.findViewById(R.id.viewpager);
        tabLayout = mView.findViewById(R.id.tablayout);
        refresh = mView.findViewById(R.id.refresh);

        final ArrayList<H5Cate> h5List = UserManager.instance().getH5_cate();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // This can run before the loop at the end of initView has given the tab a custom view,
            // so it sets one itself, picking the dotted layout when markedList flags that
            // position. Both layouts must contain a TextView with id text1, or the lookup below
            // returns null.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view == null) {
                    if (markedList.get(tab.getPosition())) {
                        tab.setCustomView(R.layout.layout_tab_text_point);
                    } else {
                        tab.setCustomView(R.layout.layout_tab_text);
                    }
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                // Selected tabs use 18sp text and unselected tabs use 16sp, which makes the
                // current tab stand out.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view == null) {
                    if (markedList.get(tab.getPosition())) {
                        tab.setCustomView(R.layout.layout_tab_text_point);
                    } else {
                        tab.setCustomView(R.layout.layout_tab_text);
                    }
                }

                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Tabs are built from the adapter's page titles once an adapter is set on the pager, which
        // happens further down.
        tabLayout.setupWithViewPager(viewPager);//将TabLayout和ViewPager关联起来。

        // These lists are read by the same index: pages, titles, category ids and marker flags.
        // Every branch that adds a page must add to all of them, or none.
        titleList.clear();
        cateIdList.clear();
        list_fragment.clear();
        markedList.clear();

        final TabFragmentPagerAdapter adapter;

        // With a null category list all four lists stay empty and the adapter has zero pages. The
        // count checks before the first-page work and the first analytics events then skip them.
        if (h5List != null) {
            for (H5Cate h5Cate : h5List) {
                // Type 0 becomes a web page whose URL is passed under "url". Type 1 becomes a list
                // page whose item id is taken from the same URL field.
                if (h5Cate.getCate_type() == 0) {
                    WebViewFragment webViewFragment = new WebViewFragment();
                    Bundle args = new Bundle();
                    webViewFragment.setArguments(args);
                    args.putSerializable("url", h5Cate.getCate_url());
                    list_fragment.add(webViewFragment);
                    markedList.add(h5Cate.getCate_marked() == 1);
                    titleList.add(h5Cate.getCate_name());
                    cateIdList.add(h5Cate.getCate_id());
                } else if (h5Cate.getCate_type() == 1) {
                    SoftListFragment softListFragment = new SoftListFragment();
                    Bundle args = new Bundle();
                    softListFragment.setArguments(args);
                    args.putSerializable("item_id", h5Cate.getCate_url());
                    args.putString("analytics", "Click_Subject");
                    list_fragment.add(softListFragment);
                    markedList.add(h5Cate.getCate_marked() == 1);
                    titleList.add(h5Cate.getCate_name());
                    cateIdList.add(h5Cate.getCate_id());
                } else if (h5Cate.getCate_type() == 2) {
                    //阅读
                    if(UserManager.instance().getAd_switch()){
                    }else {
                    try {
                        // getMainUI returns a fragment class that is created by reflection. If
                        // that throws, nothing is added to any of the four lists, so they stay
                        // aligned.
                        list_fragment.add(ReadSDK.getMainUI().newInstance());
                        markedList.add(h5Cate.getCate_marked() == 1);
                        titleList.add(h5Cate.getCate_name());
                        cateIdList.add(h5Cate.getCate_id());
                    } catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                } else if (h5Cate.getCate_type() == 3) {
                    //音乐
                    JaltalorMusicFragment.PageConfig config = new JaltalorMusicFragment.PageConfig();
                    config.setShowBackBtn(false);
                    config.setShowStateBar(false);
                    list_fragment.add(JaltalorMusicFragment.getInstance(config));
                    markedList.add(h5Cate.getCate_marked() == 1);
                    titleList.add("喜马拉雅");
                    cateIdList.add(h5Cate.getCate_id());
                } else if (h5Cate.getCate_type() == 4) {
                    //游戏
                    if(UserManager.instance().getAd_switch()){
                        
                    }else {
                        // The game SDK is initialised with the category URL as its main page. This
                        // must happen before getJKMainUI below hands out the fragment.
                        JKGameSDK.init(
                                new JKGameConfig.Builder()
                                        .ttAdExpressAdCode("YOUR_TT_EXPRESS_AD_CODE")//游戏插屏广告代码位
                                        .ttAdVideoAdCode("YOUR_TT_VIDEO_AD_CODE")//游戏视频广告代码位
                                        .ttADBannerAd("YOUR_TT_BANNER_AD_CODE")//游戏Banner广告代码位
                                        .ttADSplashAd("YOUR_TT_SPLASH_AD_CODE")//游戏开屏广告代码位
                                        .url(h5Cate.getCate_url())//游戏主界面URL
                                        .showToolBar(false)
                                        .build());
                        list_fragment.add(JKGameSDK.getJKMainUI());
                        markedList.add(h5Cate.getCate_marked() == 1);
                        titleList.add(h5Cate.getCate_name());
                        cateIdList.add(h5Cate.getCate_id());
                    }
                } else if (h5Cate.getCate_type() == 5) {
                    // Types 5, 7 and 8 add no page. They store the URL field as the payment URL,
                    // as the ad time, or as the "ad_type" preference. A value that is not a number
                    // makes Integer.parseInt throw out of initView.
                    UserManager.instance().setPay_url(h5Cate.getCate_url());
                } else if (h5Cate.getCate_type() == 6) {

                } else if (h5Cate.getCate_type() == 7) {
                    UserManager.instance().ad_time = Integer.parseInt(h5Cate.getCate_url());
                } else if (h5Cate.getCate_type() == 8) {
                    SharedPrefsUtils.getInstance(mContext).putInt("ad_type", Integer.parseInt(h5Cate.getCate_url()));
                }
            }
        }

        // The adapter keeps the same list objects that were filled above, not copies, so its page
        // count equals titleList's size.
        adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), list_fragment, titleList);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WebViewFragment) adapter.getItem(viewPager.getCurrentItem())).refresh();
            }
        });
        if (adapter.getCount() > 0 && adapter.getItem(0) instanceof WebViewFragment) {
            refresh.setVisibility(View.VISIBLE);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                if (mAdapter == null) {
                    return;
                }
                mAdapter.setPosition(arg0);
                MobclickAgent.onEvent(mContext, "Study_Fragment", adapter.getPageTitle(arg0).toString());
                MobclickAgent.onEvent(mContext, "Study_Fragment_" + String.valueOf(cateIdList.get(arg0)));

                if (adapter.getItem(arg0) instanceof WebViewFragment) {
                    refresh.setVisibility(View.VISIBLE);
                } else {
                    refresh.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        viewPager.setAdapter(adapter);
        // The pager keeps up to three pages on each side of the current one alive. With five tabs
        // and tab 0 showing, all five stay created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);

        // The first page's events are logged here because onPageSelected returned early while the
        // pager was being set up.
        if (adapter.getCount() > 0) {
            MobclickAgent.onEvent(mContext, "Study_Fragment", adapter.getPageTitle(0).toString());
            MobclickAgent.onEvent(mContext, "Study_Fragment_" + String.valueOf(cateIdList.get(0)));
        }

        // The grid shows the same titles as the tabs, and position 0 matches the pager's current
        // item.
        mAdapter = new PulldownAdapter(getActivity(), titleList, this);
        mAdapter.setPosition(0);

        // Every tab gets its custom view here, so the marker dot shows from the start and not only
        // after a tab has been selected once.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View view = tab.getCustomView();
                if (view == null) {
                    if (markedList.get(tab.getPosition())) {
                        tab.setCustomView(R.layout.layout_tab_text_point);
                    } else {
                        tab.setCustomView(R.layout.layout_tab_text);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        showPulldownDialog();
    }

    public void showPulldownDialog() {
        // Each call builds a new popup and anchors it below R.id.linear. Any exception is caught
        // and ignored, so a failed show leaves the page unchanged.
        try {
            initPulldownPopup();
            if (!pulldownPopup.isShowing()) {
                pulldownPopup.showAsDropDown(mView.findViewById(R.id.linear), 0, 0);
                pulldownPopup.setFocusable(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The popup takes focus and does not react to outside touches. Its three-column grid reuses
     * mAdapter, so the highlighted position carries over from one popup to the next.
     */
    public void initPulldownPopup() {
        pulldownView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pulldown_study, null);

        pulldownPopup = new PopupWindow(pulldownView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pulldownPopup.setOutsideTouchable(false);
        pulldownPopup.setFocusable(true);

        RecyclerView mRecyclerView = pulldownView.findViewById(R.id.recycle_view);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRecyclerView.setAdapter(mAdapter);

    }

    public void hidePulldownDialog() {
        // Does nothing when no popup has been built yet.
        if (pulldownPopup != null) {
            pulldownPopup.setFocusable(false);
            pulldownPopup.dismiss();
        }
    }

    @Override
    public void onItemClick(int position) {
        // onPageSelected also updates the grid position, but setting it here covers a click on the
        // tab that is already showing, where no page change fires.
        viewPager.setCurrentItem(position);
        mAdapter.setPosition(position);
        hidePulldownDialog();
    }


    /**
     * Serves pages and titles from the shared lists by index. getCount uses the title list, so the
     * page list must be at least as long. getItem returns the stored instances, not new ones.
     */
    public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

        // 页卡内容
        private List<Fragment> list_fragment;
        // Tab名称

        private List<String> list_Title;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list_fragment, List<String> list_Title) {
            super(fm);
            this.list_fragment = list_fragment;
            this.list_Title = list_Title;
        }

        /**
         * 获取当前Item
         */
        @Override
        public Fragment getItem(int position) {
            return list_fragment.get(position);
        }

        /**
         * 获取Item数量
         */
        @Override
        public int getCount() {
            return list_Title.size();
        }

        /**
         * 此方法用来显示tab上的名字
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return list_Title.get(position);
        }
    }

    public void switchPage(int index) {
        // Indexes at or past the page count are ignored, as is a call made before the view exists.
        // mAdapter is set in the same initView run as viewPager, so it is not null here.
        if (viewPager != null && list_fragment.size() > index) {
            viewPager.setCurrentItem(index);
            mAdapter.setPosition(index);
        }
    }

}
