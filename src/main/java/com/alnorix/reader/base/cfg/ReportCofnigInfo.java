/*
 * Holds a template string and a list of integers in reprots, both stored as passed.
 */
package com.alnorix.reader.base.cfg;

import java.util.List;

public class ReportCofnigInfo {

    public String template;
    public List<Integer> reprots;

    public ReportCofnigInfo(String template, List<Integer> reprots) {
        this.template = template;
        this.reprots = reprots;
    }
}
