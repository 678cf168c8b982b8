package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCourseForbiddenNewRsp extends BaseRsp {
    private ArrayList<ForbiddenTimeNew> forbidden;
    private String version;

    public ArrayList<ForbiddenTimeNew> getForbidden() {
        return forbidden;
    }

    public void setForbidden(ArrayList<ForbiddenTimeNew> forbidden) {
        this.forbidden = forbidden;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public class ForbiddenTimeNew implements Serializable {
        private String start_time;
        private String end_time;
        private String weekday;
        private boolean disable;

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

        public String getWeekday() {
            return weekday;
        }

        public void setWeekday(String weekday) {
            this.weekday = weekday;
        }

        public boolean getDisable() {
            return disable;
        }

        public void setDisable(boolean disable) {
            this.disable = disable;
        }
    }
}
