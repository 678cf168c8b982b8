package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class GetWalkRankRsp extends BaseRsp {
    private ArrayList<Ranking> ranking_list;
    private Ranking my_ranking;

    public ArrayList<Ranking> getRanking_list() {
        return ranking_list;
    }

    public Ranking getMy_ranking() {
        return my_ranking;
    }

    public static class Ranking implements Serializable {
        private int serial_no;
        private String nickname;
        private String header_url;
        private int step;

        public int getSerial_no() {
            return serial_no;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeader_url() {
            return header_url;
        }

        public int getStep() {
            return step;
        }
    }
}
