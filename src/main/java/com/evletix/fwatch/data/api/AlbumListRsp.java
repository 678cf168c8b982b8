package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumListRsp extends BaseRsp {
    private ArrayList<Album> album_list;
    private ArrayList<Local> local_list;

    public ArrayList<Album> getAlbum_list() {
        return album_list;
    }

    public ArrayList<Local> getLocal_list() {
        return local_list;
    }

    public static class Album implements Serializable {
        private int album_id;
        private ArrayList<Audio> audio_list;

        public int getAlbum_id() {
            return album_id;
        }

        public ArrayList<Audio> getAudio_list() {
            return audio_list;
        }
    }

    public static class Audio implements Serializable {
        private String app_id;
        private String app_name;
        private String icon_url;
        private int button_type;
        private int download_count;
        private long audio_size;
        private float mark;

        public String getApp_id() {
            return app_id;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public int getButton_type() {
            return button_type;
        }

        public int getDownload_count() {
            return download_count;
        }

        public long getAudio_size() {
            return audio_size;
        }

        public float getMark() {
            return mark;
        }
    }

    public static class Local implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
