/*
 * Holds at most one Camera, and the camera field doubles as the open flag. open starts a preview
 * on the given holder and then arms the first frame. Each requestFrame arms a one-shot callback
 * that hands the next frame and the current preview size to the listener. close clears the
 * callback and releases the camera. Frames arrive only as often as requestFrame is called.
 */
package com.lorsavio.libs.wisecommonlib.zxing;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 相机（设备部分）：打开后置相机预览到 SurfaceHolder，每次 requestFrame 把下一帧预览
 * （NV21）交给 FrameListener。
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    public interface FrameListener {
        void onFrame(byte[] data, int width, int height);
    }

    private final FrameListener listener;
    private Camera camera;

    public CameraManager(FrameListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return camera != null;
    }

    /**
     * 打开相机并开始预览，然后取第一帧；没有相机时抛 IOException
     */
    public void open(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        // Without an id this opens the first back-facing camera, and returns null when there is
        // none.
        Camera c = Camera.open();
        if (c == null) {
            throw new IOException("no back camera");
        }
        try {
            Camera.Parameters parameters = c.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                c.setParameters(parameters);
            }
            // 竖屏显示
            c.setDisplayOrientation(90);
            c.setPreviewDisplay(holder);
            c.startPreview();
        } catch (IOException | RuntimeException e) {
            c.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        // Assigned only after preview has started, so isOpen() stays false after a failed open.
        camera = c;
        requestFrame();
    }

    /**
     * 取下一帧预览，相机未打开时不做事
     */
    public void requestFrame() {
        if (camera == null) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera c) {
                Camera.Size size = c.getParameters().getPreviewSize();
                listener.onFrame(data, size.width, size.height);
            }
        });
    }

    public void close() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
