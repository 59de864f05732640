/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.lorsavio.commonlib.convert;

public class CommonConvert {

}
