/*
 * Runs the account sign-up screen: it validates the phone number, verification code, nickname and
 * password fields, then sends a registration request through DevManageProxy. A separate
 * verification-code request starts a 60-second countdown on the request button; MyHandler ticks it
 * once per second by calling back into the activity, and a failed request cancels it. On a
 * successful registration the hashed credentials and server response are saved through
 * UserManager, an optional SDK is activated, and MainActivity replaces every tracked activity. Two
 * clickable spans in the agreement text open the privacy policy and user agreement pages, and
 * registration is refused until the agreement checkbox is ticked.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.LoginRsp;
import com.evletix.fwatch.proxy.DevHttpListener;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.AppManager;
import com.evletix.fwatch.utils.ChannelUtil;
import com.evletix.fwatch.utils.Global;
import com.evletix.fwatch.utils.LxCmccUtil;
import com.evletix.sdk.MD5;
import com.evletix.fwatch.utils.PhoneUtil;
import com.evletix.fwatch.utils.ZmLog;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.ByteLimitWatcher;
import com.evletix.fwatch.view.FilterTextWatcher;
import com.evletix.fwatch.view.PasswordEditText;
import com.elnolin.forwatch.R;

import java.lang.ref.WeakReference;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RegisterActivity.class.getName();

    private EditText mNumber;
    private EditText mVerifyCode;
    private TextView mGetVerifyCode;
    private EditText mNickname;
    private PasswordEditText mPassword;
    private PasswordEditText mPassword2;
    private Button mRegister;
    private CheckBox mCheckBox;

    private MyHandler mHandler = new MyHandler(this);
    /**
     * Seconds left on the verification-code countdown; set to 60 when a code request starts and
     * decremented once per handler tick.
     */
    private int mSecond;

    /**
     * The only message code MyHandler acts on; onDestroy and both failure paths remove it to stop
     * the countdown.
     */
    private static final int MSG_REFRESH_GET_VERIFY_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Android window API requires the title feature to be requested before setContentView,
        // so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);

        initView();
        initAgreement();
        initData();
    }

    private void initView() {
        mNumber = (EditText) findViewById(R.id.et_number);
        mVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        mGetVerifyCode = (TextView) findViewById(R.id.btn_get_verify_code);

        mNickname = (EditText) findViewById(R.id.et_nickname);
        // Chains two watchers on the nickname field: the outer one is given the nick_name_limit
        // resource value and the inner filter is given 255.
        mNickname.addTextChangedListener(new ByteLimitWatcher(mNickname,
                new FilterTextWatcher(mNickname, null, 255), getResources().getInteger(R.integer.nick_name_limit)));
        mPassword = (PasswordEditText) findViewById(R.id.et_password);
        mPassword2 = (PasswordEditText) findViewById(R.id.et_password2);
        mRegister = (Button) findViewById(R.id.btn_register);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);

        mGetVerifyCode.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initData() {
        mNumber.requestFocus();
    }

    private void initAgreement() {
        TextView text = (TextView) findViewById(R.id.agreement);
        String str = text.getText().toString();
        SpannableString sp = new SpannableString(str);
        // Offsets count back from the end of the text. With a 30-character string the privacy span
        // covers [24,30) and the agreement span [17,23), leaving index 23 unlinked between them.
        sp.setSpan(new MyCheckTextView(), str.length() - 6, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new MyCheckTextView2(), str.length() - 13, str.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(sp);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so
        // neither page would open.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setLinkTextColor(getResources().getColor(R.color.text_blue));
        text.setHighlightColor(Color.GRAY);
    }

    @Override
    protected void onDestroy() {
        // Removes queued ticks so a countdown still running when the screen closes does not post
        // further messages.
        mHandler.removeMessages(MSG_REFRESH_GET_VERIFY_CODE);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.btn_get_verify_code: {
                try {
                    // Any exception from the code request is only printed, so the click never
                    // crashes the screen.
                    getCheckCodeInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case R.id.btn_register:
                // Registration is only attempted once the agreement checkbox is ticked; otherwise
                // a tip toast is shown.
                if (!mCheckBox.isChecked()) {
                    showToast(R.string.login_tip2);
                } else {
                    register();
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 retries registration and code 2 retries the code request once the first
        // permission is granted. A denial for any request code shows the security toast and does
        // not reach super.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1:
                    register();
                    break;
                case 2:
                    try {
                        getCheckCodeInfo();
                    } catch (Exception e) {
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            showToast(R.string.security_exception);
        }
    }


    private void getCheckCodeInfo() throws Exception {
        // Returns null after showing the phone tip when the number is invalid, so no request is
        // sent.
        String number = getValidNumber();
        if (TextUtils.isEmpty(number)) {
            return;
        }

        DevManageProxy.getVerifyCode(number, new DevHttpListener<Object>(BaseRsp.class, false) {
            @Override
            public void onStart(Request<Object, ? extends Request> request) {
                // The first tick is queued on the handler before mSecond is set to 60. It runs
                // after this callback returns, so it reads 60 and displays the full count.
                mHandler.sendEmptyMessage(MSG_REFRESH_GET_VERIFY_CODE);
                mGetVerifyCode.setEnabled(false);
                mSecond = 60;
                super.onStart(request);
            }

            @Override
            public void onDevSuccesss(BaseRsp rsp) {
                // A positive result means the code was sent; zero, a negative value or a null
                // response is handled as a failure.
                if (rsp != null && rsp.getResult() > 0) {
                    showToast(R.string.get_code_success);
                } else {
                    Integer result = null;
                    String msg = null;
                    if (rsp != null) {
                        result = rsp.getResult();
                        msg = rsp.getErrMsg();
                    }

                    // In test-HTTP mode the toast also shows the raw result and server message,
                    // which may both be null.
                    if (Global.isTestHttp()) {
                        showToast(getResources().getString(R.string.get_code_fail) + "result=" + result + ", msg=" + msg + "]");
                    } else if (!ZmStringUtil.isEmpty(msg)) {
                        showToast(getResources().getString(R.string.get_code_fail) + "[" + msg + "]");
                    } else {
                        showToast(R.string.get_code_fail);
                    }

                    // Stops the countdown and restores the button right away, so the user can
                    // retry without waiting for the timer.
                    mHandler.removeMessages(MSG_REFRESH_GET_VERIFY_CODE);
                    mGetVerifyCode.setText(R.string.get_verify_code_again);
                    mGetVerifyCode.setEnabled(true);
                }
                super.onDevSuccesss(rsp);
            }

            @Override
            public void onError(Response<Object> response) {
                super.onError(response);
                showToast(R.string.get_code_fail);
                mHandler.removeMessages(MSG_REFRESH_GET_VERIFY_CODE);
                mGetVerifyCode.setText(R.string.get_verify_code_again);
                mGetVerifyCode.setEnabled(true);
            }
        });
    }


    private void register() {
        // Checks run in field order and stop at the first failure, marking only that field with a
        // red error.
        String number = mNumber.getText().toString();
        if (!PhoneUtil.isValidPhoneNumber(number)) {
            final String tip  = getResources().getString(R.string.phone_tip);
            mNumber.setError(Html.fromHtml("<font color='red'>" + tip + "</font>"));
            return;
        }

        String verifyCode = mVerifyCode.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            final String tip  = getResources().getString(R.string.code_tip);
            mVerifyCode.setError(Html.fromHtml("<font color='red'>" + tip + "</font>"));
            return;
        }
        String nickname = mNickname.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            final String tip  = getResources().getString(R.string.nickname_null_tip);
            mNickname.setError(Html.fromHtml("<font color='red'>" + tip + "</font>"));
            return;
        }
        // Line breaks and tabs are removed only after the empty check, so this stripped value is
        // what gets sent and saved.
        nickname = nickname.replace("\n", "").replace("\r", "").replace("\t", "");

        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            final String tip  = getResources().getString(R.string.psd_tip);
            mPassword.setError(Html.fromHtml("<font color='red'>" + tip + "</font>"));
            return;
        }

        // Format rules come from ZmStringUtil.isVaildPassword; the earlier check has already
        // handled an empty password separately.
        if (!ZmStringUtil.isVaildPassword(password)) {
            final String tip  = getResources().getString(R.string.character_tip);
            mPassword.setError(Html.fromHtml("<font color='red'>" + tip + "</font>"));
            return;
        }

        if (!password.equals(mPassword2.getText().toString())) {
            final String tip  = getResources().getString(R.string.password_err);
            mPassword2.setError(Html.fromHtml("<font color='red'>" + tip + "</font>"));
            return;
        }

        ZmLog.i(TAG, "register(): number=" + number);
        try {
            // Only the MD5 hash of the password is sent to the server and later stored by
            // RegisterListener, never the typed text.
            String md5 = MD5.getStringMd5(password);
            String cnumber = nickname;
            // The code is parsed as an int, so "0123" is sent as 123. Text such as "12a4", or a
            // number beyond the int range, goes to the NumberFormatException branch below.
            DevManageProxy.register(cnumber, number, md5, Integer.parseInt(verifyCode),
                    new RegisterListener(cnumber, number, md5, LoginRsp.class));

        } catch (SecurityException e) {
            showToast(R.string.security_exception);

        } catch (NumberFormatException e) {
            final String tip  = getResources().getString(R.string.code_tip);
            mVerifyCode.setError(Html.fromHtml("<font color='red'>" + tip + "</font>"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity is started before AppManager finishes the tracked activities, so the app
        // still has a screen to show when this one closes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AppManager.instance().finishAllActivity();
    }

    private String getValidNumber() {
        // Both the empty check and the format check must pass; otherwise the phone tip is shown
        // and null is returned.
        String number = mNumber.getText().toString();
        if (!TextUtils.isEmpty(number) && PhoneUtil.isValidPhoneNumber(number)) {
            return number;
        }

        showToast(R.string.phone_tip);
        return null;
    }

    private void onRefreshGetVerifyCode() {
        String format = getResources().getString(R.string.get_verify_code_again);
        // Each tick shows the count in brackets. With mSecond at 3 the ticks show 3, 2, 1 and 0
        // one second apart, and the tick at 0 replaces the text and re-enables the button.
        mGetVerifyCode.setText(format + "(" + mSecond + ")");
        if (mSecond > 0) {
            // Schedules the next tick before decrementing, so the value displayed above is the one
            // that was current on entry.
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_GET_VERIFY_CODE, 1000);
            mSecond--;

            mGetVerifyCode.setBackgroundResource(R.drawable.shape_8dp_gray3);
            mGetVerifyCode.setTextColor(Color.parseColor("#666666"));

        } else {
            mGetVerifyCode.setText(R.string.get_verify_code_again);
            mGetVerifyCode.setEnabled(true);

            mGetVerifyCode.setBackgroundResource(R.drawable.shape_8dp_blue_light);
            mGetVerifyCode.setTextColor(Color.parseColor("#17A8F4"));
        }
    }

    /**
     * Static and holding only a weak reference, so delayed countdown messages do not keep a closed
     * activity in memory; a cleared reference makes the tick a no-op.
     */
    static class MyHandler extends Handler {
        WeakReference<RegisterActivity> mActivity;

        MyHandler(RegisterActivity activity) {
            mActivity = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity activity = mActivity.get();
            switch (msg.what) {
                case MSG_REFRESH_GET_VERIFY_CODE: {
                    if (activity != null) {
                        activity.onRefreshGetVerifyCode();
                    }
                }
                break;

                default:
                    break;
            }
        }
    }

    /**
     * Keeps the nickname, phone number and MD5 password of one registration attempt so they can be
     * saved once the server accepts it.
     */
    private class RegisterListener extends DevHttpListener<Object> {

        private String number;
        private String password;
        private String nickname;

        public RegisterListener(String nickname, String number, String password, Class clazz) {
            // The response is parsed as the class passed in, LoginRsp in register(), which is why
            // onDevSuccesss can cast it.
            super(clazz, true);
            this.number = number;
            this.password = password;
            this.nickname = nickname;
        }

        @Override
        public void onStart(Request<Object, ? extends Request> request) {
            // The progress dialog opened here is closed in onFinish, which hides it after both
            // success and error.
            showProgressDialog();
            super.onStart(request);
        }

        @Override
        public void onDevSuccesss(BaseRsp baseRsp) {
            LoginRsp rsp = (LoginRsp) baseRsp;
            if (rsp != null && rsp.getResult() > 0) {
                // Saves the phone number as the username, along with the hashed password, the
                // whole response and the nickname, before MainActivity is started.
                UserManager.instance()
                        .setUsername(number)
                        .setPassword(password)
                        .setData(rsp)
                        .setNickname(nickname)
                        .save();

                initCMCC_SDK(rsp);
                startMainActivity();
            } else {
                Integer result = null;
                String msg = null;
                if (rsp != null) {
                    result = rsp.getResult();
                    msg = rsp.getErrMsg();
                }

                if (Global.isTestHttp()) {
                    // Same failure-message rules as the code request: raw details in test-HTTP
                    // mode, otherwise the server message in brackets when one is present.
                    showToast(getResources().getString(R.string.register_fail) + "[result=" + result + ", msg=" + msg + "]");
                } else if (!ZmStringUtil.isEmpty(msg)) {
                    showToast(getResources().getString(R.string.register_fail) + "[" + msg + "]");
                } else {
                    showToast(R.string.register_fail);
                }
                ZmLog.i(TAG, "register fail");
            }

            super.onDevSuccesss(baseRsp);

        }

        @Override
        public void onError(Response<Object> response) {
            super.onError(response);
            showToast(R.string.register_fail);
            // In test-HTTP mode a network error still continues to MainActivity, without saving
            // any user data.
            if (Global.isTestHttp()) {
                startMainActivity();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideProgressDialog();
        }
    }


    /**
     * 激活 LxCmcc SDK
     */
    private void initCMCC_SDK(LoginRsp rsp) {
        // An empty switch value, or either of the two excluded channels, skips the SDK entirely.
        // Otherwise the value is passed to initSDK before the activation request is sent.
        String lx_switch = rsp.isLx_switch();
        if (ZmStringUtil.isEmpty(lx_switch) || ChannelUtil.isALDChannel() || ChannelUtil.isAMDChannel()) {
            return;
        }
        LxCmccUtil.initSDK(getApplicationContext(), lx_switch);
        SoftProxy.activationLxCmccSDK(0, null);
    }

    public class MyCheckTextView extends ClickableSpan {

        public MyCheckTextView() {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the default ClickableSpan look, which takes the link colour set in
            // initAgreement and underlines the text.
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View widget) {
            // Tied to the last six characters of the agreement text; it opens AgreemengActivity
            // with the privacy policy URL, with the app name appended, and the page title.
            Intent intent = new Intent(RegisterActivity.this, AgreemengActivity.class);
            intent.putExtra("url", "http://privacy.example:8080/artdir/se-qb.php?appname=" + getResources().getString(R.string.app_name));
            intent.putExtra("title", "隐私政策");
            RegisterActivity.this.startActivity(intent);
        }
    }

    public class MyCheckTextView2 extends ClickableSpan {

        public MyCheckTextView2() {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View widget) {
            // Tied to the earlier span in the agreement text; it opens the user agreement page,
            // passing the full and short names from resources as query parameters.
            Intent intent = new Intent(RegisterActivity.this, AgreemengActivity.class);
            intent.putExtra("url", "http://privacy.example:8080/artdir/fuwu-qb.php?fullname=" + getResources().getString(R.string.zm_name) +
                    "&shortname=" + getResources().getString(R.string.zm_short_name));
            intent.putExtra("title", "用户协议");

            RegisterActivity.this.startActivity(intent);
        }
    }
}
