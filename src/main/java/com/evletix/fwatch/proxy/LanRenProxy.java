package com.evletix.fwatch.proxy;

import com.alnorix.base.util.UrlUtils;
import com.evletix.fwatch.data.lanren.GetChapterListRsp;
import com.evletix.fwatch.data.lanren.GetChapterUrlRsp;
import com.evletix.fwatch.data.lanren.LanRenCallBack;
import com.lzy.okgo.OkGo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The outside audiobook service (LanRen): plain form posts, plain JSON answers; not encrypted.
 * Its host follows the server.host setting like the app's own.
 */
public class LanRenProxy {

    private static final String URL_LANREN = UrlUtils.withServerHost("http://audio.lanren.example:9095/open");
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    /** 书的章节列表 */
    public static void getLanRenChapterList(long bookId, LanRenCallBack<GetChapterListRsp> callback) {
        OkGo.<GetChapterListRsp>post(URL_LANREN + "/chapter_list")
                .upRequestBody(RequestBody.create(FORM, "bookId=" + bookId))
                .execute(callback);
    }

    /** 章节的播放地址 */
    public static void getLanRenPlayUrl(long bookId, long stageId, LanRenCallBack<GetChapterUrlRsp> callback) {
        OkGo.<GetChapterUrlRsp>post(URL_LANREN + "/play_url")
                .upRequestBody(RequestBody.create(FORM, "bookId=" + bookId + "&stageId=" + stageId))
                .execute(callback);
    }
}
