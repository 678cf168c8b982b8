package com.evletix.fwatch.data.api;

/**
 * As VerificationActivity calls DevManageProxy.dealConfrim: the user asking to bind, the message id and the answer.
 */
public class DealConfirmReq extends BaseReq {
    private Integer bind_userid;
    private Integer msg_id;
    private boolean confirm;

    public DealConfirmReq(String mobile, Integer userid, String token, Integer bind_userid, Integer msg_id, boolean confirm) {
        super(mobile, userid, token);
        this.bind_userid = bind_userid;
        this.msg_id = msg_id;
        this.confirm = confirm;
    }
}
