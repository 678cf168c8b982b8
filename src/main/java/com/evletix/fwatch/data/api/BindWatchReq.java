package com.evletix.fwatch.data.api;

/**
 * Filled as WatchRelationActivity calls DevManageProxy.bindWatch: own mobile and user id, the scanned watch,
 * its verify code, the pinyin of the own nickname, the verify text typed for the guardians and the relation name.
 */
public class BindWatchReq extends WatchBaseReq {
    private String watch_mobile;
    private Integer verify_code;
    private String pinyin;
    private String verify_mobile;
    private String beizhu;

    public BindWatchReq(String mobile, Integer userid, String token, Integer watch_userid, String watch_mobile, Integer verify_code, String pinyin, String verify_mobile, String beizhu) {
        super(mobile, userid, token, watch_userid);
        this.watch_mobile = watch_mobile;
        this.verify_code = verify_code;
        this.pinyin = pinyin;
        this.verify_mobile = verify_mobile;
        this.beizhu = beizhu;
    }
}
