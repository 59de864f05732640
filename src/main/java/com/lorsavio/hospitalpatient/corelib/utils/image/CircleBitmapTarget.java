/*
 * Glide image view target that shows every loaded bitmap as a circle. Both setResource and
 * setDrawable send bitmaps to bindCircleBitmapToImageView, which wraps them in a circular
 * RoundedBitmapDrawable built with the view's resources.
 */
package com.lorsavio.hospitalpatient.corelib.utils.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * @desc 圆形图片
 **/
public class CircleBitmapTarget extends ImageViewTarget<Bitmap> {
    public CircleBitmapTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Bitmap resource) {
        bindCircleBitmapToImageView(resource);
    }

    /**
     * The drawable passed to this method is not guaranteed to be a BitmapDrawable
     *
     * @param drawable drawable
     */
    @Override
    public void setDrawable(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            bindCircleBitmapToImageView(((BitmapDrawable) drawable).getBitmap());
        } else {
            // A drawable with no bitmap behind it cannot be rounded this way, so it is shown as it
            // is, without the circle crop.
            view.setImageDrawable(drawable);
        }
    }

    /**
     * 设置circle的bitmap
     *
     * @param resource resource
     */
    private void bindCircleBitmapToImageView(Bitmap resource) {
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);
        // With setCircular(true) the drawable clips to a circle rather than applying a plain
        // corner radius.
        circularBitmapDrawable.setCircular(true);
        view.setImageDrawable(circularBitmapDrawable);
    }

}
