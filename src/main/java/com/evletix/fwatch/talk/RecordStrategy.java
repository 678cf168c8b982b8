package com.evletix.fwatch.talk;

/**
 * What RecordImageView needs from a voice recorder.
 */
public interface RecordStrategy {

    /** Prepares a new target file. */
    void ready();

    /** Starts recording; false when the microphone cannot be opened. */
    boolean start();

    void stop();

    /** Deletes the last recording (a cancelled one). */
    void deleteOldFile();

    /** The current peak amplitude, 0 to 32767. */
    double getAmplitude();

    String getFilePath();
}
