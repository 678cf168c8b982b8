package com.evletix.fwatch.data.api;

import java.io.Serializable;

public class BaseRsp implements Serializable {
    private Integer result;
    private String errMsg;

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
