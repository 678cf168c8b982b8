/*
 * Declares one callback that receives a Dao and an item getter, for inserting a single transferred
 * item.
 */
package com.alnorix.base.ormdb.transfer;

import com.alnorix.base.ormdb.Dao;

public interface TransferListener {
    void insertItem(Dao dao, TransferItemGetter itemGetter);
}
