/*
 * Drives a phone-number-and-password login screen whose layout comes from a concrete subclass.
 * onCreate sets up the window and binds the agreement checkbox, number field and password field.
 * The protected checkAggremeng and login are the entry points: login validates input, hashes the
 * password and hands a LoginListener to DevManageProxy. That listener wraps the request in a
 * progress dialog and, on success, saves the user and watch list, sets up the mobile
 * authentication SDK and opens MainActivity. A separate consent popup carries two clickable spans,
 * and its OK button records consent under "yin_si" and requests storage and phone-state
 * permissions.
 */
package com.evletix.fwatch.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.LoginRsp;
import com.evletix.fwatch.proxy.DevHttpListener;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.AppManager;
import com.evletix.fwatch.utils.ChannelUtil;
import com.evletix.fwatch.utils.DataKeeper;
import com.evletix.fwatch.utils.Global;
import com.evletix.fwatch.utils.LxCmccUtil;
import com.evletix.sdk.MD5;
import com.evletix.fwatch.utils.PhoneUtil;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.PasswordEditText;

import java.security.NoSuchAlgorithmException;

import org.ar.rtc.R;

/**
 * Subclasses supply only getLoginLayoutId, and that layout must contain the checkbox, number and
 * password views looked up in initView; otherwise those fields stay null and login or
 * checkAggremeng throw a NullPointerException.
 */
