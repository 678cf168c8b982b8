package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class NewHabitRsp extends BaseRsp {
    private ArrayList<cate_list> cate_list;
    private int habit_limit;

    public ArrayList<cate_list> getCate_list() {
        return cate_list;
    }

    public int getHabit_limit() {
        return habit_limit;
    }

    public static class cate_list implements Serializable {
        private String cate_name;
        private ArrayList<habit_list> habit_list;

        public String getCate_name() {
            return cate_name;
        }

        public ArrayList<habit_list> getHabit_list() {
            return habit_list;
        }

        public static class habit_list implements Serializable {
            private int habit_id;
            private String habit_name;
            private int people_num;
            private boolean is_select;

            public int getHabit_id() {
                return habit_id;
            }

            public String getHabit_name() {
                return habit_name;
            }

            public void setIs_select(boolean is_select) {
                this.is_select = is_select;
            }

            public int getPeople_num() {
                return people_num;
            }

            public boolean is_select() {
                return is_select;
            }
        }
    }
}
