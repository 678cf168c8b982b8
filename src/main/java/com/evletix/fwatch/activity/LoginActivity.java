/*
 * Login screen on top of BaseLoginActivity: it makes two parts of the agreement text tappable,
 * pre-fills the phone field with the saved mobile number and dispatches button taps. Third-party
 * login sends an auth request through the WXAPIFactory SDK; the resulting code arrives as an
 * "action_wx_open_id" broadcast, and mReceiver exchanges it for a token through DevManageProxy. On
 * first window focus it may show a version popup and, until the "yin_si" preference is true, a
 * privacy dialog. The receiver is registered in onCreate and unregistered in onDestroy, so its
 * lifetime matches the activity.
 */
package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.CheckVersionRsp;
import com.evletix.fwatch.data.api.RefreshTokenRsp;
import com.evletix.fwatch.proxy.DevHttpListener;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ChannelUtil;
import com.evletix.fwatch.utils.PhoneUtil;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.VersionUtil;
import com.elnolin.forwatch.R;

public class LoginActivity extends BaseLoginActivity implements View.OnClickListener {

    /**
     * One-shot flag so the popups below appear once per activity instance, though focus changes
     * fire many times.
     */
    private boolean isFirstPopup = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wx = new IntentFilter();
        wx.addAction("action_wx_open_id");
        registerReceiver(mReceiver, wx);
        initAgreement();
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Waiting for window focus means the window is attached, so the popups can be shown on it.
        if (hasFocus && isFirstPopup) {
            isFirstPopup = false;
            Intent intent = getIntent();
            if (intent != null) {
                CheckVersionRsp data = (CheckVersionRsp) intent.getSerializableExtra("data");
                if (data != null && data.getResult() != null)
                    new VersionUtil(LoginActivity.this).VersionPopup(data, false);
            }
            // Defaults to false, so the dialog appears on every new instance until something
            // stores true under this key.
            boolean aBoolean = SharedPrefsUtils.getInstance(this).getBoolean("yin_si", false);
            //隐私协议
            if (!aBoolean) {
                showWebViewDialog();
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.wx_login).setOnClickListener(this);
    }

    private void initData() {
        String mobile = UserManager.instance().getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            String s = mobile.trim();
            // Values longer than 11 characters after trimming are not filled in; the cursor goes
            // to the end of the trimmed length.
            if (s.length() <= 11) {
                mNumber.setText(mobile);
                mNumber.setSelection(s.length());
            }
        }
    }

    @Override
    protected int getLoginLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * 接收按键事件
     */
    @Override
    protected boolean onProgressDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back dismisses the progress dialog and consumes the key; other keys go to the base
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            return true;
        }

        return super.onProgressDialogKey(dialog, keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Login runs only after checkAggremeng passes, and the preference is stored before
                // the request starts.
                if (checkAggremeng(v)) {
                    SharedPrefsUtils.getInstance(this).putBoolean("aggrement_yinsi", true);
                    login();
                }
                break;
            case R.id.tv_forget_password:
                startActivity(ModifyPasswordActivity.class);
                break;
            case R.id.tv_register:
                startActivity(RegisterActivity.class);
                break;
            case R.id.wx_login:
                // The app id comes from the channel setting "WAPP_ID"; the same id is used again
                // when exchanging the code in mReceiver.
                IWXAPI api = WXAPIFactory.createWXAPI(LoginActivity.this, ChannelUtil.getChannelDef(LoginActivity.this, "WAPP_ID"));
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                api.sendReq(req);
                break;
        }
    }

    /**
     * Passes the typed number to the next screen only when it is non-empty and PhoneUtil accepts
     * it.
     */
    private void startActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        String s = mNumber.getText().toString();
        if (!TextUtils.isEmpty(s) && PhoneUtil.isValidPhoneNumber(s)) {
            intent.putExtra("number", s);
        }
        startActivity(intent);
    }


    private void getOpenId(String code) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("wx_code");
            try {
                // Exceptions thrown while starting the request are caught and printed; the
                // response handler acts only when the result is 1.
                DevManageProxy.getToken(ChannelUtil.getChannelDef(LoginActivity.this, "WAPP_ID"), code, new DevHttpListener<BaseRsp>(RefreshTokenRsp.class, false) {
                    @Override
                    public void onDevSuccesss(BaseRsp baseRsp) {
                        super.onDevSuccesss(baseRsp);
                        Integer result = baseRsp.getResult();
                        if (result == 1) {
                            RefreshTokenRsp rsp = (RefreshTokenRsp) baseRsp;
                            String openid = rsp.getOpenid();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Spans the last 6 characters and the 6 characters ending 7 before the end, leaving one
     * character between them; for a 30-character text that is [24,30) and [17,23). The text must
     * be at least 13 characters long or setSpan throws. LinkMovementMethod routes taps on the text
     * to the spans.
     */
    private void initAgreement() {
        TextView tvAgreement = findViewById(R.id.agreement);
        final String text = tvAgreement.getText().toString();
        SpannableString spannedText = new SpannableString(text);
        MyCheckTextView checkTextView = new MyCheckTextView();
        MyCheckTextView2 checkTextView2 = new MyCheckTextView2();
        spannedText.setSpan(checkTextView, text.length() - 6, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedText.setSpan(checkTextView2, text.length() - 13, text.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(spannedText);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setLinkTextColor(getResources().getColor(R.color.text_blue));
        tvAgreement.setHighlightColor(Color.GRAY);
    }

}
