/*
 * Sequential int constants, starting at zero for _all, one per name.
 */
package com.lorsavio.libs.wisecommonlib;

public class BR {
  public static final int _all = 0;

  public static final int add = 1;

  public static final int editable = 2;

  public static final int showMode = 3;

  public static final int step = 4;
}
