package com.evletix.fwatch.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Course implements Serializable {
    private String weekday;
    private ArrayList<Lesson> morning;
    private ArrayList<Lesson> afternoon;

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public ArrayList<Lesson> getMorning() {
        return morning;
    }

    public void setMorning(ArrayList<Lesson> morning) {
        this.morning = morning;
    }

    public ArrayList<Lesson> getAfternoon() {
        return afternoon;
    }

    public void setAfternoon(ArrayList<Lesson> afternoon) {
        this.afternoon = afternoon;
    }

    public static class Lesson implements Serializable {
        private String lesson;

        public String getLesson() {
            return lesson;
        }

        public void setLesson(String lesson) {
            this.lesson = lesson;
        }
    }
}
