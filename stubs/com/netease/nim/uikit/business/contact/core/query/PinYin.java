/* Stand-in for the NetEase IM UIKit (pinyin search of contacts): only the members this app calls. */
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

/**
 * 通讯录拼音检索。本应用没有通讯录检索界面，不载入拼音表
 */
public class PinYin {

    public static void init(Context context) {
    }

    public static void validate() {
    }
}
