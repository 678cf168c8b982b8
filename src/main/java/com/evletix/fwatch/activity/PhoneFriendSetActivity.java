/*
 * Creates, edits or deletes one watch contact together with its ring, using only the newer contact
 * command. The "data" extra holds the contact being edited; when it is missing, a new contact is
 * created and the delete button is hidden. The "list" extra holds contacts whose rings may not be
 * deleted. On open, the available rings load over HTTP into RingAdapter. The title button switches
 * into a mode where selected rings can be removed. Save and delete send a JSON ContactInfo through
 * sendCmd. The reply for the command named in getCmdList arrives in receiveCmd, which clears
 * status and finishes with result 1 on success.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.adapter.RingAdapter;
import com.evletix.fwatch.data.ContactInfo;
import com.evletix.fwatch.data.RingId;
import com.evletix.fwatch.data.RingInfo;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetRingRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/***设置新手机联系人
 * */
public class PhoneFriendSetActivity extends BaseCmdActivity implements View.OnClickListener, RingAdapter.OnRingCLick {

    /**
     * Read from the "watch_userid" extra, a different key from the detail screen's "watch_id".
     */
    int mWatchId;
    EditText name;
    EditText number;
    EditText shortNumber;

    /**
     * Null while creating a new contact. When editing, this object is changed in place and sent.
     */
    ContactInfo contactInfo;

    RecyclerView recyclerView;

    RingAdapter mAdapter;
    View delRing;
    View addRing;

    /**
     * The server's ring_count limit. Until initData's response arrives it is 0, so add_ring
     * refuses for any count of 0 or more.
     */
    int ringCount;

    /**
     * Contacts checked by deleteRing. A selected ring used by any of them blocks the deletion.
     */
    ArrayList<ContactInfo> infoList;

