package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRailRsp extends BaseRsp {
    private ArrayList<Enclosure> enclosures;

    public ArrayList<Enclosure> getEnclosures() {
        return enclosures;
    }

    public static class Enclosure implements Serializable {
        private int enid;
        private String name;
        private String address;
        private int enclosure_type;
        private String en_v;
        private String en_wifi;
        private String ssid;
        private boolean switch_status;

        public int getEnid() {
            return enid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getEnclosure_type() {
            return enclosure_type;
        }

        public void setEnclosure_type(int enclosure_type) {
            this.enclosure_type = enclosure_type;
        }

        public String getEn_v() {
            return en_v;
        }

        public void setEn_v(String en_v) {
            this.en_v = en_v;
        }

        public String getEn_wifi() {
            return en_wifi;
        }

        public void setEn_wifi(String en_wifi) {
            this.en_wifi = en_wifi;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public boolean isSwitch_status() {
            return switch_status;
        }

        public void setSwitch_status(boolean switch_status) {
            this.switch_status = switch_status;
        }
    }
}
