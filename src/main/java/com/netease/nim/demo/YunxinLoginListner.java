/*
 * Callback for login: true on success, false on failure or exception.
 */
package com.netease.nim.demo;

public interface YunxinLoginListner {

    void result(boolean success);

}
