package com.evletix.sdk;

/**
 * 支付SDK回调：初始化（10000 成功，-20000 无网络）与支付结果（0 成功，-2 取消，-1000 提示，-1 失败）
 */
public interface SDKCallbackListener<T> {

    void callback(int code, T data);
}
