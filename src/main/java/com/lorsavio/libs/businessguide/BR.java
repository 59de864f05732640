/*
 * Integer ids for bindable property names, counting from _all at zero.
 */
package com.lorsavio.libs.businessguide;

public class BR {
  public static final int _all = 0;
  public static final int add = 1;
  public static final int editable = 2;
  public static final int showMode = 3;
  public static final int step = 4;
}
