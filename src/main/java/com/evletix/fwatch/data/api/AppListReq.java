package com.evletix.fwatch.data.api;

/** A page (start, count) of the watch app store: an item's apps, the recommendations or a search. */
public class AppListReq extends WatchBaseReq {
    private Integer item_id;
    private Integer fun_play;
    private Integer type;
    private String key;
    private int start;
    private int count;

    private AppListReq(String mobile, Integer userid, String token, Integer watchUserId, int start, int count) {
        super(mobile, userid, token, watchUserId);
        this.start = start;
        this.count = count;
    }

    /** The apps of a store item. */
    public static AppListReq item(String mobile, Integer userid, String token, Integer watchUserId, int itemId,
                                  int start, int count, int funPlay) {
        AppListReq req = new AppListReq(mobile, userid, token, watchUserId, start, count);
        req.item_id = itemId;
        req.fun_play = funPlay;
        return req;
    }

    /** The recommended groups of one type. */
    public static AppListReq recommend(String mobile, Integer userid, String token, Integer watchUserId, int type,
                                       int start, int count) {
        AppListReq req = new AppListReq(mobile, userid, token, watchUserId, start, count);
        req.type = type;
        return req;
    }

    /** The apps whose name holds key. */
    public static AppListReq search(String mobile, Integer userid, String token, String key, int start, int count) {
        AppListReq req = new AppListReq(mobile, userid, token, null, start, count);
        req.key = key;
        return req;
    }
}
