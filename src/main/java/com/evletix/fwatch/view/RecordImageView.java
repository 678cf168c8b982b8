/*
 * A press-and-hold voice recording button: pressing starts the supplied RecordStrategy and a timer
 * thread, releasing stops it and hands the file to the RecordListener, and dragging upward marks
 * the take for discarding. The timer thread wakes every 100 ms, adds 0.1 s to recodeTime, samples
 * amplitude and posts messages to recordHandler. The handler runs on the thread that built the
 * view and turns those messages into volume icons, countdown callbacks or an automatic stop at
 * MAX_RECORD_TIME. The volatile recordState is shared by both threads and gates every start and
 * stop path. Recording needs setAudioRecord and setRecordListener to be called first.
 */
package com.evletix.fwatch.view;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.PermissionChecker;

import com.hjq.toast.ToastUtils;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.talk.RecordStrategy;
import com.elnolin.forwatch.R;

public class RecordImageView extends AppCompatImageView {

    /**
     * 最短录制时间1s
     */
    public final static int MIN_RECORD_TIME = 1;
    /**
     * 最大录制时长默认30s
     */
    public int MAX_RECORD_TIME = 30;

    /**
     * 录制状态
     */
    public volatile int recordState = 0;
    /**
     * 录制状态：开始
     */
    public final static int RECORD_ON = 1;
    /**
     * 录制状态：关闭
     */
    public final static int RECORD_OFF = 0;

    /**
     * 按下时的Y坐标
     */
    private float downY;

    /**
     * 录制时长
     */
    private float recodeTime = 0.0f;
    /**
     * 录制的音量大小
     */
    private double voiceValue = 0.0;
    /**
     * 是否上滑取消
     */
    private boolean isCanceled = false;
    private RecordListener listener;
    /**
     * 录制监听事件
     */
    public interface RecordListener {

        /**
         *  达到指定时间（最大录制时长前10s）
         * @param time 剩余秒数
         */
        void recordCloseTime(int time);

        /**
         * 按音量改变显示图片
         * @param volumeRes 图片资源id
         */
        void recordVolume(int volumeRes);

        /**
         * 录制结束事件
         * @param audioPath
         */
        void recordEnd(String audioPath);

        /**
         * 录制达到最大时长后自动结束
         * @param audioPath
         */
        void recordOutOfTime(String audioPath);
        /**
         * 录制结束处理事件
         */
        void recordFinish();

        /**
         * 显示dialog状态
         *      0：status = 0
         *      1：status =1
         * @param status
         */
        void recordDialog(int status);
    }

    private Context mContext;

    /**
     * 录制控制
     */
    private RecordStrategy mAudioRecorder;
    /**
     * The timer thread for the current take; it is replaced on each start and interrupted on each
     * stop to cut its 100 ms sleep short.
     */
    private Thread mRecordThread;

