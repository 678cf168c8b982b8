package com.evletix.fwatch.proxy;

import com.evletix.fwatch.data.api.GetTtkkRecommendRsp;
import com.evletix.fwatch.data.api.GetTtkkSubjectRsp;
import com.evletix.fwatch.data.api.GetTtkkTrackListRsp;
import com.evletix.fwatch.data.api.TtkkReq;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Domain;

/**
 * 听听咔咔（音频专辑）接口
 */
public class TtkkProxy {

    public static void getTtkkRecommend(Integer watchUserId, String type, int start, int count,
                                        BaseCallBack<GetTtkkRecommendRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_GET_ALBUM_RECOMMEND, watchUserId, new TtkkReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, type, start, count), callback);
    }

    public static void getTtkkSubject(Integer watchUserId, String type, int start, int count,
                                      BaseCallBack<GetTtkkSubjectRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_GET_CUSTOM_ALBUM, watchUserId, new TtkkReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, type, start, count), callback);
    }

    /** 专辑的音频(type 为专辑 id) */
    public static void getTrackList(Integer watchUserId, int albumId, BaseCallBack<GetTtkkTrackListRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_GET_TRACK_LIST, albumId, new TtkkReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, String.valueOf(albumId), 0, 0), callback);
    }
}
