package com.evletix.fwatch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.proxy.DevHttpListener;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.PhoneUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.sdk.MD5;
import com.elnolin.forwatch.R;

/**
 * 找回/修改密码：短信验证码 + 新密码。当前登录账号改密成功后同时更新本地保存的密码。
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mNumber;
    private EditText mVerifyCode;
    private EditText mPassword;
    private EditText mPassword2;
    private View mGetVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(R.string.modify_password);
        mNumber = (EditText) findViewById(R.id.et_number);
        mVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        mPassword = (EditText) findViewById(R.id.et_password);
        mPassword2 = (EditText) findViewById(R.id.et_password2);
        mGetVerifyCode = findViewById(R.id.btn_get_verify_code);
        mGetVerifyCode.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        String number = getIntent().getStringExtra("number");
        if (TextUtils.isEmpty(number)) {
            number = UserManager.instance().getMobile();
        }
        mNumber.setText(number);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void onClick(View v) {
        String number = mNumber.getText().toString().trim();
        if (!PhoneUtil.isValidPhoneNumber(number)) {
            showToast(R.string.phone_tip);
            return;
        }
        if (v.getId() == R.id.btn_get_verify_code) {
            getVerifyCode(number);
        } else {
            modify(number);
        }
    }

    private void getVerifyCode(String number) {
        mGetVerifyCode.setEnabled(false);
        try {
            DevManageProxy.getVerifyCode(number, new DevHttpListener<Object>(BaseRsp.class, false) {
                @Override
                public void onDevSuccesss(BaseRsp rsp) {
                    mGetVerifyCode.setEnabled(true);
                    showResult(rsp, R.string.get_code_success, R.string.get_code_fail);
                }

                @Override
                public void onError(Response<Object> response) {
                    super.onError(response);
                    mGetVerifyCode.setEnabled(true);
                    showToast(R.string.get_code_fail);
                }
            });
        } catch (Exception e) {
            mGetVerifyCode.setEnabled(true);
        }
    }

    private void modify(final String number) {
        String code = mVerifyCode.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (!TextUtils.isDigitsOnly(code) || code.isEmpty()) {
            showToast(R.string.code_tip);
            return;
        }
        if (!ZmStringUtil.isVaildPassword(password)) {
            showToast(R.string.psd_tip);
            return;
        }
        if (!password.equals(mPassword2.getText().toString())) {
            showToast(R.string.password_err);
            return;
        }
        try {
            final String md5 = MD5.getStringMd5(password);
            showProgressDialog();
            DevManageProxy.modifyPassword(number, code, md5, new DevHttpListener<Object>(BaseRsp.class, false) {
                @Override
                public void onDevSuccesss(BaseRsp rsp) {
                    hideProgressDialog();
                    if (showResult(rsp, R.string.change_success, R.string.change_fail)) {
                        if (number.equals(UserManager.instance().getMobile())) {
                            UserManager.instance().setPassword(md5).save();
                        }
                        finish();
                    }
                }

                @Override
                public void onError(Response<Object> response) {
                    super.onError(response);
                    hideProgressDialog();
                    showToast(R.string.change_fail);
                }
            });
        } catch (Exception e) {
            hideProgressDialog();
            showToast(R.string.change_fail);
        }
    }

    /** 结果 > 0 为成功；失败时提示服务器给的原因 */
    private boolean showResult(BaseRsp rsp, int success, int fail) {
        if (rsp != null && rsp.getResult() != null && rsp.getResult() > 0) {
            showToast(success);
            return true;
        }
        String msg = rsp == null ? null : rsp.getErrMsg();
        showToast(getString(fail) + (ZmStringUtil.isEmpty(msg) ? "" : "[" + msg + "]"));
        return false;
    }
}
