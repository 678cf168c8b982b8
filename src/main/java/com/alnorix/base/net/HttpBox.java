/*
 * Wraps HttpURLConnection as a reusable request object: a req* method resets per-request state and
 * records the method, URL and body, then connect() runs the request, and the getResp* methods read
 * from the connection it leaves open until close() or the next request. connect() loops over
 * connectOnce(), which opens a connection (through the optional proxy), applies timeouts and the
 * common and per-request headers, writes any body and maps the outcome to an HTTP status or a
 * negative ERR_ code. Redirects are followed by hand by rewriting mURLPath, and plain I/O failures
 * are retried, each within its own limit. Instances hold mutable state with no locking, so one
 * instance serves one request at a time.
 */
package com.alnorix.base.net;

import com.alnorix.base.io.IOUtils;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.StringUtils;
import com.alnorix.base.util.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * ClassName : HttpBox                                                                     <br/>
 * Function  : http请求处理类                                                                <br/>
 */
public class HttpBox
{
    /**
     * Negative results returned by connect() in place of an HTTP status; callers test for them by
     * value, so they must stay distinct from each other and from any status code.
     */
    public static final int ERR_UNKNOWN          = -1;
    public static final int ERR_PROTOCOL         = -12;
    public static final int ERR_IO               = -13;
    public static final int ERR_REDIRECT         = -14;
    public static final int ERR_CONNECT          = -15;
    public static final int ERR_UNKNOWN_HOST     = -11;

    //2xx 正常成功, 如200
    public static final int CODE_OK                    = 200;
    public static final int CODE_OK_CREATED            = 201;
    public static final int CODE_OK_ACCEPTED           = 202;
    public static final int CODE_OK_NO_AUTH            = 203;
    public static final int CODE_OK_NO_CONTENT         = 204;
    public static final int CODE_OK_RESET_CONTENT      = 205;
    public static final int CODE_OK_PARTIAL_CONTENT    = 206;
    /**
     * Same value as CODE_OK_PARTIAL_CONTENT, the highest 2xx code named here.
     */
    public static final int CODE_OK_MAX_NUM            = 206;

    //3xx 重定向
    public static final int CODE_MOVED_PERMANENTLY     = 301;
    public static final int CODE_FOUND_OTHER           = 302;
    public static final int CODE_SEE_OTHER             = 303;
    public static final int CODE_TEMPORARY_REDIRECT    = 307;

    //4xx 客户端错误
    public static final int CODE_ERR_FORBIDDEN         = 403;
    public static final int CODE_ERR_NOT_FOUND         = 404;

    public static final String HEAD_CONTENT_LEN        = "Content-Length";
    public static final String HEAD_CONTENT_TYPE       = "Content-Type";
    public static final String HEAD_CONN_DIRECTIVE     = "Connection";
    public static final String HEAD_CONN_CLOSE         = "Close";
    public static final String HEAD_CONN_KEEP_ALIVE    = "Keep-Alive";
    public static final String HEAD_LAST_MODIFIED      = "Last-Modified";

    private static final String COMP                 = "base";
    private static final String MOD                  = "http";

    /**
     * Defaults for the per-instance limits below; timeouts are in milliseconds, so 30 * 1000 is 30
     * seconds.
     */
    private static final int MAX_NUM_REDIRECT        = 3;
    private static final int MAX_NUM_RETRY           = 3;
    private static final int TIMEOUT_CONNECT         = 30 * 1000;
    private static final int TIMEOUT_READ            = 30 * 1000;

    /**
     * Method, target URL and body of the pending request; mURLPath is overwritten with each
     * followed redirect target, so after connect() it holds the last URL tried.
     */
    private String mMetod;
    private String mURLPath;
    private byte[] mPostData;
    /**
     * Connection from the latest attempt, kept open after connect() so the response getters can
     * read it; clrConnect() disconnects it.
     */
    private HttpURLConnection mConnect;

    private int mMaxNumRetry         = MAX_NUM_RETRY;
    private int mMaxNumRedirect      = MAX_NUM_REDIRECT;
    private int mTimeoutConnect      = TIMEOUT_CONNECT;
    private int mTimeoutRead         = TIMEOUT_READ;

    //自定义的代理IP
    private Proxy mProxy;

    //公共请求头
    private Map<String, String> mComHeaders;

    //每次请求头的数据
    private Map<String, String> mReqHeaders;
    /**
     * Optional hook applied to the URL before every attempt, including redirect targets.
     */
    private IProcessListener mProcListener;

    /**
     * Lets the caller rewrite each URL just before it is opened; the returned string must parse as
     * a URL or the attempt ends with ERR_PROTOCOL.
     */
    public static interface IProcessListener 
    {
        public String dealURL(String url);
    }

