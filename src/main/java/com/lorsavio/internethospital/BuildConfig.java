package com.lorsavio.internethospital;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.lorsavio.internethospital";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "shenzhen";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.4.0";
}
