/*
 * Sends multipart uploads of local files plus text fields through one lazily created Retrofit
 * client bound to CoreConstants.HttpApiUrl. The public static upload overloads get that instance
 * and call the private upload. That method builds the file and text parts, starts the request on
 * an io thread and forwards every signal into a PublishSubject. The overloads then bind that
 * subject to the host's DESTROY event when a host is given, and deliver it on the main thread to a
 * BaseUpLoadObserver. The subject is also handed to each ProgressRequestBody, which is why its
 * element type is Object rather than T.
 */
package com.lorsavio.hospitalpatient.corelib.net.upload;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;
import com.lorsavio.hospitalpatient.corelib.net.base.CoreResponse;
import com.lorsavio.hospitalpatient.corelib.net.init.NetConfig;
import com.lorsavio.hospitalpatient.corelib.net.interceptor.HeaderInterceptor;
import com.lorsavio.hospitalpatient.corelib.net.interceptor.NetLogInterceptor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public class UploadManager {

    private Retrofit retrofit;
    /**
     * volatile is what makes the double-checked locking in getInstance work, so no thread sees a
     * reference to a partly built instance.
     */
    private static volatile UploadManager uploadManager;
    private UploadManager(String baseUrl){
        // Unlike NetPostUtil's client, this one sets no connect timeout, connection pool, caller
        // interceptors or certificate. Only writes and reads are limited, to 30 seconds each.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor());
        //添加统一的日志拦截器
        if (CoreConstants.isDebug && NetConfig.curLogType == 1) {
            builder.addNetworkInterceptor(new HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.BODY));
        } else if (CoreConstants.isDebug) {
            builder.addInterceptor(new NetLogInterceptor());
        }
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(FastJsonConverterFactory.create())
                .client(builder.build())
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, under the
     * lock, stops two threads from both constructing it. The base URL is read only at creation, so
     * later changes to HttpApiUrl do not affect the existing instance.
     */
    public static UploadManager getInstance(){
        if(uploadManager == null){
            synchronized (UploadManager.class){
                if(uploadManager == null){
                    uploadManager = new UploadManager(CoreConstants.HttpApiUrl);
                }
            }
        }
        return uploadManager;
    }



    /**
     * 生成网络请求的接口
     *
     * @param service 网络请求接口类
     * @return 外部传进的service接口对象
     */
    public <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }



    public static <T extends CoreResponse> void upload(RxAppCompatActivity host, String url, ArrayMap<String, String> headers, ArrayMap<String, String> params,
                                                       ArrayList<String> filePaths, Class<T> tClass, BaseUpLoadObserver<T> observer){

        // The inner request is already bound to this host. This second binding applies to the
        // returned subject, so the observer's own subscription is also ended at DESTROY.
        UploadManager.getInstance().upload(host, url, headers, params, filePaths, tClass)
                .compose(RxLifecycle.bindUntilEvent(host.lifecycle(), ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static <T extends CoreResponse> void upload(RxFragment host, String url, ArrayMap<String, String> headers, ArrayMap<String, String> params,
                                                       ArrayList<String> filePaths, Class<T> tClass, BaseUpLoadObserver<T> observer){
        UploadManager.getInstance().upload(host, url, headers, params, filePaths, tClass)
                .compose(RxLifecycle.bindUntilEvent(host.lifecycle(), FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static <T extends CoreResponse> void upload(String url, ArrayMap<String, String> headers, ArrayMap<String, String> params,
                                                       ArrayList<String> filePaths, Class<T> tClass, BaseUpLoadObserver<T> observer){
        // With a null host there is no lifecycle binding at either level, so the upload and its
        // callbacks are not tied to any screen.
        UploadManager.getInstance().upload(null, url, headers, params, filePaths, tClass)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 上传请求
     * @param tClass 返回请求对象
     * @param host 主体承载(activity / fragment / null)
     * @param url http url
     * @return 返回监听的subject,通过subject来监听上传的进度
     */
    private <T extends CoreResponse> Observable<Object> upload(Object host, String url, ArrayMap<String, String> headers, ArrayMap<String, String> params,
                                                               ArrayList<String> filePaths, final Class<T> tClass){
        // This one subject is given to every ProgressRequestBody and also receives the parsed
        // response. It is returned to the caller as the stream to observe.
        final PublishSubject<Object> subject = PublishSubject.create();
        //文件参数
        List<MultipartBody.Part> files = new ArrayList<>();
        // Running total of all file lengths, stored in the shared Uploading after the loop. A file
        // whose length throws IOException adds 0, and the upload still goes ahead.
        long totalSize = 0l;
        // With no files, the parts list stays empty and no Uploading is created, so only text
        // fields are sent.
        if(filePaths != null && !filePaths.isEmpty()){
            Uploading uploading = new Uploading();
            for(int i=0;i<filePaths.size();i++){
                File file = new File(filePaths.get(i));
                // Every file body shares the same Uploading instance and subject. Uploading gets
                // its total only after all bodies are built, but still before the request is
                // subscribed further down.
                RequestBody filebody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                try {
                    totalSize += filebody.contentLength();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ProgressRequestBody requestBody = new ProgressRequestBody(filebody, uploading, subject);
                // Every file part uses the field name "file", so several files arrive as repeated
                // fields with that name. Each part's filename is the local file's bare name.
                files.add(MultipartBody.Part.create(Headers.of(
                        "Content-Disposition", "form-data; name=\"file\"; filename=\"" + file.getName() + "\"",
                        "Content-Transfer-Encoding", "binary"), requestBody));
            }
            uploading.setTotalSize(totalSize);
        }
        //普通参数
        ArrayMap<String, RequestBody> requestParams = new ArrayMap<>();
        if(params != null){
            for(String key : params.keySet()){
                // Null values are skipped rather than sent as empty parts.
                if(params.get(key) == null) continue;
                RequestBody requestBody = RequestBody.create(MediaType.parse("form-data"), params.get(key));
                requestParams.put(key, requestBody);
            }
        }
        //上传请求，RxLifeCycle管理周期
        Observable<T> observable =
                create(UpLoadApi.class)
                        .upload(url, headers, requestParams, files)
                        .map(new Function<String, T>() {
                            @Override
                            public T apply(String s) {
                                // A failure to parse the body into tClass is thrown inside map and
                                // reaches the subject as onError.
                                T object = JSON.parseObject(s, tClass);
                                return object;
                            }
                        }).subscribeOn(Schedulers.io());
        // This binding ends the network request itself at the host's DESTROY. The public
        // overload's binding ends only delivery from the subject.
        if(host instanceof RxAppCompatActivity){
            observable = observable.compose(RxLifecycle.bindUntilEvent(((RxAppCompatActivity) host).lifecycle(), ActivityEvent.DESTROY));
        }else if(host instanceof RxFragment){
            observable = observable.compose(RxLifecycle.bindUntilEvent(((RxFragment) host).lifecycle(), FragmentEvent.DESTROY));
        }
        // Subscribing here starts the request as soon as this method runs. Response, error and
        // completion are each forwarded into the subject that the caller observes.
        observable.subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                subject.onSubscribe(d);
            }

            @Override
            public void onNext(T t) {
                subject.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                subject.onError(e);
            }

            @Override
            public void onComplete() {
                subject.onComplete();
            }
        });
        return subject;
    }
}
