package com.evletix.fwatch.user;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.CheckVersionRsp;
import com.evletix.fwatch.proxy.DevHttpListener;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.utils.EvleTixUtil;

/**
 * 版本检查：向服务器查询最新版本，不比本机新时结果记为 0（无更新）；结果交给监听者（失败时为 null，启动流程照常继续）
 */
public class UpdateManager {

    public interface OnCheckVersionListener {
        void onCheckVersion(CheckVersionRsp data);
    }

    public void checkVersion(final OnCheckVersionListener listener) {
        try {
            DevManageProxy.checkVersion(new DevHttpListener<Object>(CheckVersionRsp.class, false) {
                @Override
                public void onDevSuccesss(BaseRsp rsp) {
                    CheckVersionRsp data = (CheckVersionRsp) rsp;
                    // 服务器版本不比本机新：没有更新
                    if (data != null && data.getVersion() != null
                            && data.getVersion() <= EvleTixUtil.getVersionCode(FWApplication.getContext())) {
                        data.setResult(0);
                    }
                    listener.onCheckVersion(data);
                }

                @Override
                public void onError(Response<Object> response) {
                    super.onError(response);
                    listener.onCheckVersion(null);
                }
            });
        } catch (Exception e) {
            listener.onCheckVersion(null);
        }
    }
}
