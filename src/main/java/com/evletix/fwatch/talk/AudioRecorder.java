package com.evletix.fwatch.talk;

import com.evletix.fwatch.utils.Global;

import java.io.File;

/**
 * Records voice into Global.TEMP_DIR through a SoundMeter, one new file per ready().
 */
public class AudioRecorder implements RecordStrategy {

    private final SoundMeter mMeter = new SoundMeter();
    private String mFileName;

    @Override
    public void ready() {
        mFileName = System.currentTimeMillis() + ".amr";
    }

    @Override
    public boolean start() {
        return mMeter.start(Global.TEMP_DIR, mFileName);
    }

    @Override
    public void stop() {
        mMeter.stop();
    }

    @Override
    public void deleteOldFile() {
        new File(getFilePath()).delete();
    }

    @Override
    public double getAmplitude() {
        return mMeter.getAmplitude() * 2700;
    }

    @Override
    public String getFilePath() {
        return new File(Global.TEMP_DIR, mFileName).getPath();
    }
}
