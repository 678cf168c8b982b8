package com.evletix.fwatch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evletix.fwatch.activity.AccountSettingsActivity;
import com.evletix.fwatch.activity.AlterNicknameActivity;
import com.evletix.fwatch.activity.NoticeDetailActivity;
import com.evletix.fwatch.data.api.CheckVersionRsp;
import com.evletix.fwatch.user.UpdateManager;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Domain;
import com.evletix.fwatch.utils.VersionUtil;
import com.elnolin.forwatch.R;

/**
 * 我：昵称、账号设置、检查更新、帮助
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener, UpdateManager.OnCheckVersionListener {

    /** “我”页未读数，主界面据此显示红点 */
    public int unReadCount;

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_account, container, false);
        for (int id : new int[]{R.id.tv_nickname, R.id.tv_settings, R.id.tv_check_version, R.id.tv_help}) {
            mView.findViewById(id).setOnClickListener(this);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TextView) mView.findViewById(R.id.tv_nickname)).setText(UserManager.instance().getNickname());
        ((TextView) mView.findViewById(R.id.tv_mobile)).setText(UserManager.instance().getMobile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nickname:
                startActivity(new Intent(getActivity(), AlterNicknameActivity.class));
                break;
            case R.id.tv_settings:
                startActivity(new Intent(getActivity(), AccountSettingsActivity.class));
                break;
            case R.id.tv_check_version:
                new UpdateManager().checkVersion(this);
                break;
            case R.id.tv_help:
                startActivity(new Intent(getActivity(), NoticeDetailActivity.class).putExtra("url", Domain.URL_HELP));
                break;
        }
    }

    @Override
    public void onCheckVersion(CheckVersionRsp data) {
        if (getActivity() != null && data != null && !new VersionUtil(getActivity()).VersionPopup(data, true)) {
            showToast(R.string.version_newest);
        }
    }
}
