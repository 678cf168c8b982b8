package com.evletix.fwatch.data.api;

/** Audio albums of one category, paged. */
public class TtkkReq extends WatchBaseReq {
    private String type;
    private int start;
    private int count;

    public TtkkReq(String mobile, Integer userid, String token, Integer watchUserId, String type, int start, int count) {
        super(mobile, userid, token, watchUserId);
        this.type = type;
        this.start = start;
        this.count = count;
    }
}
