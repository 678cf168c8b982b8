/*
 * Lets the signed-in user pick or type their relation to a watch, then sends a bind request for
 * that watch. onCreate reads the watch id, verify code, watch mobile and the list of existing app
 * bindings from the launching intent; an empty list marks a first bind. When the button is
 * pressed, a first bind calls bindWatch directly. Otherwise a verification dialog lists the
 * current bindings and collects a message, and its OK button calls bindWatch. The shared fields
 * beizhu, isFirstBind, dialog and the dialog's views tie these steps together.
 */
package com.evletix.fwatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.WatchBindAppListRsp.WatchAppInfo;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.socket.SendPackageManager;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.AppManager;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class WatchRelationActivity extends BaseActivity {
    private GridView mGridView;
    private EditText mEditText;
    private Button mButton;
    private MyGridAdapter mAdapter;
    /**
     * Six relation labels shown in the grid; the grid position indexes both this array and the
     * list flags.
     */
    private int[] name = {R.string.father, R.string.mother, R.string.grandpa, R.string.grandma, R.string.grandfather, R.string.grandmother};
    /**
     * Checked state for each grid cell, parallel to name; select keeps at most one flag true.
     */
    private boolean[] list = new boolean[6];
    /**
     * Label of the last tapped grid cell, or null until the user taps one.
     */
    private String selectText;
    /**
     * watchUserId and verifyCode fall back to 0 when the intent lacks those extras.
     */
    private Integer watchUserId;
    private Integer verifyCode;
    private String watchMobile;
    /**
     * Relation text sent with the bind request and used to prefill the verification message; it is
     * rebuilt on each button press.
     */
    private String beizhu;
    /**
     * Current verification dialog, or null when none is showing.
     */
    private Dialog dialog;
    private LinearLayout ll_bind_tip;
    private LinearLayout ll_request;
    private TextView tv_request;
    private EditText etVerify;

    /**
     * Existing app bindings of the watch, as passed in by the intent; it drives hasBind and the
     * dialog's list.
     */
    private ArrayList<WatchAppInfo> bind_list = null;

    /**
     * True when no binding exists yet, so no verification message is needed.
     */
    private boolean isFirstBind = false;//第一次绑定


    @Override
    protected int getLayoutId() {
        return R.layout.activity_relation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防止软件盘顶起视图界面
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Intent intent = getIntent();
        if (intent != null) {
            watchUserId = intent.getIntExtra("watch_userid", 0);
            verifyCode = intent.getIntExtra("verify_code", 0);
            watchMobile = intent.getStringExtra("watch_mobile");
            // The extra is cast unchecked to a list of WatchAppInfo; it stays null if the extra is
            // absent.
            bind_list = (ArrayList<WatchAppInfo>) intent.getSerializableExtra("bindlist");
        }
        // Both a missing and an empty list count as a first bind.
        if (bind_list == null || bind_list.size() == 0) {
            isFirstBind = true;
        }
        initView();
    }

    private void initView() {
        setTitleBar(R.string.relation);
        CircleImageView iv_head = (CircleImageView) findViewById(R.id.iv_head);
        String headUrl = UserManager.instance().getHeadUrl();
        if (!ZmStringUtil.isEmpty(headUrl)) {
            // Glide shows default_head while the URL loads; an empty URL uses the local
            // ic_headuser image instead.
            Glide.with(this).load(headUrl).placeholder(R.drawable.default_head).into(iv_head);
        } else iv_head.setImageResource(R.drawable.ic_headuser);
        mGridView = (GridView) findViewById(R.id.gridview);
        mAdapter = new MyGridAdapter();
        mGridView.setAdapter(mAdapter);
        mEditText = (EditText) findViewById(R.id.et_relation);
        mButton = (Button) findViewById(R.id.btn_next);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the tapped cell as checked and stores its label, then redraws the
                // grid so the old check clears.
                select(position);
                selectText = getResources().getString(name[position]);
                mAdapter.notifyDataSetChanged();
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Typed text wins over the grid choice. For example, tapping grandpa and typing
                // "Uncle" sends "Uncle"; tapping with an empty field sends the grandpa label.
                beizhu = null;
                if (selectText != null)
                    beizhu = selectText;
                String txt = mEditText.getText().toString();
                if (txt != null && !txt.equals(""))
                    beizhu = txt;
                // A blank result means neither a cell nor text was given, so only a hint toast is
                // shown.
                if (beizhu != null && !beizhu.equals("")) {
                    if (!isFirstBind) {
                        showVerifyDialog();//显示验证框
                    } else {
                        bindWatch();
                    }
                } else {
                    showToast(R.string.relation_tip);
                }
            }
        });
    }

    private void select(int index) {
        for (int i = 0; i < list.length; i++) {
            if (i == index)
                list[i] = true;
            else
                list[i] = false;
        }
    }

    public void showVerifyDialog() {
        //判断是否已绑定该应用号码
        if (hasBind()) {
            showToast(R.string.has_bind);
            finish();
        }
        if (isFinishing())
            return;
        initVerifyDialog();
    }

    public void initVerifyDialog() {
        // Any dialog already open is dismissed first, so only one is held in the dialog field.
        if (null != dialog) {
            hideVerifyDialog();
        }
        View contentView = getLayoutInflater().inflate(R.layout.dialog_bind_verify, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(false);
        //使扩展键盘与输入法键盘同时显示
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //调整输入法显示模式为自动调整为可视模式
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setContentView(contentView);
        ll_bind_tip = (LinearLayout) contentView.findViewById(R.id.ll_bind_tip);
        ll_request = (LinearLayout) contentView.findViewById(R.id.ll_request);
        tv_request = (TextView) contentView.findViewById(R.id.tv_request);
        etVerify = (EditText) contentView.findViewById(R.id.et_verify);
        // Prefills the message as the i_am string followed by the chosen relation.
        etVerify.setText(getResources().getString(R.string.i_am) + beizhu);
        // removeGuardian returns the list it is given, so the dialog shows every binding.
        bind_list = removeGuardian(bind_list);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_list);
        MyAdapter adapter = new MyAdapter();
        listView.setAdapter(adapter);
        //设置listview显示高度
        if (bind_list.size() > 3) {
            View listItem = adapter.getView(0, null, listView);
            // 测量子项View的宽高
            listItem.measure(0, 0);
            int totalHeight = listItem.getMeasuredHeight() + listView.getDividerHeight();
            totalHeight *= 3;
            listView.getLayoutParams().height = totalHeight;
        }
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVerifyDialog();
            }
        });
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bindWatch reads etVerify itself and rejects an empty message before any request
                // is sent.
                bindWatch();
            }
        });
    }

    /**
     * 隐藏验证框
     */
    public void hideVerifyDialog() {
        // Dismissing also clears the field, so a later call to initVerifyDialog builds a fresh
        // dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Returns true as soon as any binding's app user id equals the signed-in user's id. It is only
     * reached when bind_list is non-empty.
     */
    private boolean hasBind() {
        boolean result = false;
        int userId = UserManager.instance().getUserId();
        for (int i = 0; i < bind_list.size(); i++) {
            int app_userid = bind_list.get(i).getApp_userid();
            if (app_userid == userId) {
                result = true;
                return result;
            }
        }
        return result;
    }

    private void bindWatch() {
        String app_mobile = UserManager.instance().getMobile();
        Integer app_userid = UserManager.instance().getUserId();
        // Stays null for a first bind, because etVerify only exists after the dialog is built.
        String verify_mobile = null;//输入的验证信息
        if (!isFirstBind) {
            verify_mobile = etVerify.getText().toString();
            if (ZmStringUtil.isEmpty(verify_mobile)) {
                showToast(getResources().getString(R.string.verify_tip));
                return;
            }
        }

        // The request carries the signed-in user's mobile and id, the watch's id, mobile and
        // verify code, the message and the relation.
        DevManageProxy.bindWatch(app_mobile, app_userid, watchUserId, watchMobile, verifyCode, verify_mobile, beizhu, new BaseCallBack<BaseRsp>(BaseRsp.class) {
            @Override
            public void onStart(Request<BaseRsp, ? extends Request> request) {
                // In the verification flow, the tip section is swapped for the request-in-progress
                // section while the call runs.
                if (!isFirstBind) {
                    ll_bind_tip.setVisibility(View.GONE);
                    ll_request.setVisibility(View.VISIBLE);
                }
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<BaseRsp> response) {
                BaseRsp body = response.body();
                if (body != null) {
                    // A result above zero means success; zero or less shows bind_fail, with the
                    // server message added when one is present.
                    if (body.getResult() > 0) {
                        if (isFirstBind) {
                            showToast(R.string.bind_success);
                            // On a first bind, the watch is added locally and a friend-list
                            // request is sent with the locally stored address version for this
                            // user.
                            WatchInfoRsp watch = new WatchInfoRsp(watchUserId);
                            WatchManager.instance().addWatch(watch);
                            int userId = UserManager.instance().getUserId();
                            int version=ChatDbOperationManager.getInstance().getUserAddressVersion(userId);
                            SendPackageManager.sendGetAppFriendListReqPackage(userId,version);
                            try {
                                // Any exception from refreshing the main screen is caught here, so
                                // the activity still closes below.
                                AppManager.instance().getMainActivity().initBR();
                            } catch (Exception e) {
                            }
                        } else {
                            tv_request.setText(R.string.verify_request_success);
                        }
                        // The activity closes after any successful result, whether the bind
                        // finished at once or a verification request was sent.
                        WatchRelationActivity.this.finish();
                    } else {
                        if (!ZmStringUtil.isEmpty(body.getErrMsg())) {
                            showToast(getResources().getString(R.string.bind_fail) + "[" + body.getErrMsg() + "]");
                        } else showToast(R.string.bind_fail);
                    }
                } else {
                    showToast(R.string.parse_fail);
                }
            }

            @Override
            public void onError(Response<BaseRsp> response) {
                super.onError(response);
                showToast(R.string.bind_fail);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The dialog is hidden whether the request succeeded or failed.
                hideVerifyDialog();
            }
        });

    }

    /**
     * Fallback order is the binding's beizhu, then its nickname, then its numeric app user id as
     * text.
     */
    public String getNickname(WatchAppInfo appInfo) {
        String name = appInfo.beizhu;
        if (!ZmStringUtil.isEmpty(name))
            return name;
        name = appInfo.nickname;
        if (!ZmStringUtil.isEmpty(name))
            return name;
        return appInfo.app_userid.toString();
    }

    private ArrayList<WatchAppInfo> removeGuardian(ArrayList<WatchAppInfo> watch_info) {
        return watch_info;
    }


    /**
     * Grid of relation checkboxes. Each checkbox shows its state from list and does not track it;
     * taps are handled by the grid's item listener.
     */
    private class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return name.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderGrid mHolderGrid;
            View layout = convertView;
            // Recycled cells reuse the holder stored in their tag, so the checkbox lookup runs
            // only once per cell view.
            if (layout == null) {
                mHolderGrid = new HolderGrid();
                layout = getLayoutInflater().inflate(R.layout.griditem, null);
                mHolderGrid.checkBox = (CheckBox) layout.findViewById(R.id.checkBox);
                layout.setTag(mHolderGrid);
            } else {
                mHolderGrid = (HolderGrid) layout.getTag();
            }
            mHolderGrid.checkBox.setText(name[position]);
            // Both branches set the state, so a recycled cell never keeps a check from its earlier
            // position.
            if (list[position]) {
                mHolderGrid.checkBox.setChecked(true);
            } else {
                mHolderGrid.checkBox.setChecked(false);
            }
            return layout;
        }
    }

    /**
     * Rows of the verification dialog, one for each entry of bind_list, read at draw time.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bind_list.size();
        }

        @Override
        public Object getItem(int position) {
            return bind_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder mHolder;
            View layout = convertView;
            if (layout == null) {
                mHolder = new Holder();
                layout = getLayoutInflater().inflate(R.layout.dialog_listitem, null);
                mHolder.icon = (CircleImageView) layout.findViewById(R.id.iv_icon);
                mHolder.tv_name = (TextView) layout.findViewById(R.id.tv_name);
                mHolder.tv_phone = (TextView) layout.findViewById(R.id.tv_mobile);
                layout.setTag(mHolder);
            } else {
                mHolder = (Holder) layout.getTag();
            }
            WatchAppInfo watchAppInfo = bind_list.get(position);
            if (!ZmStringUtil.isEmpty(watchAppInfo.head_url)) {
                Glide.with(WatchRelationActivity.this).load(watchAppInfo.head_url).placeholder(R.drawable.default_head).into(mHolder.icon);
            } else mHolder.icon.setImageResource(R.drawable.ic_headuser);
            // Shows the best available name next to the binding's mobile number.
            mHolder.tv_name.setText(getNickname(watchAppInfo));
            mHolder.tv_phone.setText(watchAppInfo.app_mobile);
            return layout;
        }
    }

    /**
     * View holder cached in each dialog row's tag.
     */
    private class Holder {
        private TextView tv_name;
        private TextView tv_phone;
        private CircleImageView icon;
    }

    private class HolderGrid {
        CheckBox checkBox;
    }
}
