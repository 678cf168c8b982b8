/*
 * One classification with its id, name and cover URL, which can be copied with clone.
 */
package com.alnorix.reader.info;

import com.alnorix.base.trace.Logger;

public class ClassifyItemInfo implements Cloneable {
    public String id;
    public String name;
    public String coverUrl;

    @Override
    public ClassifyItemInfo clone() {
        try {
            return (ClassifyItemInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.printStackTrace(e);
            return null;
        }
    }
}
