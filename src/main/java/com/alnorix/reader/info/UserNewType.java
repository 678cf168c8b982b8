/*
 * User types, each carrying a fixed int servFlag set by the private constructor.
 */
package com.alnorix.reader.info;

/**
 * 用户类型
 */
public enum UserNewType {
    NONE(0), PHONE(15), APPID(12), CHANNEL(8);

    public final int servFlag;

    private UserNewType(int servFlag) {
        this.servFlag = servFlag;
    }
}