abstract public class BaseLoginActivity extends BaseActivity {
    protected CheckBox mCheckBox;
    protected EditText mNumber;
    protected PasswordEditText mPassword;
    /**
     * Content view of the consent popup, replaced each time initWebviewDialog runs.
     */
    private View dialogView;
    /**
     * The consent popup itself, null until showWebViewDialog first builds it.
     */
    private PopupWindow webviewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, since Android rejects
        // window features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLoginLayoutId());
        // Runs after setContentView so findViewById can search the subclass layout.
        initView();
    }

    abstract protected int getLoginLayoutId();

    protected void initView() {
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mNumber = (EditText) findViewById(com.elnolin.forwatch.R.id.et_number);
        mPassword = (PasswordEditText) findViewById(com.elnolin.forwatch.R.id.et_password);
    }

    /**
     * Hides the soft keyboard from the window holding the given view, then reports whether the
     * agreement checkbox is ticked. When it is not ticked, it shows login_tip2 and returns false.
     */
    protected boolean checkAggremeng(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (!mCheckBox.isChecked()) {
            showToast(com.elnolin.forwatch.R.string.login_tip2);
            return false;
        }
        return true;
    }

    /**
     * Checks run in order: phone number, then empty password, then password format. The first
     * failure puts a red error on that field and returns before any request is sent.
     */
    protected void login() {
        String number = mNumber.getText().toString();
        if (!PhoneUtil.isValidPhoneNumber(number)) {
            String tip = getResources().getString(com.elnolin.forwatch.R.string.phone_tip);
            mNumber.setError(Html.fromHtml("<font color='red'>" + tip + "</font>"));
            return;
        }

        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            String tip = getResources().getString(com.elnolin.forwatch.R.string.password_tip);
            mPassword.setError(Html.fromHtml("<font color='red'>" + tip + "</font>"));
            return;
        } else if (!ZmStringUtil.isVaildPassword(password)) {
            String tip = getResources().getString(com.elnolin.forwatch.R.string.psdErr_tip);
            mPassword.setError(Html.fromHtml("<font color='red'>" + tip + "</font>"));
            return;
        }

        //更新红点
        DataKeeper dk = DataKeeper.getInstance(this, "attention_badge");
        // Clears every entry in the attention_badge store before the request goes out, so it is
        // cleared even if the login later fails.
        dk.removeAll();
        try {
            // The password is replaced by its MD5 string here, so the request, the listener and
            // later UserManager only see the hash.
            password = MD5.getStringMd5(password);
            DevManageProxy.login(number, password, new LoginListener(number, password));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            // A SecurityException is the only failure here shown to the user; the other exceptions
            // are only printed and the screen stays as it is.
            showToast(com.elnolin.forwatch.R.string.security_exception);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录验证成功后跳转到主界面
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP drops activities above an existing MainActivity in the task. finishAllActivity
        // is called only after startActivity, so the new screen is launched before the rest are
        // closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AppManager.instance().finishAllActivity();
    }

    /**
     * Callback for one login request; keeps the entered number and hashed password so they are
     * saved only when the server accepts them.
     */
    private class LoginListener extends DevHttpListener<Object> {
        private String number;

        private String password;

        public LoginListener(String number, String password) {
            super(LoginRsp.class, true);
            this.number = number;
            this.password = password;
        }

        @Override
        public void onDevSuccesss(BaseRsp baseRsp) {
            LoginRsp rsp = (LoginRsp) baseRsp;
            hideProgressDialog();

            // Success needs a response, a positive result and a non-empty AES seed in UserManager;
            // if any of these is missing, control falls through to the failure toast.
            if (rsp != null && rsp.getResult() > 0 && !ZmStringUtil
                    .isEmpty(UserManager.instance().getAesSeed())) {//登录成功

                // The account is saved before the SDK setup, the watch list and the move to
                // MainActivity.
                UserManager.instance().setUsername(number)
                        .setPassword(password)
                        .setData(rsp)
                        .save();

                initCMCC_SDK(rsp);

                // 保存全部手表
                WatchManager.instance().addAllWatch(rsp.getBind_list(), true);
                startMainActivity();
            } else {
                // Both values stay null when there is no response. With test HTTP on, both are
                // appended: result 0 and message x give login_fail followed by "[result=0,
                // msg=x]". Otherwise only a non-empty message is added in brackets, and without
                // one the bare login_fail string is shown.
                Integer result = null;
                String msg = null;
                if (rsp != null) {
                    result = rsp.getResult();
                    msg = rsp.getErrMsg();
                }
                if (Global.isTestHttp()) {
                    showToast(getResources().getString(com.elnolin.forwatch.R.string.login_fail) + "[result=" + result
                            + ", msg=" + msg + "]");
                } else if (!ZmStringUtil.isEmpty(msg)) {
                    showToast(getResources().getString(com.elnolin.forwatch.R.string.login_fail) + "[" + msg
                            + "]");
                } else {
                    showToast(com.elnolin.forwatch.R.string.login_fail);
                }
            }
        }

        @Override
        public void onStart(Request<Object, ? extends Request> request) {
            // The progress dialog opens before the base class handles the start; onDevSuccesss and
            // onError close it.
            showProgressDialog();
            super.onStart(request);
        }

        @Override
        public void onError(Response<Object> response) {
            super.onError(response);
            hideProgressDialog();
            showToast(com.elnolin.forwatch.R.string.login_fail);

            // In test HTTP mode a failed request still opens MainActivity, after the failure
            // toast.
            if (Global.isTestHttp()) {
                startMainActivity();
            }
        }
    }

    /**
     * Clickable span that opens AgreemengActivity titled 用户协议, with a URL carrying the full and
     * short app names as query parameters.
     */
    public class MyCheckTextView2 extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps ClickableSpan's default link drawing.
            super.updateDrawState(ds);

        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(BaseLoginActivity.this, AgreemengActivity.class);
            intent.putExtra("url", "http://policy.example:8080/artdir/fuwu-qb.php" + "?fullname=" + getResources().getString(com.elnolin.forwatch.R.string.zm_name) + "&shortname=" + getResources().getString(com.elnolin.forwatch.R.string.zm_short_name));
            intent.putExtra("title", "用户协议");
            startActivity(intent);

        }
    }

    /**
     * Span for the page titled 隐私政策; its URL carries only the app_name string.
     */
    public class MyCheckTextView extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(BaseLoginActivity.this, AgreemengActivity.class);
            intent.putExtra("url", "http://policy.example:8080/artdir/se-qb.php" + "?appname=" + getResources().getString(com.qq.e.R.string.app_name));
            intent.putExtra("title", "隐私政策");
            startActivity(intent);
        }
    }

    /**
     * Turns the agreement text into two links counted from its end. For a 20-character text,
     * MyCheckTextView covers 14 to 20 and MyCheckTextView2 covers 7 to 13, leaving index 13
     * unlinked. A text shorter than 13 characters gives a negative start, and setSpan throws.
     */
    private void initAgreement() {

        TextView textView = (TextView) findViewById(com.elnolin.forwatch.R.id.agreement);
        String text = textView.getText().toString();
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new MyCheckTextView(), text.length() - 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new MyCheckTextView2(), text.length() - 13, text.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // LinkMovementMethod delivers taps to the spans; without it their onClick never runs.
        textView.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        textView.setLinkTextColor(getResources().getColor(com.elnolin.forwatch.R.color.text_blue));//设置点击后的颜色
        textView.setHighlightColor(Color.GRAY);

    }

    /**
     * Builds a fresh full-screen popup on each call. Its spans use fixed offsets 30 to 39 and 42
     * to 46, so the tv_main text must be at least 46 characters long.
     */
    public void initWebviewDialog() {
        dialogView = LayoutInflater.from(this).inflate(com.elnolin.forwatch.R.layout.dialog_webview, null);
        dialogView.setFocusable(true);
        dialogView.setFocusableInTouchMode(true);
        // Created focusable, then focus is switched off below and again after showing.
        webviewDialog = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        webviewDialog.setOutsideTouchable(false);
        webviewDialog.setFocusable(false);

        TextView textView = (TextView) dialogView.findViewById(com.elnolin.forwatch.R.id.tv_main);
        String text = textView.getText().toString();
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new MyCheckTextView(), 42, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new MyCheckTextView2(), 30, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        textView.setLinkTextColor(getResources().getColor(com.elnolin.forwatch.R.color.text_blue));//设置点击后的颜色
        textView.setHighlightColor(Color.GRAY);

        dialogView.findViewById(com.elnolin.forwatch.R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores consent under "yin_si" before closing the popup and asking for storage
                // and phone-state permissions. Request code 5 comes back in the permission result
                // callback.
                SharedPrefsUtils.getInstance(BaseLoginActivity.this).putBoolean("yin_si", true);
                hideWebViewDialog();
                ActivityCompat.requestPermissions(BaseLoginActivity.this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,//读写内存权限
                                Manifest.permission.READ_PHONE_STATE,
                        },
                        5);
            }
        });
        dialogView.findViewById(com.elnolin.forwatch.R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes this login activity.
                finish();
            }
        });

        dialogView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Consumes Back, so the popup is left only through OK or cancel.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows the consent popup centred on the decor view unless the activity is finishing or a
     * popup is already showing. Any exception while building or showing it is dropped silently.
     */
    public void showWebViewDialog() {
        if (isFinishing()) {
            return;
        }
        try {
            if (webviewDialog != null && webviewDialog.isShowing()) {
                return;
            }
            // Rebuilds the view and popup each time, replacing both fields.
            initWebviewDialog();
            if (!webviewDialog.isShowing()) {
                webviewDialog.setAnimationStyle(com.elnolin.forwatch.R.style.dialog_anim);
                webviewDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                webviewDialog.setFocusable(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when the popup was never built.
     */
    public void hideWebViewDialog() {
        if (webviewDialog != null) {
            webviewDialog.setFocusable(false);
            webviewDialog.dismiss();
        }
    }

    /**
     * 通过登陆结果中的信息初始化 移动认证 SDK
     */
    private void initCMCC_SDK(LoginRsp rsp) {
        // 初始化 移动认证SDK
        String value = rsp.isLx_switch();
        // SDK setup needs a non-empty lx_switch value in the login response and a channel that is
        // neither ALD nor AMD; otherwise the method returns before touching the SDK.
        if (ZmStringUtil.isEmpty(value)) {
            return;
        }
        if (ChannelUtil.isALDChannel() || ChannelUtil.isAMDChannel()) {
            return;
        }
        // Uses the application context and this value, then requests activation with 0 and null
        // right after initialisation.
        LxCmccUtil.initSDK(getApplicationContext(), value);
        // 调用 激活
        SoftProxy.activationLxCmccSDK(0, null);
    }
}
