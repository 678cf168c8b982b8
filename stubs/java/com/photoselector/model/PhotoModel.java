package com.photoselector.model;

import java.io.Serializable;

/**
 * Stand-in for PhotoSelector's PhotoModel (library module not served here): one picture by its
 * file path or address, with the index the chat screen gives it.
 */
public class PhotoModel implements Serializable {

    private final String originalPath;
    private int picIndex;

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public int getPicIndex() {
        return picIndex;
    }

    public void setPicIndex(int picIndex) {
        this.picIndex = picIndex;
    }
}
