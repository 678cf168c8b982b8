package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

/** The user's watches (children) with the diamonds left in each watch's wallet. */
public class GetChildRsp extends BaseRsp {
    private ArrayList<Child> child_list;

    public ArrayList<Child> getChild_list() {
        return child_list;
    }

    public static class Child implements Serializable {
        private int watch_userid;
        private String name;
        private int diamond;

        public int getWatch_userid() {
            return watch_userid;
        }

        public String getName() {
            return name;
        }

        public int getDiamond() {
            return diamond;
        }
    }
}
