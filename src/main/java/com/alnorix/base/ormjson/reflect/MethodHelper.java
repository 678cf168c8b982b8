package com.alnorix.base.ormjson.reflect;

import com.alnorix.base.ormjson.annotation.JSONNew;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class MethodHelper {
    // 带 @JSONNew 的无参 static 方法，且返回本类，才是创建方法
    public static boolean isObjBuilder(Method m) {
        return m.isAnnotationPresent(JSONNew.class)
                && Modifier.isStatic(m.getModifiers())
                && m.getParameterTypes().length == 0
                && m.getReturnType() == m.getDeclaringClass();
    }
}
