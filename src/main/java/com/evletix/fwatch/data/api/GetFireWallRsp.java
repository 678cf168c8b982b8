package com.evletix.fwatch.data.api;

public class GetFireWallRsp extends BaseRsp {
    private boolean switch_flag;

    public boolean getSwitch_flag() {
        return switch_flag;
    }
}
