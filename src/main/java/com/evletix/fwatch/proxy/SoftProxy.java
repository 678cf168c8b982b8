package com.evletix.fwatch.proxy;

import com.alnorix.base.io.IOUtils;
import com.evletix.fwatch.data.SearchKeyword;
import com.evletix.fwatch.data.VideoChargeRsp;
import com.evletix.fwatch.data.WatchID_AppID;
import com.evletix.fwatch.data.aes.AES;
import com.evletix.fwatch.data.api.AlbumListRsp;
import com.evletix.fwatch.data.api.AppCommListRsp;
import com.evletix.fwatch.data.api.AppInfoRsp;
import com.evletix.fwatch.data.api.AppItemListRsp;
import com.evletix.fwatch.data.api.AppListReq;
import com.evletix.fwatch.data.api.AppRecomListRsp;
import com.evletix.fwatch.data.api.AppReq;
import com.evletix.fwatch.data.api.AppStatReq;
import com.evletix.fwatch.data.api.AppStatusRsp;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.BuyAppReq;
import com.evletix.fwatch.data.api.BuyAppRsp;
import com.evletix.fwatch.data.api.FeePointRsp;
import com.evletix.fwatch.data.api.GetFireWallRsp;
import com.evletix.fwatch.data.api.LxActivateReq;
import com.evletix.fwatch.data.api.MiguReq;
import com.evletix.fwatch.data.api.NearDeadlineAppListRsp;
import com.evletix.fwatch.data.api.NoticeRsp;
import com.evletix.fwatch.data.api.SearchAppRsp;
import com.evletix.fwatch.data.api.SetFireWallReq;
import com.evletix.fwatch.data.api.SyncWatchAppReq;
import com.evletix.fwatch.data.api.VideoChargeReq;
import com.evletix.fwatch.data.api.WatchLocalAppListRsp;
import com.evletix.fwatch.data.api.WatchTypeReq;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Domain;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 手表应用商店接口：列表、搜索、购买、同步、状态上报、防火墙、咪咕资源
 */
public class SoftProxy {

    /** type 0 首页广告位 */
    public static void getCommonList(int type, Integer watchUserId, BaseCallBack<AppCommListRsp> callback) {
        SessionCall.post(Domain.URL_GET_COMM_LIST, watchUserId, typeReq(watchUserId, type), callback);
    }

