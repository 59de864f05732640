/*
 * Defines five public int constants, numbered 0 through 4, one per name.
 */
package com.lorsavio.internethospital;

public class BR {
  public static final int _all = 0;

  public static final int add = 1;

  public static final int editable = 2;

  public static final int showMode = 3;

  public static final int step = 4;
}
