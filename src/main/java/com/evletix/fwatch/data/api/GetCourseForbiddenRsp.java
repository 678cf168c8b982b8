package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCourseForbiddenRsp extends BaseRsp {
    private String disable;
    private ForbiddenTime forbiddenTime;
    private String version;

    public String getDisable() {
        return disable;
    }

    public void setDisable(String disable) {
        this.disable = disable;
    }

    public ForbiddenTime getForbiddenTime() {
        return forbiddenTime;
    }

    public void setForbiddenTime(ForbiddenTime forbiddenTime) {
        this.forbiddenTime = forbiddenTime;
    }

    public String getVersion() {
        return version;
    }

    public class ForbiddenTime implements Serializable {
        private ArrayList<Duration> duration;
        private String weekday;

        public ArrayList<Duration> getDuration() {
            return duration;
        }

        public void setDuration(ArrayList<Duration> duration) {
            this.duration = duration;
        }

        public String getWeekday() {
            return weekday;
        }

        public void setWeekday(String weekday) {
            this.weekday = weekday;
        }
    }

    public class Duration implements Serializable {
        private String start_time;
        private String end_time;

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
    }
}
