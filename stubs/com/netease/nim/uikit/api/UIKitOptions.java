/* Stand-in for the NetEase IM UIKit (kit options): only the members this app calls. */
package com.netease.nim.uikit.api;

/**
 * UIKit 初始化选项
 */
public class UIKitOptions {

    /**
     * UIKit 的缓存目录（选取的图片等）
     */
    public String appCacheDir;
}
