package com.evletix.fwatch.utils;

import com.alnorix.base.util.StringUtils;

public class ZmStringUtil {

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    /** 密码：6到16位字母或数字 */
    public static boolean isVaildPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }
}
