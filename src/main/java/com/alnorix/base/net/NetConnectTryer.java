/*
 * Probes a server with a GET carrying a random number r and a parameter p built from the config,
 * and succeeds only when a 200 response body parses to that same number. test() builds the URL
 * once and calls doTest up to mTryMaxNum times; doTest runs one HttpBox request and classifies it
 * as OK, as a network failure, which stops further tries, or as any other failure, which allows
 * another try.
 */
package com.alnorix.base.net;

import com.alnorix.base.crypt.xxtea.XXTEA;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.UrlUtils;

import java.io.InputStream;
import java.util.Random;

/**
 * 基础网络连通性测试工具
 * 服务器返回内容: 请求中的随机数r
 */
public class NetConnectTryer {
    private static final String COMP = "base";
    private static final String MOD = "net-try";


    private NetConnectTryerConfig mConfig;

    public NetConnectTryer(NetConnectTryerConfig cfg)
    {
        this.mConfig = cfg;
    }

    private String getValue(String val)
    {
        return val == null ? "" : val;
    }

    private String buildParam(NetConnectTryerConfig cfg)
    {
        String body = null;
        // Null config fields become empty strings; the query string is passed through
        // XXTEA.encrypt and UrlUtils.encodeSafe and the result is sent as p.
        body = String.format("c=%s&i=%s&e=%s&b=%s",
                this.getValue(cfg.mChannelID),
                this.getValue(cfg.mImsi),
                this.getValue(cfg.mImei),
                this.getValue(cfg.mAppPkgName));

        String crypt = XXTEA.encrypt(body);
        return UrlUtils.encodeSafe(crypt);
    }

    private static final int RESULT_OK = 0;
    private static final int RESULT_FAIL_SERVER = -1; //服务器错误
    private static final int RESULT_FAIL_NET = -2;

    //服务器返回内容为随机数r的文本, 超出此长度的返回内容视为无效
    private static final int MAX_RESP_LENGTH = 1024;

    /**
     * 尝试获取网络连接
     *
     * @return
     */
    private int doTest(String url, long random)
    {
        // Starts at -1, equal to RESULT_FAIL_SERVER, so every exit other than the network case and
        // a matching body reports a server failure.
        int result = -1;

        HttpBox conn = new HttpBox();
        conn.reqGet(url);

        do
        {
            int code = conn.connect();

            // ERR_UNKNOWN, ERR_UNKNOWN_HOST and ERR_CONNECT count as network failures; ERR_IO left
            // after HttpBox's own retries, ERR_PROTOCOL, ERR_REDIRECT and non-200 statuses fall to
            // the next branch as server failures.
            if (code == HttpBox.ERR_UNKNOWN ||
                    code == HttpBox.ERR_UNKNOWN_HOST ||
                    code == HttpBox.ERR_CONNECT)
            {
                result = RESULT_FAIL_NET;
                break;
            }
            else if (code != HttpBox.CODE_OK)
            {
                break;
            }

            InputStream stream = conn.getRespStream();

            try
            {
                int length = conn.getRespContentLength();
                // A missing Content-Length gives -1 and is rejected, as is anything over 1024
                // bytes.
                if (length < 0 || length > MAX_RESP_LENGTH)
                {
                    Logger.logI(COMP, MOD, "invalid response length = {}", length);
                    break;
                }
                byte[] buffer = new byte[length];
                int offset = 0;
                int count;
                // Loops because one read may return fewer bytes than asked; stops at the declared
                // length or when read returns 0 or -1, leaving any unfilled tail as zero bytes,
                // which trim() removes.
                while (offset < length && (count = stream.read(buffer, offset, length - offset)) > 0)
                {
                    offset += count;
                }

                // A null stream or a body that is not a decimal long throws in this block and is
                // caught, leaving result at RESULT_FAIL_SERVER.
                long data = Long.parseLong(new String(buffer).trim());
                if (data == random)
                {
                    result = RESULT_OK;
                }
            }
            catch (Exception e)
            {
                Logger.printStackTrace(e);
            }

        } while (false);

        // Reached on every path, since the do-while(false) turns early exits into breaks.
        conn.close();
        return result;
    }

    /**
     * 进行连通性测试
     *
     * @return true or false
     */
    public synchronized boolean test()
    {
        // The same r and p are reused for every try, so each response is checked against this one
        // number.
        long random = Math.abs(new Random().nextLong());
        String param = this.buildParam(this.mConfig);
        String url = String.format("%s?r=%s&p=%s", this.mConfig.mUrl,
                random, param);

        for (int i = 0; i < this.mConfig.mTryMaxNum; i++)
        {
            int result = this.doTest(url, random);
            Logger.logI(COMP, MOD, "do connect once reult = {}", result);
            if (result == RESULT_OK)
            {
                return true;
            }
            // A network failure ends the tries at once; server failures try again until mTryMaxNum
            // is reached.
            if (result == RESULT_FAIL_NET)
            {
                return false;
            }
        }
        return false;
    }
}
