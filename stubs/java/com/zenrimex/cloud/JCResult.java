package com.zenrimex.cloud;

/** Stand-in for the JC call SDK's JCResult (SDK not served): the outcome of an engine request. */
public class JCResult {
    public boolean succ;
    public long longValue;
    /** identifies the request in later notifications */
    public int cookie;
}
