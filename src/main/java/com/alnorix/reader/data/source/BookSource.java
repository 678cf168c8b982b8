/*
 * Enumerates the book data sources, each pairing an identifier used in configuration with an
 * implementation class and the channel support read from its own BKSourceSupportConfig annotation.
 * findByCtrlID maps a configured identifier back to its constant.
 */
package com.alnorix.reader.data.source;

import com.alnorix.base.trace.Logger;
import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.data.source.jike.JKBookSourceImpl;
import com.alnorix.reader.data.source.zsyun.ZSYunBookSourceImpl;
import com.annimon.stream.Stream;

/**
 * 数据源
 *
 */
public enum BookSource {

	@BKSourceSupportConfig(
			store = {BookChannel.MALE, //仓配 男频
					}
	)
	JIKE("jike", JKBookSourceImpl.class),


	@BKSourceSupportConfig(
			classify = {BookChannel.MALE, BookChannel.FAMALE}, //分类 男频 女频
			store = {BookChannel.FAMALE, BookChannel.MALE, //仓配 女频 男频
			}
	)
	ZHUISHUYUN("zsyun", ZSYunBookSourceImpl.class);


	/** 用于配置的标识符 */
	public final String ctrlID;
	/** 构造类 */
	public final Class<?> cls;
	/** 支持的渠道配置 */
	public BKSourceSupportConfig supportCfg;

	BookSource(String id, Class<?> clz) {
		ctrlID = id;
		cls = clz;

		initConfig();
	}

	private void initConfig() {
		try {
			// Each enum constant is a public static field named by name(), so this finds the
			// constant's own annotation, which works only because it has runtime retention; if the
			// lookup fails, the exception is logged and supportCfg stays null.
			supportCfg = getClass().getField(name()).getAnnotation(BKSourceSupportConfig.class);
		} catch (NoSuchFieldException e) {
			Logger.printStackTrace(e);
		}
	}

	/**
	 * findSingle gives empty when nothing matches, including a null id, so this returns null; it
	 * throws if two constants share a ctrlID, so ctrlIDs must stay unique.
	 */
	public static BookSource findByCtrlID(String id) {
		return Stream.of(values())
				.filter(it -> it.ctrlID.equals(id))
				.findSingle().orElse(null);
	}

}
