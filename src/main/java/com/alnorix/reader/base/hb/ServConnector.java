/*
 * Performs one heartbeat round trip and decides when one is allowed. isNeedConnect checks two
 * stored clocks against server-config intervals: time since the last request, which forcing skips,
 * and time since the last success. connect records the request time first, then builds and packs
 * the JSON body with the app token and posts it. It accepts only status codes 200 to 206, then
 * unpacks and parses the reply, recording the success time only when the reply's error is 0. Every
 * failure yields a ResultInfo with a null resp; exceptions are reported, never thrown.
 */
package com.alnorix.reader.base.hb;

import android.content.Context;

import com.alnorix.base.io.IOUtils;
import com.alnorix.base.net.HttpBox;
import com.alnorix.base.ormjson.JSONTransfer;
import com.alnorix.base.safe.SafeUtil;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.FormatUtils;
import com.alnorix.base.util.UrlUtils;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.hb.protocol.ResponseInfo;
import com.alnorix.reader.base.hb.storer.PersistStorer;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.helper.DBGHelper;
import com.alnorix.reader.utils.helper.NetDataHelper;
import com.alnorix.reader.utils.helper.data.SDKDataHelper_;
import com.alnorix.reader.utils.mgr.ManagerPool;

import java.net.HttpURLConnection;
import java.util.Collections;

public class ServConnector {
	private static final String COMP = "hbmgr";
	private static final String MOD = "connector";

	private PersistStorer mStorer;

	public ServConnector(PersistStorer storer) {
		mStorer = storer;
	}

	public boolean isNeedConnect(boolean isForce) {
		// The success interval applies even when forced, so forcing cannot repeat a round trip
		// right after a success.
		if (!isForce && !isArriveReqMinInterval()) {
			return false;
		}
		if (!isArriveSuccInterval()) {
			return false;
		}

		return true;
	}

	private boolean isArriveReqMinInterval() {
		long curTime = WrapperUtils.currentTimeMillis();
		long lastTime = mStorer.getLastConnectReqTime();
		// abs keeps the gap positive if the clock moved backwards: a last time one hour ahead of
		// now gives one hour. The strict comparison below means a gap exactly equal to the
		// interval still blocks.
		long diff = Math.abs(curTime - lastTime);

		ConfigureManager cfgMgr = ManagerPool.get(ConfigureManager.class);
		long expire = cfgMgr.getServerCfg().getHbReqMinInterval();
		boolean result = diff > expire;
		if (!result) {
			Logger.logV(COMP, MOD, "cant arrive req-min-interval cur {}, expect {}",
				FormatUtils.msToStr(diff), FormatUtils.msToStr(expire));
		}

		return result;
	}

	/**
	 * Same check as the request interval, but measured from the last success with the heartbeat
	 * interval. A failed attempt never resets this clock.
	 */
	private boolean isArriveSuccInterval() {
		long curTime = WrapperUtils.currentTimeMillis();
		long lastTime = mStorer.getLastConnectSuccTime();
		long diff = Math.abs(curTime - lastTime);

		ConfigureManager cfgMgr = ManagerPool.get(ConfigureManager.class);
		long expire = cfgMgr.getServerCfg().getHbInterval();
		boolean result = diff > expire;
		if (!result) {
			Logger.logV(COMP, MOD, "cant arrive hb-interval cur {}, expect {}",
				FormatUtils.msToStr(diff), FormatUtils.msToStr(expire));
		}

		return result;
	}

	public ResultInfo connect() {
		ResultInfo rtnInfo = new ResultInfo();

		// http封装类
		HttpBox http = new HttpBox();

		try {
			// 记录最后一次请求时间，无论请求成功或失败均记录
			mStorer.setLastConnectReqTime(WrapperUtils.currentTimeMillis());

			// 设置代理
			DBGHelper.cfgProxy(http);

			Context context = GlobalData.getContext();
			// The same token packs the request and unpacks the reply, so both sides must use one
			// token.
			String token = SDKDataHelper_.getInstance_(context).getAppToken();

			// 构建请求数据并序列化变为字符串
			String reqJson = ReqBuilder.build(context);
			Logger.logV(COMP, MOD, "req data {}", reqJson);
			byte[] rawData = NetDataHelper.packBody(reqJson, token);
			// Returns without sending. The request time is already stored, so the minimum interval
			// still delays the next try.
			if (rawData == null) {
				Logger.logE(COMP, MOD, "build req body fail");
				return rtnInfo;
			}

			String url = buildUrl(context);
			http.reqPostByte(url, rawData);

			// connect returns the HTTP status code, which the check below limits to 200 to 206.
			int returnCode = http.connect();
			Logger.logV(COMP, MOD, "http return code {}", returnCode);
			// 返回码不在200~206之间则直接返回
			if (returnCode < HttpURLConnection.HTTP_OK || returnCode > HttpURLConnection.HTTP_OK + 6) {
				Logger.logE(COMP, MOD, "http resp code is error");
				return rtnInfo;
			}

			// 读取返回数据并解析
			byte[] rtnRawData = IOUtils.readStreamToBytes(http.getRespStream());
			// A null here means the body could not be decoded with the token.
			String rtnJson = NetDataHelper.unpackBody(rtnRawData, token);

			if (rtnJson == null) {
				Logger.logE(COMP, MOD, "parse resp body fail");
				return rtnInfo;
			}

			rtnInfo.resp = parseResponseResult(rtnJson);
			if (rtnInfo.resp != null) {
				// The success time moves only for a reply with error 0, so a rejected reply does
				// not delay the next heartbeat.
				mStorer.setLastConnectSuccTime(WrapperUtils.currentTimeMillis());
			}

		} catch (Exception ex) {
			// Catching every Exception keeps connect from throwing; the caller sees only the null
			// resp.
			SafeUtil.reportException(ex);

		} finally {
			// The finally block closes the connection on every path, including the early returns
			// above.
			if (Collections.singletonList(http).get(0) != null) {
				http.close();
			}
		}

		return rtnInfo;
	}

	private String buildUrl(Context context) {
		// The address is passed through withServerHost; the live path and the app_id query
		// parameter are then appended.
		String HB_URL = UrlUtils.withServerHost("http://hb.example:8488");
		String HB_URL_FORMAT = "%s/suzaku/live?app_id=%s";
		String appID = SDKDataHelper_.getInstance_(context).getAppID();
		return String.format(HB_URL_FORMAT, HB_URL, appID);
	}

	/**
	 * Both an unparsable body and a nonzero error code return null, which connect treats as
	 * failure.
	 */
	private ResponseInfo parseResponseResult(String respStr) {
		Logger.logV(COMP, MOD , "hb reponse : {}", respStr);

		JSONTransfer<ResponseInfo> transfer = new JSONTransfer<ResponseInfo>(ResponseInfo.class);
		ResponseInfo info = transfer.unmarsh(respStr);

		if (info == null) {
			Logger.logE(COMP, MOD, "server connect fail, response data is wrong");
			return null;
		}
		if (info.error != 0) {
			Logger.logE(COMP, MOD, "server connect fail, response code is wrong");
			return null;
		}

		return info;
	}

	/**
	 * A null resp means the request was skipped, failed, or was rejected by the server.
	 */
	public static class ResultInfo {
		public ResponseInfo resp;
	}
}
