/*
 * Wraps either a Class or an object instance for reflective field access, method calls and
 * instance creation, with lookups walking up the superclass chain. The static on factories choose
 * class or instance mode. mIsCls then decides whether calls pass null as the receiver, for static
 * use, or the wrapped object. Method and constructor lookup first tries an exact parameter-type
 * match, then a loose match that compares boxed types and lets null arguments fit any parameter.
 * Results come back in a new Reflect so calls chain, and failures are logged and surface as
 * ReflectException.
 */
package com.alnorix.base.reflect;

import com.alnorix.base.trace.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * java 反射封装
 */
public class Reflect {
    private static final String COMP = "base";
    private static final String MOD = "reflect";

    // 内部基础类型
    private static final Map<String, Class<?>> BASE_TYPE_CLS = new HashMap<String, Class<?>>();
    // 内部基础类型 jvm 签名
    private static final Map<String, String> BASE_TYPE_JVM = new HashMap<String, String>();
    //error
    private static final String ERR_INFO_CLS_IS_EMPTY = "class is empty";
    private static final String ERR_INFO_CANT_FIND = "can't find";

    static {
        // 基础类型映射到 class
        BASE_TYPE_CLS.put("byte", byte.class);
        // Primitive names map to their class objects because Class.forName cannot resolve names
        // such as "int". toClass checks this map before calling forName.
        BASE_TYPE_CLS.put("int", int.class);
        BASE_TYPE_CLS.put("char", char.class);
        BASE_TYPE_CLS.put("boolean", boolean.class);
        BASE_TYPE_CLS.put("short", short.class);
        BASE_TYPE_CLS.put("long", long.class);
        BASE_TYPE_CLS.put("float", float.class);
        BASE_TYPE_CLS.put("double", double.class);

        // 基础类型映射到 jvm 签名
        BASE_TYPE_JVM.put("byte", "B");
        // These descriptor letters are used when a name like "int[]" is rewritten into the array
        // class name "[I". Note that long is J and boolean is Z, not their initials.
        BASE_TYPE_JVM.put("int", "I");
        BASE_TYPE_JVM.put("char", "C");
        BASE_TYPE_JVM.put("boolean", "Z");
        BASE_TYPE_JVM.put("short", "S");
        BASE_TYPE_JVM.put("long", "J");
        BASE_TYPE_JVM.put("float", "F");
        BASE_TYPE_JVM.put("double", "D");
    }

    // 特殊的，用作 null
    private static class NULL {
    };

    // 字段
    private final Object mObj;
    // 是否为类，否则就是对象实例
    private final boolean mIsCls;

    /**
     * 根据类字符名字，获取 class
     */
    private static Class<?> forName(String name) {
        // A null loader makes the two-argument overload use plain Class.forName(name).
        return forName(name, null);
    }

    /**
     * 根据类字符名字，获取 class
     */
    private static Class<?> forName(String name, ClassLoader loader) {
        // ClassNotFoundException is logged and rethrown wrapped, so callers only ever see
        // ReflectException.
        try {
            return loader == null ? Class.forName(name) : Class.forName(name, true, loader);
        } catch (ClassNotFoundException e) {
            Logger.logE(COMP, MOD, "get class fail, not find {}", name);
            throw new ReflectException(e);
        }
    }

    /**
     * 根据类字符名字实例化反射类
     */
    public static Reflect on(String name) {
        return on(forName(name));
    }

    /**
     * 根据类字符名字实例化反射类
     */
    public static Reflect on(String name, ClassLoader loader) {
        return on(forName(name, loader));
    }

    /**
     * 根据类实例化反射类
     */
    public static Reflect on(Class<?> cls) {
        return new Reflect(cls);
    }

    /**
     * 根据对象实例化反射类
     */
    public static Reflect on(Object cls) {
        // This overload is chosen only when the argument's static type is not Class. A Class held
        // in an Object variable lands here and is treated as an instance, so lookups then target
        // java.lang.Class itself.
        return new Reflect(cls);
    }

