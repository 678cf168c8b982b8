package com.alnorix.base.ormjson.reflect;

import com.alnorix.base.ormjson.annotation.JSONClass;

public class ClassHelper {
    public static boolean haveAnno(Class<?> cls) {
        JSONClass mc = cls.getAnnotation(JSONClass.class);
        if (mc != null) {
            return true;
        }

        return false;
    }

    public static boolean isObfuscate(Class<?> cls){
        JSONClass mc = cls.getAnnotation(JSONClass.class);
        if(mc == null){
            return false;
        }

        return mc.isObfuscate();
    }

    public static String obfuscateKey(Class<?> cls){
        JSONClass mc = cls.getAnnotation(JSONClass.class);
        return mc.obfuscateKey();
    }
}
