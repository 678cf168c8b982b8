/*
 * Assembles the heartbeat request. It sets a timestamp, builds user, device, host app, module and
 * location blocks from the context, and adds the control IDs of all book sources and of the usable
 * ad SDKs. The result is serialised to a JSON string, which ServConnector then packs into the
 * request body.
 */
package com.alnorix.reader.base.hb;

import android.content.Context;

import com.alnorix.base.ormjson.JSONTransfer;
import com.alnorix.base.reflect.ReflectUtils;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.base.ad.sdk.AdSdk;
import com.alnorix.reader.base.hb.protocol.ReqDeviceInfo;
import com.alnorix.reader.base.hb.protocol.ReqHostAppInfo;
import com.alnorix.reader.base.hb.protocol.ReqLocationInfo;
import com.alnorix.reader.base.hb.protocol.ReqModuleInfo;
import com.alnorix.reader.base.hb.protocol.ReqUserInfo;
import com.alnorix.reader.base.hb.protocol.RequestInfo;
import com.alnorix.reader.data.source.BookSource;
import com.alnorix.reader.utils.GlobalData;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.Collection;

public class ReqBuilder {
	public static final String build(Context context) {
		RequestInfo reqInfo = new RequestInfo();
		reqInfo.timestamp = WrapperUtils.currentTimeMillis();
		reqInfo.user = ReqUserInfo.build(context);
		reqInfo.device = ReqDeviceInfo.build(context);
		reqInfo.app = ReqHostAppInfo.build(context);
		reqInfo.module = ReqModuleInfo.build(context);
		reqInfo.location = ReqLocationInfo.build(context);
		// Every BookSource value is listed by its ctrlID, with no filtering.
		reqInfo.sources = buildSupportSources();
		reqInfo.adSDKs = buildSupportSdks();

		JSONTransfer<RequestInfo> trans = new JSONTransfer<RequestInfo>(RequestInfo.class);
		return trans.marsh(reqInfo);
	}

	private static Collection<String> buildSupportSources() {
		return Stream.of(BookSource.values())
			.map(source -> source.ctrlID)
			.collect(Collectors.toList());
	}

	/**
	 * An SDK is listed only if its class exists at runtime and it either needs no init or its
	 * ctrlID is in the configured SDK list. For example, an SDK whose class is present but needs
	 * init and is not configured is left out.
	 */
	private static Collection<String> buildSupportSdks() {
		Collection<String> sdkCfg = GlobalData.getUseSdkCfg();

		return Stream.of(AdSdk.values())
				.filter(sdk -> ReflectUtils.existsClass(sdk.sdkClsName))
				.filter(sdk -> {
					if (!sdk.config.isNeedInit()) return true;
					return sdkCfg.contains(sdk.ctrlID);
				})
				.map(sdk -> sdk.ctrlID)
				.collect(Collectors.toList());
	}
}
