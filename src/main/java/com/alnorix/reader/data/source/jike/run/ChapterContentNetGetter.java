/*
 * Downloads a chapter's text from a full URL, such as the one ChapterURLNetGetter returns, and
 * returns the body as a UTF-8 string. Unlike BasicNetGetter, it adds no query parameters or token
 * and parses no JSON, so any 200 reply counts as success.
 */
package com.alnorix.reader.data.source.jike.run;

import com.alnorix.base.io.IOUtils;
import com.alnorix.base.net.HttpBox;
import com.alnorix.base.safe.SafeUtil;
import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.data.source.base.BaseGetter;
import com.alnorix.reader.data.source.base.ResultInfo;

public class ChapterContentNetGetter extends BaseGetter {

    private String mUrl;

    public ChapterContentNetGetter(String url) {
        mUrl = url;
    }

    public ResultInfo<String> get() {
        HttpBox hb = new HttpBox();
        ResultInfo result = buildResult();
        try {
            // The URL is used as given, with nothing added.
            hb.reqGet(mUrl);
            int code = hb.connect();
            if (code != 200) {
                result.error = buildErrorCodeOfNet(code);
                return result;
            }
            // The whole body is read into memory as the chapter text.
            String content = IOUtils.readStreamToStr(hb.getRespStream(), "utf-8");
            result.data = content;
        } catch (Exception e) {
            SafeUtil.reportException(e);
            result.error = BookFailListener.ErrorCode.TASK_EXCEPTION;
        } finally {
            hb.close();
        }
        return result;
    }
}
