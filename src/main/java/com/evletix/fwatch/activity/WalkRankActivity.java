/*
 * Shows the step ranking for a watch user: one WalkProxy request fills a list, the user's own row
 * and a top-three header. A single click handler serves both the title bar's share button and the
 * buttons of a full-screen share popup. Each share choice closes the popup, captures the window
 * below the status bar, and passes it with fixed text to UMeng's ShareAction for the chosen
 * platform. The popup is rebuilt each time it opens, and the field holding it is cleared when it
 * is dismissed. UMShareAPI is released in onDestroy.
 */
package com.evletix.fwatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.evletix.fwatch.adapter.WalkRankAdapter;
import com.evletix.fwatch.data.api.GetWalkRankRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.WalkProxy;
import com.evletix.fwatch.utils.EvleTixUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.util.Calendar;
import java.util.TimeZone;

public class WalkRankActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView lvWalkRank;

    private View no1, no2, no3;
    private int mWatchUserid;

    private WalkRankAdapter mAdapter;
    /**
     * Current share popup, or null once hideWalkShareDialog has dismissed it.
     */
    private PopupWindow walkShareDialog ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_walk_rank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mWatchUserid = intent.getIntExtra("watch_userId", 0);
        }

        initView();
        initData();
    }

    private void initView() {
        // The right-hand title button carries R.id.btn_text, the id onClick matches to open the
        // share popup.
        TextView share = (TextView) setTitleBar(R.string.rank).addRightView(R.layout.layout_btn_text).findViewById(R.id.btn_text);
        share.setText(R.string.share);
        share.setOnClickListener(this);

        no1 = findViewById(R.id.no1);

        no2 = findViewById(R.id.no2);

        no3 = findViewById(R.id.no3);

        lvWalkRank = (RecyclerView) findViewById(R.id.recycler_view);
        // 设置RecyclerView 布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(WalkRankActivity.this);
        lvWalkRank.setLayoutManager(layoutManager);



    }
    private void initData() {

        // Results are applied only on a positive result code; otherwise the server's message, or a
        // generic failure text, is toasted.
        WalkProxy.getWalkRank(mWatchUserid, new BaseCallBack<GetWalkRankRsp>(GetWalkRankRsp.class) {

            @Override
            public void onSuccess(Response<GetWalkRankRsp> response) {
                GetWalkRankRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0) {
                    if (rsp.getRanking_list() != null && rsp.getRanking_list().size() > 0) {
                        mAdapter = new WalkRankAdapter(rsp.getRanking_list());

                        lvWalkRank.setAdapter(mAdapter);
                        // With fewer than four entries, every entry fits in the top-three header,
                        // so the list is hidden and the no-rank view is shown instead; with three
                        // entries, only the header shows them.
                        if(rsp.getRanking_list().size()<4){
                            lvWalkRank.setVisibility(View.GONE);
                            findViewById(R.id.no_rank).setVisibility(View.VISIBLE);
                        }
                    }
                    // The header is filled only when the user's own ranking is present; a response
                    // with a list but no own entry leaves the header as laid out.
                    if (rsp.getMy_ranking() != null) {
                        showMyRanking(rsp.getMy_ranking());
                        showChampionRank(rsp);
                    }
                } else {
                    if (rsp != null && !ZmStringUtil.isEmpty(rsp.getErrMsg())) {
                        showToast(rsp.getErrMsg());
                    } else {
                        showToast(R.string.get_data_fail);
                    }
                }
            }
        });

    }

    private void showMyRanking(GetWalkRankRsp.Ranking myRanking) {

        // Stops before any view or Glide work when EvleTixUtil.isDestroy reports this activity.
        if (EvleTixUtil.isDestroy(this)) {
            return;
        }

        TextView tvNumber = (TextView) findViewById(R.id.tv_number);
        ImageView imgHead = (ImageView) findViewById(R.id.head);
        TextView tvName = (TextView) findViewById(R.id.name);
        TextView tvStep = (TextView) findViewById(R.id.step);

        // Serial numbers above 99 show the no-rank text: 100 shows the string, while 99 shows
        // "99".
        if (myRanking.getSerial_no() > 99) {
            tvNumber.setText(R.string.no_rank);
        } else {
            tvNumber.setText("" + myRanking.getSerial_no());
        }

        tvName.setText(myRanking.getNickname());
        tvStep.setText("" + myRanking.getStep());
        Glide.with(this).load(myRanking.getHeader_url()).placeholder(R.drawable.default_watch_head).error(R.drawable.default_watch_head).into(imgHead);

    }

    private void showChampionRank(GetWalkRankRsp rsp) {

        if (EvleTixUtil.isDestroy(this)) {
            return;
        }

        // A null or empty list hides the whole header.
        if (rsp.getRanking_list() == null || rsp.getRanking_list().size() == 0) {

            findViewById(R.id.headview).setVisibility(View.GONE);
            return;
        }

        findViewById(R.id.headview).setVisibility(View.VISIBLE);

        // Only positions 0 to 2 have views; for later entries all three references stay null, and
        // the null checks skip them.
        for (int i = 0; i < rsp.getRanking_list().size(); i++) {
            GetWalkRankRsp.Ranking ranking = rsp.getRanking_list().get(i);
            ImageView imgHead = null;
            TextView tvName = null, tvStep = null;

            if (i == 0) {
                imgHead = (ImageView) findViewById(R.id.head1);
                tvName = (TextView) findViewById(R.id.name1);
                tvStep = (TextView) findViewById(R.id.step1);
            } else if (i == 1) {
                imgHead = (ImageView) findViewById(R.id.head2);
                tvName = (TextView) findViewById(R.id.name2);
                tvStep = (TextView) findViewById(R.id.step2);
            } else if (i == 2) {
                imgHead = (ImageView) findViewById(R.id.head3);
                tvName = (TextView) findViewById(R.id.name3);
                tvStep = (TextView) findViewById(R.id.step3);
            }
            if (imgHead != null) {
                Glide.with(this).load(ranking.getHeader_url()).placeholder(R.drawable.default_watch_head).error(R.drawable.default_watch_head).into(imgHead);
            }
            if (tvName != null) {
                tvName.setText(ranking.getNickname());
            }
            if (tvStep != null) {
                tvStep.setText("" + ranking.getStep());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The title bar's share button opens the share popup; the other ids belong to the popup,
        // and initWalkShareDialog registers this activity as their listener.
        switch (view.getId()) {
            case R.id.share_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.share_qzone:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_wx:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_wxzone:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_cancel:
                hideWalkShareDialog();
                break;
            case R.id.btn_text:
                showWalkShareDialog();
                break;
            default:
                break;
        }
    }
    private void share(final SHARE_MEDIA channel) {
        hideWalkShareDialog();

        // The popup is dismissed before this capture, which is taken from this activity's decor
        // view.
        UMImage image = new UMImage(WalkRankActivity.this,shotActivityNoBar(WalkRankActivity.this));

        ShareContent content = new ShareContent();
        content.mText = "hello";
        content.mMedia = image;

        // The text and image are set on the ShareContent and again through withText and withMedia.
        new ShareAction(WalkRankActivity.this).setShareContent(content).setPlatform(channel).withText(content.mText).withMedia(image).share();

    }
    public Bitmap shotActivityNoBar(Activity activity) {

        /* 获取windows中最顶层的view */

        View view = activity.getWindow().getDecorView();
        view.buildDrawingCache();

        /* 获取状态栏高度 */

        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is taken as the status bar height, and the crop starts at
        // that row.
        int statusBarHeights = rect.top;
        Display display = activity.getWindowManager().getDefaultDisplay();

        /* 获取屏幕长和高 */
        int widths = display.getWidth();
        int heights = display.getHeight();

        /* 去掉状态栏截图 */
        view.setDrawingCacheEnabled(true);

        // Copies the region below the status bar at full display width: on a 1920-pixel-high
        // display with a 72-pixel bar, the bitmap is 1848 pixels high.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeights, widths, heights - statusBarHeights);
        view.destroyDrawingCache();
        return bitmap;
    }
    private void showWalkShareDialog() {

        if (isFinishing()) {
            return;
        }

        // The popup is always rebuilt here, so each opening gets a fresh view with its listeners
        // attached.
        initWalkShareDialog();

        if(walkShareDialog != null && !walkShareDialog.isShowing()) {
            // Shown centered over the activity's decor view, only when the new popup is not
            // already showing.
            walkShareDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            walkShareDialog.setFocusable(true);
        }
    }

    private void initWalkShareDialog() {
        // An existing popup is dismissed first; hideWalkShareDialog only acts on it when it is
        // showing.
        if(walkShareDialog != null) {
            hideWalkShareDialog();
        }

        View contentView = getLayoutInflater().inflate(R.layout.dialog_walk_share, null);

        // Full-screen and focusable, so the popup covers the activity and takes touches and key
        // events.
        walkShareDialog = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        walkShareDialog.setOutsideTouchable(false);
        contentView.setFocusableInTouchMode(true);

        contentView.findViewById(R.id.share).setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.share_qq).setOnClickListener(this);
        contentView.findViewById(R.id.share_qzone).setOnClickListener(this);
        contentView.findViewById(R.id.share_wx).setOnClickListener(this);
        contentView.findViewById(R.id.share_wxzone).setOnClickListener(this);

        contentView.findViewById(R.id.share_cancel).setOnClickListener(this);

        // Tapping the popup's own background closes it; taps on the share buttons go to this
        // activity's onClick instead.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWalkShareDialog();
            }
        });
    }

    private void hideWalkShareDialog() {
        // Does nothing when no popup is showing; clearing the field after dismissing lets
        // showWalkShareDialog create a new one.
        if (walkShareDialog != null && walkShareDialog.isShowing()) {
            walkShareDialog.setFocusable(false);
            walkShareDialog.dismiss();
            walkShareDialog = null;
        }
    }
    private String getDate() {
        final Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Calendar months start at 0, hence the + 1. The result is MM-dd in GMT+8; for example,
        // March 5 becomes "03-05".
        int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        // 获取当前月的第几天
        String day = "";
        if (mDay < 10) {
            day = "0" + mDay;
        } else {
            day = Integer.toString(mDay);
        }
        if (mMonth < 10) {
            return "0" + mMonth + "-" + day;
        } else {
            return mMonth + "-" + day;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMeng share resources held for this activity after the framework's own
        // teardown.
        UMShareAPI.get(this).release();
    }
}
