package com.alnorix.base.ormjson.info;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * class 信息
 */
public class DaoInfo {
    //所有元素
    public List<ElementInfo> mElms = new ArrayList<>();
    //class
    public Class<?> mClass;
    //构造对象方法
    public Method mObjBuilder;
    //前缀
    public String mPrefixKey = "";
}
