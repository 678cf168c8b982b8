/*
 * Maps one row of the classify-cover table, keyed by classify ID, to the cover image URL stored
 * for that classification.
 */
package com.alnorix.reader.data.source.zsyun.store;

import com.alnorix.base.ormdb.annotation.DBField;
import com.alnorix.base.ormdb.annotation.DBTable;

@DBTable(
        name = "classify-cover", useVersion = true, version = 1
)
public class ClassifyCoverInfo {
    @DBField(
            name = "classify-id",
            id = true
    )
    public String classifyID;
    @DBField(
            name = "cover-url"
    )
    public String coverUrl;
}
