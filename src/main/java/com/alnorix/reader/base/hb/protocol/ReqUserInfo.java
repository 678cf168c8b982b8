/*
 * Identifies the current user for the "user" part of a heartbeat request. The id and flags come
 * from the UtilFuncManager held in ManagerPool.
 */
package com.alnorix.reader.base.hb.protocol;

import android.content.Context;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;
import com.alnorix.reader.base.util.UtilFuncManager;
import com.alnorix.reader.utils.mgr.ManagerPool;

/**
 * Description
 *      user信息
 */
@JSONClass
public class ReqUserInfo {
    @JSONField(name = "id")         public String id;
    @JSONField(name = "flags")      public int flags;

    /**
     * build
     *
     * @param context 上下文
     * @return ReqUserInfo
     */
    public static ReqUserInfo build(Context context) {
        ReqUserInfo userInfo = new ReqUserInfo();
        userInfo.id = ManagerPool.get(UtilFuncManager.class).getUID();
        // flags is the servFlag of the object that getNewType returns. The manager is looked up in
        // ManagerPool again for this field, separately from the lookup for id.
        userInfo.flags = ManagerPool.get(UtilFuncManager.class).getNewType().servFlag;
        return userInfo;
    }
}
