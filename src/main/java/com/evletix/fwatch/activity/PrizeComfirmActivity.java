/*
 * Collects a recipient name, phone and multi-level address for a prize, validates them, submits an
 * order, and opens the order screen when the reply succeeds. Prize details arrive as intent extras
 * and are kept across recreation in the saved-instance bundle. The address is chosen in two popup
 * wheel pickers driven by a nested JSON tree loaded from an asset. The area popup picks three
 * levels and leaves the matching leaf array in mStreetJsonArr, which the street popup then lists.
 * The submit handler joins the picked texts with the typed detail into one address string and
 * sends it through HabitGoodProxy; ComfirmPrizeOrderCallback starts PrizeOrderActivity only when
 * the reply has result 1 and an order id. Any touch-down while one of the three text fields has
 * focus hides the keyboard and clears that focus.
 */
package com.evletix.fwatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evletix.fwatch.data.api.PrizeComfirmOrderRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.HabitGoodProxy;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ZmNetUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrizeComfirmActivity extends BaseActivity {

    private RoundedImageView mRv_prize_icon;
    private TextView mTv_prize_name;
    private TextView mTv_prize_express;
    private TextView mTv_prize_volume;
    private EditText mAddress_name;
    private EditText mAddress_phone;
    private EditText mAddress_detail;

    /**
     * The three area wheels are rebound to freshly inflated views by initWheelPicker each time the
     * area popup is built; street is rebound by initStreeDialog.
     */
    private WheelPicker shi;
    private WheelPicker qu;
    private WheelPicker sheng;
    private WheelPicker street;

    private Button mBt_submit_order;
    private String mPhone;
    private String mName;
    private String mAddress;
    private int mWatch_userid;
    private int mPrize_id;
    private TextView mTv_prize_favors;
    private int mLike_count;
    private int mOwn_count;
    private String mPic_url;
    private String mDesc;
    private View mll_street;
    private View mll_province;
    private TextView mTv_province;
    private TextView mTv_street;
    private PopupWindow streetDialog;
    private PopupWindow wheelDialog;
    /**
     * Root of the area tree parsed from the asset: its keys feed the sheng wheel, each value is an
     * object whose keys feed shi, whose values are objects whose keys feed qu, whose values are
     * string arrays listed by the street wheel.
     */
    private JSONObject mShengJsonObj;
    /**
     * Positions confirmed with the area popup's OK button; initWheelPicker reopens the wheels at
     * these positions, and they start at zero.
     */
    private int mQuPos;
    private int mShengPos;
    private int mShiPos;
    /**
     * Objects for the currently selected first- and second-level entries, replaced by the wheel
     * listeners as the user scrolls.
     */
    private JSONObject mShiJsonObj;
    private JSONObject mQuJsonObj;
    /**
     * Leaf array for the selected third-level entry, or null when the chosen branch has none;
     * submit requires a street only when this is non-null, and the street popup refuses to open
     * while it is null.
     */
    private JSONArray mStreetJsonArr;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_comfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs afterwards and overwrites all six fields from the intent whenever
        // getIntent returns one, using 0 or null for missing extras.
        if (savedInstanceState != null) {
            mWatch_userid = savedInstanceState.getInt("watchUserId");
            mPrize_id = savedInstanceState.getInt("prize_id");
            mLike_count = savedInstanceState.getInt("prize_like_count");
            mOwn_count = savedInstanceState.getInt("own_count");
            mDesc = savedInstanceState.getString("desc");
            mPic_url = savedInstanceState.getString("pic_url");
        }
        // initView must come first because showData and initListener use the looked-up views;
        // initJsonData must finish before either popup opens, since the wheels read mShengJsonObj.
        initView();
        initData();
        showData();
        initListener();
        initJsonData();
    }

    /**
     * Repeats the reads from onCreate with the same keys; this runs after onStart, so these values
     * replace whatever initData set, but showData is not called again, so the views keep the text
     * drawn in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //容错
        if (savedInstanceState != null) {
            mWatch_userid = savedInstanceState.getInt("watchUserId");
            mPrize_id = savedInstanceState.getInt("prize_id");
            mLike_count = savedInstanceState.getInt("prize_like_count");
            mOwn_count = savedInstanceState.getInt("own_count");
            mDesc = savedInstanceState.getString("desc");
            mPic_url = savedInstanceState.getString("pic_url");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys here must match those read in onCreate and onRestoreInstanceState; the intent uses
        // "watch_userid" while the bundle uses "watchUserId".
        outState.putInt("watchUserId", mWatch_userid);
        outState.putInt("prize_id", mPrize_id);
        outState.putInt("prize_like_count", mLike_count);
        outState.putInt("own_count", mOwn_count);
        outState.putString("desc", mDesc);
        outState.putString("pic_url", mPic_url);
        super.onSaveInstanceState(outState);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing int extras default to 0 and missing strings to null; showData leaves the
            // name and image views untouched for null strings.
            mWatch_userid = intent.getIntExtra("watch_userid", 0);
            mPrize_id = intent.getIntExtra("prize_id", 0);
            mLike_count = intent.getIntExtra("prize_like_count", 0);
            mOwn_count = intent.getIntExtra("own_count", 0);
            mDesc = intent.getStringExtra("desc");
            mPic_url = intent.getStringExtra("pic_url");
        }
    }

    private void showData() {
        if (mDesc != null) {
            mTv_prize_name.setText(mDesc);
        }
        if (mPic_url != null) {
            Glide.with(this).load(mPic_url).into(mRv_prize_icon);
        }
        // Counts are drawn as plain decimal text, and the volume gets a fixed suffix, e.g. 12
        // becomes "12" followed by that suffix.
        mTv_prize_favors.setText(mLike_count + "");
        mTv_prize_volume.setText(mOwn_count + "人已获得");
        // Name and phone fields are prefilled from the current user and remain editable; null
        // values leave the fields as they are.
        String nickname = UserManager.instance().getNickname();
        if (nickname != null) {
            mAddress_name.setText(nickname);
        }
        String mobile = UserManager.instance().getMobile();
        if (mobile != null) {
            mAddress_phone.setText(mobile);
        }
    }

    private void initListener() {
        mAddress_detail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // DONE hides the keyboard and is consumed; other actions return false so default
                // handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideInputForce(PrizeComfirmActivity.this);
                    return true;
                }
                return false;
            }
        });
        mBt_submit_order.setOnClickListener(new View.OnClickListener() {
            // Accepts an optional prefix of three or four digits in parentheses, three or four
            // digits and a dash, or one whitespace, followed by 7 to 14 digits; matches() requires
            // the whole trimmed input to fit, e.g. "13800138000", "010-12345678" and
            // "(010)1234567" pass while "12345" and "138 0013 8000" fail.
            private String PATTERN_PHONE = "(\\(\\d{3,4}\\)|\\d{3,4}-|\\s)?\\d{7,14}";

            @Override
            public void onClick(View v) {
                mName = mAddress_name.getText().toString().trim();
                mPhone = mAddress_phone.getText().toString().trim();
                String street = "";
                Pattern pattern = Pattern.compile(PATTERN_PHONE);
                Matcher matcher = pattern.matcher(mPhone);
                boolean isMobilePhone = matcher.matches();
                // The area text is the comma-joined selection from the area popup and the street
                // text comes from the street popup; either may be empty.
                CharSequence text = mTv_province.getText();
                String s = "";
                if (text != null && !ZmStringUtil.isEmpty(mTv_province.getText().toString())) {
                    s = mTv_province.getText().toString().trim();
                }
                if (mTv_street.getText() != null && !ZmStringUtil.isEmpty(mTv_street.getText().toString())) {
                    street = mTv_street.getText().toString().trim();
                }
                // Built before validation by joining area text, a comma, the street and the detail
                // with no separator between the last two, e.g. "A,B,C", "D" and "Room 12" give
                // "A,B,C,DRoom 12".
                mAddress = s + "," + street + mAddress_detail.getText().toString().trim();
                // Checks run in this order and only the first failure is shown: name, phone
                // format, area chosen, street chosen when the selected branch has streets, then a
                // detail of at least 5 characters after trimming.
                if (TextUtils.isEmpty(mName)) {
                    showToast(R.string.prize_confirm_name_error);
                } else if (TextUtils.isEmpty(mPhone) || !isMobilePhone) {
                    showToast(R.string.prize_confirm_phone_error);
                } else if (ZmStringUtil.isEmpty(s)) {
                    showToast(R.string.reveice_tip1);
                } else if (ZmStringUtil.isEmpty(street) && mStreetJsonArr != null) {
                    showToast(R.string.reveice_tip3);
                } else if (mAddress_detail.getText().toString().trim().length() < 5) {
                    showToast(R.string.prize_confirm_address_error);
                } else {
                    // Nothing on this screen changes until ComfirmPrizeOrderCallback handles the
                    // reply.
                    HabitGoodProxy.comfirmPrizeOrderOkgo(mWatch_userid, mPrize_id, mName, mPhone, mAddress, new ComfirmPrizeOrderCallback(PrizeComfirmOrderRsp.class));
                }
            }
        });
        // Both rows open popups that are rebuilt on every click.
        mll_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWheelDialog();
            }
        });
        mll_street.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStreetDialog();
            }
        });
    }

    private void initView() {
        setTitleBar(R.string.prize_confirm);
        mRv_prize_icon = (RoundedImageView) findViewById(R.id.rv_prize_icon);
        mTv_prize_name = (TextView) findViewById(R.id.tv_prize_name);
        mTv_prize_favors = (TextView) findViewById(R.id.tv_prize_favors);
        mTv_prize_express = (TextView) findViewById(R.id.tv_prize_express);
        mTv_prize_volume = (TextView) findViewById(R.id.tv_prize_volume);
        mAddress_name = (EditText) findViewById(R.id.et_address_name);
        mAddress_phone = (EditText) findViewById(R.id.et_address_phone);
        mAddress_detail = (EditText) findViewById(R.id.et_address_detail);
        mll_province = findViewById(R.id.ll_province);
        mll_street = findViewById(R.id.ll_street);
        mTv_province = (TextView) findViewById(R.id.tv_province);
        mTv_street = (TextView) findViewById(R.id.tv_street);
        //多行展示使用
        mAddress_detail.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mAddress_detail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mAddress_detail.setSingleLine(false);
        mBt_submit_order = (Button) findViewById(R.id.bt_submit_order);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch-down, if one of the three address fields holds focus, the keyboard is
        // hidden and the field loses focus; the event still goes to super, so the touched view,
        // including that same field, receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isFocusEditText(view, hideSoftByEditViewIds())) {
                // Hiding runs before clearing focus because hideInputForce takes the window token
                // from the current focus and returns early when nothing is focused.
                hideInputForce(PrizeComfirmActivity.this);
                clearViewFocus(view, hideSoftByEditViewIds());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 让焦点从EditText上移除
     */
    public void clearViewFocus(View v, int... ids) {
        // A null view or an empty id list does nothing; the loop stops at the first matching id.
        if (null != v && null != ids && ids.length > 0) {
            for (int id : ids) {
                if (v.getId() == id) {
                    v.clearFocus();
                    break;
                }
            }
        }
    }

    /**
     * 隐藏输入法面板
     *
     * @param activity 上下文
     */
    private void hideInputForce(Activity activity) {
        // Returns quietly when nothing is focused, since the window token comes from the focused
        // view.
        if (null == activity || null == activity.getCurrentFocus()) { return; }
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 当前焦点是否在某些输入框内
     *
     * @param v   焦点
     * @param ids 输入框
     * @return 是否在输入框内
     */
    public boolean isFocusEditText(View v, int... ids) {
        // A null view or any non-EditText yields false, as instanceof is false for null.
        if (v instanceof EditText) {
            EditText tmp = (EditText) v;
            for (int id : ids) {
                if (tmp.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 隐藏软件盘
     */
    public int[] hideSoftByEditViewIds() {
        // A new array on every call; these ids decide which fields trigger keyboard hiding in
        // dispatchTouchEvent.
        int[] ids = new int[]{R.id.et_address_name, R.id.et_address_phone, R.id.et_address_detail};
        return ids;
    }

    /**
     * Handles the order reply; only onSuccess is overridden here.
     */
    private class ComfirmPrizeOrderCallback extends BaseCallBack<PrizeComfirmOrderRsp> {

        public ComfirmPrizeOrderCallback(Class<PrizeComfirmOrderRsp> clazz) {
            super(clazz);
        }

        @Override
        public void onSuccess(Response<PrizeComfirmOrderRsp> response) {
            // Any result code other than 1 returns without a message from this method.
            if (response == null || 1 != response.body().getResult()) {
                return;
            }
            PrizeComfirmOrderRsp body = response.body();
            if (body != null) {
                String order_id = body.getOrder_id();
                // Passes the prize details plus the submitted name, phone and joined address to
                // PrizeOrderActivity, with the user id under "watchUserId"; this activity is not
                // finished here, so it stays on the back stack.
                if (order_id != null) {
                    Intent intent = new Intent(PrizeComfirmActivity.this, PrizeOrderActivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("watchUserId", mWatch_userid);
                    intent.putExtra("prize_like_count", mLike_count);
                    intent.putExtra("own_count", mOwn_count);
                    intent.putExtra("desc", mDesc);
                    intent.putExtra("pic_url", mPic_url);
                    intent.putExtra("name", mName);
                    intent.putExtra("phone", mPhone);
                    intent.putExtra("address", mAddress);
                    startActivity(intent);
                }
            }
        }
    }

    private void initJsonData() {
        InputStream inputStream = null;
        try {
            // Reads the asset through the class loader's "assets/" path and decodes it as UTF-8;
            // if reading or parsing fails the error is only logged and mShengJsonObj stays null.
            inputStream = getClass().getClassLoader().getResourceAsStream("assets/pcas.json");
            String json = ZmNetUtil.Inputstr2Str_Reader(inputStream, "UTF-8");
            inputStream.close();
            mShengJsonObj = new JSONObject(json);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showWheelDialog() {
        // Does nothing once the activity is finishing.
        if (isFinishing())
            return;

        // A new popup with new wheels is built on every open, starting at the positions last
        // confirmed with OK.
        initWheelDialog();
        if (wheelDialog != null && !wheelDialog.isShowing()) {
            wheelDialog.setAnimationStyle(R.style.dialog_anim);
            wheelDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            wheelDialog.setFocusable(true);
        }
    }

    private void initWheelDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_area_wheel, null);
        try {
            initWheelPicker(view);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Snapshot taken after initWheelPicker has set mStreetJsonArr for the saved positions; the
        // wheel listeners overwrite the field as the user scrolls, and cancel puts this snapshot
        // back so the street list matches the area still shown.
        final JSONArray confirmedStreetArr = mStreetJsonArr;
        wheelDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        wheelDialog.setOutsideTouchable(false);
        view.setFocusableInTouchMode(true);
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wheelDialog.dismiss();
                hideWheelDialog();
                String shengStr = "";
                String quStr = "";
                String shiStr = "";
                // Each position is stored only when its wheel has entries, so an empty wheel keeps
                // the previously stored position; initWheelPicker reopens at these stored
                // positions.
                if (sheng.getData().size() > 0){
                    mShengPos = sheng.getCurrentItemPosition();
                    shengStr = (String) sheng.getData().get(sheng.getCurrentItemPosition());
                }
                if (shi.getData().size() > 0){
                    mShiPos = shi.getCurrentItemPosition();
                    shiStr = (String) shi.getData().get(shi.getCurrentItemPosition());
                    // A second-level name equal to this literal is left out of the displayed text.
                    if (!ZmStringUtil.isEmpty(shiStr) && shiStr.equals("市辖区")){
                        shiStr = "";
                    }
                }
                if (qu.getData().size() > 0){
                    mQuPos = qu.getCurrentItemPosition();
                    quStr = (String) qu.getData().get(qu.getCurrentItemPosition());
                }
                // The street is cleared when the new selection differs from the current text with
                // commas removed, e.g. "A,B,C" against A, B, D compares "ABC" with "ABD";
                // reconfirming the same area keeps the street.
                if (mTv_province.getText() != null && !mTv_province.getText().toString().replace(",", "").equals(shengStr + shiStr + quStr)){
                    mTv_street.setText("");
                }
                // Empty parts are skipped so no doubled commas appear, e.g. an empty second level
                // with third level "C" yields "A,C".
                if (!ZmStringUtil.isEmpty(shiStr) && !ZmStringUtil.isEmpty(quStr)){
                    mTv_province.setText(shengStr + "," + shiStr + "," + quStr);
                }else if (!ZmStringUtil.isEmpty(quStr)){
                    mTv_province.setText(shengStr + "," + quStr);
                }else if (!ZmStringUtil.isEmpty(shiStr)){
                    mTv_province.setText(shengStr + "," + shiStr);
                }else{
                    mTv_province.setText(shengStr);
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts back the street array from before opening, since scrolling already replaced
                // it; the area text is left unchanged.
                mStreetJsonArr = confirmedStreetArr;
                hideWheelDialog();
            }
        });
    }

    private void hideWheelDialog() {
        // Does nothing unless showing; after the reference is dropped, the wheel listeners' null
        // check makes them ignore further callbacks.
        if (wheelDialog != null && wheelDialog.isShowing()) {
            wheelDialog.setFocusable(false);
            wheelDialog.dismiss();
            wheelDialog = null;
        }
    }

    private void initWheelPicker(View view) throws JSONException {
        this.sheng = (WheelPicker) view.findViewById(R.id.sheng);
        this.shi = (WheelPicker) view.findViewById(R.id.shi);
        this.qu = (WheelPicker) view.findViewById(R.id.qu);

        // First-level keys are listed in the object's iteration order, and the listener maps a
        // position back through names().getString(position) in the same order.
        List data = new ArrayList<>();
        for (int i = 0; i < mShengJsonObj.names().length(); i++) {
            data.add(mShengJsonObj.names().getString(i));
        }
        setWheelPicker(sheng, data, mShengPos);
        sheng.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Listeners act only while the popup is showing, so any selection callback
                // arriving during setup, before showAtLocation, leaves the shared objects and
                // street array alone.
                if (wheelDialog != null && wheelDialog.isShowing()){
                    try {
                        // A new first-level choice resets the lower wheels to their first items
                        // and takes the street array from the first third-level entry; an empty
                        // object at any level, for which names() returns null, empties the wheels
                        // below it, zeroes their positions and nulls the street array so no street
                        // is required.
                        mShiJsonObj = mShengJsonObj.getJSONObject(mShengJsonObj.names().getString(position));
                        List list = new ArrayList();
                        JSONArray names = mShiJsonObj.names();
                        if (names != null) {
                            for (int i = 0; i < names.length(); i++) {
                                list.add(names.getString(i));
                            }
                            shi.setData(list);
                            shi.setSelectedItemPosition(0);
                            mQuJsonObj = mShiJsonObj.getJSONObject(names.getString(0));
                            List list2 = new ArrayList();
                            JSONArray names2 = mQuJsonObj.names();
                            if (names2 != null) {
                                for (int i = 0; i < names2.length(); i++) {
                                    list2.add(names2.getString(i));
                                }
                                mStreetJsonArr = mQuJsonObj.getJSONArray(names2.getString(0));
                                qu.setData(list2);
                                qu.setSelectedItemPosition(0);
                            }else {
                                qu.setData(new ArrayList());
                                mQuPos = 0;
                                mQuJsonObj = null;
                                mStreetJsonArr = null;
                            }
                        }else {
                            shi.setData(new ArrayList());
                            qu.setData(new ArrayList());
                            mShiPos = 0;
                            mQuPos = 0;
                            mShiJsonObj = null;
                            mQuJsonObj = null;
                            mStreetJsonArr = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Lower wheels are rebuilt from the confirmed positions rather than index 0, so reopening
        // shows the last confirmed area; a JSONException here stops the rest of setup and is
        // logged by initWheelDialog, which still builds the popup.
        mShiJsonObj = mShengJsonObj.getJSONObject(mShengJsonObj.names().getString(mShengPos));
        List data2 = new ArrayList<>();
        if (mShiJsonObj.names() != null) {
            for (int i = 0; i < mShiJsonObj.names().length(); i++) {
                data2.add(mShiJsonObj.names().getString(i));
            }
        }
        setWheelPicker(shi, data2, mShiPos);
        shi.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if (wheelDialog != null && wheelDialog.isShowing()){
                    try {
                        // Same cascade one level down: the third-level wheel is refilled and the
                        // street array taken from its first entry, while a second-level entry with
                        // no keys leaves that wheel empty and the street array null.
                        mQuJsonObj = mShiJsonObj.getJSONObject(mShiJsonObj.names().getString(position));
                        List list = new ArrayList();
                        JSONArray names = mQuJsonObj.names();
                        if (names != null) {
                            for (int i = 0; i < names.length(); i++) {
                                list.add(names.getString(i));
                            }
                            mStreetJsonArr = mQuJsonObj.getJSONArray(mQuJsonObj.names().getString(0));
                            qu.setSelectedItemPosition(0);
                        }else {
                            mQuJsonObj = null;
                            mStreetJsonArr = null;
                            mQuPos = 0;
                        }
                        qu.setData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        List data3 = new ArrayList<>();
        if (mShiJsonObj.names() != null) {
            mQuJsonObj = mShiJsonObj.getJSONObject(mShiJsonObj.names().getString(mShiPos));
            if (mQuJsonObj.names() != null) {
                for (int i = 0; i < mQuJsonObj.names().length(); i++) {
                    data3.add(mQuJsonObj.names().getString(i));
                }
            }
        }
        setWheelPicker(qu, data3, mQuPos);
        qu.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if (wheelDialog != null && wheelDialog.isShowing()){
                    try {
                        // Only the street array changes here; positions are read from the wheels
                        // when OK is pressed.
                        mStreetJsonArr = mQuJsonObj.getJSONArray(mQuJsonObj.names().getString(position));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Sets the street array for the confirmed third-level position, so the snapshot in
        // initWheelDialog matches the reopened area; with no third level the field keeps its
        // previous value.
        if (mQuJsonObj != null && mQuJsonObj.names() != null ){
            mStreetJsonArr = mQuJsonObj.getJSONArray(mQuJsonObj.names().getString(mQuPos));
        }

    }

    /**
     * Shared styling for all four wheels: three visible rows and a size-2 indicator in the title
     * color; the start position is applied only when there is data, since an empty wheel has no
     * item to select.
     */
    private void setWheelPicker(WheelPicker wheelPicker, List data, int position) {
        wheelPicker.setData(data);
        wheelPicker.setAtmospheric(true);
        wheelPicker.setIndicator(true);
        wheelPicker.setIndicatorColor(getResources().getColor(R.color.titlebg));
        wheelPicker.setIndicatorSize(2);
        wheelPicker.setVisibleItemCount(3);
        if (data != null && data.size() > 0)
            wheelPicker.setSelectedItemPosition(position);
    }

    private void showStreetDialog() {
        if (isFinishing())
            return;
        // Requires an area first and then a non-null street array; each missing piece shows its
        // own toast and no popup opens.
        if (mTv_province.getText() == null || ZmStringUtil.isEmpty(mTv_province.getText().toString())){
            showToast(R.string.reveice_tip1);
            return;
        }
        if (mStreetJsonArr == null){
            showToast(R.string.reveice_tip2);
            return;
        }
        initStreeDialog();
        if (streetDialog != null && !streetDialog.isShowing()) {
            streetDialog.setAnimationStyle(R.style.dialog_anim);
            streetDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            streetDialog.setFocusable(true);
        }
    }

    private void initStreeDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_street_wheel, null);
        street = (WheelPicker) view.findViewById(R.id.street);
        List list = new ArrayList<>();
        // Unreadable entries are logged and skipped, so the wheel may list fewer items than the
        // array; it always starts at the first street, not the previous choice.
        for (int i = 0; i < mStreetJsonArr.length(); i++) {
            try {
                list.add(mStreetJsonArr.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setWheelPicker(street, list, 0);
        streetDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        streetDialog.setOutsideTouchable(false);
        view.setFocusableInTouchMode(true);
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStreetDialog();
                String streetStr = "";
                // An empty wheel confirms an empty street, which submit then rejects while the
                // street array is non-null.
                if (street.getData().size() > 0){
                     streetStr = (String) street.getData().get(street.getCurrentItemPosition());
                }
                mTv_street.setText(streetStr);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel keeps the street text already shown.
                hideStreetDialog();
            }
        });
    }

    private void hideStreetDialog() {
        // Acts only while showing; the reference is dropped, and the next open builds a new popup.
        if (streetDialog != null && streetDialog.isShowing()) {
            streetDialog.setFocusable(false);
            streetDialog.dismiss();
            streetDialog = null;
        }
    }
}
