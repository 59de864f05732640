/*
 * Builds a full image URL from CoreConstants.httpImgUrl and an id with corelib's ImageUrlUtil,
 * then hands it to corelib's loadHeadCircleByUrl.
 */
package com.lorsavio.libs.core.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.lorsavio.hospitalpatient.corelib.utils.image.ImageUrlUtil;
import com.lorsavio.libs.core.constants.CoreConstants;

/**
 * Glide图片加载，图片id用core库的图片前缀(CoreConstants.httpImgUrl)拼出地址，
 * 加载交给 {@link com.lorsavio.hospitalpatient.corelib.utils.image.GlideUtil}
 */
public class GlideUtil {

    /**
     * 按图片id加载圆形头像，加载中和失败都显示defRes
     */
    public static void loadHeadCircleById(Context context, ImageView imageView, String id, int defRes) {
        // defRes fills both of the last two arguments; the other numeric argument is passed as 0.
        com.lorsavio.hospitalpatient.corelib.utils.image.GlideUtil.loadHeadCircleByUrl(context, imageView,
                ImageUrlUtil.getUrl(CoreConstants.httpImgUrl, id), 0, defRes, defRes);
    }
}
