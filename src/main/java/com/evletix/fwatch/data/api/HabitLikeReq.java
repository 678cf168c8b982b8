package com.evletix.fwatch.data.api;

/** A like of the watch's habit. */
public class HabitLikeReq extends WatchBaseReq {
    private int habit_id;

    public HabitLikeReq(String mobile, Integer userid, String token, Integer watchUserId, int habitId) {
        super(mobile, userid, token, watchUserId);
        this.habit_id = habitId;
    }
}
