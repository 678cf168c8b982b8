package com.evletix.fwatch.talk;

import android.media.MediaRecorder;

import java.io.File;

/**
 * The chat screen's voice recorder: AMR into the chat's folder, with a coarse level (0-12) for the
 * volume picture.
 */
public class SoundMeter {

    private static final long MIN_TIME = 1000;

    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;

    /**
     * Records to path/fileName; false when the microphone cannot be opened.
     */
    public boolean start(String path, String fileName) {
        new File(path).mkdirs();
        mFilePath = new File(path, fileName).getPath();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            release();
            return false;
        }
    }

    /**
     * Stops recording and returns the file, or null (file deleted) when nothing or less than a
     * second was recorded.
     */
    public String stop() {
        if (mRecorder == null) {
            return null;
        }
        boolean ok = System.currentTimeMillis() - mStartTime >= MIN_TIME;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        release();
        if (!ok) {
            new File(mFilePath).delete();
            return null;
        }
        return mFilePath;
    }

    public double getAmplitude() {
        return mRecorder == null ? 0 : mRecorder.getMaxAmplitude() / 2700.0;
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
