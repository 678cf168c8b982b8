/*
 * Pairs an id with a caseID, both plain strings stored as given.
 */
package com.alnorix.reader.base.cfg;

public class SourceReplaceInfo {
    public String id;
    public String caseID;

    public SourceReplaceInfo(String id, String caseID) {
        this.id = id;
        this.caseID = caseID;
    }
}
