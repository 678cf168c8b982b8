/*
 * Serves as a shared base screen for other screens to extend. onCreate can install a layout with a
 * custom title bar, then sets the status bar colour and registers the screen with AppManager;
 * onResume re-checks the login seed, clears the launcher badge and asks the command socket service
 * to check its connection. Most of the class is show/hide pairs for modal popups and dialogs, held
 * in fields so later calls can replace or hide them and onDestroy can dismiss them. The relogin
 * popup shares the dialog field with the generic confirm dialog and sets reloginIsShowing, which
 * also blocks the tip popup. Permission helpers, a camera launcher that resumes after a grant and
 * a single-slot result callback around startActivityForResult complete it.
 */
package com.evletix.fwatch.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.hjq.toast.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.umeng.message.PushAgent;
import com.evletix.fwatch.receiver.ReLoginReceiver;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.AppManager;
import com.evletix.fwatch.utils.Global;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.CustomProgressDialog;
import com.evletix.fwatch.view.TitleBar;
import com.evletix.player.activity.ActivityMgr;
import com.evletix.player.service.MusicService;
import com.elnolin.forwatch.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Implements BundleAction through getBundle, which hands subclasses the launching intent's extras.
 * Subclasses choose a layout by overriding getLayoutId and can react to the title bar back button
 * by overriding onBack.
 */
