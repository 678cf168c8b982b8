package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.Course;

import java.util.ArrayList;

public class GetCourseListRsp extends BaseRsp {
    private ArrayList<Course> courses;
    private String version;

    public ArrayList<Course> getCourses() {
        return courses;
    }

    public String getVersion() {
        return version;
    }
}
