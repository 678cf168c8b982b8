package com.alnorix.base.io.setting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：配置文件item定义类
 */
public class SettingFileConfig {
    /**数值类型配置项修饰*/
    @Target({ElementType.FIELD})          //使用域
    @Retention(RetentionPolicy.RUNTIME)   //运行时生效
    public @interface ItemInt {

        public String name();  //名字必须唯一

        // TYPE_NORMAL stores the value as is. TYPE_PER_DAY stores it prefixed with the current
        // date, and reading it on a later day deletes it and yields null.
        public int type() default SettingFileStorer.TYPE_NORMAL;   //类型，可取枚举类型

        // The annotation only declares both defaults. Picking the test or the commercial one is
        // left to whatever code reads the annotation.
        public int     defTest() default 0;      //测试版默认值
        public int     defCommerical() default 0;//商业版默认值
    }

    /**long数值类型配置项修饰*/
    @Target({ElementType.FIELD})          //使用域
    @Retention(RetentionPolicy.RUNTIME)   //运行时生效
    public @interface ItemLong {

        public String name();

        public int type() default SettingFileStorer.TYPE_NORMAL;

        public long     defTest() default 0;      //测试版默认值
        public long     defCommerical() default 0;//商业版默认值
    }

    /**字符串类型配置项修饰*/
    @Target({ElementType.FIELD})          //使用域
    @Retention(RetentionPolicy.RUNTIME)   //运行时生效
    public @interface ItemString {

        public String name();

        public int type() default SettingFileStorer.TYPE_NORMAL;

        // Defaults to an empty string rather than null, so an unset String item still has a
        // non-null default.
        public String     defTest() default "";      //测试版默认值
        public String     defCommerical() default ""; //商业版默认值
    }

    /**float数值类型配置项修饰*/
    @Target({ElementType.FIELD})          //使用域
    @Retention(RetentionPolicy.RUNTIME)   //运行时生效
    public @interface ItemFloat {

        public String name();

        public int type() default SettingFileStorer.TYPE_NORMAL;

        public float     defTest() default 0;      //测试版默认值
        public float     defCommerical() default 0;//商业版默认值
    }

    /**BOOLEAN类型配置项修饰*/
    @Target({ElementType.FIELD})          //使用域
    @Retention(RetentionPolicy.RUNTIME)   //运行时生效
    public @interface ItemBoolean {

        public String name(); //boolean值的名称

        public int type() default SettingFileStorer.TYPE_NORMAL; //boolean值的类型

        public boolean     defTest() default false;      //测试版默认值
        public boolean     defCommerical() default false;//商业版默认值
    }

    /**更新值的时间单位换算类型*/
    public enum UpdateOpType{
        /**
         * mMS holds the milliseconds in one unit: 1 for raw values, 1000 for a second, 60000 for a
         * minute and 3600000 for an hour.
         */
        OP_TYPE_NORMAL(1L),        //不处理
        OP_TYPE_SEC_MS(1000L),     //统一用秒处理
        OP_TYPE_MIN_MS(60000L),    //统一转换为分处理
        OP_TYPE_HOUR_MS(3600000L); //统一转换为小时处理

        public final long mMS;

        UpdateOpType(long ms){
            mMS = ms;
        }
    }

    /** 用作更新判断字段类型修饰 */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface UpdateItem
    {
        public String name();
        // Every value type shares this String default, so the reader must parse it into the
        // field's type, for example "0" for an int or long field.
        public String  defVal();// 从string对象中获得值，上述类型可以自行转换
        // Defaults to OP_TYPE_NORMAL, whose factor of 1 leaves the value unscaled.
        public UpdateOpType opType() default UpdateOpType.OP_TYPE_NORMAL;
    }

    /** 用作同步字段类型修饰 */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface SyncItem
    {
        // The sync counterpart uses a key rather than the name used by the item annotations.
        public String key();
    }

    /** value类类型配置项修饰 */
    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Config
    {
        // Defaults to false, which means values are not encrypted.
        public boolean isObfuscate() default false;//是否加密

        public String obfuscateKey() default "";//加密时的密钥
    }
}
