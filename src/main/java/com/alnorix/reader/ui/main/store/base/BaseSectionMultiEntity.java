/*
 * Base for store section entries, exposing the wrapped payload through getItem.
 */
package com.alnorix.reader.ui.main.store.base;

import com.alnorix.third.chad.library.adapter.base.entity.SectionMultiEntity;

public abstract class BaseSectionMultiEntity<T> extends SectionMultiEntity<T> {

    public BaseSectionMultiEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Marks the entry as a non-header with no title and stores the payload, whatever the parent
     * constructor set.
     */
    public BaseSectionMultiEntity(T bannerData) {
        super(bannerData);
        isHeader = false;
        header = null;
        t = bannerData;
    }

    public T getItem() {
        return t;
    }
}