public class BaseActivity extends FragmentActivity implements
        BundleAction
{
    /**
     * Request codes for onActivityResult and permission callbacks. REQURST_CODE_BYNAME is the
     * permission code for the camera request, and REQUEST_CODE_TAKEPHOTO is the result code of the
     * capture intent started by startTakePhotoActivity.
     */
    public static final int REQUEST_CODE_ALBUM = 0;
    public static final int REQUEST_CODE_SYSTEM_CROP = 1;
    public static final int REQUEST_CODE_ALTER_NICKNAME = 2;
    public static final int REQURST_CODE_BYNAME = 3;
    public static final int REQUEST_CODE_TAKEPHOTO = 4;
    public static final int REQUEST_CODE_WATCH_SET_INPUT=5;

    /**
     * Picture-source chooser built by showSelectDialog; a later call overwrites this reference
     * without dismissing the earlier dialog.
     */
    private Dialog selectDialog;

    /** 网络加载进度对话框 */
    private CustomProgressDialog mProgressDialog;
    /** Activity 请求码 */
    private int mActivityRequestCode;
    /**
     * Stays null when getLayoutId returns 0 or less, so the setTitleBar overloads then return
     * null.
     */
    protected TitleBar mTitleBar;
    /** Activity 返回结果回调对象 */
    private OnActivityCallback mActivityCallback;

    protected PopupWindow simpleDialog;
    protected PopupWindow simple2Dialog;

    /**
     * Shared by the relogin popup (initNetErrorDialog) and the generic confirm popup (initDialog),
     * so building either one replaces the other.
     */
    protected PopupWindow dialog;
    private PopupWindow tipDialog;
    /**
     * True from the moment the delayed relogin popup is shown until it is dismissed; it stops
     * showNetErrorDialog and showtipDialog from stacking popups over it.
     */
    private boolean reloginIsShowing=false;
    /**
     * Kept so initSimpleDialog can reuse the same inflated view and only rewrite its texts on
     * later calls.
     */
    private View simpleDialogView;
    private AlertDialog mAdvanceVideoDialog;
   private AlertDialog mSimpleAlertDialog;

    /**
     * Path of the last photo requested from the camera, set when a granted camera permission
     * restarts the capture in onRequestPermissionsResult.
     */
    public String localPath;
    /**
     * Runs on the main thread, and only message 0 is handled: showNetErrorDialog posts it one
     * second after building the relogin popup.
     */
    private Handler popupHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                // Closes every player screen and stops the music service before the relogin prompt
                // appears, so nothing keeps playing behind it.
                ActivityMgr.instance().finishAllActivity();
                Intent songservice=new Intent(BaseActivity.this,MusicService.class);
                stopService(songservice);
                // The popup is shown only if initNetErrorDialog left one that is not yet on
                // screen; the flag set next keeps further relogin and tip requests out until it is
                // dismissed.
                if (dialog!=null&&!dialog.isShowing()) {
                    try {
                        dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        dialog.setFocusable(true);
                        reloginIsShowing=true;
                    } catch (Exception e) {
                        //如果应用切换到后台，会出现WindowManager$BadTokenException在PopupWindow中，这里需要try catch一下
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A positive layout id turns on the custom title bar path; subclasses returning 0 set
        // their own content and get no title bar.
        int layoutId = getLayoutId();
        if (layoutId > 0)
        {
            // The window feature must be requested before setContentView, and the title layout can
            // only be attached with setFeatureInt after it, so these three calls must stay in this
            // order.
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(layoutId);
            getWindow().setFeatureInt(
                    Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);

            getWindow().setBackgroundDrawableResource(R.color.whitesmoke);
            // Wraps the custom title layout just attached, so it has to run after setFeatureInt.
            initTitleBar();
        }
        //状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.text_blue));
        AppManager.instance().addActivity(this);
        // The push agent starts only when the stored boolean under this key is true, defaulting to
        // false when the key has never been written.
        if(SharedPrefsUtils.getInstance(this).getBoolean("aggrement_yinsi", false))
            PushAgent.getInstance(this).onAppStart();

    }

    @Override
    protected void onResume() {
        //没有AES种子则无法请求服务器接口，重新登录
        if (ZmStringUtil.isEmpty(UserManager.instance().getAesSeed())) {
            String className = getClass().getName();
            AppManager.instance().AppAnrRelogin(className);
        }

        // Clears the launcher icon badge count each time any screen of the app comes to the front.
        ShortcutBadger.removeCount(this);
        // The command socket service may not exist yet, so it is checked for null before it is
        // asked to verify its connection.
        CmdSocketService service=UserManager.instance().getCmdSocketService2();
        if(service!=null){
            service.checkConnect();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public boolean isAppOnForeground() {
        // Scans the running processes for one whose name equals this package and whose importance
        // is IMPORTANCE_FOREGROUND; a null process list counts as background.
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    private void initTitleBar()
    {
        // The title bar starts hidden and only appears when a subclass calls one of the
        // setTitleBar overloads; its back button routes to onBack so subclasses can override that
        // behaviour.
        mTitleBar = new TitleBar(BaseActivity.this);
        mTitleBar.setBackListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onBack();
            }
        });
        mTitleBar.hide();
    }

    protected TitleBar setTitleBar(int titleResid)
    {
        if (mTitleBar != null)
        {
            // A resource id of 0 or less leaves the current title text untouched and only shows
            // the bar, which is how the no-argument overload works.
            if (titleResid > 0)
                mTitleBar.setTitleText(titleResid);
            mTitleBar.show();
        }
        return mTitleBar;
    }

    protected void setWhiteStyle() {
        if (mTitleBar != null) {
            mTitleBar.setWhiteStyle();
        }
    }

    protected TitleBar setTitleBar(String title)
    {
        if (mTitleBar != null)
        {
            mTitleBar.setTitleText(title);
            mTitleBar.show();
        }
        return mTitleBar;
    }

    protected TitleBar setTitleBar()
    {
        return setTitleBar(0);
    }

    protected int getLayoutId()
    {
        return 0;
    }

    /*
     * 进度对话框键事件监听
     */
    protected boolean onProgressDialogKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Hook for subclasses, consulted only by non-modal progress dialogs; returning true
        // consumes the key before the built-in back handling runs.
        return false;
    }

    @Override
    protected void onDestroy()
    {
        // hideProgressDialog does nothing once isFinishing is true, which is the usual state here,
        // so the check below dismisses the dialog directly.
        hideProgressDialog();
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
        // Drops a pending relogin message so the delayed popup cannot try to attach to this window
        // after it is gone.
        popupHandler.removeCallbacksAndMessages(null);
        hideDialog();
        hideAdvanceVideoDialog();
        hideSelectDialog();
        hideSimple2Dialog();
        hideSimpleDialog();
        hideTipDialog();
        hideVideoSimpleDialog();
        // Unregisters last, after every popup has been dismissed, so AppManager stops tracking
        // this screen only once its windows are closed.
        AppManager.instance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(102);
    }

    /**
     * 返回按钮被点击了
     */
    public void onBack()
    {
        // Default back action for the title bar; subclasses override this to intercept it.
        finish();
    }

    public void showSelectDialog(View.OnClickListener onClickListener) {
        showSelectDialog(R.layout.dialog_picture_select, onClickListener);
    }

    public void showSelectDialog(int layoutId, View.OnClickListener onClickListener) {
        // The layout must contain tv_image_detail, tv_photo and tv_picture; all three get the same
        // listener, so the caller tells them apart by view id.
        View selectDialogView = getLayoutInflater().inflate(layoutId, null);
        selectDialogView.findViewById(R.id.tv_image_detail).setOnClickListener(onClickListener);
        selectDialogView.findViewById(R.id.tv_photo).setOnClickListener(onClickListener);
        selectDialogView.findViewById(R.id.tv_picture).setOnClickListener(onClickListener);
        selectDialog = new AlertDialog.Builder(this).create();
        // Content is set after show because an AlertDialog builds its own layout when first shown,
        // which would replace anything set earlier.
        selectDialog.show();
        selectDialog.setContentView(selectDialogView);
    }

    public void hideSelectDialog() {
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismiss();
        }
    }

    /**
     * 初始化对话框
     *
     * @param isModel true不允许点击
     */
    public void initProgressDialog(final boolean isModel)
    {
        // isModel is captured by the key listener below when the dialog is created, so later
        // showProgressDialog calls with a different isModel change only touch-outside behaviour,
        // not key handling.
        mProgressDialog = CustomProgressDialog.createDialog(this);
        if (isModel)
        {
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setOnKeyListener(new OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // A modal dialog passes every key on to the default dialog handling, so with
                // setCancelable(true) the back key still cancels it through the platform.
                if (isModel)
                    return false;
                else
                {
                    if (onProgressDialogKey(dialog, keyCode, event))
                        return true;
                    // Non-modal dialogs dismiss themselves on back and consume the key, so back
                    // does not fall through to the screen.
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        dialog.dismiss();
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            }
        });
    }

    @Override
    public Resources getResources()
    {
        // Every call builds a default Configuration and applies it to the shared resources, so
        // values such as font scale are forced back to their defaults and the system font size
        // setting does not change the app's text.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    protected void hideSoftKeyboard()
    {
        // Needs a focused view for its window token; with nothing focused there is no keyboard to
        // hide.
        View view = getCurrentFocus();
        if (view != null)
        {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (manager != null && manager.isActive(view))
            {
                manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 显示进度对话框
     */
    public void showProgressDialog()
    {
        // Non-modal shortcut: back dismisses the dialog and touching outside cancels it.
        showProgressDialog(false);
    }

    /**
     * 显示进度对话框
     *
     * @param isModel true不允许点击
     */
    public void showProgressDialog(boolean isModel)
    {
        if (isFinishing())
        {
            return;
        }

        // The dialog is created lazily on first use and then reused, so its key behaviour follows
        // the isModel of that first call.
        if (mProgressDialog == null && !isFinishing())
        {
            initProgressDialog(isModel);
        }
        if (mProgressDialog != null)
        {
            mProgressDialog.setCancelable(true);
            // For example, isModel true gives setCanceledOnTouchOutside(false), so only the back
            // key can close it.
            mProgressDialog.setCanceledOnTouchOutside(!isModel);
            if(mProgressDialog != null && !mProgressDialog.isShowing()){
                // Clears any message left from a call to the three-argument overload so this
                // overload always shows a bare spinner.
                mProgressDialog.hideMessage();
                mProgressDialog.show();
            }
        }
    }

    /**
     * 显示进度对话框
     *
     * @param isModel true不允许点击
     * @param msg 提示文字
     * @param cancelable 是否可取消
     */
    public void showProgressDialog(boolean isModel, String msg, boolean cancelable)
    {
        if (isFinishing())
        {
            return;
        }

        if (mProgressDialog == null && !isFinishing())
        {
            initProgressDialog(isModel);
        }
        if (mProgressDialog != null)
        {
            // Unlike the other overloads, cancelable decides whether back or outside touches can
            // cancel at all; false keeps the dialog up until hideProgressDialog.
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setCanceledOnTouchOutside(!isModel);
            // If the dialog is already showing, the new message is not applied, so a second call
            // cannot change the visible text.
            if(mProgressDialog != null && !mProgressDialog.isShowing()){
                mProgressDialog.setMessage(msg);
                mProgressDialog.show();
            }
        }
    }

    /* 隐藏进度对话框 */
    public void hideProgressDialog()
    {
        // Skipped while finishing; onDestroy dismisses the dialog itself for that case.
        if (!isFinishing())
        {
            if (mProgressDialog != null && mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }
        }
    }

    public void showToast(int resId)
    {
        // Toasts are dropped once the screen is finishing, so late network callbacks cannot pop
        // messages after it closes.
        if (isFinishing())
        {
            return;
        }
        ToastUtils.show(resId);
    }

    public void showToast(String text)
    {
        if (isFinishing()) {
            return;
        }
        ToastUtils.show(text);
    }


    public void showVideoSimpleDialog(String title, String content, String sureText, final boolean showCancel, final boolean disiableClose, final View.OnClickListener sureListener) {
        // Any earlier dialog of this kind is dismissed and cleared first, so at most one is kept
        // in mSimpleAlertDialog.
        hideVideoSimpleDialog();
        mSimpleAlertDialog = new AlertDialog.Builder(this).create();
        mSimpleAlertDialog.show();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.simple_video_dialog, null);
        TextView titleText = dialogView.findViewById(R.id.tv_title);
        TextView contentText = dialogView.findViewById(R.id.tv_content);
        TextView cancelText = dialogView.findViewById(R.id.tv_cancel);
        ImageView closeImage = dialogView.findViewById(R.id.iv_close);
        View divider = dialogView.findViewById(R.id.divider);
        TextView sureText1 = dialogView.findViewById(R.id.tv_ok);
        titleText.setText(title);
        contentText.setText(content);
        sureText1.setText(sureText);
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVideoSimpleDialog();
            }
        });
        sureText1.setOnClickListener(sureListener);
        // Cancel and its divider are hidden together so the sure button is not left with a stray
        // separator.
        if (!showCancel) {
            cancelText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            cancelText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        Window window = mSimpleAlertDialog.getWindow();
        if (window != null) {
            window.setContentView(dialogView);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // When disiableClose is true the close icon stays visible and closes the dialog, and
            // outside touches are ignored; when false the icon is hidden and an outside touch
            // dismisses it.
            if (disiableClose) {
                closeImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideVideoSimpleDialog();
                    }
                });
                mSimpleAlertDialog.setCanceledOnTouchOutside(false);
            } else {
                closeImage.setVisibility(View.GONE);
                mSimpleAlertDialog.setCanceledOnTouchOutside(true);
            }
        }
    }

    public void hideVideoSimpleDialog() {
        // The field is cleared only when the dialog was showing; a dialog already dismissed some
        // other way keeps its reference until the next show replaces it.
        if(mSimpleAlertDialog!=null&&mSimpleAlertDialog.isShowing()){
            mSimpleAlertDialog.dismiss();
            mSimpleAlertDialog=null;
        }
    }

    public void showAdvanceVideoDialog(String title, String subtitle, String content, String tips, String leftBtnText, String rightBtnText, final boolean showClose, CompoundButton.OnCheckedChangeListener listener, View.OnClickListener leftBtnClickListener, View.OnClickListener rightBtnClickListener) {
        hideAdvanceVideoDialog();
        mAdvanceVideoDialog = new AlertDialog.Builder(this).create();
        mAdvanceVideoDialog.show();
        Window window = mAdvanceVideoDialog.getWindow();
        if (window != null) {
            // The layout is installed on the window after show for the same reason as in
            // showSelectDialog; all lookups below go through the window.
            window.setContentView(R.layout.advance_video_dialog);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView titleTv = window.findViewById(R.id.tv_title);
            TextView subTitleTv = window.findViewById(R.id.tv_subtitle);
            TextView contentTv = window.findViewById(R.id.tv_content);
            CheckBox checkBox = window.findViewById(R.id.check_not_tips);
            TextView tipsTv = window.findViewById(R.id.tv_tips);
            TextView leftBtnTv = window.findViewById(R.id.tv_btn_left);
            TextView rightBtnTv = window.findViewById(R.id.tv_btn_right);
            ImageView closeImg = window.findViewById(R.id.iv_close);
            View divider=window.findViewById(R.id.divider);
            // With showClose true the close icon is the way out and outside touches are ignored;
            // with false the icon is hidden and tapping outside dismisses the dialog.
            if (showClose) {
                closeImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideAdvanceVideoDialog();
                    }
                });
                mAdvanceVideoDialog.setCanceledOnTouchOutside(false);
            } else {
                closeImg.setVisibility(View.GONE);
                mAdvanceVideoDialog.setCanceledOnTouchOutside(true);
            }
            titleTv.setText(title);
            if (ZmStringUtil.isEmpty(subtitle)) {
                subTitleTv.setVisibility(View.GONE);
            } else {
                subTitleTv.setText(subtitle);
            }
            contentTv.setText(content);
            if (ZmStringUtil.isEmpty(tips)) {
                tipsTv.setVisibility(View.GONE);
            } else {
                tipsTv.setText(tips);
            }
            // The "do not show again" check box appears only when a change listener is supplied.
            if (listener != null) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnCheckedChangeListener(listener);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // An empty text for either button hides that button and the shared divider, so passing
            // only a right text gives a single full-width button.
            if (ZmStringUtil.isEmpty(leftBtnText)) {
                leftBtnTv.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                leftBtnTv.setText(leftBtnText);
                leftBtnTv.setOnClickListener(leftBtnClickListener);
            }
            if (ZmStringUtil.isEmpty(rightBtnText)) {
                rightBtnTv.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                rightBtnTv.setText(rightBtnText);
                rightBtnTv.setOnClickListener(rightBtnClickListener);
            }
        }
    }

    public void hideAdvanceVideoDialog() {
        if (mAdvanceVideoDialog != null && mAdvanceVideoDialog.isShowing()) {
            mAdvanceVideoDialog.dismiss();
            mAdvanceVideoDialog = null;
        }
    }

    public void initNetErrorDialog(int msgId)
    {
        // Replaces whatever confirm or relogin popup is held in the shared dialog field.
        if (dialog != null) {
            hideDialog();
        }

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_back, null);
        dialog = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        dialog.setOutsideTouchable(false);
        dialogView.setFocusableInTouchMode(true);
        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_dialog);
        // Takes a string resource id, unlike initDialog which takes the message text.
        tvMsg.setText(msgId);
        dialogView.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        // Resets the guard however the popup goes away, so a later showNetErrorDialog can show it
        // again.
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                reloginIsShowing=false;
            }
        });

        // OK is the only button; it closes the popup and triggers the relogin broadcast path with
        // true.
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                hideDialog();
                ReLoginReceiver.relogin(true);
            }

        });
    }

    /**
     * The try block swallows any exception, leaving the popup unshown; the Chinese comment below
     * names the case when the app is in the background.
     */
    public void showDialog(View.OnClickListener listener, String msg) {
        if (isFinishing()) {
            return;
        }
        try {
            initDialog(listener, msg);
            if (dialog != null && !dialog.isShowing()) {
                // showAtLocation anchors to the decor view, which must already be attached to a
                // window.
                dialog.setAnimationStyle(R.style.dialog_anim);
                dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                dialog.setFocusable(true);
            }
        } catch (Exception e) {
            //如果应用切换到后台，会出现WindowManager$BadTokenException在PopupWindow中，这里需要try catch一下
        }

    }

    public void initDialog(final android.view.View.OnClickListener listener,
                           String msg)
    {

        if (dialog != null)
            hideDialog();

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_back, null);
        // A full-screen focusable PopupWindow, so the dimmed layout covers the screen and takes
        // input while it is up.
        dialog = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        dialog.setOutsideTouchable(false);
        dialogView.setFocusableInTouchMode(true);
        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_dialog);
        tvMsg.setText(msg);
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                hideDialog();
            }
        });

        // The caller's listener runs on OK and must close the popup itself if needed; cancel
        // always just hides it.
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(listener);
    }

    //延迟显示重新登录对话框
    public void showNetErrorDialog(int msgid)
    {
        // Two guards avoid duplicate prompts: nothing happens while finishing or while a relogin
        // popup is already shown.
        if (!isFinishing() && !reloginIsShowing)
        {
            initNetErrorDialog(msgid);
            if(dialog!=null&&!dialog.isShowing()) {
                // The popup is shown one second later by popupHandler, which also closes player
                // screens first; onDestroy removes this message if the screen dies before then.
                popupHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }


    public void showtipDialog(String msg,android.view.View.OnClickListener  listener) throws Exception {
        // Tip popups are dropped while the relogin popup is up so they cannot cover it.
        if(isFinishing()||reloginIsShowing)
            return;
        initTipDialog(msg, listener);
        if(tipDialog!=null&&!tipDialog.isShowing()){
            tipDialog.setAnimationStyle(R.style.dialog_anim);
            tipDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            tipDialog.setFocusable(true);

        }
    }

    public void initTipDialog(final String msg,final View.OnClickListener listener){
        // Replaces the previous tip popup; hideTipDialog only acts if that one was still showing.
        if(tipDialog!=null)
            hideTipDialog();
        View dialogView=getLayoutInflater().inflate(R.layout.dialog_tip, null);
        tipDialog=new PopupWindow(dialogView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
        tipDialog.setOutsideTouchable(false);
        dialogView.setFocusableInTouchMode(true);
        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_dialog);
        tvMsg.setText(msg);
        // Only the OK button is used, with the caller's listener, which must close the popup
        // itself if needed.
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(listener);
        dialogView.findViewById(R.id.btn_cancel).setVisibility(View.GONE);


    }

    public void hideTipDialog(){
        if(tipDialog!=null&&tipDialog.isShowing())
            try {
                tipDialog.setFocusable(false);
                tipDialog.dismiss();
                tipDialog = null;
            }catch(Exception ex){
                ex.printStackTrace();
            }
    }
    public void hideDialog()
    {
        // Clears the shared field and the relogin guard only when the popup was showing.
        if (dialog != null && dialog.isShowing())
        {
            dialog.setFocusable(false);
            dialog.dismiss();
            dialog=null;
            reloginIsShowing=false;
        }
    }



    /**
     * Builds a fresh popup each call; button labels are string resource ids, and a bottom id of 0
     * hides the bottom button.
     */
    public void initSimple2Dialog(String title,String main,String second,int btntopid,int btnbottomid ,View.OnClickListener listener_top,View.OnClickListener listener_bottom){
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_simple2, null);
        simple2Dialog = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        simple2Dialog.setOutsideTouchable(false);
        simple2Dialog.setFocusable(true);
        TextView tv_title=(TextView)contentView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_main=(TextView)contentView.findViewById(R.id.tv_main);
        tv_main.setText(main);
        TextView tv_second =(TextView)contentView.findViewById(R.id.tv_second);
        if(ZmStringUtil.isEmpty(second)){
            tv_second.setVisibility(View.GONE);
        }else{
            tv_second.setVisibility(View.VISIBLE);
            tv_second.setText(second);
        }
        TextView btn_top=(TextView)contentView.findViewById(R.id.btn_top);
        TextView btn_bottom=(TextView)contentView.findViewById(R.id.btn_bottom);
        btn_top.setText(btntopid);
        if(btnbottomid==0){
            btn_bottom.setVisibility(View.GONE);
        }else {
            btn_bottom.setText(btnbottomid);
        }
        btn_top.setOnClickListener(listener_top);
        // The bottom listener is set even when that button is hidden, where it can never fire.
        btn_bottom.setOnClickListener(listener_bottom);
    }

    public void showSimple2Dialog(int title_textid,int main_textid,String second,int btn_topid,int btn_bottomid,View.OnClickListener listener_top,View.OnClickListener listener_bottom){
        showSimple2Dialog(getString(title_textid),getString(main_textid),second,btn_topid,btn_bottomid,listener_top,listener_bottom);
    }

    /**
     * The previous instance is hidden first and a new one built, so each call shows the latest
     * texts.
     */
    public void showSimple2Dialog(String title,String main,String buttom,int btn_topid,int btn_bottomid,View.OnClickListener listener_top,View.OnClickListener listener_bottom){
        if (isFinishing()) {
            return;
        }
        try{
            hideSimple2Dialog();
            initSimple2Dialog(title,main,buttom,btn_topid ,btn_bottomid,listener_top,listener_bottom);
            // initSimple2Dialog assigns simple2Dialog before this check, so it is never null here.
            if(!simple2Dialog.isShowing()) {
                simple2Dialog.setAnimationStyle(R.style.dialog_anim);
                simple2Dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                simple2Dialog.setFocusable(true);
            }
        }catch (Exception e){
            //如果应用切换到后台，会出现WindowManager$BadTokenException在PopupWindow中，这里需要try catch一下
        }
    }

    public void hideSimple2Dialog(){
        // Dismisses without clearing the field, so the reference stays until showSimple2Dialog
        // builds a new one.
        if(simple2Dialog!=null&&simple2Dialog.isShowing()){
            simple2Dialog.setFocusable(false);
            simple2Dialog.dismiss();

        }
    }

    public void initSimpleDialog(String title,String main,String second){
        // The view and popup are built once and then reused; on reuse only title and main are
        // rewritten, while the second line keeps the text and visibility from the first build.
        if(simpleDialogView==null||simpleDialog==null) {
            simpleDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_sync_fail, null);
            simpleDialog = new PopupWindow(simpleDialogView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            simpleDialog.setOutsideTouchable(false);
            simpleDialog.setFocusable(true);
            TextView tv_title = (TextView) simpleDialogView.findViewById(R.id.tv_title);
            tv_title.setText(title);
            TextView tv_main = (TextView) simpleDialogView.findViewById(R.id.tv_main);
            tv_main.setText(main);
            TextView tv_second = (TextView) simpleDialogView.findViewById(R.id.tv_second);
            if (ZmStringUtil.isEmpty(second)) {
                tv_second.setVisibility(View.GONE);
            } else {
                tv_second.setVisibility(View.VISIBLE);
                tv_second.setText(second);
            }
            // OK only hides the popup, so this dialog gives the user information and takes no
            // action.
            simpleDialogView.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (simpleDialog != null && simpleDialog.isShowing()) {
                        hideSimpleDialog();
                    }
                }
            });
        }else
        {
            TextView tv_title=(TextView) simpleDialogView.findViewById(R.id.tv_title);
            tv_title.setText(title);
            TextView tv_main=(TextView) simpleDialogView.findViewById(R.id.tv_main);
            tv_main.setText(main);
        }
    }

    public void showSimpleDialog(String title,String main,String second){
        if(isFinishing()){
            return;
        }

        try {
            initSimpleDialog(title,main,second);
            // When the reused popup is still showing, the new texts are applied in place and it is
            // not shown again.
            if(!simpleDialog.isShowing()) {
                simpleDialog.setAnimationStyle(R.style.dialog_anim);
                simpleDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                simpleDialog.setFocusable(true);
            }
        }catch (Exception e){
            //如果应用切换到后台，会出现WindowManager$BadTokenException在PopupWindow中，这里需要try catch一下
        }
    }


    public void showSimpleDialog(int title,int main,String second){
        showSimpleDialog(getString(title),getString(main),second);
    }

    public void hideSimpleDialog(){
        // Dismisses without a showing check and keeps the references, which initSimpleDialog
        // relies on for reuse.
        if(simpleDialog!=null){
            simpleDialog.setFocusable(false);
            simpleDialog.dismiss();

        }
    }


    /**
     * 申请某一个权限
     * 注意：
     * 让Activity继承这个类，重写onRequestPermissionsResult接口
     *
     * @param permission  具体的权限
     * @param permissionType 具体某个权限的requestCode，用来区别回调的onRequestPermissionsResult对应具体某一个权限
     * @return 如果有权限直接返回true
     */
    public boolean requestPermission(String permission, int permissionType) {
        // Below Android M permissions are granted at install time, so the method reports success
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(this, permission);
            Log.d("PERMISSION", "permission="+ permission + ", permissionType=" + permissionType + ", checked=" + checkPermission);
            // When the permission is missing the request is started and false is returned; the
            // outcome arrives later in onRequestPermissionsResult under permissionType.
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, permissionType);
                return false;
            }
        }
        return true;
    }

    /**
     * 申请多个权限
     * @param permissions 多个具体的权限组
     * @param permissionType 具体某个权限的requestCode，用来区别回调的onRequestPermissionsResult对应具体权限组
     * @return 如果有权限直接返回true
     */
    public boolean requestPermission(String[] permissions, int permissionType) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Copied into an ArrayList because the fixed-size list from Arrays.asList cannot
            // remove entries through its iterator.
            List<String> permissionsAll = new ArrayList<>(Arrays.asList(permissions));
            for (Iterator<String> iterator = permissionsAll.iterator(); iterator.hasNext(); ) {
                String permission = iterator.next();
                int checkPermission = ContextCompat.checkSelfPermission(this, permission);
                Log.d("PERMISSION", "permission="+ permission + ", permissionType=" + permissionType + ", checked=" + checkPermission);
                if(checkPermission == PackageManager.PERMISSION_GRANTED) {
                    iterator.remove();
                }
            }
            // For example, asking for three permissions with two already granted requests only the
            // remaining one; an empty array or all granted returns true at once.
            if(permissionsAll.size() == 0) {
                return true;
            }
            ActivityCompat.requestPermissions(this, permissionsAll.toArray(new String[permissionsAll.size()]), permissionType);
            return false;
        }
        return true;
    }

    public String startTakePhotoActivity() {
        // Without camera permission the request is issued and null is returned;
        // onRequestPermissionsResult calls this method again once the user grants it.
        if (requestPermission(android.Manifest.permission.CAMERA, REQURST_CODE_BYNAME)){
            Intent captureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            File fileDir = new File(Global.PHOTO_DIR);
            // The photo directory is created on demand, since the camera app writes straight into
            // it.
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
            // The file name is the current time in the given pattern plus .jpg, placed directly
            // under Global.PHOTO_DIR.
            String localPath = Global.PHOTO_DIR + DateFormat.format("yyyyMMdd_hhmmss", Calendar
                    .getInstance(Locale.CHINA)) + ".jpg";
            File file = new File(localPath);
            Uri imageUri;
            // From Android N a plain file URI given to another app throws FileUriExposedException,
            // so a content URI from the app's FileProvider is used with read and write grants for
            // the camera app.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                imageUri = FileProvider.getUriForFile(BaseActivity.this,
                        getApplicationContext().getPackageName() + ".fileprovider", file);
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }else{
                imageUri = Uri.fromFile(file);
            }
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(captureIntent, REQUEST_CODE_TAKEPHOTO);
            // Returned so the caller can read the image from this path when REQUEST_CODE_TAKEPHOTO
            // comes back.
            return localPath;
        } else {
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Subclasses that override this must call super for REQURST_CODE_BYNAME, or the camera
        // never restarts after the grant.
        switch (requestCode) {
            case REQURST_CODE_BYNAME:
                // Only the first result is checked, which matches the single CAMERA permission
                // that startTakePhotoActivity requests.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    localPath = startTakePhotoActivity();
                    //打开相机（处理相机打开自己的逻辑）操作SD卡
                } else {
                    showToast(R.string.security_camera);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /*
     * 获取该Activity的Bundle
     */
    @Override
    public Bundle getBundle()
    {
        // Returns null when the screen was started without extras.
        return getIntent().getExtras();
    }

    /**
     * 启动Activity for Result
     *
     * @param clazz    Activity
     * @param callback 返回结果回调对象
     */
    public void startActivityForResult(Class<? extends Activity> clazz, OnActivityCallback callback)
    {
        // Options are passed as null; all the callback overloads end in the three-argument version
        // below.
        startActivityForResult(new Intent(this, clazz), null, callback);
    }

    /**
     * 启动Activity for Result
     *
     * @param intent   意图
     * @param callback 返回结果回调对象
     */
    public void startActivityForResult(Intent intent, OnActivityCallback callback)
    {
        startActivityForResult(intent, null, callback);
    }

    /**
     * 启动Activity for Result
     *
     * @param intent   意图
     * @param options  参数
     * @param callback 返回结果回调对象
     */
    public void startActivityForResult(Intent intent, Bundle options, OnActivityCallback callback)
    {
        // Only one callback can be pending: while one waits, later calls are ignored and no screen
        // is started.
        if (mActivityCallback == null)
        {
            mActivityCallback = callback;

            // 请求码随机生成，限制在十六位以内
            mActivityRequestCode = new Random().nextInt((int) Math.pow(2, 16));

            startActivityForResult(intent, mActivityRequestCode, options);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both checks are needed: a matching random code routes the result to the callback, and
        // anything else goes to super so fragments and subclasses still receive it.
        if (mActivityCallback != null && mActivityRequestCode == requestCode)
        {
            // 获取到正确的 Activity 返回结果
            mActivityCallback.onActivityResult(resultCode, data);
            // Cleared after delivery so the next callback-based launch is accepted.
            mActivityCallback = null;
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Launches made through this class's callback overloads pass through here, so the soft
     * keyboard is hidden before the next screen opens.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options)
    {
        // 隐藏软键盘
        hideSoftKeyboard();
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * 用于 startActivityForResult 的 Activity 返回回调
     */
    public interface OnActivityCallback
    {
        /**
         * 返回结果
         * @param resultCode 结果码
         * @param data 数据
         */
        void onActivityResult(int resultCode, Intent data);
    }

}
