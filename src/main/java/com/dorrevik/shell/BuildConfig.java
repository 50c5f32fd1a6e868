package com.dorrevik.shell;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorrevik.shell";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 491;
  public static final String VERSION_NAME = "4.9.1";
  public static final String FRAME_VERSION_CODE = "104";
  public static final String FRAME_VERSION_NAME = "1.0.4";
}
