package com.evletix.fwatch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.activity.WalkHistoryActivity;
import com.evletix.fwatch.activity.WalkRankActivity;
import com.evletix.fwatch.data.api.GetWalkHistoryRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.WalkProxy;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

/**
 * Today's steps of one watch (argument watch_userid) against its target, with the way to the
 * seven-day history (which hands back today's count) and to the ranking.
 */
public class WalkFragment extends BaseFragment {

    private int mWatchUserid;
    private TextView mStep;
    private TextView mTarget;

    public static WalkFragment newInstance(int watchUserid) {
        WalkFragment fragment = new WalkFragment();
        Bundle args = new Bundle();
        args.putInt("watch_userid", watchUserid);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walk, container, false);
        mWatchUserid = requireArguments().getInt("watch_userid");
        mStep = view.findViewById(R.id.walk_today_step);
        mTarget = view.findViewById(R.id.walk_target);
        view.findViewById(R.id.walk_history).setOnClickListener(v -> startActivityForResult(
                open(WalkHistoryActivity.class), (resultCode, data) -> {
                    if (resultCode == 1 && data != null) {
                        mStep.setText(String.valueOf(data.getIntExtra("step", 0)));
                    }
                }));
        view.findViewById(R.id.walk_rank).setOnClickListener(v -> startActivity(open(WalkRankActivity.class)));
        WalkProxy.getWalkToday(mWatchUserid, new BaseCallBack<GetWalkHistoryRsp.StepNum>(GetWalkHistoryRsp.StepNum.class) {
            @Override
            public void onSuccess(Response<GetWalkHistoryRsp.StepNum> response) {
                GetWalkHistoryRsp.StepNum rsp = response.body();
                if (!isAdded()) {
                    return;
                }
                if (rsp != null && rsp.getResult() > 0) {
                    mStep.setText(String.valueOf(rsp.getStep()));
                    mTarget.setText(getString(R.string.walk_target, rsp.getTarget()));
                } else {
                    showToast(rsp != null && !ZmStringUtil.isEmpty(rsp.getErrMsg()) ? rsp.getErrMsg() : getString(R.string.get_data_fail));
                }
            }
        });
        return view;
    }

    private Intent open(Class<?> screen) {
        return new Intent(getActivity(), screen).putExtra("watch_userId", mWatchUserid);
    }
}
