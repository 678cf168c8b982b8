package com.evletix.fwatch.proxy;

import com.evletix.fwatch.data.api.BuyVipReq;
import com.evletix.fwatch.data.api.BuyVipRsp;
import com.evletix.fwatch.data.api.ChargeRsp;
import com.evletix.fwatch.data.api.ConsumeRsp;
import com.evletix.fwatch.data.api.FeeRsp;
import com.evletix.fwatch.data.api.WalletRsp;
import com.evletix.fwatch.data.api.WatchPageReq;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Domain;

/**
 * 钱包接口：钻石余额、充值档位、VIP 档位与购买、消费记录
 */
public class WalletProxy {

    public static void getWallet(Integer watchUserId, BaseCallBack<WalletRsp> callback) {
        SessionCall.post(Domain.URL_GET_WALLET, watchUserId, SessionCall.watchReq(watchUserId), callback);
    }

    /** VIP 档位（用钻石购买） */
    public static void getDiamondList(Integer watchUserId, BaseCallBack<FeeRsp> callback) {
        SessionCall.post(Domain.URL_GET_DIAMONT_LIST, watchUserId, SessionCall.watchReq(watchUserId), callback);
    }

    /** 充值档位 */
    public static void getChargeList(Integer watchUserId, BaseCallBack<ChargeRsp> callback) {
        SessionCall.post(Domain.URL_GET_RECHARGE_LIST, watchUserId, SessionCall.watchReq(watchUserId), callback);
    }

    public static void buyVip(Integer watchUserId, int diamond, int feeId, BaseCallBack<BuyVipRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_BUY_VIP, watchUserId, new BuyVipReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, diamond, feeId), callback);
    }

    public static void getWalletRecord(Integer watchUserId, int page, BaseCallBack<ConsumeRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_GET_CONSUME_LIST, watchUserId, new WatchPageReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, page), callback);
    }
}
