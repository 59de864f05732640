/*
 * Turns auth-failure broadcasts into a debounced tokenError callback. onReceive feeds an RxJava
 * stream that waits for one second of quiet and then calls HospitalInit.listener on the main
 * thread, so a burst of failures produces a single callback.
 */
package com.lorsavio.internethospital.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;
import com.lorsavio.internethospital.init.HospitalInit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TokenErrorReceiver extends BroadcastReceiver {

    /**
     * Captured inside the Observable's subscribe callback, which runs on an io thread, so it can
     * still be null right after initEmitter returns.
     */
    private ObservableEmitter<String> tokenErrorEmitter;
    //token错误
    private boolean authFailFlag;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (tokenErrorEmitter == null) {
            initEmitter();
        }

        if (TextUtils.equals(intent.getAction(), CoreConstants.AUTH_FAILED_ACTION)) {
            synchronized (this) {
                // This block and the subscribe callback both lock this receiver, so a failure
                // either goes straight to the emitter or is recorded in authFailFlag and replayed
                // once the emitter is captured.
                if (tokenErrorEmitter != null) {
                    tokenErrorEmitter.onNext("X-Auth-Failed-Code");
                } else {
                    authFailFlag =true;
                }
            }
        }

    }

    private synchronized void initEmitter() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                synchronized (TokenErrorReceiver.this) {
                    tokenErrorEmitter = emitter;

                    if (authFailFlag){
                        tokenErrorEmitter.onNext("X-Auth-Failed-Code");
                    }
                }

            }
        })
                .debounce(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String tokenError) throws Exception {
                        // Clearing the flag after delivery keeps a later subscription from
                        // replaying a failure that was already reported.
                        authFailFlag = false;
                        if (HospitalInit.listener != null) {
                            HospitalInit.listener.tokenError();
                        }
                    }
                });
    }

}
