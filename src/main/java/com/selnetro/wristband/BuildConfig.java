package com.selnetro.wristband;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selnetro.wristband";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.4.7";
  // Fields from default config.
  public static final int VERSION_CODE = 14700;
}
