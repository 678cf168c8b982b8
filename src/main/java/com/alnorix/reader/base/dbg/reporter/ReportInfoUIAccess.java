/*
 * JSON record of one screen visit, holding the class name and how many whole seconds it stayed
 * shown.
 */
package com.alnorix.reader.base.dbg.reporter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;
import com.alnorix.base.trace.Logger;
import com.alnorix.reader.base.dbg.utils.UtilHelper;

@JSONClass
public class ReportInfoUIAccess implements Cloneable {
    @JSONField(name = "clsname")
    public String clsName;

    @JSONField(name = "stime")
    public long showTime;

    @NonNull
    @Override
    public String toString() {
        // Renders the fields as JSON through UtilHelper.
        return UtilHelper.dumpJsonData(ReportInfoUIAccess.class, this);
    }

    @Nullable
    @Override
    public ReportInfoUIAccess clone() {
        // Shallow copy via Object.clone; if cloning throws, the stack trace is printed and null is
        // returned, hence Nullable.
        try {
            return (ReportInfoUIAccess) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.printStackTrace(e);
            return null;
        }
    }
}
