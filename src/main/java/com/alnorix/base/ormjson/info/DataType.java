/*
 * Kinds of value the mapping handles. isBase is true for the seven scalar kinds and false for
 * enum, map, list and annotated custom classes.
 */
package com.alnorix.base.ormjson.info;

/**
 * 类数据类型
 */
public enum DataType {
    /** 基础类型 */
    TYPE_STRING(true), TYPE_INT(true), TYPE_LONG(true), TYPE_SHORT(true), TYPE_FLOAT(true), TYPE_DOUBLE(true), TYPE_BOOLEAN(true),

    /** 复杂类型 */
    TYPE_ENUM(false), TYPE_MAP(false), TYPE_LIST(false), TYPE_CUSTOM_CLASS(false),    ;

    public boolean isBase;

    private DataType(boolean isBase) {
        this.isBase = isBase;
    }
}
