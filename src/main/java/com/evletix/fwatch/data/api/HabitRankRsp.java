package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

/** Children ranked by the likes their habits got. */
public class HabitRankRsp extends BaseRsp {
    private ArrayList<Ranking> ranking_list;

    public ArrayList<Ranking> getRanking_list() {
        return ranking_list;
    }

    public static class Ranking implements Serializable {
        private int serial_no;
        private String nickname;
        private int like_count;

        public int getSerial_no() {
            return serial_no;
        }

        public String getNickname() {
            return nickname;
        }

        public int getLike_count() {
            return like_count;
        }
    }
}
