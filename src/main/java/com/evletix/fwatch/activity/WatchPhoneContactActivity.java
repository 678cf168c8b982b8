/*
 * Shows a watch's contact list, fetched by sending a GET_WATCH_CONTACT command through UserManager
 * and receiving the reply as a broadcast on the fwatch.ACTION_CMD action. onCreate reads the watch
 * id, builds the views, registers WatchContactReceiver and then sends the request. The receiver
 * decodes the JSON reply into mInfoList, which WatchContactAdapter reads directly. The status
 * field blocks button clicks while a request is pending. Every add or edit screen is started with
 * request code 1, so a result code of 1 triggers a fresh fetch.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evletix.fwatch.data.ContactInfo;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

public class WatchPhoneContactActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 手表ID
     */
    int mWatchUserid = 0;
    ListView mListView;
    View mAddContact;
    WatchContactAdapter mAdapter;
    View mBanner;
    View mFailView;
    /**
     * status is STATUS_LOADING from the moment initData sends a request until the receiver handles
     * a GET_WATCH_CONTACT reply; onClick refuses every button in the meantime.
     */
    static final int STATUS_IDLE = 0;
    static final int STATUS_LOADING = 1;
    private int status = STATUS_IDLE;

    WatchContactReceiver mReceiver;
    /**
     * Null until the first reply arrives, and the adapter reports zero rows while it is null. Each
     * successful reply replaces the whole list rather than merging into it; the same object is
     * also handed to PhoneFriendSetActivity as the "list" extra.
     */
    ArrayList<ContactInfo> mInfoList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_contact;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null){
            // Falls back to 0 when the extra is absent, and the command is then still sent with id
            // 0.
            mWatchUserid = intent.getIntExtra("watchUserId", 0);
        }
        // initView must run before initData and the receiver, because the reply handler touches
        // mAdapter and the list views; the receiver is in place before the request goes out.
        initView();
        initCMDReceiver();
        initData();
    }

    private void initView() {
        TitleBar bar = setTitleBar(R.string.contacts);
        // The sync text button carries the id btn_text, which onClick maps to a re-fetch.
        View right = bar.addRightView(R.layout.layout_btn_text);
        TextView sync = (TextView) right.findViewById(R.id.btn_text);
        sync.setText(R.string.sync);
        sync.setOnClickListener(this);
        mFailView = findViewById(R.id.fail);
        mBanner = findViewById(R.id.banner);
        mAddContact = findViewById(R.id.add_contact);
        mListView = (ListView) findViewById(R.id.lv_app_contact);
        mAdapter = new WatchContactAdapter();
        mListView.setAdapter(mAdapter);
        findViewById(R.id.get_contact).setOnClickListener(this);
        findViewById(R.id.add_contact).setOnClickListener(this);
    }

    private void initData(){
        // request the contact list from the watch
        UserManager.instance().sendCmd(CmdSocketService.GET_WATCH_CONTACT, mWatchUserid);
        // The reply arrives asynchronously through WatchContactReceiver, which sets status back to
        // idle and hides this dialog.
        status = STATUS_LOADING;
        showProgressDialog();
    }
    private void showData() {
        // Gson returns null for null input, so a reply without JSON still ends up as an empty list
        // here, and the adapter shows only its trailing blank row.
        if(mInfoList == null){
            mInfoList = new ArrayList<ContactInfo>();
        }
        showFailView(false);
        mAdapter.notifyDataSetChanged();
    }

    private void showFailView(boolean show){
        // The two branches are mutually exclusive states: either the list, add button and banner
        // are shown, or only the fail view is.
        if(show){
            mListView.setVisibility(View.GONE);
            mAddContact.setVisibility(View.GONE);
            mBanner.setVisibility(View.GONE);
            mFailView.setVisibility(View.VISIBLE);
        }else{
            mListView.setVisibility(View.VISIBLE);
            mAddContact.setVisibility(View.VISIBLE);
            mBanner.setVisibility(View.VISIBLE);
            mFailView.setVisibility(View.GONE);
        }

    }
    private void initCMDReceiver(){
        mReceiver =  new WatchContactReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fwatch.ACTION_CMD");
        // From API 33 a runtime-registered receiver must declare its export flag;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
    @Override
    public void onClick(View v) {
        // A press while a fetch is pending only shows a toast, so a second request cannot overlap
        // the first.
        if(status == STATUS_LOADING){
            showToast(R.string.is_request);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_text:
                initData();
                break;
            case R.id.add_contact:
                // The capability bit mask chooses the editor: with the bit set,
                // PhoneFriendSetActivity receives the whole current list; otherwise
                // CreateContactActivity receives only the watch id.
                Integer capability = WatchManager.instance().getWatch(mWatchUserid).getCapability();
                if((capability&0x00100000) == 0x00100000){
                    Intent intent = new Intent(WatchPhoneContactActivity.this,PhoneFriendSetActivity.class);
                    intent.putExtra("watch_userid", mWatchUserid);
                    intent.putExtra("list", mInfoList);
                    startActivityForResult(intent, 1);
                }else{
                    Intent intent = new Intent(WatchPhoneContactActivity.this,CreateContactActivity.class);
                    intent.putExtra("watch_userid", mWatchUserid);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.get_contact:
                initData();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 covers every screen started from here; a child signals a change by
        // returning result code 1, which re-fetches the list from the watch.
        if(requestCode == 1&&resultCode ==1){
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private final class ViewHolder{
        TextView name;
        TextView number;
        TextView shortNumber;
        ImageView arrow;
    }
    /**
     * Reads mInfoList directly, so calling notifyDataSetChanged after the field is replaced is
     * enough to refresh the rows.
     */
    private class WatchContactAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            if(mInfoList == null){
                return 0;
            }
            // One more row than there are contacts: with 3 contacts getCount is 4, and position 3
            // takes getView's else branch, which hides every child view and removes the click
            // listener.
            return mInfoList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return mInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            // New rows are inflated once and keep their child views in a ViewHolder tag; recycled
            // rows reuse that holder.
            if(convertView == null){
                holder = new ViewHolder();
                view = View.inflate(WatchPhoneContactActivity.this, R.layout.listitem_watch_contact, null);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.number = (TextView) view.findViewById(R.id.number);
                holder.shortNumber = (TextView) view.findViewById(R.id.shortnumber);
                holder.arrow = (ImageView) view.findViewById(R.id.arrow);
                view.setTag(holder);
            }else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Because rows are recycled, each branch resets all four visibilities and the click
            // listener; a view that was the blank trailer can come back as a contact row, and the
            // reverse.
            if(mInfoList.size() > position){
                holder.arrow.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.number.setVisibility(View.VISIBLE);
                holder.shortNumber.setVisibility(View.VISIBLE);
                final ContactInfo info = mInfoList.get(position);
                holder.name.setText(info.getName());
                holder.number.setText(info.getNumber());
                // The short number line appears only when the contact has one, shown as the
                // localised label, a colon and the number.
                if(ZmStringUtil.isEmpty(info.getShortNumber())){
                    holder.shortNumber.setVisibility(View.GONE);
                }else{
                    holder.shortNumber.setVisibility(View.VISIBLE);
                    holder.shortNumber.setText(getString(R.string.short_number_)+":"+info.getShortNumber());
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same capability test as the add button: with the bit set, the tapped
                        // contact goes as "data" together with the whole list; otherwise the
                        // detail screen receives the contact's fields as separate extras under its
                        // own keys.
                        Integer capability = WatchManager.instance().getWatch(mWatchUserid).getCapability();
                        if((capability&0x00100000) == 0x00100000){
                            Intent intent = new Intent(WatchPhoneContactActivity.this,PhoneFriendSetActivity.class);
                            intent.putExtra("watch_userid", mWatchUserid);
                            intent.putExtra("data", mInfoList.get(position));
                            intent.putExtra("list", mInfoList);
                            startActivityForResult(intent, 1);
                        }else{
                            Intent intent = new Intent(WatchPhoneContactActivity.this,PhoneFriendDetailActivity.class);
                            intent.putExtra("watch_id", mWatchUserid);
                            intent.putExtra("friend_name", info.getName());
                            intent.putExtra("friend_number", info.getNumber());
                            intent.putExtra("friend_short_number", info.getShortNumber());
                            intent.putExtra("contact_id", info.getId());
                            startActivityForResult(intent, 1);
                        }
                    }
                });
            }else{
                holder.arrow.setVisibility(View.GONE);
                holder.name.setVisibility(View.GONE);
                holder.number.setVisibility(View.GONE);
                holder.shortNumber.setVisibility(View.GONE);
                view.setOnClickListener(null);
            }

            return view;
        }
    }
    private class WatchContactReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int cmd = intent.getIntExtra("cmd", 0);
            boolean isBack = intent.getBooleanExtra("isBack", false);
            int result_cmd = intent.getIntExtra("result", 1);
            String json = intent.getStringExtra("json");
            
            // Folds isBack and the raw result into one code: isBack with 2 gives 1 (success),
            // isBack with 0 gives 0 (watch offline), isBack with 3 gives -1, and 4 gives -2
            // whether or not isBack is set. Anything else, including the default raw value 1,
            // stays -1.
            int result = -1;
            if(isBack && result_cmd ==2) {
                result = 1;
            } else if(isBack && result_cmd ==0) {
                result = 0;
            } else if(isBack && result_cmd ==3) {
                result = -1;
            } else if(result_cmd ==4){
                result = -2;
            }

            // Broadcasts for other commands share the same action and reach default, leaving
            // status and the dialog untouched.
            switch (cmd) {
            case CmdSocketService.GET_WATCH_CONTACT:
                // Only this command resets status, so clicks stay blocked until its reply arrives.
                hideProgressDialog();
                status = STATUS_IDLE;
                switch (result) {
                case 1:
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the ArrayList<ContactInfo> element
                    // type at run time, so Gson builds ContactInfo objects instead of generic
                    // maps.
                    mInfoList = gson.fromJson(json, new TypeToken<ArrayList<ContactInfo>>(){}.getType());
                    showData();
                    break;
                case 0:
                    showToast(R.string.watch_outline);
                    // The fail view holds the get_contact button, whose click sends the request
                    // again.
                    showFailView(true);
                    break;
                case -1:
                case -2:
                    showToast(R.string.get_watch_contact_fail);
                    showFailView(true);
                }
                break;
            default:
                break;
            }
        }
    }
}
