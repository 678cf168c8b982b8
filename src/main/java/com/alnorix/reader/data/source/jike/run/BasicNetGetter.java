/*
 * Runs one GET request against the book service and turns its JSON reply into an app-level result.
 * A subclass gives the URL path and response class, sets its own query parameters through
 * addParam, and maps the parsed response in buildRespToInfo. get builds the URL, checks the HTTP
 * status and then the code in the body, and only on success calls buildRespToInfo. A token
 * returned by the server is stored in the DataCacher, and buildUrl reads it back, so later
 * requests send the token instead of device details. Every failure, thrown or reported, ends as an
 * error code in the returned ResultInfo.
 */
package com.alnorix.reader.data.source.jike.run;

import android.net.Uri;

import com.alnorix.base.info.BuildInfos;
import com.alnorix.base.io.IOUtils;
import com.alnorix.base.net.HttpBox;
import com.alnorix.base.ormjson.JSONTransfer;
import com.alnorix.base.safe.SafeUtil;
import com.alnorix.base.system.SystemUtils;
import com.alnorix.base.system.TelephonyUtils;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.data.source.base.BaseGetter;
import com.alnorix.reader.data.source.base.ResultInfo;
import com.alnorix.reader.data.source.jike.protocol.ReqConfigInfo;
import com.alnorix.reader.data.source.jike.protocol.RespBasicInfo;
import com.alnorix.reader.data.source.jike.utils.DataCacher;
import com.alnorix.reader.utils.GlobalData;

import java.util.Map;

/**
 * RespT must extend RespBasicInfo, because get casts each parsed response to it.
 */
public abstract class BasicNetGetter<RespT, InfoT> extends BaseGetter {

    private static final String MOD = "source-jike";
    private static final String COMP = "bookmgr";

    /**
     * Path after the server address, such as v1/book/bookcatalog.
     */
    private final String mUrlPath;
    private final JSONTransfer<RespT> mRespTransfer;
    /**
     * Token store read in buildUrl and written in get; getters built with the same DataCacher see
     * the same token.
     */
    private final DataCacher mCache;

    public BasicNetGetter(String urlPath, Class<RespT> cz, DataCacher cache) {
        mUrlPath = urlPath;
        mRespTransfer = new JSONTransfer<>(cz);
        mCache = cache;
    }

    /**
     * Returns a ResultInfo with either data or error set; exceptions are caught, so callers only
     * check the result.
     */
    public ResultInfo<InfoT> get() {
        HttpBox hb = new HttpBox();
        ResultInfo result = buildResult();
        try {
            Logger.logV(COMP, MOD, "req-get url-path {}", mUrlPath);
            String url = buildUrl();
            Logger.logV(COMP, MOD, "req-get {}", url);
            hb.reqGet(url);
            int code = hb.connect();
            // Any status but 200, redirects included, goes to buildErrorCodeOfNet; finally still
            // closes the connection.
            if (code != 200) {
                Logger.logW(COMP, MOD, "req-get fail code {}", code);
                result.error = buildErrorCodeOfNet(code);
                return result;
            }
            String respStr = IOUtils.readStreamToStr(hb.getRespStream(), "utf-8");
            RespT info = mRespTransfer.unmarsh(respStr);
            // A response class outside RespBasicInfo throws ClassCastException here, which the
            // catch turns into TASK_EXCEPTION.
            RespBasicInfo basicInfo = (RespBasicInfo) info;
            if (basicInfo.code != RespBasicInfo.CODE_OK) {
                Logger.logW(COMP, MOD, "req-get fail resp-code {}", basicInfo.code);
                result.error = buildErroCode(basicInfo.code);
                return result;
            }
            Logger.logV(COMP, MOD, "req-get succ");
            // The token is stored only after the code check, so a failing reply never replaces a
            // cached token.
            if (StringUtils.isNoneEmpty(basicInfo.token)) {
                mCache.setToken(basicInfo.token);
            }
            // A subclass that throws here, for example on an empty list, also ends as
            // TASK_EXCEPTION with no data.
            InfoT finfo = buildRespToInfo(info);
            result.data = finfo;
        } catch (Exception e) {
            // Reports the exception and keeps no partial data: result.data is set only as the last
            // step of success.
            SafeUtil.reportException(e);
            result.error = BookFailListener.ErrorCode.TASK_EXCEPTION;
        } finally {
            // Runs on every path, including the early returns above.
            hb.close();
        }
        return result;
    }

    /**
     * Maps the body's code to an error: 500 gives BIZ_SERV_WRONG, 501 gives BIZ_NOT_FOUND, and 405
     * or any other gives BIZ_UNKOWN.
     */
    private BookFailListener.ErrorCode buildErroCode(int code) {
        if (code == RespBasicInfo.CODE_FAIL_SERV) {
            return BookFailListener.ErrorCode.BIZ_SERV_WRONG;
        } else if (code == RespBasicInfo.CODE_FAIL_NOT_EXISTS) {
            return BookFailListener.ErrorCode.BIZ_NOT_FOUND;
        }
        return BookFailListener.ErrorCode.BIZ_UNKOWN;
    }

    protected abstract InfoT buildRespToInfo(RespT info);

    /**
     * Builds the address from the config's server address, the subclass path, the fixed parameters
     * and then the subclass parameters, with each value encoded by Uri.Builder.
     */
    private String buildUrl() {
        Uri.Builder uri = new Uri.Builder();
        // servAddr is taken as already encoded, and mUrlPath is added after it as one more encoded
        // segment.
        uri.encodedPath(getConfig().servAddr);
        uri.appendEncodedPath(mUrlPath);
        uri.appendQueryParameter(ReqConfigInfo.PARAM_PACKAGE, getConfig().appID);
        uri.appendQueryParameter(ReqConfigInfo.PARAM_ANDROID_ID,
                SystemUtils.getAndroidID(GlobalData.getContext()));
        // with a cached token the device details are not sent again
        String token = mCache.getToken();
        if (StringUtils.isNoneEmpty(token)) {
            uri.appendQueryParameter(ReqConfigInfo.PARAM_TOKEN, token);
        } else {
            uri.appendQueryParameter(ReqConfigInfo.PARAM_BRANDS,
                    StringUtils.chgCharset(BuildInfos.getBrand(), "utf-8", ""));
            uri.appendQueryParameter(ReqConfigInfo.PARAM_MODEL,
                    StringUtils.chgCharset(BuildInfos.getModel(), "utf-8", ""));
            uri.appendQueryParameter(ReqConfigInfo.PARAM_IMEI,
                    TelephonyUtils.getIMEI(GlobalData.getContext()));
            uri.appendQueryParameter(ReqConfigInfo.PARAM_OS_VERSION,
                    BuildInfos.getOSVersion());
            uri.appendQueryParameter(ReqConfigInfo.PARAM_MAC,
                    TelephonyUtils.getMACAddress(GlobalData.getContext()));
        }
        // Subclass parameters come last; with setBookID("42") the URL ends in novel_id=42.
        for (Map.Entry<String, String> item : getParams().entrySet()) {
            uri.appendQueryParameter(item.getKey(), item.getValue());
        }
        return uri.toString();
    }
}
