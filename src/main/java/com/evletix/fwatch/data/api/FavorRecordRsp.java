package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class FavorRecordRsp extends BaseRsp {
    private ArrayList<habit_list> habit_list;
    private ArrayList<Prize> prize_list;
    private int like_count;

    public ArrayList<habit_list> getHabit_list() {
        return habit_list;
    }

    public ArrayList<Prize> getPrize_list() {
        return prize_list;
    }

    public int getLike_count() {
        return like_count;
    }

    /** One like: the habit and when. */
    public static class habit_list implements Serializable {
        private String habit_name;
        private String like_time;

        public String getHabit_name() {
            return habit_name;
        }

        public String getLike_time() {
            return like_time;
        }
    }

    /** A prize and the likes it takes; how many children got it. */
    public static class Prize implements Serializable {
        private int prize_id;
        private String desc;
        private int own_count;
        private int like_count;
        private String pic_url;

        public int getPrize_id() {
            return prize_id;
        }

        public String getDesc() {
            return desc;
        }

        public int getOwn_count() {
            return own_count;
        }

        public int getLike_count() {
            return like_count;
        }

        public String getPic_url() {
            return pic_url;
        }
    }
}
