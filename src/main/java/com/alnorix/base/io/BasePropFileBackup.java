/*
 * Keeps key/value settings in two PropFile stores, a local one and an optional second one (mSDProp
 * may be null), so that each copy can restore the other. Set and delete calls change both stores
 * in memory only; nothing reaches disk until save(). A read prefers the second store, and
 * whichever store holds the key, the value is copied into the other store, which is saved at once,
 * so a copy lost from one side is repaired on the next read. Subclasses must assign mLocalProp
 * before use.
 */
package com.alnorix.base.io;

import com.alnorix.base.trace.Logger;

/**
 * 备份属性文件提供类,多了一份备份(利用SD卡)
 */
public abstract class BasePropFileBackup {
	/**
	 * Required: the set, delete, load and save paths dereference it without a null check, as does
	 * a read that misses the second store.
	 */
	protected PropFile mLocalProp = null;
	/**
	 * Optional backup store; while null, every operation acts on the local store alone.
	 */
	protected PropFile mSDProp = null;

	/**
	 * Unlike setPropertyInter, this saves the target store straight away; any exception is only
	 * logged, so a failed backup write never stops a read from returning its value.
	 */
	private void writeInter(PropFile a_prop, String a_key, String a_val) {
		if (a_prop == null) {
			return;
		}

		try {
			a_prop.setPropertyInter(a_key, a_val);
			a_prop.save();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	/**
	 * Example: key present only locally, value "5", second store present: "5" is written into the
	 * second store, that store is saved, and "5" is returned.
	 */
	private String getPropertyInter(String a_key) {
		if ((mSDProp != null) && mSDProp.haveProperty(a_key)) {
			String v_val = mSDProp.getPropertyInter(a_key);
			writeInter(mLocalProp, a_key, v_val);
			return v_val;
		} else if (mLocalProp.haveProperty(a_key)) {
			String v_val = mLocalProp.getPropertyInter(a_key);
			writeInter(mSDProp, a_key, v_val);
			return v_val;
		} else {
			return null;
		}
	}

	private void setPropertyInter(String a_key, String a_val) {
		mLocalProp.setPropertyInter(a_key, a_val);

		if (mSDProp != null) {
			mSDProp.setPropertyInter(a_key, a_val);
		}
	}

	private void delPropertyInter(String a_key) {
		mLocalProp.delProperty(a_key);

		if (mSDProp != null) {
			mSDProp.delProperty(a_key);
		}
	}

	/* 
	 * 从磁盘读入！ 
	 */
	public void load() {
		mLocalProp.load();

		if (mSDProp != null) {
			mSDProp.load();
		}
	}

	/*
	 * 保存到磁盘
	 */
	public void save() {
		mLocalProp.save();

		if (mSDProp != null) {
			mSDProp.save();
		}
	}

	/**
	 * Only a key absent from both stores yields the default; a stored empty string is returned as
	 * is.
	 */
	public String getProperty(String a_key, String a_defVal) {
		String v_val = getPropertyInter(a_key);

		if (v_val == null) {
			return a_defVal;
		}

		return v_val;
	}
	
	public void setProperty(String a_key, String a_val) {
		setPropertyInter(a_key, a_val);
	}

	public void setProperty(String a_key, long a_val) {
		setPropertyInter(a_key, Long.toString(a_val));
	}

	/**
	 * A stored value that does not parse, e.g. "abc" or a number beyond the long range, also
	 * yields the default.
	 */
	public long getProperty(String a_key, long a_defVal) {
		String v_val = getPropertyInter(a_key);

		if (v_val == null) {
			return a_defVal;
		}

		try {
			long v_lval = Long.parseLong(v_val);
			return v_lval;
		} catch (NumberFormatException e) {
			return a_defVal;
		}
	}

	public int getProperty(String a_key, int a_defVal) {
		String v_val = getPropertyInter(a_key);

		if (v_val == null) {
			return a_defVal;
		}

		try {
			int v_ival = Integer.parseInt(v_val);
			return v_ival;
		} catch (NumberFormatException e) {
			return a_defVal;
		}
	}

	public void setProperty(String a_key, int a_val) {
		setPropertyInter(a_key, String.valueOf(a_val));
	}

	public void delProperty(String a_key) {
		delPropertyInter(a_key);
	}
}
