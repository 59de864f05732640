/*
 * Runs a Service that draws a small floating ImageView over other apps and opens the request log
 * screen from it. openPikaq first makes sure the overlay permission is granted, using a headless
 * RequestFragmen to receive the settings screen's result and re-enter itself, and only then starts
 * the service. onCreate calls showFloatBox, which adds the view to the WindowManager and wires a
 * touch listener for drag, tap and long press, and onDestroy removes the view again. A tap opens
 * LogAct, and a press of three seconds or more stops the service through hideFloatBox.
 */
package com.lorsavio.commonlib.dev;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.internethospital.R;

public class CallFloatBoxView extends Service {

    /**
     * Keeps showFloatBox from adding a second view and tells onDestroy whether there is a view to
     * remove.
     */
    private Boolean isShown = false;

    private Context mContext;
    private View mView;

    private long mTime;
    private Bundle mBundle;

    private final String TAG  = CallFloatBoxView.class.getSimpleName();

    /**
     * 跳转应用设置页面
     */
    public static void openPikaq(FragmentActivity activity) {

        // Android6.0以上检查是否开启了 在其他应用的上层显示 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission the user is sent to this package's overlay settings page
            // instead of the service being started; the service starts only on a later call once
            // permission is granted.
            if (!Settings.canDrawOverlays(activity)) {
                // The fragment is looked up by tag first, so repeated calls reuse one headless
                // fragment rather than adding another.
                String fragmentTag = RequestFragmen.class.getSimpleName();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                RequestFragmen fragment = (RequestFragmen) fragmentManager.findFragmentByTag(fragmentTag);
                if (null == fragment) {
                    fragment = new RequestFragmen();
                    fragmentManager.beginTransaction()
                            .add(fragment, fragmentTag).commitAllowingStateLoss();
                } else if (fragment.isDetached()) {
                    fragmentManager.beginTransaction()
                            .attach(fragment).commitAllowingStateLoss();
                }
                // Runs the commit now so the fragment is attached before startActivityForResult is
                // called on it, which fails for a fragment not yet added.
                fragmentManager.executePendingTransactions();
                ToastUtil.toast("测试版应用需要开启悬浮窗权限,开启后可以查看请求日志，长按可关闭");
                // Request code 996 is not checked in RequestFragmen.onActivityResult, which only
                // rechecks the permission.
                fragment.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())), 996);
            } else {
                activity.startService(new Intent(activity, CallFloatBoxView.class));
            }
        } else {
            // Before Android 6.0 the overlay permission is granted at install, so the service is
            // started directly.
            activity.startService(new Intent(activity, CallFloatBoxView.class));
        }
    }

    Context context;
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The box appears once per service instance, because later startService calls on a running
        // service do not call onCreate again.
        showFloatBox(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        if (isShown) {
            if (null != mView) {
                // Removing the view here is what clears the overlay when hideFloatBox stops the
                // service.
                wm.removeView(mView);
                isShown = false;
                mView = null;
                mTime = 0;
                mBundle = null;
            }
        }
        super.onDestroy();
    }

    /**
     * 显示浮窗
     */
    public void showFloatBox(final Context context) {
        if (isShown) {
            return;
        }
        mContext = context;
        isShown = true;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Window type by SDK: 19 to 23 use TYPE_TOAST, 26 and up use TYPE_APPLICATION_OVERLAY, and
        // everything else falls back to TYPE_PHONE, including 24, 25 and anything below 19.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 24) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= 26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so key input stays with the app underneath; not touch-modal, so touches
        // outside the small window pass through to other windows.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        params.format = PixelFormat.TRANSLUCENT;
        // The size is fixed in raw pixels, 163 by 206, and is not scaled by screen density.
        params.width = 163;
        params.height = 206;
        params.gravity = Gravity.CENTER;

        int mini_q = R.drawable.mini_q;
        // With CENTER gravity, x and y are offsets from the screen centre, so the box starts one
        // display width to the right of centre.
        params.x = context.getResources().getDisplayMetrics().widthPixels;
        params.y = 0;
        ImageView view = new ImageView(context);
        view.setImageResource(mini_q);
        if (mini_q == R.drawable.mini_q) {
            view.setScaleX(0.6f);
            view.setScaleY(0.6f);
        } else {
            view.setScaleX(0.8f);
            view.setScaleY(0.8f);
        }
        mView = view;
        mView.setOnTouchListener(new View.OnTouchListener() {
            // These values live in the single listener object, so they persist from one touch
            // event to the next.
            float lastX, lastY;
            int oldOffsetX, oldOffsetY;
            int tag = 0;// 悬浮球 所需成员变量
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                float x = event.getX();
                float y = event.getY();
                if (tag == 0) {
                    oldOffsetX = params.x; // 偏移量
                    oldOffsetY = params.y; // 偏移量
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = x;
                    lastY = y;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // lastX and lastY are set only on ACTION_DOWN, so each move adds a third of
                    // the distance from the down point. Moving 30 px right adds 10 to params.x.
                    // The cast applies before the division, so a 2 px move adds 0.
                    params.x += (int) (x - lastX) / 3; // 移动的位置
                    params.y += (int) (y - lastY) / 3; // 移动的位置
                    tag = 1;
                    if (null != mView) {
                        // The null check matters because onDestroy clears mView.
                        wm.updateViewLayout(mView, params);
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    int newOffsetX = params.x;
                    int newOffsetY = params.y;
                    // Press duration picks the action. 200 ms or less is a tap that opens the log
                    // screen, 3000 ms or more closes the box, and anything in between only resets
                    // tag.
                    if((event.getEventTime() - event.getDownTime()) <= 200) {
                        onClickToResume(mContext);
                    } else if (event.getEventTime() - event.getDownTime() >= 3000) {
                        hideFloatBox(mContext);
                    } else {
                        tag = 0;
                    }
                }
                return false;
            }
        });
        // On 6.0 and up this needs the overlay permission that openPikaq checks before starting
        // the service.
        wm.addView(mView, params);
    }

    /**
     * 关闭悬浮框
     */
    public static void hideFloatBox(Context context) {
        Intent intent = new Intent(context, CallFloatBoxView.class);
        // stopService leads to onDestroy, where the view is removed; this works from any Context,
        // including the service itself.
        context.stopService(intent);
    }

    private WindowManager wm;
    public void onClickToResume(Context context) {
        Intent intent = new Intent(context, LogAct.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the caller passes the service's context, not an
        // activity.
        context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 权限申请结果回调
     */

    public static class RequestFragmen extends Fragment {
        /**
         * Receives the overlay settings screen's result; if permission is now granted it calls
         * openPikaq again, which then takes the startService branch.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getContext())) {
                    CallFloatBoxView.openPikaq(getActivity());
                }
            }
        }
    }

}
