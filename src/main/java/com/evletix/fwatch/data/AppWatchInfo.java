package com.evletix.fwatch.data;

import java.io.Serializable;
import java.util.ArrayList;

public class AppWatchInfo implements Serializable {
    private Integer capability;
    private String company;
    private String month_deadline;
    private boolean near_deadline;
    private Integer scrn_type;
    private ArrayList<Reso> reso;
    private long maxAppSize;
    private int maxVersion;

    public Integer getCapability() {
        return capability;
    }

    public String getCompany() {
        return company;
    }

    public String getMonth_deadline() {
        return month_deadline;
    }

    public void setMonth_deadline(String month_deadline) {
        this.month_deadline = month_deadline;
    }

    public boolean isNear_deadline() {
        return near_deadline;
    }

    public void setNear_deadline(boolean near_deadline) {
        this.near_deadline = near_deadline;
    }

    public Integer getScrn_type() {
        return scrn_type;
    }

    public ArrayList<Reso> getReso() {
        return reso;
    }

    public long getMaxAppSize() {
        return maxAppSize;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public static class Reso implements Serializable {
        private int minw;
        private int maxw;
        private int minh;
        private int maxh;
        private Integer min_ram;
        private Integer app_size;
        private int ostype;

        public int getMinw() {
            return minw;
        }

        public int getMaxw() {
            return maxw;
        }

        public int getMinh() {
            return minh;
        }

        public int getMaxh() {
            return maxh;
        }

        public Integer getMin_ram() {
            return min_ram;
        }

        public Integer getApp_size() {
            return app_size;
        }

        public int getOstype() {
            return ostype;
        }
    }
}
