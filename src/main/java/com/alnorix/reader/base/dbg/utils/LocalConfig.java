/*
 * Read-only source for the exception expiry time and the per-submission cap.
 */
package com.alnorix.reader.base.dbg.utils;

public interface LocalConfig {
	// 异常数据过期期限, 单位：毫秒
	long getObsoleteDuration();

	// 单次提交最大异常数量
	int getOnceSubmitMaxNum();
}
