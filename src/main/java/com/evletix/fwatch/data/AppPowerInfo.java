package com.evletix.fwatch.data;

import java.io.Serializable;
import java.util.ArrayList;

public class AppPowerInfo implements Serializable {
    private String appname;
    private String packagename;
    private int power;
    private int isInstall;
    private int run;
    private ArrayList<Detail> detail;

    public String getAppname() {
        return appname;
    }

    public String getPackagename() {
        return packagename;
    }

    public int getPower() {
        return power;
    }

    public int getIsInstall() {
        return isInstall;
    }

    public int getRun() {
        return run;
    }

    public ArrayList<Detail> getDetail() {
        return detail;
    }

    public void setRun(String run) {
        this.run = Integer.parseInt(run);
    }

    public static class Detail implements Serializable {
        private String detail_key;
        private String detail_value;

        public String getDetail_key() {
            return detail_key;
        }

        public String getDetail_value() {
            return detail_value;
        }
    }
}
