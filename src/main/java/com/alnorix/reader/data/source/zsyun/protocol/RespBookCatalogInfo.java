/*
 * Response of the chapter list request; data holds the catalog entries that BookCatalogNetGetter
 * maps into BookCatalogItemInfo.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.Collection;

@JSONClass
public class RespBookCatalogInfo extends RespBasicInfo
{
    @JSONField(name = "data")
    public Collection<RespBookCatalogItemInfo> items;
}