    /**
     * 录制监听线程
     */
    private Runnable recordThread = new Runnable() {
        @Override
        public void run() {
            // The Runnable is reused for every take, so it resets the elapsed time itself.
            recodeTime = 0.0f;
            while (recordState == RECORD_ON) {
                try {
                    Thread.sleep(100);
                    // Elapsed time is the tick count over ten: 25 ticks give about 2.5 s, with
                    // slight float drift from the repeated addition.
                    recodeTime += 0.1;
                    // While the take is marked cancelled, amplitude is not read and no volume
                    // update is posted.
                    if (!isCanceled) {
                        voiceValue = mAudioRecorder.getAmplitude();
                        recordHandler.sendEmptyMessage(1);
                    }
                    Log.i("RecordTestTime"  , ""+recodeTime);
                    if (recodeTime >= MAX_RECORD_TIME) {
                        if (recordState == RECORD_ON) {
                            Log.i("RecordTestTime"  , "结束录音");
                            // The handler turns the state off on the UI thread, so only one of
                            // it and ACTION_UP runs the stop path. This loop ends here.
                            recordHandler.sendEmptyMessage(0);
                            break;
                        }
                    }else if(MAX_RECORD_TIME - recodeTime <= 10){
                        // 最大录制时长前10s
                        if (recordState == RECORD_ON) {
                            // With the default 30 s limit this fires on every tick from about 20 s
                            // on, so recordCloseTime is called roughly ten times a second.
                            recordHandler.sendEmptyMessage(2);
                        }
                    }
                } catch (InterruptedException e) {
                    // A stop path's interrupt lands here; the loop then reads RECORD_OFF and
                    // exits.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 录制事件处理机制
     */
    private Handler recordHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 1 updates the volume icon, 0 is the automatic stop at the limit and 2
            // reports the remaining seconds. Each case re-checks recordState because a message
            // queued before release can arrive after the take has stopped.
            if (msg.what == 1) {
                if (recordState == RECORD_ON) {
                    setDialogImage();
                }
            }else if(msg.what == 0 && recordState == RECORD_ON){
                // Switching the state first makes a later ACTION_UP skip its own stop branch.
                recordState = RECORD_OFF;
                mAudioRecorder.stop();
                mRecordThread.interrupt();
                voiceValue = 0.0;
                // A take that reaches the limit goes to recordOutOfTime rather than recordEnd,
                // whatever isCanceled holds.
                listener.recordOutOfTime(mAudioRecorder.getFilePath());
                isCanceled = false;
                listener.recordFinish();
            }else if(msg.what == 2 && recordState == RECORD_ON){
                // The cast truncates: 20.4 s elapsed with a 30 s limit leaves 9.6, reported as 9.
                listener.recordCloseTime((int)(MAX_RECORD_TIME - recodeTime));
            }
        }
    };
    
    public RecordImageView(Context context) {
        super(context);
        init(context);
    }

    public RecordImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        this.mContext = context;
    }

    public void setAudioRecord(RecordStrategy audioRecorder){
        this.mAudioRecorder = audioRecorder;
    }

    public void setRecordListener(RecordListener listener){
        this.listener = listener;
    }

    /**
     * 录音太短的时候展示
     * 
     * @param id
     */
    private void showWarnToast(int id) {
        // The id is a string resource shown in a custom layout, centred on screen.
        Toast toast = new Toast(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.toast_warn, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_warn);

        tv.setText(id);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 启动录制计时线程
     */
    private void callRecordTimeThread() {
        mRecordThread = new Thread(recordThread);
        mRecordThread.start();
    }
    /**
     * 设置音量图片变化
     */
    private void setDialogImage() {
        Log.i("recordTest", voiceValue + "");
        // Amplitude is bucketed by integer division. 4000 gives 1 and icon 1, 8000 gives 2 and
        // icon 2, 13500 gives 5 and icon 3, and 27000 gives 10, which reaches the default and
        // shows icon 1 again.
        int sound = (int) (voiceValue / 2700.0);
        switch (sound) {
            case 1:
            case 0:
                listener.recordVolume(R.drawable.icon_microphone1);
            break;
            case 2:
            case 3:
            case 4:
                listener.recordVolume(R.drawable.icon_microphone2);
            break;

            case 5:
            case 6:
            case 7:
            case 8:
                listener.recordVolume(R.drawable.icon_microphone3);
            break;
            default:
                listener.recordVolume(R.drawable.icon_microphone1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Both the recording and the storage permission are checked on every press. If
                // either one is missing, nothing starts and a toast asks for it.
                boolean audioCheck = PermissionChecker.checkSelfPermission(FWApplication.getContext(), Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED;
                if (!audioCheck) {
                    recordState = RECORD_OFF;
                    ToastUtils.show(R.string.open_record);
                    return true;
                }

                boolean writeStorageCheck;
                writeStorageCheck = PermissionChecker.checkSelfPermission(FWApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;

                if (!writeStorageCheck) {
                    recordState = RECORD_OFF;

                    ToastUtils.show(R.string.write_sdcard_permission);
                    return true;
                }

                // A second press during a recording is ignored, so only one take and one timer
                // thread run at a time.
                if (recordState != RECORD_ON) {
                    // The ACTION_MOVE handling measures the upward drag from this point.
                    downY = event.getY();
                    // With no recorder set, the press does nothing.
                    if(mAudioRecorder != null){
                        mAudioRecorder.ready();

                        // If start fails, the recorder is stopped and the state stays off, so no
                        // timer thread is started.
                        if(!mAudioRecorder.start()){
                            recordState = RECORD_OFF;
                            mAudioRecorder.stop();
                            ToastUtils.show(R.string.open_record);
                            return true;
                        }

                        listener.recordDialog(0);
                        // The state turns on before the thread starts, because the loop exits at
                        // once if it reads RECORD_OFF.
                        recordState = RECORD_ON;
                        callRecordTimeThread();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float moveY = event.getY();

                // Dragging more than 50 px above the press point marks the take for discarding,
                // and coming back within 20 px restores it. Between 20 and 50 px the current
                // choice is kept. From downY 300, moving to 240 (difference 60) cancels, and
                // returning to 285 (difference 15) resumes.
                if (downY - moveY > 50) {
                    if (recordState == RECORD_ON) {
                        isCanceled = true;
                        listener.recordDialog(1);
                    }

                }
                if (downY - moveY < 20) {
                    if (recordState == RECORD_ON) {
                        isCanceled = false;
                        listener.recordDialog(0);
                    }
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards the recording, then stops as on release.
                if (recordState == RECORD_ON) {
                    isCanceled = true;
                }
            case MotionEvent.ACTION_UP:
                if (recordState == RECORD_ON) {
                    recordState = RECORD_OFF;
                    mAudioRecorder.stop();
                    // The interrupt cuts the timer's sleep short. Since recordState is already
                    // off, the loop ends on its next check.
                    mRecordThread.interrupt();
                    voiceValue = 0.0;
                    if (isCanceled) {   // 取消录音
                        mAudioRecorder.deleteOldFile();

                    } else if (recodeTime < MIN_RECORD_TIME) { //说话时间太短
                        // Takes shorter than MIN_RECORD_TIME, fewer than about ten ticks, are
                        // deleted with a warning.
                        showWarnToast(R.string.record_too_short);
                        mAudioRecorder.deleteOldFile();
                    } else { // 录音成功
                        if (listener != null) {
                            listener.recordEnd(mAudioRecorder.getFilePath());
                        }
                    }
                    // The flag is reset so the next take starts uncancelled. recordFinish follows
                    // every stop on this path, whatever the outcome.
                    isCanceled = false;
                    listener.recordFinish();
                }
                
                break;
        }
        // Consuming every event, including the early permission returns, keeps the MOVE and UP
        // events of this gesture coming to this view.
        return true;
    }
}
