package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.AppPowerInfo;

import java.util.ArrayList;

public class GetAppPowerRsp extends BaseRsp {
    private ArrayList<AppPowerInfo> apppower;

    public ArrayList<AppPowerInfo> getApppower() {
        return apppower;
    }
}
