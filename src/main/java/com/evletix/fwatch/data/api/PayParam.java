package com.evletix.fwatch.data.api;

public class PayParam {
    public int prover;
    public String imsi;
    public String iccid;
    public String imei;
    public int apkver;
    public int apkid;
    public String partner;
    public Integer uid;
    public int chargetype;
    public int chargeseq;
    public int fee;
    public String ext;
    public int sdkindx;
    public String appid;
    public String refer;
    public String feename;
}