    public static void getItemList(int itemId, int start, int count, int funPlay, Integer watchUserId,
                                   BaseCallBack<AppItemListRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_GET_ITEM_LIST, itemId, AppListReq.item(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, itemId, start, count, funPlay), callback);
    }

    public static void getRecommendList(int count, int start, int type, Integer watchUserId,
                                        BaseCallBack<AppRecomListRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_GET_RECM_LIST, watchUserId, AppListReq.recommend(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, type, start, count), callback);
    }

    public static void searchApp(String key, int start, int count, BaseCallBack<SearchAppRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_SEATCH_APP, user.getUserId(), AppListReq.search(user.getMobile(), user.getUserId(),
                user.getToken(), key, start, count), callback);
    }

    public static void getKeyword(BaseCallBack<SearchKeyword> callback) {
        SessionCall.post(Domain.URL_GET_SEARCH_KEYWORD, UserManager.instance().getUserId(), SessionCall.userReq(), callback);
    }

    public static void getAppInfo(String appId, BaseCallBack<AppInfoRsp> callback) {
        SessionCall.post(Domain.URL_GET_APP_INFO, appId, appReq(appId), callback);
    }

    /** 应用在各手表上的状态 */
    public static void queryAppStatus(String appId, BaseCallBack<AppStatusRsp> callback) {
        SessionCall.post(Domain.URL_QUERY_APP_STAT, appId, appReq(appId), callback);
    }

    public static void getWatchFeePoint(String appId, BaseCallBack<FeePointRsp> callback) {
        SessionCall.post(Domain.URL_GET_FEE_POINT, appId, appReq(appId), callback);
    }

    /** 购买应用（itemId 为商店分类） */
    public static void buyApp(String appId, int feeId, int type, int itemId, BaseCallBack<BuyAppRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_BUY_WATCH_APP, appId, new BuyAppReq(user.getMobile(), user.getUserId(),
                user.getToken(), null, appId, feeId, type, itemId), callback);
    }

    /** 为一只手表购买服务（如视频通话 VD0001） */
    public static void buyWatchApp(String appId, int feeId, int type, Integer watchUserId, BaseCallBack<BuyAppRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_BUY_WATCH_APP, watchUserId, new BuyAppReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, appId, feeId, type, 0), callback);
    }

    /** 快到期的包月应用 */
    public static void queryNearDeadlineApp(BaseCallBack<NearDeadlineAppListRsp> callback) {
        SessionCall.post(Domain.URL_QUERY_MONTH, UserManager.instance().getUserId(), SessionCall.userReq(), callback);
    }

    /** 系统公告 */
    public static void queryNotice(BaseCallBack<NoticeRsp> callback) {
        SessionCall.post(Domain.URL_NOTICE, UserManager.instance().getUserId(), SessionCall.userReq(), callback);
    }

    /** type 1 学习，2 故事，5 主题 */
    public static void getWatchLocalList(Integer watchUserId, int type, BaseCallBack<WatchLocalAppListRsp> callback) {
        SessionCall.post(Domain.URL_GET_WATCH_LAPP_LIST, watchUserId, typeReq(watchUserId, type), callback);
    }

    public static void getPlayerRes(Integer watchUserId, BaseCallBack<AlbumListRsp> callback) {
        SessionCall.post(Domain.URL_GET_PLAYER_RES, watchUserId, SessionCall.watchReq(watchUserId), callback);
    }

    /** cmd 1 更新，2 删除，3 安装 */
    public static void syncWatchApp(int cmd, ArrayList<WatchID_AppID> ids, BaseCallBack<BaseRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_SYNC_WATCH_APP, user.getUserId(), new SyncWatchAppReq(user.getMobile(),
                user.getUserId(), user.getToken(), cmd, ids), callback);
    }

    /** 下载/安装上报，不关心结果 */
    public static void reqAppStat(String appId, String appName, int size) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_REPORT_APP_STAT, appId, new AppStatReq(user.getMobile(), user.getUserId(),
                user.getToken(), appId, appName, size), null);
    }

    public static void getFireWall(Integer watchUserId, int type, BaseCallBack<GetFireWallRsp> callback) {
        SessionCall.post(Domain.URL_GET_FIRE_WALL, watchUserId, typeReq(watchUserId, type), callback);
    }

    /** callback may be null */
    public static void setFireWall(Integer watchUserId, int type, boolean enable, BaseCallBack<BaseRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_SET_FIRE_WALL, watchUserId, new SetFireWallReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, type, enable), callback);
    }

    public static void getVideoCharge(String appId, Integer watchUserId, String company,
                                      BaseCallBack<VideoChargeRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_GET_VIDEO_CHARGE, watchUserId, new VideoChargeReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, appId, company), callback);
    }

    /** step as the callers give it (0 after login; 1, 2, -1 from voice search); callback may be null */
    public static void activationLxCmccSDK(int step, BaseCallBack<BaseRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_LX_CMCC_ACTIVATION, user.getUserId(), new LxActivateReq(user.getMobile(),
                user.getUserId(), user.getToken(), step), callback);
    }

    /** result 1 需要上传，0 无需上传（errMsg 非空时为提示），-1 无权限 */
    public static void queryMiGuUpdate(String appId, String respath, BaseCallBack<BaseRsp> callback) {
        SessionCall.post(Domain.URL_MIGU_QUERY_UPLOAD, appId, miguReq(appId, respath), callback);
    }

    /**
     * Uploads one Migu audio file the way DevManageProxy.uploadHead uploads a picture: the names
     * in headers (aud_name URL-encoded), the file as hex(AES(bytes)) with the session seed.
     */
    public static void uploadMiGu(String appId, String respath, String audName, String path,
                                  BaseCallBack<BaseRsp> callback) throws UnsupportedEncodingException {
        HttpHeaders headers = new HttpHeaders();
        headers.headersMap = AES.encryptVersion();
        headers.headersMap.put("token", UserManager.instance().getToken());
        headers.headersMap.put("app_id", appId);
        headers.headersMap.put("respath", URLEncoder.encode(respath, "UTF-8"));
        headers.headersMap.put("aud_name", URLEncoder.encode(audName, "UTF-8"));
        byte[] data = IOUtils.readFileToBytes(path);
        String url = Domain.URL_MIGU_UPLOAD;
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + appId)
                .headers(headers)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), data != null ? data : new byte[0])))
                .execute(callback);
    }

    public static void uploadMiGuEnd(String appId, String respath, BaseCallBack<BaseRsp> callback) {
        SessionCall.post(Domain.URL_MIGU_UPLOAD_END, appId, miguReq(appId, respath), callback);
    }

    private static WatchTypeReq typeReq(Integer watchUserId, int type) {
        UserManager user = UserManager.instance();
        return new WatchTypeReq(user.getMobile(), user.getUserId(), user.getToken(), watchUserId, type);
    }

    private static AppReq appReq(String appId) {
        UserManager user = UserManager.instance();
        return new AppReq(user.getMobile(), user.getUserId(), user.getToken(), appId);
    }

    private static MiguReq miguReq(String appId, String respath) {
        UserManager user = UserManager.instance();
        return new MiguReq(user.getMobile(), user.getUserId(), user.getToken(), appId, respath);
    }
}
