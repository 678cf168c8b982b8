/*
 * One category as an id and a name, compared by id alone.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

@JSONClass
public class RespClassifyItemInfo
{
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "category_name")
    public String name;

    /**
     * Equality and hash use only id, so two entries with the same id and different names count as
     * one in a set. The hash is 17 * 31 plus the id's hash.
     */
    @Override
    public boolean equals(Object vCompa)
    {
        if (!(vCompa instanceof RespClassifyItemInfo))
        {
            return false;
        }
        
        RespClassifyItemInfo vItemCompa = (RespClassifyItemInfo) vCompa;
        if (!this.id.equals(vItemCompa.id))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int vHash = 17;
        vHash = vHash * 31 + this.id.hashCode();

        return vHash;
    }
}
