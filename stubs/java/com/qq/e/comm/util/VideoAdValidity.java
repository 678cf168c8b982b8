package com.qq.e.comm.util;

/**
 * Stand-in for the GDT (Tencent ads) SDK's VideoAdValidity (SDK not served): the states a reward
 * video can be in before it is shown.
 */
public enum VideoAdValidity {
    VALID, SHOWED, OVERDUE, NONE_CACHE
}
