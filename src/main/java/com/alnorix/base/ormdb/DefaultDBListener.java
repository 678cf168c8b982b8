package com.alnorix.base.ormdb;

/**
 * 标准默认的系统事件监听器，内部默认什么都不实现，如果需要那一类实现，外部需要自行继承此类并根据自身需要复写
 */
public class DefaultDBListener implements DBListener {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onOpen(DBManager mgr) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onUpgrade(DBManager mgr, int oldVersion, int newVersion) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onTableUpgrade(Dao mgr, int oldVersion, int newVersion) {
	}
	
}
