package com.evletix.fwatch.utils;

import android.media.MediaMetadataRetriever;

public class MediaUtil {

    /** Length of a recording in whole seconds; 0 when it cannot be read. */
    public static int getMediaRecordTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : (int) (Long.parseLong(duration) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
