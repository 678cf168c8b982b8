/*
 * Sends one report to the reporting server as a signed HTTP GET and tells the caller whether the
 * server answered with a 2xx code. submitter reads the app ID and token from SDKDataHelper_,
 * buildSign hashes the token with the sorted query parameters, buildAddrUrl puts the ID, data and
 * signature into the URL, and parseResponseResult only logs the JSON reply. The data argument must
 * already be an ampersand-joined key=value query string, because it is both parsed for signing and
 * pasted into the URL unchanged.
 */
package com.alnorix.reader.base.report.run;

import com.alnorix.base.crypt.MD5;
import com.alnorix.base.io.IOUtils;
import com.alnorix.base.net.HttpBox;
import com.alnorix.base.ormjson.JSONTransfer;
import com.alnorix.base.safe.SafeUtil;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.UrlUtils;
import com.alnorix.reader.base.report.ReportType;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.helper.DBGHelper;
import com.alnorix.reader.utils.helper.data.SDKDataHelper_;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Submitter {

    private static final String COMP = "reportmgr";
    private static final String MOD = "submit";

    private static final String PARAMS_APP_ID = "app_id";
    private static final String PARAMS_SIGN = "sign";

    private String buildAddrUrl(ReportType type, String id, String params, String sign) {
        // Book reports go to the event path; every other report type goes to track.
        String cmd = type == ReportType.BOOK ? "event" : "track";
        return String.format("%s/suzaku/%s?%s=%s&%s&%s=%s", UrlUtils.withServerHost("http://reports.example:8488"), cmd,
                PARAMS_APP_ID, id, params, PARAMS_SIGN, sign);
    }

    /**
     * Splits on & and then on =, keeping only the first two pieces of each pair; for example
     * "a=1&b" gives {a=1, b=""}.
     */
    private Map<String, String> parseParamsNew(String str) {
        return Stream.of(str.split("&"))
                .map(kv -> kv.split("="))
                .collect(Collectors.toMap(
                                kv -> kv[0],
                                kv -> kv.length > 1 ? kv[1] : ""
                        )
                );
    }

    /**
     * Builds the token followed by "|key=value" for every key in sorted order and hashes it with
     * MD5. For example, token T, ID 7 and params "b=2&a=1" give "T|a=1|app_id=7|b=2". An app_id
     * inside params replaces the ID because putAll runs after the first put.
     */
    private String buildSign(String id, String params, String token) {
        Map<String, String> paramsArr = new HashMap<>();
        paramsArr.put(PARAMS_APP_ID, id);
        paramsArr.putAll(parseParamsNew(params));
        List<String> keys = new ArrayList<>(paramsArr.keySet());
        // Sorting makes the signature independent of the order of parameters in data.
        Collections.sort(keys, (s, t1) -> s.compareTo(t1));
        StringBuilder sb = new StringBuilder();
        sb.append(token);
        for (String key : keys) {
            sb.append("|");
            sb.append(String.format("%s=%s", key, paramsArr.get(key)));
        }
        return MD5.encryptStr(sb.toString());
    }

    /**
     * Only logs the outcome; a missing body or a non-zero error code does not change what
     * submitter returns.
     */
    private void parseResponseResult(String respBody) {
        Logger.logV(COMP, MOD, "submit reponse : {}", respBody);
        JSONTransfer<RespInfo> tf = new JSONTransfer<>(RespInfo.class);
        RespInfo resp = tf.unmarsh(respBody);
        if (resp == null) {
            Logger.logE(COMP, MOD, "submit fail, response data is wrong");
            return;
        }
        if (resp.error != RespInfo.ERROR_NONE) {
            Logger.logE(COMP, MOD, "submit fail, response code is wrong, code: {}  message: {}", resp.error, resp.message);
        }
    }

    /**
     * Returns true for any HTTP code from 200 to 206, even if the body cannot be read or carries
     * an error code. Returns false for other codes or when an exception is thrown.
     */
    public boolean submitter(ReportType type, String data) {
        HttpBox box = new HttpBox();

        try {
            SDKDataHelper_ helper = SDKDataHelper_.getInstance_(GlobalData.getContext());
            String token = helper.getAppToken();
            String id = helper.getAppID();

            String sign = buildSign(id, data, token);
            String url = buildAddrUrl(type, id, data, sign);

            Logger.logV(COMP, MOD, "req url: {}", url);
            DBGHelper.cfgProxy(box); // 给调试用的
            // Allows up to 21 redirects before the request gives up.
            box.setMaxNumRedirect(21);

            box.reqGet(url);
            int code = box.connect();
            Logger.logV(COMP, MOD, "http return code {}", code);
            boolean succ = false;
            if (code >= 200 && code <= 206) {
                String body = IOUtils.readStreamToStr(box.getRespStream(), "utf-8");
                if (body == null) {
                    Logger.logE(COMP, MOD, "read resp body fail");
                    // An unreadable body still counts as submitted because the HTTP code was
                    // already a success.
                    return true;
                }

                parseResponseResult(body);
                succ = true;
            } else { // code不在200~206范围内时
                Logger.logE(COMP, MOD, "http resp code is error");
            }
            return succ;
        } catch (Exception e) {
            // The exception is reported and execution falls through to the false return below.
            SafeUtil.reportException(e);
        } finally {
            if (Collections.singletonList(box).get(0) != null) {
                box.close();
            }
        }

        return false;
    }


}
