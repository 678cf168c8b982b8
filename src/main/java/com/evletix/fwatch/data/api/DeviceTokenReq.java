package com.evletix.fwatch.data.api;

/** Push device token of the app user (AccountProxy.upDeviceToken). */
public class DeviceTokenReq extends BaseReq {
    private String device_token;

    public DeviceTokenReq(String mobile, Integer userid, String token, String deviceToken) {
        super(mobile, userid, token);
        this.device_token = deviceToken;
    }
}
