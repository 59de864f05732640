/*
 * Lets an activity pick an image from the camera or gallery through the PhotoFactory library,
 * optionally sending it through a square crop before the ResultData reaches the
 * OnPhotoResultListener. showPhotoDialog offers the two sources. Each source method builds a fresh
 * PhotoFactory in photoFactory, and getPhotoFromeCrop reuses that instance, so a crop must follow
 * a camera or gallery call. Cancels, errors and null results end in a toast and never reach the
 * listener. The constructor also registers a handler for permanently denied permissions through a
 * static PhotoFactory call.
 */
package com.lorsavio.libs.core.utils.image;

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
import com.lorsavio.libs.core.R;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.FileUtil;
import com.lorsavio.libs.core.view.dialog.CoreConfirmDialog;
import com.lorsavio.libs.core.view.dialog.CoreDialog;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

/**
 * 图片工厂
 */
public class PhotoUtil {

    /**
     * Host for inflating the chooser dialog, showing dialogs and starting PhotoFactory requests;
     * held strongly here, unlike the weak reference given to the permission handler.
     */
    protected Activity activity;

    private OnPhotoResultListener listener;

    /**
     * Stays null until getPhotoFromCamera or getPhotoFromeGallery runs; getPhotoFromeCrop
     * dereferences it without a check, so it must not be called first.
     */
    protected PhotoFactory photoFactory;

    public PhotoUtil(Activity activity, OnPhotoResultListener listener) {
        this.activity = activity;
        this.listener = listener;

        // 配置权限异常处理
        setPermissionAlwaysDeniedAction(new WeakReference<>(activity));
    }

    /**
     * Takes a weak reference so the handler registered on the static PhotoFactory does not keep
     * the activity alive.
     */
    private static void setPermissionAlwaysDeniedAction(final WeakReference<Activity> activityRef) {
        PhotoFactory.setPermissionAlwaysDeniedAction(new PermissionAlwaysDenied.Action() {
            @Override
            public void onAction(final Context context, List<String> permissions, final PermissionAlwaysDenied.Executor executor) {
                // The library hands in the activity that asked; else the one that made this PhotoUtil.
                final Activity activity = context instanceof Activity ? (Activity) context : activityRef.get();
                // A missing or finishing activity cannot host the dialog, so the prompt is dropped
                // and the executor is never used.
                if (activity == null || activity.isFinishing()) return;
                List<String> permissionNames = PhotoFactory.transformPermissionText(context, permissions);
                // The permission string plus a newline acts as the separator, so names A and B
                // give A, separator, B, and the last name gets no suffix.
                String tip = context.getString(R.string.lorsavio_core_photo_permision_msg, TextUtils.join(context.getString(R.string.lorsavio_core_permission) + "\n", permissionNames));
                CoreConfirmDialog.newInstance(context.getString(R.string.lorsavio_core_photo_permision_title), tip, context.getString(R.string.lorsavio_core_ok), context.getString(R.string.lorsavio_core_cancel))
                        .setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                            @Override
                            public void onComplete(boolean confirm, String remark) {
                                // Only confirming leads to the system settings; cancelling just
                                // closes the prompt and the request stays denied.
                                if (confirm) {
                                    executor.toSetting();
                                }
                            }
                        }).show(activity);
            }
        });
    }

    public void showPhotoDialog(final boolean needCrop) {
        // Inflated with no parent because the view becomes the dialog's own content.
        final CoreDialog dialog = new CoreDialog(LayoutInflater.from(activity).inflate(R.layout.lorsavio_core_dialog_photo, null));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llCamera = dialog.findViewById(R.id.llCamera);
        LinearLayout llGallery = dialog.findViewById(R.id.llGallery);
        EffectUtil.addClickEffect(llCamera);
        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoFromCamera(needCrop);
                dialog.dismiss();
            }
        });
        EffectUtil.addClickEffect(llGallery);
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getPhotoFromeGallery(needCrop);
                dialog.dismiss();
            }
        });

        dialog.show(activity);
    }

    public void getPhotoFromCamera(final boolean needCrop) {

        // The file is named from the current time in milliseconds, for example 1234567890123.png,
        // so two calls in the same millisecond would share a name.
        photoFactory = new PhotoFactory(activity, FileUtil.getStoreImageDir(activity), Calendar.getInstance().getTimeInMillis() + ".png");
        photoFactory.FromCamera().AddOutPutExtra().StartForResult(new PhotoFactory.OnResultListener() {
            @Override
            public void onCancel() {
                ToastUtil.toast(R.string.lorsavio_core_photo_photo_cancel);
            }

            @Override
            public void onSuccess(ResultData resultData) {

                if (resultData == null) {
                    ToastUtil.toast(R.string.lorsavio_core_photo_photo_error);
                    return;
                }

                // With cropping, the listener receives only the cropped result and never the
                // uncropped one.
                if (needCrop) {
                    getPhotoFromeCrop(resultData.GetUri());
                } else {
                    if (null != listener) listener.result(resultData);
                }
            }

            @Override
            public void onError(String s) {
                ToastUtil.toast(R.string.lorsavio_core_photo_photo_error);
            }
        });
    }

    public void getPhotoFromeGallery(final boolean needCrop) {

        // Replaces any earlier factory, so a following crop works with this request's output
        // settings.
        photoFactory = new PhotoFactory(activity, FileUtil.getStoreImageDir(activity), Calendar.getInstance().getTimeInMillis() + ".png");
        photoFactory.FromGallery().StartForResult(new PhotoFactory.OnResultListener() {
            @Override
            public void onCancel() {
                ToastUtil.toast(R.string.lorsavio_core_photo_photo_cancel);
            }

            @Override
            public void onSuccess(ResultData resultData) {
                if (resultData == null) {
                    ToastUtil.toast(R.string.lorsavio_core_photo_photo_error);
                    return;
                }

                if (needCrop) {
                    getPhotoFromeCrop(resultData.GetUri());
                } else {
                    if (null != listener) listener.result(resultData);
                }
            }

            @Override
            public void onError(String s) {
                ToastUtil.toast(R.string.lorsavio_core_photo_photo_error);
            }
        });
    }

    public void getPhotoFromeCrop(Uri uri) {
        // A null uri returns silently, with no toast and no listener call.
        if (uri == null) return;

        // Aspect 1 by 1 forces a square crop area.
        photoFactory.FromCrop(uri).AddAspectX(1).AddAspectY(1).StartForResult(new PhotoFactory.OnResultListener() {
            @Override
            public void onCancel() {
                ToastUtil.toast(R.string.lorsavio_core_photo_photo_cancel);
            }

            @Override
            public void onSuccess(ResultData resultData) {
                if (resultData == null) {
                    ToastUtil.toast(R.string.lorsavio_core_photo_photo_error);
                    return;
                }

                // Reached only after a successful crop, so this is the last step of a cropping
                // flow.
                if (null != listener) listener.result(resultData);
            }

            @Override
            public void onError(String s) {
                ToastUtil.toast(R.string.lorsavio_core_photo_photo_error);
            }
        });
    }

    /**
     * Called at most once per completed flow, always with a non-null ResultData.
     */
    public interface OnPhotoResultListener {
        void result(ResultData rs);
    }

}
