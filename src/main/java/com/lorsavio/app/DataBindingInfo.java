/*
 * Empty class with no fields or methods.
 */
package com.lorsavio.app;

public class DataBindingInfo {
}
