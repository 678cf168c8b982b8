/*
 * Declares the one long preference, the start time of the ad-free period, from which a generated
 * preferences helper is built.
 */
package com.alnorix.reader.base.ad.store;

public interface DataPrefs {
	//广告免费-开始时间标志
	long freeADStartTime();
}
