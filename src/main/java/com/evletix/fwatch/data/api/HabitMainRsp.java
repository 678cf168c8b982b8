package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class HabitMainRsp extends BaseRsp {
    private String name;
    private int age;
    private String head_url;
    private String app_id;
    private String charge_desc;
    private boolean is_expire;
    private int like_count;
    private int prize_count;
    private int ranking;
    private ArrayList<habit_list> habit_list;

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public String getHead_url() {
        return head_url;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getCharge_desc() {
        return charge_desc;
    }

    public boolean is_expire() {
        return is_expire;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getPrize_count() {
        return prize_count;
    }

    public int getRanking() {
        return ranking;
    }

    public ArrayList<habit_list> getHabit_list() {
        return habit_list;
    }

    /** A habit of the watch: its likes so far, and whether it was liked today. */
    public static class habit_list implements Serializable {
        private int habit_id;
        private String habit_name;
        private String icon_url;
        private int like_count;
        private boolean is_like;

        public int getHabit_id() {
            return habit_id;
        }

        public String getHabit_name() {
            return habit_name;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public int getLike_count() {
            return like_count;
        }

        public boolean is_like() {
            return is_like;
        }
    }
}
