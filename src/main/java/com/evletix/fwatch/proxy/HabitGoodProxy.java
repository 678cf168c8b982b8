package com.evletix.fwatch.proxy;

import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.DoHabitReq;
import com.evletix.fwatch.data.api.FavorRecordRsp;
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

    /** 保存手表的习惯列表（type 0 习惯） */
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
}
