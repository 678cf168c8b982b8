package com.evletix.fwatch.proxy;

import com.evletix.fwatch.data.api.BaseReq;
import com.evletix.fwatch.data.api.DeviceTokenReq;
import com.evletix.fwatch.data.api.GetBalanceRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Domain;

/**
 * 账户接口：余额（钻石、积分）与推送设备号
 */
public class AccountProxy {

    public static void getBalance(String mobile, Integer userId, BaseCallBack<GetBalanceRsp> callback) {
        String token = UserManager.instance().getToken();
        SessionCall.post(Domain.URL_GET_BALANCE, userId, new BaseReq(mobile, userId, token), callback);
    }

    /** 上报推送设备号，不关心结果 */
    public static void upDeviceToken(String deviceToken) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_DEVICE_TOKEN, user.getUserId(),
                new DeviceTokenReq(user.getMobile(), user.getUserId(), user.getToken(), deviceToken), null);
    }
}
