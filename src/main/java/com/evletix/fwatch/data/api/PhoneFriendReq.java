package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.PhoneFriend;

public class PhoneFriendReq extends WatchBaseReq {
    private PhoneFriend phone_friend;

    public PhoneFriendReq(String mobile, Integer userid, String token, Integer watch_userid, PhoneFriend phone_friend) {
        super(mobile, userid, token, watch_userid);
        this.phone_friend = phone_friend;
    }
}
