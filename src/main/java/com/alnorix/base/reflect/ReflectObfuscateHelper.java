/*
 * Invokes a static or instance method by name through Reflect's exactCall and returns its result,
 * turning a failed lookup or call into null instead of an exception.
 */
package com.alnorix.base.reflect;

/**
 * 反射调用辅助类，用于配合代码混淆
 */
public class ReflectObfuscateHelper {
    /**
     * 反射调用静态方法，用于配合代码混淆
     */
    public static Object callStatic(Object clsName, String methodName, Object[] paramValues) {
        try {
            // clsName must actually be a String; the cast throws ClassCastException otherwise, and
            // that is not caught.
            return Reflect.on(Class.forName((String) clsName)).exactCall(methodName, paramValues).get();
        } catch (ClassNotFoundException | ReflectException e) {
            return null;
        }
    }

    /**
     * 反射调用成员方法，用于配合代码混淆
     */
    public static Object call(Object obj, String methodName, Object[] paramValues) {
        try {
            return Reflect.on(obj).exactCall(methodName, paramValues).get();
        } catch (ReflectException e) {
            return null;
        }
    }
}
