/*
 * Holds the list of classifications, which starts empty and can be added to.
 */
package com.alnorix.reader.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */
public class ClassifyInfo {
    public List<ClassifyItemInfo> items = new ArrayList<>();
}
