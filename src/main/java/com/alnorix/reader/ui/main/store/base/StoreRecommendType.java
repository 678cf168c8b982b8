/*
 * Ordinals serve as section item types, so declaration order matters.
 */
package com.alnorix.reader.ui.main.store.base;

public enum StoreRecommendType {
    BANNER,
    LIST,
    AD
}
