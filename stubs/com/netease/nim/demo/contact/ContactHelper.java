/* Stand-in for the NetEase IM demo (contact list set-up): only the members this app calls. */
package com.netease.nim.demo.contact;

/**
 * 通讯录定制。本应用没有通讯录界面，无需定制
 */
public class ContactHelper {

    public static void init() {
    }
}
