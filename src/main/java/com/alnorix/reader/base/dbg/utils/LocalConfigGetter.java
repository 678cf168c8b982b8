/*
 * Static access to one private LocalConfig whose values are fixed at construction. Expiry is
 * 172800000 ms (2 × 24 × 3600 × 1000), and at most 150 exceptions go in one submission. Nothing
 * changes either value afterwards.
 */
package com.alnorix.reader.base.dbg.utils;

public class LocalConfigGetter {
	private static final Impl impl = new Impl();

	public static final long getObsoleteDuration() {
		return impl.getObsoleteDuration();
	}

	public static final int getOnceSubmitMaxNum() {
		return impl.getOnceSubmitMaxNum();
	}

	private static final class Impl implements LocalConfig {
		private long mObsoleteDuration;
		private int mOnceSubmitMaxNum;

		private Impl() {
			// 两天
			mObsoleteDuration = 172800000L;
			mOnceSubmitMaxNum = 150;
		}

		@Override
		public long getObsoleteDuration() {
			return mObsoleteDuration;
		}

		@Override
		public int getOnceSubmitMaxNum() {
			return mOnceSubmitMaxNum;
		}
	}
}
