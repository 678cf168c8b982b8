/*
 * Sends the watch location requests: current position, trail, locating mode, geofence rails and
 * their attention state, location rate and safe areas. Every method follows one path. It reads the
 * logged-in account, user id and session token from the UserManager singleton; getLoc also reads
 * the password, and getTrail reads only the token. It wraps these with the caller's arguments in a
 * request object and serializes that to JSON with Gson. The JSON goes through AES.encrypt under
 * the user's seed and is posted through OkGo as a UTF-8 text/plain body. Each call returns at
 * once, and the outcome reaches only the supplied callback.
 */
package com.evletix.fwatch.proxy;

import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.evletix.fwatch.data.aes.AES;
import com.evletix.fwatch.data.api.AttentionReq;
import com.evletix.fwatch.data.api.AttentionRsp;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetLocModeReq;
import com.evletix.fwatch.data.api.GetLocModeRsp;
import com.evletix.fwatch.data.api.GetLocationReq;
import com.evletix.fwatch.data.api.GetLocationRsp;
import com.evletix.fwatch.data.api.GetRailReq;
import com.evletix.fwatch.data.api.GetRailRsp;
import com.evletix.fwatch.data.api.GetTrailReq;
import com.evletix.fwatch.data.api.GetTrailRsp;
import com.evletix.fwatch.data.api.LocationRateReq;
import com.evletix.fwatch.data.api.LocationRateRsp;
import com.evletix.fwatch.data.api.SetEnclosureReq;
import com.evletix.fwatch.data.api.SetLocModeReq;
import com.evletix.fwatch.data.api.SetRailReq;
import com.evletix.fwatch.data.api.WatchBaseReq;
import com.evletix.fwatch.data.api.enclosures;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Domain;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LbsProxy {

    /**
     * 获取手表位置
     *
     * @param watch_id  手表ID
     * @param allow     是否获取实时位置
     * @param locations 额外列表
     */
    public static void getLoc(Integer watch_id, boolean allow, ArrayList<Integer> locations, BaseCallBack<GetLocationRsp> callback) {
        // Delegates with isUpdateRealBtn fixed at 0; the boolean here fills the realTime slot of
        // the full overload.
        getLoc(watch_id, allow, locations, 0, callback);
    }

    /**
     * 获取手表位置
     *
     * @param watch_id  手表ID
     * @param realTime  是否获取实时位置
     * @param locations 额外列表
     */
    public static void getLoc(Integer watch_id, boolean realTime, ArrayList<Integer> locations, int isUpdateRealBtn, BaseCallBack<GetLocationRsp> callback) {
        // Debug log of the inputs; string concatenation uses the list's toString, so a null list
        // logs as "null" instead of failing.
        Log.d("jcyyy", "获取手表位置 id = " + watch_id + " 实时 = " + realTime + " 额外列表 = " + locations);
        // Credentials are read from UserManager at call time and not kept in this class, so each
        // request carries whatever the manager holds at that moment.
        String account = UserManager.instance().getMobile();
        Integer userid = UserManager.instance().getUserId();
        String password = UserManager.instance().getPassword();
        String session = UserManager.instance().getToken();
        String url = Domain.URL_GET_LOCATION;

        // The cache key joins the endpoint URL and the watch id, so entries for different watches
        // stay apart; a null watch_id gives a key ending in "null". The body is the string
        // AES.encrypt returns for the JSON, keyed by getAesSeed.
        OkGo.<GetLocationRsp>post(url)
                .cacheKey(url + watch_id)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new GetLocationReq(account, password, userid, session, watch_id, realTime, locations,isUpdateRealBtn)))))
                .execute(callback);
    }

    /**
     * 获取轨迹
     *
     * @param watch_id 手表ID
     */
    public static void getTrail(String begin_time, String end_time, Integer user_id, Integer watch_id, String sensor_id, BaseCallBack<GetTrailRsp> callback) {
        // Unlike the other requests here, the user id comes from the caller and only the session
        // token is read from UserManager; no account or password is sent.
        String session = UserManager.instance().getToken();
        String url = Domain.URL_GET_TRAIL;

        OkGo.<GetTrailRsp>post(url)
                .cacheKey(url + watch_id)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new GetTrailReq(begin_time, end_time, user_id, session, watch_id, sensor_id)))))
                .execute(callback);
    }

    /**
     * 获取定位模式
     */
    public static void getLocMode(Integer watch_id, BaseCallBack<GetLocModeRsp> callback) {
        Integer userid = UserManager.instance().getUserId();
        String account = UserManager.instance().getMobile();
        String session = UserManager.instance().getToken();
        String url = Domain.URL_GET_LOC_MODE;

        // GetLocModeReq takes the user id before the account, the reverse of GetRailReq and
        // WatchBaseReq, so arguments must follow each request class's own constructor order.
        OkGo.<GetLocModeRsp>post(url)
                .cacheKey(url + watch_id)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new GetLocModeReq(userid, account, watch_id, session)))))
                .execute(callback);
    }

    /**
     * 设置定位模式
     */
    public static void setLocMode(Integer watch_id, Integer state, BaseCallBack<BaseRsp> callback) {
        Integer userid = UserManager.instance().getUserId();
        String account = UserManager.instance().getMobile();
        String session = UserManager.instance().getToken();
        String url = Domain.URL_SET_LOC_MODE;
        // state is forwarded unchanged with no range check here; its meaning is set by
        // SetLocModeReq.
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + watch_id)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new SetLocModeReq(userid, account, watch_id, session, state)))))
                .execute(callback);
    }

    /**
     * 获取电子围栏
     */
    public static void getRail(Integer watch_id, BaseCallBack<GetRailRsp> callback){
        String session = UserManager.instance().getToken();
        String account = UserManager.instance().getMobile();
        Integer userid = UserManager.instance().getUserId();

        String url = Domain.URL_GET_RAIL_LIST;
        OkGo.<GetRailRsp>post(url)
                .cacheKey(url + watch_id)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new GetRailReq(account, userid, session,watch_id)))))
                .execute(callback);
    }

    /**
     * 设置电子围栏
     *
     * @param enable 是否启用
     */
    public static void setRail(Integer watch_id, ArrayList<enclosures> radius, Boolean enable, BaseCallBack<BaseRsp> callback) {
        String session = UserManager.instance().getToken();
        String account = UserManager.instance().getMobile();
        Integer userid = UserManager.instance().getUserId();
        String url = Domain.URL_SET_RAIL_LIST;

        // The enable flag and the enclosures list travel together, so turning the rail off still
        // sends the list passed in; Gson by default leaves a null list out of the JSON.
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + watch_id)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new SetRailReq(userid, account, watch_id, session, enable, radius)))))
                .execute(callback);

    }

    /**
     * 获取电子围栏关注信息
     */
    public static void getAttention(Integer watch_id, int state, BaseCallBack<AttentionRsp> callback) {
        Integer userid = UserManager.instance().getUserId();
        String account = UserManager.instance().getMobile();
        String session = UserManager.instance().getToken();
        String url = Domain.URL_GET_RAIL_ATTENTION;

        // state goes into AttentionReq untouched, and the reply is parsed as AttentionRsp rather
        // than the BaseRsp that the setter methods expect.
        OkGo.<AttentionRsp>post(url)
                .cacheKey(url + watch_id)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new AttentionReq(account, userid, session, watch_id, state)))))
                .execute(callback);

    }

    /**
     * 获取定位频率
     */
    public static void getLocationRate(Integer watch_id, BaseCallBack<LocationRateRsp> callback) {
        Integer userid = UserManager.instance().getUserId();
        String account = UserManager.instance().getMobile();
        String session = UserManager.instance().getToken();
        String url =  Domain.URL_GET_LOCATION_RATE;

        // Reuses the generic WatchBaseReq because reading the rate needs only identity and watch
        // id; setLocationRate below sends the same fields plus the rate.
        OkGo.<LocationRateRsp>post(url)
                .cacheKey(url + watch_id)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new WatchBaseReq(account, userid, session, watch_id)))))
                .execute(callback);
    }

    /**
     * 设置定位频率
     */
    public static void setLocationRate(Integer watch_id, int rate, BaseCallBack<BaseRsp> callback) {
        Integer userid = UserManager.instance().getUserId();
        String account = UserManager.instance().getMobile();
        String session = UserManager.instance().getToken();
        String url = Domain.URL_SET_LOCATION_RATE;

        // rate is sent exactly as given, with no bounds check in this method.
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + watch_id)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new LocationRateReq(account, userid, session, watch_id, rate)))))
                .execute(callback);
    }

    /**
     * 安全区域设置
     */
    public static void setEncloure(Integer watch_id, int type,GetRailRsp.Enclosure enclosure , BaseCallBack<BaseRsp> callback){
        Integer userid = UserManager.instance().getUserId();
        String account = UserManager.instance().getMobile();
        String session = UserManager.instance().getToken();
        String url = Domain.URL_SET_ENCLOSURE;

        // type and the whole GetRailRsp.Enclosure object go into one request; Gson serializes the
        // enclosure field by field, so the request carries its fields as they stand at call time.
        OkGo.<BaseRsp>post(url)
                .cacheKey(url + watch_id)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new SetEnclosureReq(account, userid, session, watch_id, type,enclosure)))))
                .execute(callback);
    }
}
