package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.StoreAppDetail;

import java.util.ArrayList;

/**
 * Answer of YYAPPProxy.getUpdateList (named like a request by its callers).
 */
public class GetUpdateAppListReq extends BaseRsp {
    private ArrayList<StoreAppDetail> updatelist;

    public ArrayList<StoreAppDetail> getUpdatelist() {
        return updatelist;
    }
}
