package com.alnorix.reader.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean DEBUG_VERSION = false;
  public static final boolean TEST_VERSION = false;
  public static final boolean REMOTE_VERSION = true;
  public static final String APPLICATION_ID = "com.alnorix.reader.lib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 0;
  public static final String VERSION_NAME = "0.0.0";
  public static final String YT_HOST_ADDR = "http://reader-host.example:8488";
  public static final String YT_CODE_TAG = "8497a0e";
  public static final int YT_VERSION_CODE = 20401;
  public static final String YT_VERSION_NAME = "2.4.1";
}
