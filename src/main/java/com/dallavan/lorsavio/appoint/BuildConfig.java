package com.dallavan.lorsavio.appoint;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dallavan.lorsavio.appoint";
  /**
   * @deprecated For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.dallavan.lorsavio.appoint";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shenzhen";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "1.0.1";
}