    // 构造
    private Reflect(Class<?> mObj) {
        this.mObj = mObj;
        mIsCls = true;
    }

    /**
     * Instance mode: getCls uses the runtime class of mObj, and calls use mObj as the receiver.
     */
    private Reflect(Object mObj) {
        this.mObj = mObj;
        mIsCls = false;
    }

    // 逆向获取类
    @SuppressWarnings("unchecked")
    private <T> T unwrap(Object obj) {
        // This lets set accept a Reflect as its value: the wrapped object is stored rather than
        // the wrapper.
        if (obj instanceof Reflect) {
            return (T) ((Reflect) obj).get();
        }

        return (T) obj;
    }

    //获取 ClassLoad
    private ClassLoader getClsLoader() {
        // The bootstrap loader is reported as null. In that case forName(name, null) falls back to
        // Class.forName(name).
        Class<?> cls = mIsCls ? (Class<?>) mObj : mObj.getClass();
        return cls.getClassLoader();
    }

    /**
     * 获取对象类
     */
    private Class<?> getCls() {
        return mIsCls ? (Class<?>) mObj : mObj.getClass();
    }

    /**
     * 查找字段，内部不递归
     */
    private Field findField(Class<?> cls, String name) {
        // Only this class's own fields are searched, of any visibility. A missing field returns
        // null so the caller can try the superclass. Other failures are logged and wrapped.
        try {
            return cls.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (Exception e) {
            Logger.logE(COMP, MOD, "findField fail e={}", e.toString());
            Logger.logE(COMP, MOD, "findField fail class={}, name={}", cls.getName(), name);
            throw new ReflectException(e);
        }
    }

    /**
     * 查找字段
     */
    private Field findField(String fieldName) {
        // The search runs from the runtime class up to Object, and the first declaration wins, so
        // a subclass field hides a superclass field of the same name. It throws rather than return
        // null when nothing is found.
        Class<?> cls = getCls();
        if (cls == null) {
            throw new ReflectException(ERR_INFO_CLS_IS_EMPTY);
        }

        // 循环查找
        while (cls != null) {
            Field ret = findField(cls, fieldName);
            if (ret != null) {
                return ret;
            }

            cls = cls.getSuperclass();
        }
        Logger.logV(COMP, MOD, "not find field name = {}, class = {}", fieldName, getCls().getName());

        throw new ReflectException(ERR_INFO_CANT_FIND);
    }

    /**
     * 封装基础类型到 class 对象
     */
    public static Class<?> wrapper(Class<?> cls) {
        // Null gives null, and non-primitive classes come back unchanged. Each primitive,
        // including void, maps to its box so that isAssignableFrom can compare it with the runtime
        // class of an argument.
        if (cls == null) {
            return null;
        }
        // 非基础类型，直接返回
        if (!cls.isPrimitive()) {
            return cls;
        }

        // 基础类型，我们需要转换
        if (boolean.class == cls) {
            return Boolean.class;
        } else if (int.class == cls) {
            return Integer.class;
        } else if (long.class == cls) {
            return Long.class;
        } else if (short.class == cls) {
            return Short.class;
        } else if (byte.class == cls) {
            return Byte.class;
        } else if (double.class == cls) {
            return Double.class;
        } else if (float.class == cls) {
            return Float.class;
        } else if (char.class == cls) {
            return Character.class;
        } else if (void.class == cls) {
            return Void.class;
        }

        return null;
    }

    /**
     * 检查参数类型是成员方法类型是否匹配
     *
     * @param types
     *            成员方法参数
     * @param args
     *            用户调用参数
     * @return 是否匹配
     */
    private boolean match(Class<?>[] types, Class<?>[] args) {
        // 长度不相等，不匹配
        if (types.length != args.length) {
            return false;
        }

        for (int i = 0; i < args.length; i++) {
            // 不是 null 类型，且 方法参数 不是 用户输入 的 父类或者同类; 那么匹配失败
            if (args[i] != NULL.class && !wrapper(types[i]).isAssignableFrom(wrapper(args[i]))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 精确查找方法，没查找到直接返回 null
     *
     * @param cls  哪个类
     * @param name 方法名字
     * @param types 方法参数类型
     */
    private Method exactFindMethod(Class<?> cls, String name, Class<?>[] types) {
        // getDeclaredMethod needs the exact parameter types, with no boxing. call("f", 1) passes
        // Integer.class, which misses f(int), so the loose pass is needed for such calls.
        try {
            return cls.getDeclaredMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            Logger.logE(COMP, MOD, "findMethod fail e={}", e.toString());
            Logger.logE(COMP, MOD, "findMethod fail class={}, name={}", cls.getName(), name);
            throw new ReflectException(e);
        }
    }

    /**
     * 解析查找成员方法
     *
     * @param cls 哪个类
     * @param name 方法名字
     * @param types 方法参数类型
     */
    private Method similarFindMethod(Class<?> cls, String name, Class<?>[] types) {

        // The first matching method in getDeclaredMethods order is returned. That order is not
        // specified, so when two overloads both match, which one wins is not fixed.
        for (Method method : cls.getDeclaredMethods()) {
            // 名字必须相等，且参数类型匹配
            if (method.getName().equals(name) && match(method.getParameterTypes(), types)) {
                return method;
            }
        }
        return null;
    }

    /**
     * 查找类方法，向父类查找
     *
     * @param name 方法名
     * @param types 方法参数类型
     */
    private Method findMethod(String name, Class<?>[] types) {
        // There are two full passes over the hierarchy, exact first and loose second. An exact
        // match in a superclass therefore beats a loose match in the subclass.
        Class<?> cls = getCls();
        if (cls == null) {
            throw new ReflectException(ERR_INFO_CLS_IS_EMPTY);
        }
        // 精确查找
        while (cls != null) {
            Method ret = exactFindMethod(cls, name, types);
            if (ret != null) {
                return ret;
            }

            cls = cls.getSuperclass();
        }

        // 松散查找
        cls = getCls();
        while (cls != null) {
            Method ret = similarFindMethod(cls, name, types);
            if (ret != null) {
                return ret;
            }

            cls = cls.getSuperclass();
        }

        Logger.logV(COMP, MOD, "cant find method name = {}, class = {}", name, getCls().getName());
        throw new ReflectException(ERR_INFO_CANT_FIND);
    }

    /**
     * 精确查找方法
     */
    private Method exactFindMethod(String name, Class<?>[] types) {
        // This is the exact pass only, used when the caller gives precise parameter types and no
        // loose fallback is wanted.
        Class<?> cls = getCls();
        if (cls == null) {
            throw new ReflectException(ERR_INFO_CLS_IS_EMPTY);
        }
        while (cls != null) {
            Method ret = exactFindMethod(cls, name, types);
            if (ret != null) {
                return ret;
            }

            cls = cls.getSuperclass();
        }

        Logger.logV(COMP, MOD, "cant exact find method name = {}, class = {}", name, getCls().getName());
        throw new ReflectException(ERR_INFO_CANT_FIND);
    }

    /**
     * 获取数组在 jvm 表示前缀
     */
    private String buildArrayJVMPrefix(String name) {
        // Example: "int[][]" becomes "[][]" from the first "[]", and removing "]" leaves "[[".
        // There is one "[" per dimension.
        String ret = name.substring(name.indexOf("[]"));
        return ret.replaceAll("]", "");
    }

    /**
     * 获取数组在 jvm 表示类名字
     */
    private String buildArrayJVMName(String name) {
        // Example: "int[]" gives "I", while "java.lang.String[]" gives "Ljava.lang.String;". With
        // the prefix this yields "[Ljava.lang.String;", the form Class.forName accepts.
        String baseName = name.substring(0, name.indexOf("[]"));
        String baseClsName = BASE_TYPE_JVM.get(baseName);
        if (baseClsName != null) {
            return baseClsName;
        }
        // 非基本类型
        return String.format("L%s;", baseName);
    }

    private String transferName(String name) {
        // 不是 [] 类型数组，直接返回
        if (!name.contains("[]")) {
            return name;
        }

        // 否则这里是数组类型
        return buildArrayJVMPrefix(name) + buildArrayJVMName(name);
    }

    /**
     * 转换字符串为 class
     */
    private Class<?>[] toClass(String[] names) {
        // Only plain primitive names hit BASE_TYPE_CLS, because array forms like "[I" have already
        // been rewritten. Everything else is loaded through the wrapped class's loader, and an
        // unknown name throws ReflectException.
        Class<?>[] ret = new Class[names.length];

        for (int i = 0; i < names.length; i++) {
            String name = transferName(names[i]);
            Class<?> baseCls = BASE_TYPE_CLS.get(name);
            if (baseCls != null) {
                ret[i] = baseCls;
            } else {
                ret[i] = forName(name, getClsLoader());
            }
        }

        return ret;
    }

    // 按 "name(type1,type2)" 形式的签名精确查找方法
    private Method exactFindMethod(String methodName) {
        // Example: "getList(int,boolean)" gives the name "getList" and the parameters int.class
        // and boolean.class. The names are not trimmed, so the list must have no spaces after the
        // commas.
        int begin = methodName.indexOf('(');
        int end = methodName.lastIndexOf(')');

        // 没有参数
        if (begin == -1) {
            // Without a parenthesis the whole string is taken as the method name, and only a
            // zero-parameter method is found.
            return exactFindMethod(methodName, new Class[0]);
        }

        String name = methodName.substring(0, begin);
        // 无参数
        if (end - begin == 1) {
            return exactFindMethod(name, new Class[0]);
        }

        // 构造参数
        Class<?>[] params = toClass(methodName.substring(begin + 1, end).split(","));
        return exactFindMethod(name, params);
    }

    /**
     * 精确查找类构造方法
     */
    private Constructor<?> exactFindConstructor(Class<?> cls, Class<?>[] types) {
        // getConstructor only returns public constructors. A non-public constructor is found only
        // by the loose pass, which uses getDeclaredConstructors.
        try {
            return cls.getConstructor(types);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            Logger.logE(COMP, MOD, "findConstructor fail e={}", e.toString());
            Logger.logE(COMP, MOD, "findConstructor fail class={}", cls.getName());
            throw new ReflectException(e);
        }
    }

    /**
     * 查找类构造方法
     *
     * @param types 方法参数类型
     */
    private Constructor<?> similarFindConstructor(Class<?> cls, Class<?>[] types) {
        for (Constructor<?> cs : cls.getDeclaredConstructors()) {
            if (match(cs.getParameterTypes(), types)) {
                return cs;
            }
        }
        return null;
    }

    /**
     * 查找类构造方法
     *
     * @param types 方法参数类型
     */
    private Constructor<?> findConstructor(Class<?>[] types) {
        // Constructors are not inherited, so only the wrapped class itself is searched: exact
        // match first, then loose.
        Class<?> cls = getCls();
        if (cls == null) {
            throw new ReflectException(ERR_INFO_CLS_IS_EMPTY);
        }

        // 精确查找（构造方法不继承，只查本类）
        Constructor<?> ret = exactFindConstructor(cls, types);
        if (ret != null) {
            return ret;
        }

        // 松散查找
        ret = similarFindConstructor(cls, types);
        if (ret != null) {
            return ret;
        }

        Logger.logV(COMP, MOD, "not find constructor, class = {}", getCls().getName());
        throw new ReflectException(ERR_INFO_CANT_FIND);
    }

    /**
     * 分析类型
     */
    private Class<?>[] types(Object... values) {
        // A null varargs array gives zero types. Null elements become NULL.class, which the loose
        // match accepts for any parameter but the exact lookup never matches.
        if (values == null) {
            return new Class[0];
        }

        Class<?>[] ret = new Class[values.length];
        for (int i = 0; i < values.length; i++) {
            Object val = values[i];
            ret[i] = val == null ? NULL.class : val.getClass();
        }

        return ret;
    }

    /**
     * 执行方法
     *
     * @param method 方法
     * @param obj 实例
     * @param values 参数
     */
    private Reflect onCall(Method method, Object obj, Object... values) {
        try {
        	// setAccessible lets private and protected methods run. Exceptions thrown by the
        	// target arrive wrapped in InvocationTargetException, and they are logged and
        	// rewrapped like every other failure.
        	method.setAccessible(true);
            Object ret = method.invoke(obj, values);

            // 无返回则返回方法所在实例
            if (method.getReturnType() == void.class) {
                // Void methods return this so calls can chain. Any other result, including null or
                // a Class, is wrapped in instance mode.
                return this;
            }
            // 否则返回执行结果
            return on(ret);
        } catch (Exception e) {
            Logger.logE(COMP, MOD, "onCall fail e={}", e.toString());
            Logger.logE(COMP, MOD, "onCall fail name={}", method.getName());
            throw new ReflectException(e);
        }
    }

    /**
     * 执行构造方法
     *
     * @param constructor 构造方法
     * @param values 参数
     */
    private Reflect onCreate(Constructor<?> constructor, Object... values) {
        try {
        	// The new object is wrapped in instance mode, so later calls run against it.
        	constructor.setAccessible(true);
            return on(constructor.newInstance(values));
        } catch (Exception e) {
            Logger.logE(COMP, MOD, "onCreate fail e={}", e.toString());
            Logger.logE(COMP, MOD, "onCreate fail name={}", constructor.getDeclaringClass().getName());
            throw new ReflectException(e);
        }
    }

    /**
     * 获取对象实例
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) mObj;
    }

    /**
     * 打印字段
     */
    private void dumpFields(Class<?> c) {
        Field[] fs = c.getDeclaredFields();
        for (int i = 0, len = fs.length; i < len; i++) {
            // Names are logged at verbose level only. This is for debugging and has no other
            // effect.
            Logger.logV(COMP, MOD, "field name {}", fs[i].getName());
        }
    }

    /**
     * 调试打印所有字段
     *
     */
    public void dumpFields() {
        Class<?> cls = getCls();
        Logger.logV(COMP, MOD, "dump field class = {}", cls.getName());

        // Each class from the runtime class up to Object is dumped, subclass first.
        while (cls != null) {
            dumpFields(cls);
            cls = cls.getSuperclass();
        }
    }

    // 获取字段对应的反射类
    public Reflect field(String name) {
        // In class mode mObj is the Class object, which Field.get ignores for static fields, so
        // static values can be read that way. The value is wrapped in instance mode.
        try {
            Field field = findField(name);
            if (field == null) {
                return null;
            }
            field.setAccessible(true);
            Object value = field.get(mObj);

            return on(value);
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Returns true when any class in the hierarchy declares the field. Lookup failures inside
     * findField also surface as ReflectException and give false.
     */
    public boolean exists(String name) {
        try {
            findField(name);
            return true;
        } catch (ReflectException e) {
            return false;
        }
    }

    // 获取字段对应的对象实体
    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        // The cast is unchecked, so a type mismatch only shows up as ClassCastException where the
        // caller assigns the result.
        return (T) field(name).get();
    }

    @SuppressWarnings("unchecked")
    public <T> T getSafe(String name) {
        // A missing field is swallowed and gives null. A field whose value is null also gives
        // null, so the two cases cannot be told apart here.
        Reflect r = null;
        try {
            r = field(name);
        } catch (ReflectException e) {

        }
        if (r == null) {
            return null;
        }
        return (T) r.get();
    }

    /**
     * 设置字段值
     *
     * @param name  字段名
     * @param value 字段值
     */
    public Reflect set(String name, Object value) {
        // A missing field throws ReflectException from findField. The value is unwrapped first,
        // and this is returned for chaining.
        try {
            Field field = findField(name);
            field.setAccessible(true);
            field.set(mObj, unwrap(value));
            return this;
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * 方法是否存在
     *
     * @param name  方法名
     * @param types 参数类型
     */
    public boolean isCall(String name, Class<?>... types) {
        // Both lookup passes are used, so this is true for loose matches as well.
        try {
            findMethod(name, types);
        } catch (ReflectException e) {
            return false;
        }
        return true;
    }

    /**
     * 方法是否存在
     *
     * @param name 方法名
     */
    public boolean isCall(String name) {
        // The empty type array matches only zero-parameter methods, because match requires equal
        // lengths.
        return isCall(name, new Class<?>[0]);
    }

    /**
     * 调用指定方法
     *
     * @param name 方法名
     * @param args 方法参数
     */
    public Reflect call(String name, Object... args) {
        // Parameter types come from the runtime classes of the arguments. In class mode the
        // receiver is null, so only static methods can be invoked.
        Method method = findMethod(name, types(args));
        Object obj = mIsCls ? null : mObj;

        return onCall(method, obj, args);
    }

    /**
     * 调用指定方法，无参数
     */
    public Reflect call(String name) {
        return call(name, new Object[0]);
    }

    /**
     * 调用精确方法
     */
    public Reflect exactCall(String name, Class<?>[] types, Object... values) {
        // The caller-supplied types must match a declared signature exactly. There is no loose
        // fallback.
        Method method = exactFindMethod(name, types);
        Object obj = mIsCls ? null : mObj;

        return onCall(method, obj, values);
    }

    /**
     * 是否存在可精确调用的方法
     */
    public boolean isExactCall(String methodName) {
        // A bad type name in the signature also throws ReflectException from forName and gives
        // false.
        try {
            exactFindMethod(methodName);
        } catch (ReflectException e) {
            return false;
        }
        return true;
    }

    /**
     * 精确调用方法，如果是无参数请带上括号
     *
     * @param methodName "getList(int,boolean,java.lang.Object)",
     * @param values     参数
     */
    public Reflect exactCall(String methodName, Object... values) {
        // The signature string fixes the overload, for example
        // "getList(int,boolean,java.lang.Object)", and values are then passed to invoke as given.
        Method method = exactFindMethod(methodName);
        Object obj = mIsCls ? null : mObj;

        return onCall(method, obj, values);
    }

    /**
     * 创建对象实例
     */
    public Reflect create(Object... values) {
        // The constructor is chosen from the runtime types of the values, with the same
        // exact-then-loose rules as methods.
        Constructor<?> constructor = findConstructor(types(values));
        return onCreate(constructor, values);
    }

    /**
     * 创建对象实例，无参数
     */
    public Reflect create() {
        return create(new Object[0]);
    }

    public <T> Reflect safeCall(String name, T defaultVal, Object... args) {
        try {
            return call(name, args);
        } catch (ReflectException e) {
            Logger.printStackTrace(e);
            // Any ReflectException, whether from lookup or from invocation, is printed and
            // replaced. T erases to Object, so defaultVal is always wrapped in instance mode, even
            // when it is a Class.
            return new Reflect(defaultVal);
        }
    }

    public <T> Reflect safeCall(String name, T defaultVal) {
        // This delegates with an empty argument array, so only a zero-parameter method can match.
        return safeCall(name, defaultVal, new Object[0]);
    }
}
