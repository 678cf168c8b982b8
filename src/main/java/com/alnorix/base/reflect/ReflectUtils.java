/*
 * Static helpers over java.lang.reflect: class existence checks, forced-accessible field reads and
 * writes, no-arg construction and invocation, the element type of generic fields, enum lookup and
 * interface search up the superclass chain. Most helpers that catch failures log them through
 * Logger and return null rather than throwing, so callers must treat null as failure.
 */
package com.alnorix.base.reflect;

import com.alnorix.base.trace.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 反射工具
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * 指定的类名是否存在
     */
    public static boolean existsClass(String className) {
        try {
            // Class.forName also initializes the class, so its static initializers run; only a
            // missing class reaches the catch and yields false.
            return Class.forName(className) != null;
        } catch (ClassNotFoundException e) {
            // void
        }
        return false;
    }

    /**
     * 设置字段值
     */
    public static void setFieldValue(Field field, Object object, Object val) {
        try {
            // setAccessible(true) lets private fields be written; for a static field the object
            // argument is ignored.
            field.setAccessible(true);
            field.set(object, val);
        } catch (IllegalArgumentException e) {
            Logger.printStackTrace(e);
        } catch (IllegalAccessException e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * 取字段值
     */
    public static Object getFieldValue(Field field, Object object) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalArgumentException e) {
            Logger.printStackTrace(e);
        } catch (IllegalAccessException e) {
            Logger.printStackTrace(e);
        }
        return null;
    }

    /**
     * 获取无参的构造器
     */
    @SuppressWarnings("unchecked")
    private static <T> Constructor<T> findNoArgConstructor(Class<T> clazz) {
        // getDeclaredConstructors includes private constructors but not inherited ones; the first
        // zero-parameter constructor found is returned.
        Constructor<T>[] csts = (Constructor<T>[]) clazz.getDeclaredConstructors();
        if (csts == null)
            return null;

        for (Constructor<T> c : csts) {
            if (c.getParameterTypes().length == 0)
                return c;
        }
        return null;
    }

    /**
     * 构造一个对象
     */
    public static <T> T newObject(Class<T> clazz) {
        try {
            // With no no-arg constructor this is null and the next line throws
            // NullPointerException, which the catch turns into a logged null result.
            Constructor<T> constructor = findNoArgConstructor(clazz);
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    /**
     * 不带任何参数调用一个方法
     */
    public static Object callMethodNoArg(Object obj, Method method) {
        try {
            method.setAccessible(true);
            // Exceptions thrown by the invoked method arrive wrapped in InvocationTargetException
            // and are only logged, so null means either a null result or a failure.
            return method.invoke(obj);
        } catch (IllegalAccessException e) {
            Logger.printStackTrace(e);
        } catch (InvocationTargetException e) {
            Logger.printStackTrace(e);
        }
        return null;
    }

    /**
     * 取得支持List和普通类成员的类型
     */
    public static Class<?> getRawType(Field fld) {
        // For List<String> the first type argument, String, is returned; for a plain int field,
        // int.class; a bare type variable gives null, and a nested argument such as
        // List<List<String>> is not a Class, so the cast throws.
        Type type = fld.getGenericType();
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Type[] args = pt.getActualTypeArguments();
            return (Class<?>) args[0];
        }
        if (type instanceof Class) {
            return fld.getType();
        }
        return null;
    }

    /**
     * 通过一个枚举项的名称取这个枚举项
     */
    public static Object getEnumByName(Class<?> enumClass, String name) {
        // Matching uses name(), the declared constant name, so any toString override is ignored; a
        // non-enum class makes getEnumConstants return null and the loop throw.
        Object[] array = enumClass.getEnumConstants();
        for (Object v : array) {
            Enum<?> ev = (Enum<?>) v;
            if (ev.name().equals(name)) {
                return v;
            }
        }

        return null;
    }

    /**
     * 通过一个枚举项的toString()取这个枚举项
     */
    public static Object getEnumByToString(Class<?> enumClass, String name) {
        // Unlike getEnumByName, this compares toString(), so it finds a constant by an overridden
        // display string; the first match in declaration order wins.
        Object[] array = enumClass.getEnumConstants();
        for (Object v : array) {
            if (v.toString().equals(name)) {
                return v;
            }
        }
        return null;
    }

    /**
     * 判断 objClass 是否或者父类实现了 interfaceClass 接口
     */
    public static boolean hasInterface(Class<?> objClass, Class<?> interfaceClass) {
        Class<?> cls = objClass;

        // Only interfaces declared directly on objClass or on one of its superclasses are
        // compared, by identity; interfaces extended by those interfaces are not followed, so a
        // class declaring only implements List gives false for Collection unless a superclass
        // declares it.
        while (cls != null) {
            Class<?>[] interfaces = cls.getInterfaces();
            if (interfaces != null && interfaces.length != 0) {
                for (Class<?> c : interfaces) {
                    if (c == interfaceClass) {
                        return true;
                    }
                }
            }

            cls = cls.getSuperclass();
        }

        return false;
    }
}
