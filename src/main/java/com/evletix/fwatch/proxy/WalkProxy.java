package com.evletix.fwatch.proxy;

import com.evletix.fwatch.data.api.GetWalkHistoryRsp;
import com.evletix.fwatch.data.api.GetWalkRankRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.utils.Domain;

/**
 * 计步接口
 */
public class WalkProxy {

    public static void getWalkHistory(Integer watchUserId, BaseCallBack<GetWalkHistoryRsp> callback) {
        SessionCall.post(Domain.URL_GET_WALK_HISTORY, watchUserId, SessionCall.watchReq(watchUserId), callback);
    }

    /** Today's steps and target. */
    public static void getWalkToday(Integer watchUserId, BaseCallBack<GetWalkHistoryRsp.StepNum> callback) {
        SessionCall.post(Domain.URL_GET_WALK_TOADY, watchUserId, SessionCall.watchReq(watchUserId), callback);
    }

    public static void getWalkRank(Integer watchUserId, BaseCallBack<GetWalkRankRsp> callback) {
        SessionCall.post(Domain.URL_GET_WALK_RANK, watchUserId, SessionCall.watchReq(watchUserId), callback);
    }
}
