/*
 * Edits or creates one health reminder task for a watch user, made of a name, an "HH:MM" time and
 * a voice clip kept as a base64 string. onCreate reads three Intent extras: the watch id, the task
 * being edited (absent for a new one) and the full task list. It then fills the form. Three popup
 * windows change the name, the time and the recording, and each writes back into the visible
 * TextViews or into taskContent. Saving reads those values back, rejects a time already used by
 * another task and sends the task through HealthProxy. On success, as with deleting, the watch is
 * told to resync and the activity finishes with a result for the caller.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.HealthTask;
import com.evletix.fwatch.data.api.AddDelHealthTaskRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.HealthProxy;
import com.evletix.fwatch.talk.AudioRecorder;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Global;
import com.evletix.fwatch.utils.ZmFileUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.RecordButton;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

public class HealthTaskSetActivity extends BaseActivity implements View.OnClickListener {
    // 通知手表同步健康任务的命令
    private static final int SYNC_HEALTH_TASK = 13312;

    /**
     * These views hold the current form values, and saveData reads the task name and time back
     * from their text rather than from separate fields.
     */
    private TextView name;
    private TextView time;
    private TextView voice;
    /**
     * The recording popup is set to null when hidden, so the next showRecordDialog builds it again
     * from the current taskContent.
     */
    private PopupWindow dialog;
    private ImageView dialogMicrophone;
    private View delete;

    private int mWatchUserid;//传过来的手表id
    private HealthTask healthTask;//传过来的一个任务 没有传=新建

    private PopupWindow reNameDialog;
    private TextView closeTimeTxt;
    private TextView dialogTxt;
    private RecordButton recordButton;
    private String taskContent; //语音内容(base64)
    private MediaPlayer mediaPlayer;
    private PopupWindow timePickerDialog;
    /**
     * hourList holds "00" to "23" and minuteList holds five-minute steps. Both are built once in
     * onCreate, and the time picker maps wheel positions to strings through them.
     */
    private List<String> hourList;
    private List<String> minuteList;

    /**
     * Copies of the loaded task's name, time and content, taken in onCreate only when a task was
     * passed in.
     */
    private String nameCompare;
    private String timeCompare;
    private String taskContentCompare;
    private ArrayList<HealthTask> healthTaskArrayList;//传过来的所有任务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "data" extra healthTask stays null, and every later method treats that as
        // creating a new task.
        if (getIntent() != null) {
            mWatchUserid = getIntent().getIntExtra("watch_userid", 0);
            healthTask = (HealthTask) getIntent().getSerializableExtra("data");
            healthTaskArrayList = (ArrayList<HealthTask>) getIntent().getSerializableExtra("data_list");
        }
        if (healthTask != null) {
            nameCompare = healthTask.getTask_name();
            timeCompare = healthTask.getTask_time();
            taskContentCompare = healthTask.getTask_content();
        }
        // The time lists are only read when the picker opens, so building them after the views is
        // enough.
        initView();
        initTimeList();

    }

    private void initView() {
        // The title bar's right button is the Save action, and its id btn_text routes to saveData
        // in onClick.
        View rightView = setTitleBar(R.string.health_task_set).addRightView(R.layout.layout_btn_text);
        TextView btn_text = (TextView) rightView.findViewById(R.id.btn_text);
        btn_text.setText(R.string.save);
        btn_text.setOnClickListener(this);

        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(org.ar.rtc.R.id.time);
        voice = (TextView) findViewById(R.id.voice_name);
        delete = findViewById(R.id.delete);
        delete.setOnClickListener(this);
        // In edit mode the form shows the stored values and the delete button is made visible. The
        // delete confirmation relies on healthTask being set.
        if (healthTask != null) { //修改
            taskContent = healthTask.getTask_content();
            name.setText(healthTask.getTask_name());
            time.setText(healthTask.getTask_time());
            delete.setVisibility(View.VISIBLE);
        } else {
            // A new task gets a default voice clip, the raw resource health encoded to base64, so
            // the save check for non-empty content passes without recording. Its name is the
            // mission string plus count + 1, so two existing tasks give the suffix 3. The time
            // keeps the layout's text.
            taskContent = ZmFileUtil.encodeBase64Raw(this, R.raw.health);
            int count = 0;
            if (healthTaskArrayList != null) {
                count = healthTaskArrayList.size();
            }
            name.setText(getResources().getString(R.string.mission) + (count + 1));
        }
        time.setOnClickListener(this);
        name.setOnClickListener(this);
        findViewById(R.id.linear3).setOnClickListener(this);
        showTaskContent();
    }

    private void showTaskContent() {
        // The voice label changes only when content exists; with empty content it keeps the
        // layout's text.
        if (!ZmStringUtil.isEmpty(taskContent)) {
            voice.setText(R.string.voice_1);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click goes through this switch. That includes record_microphone inside the
        // recording popup, because initRecordDialog registers this activity as that view's
        // listener.
        switch (v.getId()) {
            case org.ar.rtc.R.id.time:
                showTimePickerDialog();
                break;
            case R.id.name:
                showRenameDialog();
                break;
            case R.id.btn_text:
                saveData();
                break;
            case R.id.linear3:
                showRecordDialog();
                break;
            case R.id.delete:
                deleteTask();
                break;
            case R.id.record_microphone:
                playTask();
                break;
        }
    }

    private void saveData() {
        final String newname;
        final String newtime;
        String name_str = name.getText().toString().trim();
        String time_str = time.getText().toString().trim();
        final int id;
        final int task_switch;
        // A new task is sent with id 0 and switched on (1). An edited task keeps its server id and
        // its current switch value.
        if (healthTask != null) {
            id = healthTask.getTask_id();//id,开关
            task_switch = healthTask.getTask_switch();
        } else {
            id = 0;
            task_switch = 1;
        }
        newname = name_str;
        newtime = time_str;
        // Both a name and voice content are required; if either is missing, only the tip1 toast is
        // shown and nothing is sent.
        if (!ZmStringUtil.isEmpty(newname) && !ZmStringUtil.isEmpty(taskContent)) {
            if (healthTaskArrayList != null) {
                // Two tasks may not share a time. For example, editing task 7 to "08:00" while
                // task 9 already uses "08:00" shows tip2 and returns. The task's own entry is
                // skipped because its id matches. A new task has id 0, so it is compared against
                // every entry.
                for (int i = 0; i < healthTaskArrayList.size(); i++) {
                    if (newtime.equals(healthTaskArrayList.get(i).getTask_time())
                            && id != healthTaskArrayList.get(i).getTask_id()) {
                        showToast(R.string.health_task_tip2);
                        return;
                    }
                }
            }

            // The same call serves both create and update; the id and task_switch chosen above are
            // what distinguish the two cases.
            HealthProxy.addHealthTask(mWatchUserid, newname, taskContent, newtime, id, task_switch, 0,
                    new BaseCallBack<AddDelHealthTaskRsp>(AddDelHealthTaskRsp.class) {
                        @Override
                        public void onSuccess(Response<AddDelHealthTaskRsp> response) {
                            AddDelHealthTaskRsp ts = response.body();
                            // Only a result above 0 counts as success. A null body shows nothing,
                            // and any other result shows the server's error message.
                            if (ts != null && ts.getResult() > 0) {
                                showToast(R.string.change_success);
                                // A new task object is built with the task_id returned by the
                                // server. An existing one is updated in place on the object that
                                // came from the Intent.
                                if (healthTask == null) {
                                    healthTask = new HealthTask(task_switch, ts.getTask_id(), newname, taskContent, newtime);
                                } else {
                                    healthTask.setTask_time(newtime);
                                    healthTask.setTask_name(newname);
                                    healthTask.setTask_content(taskContent);
                                }
                                // The sync command goes to this watch id only after the server has
                                // accepted the change.
                                UserManager.instance().sendCmd(SYNC_HEALTH_TASK, mWatchUserid);

                                // Result code 1 carries the saved task under "data". Deleting uses
                                // code 2 with "id", so the caller can tell the two outcomes apart.
                                setResult(1, new Intent().putExtra("data", healthTask));
                                finish();
                            } else if (ts != null) {
                                showToast(ts.getErrMsg());
                            }

                        }
                    });
        } else {
            showToast(R.string.health_task_tip1);
        }

    }

    private void initRecordDialog() {
        View v = getLayoutInflater().inflate(R.layout.dialog_record2, null);
        // Sizes of -1 are MATCH_PARENT, so the popup covers the screen and takes focus. The
        // transparent background lets it receive outside touches.
        dialog = new PopupWindow(v, -1, -1, true);
        v.setFocusableInTouchMode(true);
        dialog.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setOutsideTouchable(true);
        dialogMicrophone = (ImageView) v.findViewById(R.id.record_microphone);
        dialogTxt = (TextView) v.findViewById(R.id.record_dialog_txt);
        recordButton = (RecordButton) v.findViewById(R.id.record_button);
        closeTimeTxt = (TextView) v.findViewById(R.id.close_time);
        closeTimeTxt.setVisibility(View.INVISIBLE);
        // The microphone's tag tracks its state. The play drawable id means a clip is ready to
        // play, and the pause id means it is playing. Any other value, 0 or a volume drawable,
        // makes playTask ignore taps.
        if (!ZmStringUtil.isEmpty(taskContent)) { //修改
            recordButton.setText(R.string.longclick_record);
            dialogMicrophone.setImageResource(R.drawable.icon_health_task_play);
            dialogMicrophone.setTag(R.drawable.icon_health_task_play);
        } else {
            dialogMicrophone.setTag(0);
        }
        final AudioRecorder audioRecord = new AudioRecorder();
        // Recording stops after 30 seconds, and then recordOutOfTime receives the file instead of
        // recordEnd.
        recordButton.MAX_RECORD_TIME = 30; // 本页面录音时长30秒
        v.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the backdrop closes the popup only while recordState is 0; in any other
                // state the tap is ignored.
                if (recordButton.recordState == 0) {
                    hideRecordDialog();
                }
            }
        });
        dialogMicrophone.setOnClickListener(this);
        recordButton.setRecordListener(new RecordButton.RecordListener() {

            @Override
            public void recordFinish() {
                closeTimeTxt.setVisibility(View.INVISIBLE);
                // The play icon is restored only if there is content to play.
                if (!ZmStringUtil.isEmpty(taskContent)) {
                    dialogMicrophone.setImageResource(R.drawable.icon_health_task_play);
                    dialogMicrophone.setTag(R.drawable.icon_health_task_play);
                    dialogTxt.setText("");
                }
            }

            @Override
            public void recordEnd(String path) {
                try {
                    closeTimeTxt.setVisibility(View.INVISIBLE);
                    // taskContent is replaced by the base64 of the recorded file. If encoding
                    // throws, the previous content is kept.
                    taskContent = ZmFileUtil.encodeBase64File(path);
                    showTaskContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void recordDialog(int type) {
                // Starting a recording releases any player so playback and recording do not
                // overlap. Tag 0 then blocks playTask until recordFinish sets the play tag again.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                dialogMicrophone.setTag(0);
                if (type != 1) {
                    dialogMicrophone.setVisibility(View.VISIBLE);
                    dialogTxt.setText(R.string.record_up_cancel);
                    recordButton.setText(R.string.record_complete);
                } else {
                    dialogTxt.setText(R.string.record_can_cancel2);
                    recordButton.setText(R.string.record_cancel2);
                }
                dialogTxt.setTextSize(14);
            }

            @Override
            public void recordVolume(int volume) {
                // volume is a drawable resource id. It is stored as the tag too, so during
                // recording the tag matches neither play nor pause.
                dialogMicrophone.setImageResource(volume);
                dialogMicrophone.setTag(volume);
            }

            @Override
            public void recordOutOfTime(String path) {
                closeTimeTxt.setVisibility(View.INVISIBLE);
                dialogMicrophone.setVisibility(View.VISIBLE);
                dialogTxt.setText("");
                recordButton.setText(R.string.press_speak);
                try {
                    taskContent = ZmFileUtil.encodeBase64File(path);
                    showTaskContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void recordCloseTime(int timer) {
                closeTimeTxt.setVisibility(View.VISIBLE);
                // timer is formatted into the close_time string as the countdown shown before the
                // time limit.
                closeTimeTxt.setText(getResources().getString(R.string.close_time, timer));
            }
        });

        recordButton.setAudioRecord(audioRecord);
    }

    private void showRecordDialog() {
        // The popup is built lazily; after hideRecordDialog nulls it, the next open rebuilds it.
        if (dialog == null) {
            initRecordDialog();
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.setAnimationStyle(R.style.dialog_anim2);
            dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            dialog.setFocusable(true);
        }
    }

    private void hideRecordDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.setFocusable(false);
            dialog.dismiss();
            dialog = null;
        }
        // Closing the popup also releases the player, so any playback stops with it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void showRenameDialog() {
        // The rename popup is rebuilt on every open, and initRenameDialog first dismisses any
        // previous one.
        initRenameDialog();
        if (!reNameDialog.isShowing()) {
            reNameDialog.setAnimationStyle(R.style.dialog_anim);
            reNameDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            reNameDialog.setFocusable(true);
        }
    }

    public void initRenameDialog() {
        if (reNameDialog != null) {
            hideRenameDialog();
        }
        View v = getLayoutInflater().inflate(R.layout.dialog_edit, null);
        reNameDialog = new PopupWindow(v, -1, -1, true);
        reNameDialog.setOutsideTouchable(false);
        v.setFocusableInTouchMode(true);
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideRenameDialog();
            }
        });
        final EditText edit = (EditText) v.findViewById(R.id.et_rename_voice);
        v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt = edit.getText().toString().trim();
                // Empty or whitespace-only input is ignored and the popup stays open.
                if (!ZmStringUtil.isEmpty(txt)) {
                    name.setText(txt);
                    hideRenameDialog();
                }
            }
        });

    }

    public void hideRenameDialog() {
        if (reNameDialog != null && reNameDialog.isShowing()) {
            reNameDialog.setFocusable(false);
            reNameDialog.dismiss();
            reNameDialog = null;
        }
    }

    private void showTimePickerDialog() {
        // The popup is not shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        try {
            // Any exception while building the picker, including the
            // StringIndexOutOfBoundsException from initTimePickerDialog, is caught here, and then
            // no picker is shown.
            initTimePickerDialog();
            if (timePickerDialog != null && !timePickerDialog.isShowing()) {
                timePickerDialog.setAnimationStyle(R.style.dialog_anim2);
                timePickerDialog.showAtLocation(getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
                timePickerDialog.setFocusable(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The wheels start from the time text, read as "HH:MM": characters 0–2 are the hour and 3–5
     * the minute. For "07:30" the hour "07" gives index 7 and the minute "30" gives index 6. A
     * minute that is not a multiple of five has no entry, so indexOf returns -1. Text shorter than
     * five characters makes substring throw.
     */
    private void initTimePickerDialog() throws StringIndexOutOfBoundsException {
        if (timePickerDialog != null) {
            hideTimePickerDialog();
        }
        View v = getLayoutInflater().inflate(R.layout.dialog_timer_picker, null);
        timePickerDialog = new PopupWindow(v, -1, -1, true);
        timePickerDialog.setOutsideTouchable(false);
        v.setFocusableInTouchMode(true);
        final WheelPicker hourPicker = (WheelPicker) v.findViewById(R.id.wheelpicker_hour);
        final WheelPicker minutePicker = (WheelPicker) v.findViewById(R.id.wheelpicker_minute);
        initTimePicker(hourPicker);
        initTimePicker(minutePicker);
        hourPicker.setData(hourList);
        minutePicker.setData(minuteList);
        hourPicker.setSelectedItemPosition(hourList.indexOf(time.getText().toString().trim().substring(0, 2)));
        minutePicker.setSelectedItemPosition(minuteList.indexOf(time.getText().toString().trim().substring(3, 5)));
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTimePickerDialog();
            }
        });
        v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen strings are joined as "HH:MM". For example, hour position 8 and
                // minute position 9 give "08:45".
                String hour = hourList.get(hourPicker.getCurrentItemPosition());
                String minute = minuteList.get(minutePicker.getCurrentItemPosition());
                time.setText(hour + ":" + minute);
                hideTimePickerDialog();
            }
        });

    }

    public void hideTimePickerDialog() {
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.setFocusable(false);
            timePickerDialog.dismiss();
            timePickerDialog = null;
        }
    }

    private void initTimePicker(WheelPicker picker) {
        // Both wheels share this look and both are cyclic, so scrolling past "23" or "55" wraps to
        // "00".
        picker.setAtmospheric(true);
        picker.setCyclic(true);
        picker.setIndicator(true);
        picker.setIndicatorColor(getResources().getColor(R.color.divider));
        picker.setIndicatorSize(2);
        picker.setCurved(true);
    }

    private void initTimeList() {
        hourList = new ArrayList<>();
        minuteList = new ArrayList<>();
        // Hours are zero-padded to two digits: 24 entries from "00" to "23".
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }
        }
        for (int i = 0; i <= 59; i++) {
            // Only multiples of five are kept, giving 12 entries "00", "05" through "55". A stored
            // time outside this grid cannot be preselected.
            if (i < 10 && i % 5 == 0) {
                minuteList.add("0" + i);
            } else if (i % 5 == 0) {
                minuteList.add("" + i);
            }
        }
    }

    private void deleteTask() {
        // Deletion happens only after the user confirms in this dialog; the cancel listener just
        // hides it.
        showSimple2Dialog(getResources().getString(R.string.delete_health_task),
                getResources().getString(R.string.health_task_delete_tip), null,
                R.string.confirm, R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        HealthProxy.delHealthTask(mWatchUserid, healthTask.getTask_id(),
                                new BaseCallBack<AddDelHealthTaskRsp>(AddDelHealthTaskRsp.class) {
                                    @Override
                                    public void onSuccess(Response<AddDelHealthTaskRsp> response) {
                                        AddDelHealthTaskRsp res = response.body();
                                        // As with saving, only a result above 0 counts as success,
                                        // and a null body shows nothing.
                                        if (res != null && res.getResult() > 0) {
                                            showToast(R.string.delete_success);
                                            UserManager.instance().sendCmd(SYNC_HEALTH_TASK, mWatchUserid);
                                            // Result code 2 carries only the deleted task's id
                                            // under "id".
                                            setResult(2, new Intent().putExtra("id", healthTask.getTask_id()));
                                            finish();
                                        } else if (res != null) {
                                            showToast(res.getErrMsg());
                                        }

                                    }
                                });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideSimple2Dialog();
                    }
                });
    }

    private void playTask() {
        //解码语音
        if (dialogMicrophone != null && !ZmStringUtil.isEmpty(taskContent)) {
            try {
                // The tag decides the action: the play tag starts playback and the pause tag stops
                // it. Other tag values do nothing.
                if ((int) dialogMicrophone.getTag() == R.drawable.icon_health_task_play) {
                    // The clip is decoded on each play into TEMP_DIR/record.amr, overwriting the
                    // previous file. The path must match the setDataSource call below.
                    ZmFileUtil.decoderBase64File(taskContent, Global.TEMP_DIR, "record.amr");
                    // 播放语音
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    // The player may be reused, so reset is needed before setDataSource. prepare
                    // runs synchronously before start.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(Global.TEMP_DIR + "/" + "record.amr");
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    dialogMicrophone.setImageResource(R.drawable.icon_health_task_pause);
                    dialogMicrophone.setTag(R.drawable.icon_health_task_pause);
                    // On completion the icon returns to play, so the next tap plays the clip
                    // again.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            dialogMicrophone.setImageResource(R.drawable.icon_health_task_play);
                            dialogMicrophone.setTag(R.drawable.icon_health_task_play);
                        }
                    });
                } else if ((int) dialogMicrophone.getTag() == R.drawable.icon_health_task_pause) {
                    if (mediaPlayer != null) {
                        // reset stops playback and clears the data source; the play branch sets it
                        // again next time.
                        mediaPlayer.reset();
                        dialogMicrophone.setImageResource(R.drawable.icon_health_task_play);
                        dialogMicrophone.setTag(R.drawable.icon_health_task_play);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing releases the player and sets the play tag back. A later tap then builds a fresh
        // player instead of calling the released one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (dialogMicrophone != null) {
            dialogMicrophone.setImageResource(R.drawable.icon_health_task_play);
            dialogMicrophone.setTag(R.drawable.icon_health_task_play);
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by BaseActivity, which must contain every view id looked up in initView.
        return R.layout.activity_health_task_set;
    }


}
