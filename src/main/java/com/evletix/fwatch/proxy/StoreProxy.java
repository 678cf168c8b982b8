/*
 * Sends the store and theme-shop requests: ad categories, app lists and details, theme menus,
 * lists, banners and bundles, plus purchase and ownership-check calls. Each method reads account,
 * user id and session once from UserManager.instance() and builds a request object. It serializes
 * that object with Gson, encrypts the JSON with AES under the user's seed, and posts it through
 * OkGo as UTF-8 text/plain. Each call returns at once and reports only through its callback. The
 * four buyStoreApp overloads and the two check methods map different item types onto the same
 * StoreBuyAppReq fields, so one endpoint per action serves apps, themes and bundles.
 */
package com.evletix.fwatch.proxy;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.evletix.fwatch.data.GetThemeBagRsp;
import com.evletix.fwatch.data.GetThemeBannerRsp;
import com.evletix.fwatch.data.StoreAppDetail;
import com.evletix.fwatch.data.aes.AES;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetThemeListReq;
import com.evletix.fwatch.data.api.GetThemeListRsp;
import com.evletix.fwatch.data.api.GetThemeMenuReq;
import com.evletix.fwatch.data.api.GetThemeMenuRsp;
import com.evletix.fwatch.data.api.GetThemtBagReq;
import com.evletix.fwatch.data.api.StoreBuyAppReq;
import com.evletix.fwatch.data.api.StoreCheckAppRsp;
import com.evletix.fwatch.data.api.StoreGetAdCateReq;
import com.evletix.fwatch.data.api.StoreGetAdCateRsp;
import com.evletix.fwatch.data.api.StoreGetAppDetailReq;
import com.evletix.fwatch.data.api.StoreGetAppDetailRsp;
import com.evletix.fwatch.data.api.StoreGetAppListReq;
import com.evletix.fwatch.data.api.StoreGetAppListRsp;
import com.evletix.fwatch.data.api.WatchBaseReq;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Domain;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class StoreProxy {

    /**
     * Fetches the ad categories for one ad index; the singleton is captured once for the
     * credentials, while the AES seed is read through UserManager.instance() again inside the
     * request chain.
     */
    public static void getStoreAdCate(int adIndex, BaseCallBack<StoreGetAdCateRsp> callback) {
        UserManager instance = UserManager.instance();
        String account = instance.getMobile();
        int userid = instance.getUserId();
        String session = instance.getToken();

        String url = Domain.URL_GET_STORE_ADCATE;

        // The cache key is the endpoint plus the user id only, so it does not change with adIndex;
        // every ad index for one user shares one key.
        OkGo.<StoreGetAdCateRsp>post(url)
                .cacheKey(url + userid)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new StoreGetAdCateReq(account, userid, session, adIndex)))))
                .execute(callback);
    }

    /**
     * page and order are forwarded untouched; as with every store call here, the cache key ignores
     * them, so all pages of one user share one key.
     */
    public static void getStoreAppList(int adIndex, int page, int order, BaseCallBack<StoreGetAppListRsp> callback) {
        UserManager instance = UserManager.instance();
        String account = instance.getMobile();
        int userid = instance.getUserId();
        String session = instance.getToken();

        String url = Domain.URL_GET_STORE_APPLIST;

        OkGo.<StoreGetAppListRsp>post(url)
                .cacheKey(url + userid)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new StoreGetAppListReq(account, userid, session, adIndex, page, order)))))
                .execute(callback);
    }

    /**
     * Asks for one app's detail by packagename within the adIndex category; Gson by default drops
     * a null packagename from the JSON.
     */
    public static void getStoreAppInfo(int adIndex, String packagename, BaseCallBack<StoreGetAppDetailRsp> callback) {
        UserManager instance = UserManager.instance();
        String account = instance.getMobile();
        int userid = instance.getUserId();
        String session = instance.getToken();

        String url = Domain.URL_GET_STORE_APPINFO;

        OkGo.<StoreGetAppDetailRsp>post(url)
                .cacheKey(url + userid)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new StoreGetAppDetailReq(account, userid, session, adIndex, packagename)))))
                .execute(callback);
    }

    /**
     * 获取菜单
     */
    public static void getThemeMenu(int menuId, String type, BaseCallBack<GetThemeMenuRsp> callback) {
        // type is a String here and in getThemeList but an int in getThemeBanner and getThemeBag,
        // because each request class fixes its own field type.
        UserManager instance = UserManager.instance();
        String account = instance.getMobile();
        int userid = instance.getUserId();
        String session = instance.getToken();

        String url = Domain.URL_GET_THEME_MENU;

        OkGo.<GetThemeMenuRsp>post(url)
                .cacheKey(url + userid)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new GetThemeMenuReq(account, userid, session, menuId, type)))))
                .execute(callback);
    }

    /**
     * 获取皮肤列表
     *
     * @param sort 排序
     */
    public static void getThemeList(int menuId, String type, int page, int paging, int sort, BaseCallBack<GetThemeListRsp> callback) {
        UserManager instance = UserManager.instance();
        String account = instance.getMobile();
        int userid = instance.getUserId();
        String session = instance.getToken();

        String url = Domain.URL_GET_THEME_LIST;

        // page, paging and sort reach GetThemeListReq in constructor order; swapping two of these
        // ints still compiles but sends the wrong values.
        OkGo.<GetThemeListRsp>post(url)
                .cacheKey(url + userid)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new GetThemeListReq(account, userid, session, menuId, type, page, paging, sort)))))
                .execute(callback);
    }

    /**
     * 获取皮肤banner
     */
    public static void getThemeBanner(int type, BaseCallBack<GetThemeBannerRsp> callback) {
        UserManager instance = UserManager.instance();
        String account = instance.getMobile();
        int userid = instance.getUserId();
        String session = instance.getToken();

        String url = Domain.URL_GET_THEME_BANNER;

        // Reuses WatchBaseReq with the int type placed in the slot that LbsProxy fills with a
        // watch id, so the banner type travels in that field.
        OkGo.<GetThemeBannerRsp>post(url)
                .cacheKey(url + userid)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new WatchBaseReq(account, userid, session, type)))))
                .execute(callback);
    }

    /**
     * 获取超值套包
     */
    public static void getThemeBag(int type, int page, BaseCallBack<GetThemeBagRsp> callback) {
        UserManager instance = UserManager.instance();
        String account = instance.getMobile();
        int userid = instance.getUserId();
        String session = instance.getToken();

        String url = Domain.URL_GET_THEME_BAG;

        // type and page are passed to GetThemtBagReq, whose name is used as it stands.
        OkGo.<GetThemeBagRsp>post(url)
                .cacheKey(url + userid)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new GetThemtBagReq(account, userid, session, type, page)))))
                .execute(callback);
    }

    /**
     * Purchase of a store app. A null info returns before any request is made, so the callback is
     * never called and the caller gets neither a result nor an error.
     */
    public static void buyStoreApp(int state, StoreAppDetail info, BaseCallBack<BaseRsp> callback) {
        if (null == info) {
            return;
        }
        UserManager instance = UserManager.instance();
        String account = instance.getMobile();
        int userid = instance.getUserId();
        String session = instance.getToken();

        // The price string must parse as a decimal int: "12" gives 12, while null, "" or "1.5"
        // throws NumberFormatException on the calling thread before anything is posted.
        int price = Integer.parseInt(info.getPrice());
        String appname = info.getName();
        String appid = info.getAppid();
        String packagename = info.getPackagename();
        String apkurl = info.getDownload_url();
        // Video apps send their own package as appPackage, while all other apps send a fixed
        // market package; packagename always carries the app's own package.
        String appPackage = info.isVideoApp() ? info.getPackagename() : "com.jx.market";

        String url = Domain.URL_BUY_STORE_APP;

        OkGo.<BaseRsp>post(url)
                .cacheKey(url + userid)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new StoreBuyAppReq(account, userid, session, state, price, appname, appid, appPackage, packagename, apkurl)))))
                .execute(callback);
    }

    /**
     * Theme purchase from a list entry. The numeric id becomes a decimal string (7 gives "7"), and
     * both package fields hold the fixed theme-store package, so only appid, name, price and
     * fileurl tell one theme from another.
     */
    public static void buyStoreApp(int type, GetThemeListRsp.ThemeInfo info, BaseCallBack<BaseRsp> callback) {
        if (null == info) {
            return;
        }
        UserManager instance = UserManager.instance();
        String account = instance.getMobile();
        int userid = instance.getUserId();
        String session = instance.getToken();

        int price = info.price;
        String appname = info.name;
        String appid = Integer.toString(info.id);
        String packagename = "com.ztapp.themestore";
        String apkurl = info.fileurl;
        String appPackage = "com.ztapp.themestore";

        String url = Domain.URL_BUY_STORE_APP;

        OkGo.<BaseRsp>post(url)
                .cacheKey(url + userid)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new StoreBuyAppReq(account, userid, session, type, price, appname, appid, appPackage, packagename, apkurl)))))
                .execute(callback);
    }

    /**
     * Bundle purchase. The price comes from getRealprice, and apkurl is sent as an empty string.
     */
    public static void buyStoreApp(int type, GetThemeBagRsp.Data info, BaseCallBack<BaseRsp> callback) {
        if (null == info) {
            return;
        }
        UserManager instance = UserManager.instance();
        String account = instance.getMobile();
        int userid = instance.getUserId();
        String session = instance.getToken();

        int price = info.getRealprice();
        String appname = info.getName();
        String appid = Integer.toString(info.getId());
        String packagename = "com.ztapp.themestore";
        String apkurl = "";
        String appPackage = "com.ztapp.themestore";

        String url = Domain.URL_BUY_STORE_APP;

        OkGo.<BaseRsp>post(url)
                .cacheKey(url + userid)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new StoreBuyAppReq(account, userid, session, type, price, appname, appid, appPackage, packagename, apkurl)))))
                .execute(callback);
    }

    /**
     * Purchase of a theme taken from a bundle. The price is fixed at 0 whatever the entry holds,
     * and apkurl is empty.
     */
    public static void buyStoreApp(int type, GetThemeBagRsp.ThemeInfo info, BaseCallBack<BaseRsp> callback) {
        if (null == info) {
            return;
        }
        UserManager instance = UserManager.instance();
        String account = instance.getMobile();
        int userid = instance.getUserId();
        String session = instance.getToken();

        int price = 0;
        String appname = info.name;
        String appid = Integer.toString(info.id);
        String packagename = "com.ztapp.themestore";
        String apkurl = "";
        String appPackage = "com.ztapp.themestore";

        String url = Domain.URL_BUY_STORE_APP;

        OkGo.<BaseRsp>post(url)
                .cacheKey(url + userid)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new StoreBuyAppReq(account, userid, session, type, price, appname, appid, appPackage, packagename, apkurl)))))
                .execute(callback);
    }

    /**
     * Ownership check for a store app. It sends the same fields as buyStoreApp through the
     * nine-argument StoreBuyAppReq constructor without apkurl, posts to the check endpoint, and
     * expects a StoreCheckAppRsp.
     */
    public static void checkStoreApp(int state, StoreAppDetail info, BaseCallBack<StoreCheckAppRsp> callback) {
        if (null == info) {
            return;
        }
        UserManager instance = UserManager.instance();
        String account = instance.getMobile();
        int userid = instance.getUserId();
        String session = instance.getToken();

        // Same parse rule as buyStoreApp: a non-numeric or null price throws before any request.
        int price = Integer.parseInt(info.getPrice());
        String appname = info.getName();
        String appid = info.getAppid();
        // appPackage and packagename are computed in the opposite order from buyStoreApp but
        // passed to the constructor in the same order, so both endpoints receive matching fields.
        String appPackage = info.isVideoApp() ? info.getPackagename() : "com.jx.market";
        String packagename = info.getPackagename();

        String url = Domain.URL_CHECK_STORE_APP;

        OkGo.<StoreCheckAppRsp>post(url)
                .cacheKey(url + userid)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new StoreBuyAppReq(account, userid, session, state, price, appname, appid, appPackage, packagename)))))
                .execute(callback);
    }

    /**
     * Bundle counterpart of checkStoreApp, matching the Data overload of buyStoreApp without
     * apkurl; a null info again returns without calling back.
     */
    public static void checkThemeApp(int type, GetThemeBagRsp.Data info, BaseCallBack<StoreCheckAppRsp> callback) {
        if (null == info) {
            return;
        }
        UserManager instance = UserManager.instance();
        String account = instance.getMobile();
        int userid = instance.getUserId();
        String session = instance.getToken();

        int price = info.getRealprice();
        String appname = info.getName();
        String appid = Integer.toString(info.getId());
        String packagename = "com.ztapp.themestore";
        String appPackage = "com.ztapp.themestore";

        String url = Domain.URL_CHECK_STORE_APP;

        OkGo.<StoreCheckAppRsp>post(url)
                .cacheKey(url + userid)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), AES.encrypt(UserManager.instance().getAesSeed(),
                        new Gson().toJson(new StoreBuyAppReq(account, userid, session, type, price, appname, appid, appPackage, packagename)))))
                .execute(callback);
    }
}
