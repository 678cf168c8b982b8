package com.evletix.fwatch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.activity.CalendarSetActivity;
import com.evletix.fwatch.activity.HealthTaskSetActivity;
import com.evletix.fwatch.data.HealthTask;
import com.evletix.fwatch.data.api.GetHealthTaskRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.HealthProxy;
import com.evletix.fwatch.utils.TimeUtil;
import com.elnolin.forwatch.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The voice health tasks (type 0) and calendar events (type 1) of one watch (argument
 * watch_userid). A row opens its editor; the buttons add a task or an event for today; the list
 * is fetched again whenever an editor saved or deleted.
 */
public class HealthTaskFragment extends BaseFragment {

    private int mWatchUserid;
    private final ArrayList<HealthTask> mTasks = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public static HealthTaskFragment newInstance(int watchUserid) {
        HealthTaskFragment fragment = new HealthTaskFragment();
        Bundle args = new Bundle();
        args.putInt("watch_userid", watchUserid);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_task, container, false);
        mWatchUserid = requireArguments().getInt("watch_userid");
        ListView list = view.findViewById(R.id.task_list);
        mAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, v, position, id) -> edit(mTasks.get(position)));
        view.findViewById(R.id.add_health_task).setOnClickListener(v -> open(0, new Intent()));
        view.findViewById(R.id.add_calendar).setOnClickListener(v -> open(1, day(Calendar.getInstance())));
        load();
        return view;
    }

    private void edit(HealthTask task) {
        Intent extras = new Intent();
        if (task.getType() == 1) {
            try {
                extras = day(TimeUtil.parseCalendar(task.getTask_time()));
            } catch (ParseException ignored) {
            }
        }
        open(task.getType(), extras.putExtra("data", task));
    }

    /** The year, month (1-12) and day extras of a calendar editor. */
    private static Intent day(Calendar date) {
        return new Intent().putExtra("year", date.get(Calendar.YEAR)).putExtra("month", date.get(Calendar.MONTH) + 1)
                .putExtra("day", date.get(Calendar.DAY_OF_MONTH));
    }

    /** Opens the editor of a type with the watch, the tasks of that type (for its same-time check) and extras. */
    private void open(int type, Intent extras) {
        ArrayList<HealthTask> same = new ArrayList<>();
        for (HealthTask task : mTasks) {
            if (task.getType() == type) {
                same.add(task);
            }
        }
        Intent intent = extras.setClass(requireContext(), type == 1 ? CalendarSetActivity.class : HealthTaskSetActivity.class)
                .putExtra("watch_userid", mWatchUserid).putExtra("data_list", same);
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == 1 || resultCode == 2) {
                load();
            }
        });
    }

    private void load() {
        HealthProxy.getHealthTask(mWatchUserid, new BaseCallBack<GetHealthTaskRsp>(GetHealthTaskRsp.class) {
            @Override
            public void onSuccess(Response<GetHealthTaskRsp> response) {
                GetHealthTaskRsp rsp = response.body();
                if (!isAdded() || rsp == null || rsp.getResult() <= 0 || rsp.getTask_list() == null) {
                    return;
                }
                mTasks.clear();
                mTasks.addAll(rsp.getTask_list());
                mAdapter.clear();
                for (HealthTask task : mTasks) {
                    mAdapter.add(task.getTask_time() + "  " + (task.getType() == 1 ? task.getTask_content() : task.getTask_name()));
                }
            }
        });
    }
}
