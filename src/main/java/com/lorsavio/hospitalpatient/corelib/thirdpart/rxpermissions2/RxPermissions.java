/*
 * Requests Android runtime permissions and exposes the result as an Observable<Boolean>. request
 * defers all work until subscription. It drops permissions that are already granted and, if any
 * remain, attaches or reuses a headless fragment found by the tag RxPermissions. That fragment
 * calls requestPermissions with a fresh request code and returns a PublishSubject stored under
 * that code. Its result callback looks up the subject, emits whether every permission was granted,
 * and completes it.
 */
package com.lorsavio.hospitalpatient.corelib.thirdpart.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

/**
 * @desc 运行时权限请求，结果以Observable返回。
 * 已授予的权限不再弹窗；其余的经一个无界面的fragment请求，结果在onRequestPermissionsResult里发出。
 * 需在主线程订阅。
 **/
public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * 请求权限，订阅时发起。全部授予时发出true，有任一被拒发出false，然后结束
     */
    public Observable<Boolean> request(final String... permissions) {
        // defer makes the grant check run at subscribe time. Subscribing again to the same
        // Observable therefore checks the current state again.
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                List<String> unGranted = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        unGranted.add(permission);
                    }
                }
                if (unGranted.isEmpty()) {
                    // There is nothing to ask for, so true is emitted at once. This also covers
                    // the case where no permissions are passed.
                    return Observable.just(true);
                }
                // Only the missing permissions are sent to the system dialog.
                return getFragment().request(unGranted.toArray(new String[0]));
            }
        });
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The tag lookup reuses one fragment per activity. Request codes and pending subjects are
        // then shared across RxPermissions instances.
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            // commitNow attaches the fragment synchronously, so requestPermissions can be called
            // right away. AllowingStateLoss avoids an exception if the activity state was already
            // saved.
            fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * 无界面fragment，代为请求权限并接收结果
     */
    public static class RxPermissionsFragment extends Fragment {

        /** fragment的请求码只能用低16位 */
        private static final int MAX_REQUEST_CODE = 0xffff;

        /**
         * Pending requests are keyed by request code. An entry stays until its result arrives.
         */
        private final SparseArray<PublishSubject<Boolean>> subjects = new SparseArray<>();
        private int nextRequestCode = 1;

        Observable<Boolean> request(String[] permissions) {
            int requestCode = nextRequestCode;
            // Codes run from 1 to 65535 and then wrap back to 1. These fields live in the fragment
            // instance, so a recreated fragment starts again at 1 with no pending entries.
            nextRequestCode = nextRequestCode == MAX_REQUEST_CODE ? 1 : nextRequestCode + 1;
            PublishSubject<Boolean> subject = PublishSubject.create();
            subjects.put(requestCode, subject);
            requestPermissions(permissions, requestCode);
            // A PublishSubject only delivers to current subscribers. The caller subscribes to the
            // returned value before the system result comes back.
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PublishSubject<Boolean> subject = subjects.get(requestCode);
            // A result whose code has no pending subject is ignored.
            if (subject == null) {
                return;
            }
            // The entry is removed before emitting, so the slot is freed whatever subscribers do.
            subjects.remove(requestCode);
            // 用户取消时grantResults为空，按被拒处理
            boolean granted = grantResults.length > 0;
            // Any result other than granted gives false. For example, [GRANTED, DENIED] emits
            // false.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
