/*
 * Callbacks for a table rebuilt at a newer version, a whole-database upgrade, and each open.
 */
package com.alnorix.base.ormdb;

public interface DBListener {

	public void onTableUpgrade(Dao daoInfo, int oldVer, int newVer);

	public void onUpgrade(DBManager mgr, int oldVer, int newVer);

	public void onOpen(DBManager mgr);

}
