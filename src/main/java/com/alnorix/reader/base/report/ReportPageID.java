/*
 * Enumerates the pages a report can come from, each paired with a fixed lowercase name held in
 * reportName.
 */
package com.alnorix.reader.base.report;

public enum ReportPageID {
    MAIN("main"),
    STORE("store"),
    RACK("rack"),
    CLASSIFY("classify"),
    CLASSIFYLIST("classify_list"),
    DETAIL("detail"),
    READ("read"),
    SEARCH("search"),
    CATALOG("catalog"),
    APPLAUNCH("app_launch"),
    DEBUG("debug");

    public String reportName;
    ReportPageID(String reportName){
        this.reportName = reportName;
    }
}
