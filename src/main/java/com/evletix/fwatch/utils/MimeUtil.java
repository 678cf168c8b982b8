package com.evletix.fwatch.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MimeUtil {

    /** MIME type from the file's extension, any type when unknown. */
    public static String getMimeType(File file) {
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }
}
