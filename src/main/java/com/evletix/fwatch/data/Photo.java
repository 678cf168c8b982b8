package com.evletix.fwatch.data;

import java.io.Serializable;

public class Photo implements Serializable {
    private int photo_id;
    private int upload_time;
    private String photo_time;
    private String address;
    private String photo_data;

    public int getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(int photo_id) {
        this.photo_id = photo_id;
    }

    public int getUpload_time() {
        return upload_time;
    }

    public void setUpload_time(int upload_time) {
        this.upload_time = upload_time;
    }

    public String getPhoto_time() {
        return photo_time;
    }

    public void setPhoto_time(String photo_time) {
        this.photo_time = photo_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoto_data() {
        return photo_data;
    }

    public void setPhoto_data(String photo_data) {
        this.photo_data = photo_data;
    }

    /** The day part of photo_time ("yyyy-MM-dd HH:mm:ss"), by which photos are grouped. */
    public String getPhotoDate() {
        if (photo_time == null || photo_time.length() < 10) {
            return photo_time;
        }
        return photo_time.substring(0, 10);
    }
}
