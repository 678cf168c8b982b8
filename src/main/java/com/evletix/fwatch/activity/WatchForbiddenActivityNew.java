/*
 * Shows the list of forbidden time periods for one watch, lets the user switch each period on or
 * off and opens an editor screen to add or change periods. On start it sends the cached version to
 * the server; a result of 1 replaces and caches the list, -1 shows the server's error, and 0 makes
 * the screen read the shared-preference cache, converting an older single-period format if only
 * that is stored. Each toggle edits the shown list in place and uploads it, keeping the last
 * confirmed JSON so the list can be rolled back on failure. A broadcast receiver reports the
 * outcome of the resulting watch command.
 */
package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.leaking.slideswitch.ToggleButton;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetCourseForbiddenNewRsp;
import com.evletix.fwatch.data.api.GetCourseForbiddenRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.CourseProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * Keeps the current list in forbidden, which the adapter reads directly, so any replacement of
 * that field must be followed by notifyDataSetChanged.
 */
public class WatchForbiddenActivityNew extends BaseActivity {

    private ListView listView;
    private Integer watchUserId;
    private String mobile;
    private Integer appUserId;
    private ForbiddenAdapter forbiddenAdapter;
    private LinearLayout ll_has_data;
    private LinearLayout ll_no_data;
    private RelativeLayout rl_add_forbidden;
    private CMDReceiver mCmdReceiver;

    /**
     * Reassigned by the server callback, the local-cache loader and restoreForbidden; null until
     * one of them runs, which the adapter's getCount tolerates.
     */
    public GetCourseForbiddenNewRsp forbidden;
    public GetCourseForbiddenRsp forbidden_old;

    /**
     * oldJson is the last list known to match the server and cache; newJson is the snapshot taken
     * right after a toggle and becomes oldJson only when the upload succeeds.
     */
    public String oldJson;
    public String newJson;

