/*
 * Abstract loader in which subclasses supply only the URL prefix. The two public overloads differ
 * only in the Glide RequestManager: a Context, or a Fragment that ties the request to the
 * fragment's lifecycle. Both go through loadHeadCircle.
 */
package com.lorsavio.libs.core.utils.image;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * @desc Glide图片加载基类：图片按 id 存放，子类给出图片地址前缀（getImgUrl）
 **/
public abstract class GlideUtil2 {

    /**
     * 图片地址前缀，与图片 id 拼接成完整地址
     */
    protected abstract String getImgUrl();

    /**
     * 按图片 id 加载圆形头像；id 为空或 "0" 时直接显示默认图，加载失败也显示默认图
     */
    public void loadHeadCircleById(Context context, ImageView imageView, String id, int defRes) {
        loadHeadCircle(Glide.with(context), imageView, id, defRes);
    }

    /**
     * 同上，随碎片生命周期加载
     */
    public void loadHeadCircleById(Fragment fragment, ImageView imageView, String id, int defRes) {
        loadHeadCircle(Glide.with(fragment), imageView, id, defRes);
    }

    private void loadHeadCircle(RequestManager manager, ImageView imageView, String id, int defRes) {
        // placeholder shows while loading, error shows on failure, and fallback shows when the
        // loaded model is null. All three use defRes.
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(defRes)
                .error(defRes)
                .fallback(defRes);
        // ImageUrlUtil here is this package's class, which inherits getUrl. getImgUrl is read on
        // every load.
        manager.load(ImageUrlUtil.getUrl(getImgUrl(), id)).apply(options).into(imageView);
    }
}
