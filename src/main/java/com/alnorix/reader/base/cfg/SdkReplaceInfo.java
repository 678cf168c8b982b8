/*
 * Groups an id, caseID and slotID as plain strings, stored exactly as given to the constructor.
 */
package com.alnorix.reader.base.cfg;

public class SdkReplaceInfo {
    public String id;
    public String caseID;
    public String slotID;

    public SdkReplaceInfo(String id, String caseID, String slotID) {
        this.id = id;
        this.caseID = caseID;
        this.slotID = slotID;
    }
}
