package com.evletix.fwatch.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.receiver.ReLoginReceiver;
import com.evletix.fwatch.talk.DbManager;
import com.evletix.fwatch.user.UserManager;
import com.elnolin.forwatch.R;
import com.lzy.okgo.model.Response;

/**
 * 账号设置：昵称、手机号、修改密码、清除数据、退出登录
 */
public class AccountSettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onResume() {
        super.onResume();
        setTitleBar(R.string.account_settings);
        ((TextView) findViewById(R.id.tv_nickname)).setText(UserManager.instance().getNickname());
        ((TextView) findViewById(R.id.tv_mobile)).setText(UserManager.instance().getMobile());
        for (int id : new int[]{R.id.tv_nickname, R.id.tv_modify_password, R.id.tv_clear_data, R.id.btn_logout}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_settings;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nickname:
                startActivity(new Intent(this, AlterNicknameActivity.class));
                break;
            case R.id.tv_modify_password:
                startActivity(new Intent(this, ModifyPasswordActivity.class)
                        .putExtra("number", UserManager.instance().getMobile()));
                break;
            case R.id.tv_clear_data:
                // 清除数据：服务器为本账号留存的和本机的聊天数据
                DevManageProxy.clearAll(new BaseCallBack<BaseRsp>(BaseRsp.class) {
                    @Override
                    public void onSuccess(Response<BaseRsp> response) {
                        if (response.body() != null && response.body().getResult() > 0) {
                            DbManager.getIntance(AccountSettingsActivity.this).clearAll();
                            showToast(R.string.clean_success);
                        }
                    }
                });
                break;
            case R.id.btn_logout:
                // 退出登录：清掉保存的密码，下次启动停在登录页
                ReLoginReceiver.relogin(true);
                UserManager.instance().save();
                break;
        }
    }
}
