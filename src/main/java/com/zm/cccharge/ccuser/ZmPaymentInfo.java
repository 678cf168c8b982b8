/*
 * Holds the fields of one charge request as plain strings, each read and written through a getter
 * and setter pair with no checks or conversion. Every field starts as null, so callers must handle
 * null from any getter whose field they did not set first.
 */
package com.zm.cccharge.ccuser;

/**
 * 计费项目实体类
 */
public class ZmPaymentInfo {

    private String uid;
    private String appid;
    /**
     * Kept as a String; nothing here parses or validates it as a number, so the format is up to
     * whoever sets it.
     */
    private String amount;
    private String expand;
    private String notify_ali;
    private String notify_wx;
    private String faster;
    private String payTip;//支付提示语
    private String attachInfo;//支付附加内容
    private String alipay_key;//支付宝的key


    /**
     * The explicit null is the same as the Java default used by the fields above, so every field
     * begins unset in the same way.
     */
    private String  mMZPayConfID =null;//计费ID
    private String  mFeeid =null;//计费点ID
    private String  confirmTip =null;//二次确认提示语
    private String feename = null;
    private String  channel =null;
    private String orderid = null;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public String getNotify_ali() {
        return notify_ali;
    }

    public void setNotify_ali(String notify_ali) {
        this.notify_ali = notify_ali;
    }

    public String getNotify_wx() {
        return notify_wx;
    }

    public void setNotify_wx(String notify_wx) {
        this.notify_wx = notify_wx;
    }

    public String getFaster() {
        return faster;
    }

    public void setFaster(String faster) {
        this.faster = faster;
    }

    public String getPayTip() {
        return payTip;
    }

    public void setPayTip(String payTip) {
        this.payTip = payTip;
    }

    public String getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    /**
     * From here on the accessor names differ from the field names (MZPayConfID for mMZPayConfID,
     * Feeid for mFeeid, FeeName for feename), so search by accessor name when tracing where a
     * value is used.
     */
    public void setMZPayConfID(String mzPayConfID) {
        this.mMZPayConfID = mzPayConfID;
    }
	
	public String getMZPayConfID() {
        return this.mMZPayConfID;
    }
	
    public void setFeeid(String feeid) {
        this.mFeeid = feeid;
    }
	
	public String getFeeid() {
        return this.mFeeid;
    }
	
	public void setConfirmTip(String tip) {
        this.confirmTip = tip;
    }

    public String getConfirmTip() {
        return this.confirmTip;
    }

	public void setFeeName(String feename) {
        this.feename = feename;
    }

    public String getFeeName() {
        return this.feename;
    }

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public String getAlipay_key() {
        return alipay_key;
    }

    public void setAlipay_key(String alipay_key) {
        this.alipay_key = alipay_key;
    }


}
