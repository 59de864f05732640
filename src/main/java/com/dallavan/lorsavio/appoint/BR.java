/*
 * Declares five int constants, _all through step, numbered zero to four in order.
 */
package com.dallavan.lorsavio.appoint;

public class BR {
  public static final int _all = 0;

  public static final int add = 1;

  public static final int editable = 2;

  public static final int showMode = 3;

  public static final int step = 4;
}
