package com.zenrimex.cloud;

import java.io.File;

/** Stand-in for the JC call SDK's JCUtils (SDK not served): file checks. */
public class JCUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    /** In bytes; 0 when the file does not exist. */
    public static long getFileSize(String path) {
        return new File(path).length();
    }
}
