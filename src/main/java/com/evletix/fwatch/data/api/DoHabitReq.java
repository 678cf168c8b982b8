package com.evletix.fwatch.data.api;

import java.util.ArrayList;

/** Habits of a watch: type 0 makes them its habits, 1 removes them. */
public class DoHabitReq extends WatchBaseReq {
    private ArrayList<habit_list> habit_list;
    private int type;

    public DoHabitReq(String mobile, Integer userid, String token, Integer watchUserId, ArrayList<habit_list> habits, int type) {
        super(mobile, userid, token, watchUserId);
        this.habit_list = habits;
        this.type = type;
    }
}
