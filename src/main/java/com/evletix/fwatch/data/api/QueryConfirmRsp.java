package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

/** The bind requests waiting for the user, as manager of the watches they ask for. */
public class QueryConfirmRsp extends BaseRsp {
    private ArrayList<Confirm> confirm_list;

    public ArrayList<Confirm> getConfirm_list() {
        return confirm_list;
    }

    public static class Confirm implements Serializable {
        public int msg_id;
        public int watch_userid;
        public int app_userid;
        public String nickname;
        public String head_url;
        public String verify;
    }
}
