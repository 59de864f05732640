// Stand-in for PhotoFactory (camera / gallery / crop photo picker): only the members this app calls.
package com.anlia.photofactory.factory;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.anlia.photofactory.permission.PermissionAlwaysDenied;
import com.anlia.photofactory.result.ResultData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets a picture from the camera, the gallery or the system crop screen. A request is built with
 * FromCamera / FromGallery / FromCrop and started with StartForResult; a headless fragment on the
 * activity asks for missing permissions (the camera needs CAMERA), starts the intent and hands
 * the result to the {@link OnResultListener}: onCancel when the user backed out, onSuccess with
 * the picture, onError otherwise. A permission denied for good goes to the action set with
 * {@link #setPermissionAlwaysDeniedAction}. Camera and crop hand their output file to the other
 * app through the app's FileProvider (authority "&lt;package&gt;.FileProvider").
 */
public class PhotoFactory {

    /** Receives the outcome of one request. */
    public interface OnResultListener {
        void onCancel();

        void onSuccess(ResultData resultData);

        void onError(String msg);
    }

    static PermissionAlwaysDenied.Action permissionAlwaysDeniedAction;

    /** Handler for permissions denied for good; the latest one set is used. */
    public static void setPermissionAlwaysDeniedAction(PermissionAlwaysDenied.Action action) {
        permissionAlwaysDeniedAction = action;
    }

    /** Readable names of the permissions (camera, storage), one per kind. */
    public static List<String> transformPermissionText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name;
            if (Manifest.permission.CAMERA.equals(permission)) {
                name = "相机";
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                name = "存储";
            } else {
                name = permission;
            }
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    final Activity activity;
    final File dir;
    final String fileName;

    /**
     * @param dir      folder of the pictures written (camera photo, crop); the app cache when null
     * @param fileName name of the camera photo; a crop is written as "crop_" + fileName
     */
    public PhotoFactory(Activity activity, String dir, String fileName) {
        this.activity = activity;
        this.dir = dir != null ? new File(dir) : activity.getCacheDir();
        this.fileName = fileName;
    }

    /** Take a photo with the camera app. */
    public Request FromCamera() {
        return new Request(this, Request.CAMERA, null);
    }

    /** Pick an image from the gallery. */
    public Request FromGallery() {
        return new Request(this, Request.GALLERY, null);
    }

    /** Crop the given image with the system crop screen. */
    public Request FromCrop(Uri uri) {
        return new Request(this, Request.CROP, uri);
    }

    /** One camera / gallery / crop request. */
    public static class Request {
        static final int CAMERA = 1;
        static final int GALLERY = 2;
        static final int CROP = 3;

        final PhotoFactory factory;
        final int type;
        final Uri source;
        boolean outputExtra;
        int aspectX;
        int aspectY;
        OnResultListener listener;

        Request(PhotoFactory factory, int type, Uri source) {
            this.factory = factory;
            this.type = type;
            this.source = source;
        }

        /** Camera: the full-size photo is written to dir/fileName (else a thumbnail is saved there). */
        public Request AddOutPutExtra() {
            outputExtra = true;
            return this;
        }

        /** Crop: width part of the fixed aspect ratio. */
        public Request AddAspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        /** Crop: height part of the fixed aspect ratio. */
        public Request AddAspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        /** Asks for missing permissions, starts the intent and reports to the listener. */
        public void StartForResult(OnResultListener listener) {
            this.listener = listener;
            PhotoFactoryFragment.of(factory.activity).start(this);
        }

        File outputFile() {
            return new File(factory.dir, type == CROP ? "crop_" + factory.fileName : factory.fileName);
        }

        String[] permissions() {
            return type == CAMERA ? new String[]{Manifest.permission.CAMERA} : new String[0];
        }
    }
}
