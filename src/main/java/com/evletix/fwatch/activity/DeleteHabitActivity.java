package com.evletix.fwatch.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.HabitMainRsp;
import com.evletix.fwatch.data.api.habit_list;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.HabitGoodProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * Removes habits from a watch (extras mHabit_list, watch_userid): the ticked ones are deleted
 * on the server (do_habit type 1) and the watch told to update its habits (command 3328).
 */
public class DeleteHabitActivity extends BaseActivity {

    private int mWatchUserid;
    private ArrayList<HabitMainRsp.habit_list> mHabits;
    private ListView mList;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWatchUserid = getIntent().getIntExtra("watch_userid", 0);
        mHabits = (ArrayList<HabitMainRsp.habit_list>) getIntent().getSerializableExtra("mHabit_list");
        if (mHabits == null) {
            mHabits = new ArrayList<>();
        }
        TextView delete = setTitleBar(R.string.habit_edit).addRightView(R.layout.layout_btn_text).findViewById(R.id.btn_text);
        delete.setText(R.string.delete);
        delete.setOnClickListener(v -> delete());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        for (HabitMainRsp.habit_list habit : mHabits) {
            adapter.add(habit.getHabit_name());
        }
        mList = findViewById(R.id.list);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(adapter);
    }

    private void delete() {
        ArrayList<habit_list> chosen = new ArrayList<>();
        SparseBooleanArray checked = mList.getCheckedItemPositions();
        for (int i = 0; i < mHabits.size(); i++) {
            if (checked.get(i)) {
                chosen.add(new habit_list(mHabits.get(i).getHabit_id()));
            }
        }
        if (chosen.isEmpty()) {
            return;
        }
        HabitGoodProxy.SaveEditdHabitOrFavorOkgo(mWatchUserid, chosen, 1, new BaseCallBack<BaseRsp>(BaseRsp.class) {
            @Override
            public void onSuccess(Response<BaseRsp> response) {
                BaseRsp rsp = response.body();
                if (rsp != null && rsp.getResult() == 1) {
                    showToast(R.string.delete_success);
                    UserManager.instance().sendCmd(CmdSocketService.UPDATE_HABIT_CMD, mWatchUserid);
                    finish();
                } else if (rsp != null) {
                    showToast(rsp.getErrMsg());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }
}
