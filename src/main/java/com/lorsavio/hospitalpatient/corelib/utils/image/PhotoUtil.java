/*
 * Lets the user take a photo or pick one from the gallery, optionally crop it square, and hands
 * the result to the listener given at construction. showPhotoDialog offers the two sources.
 * getPhotoFromCamera and getPhotoFromeGallery each build a fresh PhotoFactory into the shared
 * photoFactory field. On success they either pass the ResultData to the listener or, when cropping
 * is asked for, send its Uri to getPhotoFromeCrop, which reuses that same factory. Cancels, errors
 * and null results end in a toast instead of a listener call.
 */
package com.lorsavio.hospitalpatient.corelib.utils.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.anlia.photofactory.factory.PhotoFactory;
import com.anlia.photofactory.permission.PermissionAlwaysDenied;
import com.anlia.photofactory.result.ResultData;
import com.lorsavio.hospitalpatient.corelib.R;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.FileUtil;
import com.lorsavio.hospitalpatient.corelib.view.dialog.CoreConfirmDialog;
import com.lorsavio.hospitalpatient.corelib.view.dialog.CoreDialog;

import java.util.Calendar;
import java.util.List;

/**
 * @desc 拍照/相册工具类
 **/
public class PhotoUtil {
    protected Activity activity;//依附 activity

    /**
     * Set by each camera or gallery request and read by getPhotoFromeCrop, so one of those calls
     * must run before a crop.
     */
    protected PhotoFactory photoFactory;
    /**
     * May be null; every success path checks it before calling.
     */
    private OnPhotoResultListener listener;

    public interface OnPhotoResultListener {
        void result(ResultData resultData);
    }

    /**
     * 构造
     *
     * @param activity activity
     */
    public PhotoUtil(Activity activity, OnPhotoResultListener listener) {
        this.activity = activity;
        this.listener = listener;

        //Handle always denied action by your own rule
        PhotoFactory.setPermissionAlwaysDeniedAction(new PermissionAlwaysDenied.Action() {
            @Override
            public void onAction(final Context context, List<String> permissions, final PermissionAlwaysDenied.Executor executor) {
                // Registered through the PhotoFactory class, not on this instance; the confirm
                // dialog is shown on this object's activity, while its texts come from the
                // callback's context.
                List<String> name = PhotoFactory.transformPermissionText(context, permissions);
                // The permission names are joined with the permission label plus a newline between
                // them; for names A and B the text is A, the label, a line break, then B.
                String msg = TextUtils.join(context.getString(R.string.lorsavio_core_permission) + "\n", name);
                CoreConfirmDialog.newInstance(
                        context.getString(R.string.lorsavio_core_photo_permision_title),
                        context.getString(R.string.lorsavio_core_photo_permision_msg, msg),
                        context.getString(R.string.lorsavio_core_ok),
                        context.getString(R.string.lorsavio_core_cancel))
                        .setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                            @Override
                            public void onComplete(boolean isOk, String tag) {
                                // Only OK opens the settings screen through the executor; cancel
                                // does nothing further here.
                                if (isOk) {
                                    executor.toSetting();
                                }
                            }
                        }).show(activity);
            }
        });
    }

    /**
     * isNeedCrop is passed on to whichever source is tapped. The dialog closes right after the
     * request starts, and back or a touch outside also cancels it.
     */
    public void showPhotoDialog(final boolean isNeedCrop) {
        @SuppressLint("InflateParams")
        final CoreDialog dialog = new CoreDialog(
                LayoutInflater.from(activity).inflate(R.layout.lorsavio_core_dialog_photo, null)
        );
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llCamera = (LinearLayout) dialog.findViewById(R.id.llCamera);
        LinearLayout llGallery = (LinearLayout) dialog.findViewById(R.id.llGallery);

        EffectUtil.addClickEffect(llCamera);
        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始拍照
                getPhotoFromCamera(isNeedCrop);
                dialog.dismiss();
            }
        });

        EffectUtil.addClickEffect(llGallery);
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始从相册取图
                getPhotoFromeGallery(isNeedCrop);
                dialog.dismiss();
            }
        });

        dialog.show(activity);
    }

    /**
     * 开始拍照
     */
    public void getPhotoFromCamera(final boolean isNeedCrop) {
        // The output name is the current time in milliseconds plus ".png", so two shots taken at
        // different times get different names; the directory comes from FileUtil.
        photoFactory = new PhotoFactory(activity, FileUtil.getStoreImageDir(activity), Calendar.getInstance().getTimeInMillis() + ".png");
        photoFactory.FromCamera().AddOutPutExtra().StartForResult(new PhotoFactory.OnResultListener() {
            @Override
            public void onCancel() {
                ToastUtil.toast(R.string.lorsavio_core_photo_photo_cancel);
            }

            @Override
            public void onSuccess(ResultData resultData) {
                if (resultData != null) {
                    // With cropping on, the listener is called later from the crop result, never
                    // with this uncropped one.
                    if (isNeedCrop) {
                        getPhotoFromeCrop(resultData.GetUri());
                    } else if (listener != null) {
                        listener.result(resultData);
                    }
                } else {
                    ToastUtil.toast(R.string.lorsavio_core_photo_photo_error);
                }
            }

            @Override
            public void onError(String s) {
                ToastUtil.toast(R.string.lorsavio_core_photo_photo_error);
            }
        });
    }

    /**
     * 从相册获取
     */
    public void getPhotoFromeGallery(final boolean isNeedCrop) {
        // Uses the same fresh factory and timestamp name as the camera path, but adds no output
        // extra.
        photoFactory = new PhotoFactory(activity, FileUtil.getStoreImageDir(activity), Calendar.getInstance().getTimeInMillis() + ".png");
        photoFactory.FromGallery().StartForResult(new PhotoFactory.OnResultListener() {
            @Override
            public void onCancel() {
                ToastUtil.toast(R.string.lorsavio_core_photo_photo_cancel);
            }

            @Override
            public void onSuccess(ResultData resultData) {
                if (resultData != null) {
                    if (isNeedCrop) {
                        getPhotoFromeCrop(resultData.GetUri());
                    } else if (listener != null) {
                        listener.result(resultData);
                    }
                } else {
                    ToastUtil.toast(R.string.lorsavio_core_photo_photo_error);
                }
            }

            @Override
            public void onError(String s) {
                ToastUtil.toast(R.string.lorsavio_core_photo_photo_error);
            }
        });
    }

    /**
     * 裁剪
     */
    public void getPhotoFromeCrop(Uri uri) {
        // A result without a Uri ends quietly, with no toast and no listener call.
        if (uri == null) return;
        // An aspect of 1:1 asks for a square crop; its result goes straight to the listener.
        photoFactory.FromCrop(uri).AddAspectX(1).AddAspectY(1).StartForResult(new PhotoFactory.OnResultListener() {
            @Override
            public void onCancel() {
                ToastUtil.toast(R.string.lorsavio_core_photo_photo_cancel);
            }

            @Override
            public void onSuccess(ResultData resultData) {
                if (resultData != null) {
                    if (listener != null) {
                        listener.result(resultData);
                    }
                } else {
                    ToastUtil.toast(R.string.lorsavio_core_photo_photo_error);
                }
            }

            @Override
            public void onError(String s) {
                ToastUtil.toast(R.string.lorsavio_core_photo_photo_error);
            }
        });
    }

}
