/*
 * Builds and sends encrypted POST requests for account, binding and watch-management calls. Each
 * method turns one request object into JSON with Gson, encrypts it with AES and posts it through
 * OkGo as a text/plain body. Sign-in style methods take a DevHttpListener, attach headers from
 * AES.encryptVersion2OfLogin and encrypt with the seed held by AESSeed. The session methods take a
 * typed BaseCallBack, read token, mobile and user id from the UserManager singleton and encrypt
 * with its seed. The class keeps no fields, so each body reflects what those singletons hold at
 * call time, and results arrive only through the listener or callback.
 */
package com.evletix.fwatch.proxy;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.PostRequest;
import com.evletix.fwatch.data.BindWatchListRsp;
import com.evletix.fwatch.data.PhoneFriend;
import com.evletix.fwatch.data.RingId;
import com.evletix.fwatch.data.SetHeadIconRsp;
import com.evletix.fwatch.data.SosInfo;
import com.evletix.fwatch.data.WatchBindAppListRsp;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.aes.AES;
import com.evletix.fwatch.data.aes.AESSeed;
import com.evletix.fwatch.data.api.AddPhoneFriendRsp;
import com.evletix.fwatch.data.api.AddRingReq;
import com.evletix.fwatch.data.api.AddRingRsp;
import com.evletix.fwatch.data.api.BaseReq;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.BindWatchListReq;
import com.evletix.fwatch.data.api.BindWatchQuickReq;
import com.evletix.fwatch.data.api.BindWatchReq;
import com.evletix.fwatch.data.api.CheckVersionReq;
import com.evletix.fwatch.data.api.DealConfirmReq;
import com.evletix.fwatch.data.api.DelRingReq;
import com.evletix.fwatch.data.api.DeleteWatchDataReq;
import com.evletix.fwatch.data.api.DoManageReq;
import com.evletix.fwatch.data.api.GetAppPowerRsp;
import com.evletix.fwatch.data.api.GetBindHistoryRsp;
import com.evletix.fwatch.data.api.GetHeartRateRsp;
import com.evletix.fwatch.data.api.GetMessageReq;
import com.evletix.fwatch.data.api.GetMessageRsp;
import com.evletix.fwatch.data.api.GetPhotoReq;
import com.evletix.fwatch.data.api.GetPhotoRsp;
import com.evletix.fwatch.data.api.GetPowerTimeRsp;
import com.evletix.fwatch.data.api.GetRingRsp;
import com.evletix.fwatch.data.api.GetSmsReq;
import com.evletix.fwatch.data.api.GetSmsRsp;
import com.evletix.fwatch.data.api.GetSosDataRsp;
import com.evletix.fwatch.data.api.GetTemperatureListReq;
import com.evletix.fwatch.data.api.GetTemperatureParamRsp;
import com.evletix.fwatch.data.api.GetTemperatureRsp;
import com.evletix.fwatch.data.api.GetTokenReq;
import com.evletix.fwatch.data.api.GetWiFiRsp;
import com.evletix.fwatch.data.api.LoginReq;
import com.evletix.fwatch.data.api.ModifyPasswordReq;
import com.evletix.fwatch.data.api.MoveUserReq;
import com.evletix.fwatch.data.api.PhoneFriendReq;
import com.evletix.fwatch.data.api.QueryConfirmRsp;
import com.evletix.fwatch.data.api.RefreshTokenReq;
import com.evletix.fwatch.data.api.RegisterReq;
import com.evletix.fwatch.data.api.ReportVideoReq;
import com.evletix.fwatch.data.api.SetTemperatureParamReq;
import com.evletix.fwatch.data.api.SetWatchInfoReq;
import com.evletix.fwatch.data.api.SosReq;
import com.evletix.fwatch.data.api.UnbindWatchReq;
import com.evletix.fwatch.data.api.UpdateNicknameReq;
import com.evletix.fwatch.data.api.WatchBaseReq;
import com.evletix.fwatch.data.api.WatchBindAppReq;
import com.evletix.fwatch.data.api.WatchInfoReq;
import com.evletix.fwatch.data.api.WxBindReq;
import com.evletix.fwatch.data.api.WxLoginReq;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ChangeToPinYinUtil;
import com.evletix.fwatch.utils.Domain;
import com.evletix.sdk.MD5;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * desc   :  设备管理相关的网络接口，请求体经AES加密后传输
 */

