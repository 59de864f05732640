/*
 * Holds a single method that flips the in-memory debug flag and persists the new value.
 */
package com.lorsavio.libs.core.utils;

import com.lorsavio.libs.core.constants.CoreConstants;
import com.lorsavio.libs.core.shapref.CoreSharpref;

/**
 * core库杂项工具
 */
public class CoreUtils {

    /**
     * debug/release 模式互换：翻转 CoreConstants.isDebug 并存入 CoreSharpref，下次启动按存储值生效。
     */
    public static void setDebugVerse() {
        // The flag is flipped first so the stored value matches the new state.
        // CoreSharpref.getInstance requires CoreAppInit.init to have run.
        CoreConstants.isDebug = !CoreConstants.isDebug;
        CoreSharpref.getInstance().setDebug(CoreConstants.isDebug);
    }
}
