/*
 * Assigns the fixed integer ids 0 to 4 to the names _all, add, editable, showMode and step.
 */
package com.lorsavio.libs.businessaccount;

public class BR {
  public static final int _all = 0;

  public static final int add = 1;

  public static final int editable = 2;

  public static final int showMode = 3;

  public static final int step = 4;
}
