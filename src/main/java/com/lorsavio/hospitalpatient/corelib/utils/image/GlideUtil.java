/*
 * Wraps Glide requests that load an image into an ImageView, by image id or by full URL. The id
 * variants turn the id into a URL with ImageUrlUtil.getUrl and the server prefix, and the head
 * variants share one options builder. The circle variants decode to a Bitmap and pass it to
 * CircleBitmapTarget instead of the view.
 */
package com.lorsavio.hospitalpatient.corelib.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;

/**
 * @desc Glide图片加载。ById的方法用图片服务前缀(CoreConstants.HttpImgUrl)拼出地址；
 * id为空时直接显示默认图
 **/
public class GlideUtil {

    /**
     * 按图片id加载，加载中和失败都显示defRes
     */
    public static void loadImageById(Context context, ImageView imageView, String id, int defRes) {
        loadImageByUrl(context, imageView, ImageUrlUtil.getUrl(CoreConstants.HttpImgUrl, id), defRes);
    }

    /**
     * 按完整地址加载，加载中和失败都显示defRes
     */
    public static void loadImageByUrl(Context context, ImageView imageView, String url, int defRes) {
        // placeholder shows while loading, error on failure and fallback for a null model, so all
        // three cases show defRes.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(defRes).error(defRes).fallback(defRes))
                .into(imageView);
    }

    /**
     * 按图片id加载缩略图，size>0时按size x size解码
     */
    public static void loadHeadById(Context context, ImageView imageView, String id, int size, int placeholder, int error) {
        // Unlike loadImageById, placeholder and error drawables are separate here, and error also
        // serves a null URL.
        Glide.with(context)
                .load(ImageUrlUtil.getUrl(CoreConstants.HttpImgUrl, id))
                .apply(options(size, placeholder, error))
                .into(imageView);
    }

    /**
     * 按图片id加载圆形头像，size>0时按size x size解码
     */
    public static void loadHeadCircleById(Context context, ImageView imageView, String id, int size, int placeholder, int error) {
        loadHeadCircleByUrl(context, imageView, ImageUrlUtil.getUrl(CoreConstants.HttpImgUrl, id), size, placeholder, error);
    }

    /**
     * 按完整地址加载圆形头像，size>0时按size x size解码
     */
    public static void loadHeadCircleByUrl(Context context, ImageView imageView, String url, int size, int placeholder, int error) {
        // asBitmap makes Glide deliver a Bitmap, the type CircleBitmapTarget receives.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options(size, placeholder, error))
                .into(new CircleBitmapTarget(imageView));
    }

    private static RequestOptions options(int size, int placeholder, int error) {
        // fallback reuses the error drawable, shown when the URL is null.
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(error).fallback(error);
        if (size > 0) {
            // override sets the decode size in pixels; without it Glide sizes the image to the
            // target.
            options = options.override(size, size);
        }
        return options;
    }
}
