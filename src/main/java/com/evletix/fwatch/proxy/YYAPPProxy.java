package com.evletix.fwatch.proxy;

import com.evletix.fwatch.data.api.AddPointReq;
import com.evletix.fwatch.data.api.AddPointRsp;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetChildRsp;
import com.evletix.fwatch.data.api.GetBuyAppListRsp;
import com.evletix.fwatch.data.api.GetUpdateAppListReq;
import com.evletix.fwatch.data.api.SigHistoryRsp;
import com.evletix.fwatch.data.api.WatchPageReq;
import com.evletix.fwatch.data.api.WxTokenRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Domain;

/**
 * 奖励接口：签到、积分、微信 token，以及商店中已购/可更新的应用
 */
public class YYAPPProxy {

    /** type 2 任务奖励，3 签到双倍积分（day 为签到第几天） */
    public static void addPoint(String desc, int type, int day, BaseCallBack<AddPointRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_ADD_POINT, user.getUserId(), new AddPointReq(user.getMobile(), user.getUserId(),
                user.getToken(), desc, type, day), callback);
    }

    public static void sigDay(BaseCallBack<BaseRsp> callback) {
        SessionCall.post(Domain.URL_SIG_DAY, UserManager.instance().getUserId(), SessionCall.userReq(), callback);
    }

    public static void sigHistory(BaseCallBack<SigHistoryRsp> callback) {
        SessionCall.post(Domain.URL_SIG_HISTORY, UserManager.instance().getUserId(), SessionCall.userReq(), callback);
    }

    public static void refreshWxToken(BaseCallBack<WxTokenRsp> callback) {
        SessionCall.post(Domain.URL_REFRESH_WXTOKEN, UserManager.instance().getUserId(), SessionCall.userReq(), callback);
    }

    public static void getBuyList(Integer watchUserId, int page, BaseCallBack<GetBuyAppListRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_GET_BUY_LIST, watchUserId, new WatchPageReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, page), callback);
    }

    /** The answer class keeps the name the callers give it (GetUpdateAppListReq). */
    public static void getUpdateList(Integer watchUserId, int page, BaseCallBack<GetUpdateAppListReq> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_GET_UPDATE_LIST, watchUserId, new WatchPageReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, page), callback);
    }

    /** 各手表钱包里的钻石 */
    public static void getChild(BaseCallBack<GetChildRsp> callback) {
        SessionCall.post(Domain.URL_GET_CHILD_DIAMOND, UserManager.instance().getUserId(), SessionCall.userReq(), callback);
    }

    /** 手表钱包的钻石全部转入本账户 */
    public static void moveDiamond(Integer watchUserId, BaseCallBack<BaseRsp> callback) {
        SessionCall.post(Domain.URL_MOVE_DIAMOND, watchUserId, SessionCall.watchReq(watchUserId), callback);
    }
}