    private String version;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forbiddennew;
    }

    /**
     * User fields come from UserManager and the watch id from the launching intent (0 if the extra
     * is absent); initView must run before initData because the server callback uses the views and
     * adapter it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);

        mobile = UserManager.instance().getUsername();
        appUserId = UserManager.instance().getUserId();

        Intent intent = getIntent();

        if (intent != null) {
            watchUserId = intent.getIntExtra("watchUserId", 0);
        }
        // Placeholder only; initData overwrites it from the cache before the request is sent.
        version = "0";
        initView();
        initData();
        initCMDReceiver();
    }

    /**
     * Restores the watch id saved under "watch_userId" before the base class restores view state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        initData(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Only acts when there is saved state, so on a first launch the values set in onCreate are
     * kept.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            watchUserId = savedInstanceState.getInt("watch_userId");
            mobile = UserManager.instance().getUsername();
            appUserId = UserManager.instance().getUserId();
        }
    }

    /**
     * Saves the watch id so a recreated activity can rebuild the same preference keys and
     * requests.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("watch_userId", watchUserId);
        super.onSaveInstanceState(outState);
    }

    /**
     * All three entry points open the editor with request code 0, which onActivityResult relies on
     * to reload the list.
     */
    private void initView() {
        setTitleBar(R.string.forbidden_time);
        listView = (ListView) findViewById(R.id.listview_forbidden);
        forbiddenAdapter = new ForbiddenAdapter();
        listView.setAdapter(forbiddenAdapter);
        // Tapping a row sends mode 1 together with the row's position; the add and settings
        // buttons below send mode 0 with no position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WatchForbiddenActivityNew.this,
                        WatchSetForbiddenActivity.class);
                intent.putExtra("watch_userid", watchUserId);
                intent.putExtra("mode", 1);
                intent.putExtra("position", position);
                startActivityForResult(intent, 0);
            }
        });
        ll_has_data = (LinearLayout) findViewById(R.id.ll_has_data);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

        rl_add_forbidden = (RelativeLayout) findViewById(R.id.add_forbiden);

        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WatchForbiddenActivityNew.this,
                        WatchSetForbiddenActivity.class);
                intent.putExtra("watch_userid", watchUserId);
                intent.putExtra("mode", 0);
                startActivityForResult(intent, 0);
            }
        });
        rl_add_forbidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WatchForbiddenActivityNew.this,
                        WatchSetForbiddenActivity.class);
                intent.putExtra("watch_userid", watchUserId);
                intent.putExtra("mode", 0);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Sets the row's switch from the period's disable flag and then ticks the weekday boxes; the
     * flag is read from forbidden by position, so it must match the list the adapter is showing.
     */
    private void initViewAfterWeb(int position, ViewHolder holder, String weekday) {
        boolean on = forbidden.getForbidden().get(position).getDisable();
        if (on == false) {
            holder.slide.setToggleOff();
        } else {
            holder.slide.setToggleOn(false);
            holder.slide.setToggleOn(true);
        }
        initCheckbox(holder, weekday);
    }

    /**
     * Reads the last cached version for this app user and watch, falling back to "0", and asks the
     * server for the list; with appUserId 12 and watchUserId 34 the key is "12forbiddenVersion34".
     */
    private void initData() {

        version = SharedPrefsUtils.getInstance(WatchForbiddenActivityNew.this).getString(appUserId + "forbiddenVersion" + watchUserId, "0");
        CourseProxy.getForbiddenNew(mobile, appUserId, watchUserId, version, new ForbiddenListener(
                GetCourseForbiddenNewRsp.class));
    }


    /**
     * Loads the list from the cache without a network call, preferring the new-format JSON under
     * appUserId + "forbiddenNew" + watchUserId.
     */
    private void getForbiddenFromLocal() {
        String foridden_json = SharedPrefsUtils.getInstance(WatchForbiddenActivityNew.this).getString(appUserId + "forbiddenNew" + watchUserId, null);

        Gson gson = new Gson();

        // With no new-format entry the old "forbidden" entry is converted; if that is also missing
        // Gson yields null, getNewdata returns an empty response with a null list, and the no-data
        // layout is shown.
        if (foridden_json == null) {
            String f_old = SharedPrefsUtils.getInstance(WatchForbiddenActivityNew.this).getString(appUserId + "forbidden" + watchUserId, null);
            forbidden_old = gson.fromJson(f_old, GetCourseForbiddenRsp.class);
            GetCourseForbiddenNewRsp newForbidden = getNewdata(forbidden_old);
            forbidden = newForbidden;
        } else
            forbidden = gson.fromJson(foridden_json, GetCourseForbiddenNewRsp.class);

        if (forbidden.getForbidden() == null || forbidden.getForbidden().size() == 0) {
            ll_has_data.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
        } else {
            ll_has_data.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);
        }

        // Records the loaded list as the confirmed baseline that a failed toggle upload rolls back
        // to.
        oldJson = gson.toJson(forbidden);
        forbiddenAdapter.notifyDataSetChanged();


    }

    /*获取数据的转化*/
    private GetCourseForbiddenNewRsp getNewdata(GetCourseForbiddenRsp forbidden_old) {
        // Converts the old format, which has one disable value, one weekday string and several
        // durations, into one new-format entry per duration that all share the same flag and
        // weekdays. An old disable of 1 becomes true, anything else false. Version, error message
        // and result are copied only when a duration list exists; otherwise an empty response is
        // returned.
        GetCourseForbiddenNewRsp forbidden = new GetCourseForbiddenNewRsp();

        if (forbidden_old != null && forbidden_old.getForbiddenTime().getDuration() != null) {
            ArrayList<GetCourseForbiddenNewRsp.ForbiddenTimeNew> list = new ArrayList<GetCourseForbiddenNewRsp.ForbiddenTimeNew>();
            for (GetCourseForbiddenRsp.Duration d : forbidden_old.getForbiddenTime().getDuration()) {
                GetCourseForbiddenNewRsp.ForbiddenTimeNew f_new = forbidden.new ForbiddenTimeNew();
                f_new.setStart_time(d.getStart_time());
                f_new.setEnd_time(d.getEnd_time());
                if (forbidden_old.getDisable().equals(1)) {
                    f_new.setDisable(true);
                } else {
                    f_new.setDisable(false);
                }
                // The weekday string is reversed for each entry, so an old "1100000" is stored as
                // "0000011", which initCheckbox reads as Monday and Saturday.
                String week_mean = forbidden_old.getForbiddenTime().getWeekday();
                StringBuffer week_b = new StringBuffer(week_mean);
                week_b = week_b.reverse();
                f_new.setWeekday(week_b.toString());
                list.add(f_new);
            }
            forbidden.setForbidden(list);
            forbidden.setVersion(forbidden_old.getVersion());
            forbidden.setErrMsg(forbidden_old.getErrMsg());
            forbidden.setResult(forbidden_old.getResult());
        }
        return forbidden;
    }

    /**
     * Reads a seven-character mask from right to left: index 6 is Monday and index 0 is Sunday, so
     * "1000001" ticks Monday and Sunday. A null mask clears every box; a mask shorter than seven
     * characters makes substring throw StringIndexOutOfBoundsException.
     */
    private void initCheckbox(ViewHolder holder, String weekday) {
        if (weekday == null) {
            weekday = "0000000";
        }
        if (weekday.substring(6, 7).equals("1")) {
            holder.monday.setChecked(true);
        } else {
            holder.monday.setChecked(false);
        }


        if (weekday.substring(5, 6).equals("1")) {
            holder.tuesday.setChecked(true);
        } else {
            holder.tuesday.setChecked(false);
        }

        if (weekday.substring(4, 5).equals("1")) {
            holder.wednesday.setChecked(true);
        } else {
            holder.wednesday.setChecked(false);
        }

        if (weekday.substring(3, 4).equals("1")) {
            holder.thursday.setChecked(true);
        } else {
            holder.thursday.setChecked(false);
        }

        if (weekday.substring(2, 3).equals("1")) {
            holder.friday.setChecked(true);
        } else {
            holder.friday.setChecked(false);
        }

        if (weekday.substring(1, 2).equals("1")) {
            holder.saturday.setChecked(true);
        } else {
            holder.saturday.setChecked(false);
        }
        if (weekday.substring(0, 1).equals("1")) {
            holder.sunday.setChecked(true);
        } else {
            holder.sunday.setChecked(false);
        }
    }


    /**
     * Handles the list request; the progress dialog is shown on start and hidden on finish as well
     * as on success, so hiding is repeated.
     */
    private class ForbiddenListener extends BaseCallBack<GetCourseForbiddenNewRsp> {

        public ForbiddenListener(Class<GetCourseForbiddenNewRsp> clazz) {
            super(clazz);
        }

        @Override
        public void onStart(Request<GetCourseForbiddenNewRsp, ? extends Request> request) {
            showProgressDialog();
            super.onStart(request);
        }

        @Override
        public void onError(Response<GetCourseForbiddenNewRsp> response) {
            // On a failed request the add button is hidden, so no period can be added while the
            // list is unknown.
            showToast(R.string.forbidden_time_fail);
            rl_add_forbidden.setVisibility(View.GONE);
            super.onError(response);

        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response<GetCourseForbiddenNewRsp> response) {
            GetCourseForbiddenNewRsp rsp = response.body();
            hideProgressDialog();
            if (rsp != null) {

                // A response without a list leaves the current list in place, so a result-0 reply
                // that carries no list does not wipe it before the cache is read.
                if (rsp.getForbidden() != null) {
                    forbidden = rsp;
                }

                // Result 1 stores the server's version and list JSON under the same keys initData
                // and getForbiddenFromLocal read, so the next launch sends this version.
                if (rsp.getResult() == 1) {
                    Gson gson = new Gson();
                    oldJson = gson.toJson(forbidden);
                    SharedPrefsUtils.getInstance(WatchForbiddenActivityNew.this).putString(String.valueOf(appUserId) + "forbiddenVersion" + String.valueOf(watchUserId), forbidden.getVersion());

                    SharedPrefsUtils.getInstance(WatchForbiddenActivityNew.this).putString(String.valueOf(appUserId) + "forbiddenNew" + String.valueOf(watchUserId), oldJson);

                    if (forbidden.getForbidden().size() == 0) {
                        ll_has_data.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                    } else {
                        ll_has_data.setVisibility(View.VISIBLE);
                        ll_no_data.setVisibility(View.GONE);
                    }
                } else if (rsp.getResult() == -1) {
                    if (!ZmStringUtil.isEmpty(rsp.getErrMsg())) {

                        showToast(rsp.getErrMsg());
                    }
                    ll_has_data.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                } else if (rsp.getResult() == 0) {

                    // Result 0 fills the list from the cache instead of from the response.
                    getForbiddenFromLocal();

                }
                forbiddenAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adapter over forbidden's list; getItem and getView index it without null checks and rely on
     * getCount returning 0 while the list is absent.
     */
    private class ForbiddenAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (forbidden == null || forbidden.getForbidden() == null) {
                return 0;
            }
            return forbidden.getForbidden().size();
        }

        @Override
        public Object getItem(int position) {
            return forbidden.getForbidden().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its holder when one is passed in, so every field, including the
         * switch listener, must be set again on each call to avoid showing another row's data.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(WatchForbiddenActivityNew.this,
                        R.layout.listitem_forbiddennew, null);
                holder.forbiddenStart = (TextView) convertView.findViewById(R.id.txt_forbidden_start);
                holder.forbiddenEnd = (TextView) convertView.findViewById(R.id.txt_forbidden_end);
                holder.divider = convertView.findViewById(com.warkiz.widget.R.id.divider);
                holder.slide = (ToggleButton) convertView.findViewById(R.id.btn_slide);

                holder.monday = (CheckBox) convertView.findViewById(R.id.monday);
                holder.tuesday = (CheckBox) convertView.findViewById(R.id.tuesday);
                holder.wednesday = (CheckBox) convertView.findViewById(R.id.wednesday);
                holder.thursday = (CheckBox) convertView.findViewById(R.id.thursday);
                holder.friday = (CheckBox) convertView.findViewById(R.id.friday);
                holder.saturday = (CheckBox) convertView.findViewById(R.id.saturday);
                holder.sunday = (CheckBox) convertView.findViewById(R.id.sunday);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.forbiddenStart.setTag(position);
            holder.forbiddenEnd.setTag(position);
            holder.divider.setTag(position);
            // Captured by the listener so a toggle changes this entry inside forbidden itself; the
            // whole list, not just this entry, is then serialised and uploaded.
            final GetCourseForbiddenNewRsp.ForbiddenTimeNew forbiddenTime = forbidden.getForbidden().get(
                    position);
            // The handler only sets the flag, snapshots newJson and uploads; oldJson is not
            // touched until the upload succeeds.
            holder.slide.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

                @Override
                public void onToggle(boolean on) {
                    if (on) {
                        forbiddenTime.setDisable(true);
                    } else {
                        forbiddenTime.setDisable(false);
                    }
                    Gson gson = new Gson();
                    newJson = gson.toJson(forbidden);
                    CourseProxy.setForbiddenNew(mobile, appUserId, watchUserId,
                            forbidden.getForbidden(), new setForbiddenListener(BaseRsp.class));
                }
            });

            holder.divider.setVisibility(View.VISIBLE);
            holder.forbiddenStart.setText(forbiddenTime.getStart_time());
            holder.forbiddenEnd.setText(forbiddenTime.getEnd_time());
            String weekday = forbiddenTime.getWeekday();
            initViewAfterWeb(position, holder, weekday);
            return convertView;
        }
    }

    /**
     * Rolls back an in-place toggle by reparsing the last confirmed JSON; does nothing if no
     * baseline has been recorded yet.
     */
    private void restoreForbidden() {
        if (oldJson != null) {
            forbidden = new Gson().fromJson(oldJson, GetCourseForbiddenNewRsp.class);
            forbiddenAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the toggle upload; a network error or any result other than 1 restores the previous
     * list so the switches match the server again.
     */
    private class setForbiddenListener extends
            BaseCallBack<BaseRsp> {

        public setForbiddenListener(Class<BaseRsp> clazz) {
            super(clazz);
        }

        @Override
        public void onStart(Request<BaseRsp, ? extends Request> request) {
            showProgressDialog(true);
            super.onStart(request);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideProgressDialog();
        }

        @Override
        public void onError(Response<BaseRsp> response) {
            super.onError(response);
            restoreForbidden();
        }

        /**
         * On result 1 a forbidden command is sent for the watch, the snapshot becomes the new
         * baseline and is written to the cache with the current version, keeping the cache in step
         * with what was uploaded.
         */
        @Override
        public void onSuccess(Response<BaseRsp> response) {
            BaseRsp forbidden = response.body();
            if (forbidden != null && forbidden.getResult() == 1) {
                if (WatchManager.instance().getWatch(watchUserId).getVersion() >= 107) {
                    UserManager.instance().sendCmd(CmdSocketService.FORBIDDEN_CMD, watchUserId.intValue());
                } else {
                    UserManager.instance().sendCmd(CmdSocketService.FORBIDDEN_CMD, watchUserId.intValue());
                }
                oldJson = newJson;
                SharedPrefsUtils.getInstance(WatchForbiddenActivityNew.this).putString(String.valueOf(appUserId) + "forbiddenVersion" + String.valueOf(watchUserId), WatchForbiddenActivityNew.this.forbidden.getVersion());
                SharedPrefsUtils.getInstance(WatchForbiddenActivityNew.this).putString(String.valueOf(appUserId) + "forbiddenNew" + String.valueOf(watchUserId), oldJson);
            } else {
                if (forbidden != null) {
                    showToast(forbidden.getErrMsg());
                }
                restoreForbidden();
            }
        }
    }

    /**
     * Listens for the "fwatch.ACTION_CMD" broadcast; onDestroy unregisters it and clears the field
     * so it is not unregistered twice.
     */
    private void initCMDReceiver() {
        mCmdReceiver = new CMDReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fwatch.ACTION_CMD");
        registerReceiver(mCmdReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (mCmdReceiver != null) {
            unregisterReceiver(mCmdReceiver);
            mCmdReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Reports the outcome of the forbidden command; the watch's version decides which extras are
     * read.
     */
    public class CMDReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults are used when an extra is missing: "successed" and "isBack" become false
            // and "result" becomes 1, which matches none of the numeric branches below.
            boolean result = intent.getBooleanExtra("successed", false);

            boolean isBack = intent.getBooleanExtra("isBack", false);

            int cmd = intent.getIntExtra("cmd", 0);

            int res = intent.getIntExtra("result", 1);

            // For watches below version 107 only the boolean extras are used: success with a reply
            // shows the sync message, failure just hides the dialog. The result code is checked
            // only after those two, so a code of 4 is acted on only when success is true but no
            // reply arrived.
            if (WatchManager.instance().getWatch(watchUserId).getVersion() < 107) {

                if (cmd == CmdSocketService.FORBIDDEN_CMD) {
                    if (result && isBack) {

                        hideProgressDialog();
                        showToast(R.string.forbidden_sync_succ);

                    } else if (result == false) {

                        hideProgressDialog();
                    } else if (res == 4) {
                        showToast(R.string.cmd_time_out);
                        hideProgressDialog();
                    }
                }
            } else if (cmd == CmdSocketService.FORBIDDEN_CMD) {

                // For newer watches the numeric result decides: 2, 0 and 3 each need isBack and
                // show forbidden_sync_succ, watch_outline or wait_watch_cmd_result, while 4 shows
                // cmd_time_out without needing isBack.
                if (res == 2 && isBack) {
                    hideProgressDialog();
                    showToast(R.string.forbidden_sync_succ);
                } else if (res == 0 && isBack) {

                    hideProgressDialog();
                    showToast(R.string.watch_outline);

                } else if (res == 3 && isBack) {

                    hideProgressDialog();
                    showToast(R.string.wait_watch_cmd_result);
                } else if (res == 4) {
                    showToast(R.string.cmd_time_out);
                    hideProgressDialog();
                }
            }
        }
    }

    /**
     * After the editor returns with RESULT_OK the list is re-read from the cache rather than
     * fetched from the server, which also resets oldJson.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            getForbiddenFromLocal();
        }
    }

    /**
     * Holds one row's views so a reused row skips the findViewById calls; the three tags set in
     * getView store the row position.
     */
    private final class ViewHolder {

        private TextView forbiddenStart;
        private TextView forbiddenEnd;
        private View divider;
        private ToggleButton slide;
        private CheckBox monday;
        private CheckBox tuesday;
        private CheckBox wednesday;
        private CheckBox thursday;
        private CheckBox friday;
        private CheckBox saturday;
        private CheckBox sunday;
    }
}
