/*
 * Assigns each named field a fixed integer id, counting up from 0 for _all.
 */
package com.lorsavio.libs.businessmedicalremind;

public class BR {
  public static final int _all = 0;
  public static final int add = 1;
  public static final int editable = 2;
  public static final int showMode = 3;
  public static final int step = 4;
}
