package com.lorsavio.libs.businessmedicalremind;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.lorsavio.libs.businessmedicalremind";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shenzhen";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "1.0.1";
  public static final String LIBRARY_PACKAGE_NAME = "com.lorsavio.libs.businessmedicalremind";
}
