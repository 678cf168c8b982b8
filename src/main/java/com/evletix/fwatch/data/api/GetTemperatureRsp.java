package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class GetTemperatureRsp extends BaseRsp {
    private ArrayList<Temperature> celcius_list;

    public ArrayList<Temperature> getCelcius_list() {
        return celcius_list;
    }

    public static class Temperature implements Serializable {
        private float celcius;
        private float celcius_aline;
        private long celcius_time;
        private int celcius_type;

        public float getCelcius() {
            return celcius;
        }

        public float getCelcius_aline() {
            return celcius_aline;
        }

        public long getCelcius_time() {
            return celcius_time;
        }

        public int getCelcius_type() {
            return celcius_type;
        }
    }
}
