package com.evletix.fwatch.activity;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.adapter.WatchChangeAdapter;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.user.WatchManager;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * 功能描述:监护关系基类
 */
public class WatchChangeBaseActivity extends BaseActivity {


    protected ArrayList<WatchInfoRsp> mWatchList; //查询关联手表的信息
    protected WatchChangeAdapter mAdapter;
    protected RecyclerView mRecyclerView;

    //弹窗相关
    private View mPopupView;
    protected PopupWindow mDialog;
    private TextView body;
    private TextView body2;
    private TextView title;
    private ImageView load;
    private View linear;
    private TextView ok; //弹窗确定按钮
    private View cancel; //弹窗取消按钮

    protected int mWatchUserId;


    /**
     * Nothing is shown once the activity is finishing. Any open dialog is replaced by a freshly
     * built one, and any exception while building or showing it is caught.
     */
    protected void showDialog(int from, int to) {
        if (isFinishing()) {
            return;
        }
        try {
            hideDialig();
            initDialog(from, to);
            if (!mDialog.isShowing()) {
                mDialog.setAnimationStyle(R.style.dialog_anim);
                mDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                mDialog.setFocusable(true);
            }
        } catch (Exception e) {
            Log.e("WatchChangeBaseActivity", "showDialog failed, from=" + from + " to=" + to, e);
        }
    }

    /**
     * The name for "from" comes from mWatchList. The watch for "to" comes from WatchManager.
     */
    protected void initDialog(final int from, final int to) {

        LayoutInflater inflater = LayoutInflater.from(this);
        mPopupView = inflater.inflate(R.layout.dialog_watch_change, null);
        mDialog = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);

        mPopupView.setFocusable(true); // 这个很重要
        mDialog.setOutsideTouchable(false);
        mDialog.setFocusable(false);
        body = (TextView) mPopupView.findViewById(R.id.tv_main);
        String fromName = null;
        // If several entries share the id, the last one wins.
        for (WatchInfoRsp info : mWatchList) {
            if (info.getUserId().equals(from)) {
                fromName = info.getName();
            }
        }
        WatchInfoRsp watch = WatchManager.instance().getWatch(to);
        SpannableStringBuilder style = new SpannableStringBuilder(
                getResources().getString(R.string.watch_change_main, fromName, from, watch.getName(), to));
        // The span offsets assume the fixed text layout of watch_change_main. For example,
        // fromName "Tom" and from 12345 give a first span of 3 to 13, and the second span starts
        // at 19.
        style.setSpan(new ForegroundColorSpan(0xFFFF352E), 3, 5 + fromName.length() + Integer.toString(from).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(0xFFFF0017), 11 + fromName.length() + Integer.toString(from).length(),
                11 + fromName.length() + Integer.toString(from).length() + watch.getName().length() + 2
                        + Integer.toString(to).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        body.setText(style);

        body2 = (TextView) mPopupView.findViewById(R.id.tv_second);
        body2.setVisibility(View.VISIBLE);
        ok = (TextView) mPopupView.findViewById(R.id.btn_top);
        load = (ImageView) mPopupView.findViewById(R.id.loading);
        linear = mPopupView.findViewById(R.id.linear);
        title = (TextView) mPopupView.findViewById(R.id.tv_title);
        // The tag drives the OK button: 0 is the first prompt, 1 is the final confirmation, and 2
        // means a result is shown and OK closes the dialog.
        ok.setTag(0);

        cancel = mPopupView.findViewById(R.id.btn_bottom);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch ((int) ok.getTag()) {
                    case 0:
                        // The first click only switches to the stronger second warning.
                        ok.setText(R.string.confirm);
                        ok.setTag(1);
                        body2.setVisibility(View.GONE);
                        body.setText("您的这次操作会将新手表的全部信息抹除，请您再次确认！");
                        body.setTextColor(getResources().getColor(R.color.text_red));
                        break;
                    case 1:
                        linear.setVisibility(View.GONE);
                        load.setVisibility(View.VISIBLE);
                        Glide.with(WatchChangeBaseActivity.this).asGif().load(R.drawable.gif_watch_change)
                                .into(load);
                        moveUser(from, to);
                        // The back key is consumed while the move request runs; onFinish replaces
                        // this listener.
                        mPopupView.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果是返回键
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                        break;
                    case 2:
                        hideDialig();
                        break;
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialig();
            }
        });
    }

    protected void hideDialig() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.setFocusable(false);
            mDialog.dismiss();
        }
    }

    /**
     * A result greater than 0 counts as success. Any other result closes the dialog and shows the
     * server message. A null body leaves the dialog as it is.
     */
    protected void moveUser(int from, int to) {
        DevManageProxy.moveUser(from, to, new BaseCallBack<BaseRsp>(BaseRsp.class) {

            @Override
            public void onSuccess(Response<BaseRsp> response) {
                BaseRsp rsp = response.body();
                if (rsp != null) {
                    if (rsp.getResult() > 0) {
                        showSuccessDialog();
                    } else {
                        hideDialig();
                        showToast(rsp.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(Response<BaseRsp> response) {
                super.onError(response);
                showErrorDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Back is released once the request ends, whatever the outcome.
                if (mPopupView != null)
                    mPopupView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            return false;
                        }
                    });
            }
        });
    }

    private void showErrorDialog() {
        load.setVisibility(View.GONE);
        linear.setVisibility(View.VISIBLE);
        body2.setVisibility(View.GONE);
        body.setText("数据同步失败，请稍候重试");
        body.setTextColor(getResources().getColor(R.color.textcolor));
        cancel.setVisibility(View.GONE);
        title.setText("换表失败");
        // Tag 2 makes the OK button close the dialog.
        ok.setTag(2);
    }

    private void showSuccessDialog() {
        load.setVisibility(View.GONE);
        linear.setVisibility(View.VISIBLE);
        body2.setVisibility(View.GONE);
        body.setText("旧手表数据已经迁移到新手表账户上，请重启新手表同步数据");
        body.setTextColor(getResources().getColor(R.color.textcolor));
        cancel.setVisibility(View.GONE);
        title.setText("换表成功");
        // Tag 2 makes the OK button close the dialog.
        ok.setTag(2);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely while the dialog is showing.
        if (mDialog != null && mDialog.isShowing()) {


        } else {
            super.onBackPressed();
        }
    }
}
