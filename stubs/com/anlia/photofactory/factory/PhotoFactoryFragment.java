// Stand-in for PhotoFactory (camera / gallery / crop photo picker): only the members this app calls.
package com.anlia.photofactory.factory;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.anlia.photofactory.permission.PermissionAlwaysDenied;
import com.anlia.photofactory.result.ResultData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Headless platform fragment that runs a {@link PhotoFactory.Request} for its activity: it gets
 * the permission and activity results itself, so the host activity forwards nothing. Camera and
 * crop write to a file handed out as a FileProvider content uri; the result is that file's
 * file:// uri, the gallery result is the uri the gallery returned.
 */
public class PhotoFactoryFragment extends Fragment {

    private static final String TAG = "PhotoFactoryFragment";
    private static final int REQUEST_PERMISSION = 0x51;
    private static final int REQUEST_PHOTO = 0x52;

    private PhotoFactory.Request request;

    static PhotoFactoryFragment of(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        PhotoFactoryFragment fragment = (PhotoFactoryFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PhotoFactoryFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    void start(PhotoFactory.Request request) {
        this.request = request;
        List<String> missing = new ArrayList<>();
        for (String permission : request.permissions()) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            launch();
        } else {
            requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION || request == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> deniedForGood = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    deniedForGood.add(permissions[i]);
                }
            }
        }
        if (denied.isEmpty()) {
            launch();
        } else if (!deniedForGood.isEmpty() && PhotoFactory.permissionAlwaysDeniedAction != null) {
            PhotoFactory.permissionAlwaysDeniedAction.onAction(getActivity(), deniedForGood, new PermissionAlwaysDenied.Executor() {
                @Override
                public void toSetting() {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                }
            });
        } else {
            request.listener.onError("permission denied: " + denied);
        }
    }

    private void launch() {
        try {
            launchIntent();
        } catch (IllegalArgumentException e) {
            // the file lies outside the FileProvider paths, or no such provider is declared
            request.listener.onError(e.getMessage());
        }
    }

    private void launchIntent() {
        Intent intent;
        switch (request.type) {
            case PhotoFactory.Request.CAMERA:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (request.outputExtra) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri());
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                break;
            case PhotoFactory.Request.GALLERY:
                intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                break;
            default:
                intent = new Intent("com.android.camera.action.CROP");
                Uri source = request.source;
                if ("file".equals(source.getScheme())) {
                    source = shareable(new File(source.getPath()));
                }
                intent.setDataAndType(source, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra("crop", "true");
                if (request.aspectX > 0 && request.aspectY > 0) {
                    intent.putExtra("aspectX", request.aspectX);
                    intent.putExtra("aspectY", request.aspectY);
                }
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri());
                break;
        }
        try {
            startActivityForResult(intent, REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
            request.listener.onError("no app for " + intent.getAction());
        }
    }

    /** content:// uri of the output file for the camera / crop app (which writes it). */
    private Uri outputUri() {
        File file = request.outputFile();
        file.getParentFile().mkdirs();
        return shareable(file);
    }

    /**
     * Another app gets files through the app's FileProvider (authority "<package>.FileProvider",
     * declared in the app manifest), since file:// uris may not leave the app.
     */
    private Uri shareable(File file) {
        return FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".FileProvider", file);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PHOTO || request == null) {
            return;
        }
        PhotoFactory.Request done = request;
        if (resultCode == Activity.RESULT_CANCELED) {
            done.listener.onCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            done.listener.onError("result code " + resultCode);
            return;
        }
        Uri uri;
        switch (done.type) {
            case PhotoFactory.Request.CAMERA:
                uri = done.outputExtra ? Uri.fromFile(done.outputFile()) : saveThumbnail(done, data);
                break;
            case PhotoFactory.Request.GALLERY:
                uri = data != null ? data.getData() : null;
                break;
            default:
                uri = Uri.fromFile(done.outputFile());
                break;
        }
        if (uri == null) {
            done.listener.onError("no picture returned");
        } else {
            done.listener.onSuccess(new ResultData(getActivity(), uri, done.factory.dir));
        }
    }

    /** Camera without output extra: the thumbnail bitmap in "data" is saved to the output file. */
    private Uri saveThumbnail(PhotoFactory.Request done, Intent data) {
        Object thumbnail = data != null && data.getExtras() != null ? data.getExtras().get("data") : null;
        if (!(thumbnail instanceof Bitmap)) {
            return null;
        }
        File file = done.outputFile();
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }
}
