/*
 * Rewarded-video readiness results; reportID is 0 for ready and negative for each reason it is
 * not.
 */
package com.alnorix.reader.base.ad;

public enum AdReadyStatus {

    YES(0),
    NO_NOREQ(-1),
    NO_NOTEXISTS(-2),
    NO_NOTLOADED(-3),
    NO_INVALID(-4),
    NO_SHOWED(-5),
    NO_FREEAD(-6);

    public int reportID;

    AdReadyStatus(int aReportID) {
        this.reportID = aReportID;
    }
}