public class DevManageProxy {

    //获取验证码
    public static void getVerifyCode(String mobile, DevHttpListener devHttpListener) throws Exception {
        // Assigning headersMap replaces the map of the fresh HttpHeaders, so the headers sent are
        // exactly the entries AES.encryptVersion2OfLogin returns and nothing else.
        HttpHeaders headers = new HttpHeaders();
        headers.headersMap = AES.encryptVersion2OfLogin();

        String url = Domain.URL_GET_VERIFY_CODE;
        // The body is a BaseReq holding only the mobile number. It is encrypted with the seed from
        // AESSeed, not the UserManager seed the session methods use, and carries no token.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                AES.encrypt(AESSeed.instance().getAESSeed(), new Gson().toJson(new BaseReq(mobile))));
        // The response type is String, so devHttpListener receives the raw reply text. No
        // decryption or parsing of the reply happens in this class.
        OkGo.<String>post(url)
                .headers(headers)
                .upRequestBody(requestBody)
                .execute(devHttpListener);
    }

    //注册
    public static void register(String code, String mPhone, String password, int type, DevHttpListener devHttpListener) throws Exception {

        // Uses the same header and seed scheme as getVerifyCode. Only the URL and the request
        // object differ.
        HttpHeaders headers = new HttpHeaders();
        headers.headersMap = AES.encryptVersion2OfLogin();

        String url = Domain.URL_REGISTER;
        // RegisterReq takes phone, password, code, type, which is not this method's parameter
        // order (code comes first here). Reordering either side would silently swap two String
        // values without a compile error.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                AES.encrypt(AESSeed.instance().getAESSeed(),
                        new Gson().toJson(new RegisterReq(mPhone, password, code, type))));

        // execute enqueues the call and returns at once. Network failures reach devHttpListener
        // instead of being thrown from register; only exceptions raised while building the body or
        // headers leave this method.
        OkGo.<String>post(url)
                .headers(headers)
                .upRequestBody(requestBody)
                .execute(devHttpListener);

    }

    //登录
    public static void login(String mPhone, String password, DevHttpListener devHttpListener) throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.headersMap = AES.encryptVersion2OfLogin();


        String url = Domain.URL_LOGIN;
        // The password goes into the JSON exactly as passed; nothing here hashes it before AES
        // encryption.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                AES.encrypt(AESSeed.instance().getAESSeed(), new Gson().toJson(new LoginReq(mPhone, password))));
        OkGo.<String>post(url)
                .headers(headers)
                .upRequestBody(requestBody)
                .execute(devHttpListener);
    }

    /**
     * Resets a password using a verification code. The code is parsed with Integer.parseInt before
     * serialization, so a non-numeric code throws NumberFormatException before any request is
     * built. Leading zeros are dropped, for example "0123" travels as 123.
     */
    public static void modifyPassword(String mobile, String code, String password, DevHttpListener devHttpListener) throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.headersMap = AES.encryptVersion2OfLogin();
        String url = Domain.URL_MODIFY_PASSWD;
        // ModifyPasswordReq receives mobile, password and then the parsed code, an order different
        // from this method's parameters.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                AES.encrypt(AESSeed.instance().getAESSeed(),
                        new Gson().toJson(new ModifyPasswordReq(mobile, password, Integer.parseInt(code)))));
        OkGo.<String>post(url)
                .headers(headers)
                .upRequestBody(requestBody)
                .execute(devHttpListener);

    }

    /**
     * Takes no data from the caller: CheckVersionReq is built with no arguments, so everything it
     * sends comes from its own constructor.
     */
    public static void checkVersion(DevHttpListener devHttpListener) throws Exception {

        HttpHeaders headers = new HttpHeaders();
        headers.headersMap = AES.encryptVersion2OfLogin();

        String url = Domain.URL_CHECK_VERSION;
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                AES.encrypt(AESSeed.instance().getAESSeed(), new Gson().toJson(new CheckVersionReq())));

        OkGo.<String>post(url)
                .headers(headers)
                .upRequestBody(requestBody)
                .execute(devHttpListener);
    }


    /**
     * * 快速绑定
     *
     * @param watchSn          设备id(SN码或软件版本号
     * @param appUserId        app用户id
     * @param watchUserId      手表id
     * @param watchNickname    手表昵称
     * @param relationHeadType
     * @param extra1
     * @param baseCallBack     回调方法
     */
    public static void quickBind(String watchSn, final Integer appUserId, final Integer watchUserId,
                                 String watchNickname, Integer relationHeadType,
                                 String extra1, BaseCallBack<BaseRsp> baseCallBack) {
        // The token comes from UserManager rather than a parameter, so the request carries
        // whichever session is current when this runs.
        String token = UserManager.instance().getToken();
        // The pinyin initials sent with the request are taken from watchNickname, which itself is
        // sent as given.
        String watchNicknamePinYin = ChangeToPinYinUtil.getFristSpelling(watchNickname);
        String url = Domain.URL_QUICK_BIND;
        // The cache key is URL_QUICK_BIND with the decimal watchUserId appended, for example the
        // URL followed by "42" for id 42. Java string concatenation appends "null" when the id is
        // null.
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + watchUserId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new BindWatchQuickReq(watchSn, appUserId, token, watchUserId, watchNickname, relationHeadType, watchNicknamePinYin)))))
                .execute(baseCallBack);

    }

    /**
     * 手表扫码绑定
     *
     * @param watchSn       悟空手表的设备id(SN码或软件版本号)
     * @param bindUserId    手表id
     * @param appUserId     app用户id
     * @param appNickname   app用户昵称
     * @param targetMobile  目标用户电话
     * @param relationship  亲友关系，如爸爸，妈妈等
     */
    public static void bindWatch(String watchSn, final Integer bindUserId, final Integer appUserId,
                                 String appNickname, Integer relationHeadType,
                                 String targetMobile, String relationship, BaseCallBack<BaseRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        // These pinyin initials come from the nickname stored in UserManager, not from the
        // appNickname argument. Both go into BindWatchReq, so they differ whenever the caller
        // passes a name other than the stored one.
        String appNicknamePinYin=ChangeToPinYinUtil.getFristSpelling(UserManager.instance().getNickname());
        String url = Domain.URL_BIND_WATCH;
        // Keyed by appUserId rather than the watch, so binding different watches by the same app
        // user produces the same cache key.
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + appUserId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new BindWatchReq(watchSn, bindUserId, token, appUserId, appNickname, relationHeadType, appNicknamePinYin, targetMobile, relationship)))))
                .execute(baseCallBack);
    }

    /**
     * 解绑设备
     *
     * @param watchSn    悟空手表的设备id(SN码或软件版本号)
     * @param appUserId  app用户id
     * @param watchId    手表id
     * @param baseCallBack
     */
    public static void unbindWatch(String watchSn, final Integer appUserId, final Integer watchId, BaseCallBack<BaseRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String url = Domain.URL_UNBIND_WATCH;
        // Unbinding keys its cache entry by watchId, while bindWatch keys by appUserId. The two
        // calls never share a key for the same pair.
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + watchId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new UnbindWatchReq(watchSn, appUserId, token, watchId)))))
                .execute(baseCallBack);


    }

    /**
     * 获取绑定设备列表
     *
     * @param mobile
     * @param baseCallBack
     */
    public static void getBindWatchList(String mobile, final Integer appUserId, BaseCallBack<BindWatchListRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String url = Domain.URL_GET_BIND_LIST;
        // The key is per appUserId. The mobile number appears only in the encrypted body, not in
        // the key.
        OkGo.<BindWatchListRsp>post(url)
                .cacheKey(url + appUserId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new BindWatchListReq(mobile, appUserId, token)))))
                .execute(baseCallBack);
    }

    /**
     * 获取手表信息
     *
     * @param watchSn
     * @param appUserId
     * @param watchUserId
     * @param baseCallBack
     */
    public static void getWatchDevInfo(String watchSn, final Integer appUserId, final Integer watchUserId, BaseCallBack<WatchInfoRsp>
            baseCallBack) {

        String token = UserManager.instance().getToken();
        String url = Domain.URL_GET_WATCH_INFO;
        // One cache key per watch. watchSn and appUserId affect the body but not the key, so two
        // app users asking about the same watch use the same key.
        OkGo.<WatchInfoRsp>post(url)
                .cacheKey(url + watchUserId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new WatchInfoReq(watchSn, appUserId, token, watchUserId)))))
                .execute(baseCallBack);
    }

    /**
     * 设置手表信息
     *
     * @param watchSn      悟空手表的设备id(SN码或软件版本号)
     * @param userId       用户Id
     * @param watchInfoRsp 手表信息
     * @param baseCallBack 回调方法
     */
    public static void setWatchInfo(String watchSn, final Integer userId, WatchInfoRsp watchInfoRsp, BaseCallBack<BaseRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String url = Domain.URL_SET_WATCH_INFO;
        // The key comes from watchInfoRsp.getUserId(), not from the userId parameter. A null
        // watchInfoRsp therefore throws NullPointerException here before anything is sent. The
        // whole watchInfoRsp object is embedded in SetWatchInfoReq.
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + watchInfoRsp.getUserId())
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new SetWatchInfoReq(watchSn, userId, token, watchInfoRsp)))))
                .execute(baseCallBack);
    }

    /**
     * 上传头像
     *
     * @param appUserId
     * @param watchUserId
     * @param headType
     * @param bitmap
     * @param baseCallBack
     */
    public static void uploadHead(final Integer appUserId, final Integer watchUserId,
                                  String headType, Bitmap bitmap, BaseCallBack<SetHeadIconRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        // Starts from the map returned by AES.encryptVersion, a different helper from the login
        // one. The ids and token are then added as plain headers, because this body carries image
        // bytes instead of a JSON request object.
        LinkedHashMap<String, String> headers = AES.encryptVersion();
        // Calling toString on the boxed ids throws NullPointerException if either is null, before
        // any request is built.
        headers.put("app_userid", appUserId.toString());
        headers.put("watch_userid", watchUserId.toString());
        headers.put("head_type", headType);
        // The session token travels in a header here; every other session method in this class
        // puts it inside the encrypted JSON.
        headers.put("token", token);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the full JPEG in memory. A large bitmap yields a large byte array,
        // which is then encrypted as a whole in one call.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        HttpHeaders httpHeaders = new HttpHeaders();
        // The prepared map replaces the empty defaults of the new HttpHeaders object, so the
        // request sends only the headers put together above.
        httpHeaders.headersMap = headers;
        String url = Domain.URL_SET_HEAD_ICON;
        OkGo.<SetHeadIconRsp>post(url)
                .cacheKey(url + watchUserId)
                .headers(httpHeaders)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), baos.toByteArray())))
                .execute(baseCallBack);
    }


    /**
     * 获取手表绑定的APP列表
     *
     * @param watchSn
     * @param appUserId
     * @param watchUserId
     * @param baseCallBack
     */
    public static void getWatchBindAppList(String watchSn, final Integer appUserId, final Integer watchUserId, BaseCallBack<WatchBindAppListRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String url = Domain.URL_GET_BIND_APP_LIST;
        // Keyed per watch. This overload builds WatchBindAppReq without a key string.
        OkGo.<WatchBindAppListRsp>post(url)
                .cacheKey(url + watchUserId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new WatchBindAppReq(watchSn, appUserId, token, watchUserId)))))
                .execute(baseCallBack);
    }

    /**
     * Same request as the overload above, but it also passes strKey into WatchBindAppReq. Both
     * overloads use the same cache key for a given watch, so any cached replies from one replace
     * the other's.
     */
    public static void getWatchBindAppList(String watchSn, final Integer appUserId, final Integer watchUserId, String strKey, BaseCallBack<WatchBindAppListRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String url = Domain.URL_GET_BIND_APP_LIST;
        OkGo.<WatchBindAppListRsp>post(url)
                .cacheKey(url + watchUserId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new WatchBindAppReq(watchSn, appUserId, token, watchUserId, strKey)))))
                .execute(baseCallBack);
    }

    /**
     * 设置（修改）APP用户昵称
     */
    public static void updateAppNickname(String watchSn, final Integer appUserId, String nickname, BaseCallBack<BaseRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        // Unlike bindWatch, the pinyin here is derived from the nickname argument itself, so the
        // name and its initials always match in this request.
        String nicknamePinYin=ChangeToPinYinUtil.getFristSpelling(nickname);
        String url = Domain.URL_UPDATE_NICKNAME;
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + appUserId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new UpdateNicknameReq(watchSn, appUserId, token, nickname, nicknamePinYin)))))
                .execute(baseCallBack);
    }

    /**
     * 查询确认
     */
    public static void queryConfirm(String mobile, final Integer appUserId, BaseCallBack<QueryConfirmRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String url = Domain.URL_QUERY_CONFIRM;
        // When UserManager has no AES seed, the method returns silently. No request is made and
        // baseCallBack is never invoked, so a caller waiting on it gets no signal. The check runs
        // after the token and URL are read, which has no effect on the outcome.
        if (UserManager.instance().getAesSeed() == null) return;
        OkGo.<QueryConfirmRsp>post(url)
                .cacheKey(url + appUserId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new BaseReq(mobile, appUserId, token)))))
                .execute(baseCallBack);
    }

    /**
     * 确认比对
     */
    public static void dealConfrim(final Integer confirmId,Integer dealResult,boolean dealInfo,BaseCallBack<BaseRsp> baseCallBack) {
        // From here on, mobile, app user id and token all come from UserManager instead of
        // parameters. Callers supply only the ids of the item being acted on.
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer appUserId = UserManager.instance().getUserId();
        String url = Domain.URL_DEAL_CONFIRM;
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + confirmId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new DealConfirmReq(mobile, appUserId, token,confirmId,dealResult,dealInfo)))))
                .execute(baseCallBack);
    }

    /**
     * 获取抓拍图片
     */
    public static void getPhoto(final Integer watchUserId, Integer startID, Integer pError,BaseCallBack<GetPhotoRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer appUserId = UserManager.instance().getUserId();
        String url = Domain.URL_GET_PHOTO;
        // startID and pError are passed through to GetPhotoReq unchanged; this method does no
        // range or null check on them.
        OkGo.<GetPhotoRsp>post(url)
                .cacheKey(url + watchUserId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new GetPhotoReq(mobile, appUserId, token,watchUserId,startID,pError)))))
                .execute(baseCallBack);
    }
    /**
     * 删除手表数据
     */
    public static void deleteWatchData(final Integer watchUserId, Integer iDataType,List<Integer> ids,BaseCallBack<BaseRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer appUserId = UserManager.instance().getUserId();
        String url = Domain.URL_DELETE_WATCH_DATA;
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + watchUserId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new DeleteWatchDataReq(mobile, appUserId, token,watchUserId,iDataType,ids)))))
                .execute(baseCallBack);
    }
    /**
     * 获取短信
     */
    public static void getSms(final Integer watchUserId,long startID,BaseCallBack<GetSmsRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer appUserId = UserManager.instance().getUserId();
        String url = Domain.URL_GET_SMS;
        // startID is a primitive long, so it can never be null; zero is sent as the number 0.
        OkGo.<GetSmsRsp>post(url)
                .cacheKey(url + watchUserId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new GetSmsReq(mobile, appUserId, token,watchUserId,startID)))))
                .execute(baseCallBack);
    }

    /**
     * 管理请求的确认反馈
     */
    public static void doManager(final Integer manageId, Integer manageType,Integer manageResult,BaseCallBack<BaseRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer appUserId = UserManager.instance().getUserId();
        String url = Domain.URL_DO_MANAGE;
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + manageId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new DoManageReq(mobile, appUserId, token,manageType,manageId,manageResult)))))
                .execute(baseCallBack);
    }
    /**
     * 增加电话好友
     */
    public static void addPhoneFriend(final Integer userId, PhoneFriend phoneFriend,BaseCallBack<AddPhoneFriendRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer appUserId = UserManager.instance().getUserId();
        String url = Domain.URL_ADD_PHONE;
        // Here userId identifies the watch side and keys the cache. The app user's own id is read
        // separately from UserManager, so the body carries two distinct ids.
        OkGo.<AddPhoneFriendRsp>post(url)
                .cacheKey(url + userId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new PhoneFriendReq(mobile, appUserId, token,userId,phoneFriend)))))
                .execute(baseCallBack);
    }
    /**
     * 获取WiFi列表
     */
    public static void getWifi(final Integer userId,BaseCallBack<GetWiFiRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer appUserId = UserManager.instance().getUserId();
        String url = Domain.URL_GET_WIFI;
        // The body is a plain WatchBaseReq, the same shape used by getPowerTime, getHeartRate,
        // getTemperatureParam, getSosData and getAppPower. Only the URL chooses what the server
        // returns.
        OkGo.<GetWiFiRsp>post(url)
                .cacheKey(url + userId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new WatchBaseReq(mobile, appUserId, token,userId)))))
                .execute(baseCallBack);
    }
    /***
     * 获取开关机时间
     *
     */
    public static void getPowerTime(final Integer watchId, BaseCallBack<GetPowerTimeRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        // The local named userId holds the app user's id from UserManager. The watchId parameter
        // fills WatchBaseReq's fourth slot and also keys the cache.
        Integer userId = UserManager.instance().getUserId();
        String url = Domain.URL_GET_POWER_TIME;
        OkGo.<GetPowerTimeRsp>post(url)
                .cacheKey(url + watchId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new WatchBaseReq(mobile, userId, token, watchId)))))
                .execute(baseCallBack);
    }

    /***
     * 获取心率数据
     *
     */
    public static void getHeartRate(final Integer userId, BaseCallBack<GetHeartRateRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer appUserId = UserManager.instance().getUserId();
        String url = Domain.URL_GET_HEART_RATE;
        OkGo.<GetHeartRateRsp>post(url)
                .cacheKey(url + userId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new WatchBaseReq(mobile, appUserId, token, userId)))))
                .execute(baseCallBack);
    }
    /***
     * 功能描述
     * 获取体温历史数据
     */
    public static void getTemperature(final Integer userId, String strDate, BaseCallBack<GetTemperatureRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer appUserId = UserManager.instance().getUserId();
        String url = Domain.URL_GET_TEMPERATURE;
        OkGo.<GetTemperatureRsp>post(url)
                .cacheKey(url + userId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new GetTemperatureListReq(mobile, appUserId, token, userId, strDate)))))
                .execute(baseCallBack);
    }
    /***
     * 功能描述
     * 获取体温相关参数
     */
    public static void getTemperatureParam(final Integer userId, BaseCallBack<GetTemperatureParamRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer appUserId = UserManager.instance().getUserId();
        String url = Domain.URL_GET_TEMPERATURE_PARAM;
        OkGo.<GetTemperatureParamRsp>post(url)
                .cacheKey(url + userId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new WatchBaseReq(mobile, appUserId, token, userId)))))
                .execute(baseCallBack);
    }
    /**
     * Sends twelve settings positionally into SetTemperatureParamReq, in the same order as the
     * parameters: three Strings, then nine ints. Most are adjacent ints, so swapping any two at a
     * call site or in the constructor compiles without error and silently changes the meaning of
     * the values sent.
     */
    public static void setTemperatureParam(final Integer userId, String celciusAline,String lowCelcius,String highCelcius,
                                            int celciusRate,int celciusOn,int celciusPush,int systemOn,int heartOn,int heartCheck,
                                            int bloodOn,int highCheck,int lowCheck,BaseCallBack<BaseRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer appUserId = UserManager.instance().getUserId();
        String url = Domain.URL_SET_TEMPERATURE_PARAM;
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + userId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new SetTemperatureParamReq
                                (mobile, appUserId, token,
                                        userId,
                                        celciusAline,lowCelcius,highCelcius,
                                        celciusRate,celciusOn,celciusPush,systemOn,heartOn,heartCheck,
                                        bloodOn,highCheck,lowCheck
                                )))))
                .execute(baseCallBack);
    }



    /***
     * 获取手表SOS
     *
     **/
    public static void getSosData(final Integer userId, BaseCallBack<GetSosDataRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer appUserId = UserManager.instance().getUserId();
        String url = Domain.URL_GET_SOS;
        OkGo.<GetSosDataRsp>post(url)
                .cacheKey(url + userId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new WatchBaseReq(mobile, appUserId, token, userId)))))
                .execute(baseCallBack);
    }

    /***
     * 设置手表SOS信息
     *
     */
    public static void setSosData(final Integer userId, ArrayList<SosInfo> lstSos, BaseCallBack<BaseRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer appUserId = UserManager.instance().getUserId();
        String url = Domain.URL_SET_SOS;
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + userId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new SosReq(mobile, appUserId, token, userId, lstSos)))))
                .execute(baseCallBack);
    }
    /***
     * 获取手机电量实时信息
     */
    public static void getAppPower(final Integer watchId, BaseCallBack<GetAppPowerRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer userId = UserManager.instance().getUserId();
        String url = Domain.URL_GET_APP_POWER;
        OkGo.<GetAppPowerRsp>post(url)
                .cacheKey(url + watchId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new WatchBaseReq(mobile, userId, token, watchId)))))
                .execute(baseCallBack);
    }

    /***
     * 获取消息汇总
     */
    public static void getMessage(final Integer watchId,long lStartTime, BaseCallBack<GetMessageRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer userId = UserManager.instance().getUserId();
        String url = Domain.URL_GET_MESSAGE_PARAM;
        OkGo.<GetMessageRsp>post(url)
                .cacheKey(url + watchId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new GetMessageReq(userId, mobile, watchId, token,lStartTime)))))
                .execute(baseCallBack);
    }
    /***
     * 功能描述
     *   用户数据搬迁
     */
    public static void moveUser(final Integer watchId,final Integer appUserId, BaseCallBack<BaseRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        // Two user ids travel together: the signed-in one from UserManager goes first and the
        // appUserId argument third, with watchId last. This request sets no cache key.
        Integer userId = UserManager.instance().getUserId();
        String url = Domain.URL_MOVE_USER;
        OkGo.<BaseRsp>post(url)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new MoveUserReq(userId, mobile,appUserId, token, watchId)))))
                .execute(baseCallBack);
    }
    /***
     * 功能描述
     *  获取用户解绑历史信息
     */
    public static void getBindHistory(BaseCallBack<GetBindHistoryRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer userId = UserManager.instance().getUserId();
        String url = Domain.URL_GET_BIND_HISTORY;
        // Has no per-item parameter, so the body is built from session values alone and no cache
        // key is set.
        OkGo.<GetBindHistoryRsp>post(url)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new BaseReq(mobile, userId, token)))))
                .execute(baseCallBack);
    }
    /***
     * 功能描述
     *  在线视频情况上报
     */
    public static void ReportVideoStart(final Integer watchId, Integer vType, Integer vOnline,Integer vTime, BaseCallBack<BaseRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer appUserId = UserManager.instance().getUserId();
        // The order number is read from UserManager at call time, so it reflects whatever value
        // was stored there last.
        String orderNo=UserManager.instance().getmOrderno();
        String url = Domain.URL_REPORT_VIDEO;
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + appUserId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new ReportVideoReq(mobile, appUserId, token,watchId,vType,vOnline,vTime,orderNo)))))
                .execute(baseCallBack);
    }

    /***
     * 功能描述
     *  清除缓存信息
     */

    public static void clearAll(BaseCallBack<BaseRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer userId = UserManager.instance().getUserId();
        String url = Domain.URL_CLEAR_ALL;
        // Sends the same BaseReq body as getBindHistory and getRing; only the URL tells the server
        // to clear data.
        OkGo.<BaseRsp>post(url)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new BaseReq(mobile, userId, token)))))
                .execute(baseCallBack);
    }

    /***
     * 功能描述
     *  获取闹钟信息
     */

    public static void getRing(BaseCallBack<GetRingRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer userId = UserManager.instance().getUserId();
        String url = Domain.URL_GET_RING;
        // Needs only the session values; alarms are not tied to a watch id in this request.
        OkGo.<GetRingRsp>post(url)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new BaseReq(mobile, userId, token)))))
                .execute(baseCallBack);
    }
    /**
     * 功能描述
     *   删除闹钟信息
     *
     * @param baseCallBack
     */

    public static void delRing(ArrayList<RingId> lstRings,BaseCallBack<BaseRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer userId = UserManager.instance().getUserId();
        String url = Domain.URL_DEL_RING;
        // lstRings is forwarded into DelRingReq as given. An empty list still results in a
        // request.
        OkGo.<BaseRsp>post(url)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new DelRingReq(mobile, userId, token,lstRings)))))
                .execute(baseCallBack);
    }
    /**
     * 功能描述
     *   设置闹钟信息
     *
     * @param baseCallBack
     */

    public static void addRing(String strTime,String strDays,BaseCallBack<AddRingRsp> baseCallBack) {
        String token = UserManager.instance().getToken();
        String mobile = UserManager.instance().getMobile();
        Integer userId = UserManager.instance().getUserId();
        String url = Domain.URL_SET_RING;
        // strTime and strDays are passed as raw strings. Their format is not checked here.
        OkGo.<AddRingRsp>post(url)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(new AddRingReq(mobile, userId, token,strTime,strDays)))))
                .execute(baseCallBack);
    }


    //登录注册相关接口
    //微信登录
    public static void wxLogin(String wxId, DevHttpListener devHttpListener) throws Exception {

        // This posts to URL_CHECK_PHONE, the same URL constant checkPhone uses. The request
        // object, not the URL, tells the two calls apart.
        String url = Domain.URL_CHECK_PHONE;
        HttpHeaders headers = new HttpHeaders();
        headers.headersMap = AES.encryptVersion2OfLogin();

        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                AES.encrypt(AESSeed.instance().getAESSeed(), new Gson().toJson(new WxLoginReq(null, wxId))));

        OkGo.<String>post(url)
                .headers(headers)
                .upRequestBody(requestBody)
                .execute(devHttpListener);

    }

    //检查手机号是否已存在
    public static void checkPhone(String phone, DevHttpListener devHttpListener) throws Exception {

        String url = Domain.URL_CHECK_PHONE;
        HttpHeaders headers = new HttpHeaders();
        headers.headersMap = AES.encryptVersion2OfLogin();

        // A BaseReq with only the phone number, the same shape getVerifyCode sends, encrypted with
        // the pre-login seed.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                AES.encrypt(AESSeed.instance().getAESSeed(), new Gson().toJson(new BaseReq(phone))));

        OkGo.<String>post(url)
                .headers(headers)
                .upRequestBody(requestBody)
                .execute(devHttpListener);

    }

    //微信绑定
    public static void wxBind(String wxId, String wxName, String authToken,int type, DevHttpListener devHttpListener) throws Exception {


        String url = Domain.URL_BIND_3RD;
        HttpHeaders headers = new HttpHeaders();
        headers.headersMap = AES.encryptVersion2OfLogin();

        //对token进行md5加密后再传输
        String md5Token = MD5.getStringMd5(authToken);
        // WxBindReq receives the MD5 digest of authToken instead of the raw token, along with type
        // passed through unchanged.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                AES.encrypt(AESSeed.instance().getAESSeed(), new Gson().toJson(new WxBindReq(wxId, wxName, md5Token,type))));

        OkGo.<String>post(url)
                .headers(headers)
                .upRequestBody(requestBody)
                .execute(devHttpListener);

    }

    //微信解除绑定
    public static void wxUnbind(String wxId, String wxName, String authToken, DevHttpListener devHttpListener) throws Exception {


        String url = Domain.URL_UNBIND_3RD;
        HttpHeaders headers = new HttpHeaders();
        headers.headersMap = AES.encryptVersion2OfLogin();

        //对token进行md5加密后再传输
        String md5Token = MD5.getStringMd5(authToken);
        // Unbinding reuses WxBindReq with type fixed at 0. Only the URL separates this request
        // from wxBind.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                AES.encrypt(AESSeed.instance().getAESSeed(), new Gson().toJson(new WxBindReq(wxId, wxName, md5Token,0))));

        OkGo.<String>post(url)
                .headers(headers)
                .upRequestBody(requestBody)
                .execute(devHttpListener);

    }

    //获取token
    public static void getToken(String account, String md5ID, DevHttpListener devHttpListener) throws Exception {
        String url = Domain.URL_GET_TOKEN;
        HttpHeaders headers = new HttpHeaders();
        headers.headersMap = AES.encryptVersion2OfLogin();

        // account and md5ID are forwarded unchanged. Unlike wxBind, this method does no hashing,
        // so md5ID must already be in the form the server expects.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                AES.encrypt(AESSeed.instance().getAESSeed(), new Gson().toJson(new GetTokenReq(account, md5ID))));

        OkGo.<String>post(url)
                .headers(headers)
                .upRequestBody(requestBody)
                .execute(devHttpListener);
    }

    //刷新token
    public static void refreshToken(String account, String token, DevHttpListener devHttpListener) throws Exception {
        String url = Domain.URL_REFRESH_TOKEN;
        HttpHeaders headers = new HttpHeaders();
        headers.headersMap = AES.encryptVersion2OfLogin();

        // The token comes from the argument, not from UserManager, so the caller decides which
        // token is refreshed. Storing the reply is left to devHttpListener.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                AES.encrypt(AESSeed.instance().getAESSeed(), new Gson().toJson(new RefreshTokenReq(account, token))));
        OkGo.<String>post(url)
                .headers(headers)
                .upRequestBody(requestBody)
                .execute(devHttpListener);
    }


}
