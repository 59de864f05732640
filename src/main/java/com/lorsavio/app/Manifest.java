/*
 * Holds the app's custom permission names as string constants, each prefixed by the application
 * package.
 */
package com.lorsavio.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dallavan.mhealthp.shenzhenchroniccenter.permission.JPUSH_MESSAGE";

    public static final String RECEIVE_MSG = "com.dallavan.mhealthp.shenzhenchroniccenter.permission.RECEIVE_MSG";
  }
}
