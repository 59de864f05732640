/*
 * Finishes a login once the account and access token are stored: it fetches the user's home index
 * from the server, stores it and configures InterHosLogin, then marks the user as logged in and
 * posts a LoginEvent. doLoginNext merges the index request with a banner source that completes at
 * once, and binds the merged stream to the fragment's lifecycle. Only when that stream completes
 * after an index item has arrived does it set the login state and call doLoginPath. A failure,
 * including a rejected response that getIndex's parser turns into an exception, ends in onError
 * with a toast and the loading dialog dismissed.
 */
package com.lorsavio.libs.businessaccount.ui;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.lorsavio.internethospital.login.InterHosLogin;
import com.lorsavio.libs.core.net.base.CoreResponse;
import com.lorsavio.libs.core.net.post.ApiService;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.wisecommonlib.base.fragment.BaseFragment;
import com.lorsavio.libs.wisecommonlib.event.LoginEvent;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.IndexVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.third.NetHosUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginNextUtil {

    public static void doLoginNext(BaseFragment basefragment) {

        // The list is raw-typed so both sources can be merged. The merged stream completes only
        // after both sources complete, and an error from either one ends it at once.
        List<Observable> list = new ArrayList<>();
        list.add(getIndex());

        list.add(getBanner());

        Observable.merge((List) list)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bindUntilEvent(basefragment.lifecycle(), FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Only getIndex ever emits an item, because getBanner just completes. So this
                    // flag is true exactly when an index response was parsed and accepted.
                    private boolean indexReceived;

                    @Override
                    public void onNext(Object o) {
                        indexReceived = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A timeout gets a fixed "request timed out" text. Other errors show the
                        // exception message, which for a rejected index is the server message
                        // thrown in getIndex.
                        if (e instanceof SocketTimeoutException) {
                            ToastUtil.toast("请求超时");
                        } else {
                            ToastUtil.toast(e.getMessage());
                        }
                        e.printStackTrace();
                        basefragment.dismissLoadingDialog();

                    }

                    @Override
                    public void onComplete() {
                        basefragment.dismissLoadingDialog();
                        // Without an index, for example when the lifecycle binding ended the
                        // stream, the user is not marked logged in and no LoginEvent is posted.
                        if (!indexReceived) {
                            return;
                        }
                        LocalDataUtil.getInstance().setLoginState(true);
                        doLoginPath();
                    }
                });
    }

    /**
     * Subscribers to LoginEvent on the default EventBus carry out whatever follows a completed
     * login.
     */
    private static void doLoginPath() {
        EventBus.getDefault().post(new LoginEvent());
    }


    /**
     * Emits no items and completes as soon as it is subscribed, so it never sets indexReceived and
     * never holds up the merged completion.
     */
    private static Observable getBanner() {
        return new Observable() {
            @Override
            protected void subscribeActual(Observer observer) {
                observer.onComplete();
            }
        };
    }

    private static Observable getIndex() {

//        取首页信息

        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", "cas.appService");
        headerMap.put("X-Service-Method", "getOrgAndUser");
        // The token is read when this method is called, so the caller must save the access token
        // before calling doLoginNext, as RegisterFragment does.
        headerMap.put("X-Access-Token", LocalDataUtil.getInstance().getAccessToken());

        ArrayList queryMap = new ArrayList<>();


        return CommonPostManager.getInstance().create(ApiService.class)
                .post("*.jsonRequest", headerMap, queryMap)
                .map(new Function<String, CoreResponse<IndexVo>>() {
                    @Override
                    public CoreResponse<IndexVo> apply(String responseBody) throws Exception {

                        String json = responseBody;

                        // The anonymous TypeToken subclass keeps the full generic type
                        // CoreResponse<IndexVo>, so Gson can parse the details field as an
                        // IndexVo.
                        TypeToken type = new TypeToken<CoreResponse<IndexVo>>() {
                        };
                        CoreResponse<IndexVo> listCoreResponse = new Gson().fromJson(json, type.getType());

                        // A failed or empty response becomes an exception that carries the server
                        // message. This skips all the saves below, and the message arrives in
                        // onError as the toast text.
                        if (!listCoreResponse.isSuccess() || listCoreResponse.isEmpty()) {
                            throw new Exception(listCoreResponse.getMessage());
                        }

                        // These side effects run inside the map, before the item reaches the
                        // observer. isUserInfoPerfect is read after the index has been saved.
                        LocalDataUtil.getInstance().saveIndexVo(listCoreResponse.getDetails());

                        InterHosLogin.setCompleteInfoFlag(LocalDataUtil.getInstance().isUserInfoPerfect());
                        InterHosLogin.auth(NetHosUtil.getAuthVo(), false);

                        InterHosLogin.setAddFamilyPath("com.lorsavio.wise.family.business.business.familyinfo.FamilyAddActivity");
                        InterHosLogin.setEditFamilyInfoPath("com.lorsavio.wise.family.business.business.familyinfo.FamilyInfoActivity");

                        return listCoreResponse;
                    }
                });
    }


}
