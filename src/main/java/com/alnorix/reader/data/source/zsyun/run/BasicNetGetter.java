/*
 * Performs one signed HTTP GET against the zsyun server and turns the JSON reply into a typed
 * result. Subclasses fix the path and the response class, add their parameters through BaseGetter,
 * and map the parsed reply in buildRespToInfo. get() adds app_id and a timestamp, signs the
 * parameters and builds the URL. It then checks the HTTP status and the response code before
 * mapping; a failure fills the error field instead of data.
 */
package com.alnorix.reader.data.source.zsyun.run;

import android.net.Uri;

import com.alnorix.base.crypt.MD5;
import com.alnorix.base.io.IOUtils;
import com.alnorix.base.net.HttpBox;
import com.alnorix.base.ormjson.JSONTransfer;
import com.alnorix.base.safe.SafeUtil;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.data.BookFailListener.ErrorCode;
import com.alnorix.reader.data.source.base.BaseGetter;
import com.alnorix.reader.data.source.base.ResultInfo;
import com.alnorix.reader.data.source.zsyun.protocol.ReqConfigInfo;
import com.alnorix.reader.data.source.zsyun.protocol.RespBasicInfo;
import com.annimon.stream.Stream;

import java.io.InputStream;
import java.util.Map;

public abstract class BasicNetGetter<RespT, InfoT> extends BaseGetter
{
    private static final String COMP = "bookmgr";
        private static final String MOD = "source-zsyun";

    /**
     * get() casts the parsed RespT to RespBasicInfo, so RespT must extend it.
     */
    private final JSONTransfer<RespT> mRespTransfer;
    private final String mUrlPath;

    public BasicNetGetter(String vUrlPath, Class<RespT> vClsRespT)
    {
        mUrlPath    = vUrlPath;
        mRespTransfer = new JSONTransfer<>(vClsRespT);
    }

    public ResultInfo get()
    {
        HttpBox    vBox    = new HttpBox();
        ResultInfo vResult = buildResult();
        try
        {
            Logger.logV(COMP, MOD, "req-get url-path {}", mUrlPath);
            addParam(ReqConfigInfo.PARAM_APPID, getConfig().appID);
            addParam(ReqConfigInfo.PARAM_TS, String.valueOf(WrapperUtils.currentTimeMillis()));
            // Signing before the URL is built keeps sign out of the signed set, while app_id and
            // the millisecond timestamp are part of it.
            String vSign = buildSign(getParams());
            String vUrl = buildUrl(getParams(), vSign);
            Logger.logV(COMP, MOD, "req-get url {}", vUrl);

            vBox.reqGet(vUrl);

            int vHttpRet = vBox.connect();
            // Any status other than 200 maps to a network error and skips parsing.
            if (vHttpRet != 200)
            {
                Logger.logW(COMP, MOD, "req-get fail code {}", vHttpRet);
                vResult.error = buildErrorCodeOfNet(vHttpRet);
                return vResult;
            }

            InputStream vSteam = vBox.getRespStream();
            String      vJson  = IOUtils.readStreamToStr(vSteam, "utf-8");

            RespT vResp = mRespTransfer.unmarsh(vJson);
            RespBasicInfo vBasicInfo = (RespBasicInfo) vResp;
            if (vBasicInfo.code != RespBasicInfo.CODE_OK)
            {
                Logger.logW(COMP, MOD, "req-get fail resp-code {} {}", vBasicInfo.code, vBasicInfo.message);
                vResult.error = buildErroCode(vBasicInfo.code);
                return vResult;
            }

            Logger.logV(COMP, MOD, "req-get succ");
            InfoT vInfo = buildRespToInfo(vResp);
            vResult.data = vInfo;
        }
        catch (Exception eEx)
        {
            SafeUtil.reportException(eEx);

            vResult.error = ErrorCode.TASK_EXCEPTION;
        }
        finally
        {
            vBox.close();
        }

        return vResult;
    }

    /**
     * 1001 maps to BIZ_SERV_WRONG and 1007 to BIZ_BOOK_REMOVE; any other code, such as 1005 or
     * 1006, gives BIZ_UNKOWN.
     */
    private ErrorCode buildErroCode(int vCode)
    {
        if (vCode == RespBasicInfo.CODE_FAIL_SERV)
        {
            return ErrorCode.BIZ_SERV_WRONG;
        }
        else if (vCode == RespBasicInfo.CODE_FAIL_BOOK_REMOVE)
        {
            return ErrorCode.BIZ_BOOK_REMOVE;
        }
        else
        {
            return ErrorCode.BIZ_UNKOWN;
        }
    }

    protected abstract InfoT buildRespToInfo(RespT vResp);

    /**
     * The sign is the MD5 of the parameters sorted by key, URL-encoded and joined as k=v pairs,
     * with key=appToken appended last. For example: app_id=1&timestamp=5&key=T.
     */
    private String buildSign(Map<String, String> vParams)
    {
        // Sorting the keys makes the signed order independent of the map's iteration order; the
        // reduce mutates and returns one shared builder.
        Uri.Builder vSignStrBuilder = Stream.of(vParams.keySet())
        .sorted()
        .reduce(new Uri.Builder(), (vBuilder, vKey) ->
        {
            vBuilder.appendQueryParameter(vKey, vParams.get(vKey));
            return vBuilder;
        });
        vSignStrBuilder.appendQueryParameter(ReqConfigInfo.PARAM_KEY, getConfig().appToken);

        // A builder that holds only query parameters prints with a leading question mark.
        // appendQueryParameter escapes any question mark in keys or values, so only that leading
        // one is stripped.
        String vSignStr = vSignStrBuilder.toString()
                .replace("?", "");
        return MD5.encryptStr(vSignStr);
    }

    private String buildUrl(Map<String, String> vParams, String vSign)
    {
        Uri.Builder vUrlBuilder = new Uri.Builder();
        vUrlBuilder.encodedPath(getConfig().servAddr);
        vUrlBuilder.appendEncodedPath(preDealUrl(mUrlPath));
        // Parameters are appended in the map's own order, unsorted, and sign goes last.
        Stream.of(vParams.entrySet())
                .forEach(eEntry ->
                {
                    vUrlBuilder.appendQueryParameter(eEntry.getKey(), eEntry.getValue());
                });
        vUrlBuilder.appendQueryParameter(ReqConfigInfo.PARAM_SIGN, vSign);

        return vUrlBuilder.toString();
    }

    /**
     * Hook for subclasses to rewrite the path; the default returns it unchanged.
     */
    protected String preDealUrl(String vUrlPath)
    {
        return vUrlPath;
    }
}
