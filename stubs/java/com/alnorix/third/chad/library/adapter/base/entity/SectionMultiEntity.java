package com.alnorix.third.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's SectionMultiEntity (library not served here): a
 * list entry that is either a section header (with its title) or an item of some type (with its
 * data).
 */
public abstract class SectionMultiEntity<T> {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionMultiEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionMultiEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }

    /** The view type of an item entry. */
    public abstract int getItemType();
}
