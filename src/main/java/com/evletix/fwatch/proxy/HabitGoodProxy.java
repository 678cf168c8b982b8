package com.evletix.fwatch.proxy;

import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.DoHabitReq;
import com.evletix.fwatch.data.api.FavorRecordRsp;
import com.evletix.fwatch.data.api.HabitLikeReq;
import com.evletix.fwatch.data.api.HabitRankRsp;
import com.evletix.fwatch.data.api.MyPrizeRsp;
import com.evletix.fwatch.data.api.PrizeTraceReq;
import com.evletix.fwatch.data.api.PrizeTraceRsp;
import com.evletix.fwatch.data.api.HabitMainRsp;
import com.evletix.fwatch.data.api.NewHabitRsp;
import com.evletix.fwatch.data.api.PrizeComfirmOrderRsp;
import com.evletix.fwatch.data.api.PrizeOrderReq;
import com.evletix.fwatch.data.api.habit_list;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Domain;

import java.util.ArrayList;

/**
 * 好习惯（习惯、点赞、奖品）接口
 */
public class HabitGoodProxy {

    public static void getMainDataOkgo(Integer watchUserId, BaseCallBack<HabitMainRsp> callback) {
        SessionCall.post(Domain.URL_GET_HABIT_MAIN, watchUserId, SessionCall.watchReq(watchUserId), callback);
    }

    /** 系统提供的可选习惯 */
    public static void getNewHabitProxyOkgo(Integer watchUserId, BaseCallBack<NewHabitRsp> callback) {
        SessionCall.post(Domain.URL_GET_HABIT_NEW_HABIT, watchUserId, SessionCall.watchReq(watchUserId), callback);
    }

    /** type 0 以此为手表的习惯列表，1 删除这些习惯 */
    public static void SaveEditdHabitOrFavorOkgo(Integer watchUserId, ArrayList<habit_list> habits, int type,
                                                 BaseCallBack<BaseRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_DELETE_HABIT, watchUserId, new DoHabitReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, habits, type), callback);
    }

    public static void queryFavorsRecordReqOkgo(Integer watchUserId, BaseCallBack<FavorRecordRsp> callback) {
        SessionCall.post(Domain.URL_GET_FAVORS_RECORD, watchUserId, SessionCall.watchReq(watchUserId), callback);
    }

    public static void comfirmPrizeOrderOkgo(Integer watchUserId, int prizeId, String name, String phone, String address,
                                             BaseCallBack<PrizeComfirmOrderRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_GET_PRIZE_COMFIRM_ORDER, watchUserId, new PrizeOrderReq(user.getMobile(),
                user.getUserId(), user.getToken(), watchUserId, prizeId, name, phone, address), callback);
    }

    public static void like(Integer watchUserId, int habitId, BaseCallBack<BaseRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_LIKE, watchUserId, new HabitLikeReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, habitId), callback);
    }

    /** The prizes on offer and the likes the watch has (same shape as the like record). */
    public static void getPrizeZone(Integer watchUserId, BaseCallBack<FavorRecordRsp> callback) {
        SessionCall.post(Domain.URL_GET_HABIT_PRIZE_ZONE, watchUserId, SessionCall.watchReq(watchUserId), callback);
    }

    public static void getMyPrizes(Integer watchUserId, BaseCallBack<MyPrizeRsp> callback) {
        SessionCall.post(Domain.URL_GET_MY_PRIZES, watchUserId, SessionCall.watchReq(watchUserId), callback);
    }

    public static void getPrizeTrace(Integer watchUserId, String orderId, BaseCallBack<PrizeTraceRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_GET_PRIZE_TRACE, watchUserId, new PrizeTraceReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, orderId), callback);
    }

    public static void getHabitRank(Integer watchUserId, BaseCallBack<HabitRankRsp> callback) {
        SessionCall.post(Domain.URL_GET_HABIT_HABIT_RANK, watchUserId, SessionCall.watchReq(watchUserId), callback);
    }
}