    static final int STATUS_IDLE = 0;
    static final int STATUS_LOADING = 1;
    private int status = STATUS_IDLE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mWatchId = intent.getIntExtra("watch_userid", 0);  //获取手表id
            // Each extra is cast only when it is present, so a missing extra leaves its field
            // null.
            if (intent.getSerializableExtra("data") != null)
                contactInfo = (ContactInfo) intent.getSerializableExtra("data");
            if (intent.getSerializableExtra("list") != null)
                infoList = (ArrayList<ContactInfo>) intent.getSerializableExtra("list");

        }
        // initView must run before initData because the ring callback writes into mAdapter, which
        // initView creates.
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_friend2;
    }

    private void initView() {
        TitleBar titleBar = setTitleBar(R.string.phone_details);
        titleBar.setWhiteStyle();
        View view2 = titleBar.addRightView(R.layout.layout_btn_text);
        TextView view3 = view2.findViewById(R.id.btn_text);
        view3.setText(R.string.set_ring);
        view3.setOnClickListener(this);

        name = (EditText) findViewById(R.id.et_markname);
        number = (EditText) findViewById(R.id.et_number);
        shortNumber = (EditText) findViewById(R.id.et_short_number);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        delRing = findViewById(R.id.del_ring);
        addRing = findViewById(R.id.add_ring);
        addRing.setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        delRing.setOnClickListener(this);
        // Without a contact the screen creates a new one, so delete is hidden. With one, the
        // fields are prefilled.
        if (contactInfo == null) {
            findViewById(R.id.delete).setVisibility(View.GONE);
        } else {
            name.setText(contactInfo.getName());
            number.setText(contactInfo.getNumber());
            shortNumber.setText(contactInfo.getShortNumber());
        }
        mAdapter = new RingAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * 从网络获取基础铃声
     */
    private void initData() {
        showProgressDialog();
        // On a result above 0 the rings are added first, and then the contact's current ring is
        // marked, so the ring is already in the adapter. ring_count is stored as the limit. A null
        // body shows a network error, and any other failure shows the server's message.
        DevManageProxy.getRing(new BaseCallBack<GetRingRsp>(GetRingRsp.class) {
            @Override
            public void onSuccess(Response<GetRingRsp> response) {
                GetRingRsp data = response.body();
                if (data != null && data.getResult() > 0) {
                    mAdapter.addData(data.getRing());
                    if (contactInfo != null) {
                        mAdapter.setRingId(contactInfo.getRingId());
                    }
                    ringCount = data.getRing_count();
                } else if (data == null) {
                    showToast(R.string.error_network);
                } else {
                    showToast(data.getErrMsg());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The adapter's mode is toggled on every press. The button text decides which way the
            // screen changes. Text equal to set_ring enters delete mode: it shows del_ring, hides
            // add_ring and the bottom bar, and releases any player. Any other text restores the
            // normal screen.
            case R.id.btn_text:
                if (mAdapter != null) {
                    mAdapter.switchDelMode();

                }
                TextView view = (TextView) v;
                if (view.getText().equals(getString(R.string.set_ring))) {
                    view.setText(R.string.cancel);
                    delRing.setVisibility(View.VISIBLE);
                    addRing.setVisibility(View.GONE);
                    findViewById(R.id.bottom_layout).setVisibility(View.GONE);

                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                } else {
                    view.setText(R.string.set_ring);
                    delRing.setVisibility(View.GONE);
                    addRing.setVisibility(View.VISIBLE);
                    findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                }
                break;

            case R.id.del_ring:
                // Rings are deleted only after the user confirms. Both buttons close the dialog.
                showSimple2Dialog(R.string.delete_prompt, R.string.del_ring_tip, null, R.string.ok, R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteRing();
                        hideSimple2Dialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSimple2Dialog();
                    }
                });

                break;
            case R.id.add_ring:
                // For example, with ringCount 3, a getDiyCount of 3 shows the limit toast. A count
                // of 2 opens SetRingActivity with request code 1.
                if (mAdapter.getDiyCount() >= ringCount) {
                    showToast(R.string.ring_count);
                    return;
                }
                startActivityForResult(new Intent(this, SetRingActivity.class), 1);
                break;
            case R.id.delete:
                if(status == STATUS_LOADING){
                    showToast(R.string.is_request);
                    return;
                }
                // Delete sends action "1" for the existing contact. The button is hidden when
                // contactInfo is null, so this runs only when editing.
                contactInfo.setAction("1");
                UserManager.instance().sendCmd(CmdSocketService.SET_WATCH_CONTACT, mWatchId, new Gson().toJson(contactInfo));
                showProgressDialog();
                status = STATUS_LOADING;
                break;
            case R.id.save:
                if(status == STATUS_LOADING){
                    showToast(R.string.is_request);
                    return;
                }
                saveContactInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from add_ring. On RESULT_OK, the RingInfo in the "data" extra is
        // appended to the list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            RingInfo ringInfo = (RingInfo) data.getSerializableExtra("data");
            mAdapter.addData(ringInfo);
        }
    }

    private void saveContactInfo() {
        // Uses the same checks as the detail screen: non-empty number, at least 8 characters after
        // trimming, and a non-empty name. Status becomes STATUS_LOADING only after all three pass.
        if(status == STATUS_LOADING){
            showToast(R.string.is_request);
            return;
        }
        EditText etNumber = number;
        if (etNumber.getText().toString().equals("")) {
            showToast(R.string.phone_null);
            return;
        }
        if (etNumber.getText().toString().trim().length() < 8) {
            showToast(R.string.input_phone);
            return;
        }
        EditText etName = name;
        final String markName = etName.getText().toString();
        if (markName.equals("")) {
            showToast(R.string.markname_null);
            return;
        }

        final String phone = etNumber.getText().toString();
        final String shortPhone = shortNumber.getText().toString();
        status = STATUS_LOADING;
        showProgressDialog();
        ContactInfo info = contactInfo;
        if (info == null) {
            // A new contact is sent with action "3". An existing one is updated in place with
            // action "2". Either way it carries the ring currently checked in the adapter.
            info = new ContactInfo(markName, phone, shortPhone, "3");
            info.setRingInfo(mAdapter.getCheckedRing());
        } else {
            contactInfo.setAction("2");
            contactInfo.setName(markName);
            contactInfo.setNumber(phone);
            contactInfo.setShortNumber(shortPhone);
            contactInfo.setRingInfo(mAdapter.getCheckedRing());
        }

        UserManager.instance().sendCmd(CmdSocketService.SET_WATCH_CONTACT, mWatchId, new Gson().toJson(info));
    }

    /**
     * 删除本地和监护本的的铃声
     */
    private void deleteRing() {
        // Nothing selected gives an "unselect" toast. When infoList is present, the name of each
        // selected ring used by a contact is collected once. For example, rings A and B in use
        // give "[A][B]", and the toast lists them without deleting. Otherwise the rings are
        // deleted over HTTP and removed from the adapter on success.
        final ArrayList<RingId> list = mAdapter.getDelList();
        String ringName = "";
        if(list.size() == 0){
            showToast(R.string.unselect);
            return;
        }
        if(infoList != null) {
            for (RingId id : list) {
                for (int i = 0; i < infoList.size(); i++) {
                    if (infoList.get(i).getRingId() == id.ring_id) {
                        ringName +="[" + id.ring_name + "]";
                        break;
                    }
                }
            }

            if(!ZmStringUtil.isEmpty(ringName)){
                showToast(getResources().getString(R.string.del_ring_tip2, ringName));
                return;
            }
        }
        showProgressDialog();
        DevManageProxy.delRing(list, new BaseCallBack<BaseRsp>(BaseRsp.class) {
            @Override
            public void onSuccess(Response<BaseRsp> response) {
                BaseRsp data = response.body();
                if (data != null && data.getResult() > 0) {
                    mAdapter.delData(list);
                } else if (data == null) {
                    showToast(R.string.net_error);
                } else {
                    showToast(data.getErrMsg());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });
    }

    @Override
    public int[] getCmdList() {
        return new int []{CmdSocketService.SET_WATCH_CONTACT};
    }

    @Override
    public void receiveCmd(int cmd, int result, String content) {
        hideProgressDialog();
        status = STATUS_IDLE;
        if(result == 0){
            showToast(R.string.watch_outline);
        }else if(result==-2||result==-1){
            showToast(R.string.change_fail);
        }
        else if(result == 1){
            showToast(R.string.change_suc);
            setResult(1);
            finish();
        }
    }

    MediaPlayer mediaPlayer;

    @Override
    public void onRingPlay(String url) {
        // One player is reused for every ring. reset() returns it to the idle state so a new
        // source can be set even while a ring is playing.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // prepareAsync loads the URL without blocking the calling thread; playback starts once prepared.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled.
                    showToast(R.string.error_network);
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        }catch (Exception e){
            // Errors thrown while setting up, for example by setDataSource, show the same network
            // toast.
            showToast(R.string.error_network);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player if a ring was played and it was not already released on entering delete
        // mode.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
