/*
 * Converts one version-1 read-record row into the current table. It copies five columns by name
 * into a new row and sets that row's timestamp to 0 rather than copying one.
 */
package com.alnorix.reader.data.store;

import com.alnorix.base.ormdb.Dao;
import com.alnorix.base.ormdb.transfer.TransferItemCopyer;
import com.alnorix.base.ormdb.transfer.TransferItemGetter;
import com.alnorix.base.ormdb.transfer.TransferItemSetter;
import com.alnorix.base.ormdb.transfer.TransferListener;

public class ReadRecordInfoV1Transfer implements TransferListener {
    @Override
    public void insertItem(Dao dao, TransferItemGetter getter) {
        TransferItemSetter setter = dao.buildTransfer();
        TransferItemCopyer copyer = new TransferItemCopyer(setter, getter);
        copyer.cpStr("bookid");
        copyer.cpStr("chapterid");
        copyer.cpStr("chaptername");
        // The column name is spelled charpterpos here as in ReadRecordInfo, so both must change
        // together.
        copyer.cpInt("charpterpos");
        copyer.cpInt("pagepos");
        // Migrated rows get 0, so any record saved later with saveRecord carries a larger
        // timestamp.
        setter.setLong("timestamp", 0);
        setter.insert();
    }
}
