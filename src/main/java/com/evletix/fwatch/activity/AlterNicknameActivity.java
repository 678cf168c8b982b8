/*
 * Lets the current user change the app nickname. The field starts with the nickname held by
 * UserManager; saving sends it to the server and, once the reply reports success, stores it in
 * UserManager and closes the screen. The save button is disabled while a request is pending and
 * enabled again on any failure.
 */
package com.evletix.fwatch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.view.ByteLimitWatcher;
import com.evletix.fwatch.view.FilterTextWatcher;
import com.elnolin.forwatch.R;

public class AlterNicknameActivity extends BaseActivity {

    protected static final String TAG = AlterNicknameActivity.class.getName();
    private EditText etNickname;
    private TextView tvSave;

    private String mNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        tvSave = (TextView) setTitleBar(R.string.change_nickname).addRightView(R.layout.layout_btn_text)
                .findViewById(R.id.btn_text);
        tvSave.setText(R.string.save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        etNickname = (EditText) findViewById(R.id.et_nickname);
        // Edits pass through a ByteLimitWatcher sized by the nick_name_limit resource, which wraps
        // a FilterTextWatcher on the same field.
        ByteLimitWatcher friendNickWatcher = new ByteLimitWatcher(etNickname,new FilterTextWatcher(etNickname, null, 255),getResources()
                .getInteger(R.integer.nick_name_limit));
        etNickname.addTextChangedListener(friendNickWatcher);
    }

    private void initData() {
        mNickname = UserManager.instance().getNickname();
        etNickname.setText(mNickname);
    }

    private void save() {
        String nickname = etNickname.getText().toString();
        // Only an empty field is refused; a name made only of spaces is still sent.
        if (TextUtils.isEmpty(nickname)){
            showToast(R.string.nickname_null_tip);
            return;
        }

        // The request carries the mobile number and user id held by UserManager.
        DevManageProxy.updateAppNickname(UserManager.instance().getMobile(), UserManager.instance().getUserId(),
                nickname,new UpdateNicknameListener(BaseRsp.class, nickname));
    }

    private class UpdateNicknameListener extends BaseCallBack<BaseRsp> {

        /**
         * Keeps the submitted text, so the stored nickname is what was sent even if the field is
         * edited while waiting.
         */
        private String nickname;

        public UpdateNicknameListener(Class<BaseRsp> responseClass, String nickname) {
            super(responseClass);
            this.nickname = nickname;
        }

        @Override
        public void onStart(Request<BaseRsp, ? extends Request> request) {
            super.onStart(request);
            // Disabling the button blocks a second request while this one runs.
            tvSave.setEnabled(false);
            showProgressDialog();
        }

        @Override
        public void onSuccess(Response<BaseRsp> response) {
            BaseRsp rsp = response.body();
            hideProgressDialog();
            // Any positive result counts as success; the button stays disabled because the screen
            // finishes.
            if (rsp != null && rsp.getResult() > 0){
                UserManager.instance().setNickname(nickname);
                UserManager.instance().save();
                showToast(R.string.change_nickname_success);
                finish();
            }else{
                showToast(R.string.change_nickname_fail);
                tvSave.setEnabled(true);
            }
        }

        @Override
        public void onError(Response<BaseRsp> response) {
            // Only the dialog and the button are reset, so the typed nickname stays for another
            // try.
            super.onError(response);
            hideProgressDialog();
            tvSave.setEnabled(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alter_nickname;
    }
}
