/*
 * Builds one Retrofit client on a configured OkHttp stack and runs generic GET calls through it,
 * turning the raw JSON string each call returns into a typed result. The constructor sets up
 * interceptors, timeouts and TLS once. Every get or getList overload then creates the GetApi proxy
 * and maps the body on the io scheduler. Each one ties the stream to an activity or fragment
 * lifecycle when it can and delivers to the observer on the main thread. The overloads differ only
 * in the mapping: the body is discarded, wrapped in CoreResponse with typed details, parsed into a
 * CoreResponse subclass, or wrapped with a typed list.
 */
package com.lorsavio.hospitalpatient.corelib.net.get;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.lorsavio.hospitalpatient.corelib.BuildConfig;
import com.lorsavio.hospitalpatient.corelib.R;
import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver2;
import com.lorsavio.hospitalpatient.corelib.net.base.CoreResponse;
import com.lorsavio.hospitalpatient.corelib.net.beans.NullResponse;
import com.lorsavio.hospitalpatient.corelib.net.init.NetConfig;
import com.lorsavio.hospitalpatient.corelib.net.interceptor.HeaderInterceptor;
import com.lorsavio.hospitalpatient.corelib.net.interceptor.LogInterceptor;
import com.lorsavio.hospitalpatient.corelib.net.interceptor.NetLogInterceptor;
import com.lorsavio.hospitalpatient.corelib.net.utils.SSLTools;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public class NetGetUtil {
    /**
     * Built once in the constructor and shared by every request method through create.
     */
    private Retrofit retrofit;

    /**
     * Caller interceptors are added after the header, log and debug logging interceptors. As
     * application interceptors they run in that order, so they see the request the earlier ones
     * produced. A null varargs array is tolerated.
     */
    public NetGetUtil(Context context, String baseUrl, Interceptor... iterceptors) {
        // The pool keeps at most 8 idle connections alive for 20 seconds.
        // retryOnConnectionFailure(false) makes a failed connection reach the observer as an error
        // instead of being retried.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(8, 20, TimeUnit.SECONDS))
                .retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new LogInterceptor()
                        .setLevel(BuildConfig.DEBUG ? LogInterceptor.Level.BODY : LogInterceptor.Level.NONE));
        // Debug builds get one extra logger. A curLogType of 1 picks OkHttp's network-level body
        // logger, which sees traffic after redirects and added headers. Any other value uses
        // NetLogInterceptor as an application interceptor.
        if (CoreConstants.isDebug && NetConfig.curLogType == 1) {
            builder.addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        } else if (CoreConstants.isDebug) {
            builder.addInterceptor(new NetLogInterceptor());
        }

        if (iterceptors != null) {
            for (Interceptor iterceptor : iterceptors) {
                builder.addInterceptor(iterceptor);
            }
        }

        // The bundled raw resource stream is passed to SSLTools only when baseUrl equals the
        // core_net_url_mp string resource; for every other base URL the array stays null.
        InputStream[] inputStreams = null;
        if (context.getString(R.string.core_net_url_mp).equals(baseUrl)) {
            inputStreams = new InputStream[1];
            inputStreams[0] = context.getResources().openRawResource(R.raw.hospat_core_network_mp);
        }

        SSLTools.SSLParams sslSocketFactory = SSLTools.getSslSocketFactory(inputStreams, null, null);
        // When SSLTools returns parameters, its socket factory and trust manager replace the
        // client defaults. The hostname check is delegated to the platform's default verifier.
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory.sslSocketFactory, sslSocketFactory.x509TrustManager);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        }

        retrofit = new Retrofit.Builder()
                // 支持RxJava2
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // 添加ConverterFactory
                .addConverterFactory(FastJsonConverterFactory.create())
                .client(builder.build())
                // 设置路径
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * 通过调用Retrofit的create方法动态代理生成我们自己写的类
     */
    public <T> T create(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }


    /**
     * Ignores the response body: any successful emission becomes a NullResponse with code "200",
     * so the observer only learns that the call completed. Errors still pass through map to
     * onError.
     */
    public void get(Object object, String method, Map<String, String> headers, Map<String, Object> body, BaseObserver<NullResponse> observer) {

        Observable observable = NetGetUtil.this.create(GetApi.class).get(method, headers, body)
                .map(new Function<String, NullResponse>() {
                    @Override
                    public NullResponse apply(String s) {
                        NullResponse nullResponse = new NullResponse();
                        nullResponse.setCode("200");
                        return nullResponse;
                    }
                })
                .subscribeOn(Schedulers.io());

        // Binding applies only to RxAppCompatActivity and RxFragment. Any other object, including
        // null, leaves the subscription unbound, so it lasts until the request completes or fails.
        if (object instanceof RxAppCompatActivity) {
            observable = observable.compose(RxLifecycle.bindUntilEvent(((RxAppCompatActivity) object).lifecycle(), ActivityEvent.DESTROY));

        } else if (object instanceof RxFragment) {
            observable = observable.compose(RxLifecycle.bindUntilEvent(((RxFragment) object).lifecycle(), FragmentEvent.DESTROY));
        }
        // Mapping stays on the io scheduler while observeOn moves the observer's callbacks to the
        // main thread.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Wraps the body in CoreResponse with details converted to cls by convert. Malformed JSON
     * throws inside map and reaches the observer's onError.
     */
    public <T> void get(Object object, String method, Map<String, String> headers, Map<String, Object> body, Class<T> cls, BaseObserver<T> observer) {

        Observable observable = NetGetUtil.this.create(GetApi.class).get(method, headers, body)
                .map(new Function<String, CoreResponse<T>>() {
                    @Override
                    public CoreResponse<T> apply(String json) throws Exception {

                        CoreResponse<T> tCoreResponse = convert(json, cls);

                        return tCoreResponse;
                    }
                })
                .subscribeOn(Schedulers.io());

        if (object instanceof RxAppCompatActivity) {
            observable = observable.compose(RxLifecycle.bindUntilEvent(((RxAppCompatActivity) object).lifecycle(), ActivityEvent.DESTROY));

        } else if (object instanceof RxFragment) {
            observable = observable.compose(RxLifecycle.bindUntilEvent(((RxFragment) object).lifecycle(), FragmentEvent.DESTROY));
        }
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * For response classes that already extend CoreResponse, the whole body is parsed straight
     * into cls without a second pass over details.
     */
    public <T extends CoreResponse> void get(Object object, String method, Map<String, String> headers, Map<String, Object> body, Class<T> cls, BaseObserver2<T> observer) {

        Observable observable = NetGetUtil.this.create(GetApi.class).get(method, headers, body)
                .map(new Function<String, T>() {
                    @Override
                    public T apply(String json) {
                        T r = JSON.parseObject(json, cls);
                        return r;
                    }
                })
                .subscribeOn(Schedulers.io());

        if (object instanceof RxAppCompatActivity) {
            observable = observable.compose(RxLifecycle.bindUntilEvent(((RxAppCompatActivity) object).lifecycle(), ActivityEvent.DESTROY));

        } else if (object instanceof RxFragment) {
            observable = observable.compose(RxLifecycle.bindUntilEvent(((RxFragment) object).lifecycle(), FragmentEvent.DESTROY));
        }
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Treats details as a JSON array whose elements become cls instances, using convertList.
     */
    public <T> void getList(Object object, String method, Map<String, String> headers, Map<String, Object> body, Class<T> cls, BaseObserver<ArrayList<T>> observer) {

        Observable observable = create(GetApi.class).get(method, headers, body)
                .map(new Function<String, CoreResponse<ArrayList<T>>>() {
                    @Override
                    public CoreResponse<ArrayList<T>> apply(String json) throws Exception {
                        return convertList(json, cls);
                    }

                })
                .subscribeOn(Schedulers.io());
        if (object instanceof RxAppCompatActivity) {
            observable = observable.compose(RxLifecycle.bindUntilEvent(((RxAppCompatActivity) object).lifecycle(), ActivityEvent.DESTROY));

        } else if (object instanceof RxFragment) {
            observable = observable.compose(RxLifecycle.bindUntilEvent(((RxFragment) object).lifecycle(), FragmentEvent.DESTROY));
        }
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * T is erased at runtime, so the TypeReference fixes only the CoreResponse wrapper and details
     * comes back as a generic fastjson value. Serializing it again and parsing with cls gives a
     * real instance. For example, details {"id":1} becomes a cls object with id 1.
     */
    private <T> CoreResponse<T> convert(String json, Class<T> cls) {
        CoreResponse<T> tCoreResponse = JSON.parseObject(json, new TypeReference<CoreResponse<T>>() {
        });
        tCoreResponse.setDetails(JSON.parseObject(JSON.toJSONString(tCoreResponse.getDetails()), cls));
        return tCoreResponse;
    }

    private <T> CoreResponse<ArrayList<T>> convertList(String json, Class<T> cls) {
        CoreResponse<ArrayList<T>> tCoreResponse = JSON.parseObject(json, new TypeReference<CoreResponse<ArrayList<T>>>() {
        });
        // Same two-pass approach as convert. For example, details re-serialized to
        // [{"id":1},{"id":2}] becomes two cls elements.
        String listJson = JSON.toJSONString(tCoreResponse.getDetails());
        ArrayList<T> tList = new ArrayList<>();
        List<T> tList1 = JSON.parseArray(listJson, cls);
        // If parseArray returns null, details is set to an empty list, so this path never hands
        // the observer null details.
        if (tList1 != null) {
            tList.addAll(tList1);
        }
        tCoreResponse.setDetails(tList);
        return tCoreResponse;
    }

}