    /**
     * Starts with Connection: Close as a common header; mReqHeaders is a Hashtable, so neither its
     * names nor its values may be null.
     */
    public HttpBox()
    {
        this.mComHeaders = new HashMap<String, String>();
        this.mReqHeaders = new Hashtable<String, String>();
        mComHeaders.put(HEAD_CONN_DIRECTIVE, HEAD_CONN_CLOSE);
    }

    /**
     * Called first by every req* method so headers, body and the open connection of a previous
     * request never carry into the next one; the URL, method, common headers, proxy and limits are
     * kept.
     */
    private void clrReqData()
    {
        this.mReqHeaders.clear();
        this.mPostData = null;
        this.clrConnect();
    }

    public void setProcListener(IProcessListener lis)
    {
        this.mProcListener = lis;
    }

    /**
     * 设置为Get请求
     *
     * @param url
     */
    public void reqGet(String url)
    {
        this.clrReqData();
        this.mURLPath = url;
        this.mMetod = "GET";
    }

    /**
     * 设置为POST请求
     *
     * @param url
     * @param str
     */
    public void reqPostStr(String url, String str)
    {
        try
        {
            this.clrReqData();
            this.mURLPath = url;
            this.mMetod = "POST";
            // A null str throws NullPointerException here, which this method does not catch.
            this.mPostData = str.getBytes("UTF-8");

            // 用文本的方式来提交和接受数据
            this.mReqHeaders.put(HEAD_CONTENT_TYPE, "text/plain;charset=UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this branch should not run; if it did,
            // the request would stay a POST with no body and no Content-Type.
            Logger.printStackTrace(e);
        }
    }

    /**
     * 设置为POST请求
     *
     * @param url
     * @param data
     */
    public void reqPostByte(String url, byte[] data)
    {
        this.clrReqData();
        this.mURLPath = url;
        this.mMetod = "POST";
        // The array is stored as is, so changes the caller makes to it before connect() are what
        // gets sent; null sends no body.
        this.mPostData = data;

        // 用二进制方式来提交数据
        this.mReqHeaders.put(HEAD_CONTENT_TYPE, "application/octet-stream");
    }

    // postData表单数据生成
    private byte[] buildPostDataForm(Map<String, String> datas)
    {
        // Each key and value goes through UrlUtils.encode and the pairs are joined by &, in the
        // map's iteration order.
        List<String> dataStrs = new ArrayList<String>(datas.size());
        for (Map.Entry<String, String> entry : datas.entrySet())
        {
            String key = UrlUtils.encode(entry.getKey(), "");
            String value = UrlUtils.encode(entry.getValue(), "");

            dataStrs.add(String.format("%s=%s", key, value));
        }
        return StringUtils.toBytes(StringUtils.joinList(dataStrs, "&"),
                "utf-8");
    }

    /**
     * 设置为Form表单POST请求，其中key和value都做urlEncode处理
     *
     * @param url
     * @param map
     */
    public void reqPostForm(String url, Map<String, String> map)
    {
        this.clrReqData();
        this.mURLPath = url;
        this.mMetod = "POST";
        // The body is built now, so later changes to map are not sent.
        this.mPostData = buildPostDataForm(map);

        // 用表单方式来提交数据
        this.mReqHeaders.put(HEAD_CONTENT_TYPE,
                "application/x-www-form-urlencoded");
    }

    /**
     * 添加每次请求都需要的头参数
     *
     * @param name
     * @param value
     */
    public void setReqCommonHeader(String name, String value)
    {
        // Common headers survive across requests, unlike setReqHeader values, which every req*
        // call clears.
        this.mComHeaders.put(name, value);
    }

    /**
     * 添加请求头
     *
     * @param name
     * @param value
     */
    public void setReqHeader(String name, String value)
    {
        // Must be called after reqGet or a reqPost* call, since those clear mReqHeaders and drop
        // any header set earlier.
        this.mReqHeaders.put(name, value);
    }

    /**
     * 开户长连接, 设置头部如下: Connection: Keep-Alive
     */
    public void enableKeepLive()
    {
        // Overwrites the default Connection: Close entry; connect() still disconnects the previous
        // connection before each attempt.
        this.mComHeaders.put(HEAD_CONN_DIRECTIVE, HEAD_CONN_KEEP_ALIVE);
    }

    /**
     * Milliseconds; applied to each new connection in setAttributes, so it takes effect on the
     * next connect().
     */
    public void setTimeoutConnect(int t)
    {
        this.mTimeoutConnect = t;
    }

    /**
     * 读超时
     * @param t  单位:ms
     */
    public void setTimeoutRead(int t)
    {
        this.mTimeoutRead = t;
    }

    /**
     * connect() stops once this many redirect responses are counted, so 0 and 1 both follow none.
     */
    public void setMaxNumRedirect(int val)
    {
        this.mMaxNumRedirect = val;
    }

    /**
     * connect() stops once this many ERR_IO results are counted, so this is the total number of
     * attempts for repeated I/O failures.
     */
    public void setMaxNumRetry(int val)
    {
        this.mMaxNumRetry = val;
    }

    /**
     * 设置代理IP
     * @param ip   代理IP
     * @param port 代理port
     */
    public void setProxy(String ip, int port)
    {
        // InetSocketAddress tries to resolve ip here, so a host name is looked up at call time;
        // the proxy then applies to every later request from this instance.
        SocketAddress addr = new InetSocketAddress(ip, port);
        this.mProxy = new Proxy(Proxy.Type.HTTP, addr);
    }

    /**
     * 设置http连接参数
     *
     * @param connect
     */
    private void setAttributes(HttpURLConnection connect)
    {
        // Automatic redirects are off so that connectOnce can count and follow them itself.
        connect.setUseCaches(false);
        connect.setConnectTimeout(this.mTimeoutConnect);
        connect.setReadTimeout(this.mTimeoutRead);
        connect.setDoInput(true);
        connect.setInstanceFollowRedirects(false);
    }

    /**
     * 设置http请求包的头参数
     *
     * @param connect
     */
    private void setHeaders(HttpURLConnection connect)
    {
        // 设置共有的头
        for (Map.Entry<String, String> entry : this.mComHeaders.entrySet())
        {
            // addRequestProperty appends rather than replaces, so a name present in both maps is
            // sent with both values, the common one first.
            connect.addRequestProperty(entry.getKey(), entry.getValue());
        }

        // 设置每次都可能不一样的参数
        for (Map.Entry<String, String> entry : this.mReqHeaders.entrySet())
        {
            connect.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    // 根据io失败原因生成err码
    private int buildErrCode(IOException e)
    {
        // Only UnknownHostException and ConnectException get their own codes; every other I/O
        // failure, timeouts included, becomes ERR_IO, the only code connect() retries.
        if (e instanceof UnknownHostException)
        {
            return ERR_UNKNOWN_HOST;
        }
        else if (e instanceof ConnectException)
        {
            return ERR_CONNECT;
        }
        else
        {
            return ERR_IO;
        }
    }

    /**
     * Does nothing when no connection is open.
     */
    private void clrConnect() {
        if (this.mConnect != null) {
            this.mConnect.disconnect();
            this.mConnect = null;
        }
    }

    /**
     * 根据协议类型生成连接
     * @param url
     * @return 不支持的协议返回null
     * @throws IOException
     */
    private HttpURLConnection buildConnection(URL url) throws IOException
    {
        // The protocol check ignores case; anything other than http or https yields null, which
        // connectOnce reports as ERR_PROTOCOL.
        String protocol = url.getProtocol().toLowerCase();

        if (protocol.equals("https"))
        {
            HttpsURLConnection connection;
            // Both protocol branches route through mProxy when setProxy has set one.
            if (this.mProxy != null) {
                connection = (HttpsURLConnection) (url.openConnection(this.mProxy));
            } else {
                connection = (HttpsURLConnection) (url.openConnection());
            }

            return connection;
        }
        else if (protocol.equals("http"))
        {
            if (this.mProxy != null) {
                return (HttpURLConnection)(url.openConnection(this.mProxy));
            }
            return (HttpURLConnection)(url.openConnection());
        }
        else
        {
            Logger.logE(COMP, MOD, "build connect fail, protocol {} not support", protocol);
            return null;
        }
    }

    private String preDealURL(String url) {
        if (this.mProcListener == null) {
            return url;
        }
        return this.mProcListener.dealURL(url);
    }

    /**
     * 单次http请求
     *
     * @return 完成请求返回http状态码 200 等;出错返回负数错误码
     */
    private int connectOnce() {
        // Starts at ERR_UNKNOWN (-1), which is what a redirect response with no Location header
        // returns.
        int err = -1;
        OutputStream stream = null;
        try {
            // A malformed URL, from the caller or from the listener, ends in the
            // MalformedURLException catch as ERR_PROTOCOL.
            URL url = new URL(this.preDealURL(this.mURLPath));

            // Stored in the field before use so clrConnect and the response getters reach it even
            // when this attempt fails.
            this.mConnect = buildConnection(url);
            if (this.mConnect == null) {
                return ERR_PROTOCOL;
            }
            this.mConnect.setRequestMethod(this.mMetod);

            this.setAttributes(this.mConnect);
            this.setHeaders(this.mConnect);

            //保证后续调用getOutputStream()直接写入,否则认为post无内容
            if (this.mPostData != null) {
                // setDoOutput must come before getOutputStream; an empty array still opens and
                // writes the output stream.
                this.mConnect.setDoOutput(true);
                stream = this.mConnect.getOutputStream();
                stream.write(this.mPostData);
            }

            // getResponseCode sends the request if needed and waits for the status line; every
            // non-redirect code, 4xx and 5xx included, is returned as is.
            int code = this.mConnect.getResponseCode();
            if (!this.needRedirect(code)) {
                return code;
            }

            String redirectURL = this.mConnect.getHeaderField("Location");
            if (redirectURL == null) {
                Logger.logE(COMP, MOD, "connect fail, redirect not find location");
                return err;
            }

            this.mURLPath = new URL(url, redirectURL).toString();
            return ERR_REDIRECT;

        } catch (MalformedURLException e1) {
            Logger.printStackTrace(e1);
            return ERR_PROTOCOL;
        } catch (IOException e2) {
            Logger.printStackTrace(e2);
            Logger.logE(COMP, MOD, "connect fail, have io exception {}", e2);
            err = this.buildErrCode(e2);
        } finally {
            //发生异常也必须关闭输出流, 否则流申请就一直在占用资源(那部分缓存区)
            IOUtils.closeQuietly(stream);
        }
        return err;
    }

    /**
     * 判断是否为重定向code
     *
     * @param code
     * @return
     */
    private boolean needRedirect(int code)
    {
        // Only 301, 302, 303 and 307 count; other 3xx codes such as 304 reach the caller as
        // statuses.
        if (code == CODE_TEMPORARY_REDIRECT)
        {
            return true;
        }
        else if (code == CODE_MOVED_PERMANENTLY)
        {
            return true;
        }
        else if (code == CODE_FOUND_OTHER)
        {
            return true;
        }
        else if (code == CODE_SEE_OTHER)
        {
            return true;
        }

        return false;
    }

    /**
     * 连接服务器，返回状态码
     *
     * @return http 状态码
     */
    public int connect()
    {
        // Redirect and retry counts are separate, so a mix of both can run more attempts than
        // either limit. With a limit of 3, the third redirect response ends the loop with
        // ERR_REDIRECT, so two redirects are followed; three ERR_IO results end it with ERR_IO.
        int numRedirect = 0;
        int numRetry = 0;

        int err = -1;
        while(true)
        {
            // Drops the previous attempt's connection before each new one.
            this.clrConnect();
            err = this.connectOnce();

            if (err == ERR_REDIRECT) //重定向处理
            {
                numRedirect++;
                if (numRedirect >= this.mMaxNumRedirect)
                {
                    break;
                }
                Logger.logV(COMP, MOD, "connect redirect, times = {}, url = {}",
                            numRedirect, this.mURLPath);
            }
            else if (err == ERR_IO) //io异常处理
            {
                numRetry++;
                if (numRetry >= this.mMaxNumRetry)
                {
                    break;
                }
                Logger.logV(COMP, MOD, "connect ioexception, do connect again");
            }
            else //请求ok或者未知
            {
                // Any status code and the remaining negative codes end the loop at once, so
                // ERR_CONNECT, ERR_UNKNOWN_HOST and ERR_PROTOCOL are never retried.
                break;
            }
        }

        return err;
    }

    /**
     * False before any connect() and after close(); looks only at the last attempt's response.
     */
    public boolean hasRespHeader(String name)
    {
        if (this.mConnect == null)
        {
            return false;
        }

        if (this.mConnect.getHeaderField(name) == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * 读取服务器返回的头参数
     *
     * @param name
     * @return
     */
    public String getRespHeader(String name)
    {
        // Reads the last attempt's response, which after a capped redirect chain is the redirect
        // response itself.
        if (this.mConnect == null)
        {
            return null;
        }

        return this.mConnect.getHeaderField(name);
    }

    /**
     * 读取服务器返回的实参数据 做一次wrap
     *
     * @return
     */
    public InputStream getRespStream()
    {
        // Null when there is no connection or getInputStream fails, which HttpURLConnection does
        // for error statuses such as 404; read errors on the returned stream surface as
        // HttpBoxIOException.
        try {
            if (this.mConnect == null) {
                return null;
            }
            return new HttpBoxWrapInputStream(this.mConnect.getInputStream());
        } catch (IOException e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    /**
     * 服务器返回的数据大小
     * @return
     */
    public int getRespContentLength()
    {
        // getContentLength gives -1 when the header is missing or not a number; 0 may mean no
        // connection as well as an empty body.
        if (this.mConnect == null)
        {
            return 0;
        }

        return this.mConnect.getContentLength();
    }

    /**
     * 关闭Http连接, 断开连接
     */
    public void close()
    {
        // Call after reading the response; the next req* call or connect() also disconnects it.
        this.clrConnect();
    }
}
