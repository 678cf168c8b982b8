package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.Course;

import java.util.ArrayList;

/** A watch's course table; same field as GetCourseListRsp. */
public class SetCourseListReq extends WatchBaseReq {
    private ArrayList<Course> courses;

    public SetCourseListReq(String mobile, Integer userid, String token, Integer watchUserId, ArrayList<Course> courses) {
        super(mobile, userid, token, watchUserId);
        this.courses = courses;
    }
}
