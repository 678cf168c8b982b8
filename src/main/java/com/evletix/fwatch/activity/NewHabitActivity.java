/*
 * Lets the user pick habits for a watch user from three server-supplied categories and save the
 * choice. initData requests the categories for the watch user id. NewHabitCallback stores the
 * response and calls showData, which sorts each category list, labels the three radio buttons and
 * attaches the list view to an adapter. The radio buttons choose which category list the adapter
 * shows, and row clicks flip each item's is_select flag in place, so the three category lists hold
 * the current choice. Saving gathers every selected habit id from all three lists; a confirmed
 * save notifies the watch and closes the screen.
 */
package com.evletix.fwatch.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.adapter.AddHabitAdapter;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.NewHabitRsp;
import com.evletix.fwatch.data.api.habit_list;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.HabitGoodProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.ximalaya.ting.android.xmtrace.util.LogUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NewHabitActivity extends BaseActivity implements View.OnClickListener {

    private RadioButton mRb_life_habit;
    private RadioButton mRb_study_habit;
    private RadioButton mRb_health_habit;
    private ListView mLv_add_habit;
    /**
     * These start empty so getAddedHabits and the radio handlers can run before data arrives;
     * showData replaces them with the response's own lists.
     */
    private ArrayList<NewHabitRsp.cate_list.habit_list> mHabit_list_life = new ArrayList<>();
    private ArrayList<NewHabitRsp.cate_list.habit_list> mHabit_list_study = new ArrayList<>();
    private ArrayList<NewHabitRsp.cate_list.habit_list> mHabit_list_health = new ArrayList<>();
    private NewHabitRsp mNewHabitRsp;
    private int mWatch_userid;
    private ArrayList<NewHabitRsp.cate_list> mCate_list;
    private AddHabitAdapter mAddHabitAdapter;
    /**
     * Snapshot of the habits selected when the data loaded, used only to decide whether
     * deselecting a row asks for confirmation.
     */
    private ArrayList<habit_list> mAddedHabits;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the id saved in onSaveInstanceState; initData below then reads it from the
        // launching intent, which replaces this value whenever an intent is present.
        if (savedInstanceState != null) {
            mWatch_userid = savedInstanceState.getInt("watchUserId");
        }

        initView();
        initData();
        initListener();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // On recreation this runs after onCreate, so it reapplies the saved id after initData has
        // already sent the request with the intent value.
        if (savedInstanceState != null) {
            mWatch_userid = savedInstanceState.getInt("watchUserId");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("watchUserId", mWatch_userid);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_habit;
    }

    private void initView(){
        TextView addRightView = (TextView) setTitleBar(R.string.new_habit).addRightView(R.layout.layout_btn_text)
                .findViewById(R.id.btn_text);
        addRightView.setText(R.string.save);
        addRightView.setOnClickListener(this);

        mRb_life_habit = (RadioButton) findViewById(R.id.rb_life_habit);
        mRb_study_habit = (RadioButton) findViewById(R.id.rb_study_habit);
        mRb_health_habit = (RadioButton) findViewById(R.id.rb_health_habit);

        mLv_add_habit = (ListView) findViewById(R.id.lv_add_habit);
    }

    private void initListener() {
        mRb_life_habit.setOnClickListener(this);
        mRb_study_habit.setOnClickListener(this);
        mRb_health_habit.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to 0 when the extra is absent, and the request is made with that id.
            mWatch_userid = intent.getIntExtra("watch_userid", 0);
        }

        HabitGoodProxy.getNewHabitProxyOkgo(mWatch_userid, new NewHabitCallback(NewHabitRsp.class));
    }

    private void showData() {
        // Reads categories 0, 1 and 2 as life, study and health, so the response is expected to
        // carry at least three categories in that order.
        if (mNewHabitRsp != null && mNewHabitRsp.getCate_list().size() > 0) {
            mCate_list = mNewHabitRsp.getCate_list();
            mHabit_list_life = mCate_list.get(0).getHabit_list();
            sortList(mHabit_list_life);
            mHabit_list_study = mCate_list.get(1).getHabit_list();
            sortList(mHabit_list_study);
            mHabit_list_health = mCate_list.get(2).getHabit_list();
            sortList(mHabit_list_health);

            mRb_life_habit.setText(mCate_list.get(0).getCate_name());
            mRb_study_habit.setText(mCate_list.get(1).getCate_name());
            mRb_health_habit.setText(mCate_list.get(2).getCate_name());
            mRb_life_habit.setChecked(true);
            // Taken after sorting but before any user click, so it holds exactly the habits the
            // server reported as selected.
            mAddedHabits = getAddedHabits();
            mAddHabitAdapter = new AddHabitAdapter();
            mLv_add_habit.setAdapter(mAddHabitAdapter);
            mLv_add_habit.setOnItemClickListener(new AddHabitItemListener());

            // Runs the life branch of onClick, which hands the life list to the new adapter;
            // without it the list stays empty until a tab is tapped.
            mRb_life_habit.callOnClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text:
                // Sends only habit ids. The save callback closes the screen only when the server
                // returns result 1; otherwise the user stays here with the selection intact.
                ArrayList<habit_list> added = getAddedHabits();
                LogUtil.e("newhabit1", added.toString());
                HabitGoodProxy.SaveEditdHabitOrFavorOkgo(mWatch_userid, added, 0, new SavaDeleteCallback(BaseRsp.class));
                break;
            case R.id.rb_life_habit:
                // An empty category leaves the adapter showing whichever list it had before.
                if (mHabit_list_life != null && mHabit_list_life.size() > 0) {
                    mAddHabitAdapter.setHabitses(mHabit_list_life);
                    mAddHabitAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.rb_study_habit:
                if (mHabit_list_study != null && mHabit_list_study.size() > 0) {

                    mAddHabitAdapter.setHabitses(mHabit_list_study);
                    mAddHabitAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.rb_health_habit:
                if (mHabit_list_health != null && mHabit_list_health.size() > 0) {

                    mAddHabitAdapter.setHabitses(mHabit_list_health);
                    mAddHabitAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    /**
     * Builds fresh habit_list objects holding only the id of each selected item, walking life,
     * then study, then health, so its size is the total selected across all tabs.
     */
    private ArrayList<habit_list> getAddedHabits() {
        ArrayList<habit_list> added = new ArrayList<>();
        if (mHabit_list_life != null && mHabit_list_life.size() > 0) {
            for (int i = 0; i < mHabit_list_life.size(); i++) {
                if (mHabit_list_life.get(i).is_select()) {
                    added.add(new habit_list(mHabit_list_life.get(i).getHabit_id()));
                }
            }
        }
        if (mHabit_list_study != null && mHabit_list_study.size() > 0) {
            for (int i = 0; i < mHabit_list_study.size(); i++) {
                if (mHabit_list_study.get(i).is_select()) {
                    added.add(new habit_list(mHabit_list_study.get(i).getHabit_id()));
                }
            }
        }
        if (mHabit_list_health != null && mHabit_list_health.size() > 0) {
            for (int i = 0; i < mHabit_list_health.size(); i++) {
                if (mHabit_list_health.get(i).is_select()) {
                    added.add(new habit_list(mHabit_list_health.get(i).getHabit_id()));
                }
            }
        }
        return added;
    }

    //排序
    private void sortList(ArrayList<NewHabitRsp.cate_list.habit_list> myList){
        Collections.sort(myList, new Comparator<NewHabitRsp.cate_list.habit_list>() {
            @Override
            public int compare(NewHabitRsp.cate_list.habit_list o1, NewHabitRsp.cate_list.habit_list o2) {
                //  people_num 相等时按原来的顺序
                if(o1.is_select() && !o2.is_select()){//选中的靠后
                    return 1;
                }else if(!o1.is_select() && o2.is_select()){//选中的靠后
                    return -1;
                }else if(o2.getPeople_num() > o1.getPeople_num()){//同样都是选中或都没有选中，按people_num大小
                    return 1;
                }else if(o2.getPeople_num() == o1.getPeople_num()){
                    return 0;
                }

                // Reached only when o1 has more people than o2, which puts o1 first.
                return -1;
            }
        });

    }

    private class NewHabitCallback extends BaseCallBack<NewHabitRsp> {

        public NewHabitCallback(Class<NewHabitRsp> responseClass) {
            super(responseClass);
        }

        @Override
        public void onSuccess(Response<NewHabitRsp> response) {
            // Any result other than 1 leaves the screen with no categories and no adapter.
            if (response != null && 1 == response.body().getResult()) {
                mNewHabitRsp = response.body();
                showData();
            }
        }
    }

    private class SavaDeleteCallback extends BaseCallBack<BaseRsp> {

        public SavaDeleteCallback(Class<BaseRsp> responseClass) {
            super(responseClass);
        }

        @Override
        public void onSuccess(Response<BaseRsp> response) {
            if (response != null && 1 == response.body().getResult()) {
                showToast(R.string.habit_save);
                // Sends the habit-update command for this watch user only after the server has
                // confirmed the save.
                UserManager.instance().sendCmd(CmdSocketService.UPDATE_HABIT_CMD, mWatch_userid);
                finish();
            }
        }
    }

     class AddHabitItemListener implements AdapterView.OnItemClickListener {
         private AlertDialog mAlertDialogDE;

         @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean isadded = false;
            // Checks the row against the load-time snapshot by comparing each saved id with the
            // adapter's item id for the row; habits ticked in this session are never found here.
            for (int j = 0; j < mAddedHabits.size(); j++) {
                if (mAddedHabits.get(j).getHabit_id() == mAddHabitAdapter.getItemId(position)) {
                    isadded = true;
                }
            }
            // Deselecting a habit that was already saved asks first unless the user opted out
            // through the stored cb_habit_check_n flag; deselecting one ticked in this session
            // happens at once.
            if (mAddHabitAdapter.getItem(position).is_select()) {
                final boolean cb_habit_check_n = SharedPrefsUtils.getInstance(parent.getContext()).getBoolean("cb_habit_check_n", false);
                if (!cb_habit_check_n && isadded) {
                    mAlertDialogDE = new AlertDialog.Builder(NewHabitActivity.this).create();
                    // The dialog is shown before its window content is replaced, because
                    // AlertDialog installs its own layout when it is first shown and would
                    // overwrite an earlier setContentView.
                    mAlertDialogDE.show();
                    Window window = mAlertDialogDE.getWindow();
                    window.setContentView(R.layout.dialog_delete_remind);
                    TextView textView = (TextView) window.findViewById(R.id.tv_title);
                    textView.setText(R.string.delete_prompt);
                    TextView viewById = (TextView) window.findViewById(R.id.tv_content);
                    viewById.setText(R.string.delete_prompt_content);
                    TextView tv_submit_de = (TextView) window.findViewById(R.id.tv_submit_de);
                    final CheckBox cb_habit_check = (CheckBox) window.findViewById(R.id.cb_habit_check);
                    tv_submit_de.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAddHabitAdapter.getItem(position).setIs_select(false);
                            mAddHabitAdapter.notifyDataSetChanged();
                            boolean waitMutualCheckChecked = cb_habit_check.isChecked();
                            // Only a ticked box is stored, so the opt-out can be set here but
                            // never cleared.
                            if (waitMutualCheckChecked) {
                                SharedPrefsUtils.getInstance(parent.getContext()).putBoolean("cb_habit_check_n", waitMutualCheckChecked);
                            }
                            mAlertDialogDE.dismiss();
                        }
                    });
                } else {
                    mAddHabitAdapter.getItem(position).setIs_select(false);
                    mAddHabitAdapter.notifyDataSetChanged();
                }
            } else {
                // Counts selections across all three categories, not just the visible one. With a
                // limit of 5, a new selection is refused when 5 are already ticked and allowed at
                // 4; a limit of 0 means no cap.
                int model = getAddedHabits().size();
                int habit_limit = mNewHabitRsp.getHabit_limit();
                if (model >= habit_limit && habit_limit != 0) {
                    ToastUtils.show(R.string.exceeds_limit);
                } else {
                    mAddHabitAdapter.getItem(position).setIs_select(true);
                    mAddHabitAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
