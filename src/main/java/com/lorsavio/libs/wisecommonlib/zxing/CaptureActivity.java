/*
 * Drives a scan loop. The camera opens only when permission is granted and the preview surface
 * exists, whichever comes last. Each frame is decoded off the main thread: a miss requests the
 * next frame, and a hit closes the camera, sets the text as the result and finishes. Pause and
 * surface destruction close the camera, and the next resume or surfaceCreated reopens it through
 * the same checks.
 */
package com.lorsavio.libs.wisecommonlib.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.wisecommonlib.R;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * 扫一扫（路由 /commonBusiness/CaptureActivity）：相机预览的每一帧交给 {@link #onFrame} 识别二维码，
 * 识别出后以 RESULT_OK 返回，文字在 extra {@link #INTENT_RESULT}；没识别出则取下一帧。
 * 用 startActivityForResult（或 navigation(activity, requestCode)）打开。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, CameraManager.FrameListener {

    public static final String INTENT_RESULT = "result";

    private CameraManager cameraManager;
    private SurfaceHolder surfaceHolder;
    private boolean hasSurface;
    private boolean cameraPermitted;
    /** 已识别出结果，之后的帧不再处理 */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wise_common_activity_capture);
        initLayout();
        SurfaceView svPreview = findViewById(R.id.svPreview);
        surfaceHolder = svPreview.getHolder();
        surfaceHolder.addCallback(this);
        cameraManager = new CameraManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume, so coming back from the background reopens the camera closed in
        // onPause.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                cameraPermitted = granted;
                if (granted) {
                    openCamera();
                } else {
                    ToastUtil.toast(R.string.wise_common_capture_no_permission);
                    // Finishing without setResult hands the caller RESULT_CANCELED.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onRefreshView() {
    }

    @Override
    protected void onPause() {
        cameraManager.close();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The preview has nowhere to draw, so the camera is released; close does nothing if the
        // camera is already closed.
        cameraManager.close();
    }

    /**
     * 有权限且预览界面已就绪时打开相机
     */
    private void openCamera() {
        // Both the permission callback and surfaceCreated call this, and whichever arrives first
        // returns here. An already open camera or a finishing activity is also skipped.
        if (!cameraPermitted || !hasSurface || cameraManager.isOpen() || isFinishing()) {
            return;
        }
        try {
            cameraManager.open(surfaceHolder);
        } catch (Exception e) {
            LogUtil.e("CaptureActivity;open camera failed", e);
            ToastUtil.toast(R.string.wise_common_capture_camera_error);
        }
    }

    /**
     * 一帧预览（NV21，前 width*height 字节为亮度），在后台识别；图片可经 QrCodeDecoder.toFrame 转成一帧后传入
     */
    @Override
    public void onFrame(final byte[] data, final int width, final int height) {
        if (finished) {
            return;
        }
        // Decoding runs on the computation scheduler and the answer comes back on the main thread.
        // The chain is disposed on DESTROY, so a late answer does not reach a destroyed activity.
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                String text = QrCodeDecoder.decode(data, width, height);
                // RxJava 2 rejects a null from fromCallable, so "no code found" travels as an
                // empty string.
                return text == null ? "" : text;
            }
        })
                .subscribeOn(Schedulers.computation())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String text) {
                        if (TextUtils.isEmpty(text)) {
                            // Only one frame is in flight: the next one is requested after this
                            // one is decoded.
                            cameraManager.requestFrame();
                        } else {
                            returnResult(text);
                        }
                    }
                });
    }

    private void returnResult(String text) {
        if (finished) {
            return;
        }
        finished = true;
        cameraManager.close();
        setResult(Activity.RESULT_OK, new Intent().putExtra(INTENT_RESULT, text));
        finish();
    }
}
