/*
 * Asks one watch, whose user id comes from the intent, for its app list and each app's forbid
 * flag, then shows every app as a list row with a toggle. The request goes out through
 * UserManager, and the reply comes back as a local command broadcast. Toggle choices are kept in
 * boolList, which runs parallel to mInfoList. On save they are sent as a list of quoted package
 * names, and after a successful save they are copied into mInfoList. The status field blocks new
 * requests and toggle edits while a command is pending. On leaving, the user is offered a save if
 * any choice differs from the stored flags.
 */
package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.leaking.slideswitch.ToggleButton;
import com.evletix.fwatch.data.AppForbiddenInfo;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * 应用禁用
 */
public class AppForbiddenActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Index i of mInfoList and index i of boolList describe the same app. Whenever the list is
     * replaced, showData rebuilds boolList so the two stay in step.
     */
    ArrayList<AppForbiddenInfo> mInfoList;
    AppForbiddenAdapter        mAdapter;
    ListView                   mListView;
    View                       mSave;
    View mBanner;
    View mFailView;
    /**
     * True means the app should be forbidden. Entries start from the loaded flags and change only
     * through the row toggles.
     */
    ArrayList<Boolean>         boolList;
    /**
     * Defaults to 0 when the intent lacks the extra. Every get and set command targets this id.
     */
    int                        mWatchUserid;
    AppForbiddenReceiver       mReceiver;
    /**
     * Becomes STATUS_LOADING whenever a command is sent, and STATUS_IDLE again when the reply
     * broadcast for that command arrives.
     */
    static final int           STATUS_IDLE      = 0;            // 空闲状态
    static final int           STATUS_LOADING   = 1;            // 请求中状态，在此状态下按钮
                                                                 // 均不可点击
    private int                status           = STATUS_IDLE;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_forbidden;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mWatchUserid = intent.getIntExtra("watchUserId", 0);
        }
        // initView must run first, because initData and the receiver callbacks use the views it
        // looks up.
        initView();
        initData();
        initCMDReceiver();
    }

    private void initView() {
        setTitleBar(R.string.app_forbidden);
        mFailView = findViewById(R.id.fail);
        mBanner = findViewById(R.id.banner);
        mListView = (ListView) findViewById(R.id.lv_watch_story_detail);
        mAdapter = new AppForbiddenAdapter();
        mListView.setAdapter(mAdapter);
        mSave = findViewById(R.id.save);
        mSave.setOnClickListener(this);
        findViewById(R.id.get_app).setOnClickListener(this);
    }

    private void initData() {
        // The reply is handled in AppForbiddenReceiver, which hides the progress dialog and
        // returns status to idle.
        UserManager.instance().sendCmd(CmdSocketService.GET_APP_FORBIDDEN, mWatchUserid);
        showProgressDialog();
        status = STATUS_LOADING;
    }

    private void showData() {
        // Gson returns null for a null or empty json string, so a reply without a payload shows up
        // as an empty list.
        if (mInfoList == null) {
            mInfoList = new ArrayList<AppForbiddenInfo>();
        }
        showFailView(false);
        boolList = new ArrayList<Boolean>();
        // A forbid value of 1 maps to true and 0 maps to false. Any other value, for example 2,
        // also counts as forbidden; the adapter labels such rows as forbidden by the system and
        // refuses their toggles.
        if (mInfoList != null && mInfoList.size() > 0) {
            for (int i = 0; i < mInfoList.size(); i++) {
                AppForbiddenInfo info = mInfoList.get(i);
                // 设置禁用状态
                if(info.getForbid() == 1){
                    boolList.add(true);
                }else if(info.getForbid() == 0){
                    boolList.add(false);
                }else {
                    boolList.add(true);
                }
                // For one company code, two package names get fixed display names. This is done by
                // renaming the mInfoList entries in place, so the adapter shows the new names.
                if (WatchManager.instance().getWatch(mWatchUserid).getCompany().equals("FA01")) {
                    if (info.getPackage_name().equals("com.jx.market")) {
                        info.setName("下载");
                    } else if (info.getPackage_name().equals("com.evletix.aihelper")){
                        info.setName("小町");
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * True hides the list, banner and save button and shows the failure view; false does the
     * reverse.
     */
    private void showFailView(boolean b) {
        if (b) {
            mListView.setVisibility(View.GONE);
            mBanner.setVisibility(View.GONE);
            mSave.setVisibility(View.GONE);
            mFailView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mBanner.setVisibility(View.VISIBLE);
            mSave.setVisibility(View.VISIBLE);
            mFailView.setVisibility(View.GONE);
        }
    }

    private void initCMDReceiver() {
        mReceiver = new AppForbiddenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fwatch.ACTION_CMD");
        // From API 33, the receiver is registered as not exported, so only broadcasts sent within
        // this app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // While a command is pending, both buttons only show a toast.
        if (status == STATUS_LOADING) {
            showToast(R.string.is_request);
        } else {
            switch (v.getId()) {
                case R.id.get_app:
                    initData();
                    break;
                case R.id.save:
                    // Collects the package names whose choice is true, each wrapped in double
                    // quotes. ArrayList.toString joins them with ", " inside brackets: forbidding
                    // a and b sends ["a", "b"]. boolList exists only after a list has been loaded.
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < boolList.size(); i++) {
                        if (boolList.get(i)) {
                            list.add("\"" + mInfoList.get(i).getPackage_name() + "\"");
                        }
                    }
                    UserManager.instance().sendCmd(CmdSocketService.SET_APP_FORBIDDEN, mWatchUserid,
                            list.toString());
                    showProgressDialog();
                    status = STATUS_LOADING;
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onBack() {
        // Save triggers the save button itself, so the same pending check applies and the screen
        // stays open. Cancel discards the choices and closes the screen.
        if (checkChange()) {
            showSimple2Dialog(R.string.kindly_reminder, R.string.app_forbidden_tip, null,
                    R.string.save, R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSave.performClick();
                            hideSimple2Dialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideSimple2Dialog();
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * 检查是否发生变化
     */
    private boolean checkChange() {
        boolean isChange = false;
        // boolList stays null until a list has been loaded, so nothing counts as changed before
        // that.
        if(boolList == null){
            return false;
        }

        for (int i = 0; i < mInfoList.size(); i++) {
            int oldForbid = mInfoList.get(i).getForbid();
            // Only rows flagged 0 or 1 are compared; system-forbidden rows can never count as
            // changed. Example: a stored flag of 1 with a choice of false is a change.
            if( (oldForbid == 1 && !boolList.get(i))
                    ||(oldForbid == 0 && boolList.get(i))){
                isChange = true;
                break;
            }
        }
        return isChange;
    }

    private class AppForbiddenAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mInfoList == null)
                return 0;
            return mInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A recycled row reuses the ViewHolder kept in its tag instead of looking up its child
            // views again.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(AppForbiddenActivity.this, R.layout.listitem_app_forbidden,
                        null);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.forbidden = (TextView) view.findViewById(R.id.forbidden);
                holder.toggle = (ToggleButton) view.findViewById(R.id.toggle);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            AppForbiddenInfo info = mInfoList.get(position);
            holder.name.setText(info.getName());
            boolean forbiddenBySys = false;

            // 设置禁用状态
            if(info.getForbid() == 1){
                holder.forbidden.setText(R.string.has_forbidden);
            }else if(info.getForbid() == 0){
                holder.forbidden.setText(R.string.not_forbidden);
            }else {
                holder.forbidden.setText(R.string.has_forbidden);
                forbiddenBySys = true;
            }

            // 设置开关状态
            if (boolList.get(position)) {
                holder.toggle.setToggleOff();
            } else {
                holder.toggle.setToggleOn();
            }

            // 设置开关监听器
            final ViewHolder finalHolder = holder;
            final boolean finalForbiddenBySys = forbiddenBySys;
            // A new listener is set on every bind. A recycled row therefore only ever writes to
            // its current position.
            holder.toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(boolean on) {
                    // System-forbidden rows cannot be changed here, so the toggle is rolled back
                    // to where it was.
                    if (finalForbiddenBySys) {
                        showToast(R.string.app_forbidden_no_sup);
                        finalHolder.toggle.rollBackToggle();
                    } else {
                        if (on) {
                            // While a command is pending, the toggle is pushed back instead of the
                            // choice being recorded.
                            if (status == STATUS_LOADING) {
                                showToast(R.string.is_request);
                                finalHolder.toggle.setToggleOff();
                            } else {
                                // Switching on means allowing the app, so the choice becomes
                                // false.
                                boolList.set(position, false);
                            }
                        } else {
                            if (status == STATUS_LOADING) {
                                showToast(R.string.is_request);
                                finalHolder.toggle.setToggleOn();
                            } else {
                                boolList.set(position, true);
                            }
                        }
                    }
                }
            });

            return view;
        }
    }

    private final class ViewHolder {
        TextView forbidden;
        TextView name;
        ToggleButton toggle;
    }

    private class AppForbiddenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int cmd = intent.getIntExtra("cmd", 0);
            boolean isBack = intent.getBooleanExtra("isBack", false);
            int result = intent.getIntExtra("result", 1);
            String json = intent.getStringExtra("json");

            // Reduces the reply to a code. It is 1 for success (isBack with result 2) and 0 for
            // watch offline (isBack with result 0). It is -2 for result 4, whatever isBack is, and
            // -1 otherwise. Example: a missing result defaults to 1 and ends as -1; isBack false
            // with result 2 also gives -1.
            int finalResultCode = 1;
            if (isBack && result == 2) {
                // 成功
                finalResultCode = 1;
            } else if (isBack && result == 0) {
                // 手表不在线
                finalResultCode = 0;
            } else {
                if (isBack && result == 3) {
                    // 失败
                    finalResultCode = -1;
                } else if (result == 4) {
                    finalResultCode = -2;
                } else {
                    finalResultCode = -1;
                }

            }

            // Broadcasts for other commands fall through both branches, and status is left
            // unchanged.
            if (cmd == CmdSocketService.GET_APP_FORBIDDEN) {
                hideProgressDialog();
                status = STATUS_IDLE;
                // On any failure the failure view replaces the list, and the get_app button can
                // request the list again.
                if (finalResultCode == -2 || finalResultCode == -1) {

                    showToast(R.string.get_app_forbidden_fail);
                    showFailView(true);
                } else if (finalResultCode == 0) {

                    showToast(R.string.watch_outline);
                    showFailView(true);
                } else if (finalResultCode == 1) {
                    Gson gson = new Gson();
                    // Replaces the whole list; showData then rebuilds boolList to match it.
                    mInfoList = gson.fromJson(json, new TypeToken<ArrayList<AppForbiddenInfo>>() {
                    }.getType());
                    showData();
                }
            } else if (cmd == CmdSocketService.SET_APP_FORBIDDEN) {
                hideProgressDialog();
                status = STATUS_IDLE;

                if (finalResultCode == -2 || finalResultCode == -1) {
                    showToast(R.string.set_app_forbidden_fail);
                } else if (finalResultCode == 0) {
                    showToast(R.string.watch_outline);
                } else if (finalResultCode == 1) {
                    showToast(R.string.sync_success);
                    // 更新禁用状态
                    for (int i = 0; i < mInfoList.size(); i++) {
                        int oldForbid = mInfoList.get(i).getForbid();
                        if (oldForbid != 0 && oldForbid != 1) {
                            continue;
                        }
                        if (boolList.get(i)) {
                            mInfoList.get(i).setForbid(1);
                        } else {
                            mInfoList.get(i).setForbid(0);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
