/*
 * Tag and payload pair for the batch submitDirect; each payload is encoded the same way as a
 * single submit.
 */
package com.alnorix.reader.base.dbg.net;

public class SubmitDataInfo {

    public String tag;
    public Object obj;

    public SubmitDataInfo(String tag, Object obj) {
        this.tag = tag;
        this.obj = obj;
    }

}
