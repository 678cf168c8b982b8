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

    public static class habit_list implements Serializable {
    }

    public static class Prize implements Serializable {
        private int like_count;
        private String pic_url;

        public int getLike_count() {
            return like_count;
        }

        public String getPic_url() {
            return pic_url;
        }
    }
}
