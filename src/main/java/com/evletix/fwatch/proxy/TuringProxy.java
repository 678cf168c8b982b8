/*
 * Binds and unbinds a watch at a remote HTTPS service, identified by the account's mobile number
 * and the watch IMEI. Both methods look up the watch by its index in WatchManager and build an
 * application/x-www-form-urlencoded body by hand. They post that body as plain form text, without
 * the AES step used by the other proxies, and the reply goes to a BaseNoAesCallBack.
 */
package com.evletix.fwatch.proxy;

import android.net.Uri;

import com.lzy.okgo.OkGo;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.TuringBindRsp;
import com.evletix.fwatch.data.okgo.BaseNoAesCallBack;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TuringProxy {
    // 手表绑定图灵
    public static void bind(int index, BaseNoAesCallBack<TuringBindRsp> callback) {
        WatchInfoRsp watchInfo = WatchManager.instance().getWatchByIndex(index);
        String nick = watchInfo.getShowName();
        watchInfo.getHeadUrl();
        String deviceId = watchInfo.getImei();
        String mobile = UserManager.instance().getMobile();
        // Only the nickname and the image URL pass through Uri.encode, which percent-encodes
        // reserved characters such as & and =. A name like "A&B" therefore becomes "A%26B" and
        // cannot split into an extra form field.
        String params = "apiKey=YOUR_TURING_API_KEY" + "&" +
                "uid=" + mobile + "&" +
                "deviceId=" + deviceId + "&" +
                "name=" + Uri.encode(nick) + "&" +
                "imageUrl=" + Uri.encode("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2344818828," +
                "1650228860&fm=11&gp=0.jpg");

        OkGo.<TuringBindRsp>post("https://iot-ai.tuling123.com/app-author/bind")
                .upRequestBody(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params))
                .execute(callback);
    }

    // 解绑
    public static void unbind(int index, BaseNoAesCallBack<TuringBindRsp> callback) {
        WatchInfoRsp watchInfo = WatchManager.instance().getWatchByIndex(index);
        String deviceId = watchInfo.getImei();
        String mobile = UserManager.instance().getMobile();
        String params = "apiKey=YOUR_TURING_API_KEY" + "&" +
                "uid=" + mobile + "&" +
                "deviceId=" + deviceId;
        OkGo.<TuringBindRsp>post("https://iot-ai.tuling123.com/app-author/unbind")
                .upRequestBody(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params))
                .execute(callback);

    }
}
