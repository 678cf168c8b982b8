/*
 * Names the query parameters the zsyun requests send, plus the values used for recommendation
 * gender and channel type. BasicNetGetter adds app_id, timestamp and sign to every request, and
 * each getter adds its own book, chapter or page parameters.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

public class ReqConfigInfo
{
    public static final String PARAM_ID        = "id";
    public static final String PARAM_BOOKID    = "bid";
    public static final String PARAM_CHAPTERID = "cid";
    public static final String PARAM_TS        = "timestamp";
    public static final String PARAM_SIGN      = "sign";
    public static final String PARAM_APPID     = "app_id";
    /**
     * BasicNetGetter appends this name, paired with the app token, only to the string that gets
     * signed.
     */
    public static final String PARAM_KEY       = "key";
    
    public static final String PARAM_CATEGORYID = "category_id";
    public static final String PARAM_KEYWORD    = "keywords";
    public static final String PARAM_TYPE       = "type";
    public static final String PARAM_STATUS    = "status";
    public static final String PARAM_PAGESIZE  = "page_size";
    public static final String PARAM_PAGE      = "page";
    

    public static final String RECOMMEND_TYPE_BOY  = "male";
    public static final String RECOMMEND_TYPE_GIRL = "female";
    
    public static final int CHANNEL_TYPE_BOY  = 1;
    public static final int CHANNEL_TYPE_GIRL = 2;
}
