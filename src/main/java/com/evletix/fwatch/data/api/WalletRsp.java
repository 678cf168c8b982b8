package com.evletix.fwatch.data.api;

public class WalletRsp extends BaseRsp {
    private int diamond;

    public int getDiamond() {
        return diamond;
    }
}
