/*
 * Shows unread notices as swipeable web pages over the current screen and marks them read as they
 * are viewed. showNewNotices fetches notices from the server, merges each into the NoticeDbManager
 * store and starts this activity when the store reports any unread. On open, initData copies the
 * unread notices from the store. The pager shows up to five of them, each page a fresh WebView
 * loading that notice's url, and selecting a page writes its notice back with flag 1. That flag in
 * the store links the static entry point to the pager.
 */
package com.evletix.fwatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lzy.okgo.model.Response;
import com.viewpagerindicator.CirclePageIndicator;
import com.evletix.fwatch.data.NoticeData;
import com.evletix.fwatch.data.api.NoticeRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.talk.notice.NoticeDbManager;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

public class NoticePopupActivity extends BaseActivity {

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private List<NoticeData> mNoticeList;
    private String mUrl;
    /**
     * Caps both the page count and the offscreen limit, so every WebView stays alive instead of
     * being rebuilt on swipe.
     */
    private int MAX_NOTICE_NUM = 5;

    /**
     * Adds the server's notices to NoticeDbManager (the ones kept stay as they are) and pops this
     * screen up over activity when any is unread.
     */
    public static void showNewNotices(final Activity activity) {
        SoftProxy.queryNotice(new BaseCallBack<NoticeRsp>(NoticeRsp.class) {
            @Override
            public void onSuccess(Response<NoticeRsp> response) {
                NoticeRsp rsp = response.body();
                // A null body, a result of 0 or below, or a missing list ends here without
                // touching the store or opening the screen.
                if (rsp == null || rsp.getResult() <= 0 || rsp.getNotice_list() == null) {
                    return;
                }
                NoticeDbManager manager = NoticeDbManager.instance();
                for (NoticeData notice : rsp.getNotice_list()) {
                    manager.updateNotice(notice);
                }
                // The finishing check keeps this screen from starting from an activity that is
                // closing by the time the response arrives.
                if (manager.getUnreadNoticeNum() > 0 && !activity.isFinishing()) {
                    activity.startActivity(new Intent(activity, NoticePopupActivity.class));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_popup);
        getIntent();
        initData();
        initView();

    }

    private void initView() {
        viewPager = (ViewPager)findViewById(R.id.vp_web);
        viewPager.setOffscreenPageLimit(MAX_NOTICE_NUM);

        ImageView iv_notice_close =(ImageView)findViewById(R.id.iv_notice_close);
        iv_notice_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Replaces the default exit animation with a slide-up.
                overridePendingTransition(0,R.anim.push_up_out);
            }
        });
        pagerAdapter = new MyAdapter();
        viewPager.setAdapter(pagerAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        indicator.setFillColor(getResources().getColor(R.color.titlebg));
        indicator.setPageColor(Color.GRAY);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.i("Beny","onPageScrolled position is "+i);
            }

            @Override
            public void onPageSelected(int i) {
                Log.i("Beny","onPageSelected position is "+i);
                //显示滑到的那个，同时设置为already read
                NoticeDbManager mNoticeDbManager = NoticeDbManager.instance();

                // Positions map straight onto mNoticeList because getCount never exceeds its size.
                NoticeData noticeData = mNoticeList.get(i);
                noticeData.setFlag(1);
                mNoticeDbManager.updateNotice(noticeData);

                // The remaining unread count is only logged.
                int unreadNoticeNum = mNoticeDbManager.getUnreadNoticeNum();
                Log.i("Beny",String.valueOf(unreadNoticeNum));

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.i("Beny","onPageScrollStateChanged");
            }
        });


    }

    private void initData() {
        mNoticeList = new ArrayList<>();
        List<NoticeData> noticeList = NoticeDbManager.instance().getmNoticeList();
        for(NoticeData notice:noticeList){
            // Keeps the store's order and takes only flag 0 notices; for flags 1, 0, 0, 1, 0 the
            // list gets three entries.
            if (notice.getFlag() ==0){
                mNoticeList.add(notice);
                // The first page is on screen when the pager opens, and ViewPager does not call
                // onPageSelected for that initial page, so it is marked read here instead.
                if (mNoticeList.size()==1){//第一个要更改状态
                    notice.setFlag(1);
                    NoticeDbManager.instance().updateNotice(notice);
                }
            }
        }
    }


    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            int size = mNoticeList.size();
            // Seven unread notices give five pages; the other two stay flag 0 in the store for a
            // later popup.
            return size > MAX_NOTICE_NUM ? MAX_NOTICE_NUM : size;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so an identity check is the
            // whole test.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page builds its own WebView with JavaScript on and a single-column layout. It
            // loads links in place and shows the progress dialog during each load.
            WebView webView  = new WebView(NoticePopupActivity.this);
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            if(Build.VERSION.SDK_INT >= 19) {

                // use software rendering
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            //单列布局显示
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    showProgressDialog();
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    hideProgressDialog();
                }
            });
            webView.loadUrl(mNoticeList.get(position).getUrl());
            container.addView(webView);
            return webView;
        }
    }
}
