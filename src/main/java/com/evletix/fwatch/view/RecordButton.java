package com.evletix.fwatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.evletix.fwatch.talk.RecordStrategy;

/**
 * Press-and-hold record button with a label. The recording itself (start on press, cancel by
 * sliding up, stop on release or at MAX_RECORD_TIME seconds) is RecordImageView's: this button
 * hands its touches to one and mirrors its recordState.
 */
public class RecordButton extends AppCompatButton {

    public interface RecordListener extends RecordImageView.RecordListener {
    }

    /** Longest recording in seconds. */
    public int MAX_RECORD_TIME = 30;
    /** RecordImageView.RECORD_ON while recording, else RECORD_OFF. */
    public int recordState = RecordImageView.RECORD_OFF;

    private final RecordImageView mRecorder;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecorder = new RecordImageView(context);
    }

    public void setAudioRecord(RecordStrategy audioRecorder) {
        mRecorder.setAudioRecord(audioRecorder);
    }

    public void setRecordListener(RecordListener listener) {
        mRecorder.setRecordListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mRecorder.MAX_RECORD_TIME = MAX_RECORD_TIME;
        mRecorder.onTouchEvent(event);
        recordState = mRecorder.recordState;
        return true;
    }
}
