/*
 * Edits a watch user's temperature, heart-check and blood-pressure alert settings; the user comes
 * from the watch_userid extra. onCreate binds views, requests the current parameters from
 * DevManageProxy and renders them. The response fills both the working fields and a parallel set
 * of snapshot fields. Toggles, popup input dialogs and the frequency wheel change only the working
 * fields, and showData redraws the screen from them. Save sends every working value to
 * setTemperatureParam and, on a positive result, sends a socket command and copies the working
 * values into the snapshot; leaving compares the two sets to decide whether to prompt.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.leaking.slideswitch.ToggleButton;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetTemperatureParamRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.util.Arrays;
import java.util.List;

public class HealthSetActivity extends BaseActivity implements View.OnClickListener {
    private PopupWindow dialog;
    private TextView textviewAline;
    private TextView textviewLow;
    private TextView textviewHigh;
    private ToggleButton toggleButton;
    private ToggleButton toggleAline;
    private ToggleButton toggleHigh;
    /**
     * Working values sent on save. onOff and push store 0 when their toggle is on and 1 when it is
     * off, while alineOnOff stores 1 for on. heartOnOff is set by the same toggle as onOff, and
     * heartPinlv takes the chosen frequency.
     */
    private int onOff, push, alineOnOff, heartOnOff, heartPinlv;
    private ToggleButton toggleButtonPush;
    /**
     * Temperature offset, shown with an explicit sign: 0.5 renders as +0.5℃ and -0.5 as -0.5℃.
     */
    private float tempAline;
    private float lowTemp;
    private float highTemp;
    /**
     * Snapshot of the last loaded or successfully saved values; isDifferent compares each working
     * field with its snapshot partner to detect unsaved edits.
     */
    private float tempAlineCompare;
    private float lowTempCompare;
    private float highTempCompare;
    /**
     * Snapshot partners of the int settings. They start at 0 like the working fields, so nothing
     * counts as changed before the load completes.
     */
    private int onOffCompare, pushCompare, alineCompare, heartOnOffCompare, heartPinlvCompare;
    private TextView sync;
    /**
     * Measurement frequency. The wheel picker only yields timeList entries, but the load response
     * and onActivityResult can set any int.
     */
    private int pinlv;
    private TextView textviewTempPinlv;
    /**
     * Wheel picker choices in display order; the selected wheel position is mapped back to a value
     * through this list.
     */
    private List<Integer> timeList = Arrays.asList(5, 15, 30, 60);
    private PopupWindow timePickerDialog;

    /**
     * Watch user whose settings are edited; 0 when the launching intent lacks the extra.
     */
    private Integer mWatchUserId;
    /**
     * Blood-pressure alert switch (1 = on) and its upper and lower thresholds, edited as integers
     * through dialog positions 4 and 5.
     */
    private int pressureOnOff;
    private int pressureAlineHigh;
    private int pressureAlineLow;
    private int pinlvCompare;
    private int pressureOnOffConpare;
    private int pressureAlineHighCompare;
    private int pressureAlineLowCompare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            mWatchUserId = intent.getIntExtra("watch_userid", 0);
        }
        // Views must be bound before showData or the load callback touches them. showData runs
        // once now with field defaults (the offset shows +0.0℃) and again when the load succeeds.
        initView();
        initData();
        showData();
    }

    private void initView() {
        // The title bar's right view becomes a Save text button with its sync icon hidden; the
        // leave prompt also clicks this button programmatically.
        View rightView = setTitleBar(R.string.health_set).addRightView(R.layout.layout_titlebar_right);
        sync = (TextView) rightView.findViewById(R.id.btn_text);
        rightView.findViewById(R.id.btn_sync).setVisibility(View.GONE);
        sync.setText(R.string.save);
        sync.setOnClickListener(this);

        findViewById(R.id.linear_aline_input).setOnClickListener(this);
        findViewById(R.id.linear_temp_pinlv).setOnClickListener(this);
        findViewById(R.id.linear_low_attention).setOnClickListener(this);
        findViewById(R.id.linear_high_attention).setOnClickListener(this);
        findViewById(R.id.linear_aline_heart_high).setOnClickListener(this);
        findViewById(R.id.linear_aline_heart_low).setOnClickListener(this);

        textviewAline = (TextView) findViewById(R.id.textview_aline);
        textviewTempPinlv = (TextView) findViewById(R.id.textview_temp_pinlv);

        textviewLow = (TextView) findViewById(R.id.textview_low);
        textviewHigh = (TextView) findViewById(R.id.textview_high);
        toggleButton = (ToggleButton) findViewById(R.id.slide_temp_shishi);
        toggleButtonPush = (ToggleButton) findViewById(R.id.push_slide);
        toggleAline = (ToggleButton) findViewById(R.id.aline_slide);
        toggleHigh = (ToggleButton)findViewById(R.id.slide_highpressure);
        // Main toggle writes both onOff and heartOnOff: on stores 0 and off stores 1. The
        // frequency row is visible only while the toggle is on.
        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    onOff = 0;
                    heartOnOff = 0;
                    findViewById(R.id.linear_temp_pinlv).setVisibility(View.VISIBLE);
                } else {
                    onOff = 1;
                    heartOnOff = 1;
                    findViewById(R.id.linear_temp_pinlv).setVisibility(View.GONE);
                }
            }
        });

        // Push toggle uses the same encoding: on stores 0, off stores 1.
        toggleButtonPush.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    push = 0;
                } else {
                    push = 1;
                }
            }
        });
        // Offset toggle stores 1 for on and 0 for off, and shows or hides the offset hint and
        // input row to match.
        toggleAline.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    alineOnOff = 1;
                    findViewById(R.id.tips_aline).setVisibility(View.VISIBLE);
                    findViewById(R.id.linear_aline_input).setVisibility(View.VISIBLE);
                } else {
                    alineOnOff = 0;
                    findViewById(R.id.tips_aline).setVisibility(View.GONE);
                    findViewById(R.id.linear_aline_input).setVisibility(View.GONE);
                }
            }
        });
        // Blood-pressure toggle stores 1 for on and shows the threshold rows only in that state.
        toggleHigh.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on){
                    pressureOnOff = 1;
                    findViewById(R.id.linear_aline_heart).setVisibility(View.VISIBLE);
                } else {
                    pressureOnOff = 0;
                    findViewById(R.id.linear_aline_heart).setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        // The progress dialog is hidden in onFinish, which runs after the callback whatever the
        // outcome.
        showProgressDialog();
        DevManageProxy.getTemperatureParam(mWatchUserId, new BaseCallBack<GetTemperatureParamRsp>(GetTemperatureParamRsp.class) {
            @Override
            public void onSuccess(Response<GetTemperatureParamRsp> response) {
                GetTemperatureParamRsp getTemperatureParamRsp = response.body();
                // A null body or a non-positive result leaves every field unchanged, so the screen
                // keeps showing the defaults drawn in onCreate.
                if (getTemperatureParamRsp == null) {
                    return;
                }
                if (getTemperatureParamRsp.getResult() > 0) {
                    tempAline = getTemperatureParamRsp.getCelcius_aline();
                    lowTemp = getTemperatureParamRsp.getLow_celcius();
                    highTemp = getTemperatureParamRsp.getHigh_celcius();
                    pinlv = getTemperatureParamRsp.getCelcius_rate();
                    onOff = getTemperatureParamRsp.getCelcius_on();
                    push = getTemperatureParamRsp.getCelcius_push();
                    alineOnOff = getTemperatureParamRsp.getSystem_on();
                    heartOnOff = getTemperatureParamRsp.getHeart_on();
                    heartPinlv = getTemperatureParamRsp.getHeart_check();
                    pressureOnOff = getTemperatureParamRsp.getBlood_on();
                    pressureAlineHigh = getTemperatureParamRsp.getHigh_check();
                    pressureAlineLow = getTemperatureParamRsp.getLow_check();

                    // The snapshot gets the same loaded values, so isDifferent returns false right
                    // after loading.
                    tempAlineCompare = getTemperatureParamRsp.getCelcius_aline();
                    lowTempCompare = getTemperatureParamRsp.getLow_celcius();
                    highTempCompare = getTemperatureParamRsp.getHigh_celcius();
                    pinlvCompare = getTemperatureParamRsp.getCelcius_rate();
                    onOffCompare = getTemperatureParamRsp.getCelcius_on();
                    pushCompare = getTemperatureParamRsp.getCelcius_push();
                    alineCompare = getTemperatureParamRsp.getSystem_on();
                    heartOnOffCompare = getTemperatureParamRsp.getHeart_on();
                    heartPinlvCompare = getTemperatureParamRsp.getHeart_check();
                    pressureOnOffConpare = getTemperatureParamRsp.getBlood_on();
                    pressureAlineHighCompare = getTemperatureParamRsp.getHigh_check();
                    pressureAlineLowCompare = getTemperatureParamRsp.getLow_check();

                    // Redraw now that the fields hold server values.
                    showData();
                } else {
                    showToast(getTemperatureParamRsp.getErrMsg());
                }

            }


            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });
    }

    /**
     * Pushes every working field into the views. Each flag is read back with the same meaning its
     * toggle listener writes, so an encoding change must be made in both places.
     */
    private void showData() {
        // A negative offset already carries its minus sign from string conversion; zero and
        // positive values get a leading plus.
        if (tempAline < 0) {
            textviewAline.setText(tempAline + "℃");
        } else {
            textviewAline.setText("+" + tempAline + "℃");
        }
        textviewLow.setText(lowTemp + "℃");
        textviewHigh.setText(highTemp + "℃");
        textviewTempPinlv.setText(getResources().getString(R.string.temperature_pinlv_value, pinlv));
        textviewTempPinlv.setText(getResources().getString(R.string.temperature_pinlv_value, pinlv));
        if (onOff == 0) {
            toggleButton.setToggleOn();
            findViewById(R.id.linear_temp_pinlv).setVisibility(View.VISIBLE);
        } else {
            toggleButton.setToggleOff();
            findViewById(R.id.linear_temp_pinlv).setVisibility(View.GONE);
        }
        if (push == 0) {
            toggleButtonPush.setToggleOn();
        } else {
            toggleButtonPush.setToggleOff();
        }
        if (alineOnOff == 0) {
            toggleAline.setToggleOff();
            findViewById(R.id.tips_aline).setVisibility(View.GONE);
            findViewById(R.id.linear_aline_input).setVisibility(View.GONE);
        } else {
            toggleAline.setToggleOn();
            findViewById(R.id.tips_aline).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_aline_input).setVisibility(View.VISIBLE);
        }

        if (pressureOnOff==1){
            toggleHigh.setToggleOn();
            findViewById(R.id.linear_aline_heart).setVisibility(View.VISIBLE);
        } else {
            toggleHigh.setToggleOff();
            findViewById(R.id.linear_aline_heart).setVisibility(View.GONE);
        }

        // Threshold labels are looked up on each call rather than kept in fields, and the integers
        // render without a unit.
        TextView high = (TextView) findViewById(R.id.textview_aline_heart_high);
        TextView low = (TextView) findViewById(R.id.textview_aline_heart_low);
        high.setText(""+pressureAlineHigh);
        low.setText(""+pressureAlineLow);


    }

    @Override
    public void onClick(View v) {
        // The second argument to showTemperatureDialog selects the field being edited: 0 offset, 2
        // low, 3 high, 4 pressure high, 5 pressure low.
        switch (v.getId()) {
            case R.id.linear_aline_input: {
                showTemperatureDialog(R.string.temperature_aline2_input, 0);
                break;
            }
            case R.id.linear_temp_pinlv: {
                showTimePickerDialog(0);
                break;
            }

            case R.id.linear_low_attention: {
                showTemperatureDialog(R.string.temperature_low_warn_input, 2);
                break;
            }
            case R.id.linear_high_attention: {
                showTemperatureDialog(R.string.temperature_high_warn_input, 3);
                break;
            }
            case R.id.linear_aline_heart_high:{
                showTemperatureDialog(R.string.heart_aline_high_input, 4);
                break;
            }
            case R.id.linear_aline_heart_low:{
                showTemperatureDialog(R.string.heart_aline_low_input, 5);
                break;
            }
            case R.id.btn_text: {
                showProgressDialog();
                // Temperatures are sent as Float.toString strings, so 36.5f becomes "36.5". The
                // remaining settings go as ints in the order of the proxy's parameters.
                DevManageProxy.setTemperatureParam(mWatchUserId, Float.toString(tempAline), Float.toString(lowTemp),
                        Float.toString(highTemp), pinlv, onOff, push, alineOnOff, heartOnOff, heartPinlv, pressureOnOff, pressureAlineHigh, pressureAlineLow,
                        new BaseCallBack<BaseRsp>(BaseRsp.class) {
                            @Override
                            public void onSuccess(Response<BaseRsp> response) {
                                // The snapshot is updated only on a successful result, so if the request
                                // does not succeed, leaving still prompts about unsaved changes.
                                BaseRsp baseRsp = response.body();
                                if (baseRsp == null) {
                                    return;
                                }
                                if (baseRsp.getResult() <= 0) {
                                    showToast(baseRsp.getErrMsg());
                                    return;
                                }
                                // The command to the watch is sent only after the server has
                                // accepted the values.
                                UserManager.instance().sendCmd(CmdSocketService.SET_TEMPERATURE, mWatchUserId);
                                showToast(R.string.change_success);

                                // The snapshot now equals the working values, so isDifferent
                                // returns false and leaving no longer prompts.
                                tempAlineCompare = tempAline;
                                lowTempCompare = lowTemp;
                                highTempCompare = highTemp;
                                onOffCompare = onOff;
                                pinlvCompare = pinlv;
                                pushCompare = push;
                                alineCompare = alineOnOff;
                                heartOnOffCompare = heartOnOff;
                                heartPinlvCompare = heartPinlv;
                                pressureOnOffConpare = pressureOnOff;
                                pressureAlineHighCompare = pressureAlineHigh;
                                pressureAlineLowCompare = pressureAlineLow;
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                hideProgressDialog();
                            }
                        });
                break;
            }

        }
    }

    private void showTemperatureDialog(int titleId, int positon) {
        // Any open input dialog is dismissed, then a new one is built. A freshly created
        // PopupWindow is not yet showing, so the check passes and it is shown centred over the
        // decor view.
        hideTemperatureDialog();
        initTemperatureDialog(titleId, positon);
        if (!dialog.isShowing()) {
            dialog.setAnimationStyle(R.style.dialog_anim);
            dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            dialog.setFocusable(true);
        }
    }

    /**
     * Builds a full-screen focusable popup for one numeric value; position decides which field is
     * prefilled and which is written on OK. It replaces the dialog field, so hideTemperatureDialog
     * acts on the latest popup.
     */
    private void initTemperatureDialog(int titleId, final int position) {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_temperature_set, null);
        dialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        dialog.setOutsideTouchable(false);
        dialog.setFocusable(true);
        // These input-method settings let the soft keyboard open and resize the popup, so the
        // input field stays visible.
        dialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        dialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(titleId);
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView ok = (TextView) view.findViewById(R.id.btn_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTemperatureDialog();
            }
        });
        final EditText editText = (EditText) view.findViewById(R.id.edittext);
        // Temperature positions prefill the current value, so a lowTemp of 35.0 shows "35.0".
        // Pressure positions start empty, hide tv_main and accept only digits and a minus sign.
        switch (position) {
            case 0: {
                editText.setText("" + tempAline);
                break;
            }
            case 2: {
                editText.setText("" + lowTemp);
                break;
            }
            case 3: {
                editText.setText("" + highTemp);
                break;
            }
            case 4:
            case 5: {
                view.findViewById(R.id.tv_main).setVisibility(View.GONE);
                editText.setKeyListener(DigitsKeyListener.getInstance("-0123456789"));
                break;
            }
        }
        // The cursor goes after any prefilled text, so typing appends to it.
        editText.setSelection(editText.getText().toString().length());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or unparsable input closes the dialog without changing any value.
                if (!ZmStringUtil.isEmpty(editText.getText().toString())) {
                    try {
                    // Float positions accept decimals such as "36.5", while integer positions
                    // reject them, and a lone "-" fails to parse as well. The caught exception
                    // leaves the target field at its previous value.
                    switch (position) {
                        case 0: {
                            tempAline = Float.parseFloat(editText.getText().toString());
                            break;
                        }
                        case 2: {
                            lowTemp = Float.parseFloat(editText.getText().toString());
                            break;
                        }
                        case 3: {
                            highTemp = Float.parseFloat(editText.getText().toString());
                            break;
                        }
                        case 4: {
                            pressureAlineHigh = Integer.parseInt(editText.getText().toString());
                            break;
                        }
                        case 5: {
                            pressureAlineLow = Integer.parseInt(editText.getText().toString());
                            break;
                        }
                    }
                    } catch (NumberFormatException e) {
                    }
                    // Redraw even if parsing failed; the display then simply stays the same.
                    showData();
                }
                hideTemperatureDialog();
            }
        });


    }

    /**
     * Dismisses only a visible dialog and keeps the reference; the next show builds a fresh popup
     * anyway.
     */
    private void hideTemperatureDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.setFocusable(false);
            dialog.dismiss();
        }
    }

    /**
     * Accepts a frequency only when both the request code and the result code are 1. A missing
     * pinlv extra falls back to the current value, and only the frequency label is refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1) {
            pinlv = data.getIntExtra("pinlv", pinlv);
            textviewTempPinlv.setText(getResources().getString(R.string.temperature_pinlv_value, pinlv));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true at the first working field that differs from its snapshot. Floats compare by
     * value, so typing 36.50 over a loaded 36.5 parses equal and does not count as a change.
     */
    private boolean isDifferent() {
        if (tempAlineCompare != tempAline) {
            return true;
        }
        if (lowTempCompare != lowTemp) {
            return true;
        }
        if (highTempCompare != highTemp) {
            return true;
        }
        if (onOffCompare != onOff) {
            return true;
        }
        if (pushCompare != push) {
            return true;
        }
        if (alineCompare != alineOnOff) {
            return true;
        }
        if (heartOnOffCompare != heartOnOff) {
            return true;
        }
        if (heartPinlvCompare != heartPinlv) {
            return true;
        }
        if (pinlvCompare != pinlv) {
            return true;
        }
        if (pressureOnOffConpare != pressureOnOff){
            return true;
        }
        if (pressureAlineHighCompare != pressureAlineHigh) {
            return true;
        }
        if (pressureAlineLowCompare != pressureAlineLow){
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Hardware back goes through the same unsaved-changes check as the title bar's back
        // action.
        onBack();
    }

    @Override
    public void onBack() {
        // With unsaved edits, a two-button prompt offers save or discard. Save clicks the Save
        // button, which starts the request and closes the prompt while staying on this screen;
        // discard finishes with result code 1.
        if (isDifferent()) {
            showSimple2Dialog(R.string.kindly_reminder, R.string.temperature_set_tip2, null,
                    R.string.save, R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sync.performClick();
                            hideSimple2Dialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideSimple2Dialog();
                            Intent intent = new Intent();
                            // The result carries low and high as float extras and the push flag
                            // under onoff, where 0 means push is on.
                            intent.putExtra("low", lowTemp);
                            intent.putExtra("high", highTemp);
                            intent.putExtra("onoff", push);
                            setResult(1, intent);
                            finish();
                        }
                    });
        } else {
            // No edits: return the same result at once, without a prompt.
            Intent intent = new Intent();
            intent.putExtra("low", lowTemp);
            intent.putExtra("high", highTemp);
            intent.putExtra("onoff", push);
            setResult(1, intent);
            finish();
        }
    }

    /**
     * 选择时间 dialog
     */
    private void showTimePickerDialog(int type) {
        // No picker is opened once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // Any exception while building or showing the picker is caught, and no picker is shown.
        try {
            initTimePickerDialog(type);
            if (timePickerDialog != null && !timePickerDialog.isShowing()) {
                timePickerDialog.setAnimationStyle(R.style.dialog_anim2);
                timePickerDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                timePickerDialog.setFocusable(true);
            }
        } catch (Exception e) {

        }
    }

    public void hideTimePickerDialog() {
        // The reference is cleared only when a showing picker is dismissed; a picker that is not
        // showing keeps its reference.
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.setFocusable(false);
            timePickerDialog.dismiss();
            timePickerDialog = null;
        }
    }

    private void initTimePickerDialog(final int type) throws StringIndexOutOfBoundsException {
        // An earlier picker is dismissed before a new one replaces the field.
        if (timePickerDialog != null) {
            hideTimePickerDialog();
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_rate_picker, null);
        timePickerDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        timePickerDialog.setOutsideTouchable(false);
        view.setFocusableInTouchMode(true);
        final WheelPicker picker = (WheelPicker) view.findViewById(R.id.wheelpicker);
        initTimePicker(picker);
        // preselect the current frequency, falling back to the first entry
        int index = 0;
        // Only type 0 fills the wheel with timeList. A pinlv of 30 selects position 2, while 20 is
        // not in the list, so indexOf returns -1 and position 0 (5) is selected.
        if (type == 0) {
            index = Math.max(timeList.indexOf(pinlv), 0);
            picker.setData(timeList);
        }
        picker.setSelectedItemPosition(index);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTimePickerDialog();
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    // Maps the wheel position back through timeList (position 3 gives 60) and
                    // applies it to both the temperature and heart frequency. It is sent only when
                    // the user saves.
                    pinlv = timeList.get(picker.getCurrentItemPosition());
                    heartPinlv = pinlv;
                    textviewTempPinlv.setText(getResources().getString(R.string.temperature_pinlv_value, pinlv));
                }
                hideTimePickerDialog();
            }
        });
    }

    /**
     * Shared wheel styling: a flat list that is not cyclic, so scrolling stops at 5 and 60, with a
     * divider-coloured indicator of size 2.
     */
    private void initTimePicker(WheelPicker picker) {
        picker.setAtmospheric(true);
        picker.setCyclic(false);
        picker.setIndicator(true);
        picker.setIndicatorColor(getResources().getColor(R.color.divider));
        picker.setIndicatorSize(2);
        picker.setCurved(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_health_set;
    }
}
