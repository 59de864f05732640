package com.lorsavio.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dallavan.mhealthp.shenzhenchroniccenter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shenzhen";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from build type: release
  public static final String environment = "zhengshi";
  public static final String internalversion = "app-shenzhen-zhengshi-v1.0.0-1912291707";
}
