package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class GetHealthDataRsp extends BaseRsp {
    private String celcius;
    private ArrayList<CelciusInfo> celcius_list;
    private ArrayList<HeartInfo> heart_list;
    private int heart_rate;
    private int max_heart;
    private int min_heart;
    private int high_pressure;
    private int low_pressure;
    private int blood_oxygen;
    private long health_time;
    private String health_desc;
    private String celcius_color;
    private String heart_color;
    private String high_color;
    private String low_color;
    private String blood_color;

    public String getCelcius() {
        return celcius;
    }

    public ArrayList<CelciusInfo> getCelcius_list() {
        return celcius_list;
    }

    public ArrayList<HeartInfo> getHeart_list() {
        return heart_list;
    }

    public int getHeart_rate() {
        return heart_rate;
    }

    public int getMax_heart() {
        return max_heart;
    }

    public int getMin_heart() {
        return min_heart;
    }

    public int getHigh_pressure() {
        return high_pressure;
    }

    public int getLow_pressure() {
        return low_pressure;
    }

    public int getBlood_oxygen() {
        return blood_oxygen;
    }

    public long getHealth_time() {
        return health_time;
    }

    public String getHealth_desc() {
        return health_desc;
    }

    public String getCelcius_color() {
        return celcius_color;
    }

    public String getHeart_color() {
        return heart_color;
    }

    public String getHigh_color() {
        return high_color;
    }

    public String getLow_color() {
        return low_color;
    }

    public String getBlood_color() {
        return blood_color;
    }

    public static class CelciusInfo implements Serializable {
        private float celcius;
        private long celcius_time;

        public float getCelcius() {
            return celcius;
        }

        public long getCelcius_time() {
            return celcius_time;
        }
    }

    public static class HeartInfo implements Serializable {
        private int heart_rate;
        private int high_pressure;
        private int low_pressure;
        private int blood_oxygen;
        private long health_time;

        public int getHeart_rate() {
            return heart_rate;
        }

        public int getHigh_pressure() {
            return high_pressure;
        }

        public int getLow_pressure() {
            return low_pressure;
        }

        public int getBlood_oxygen() {
            return blood_oxygen;
        }

        public long getHealth_time() {
            return health_time;
        }
    }
}
