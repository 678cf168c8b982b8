package com.evletix.fwatch.data;

import com.google.gson.Gson;

/**
 * Command 512 (take a photo) sent to the watch: camera "0" is the rear camera, "1" the front one.
 */
public class TakePhotoJson {
    private String camera;

    public TakePhotoJson(String camera) {
        this.camera = camera;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
