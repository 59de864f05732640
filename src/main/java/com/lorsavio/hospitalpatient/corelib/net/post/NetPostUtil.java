/*
 * Builds a Retrofit client over OkHttp with header, logging and caller-supplied interceptors, a
 * bundled certificate for one configured host, and RxJava 2 call adaptation, then offers post
 * helpers that all go through ApiService.post, which yields the raw response body as a String.
 * Each helper maps that string on an io thread into its result type: a fixed NullResponse, a
 * CoreResponse whose details are parsed again into a given class or list, or a caller's
 * CoreResponse subclass. Most helpers can bind the stream to an activity's or fragment's DESTROY
 * event, and every helper delivers to the observer on the Android main thread. The retrofit field
 * is set only in the constructor, and every helper depends on it.
 */
package com.lorsavio.hospitalpatient.corelib.net.post;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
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

public class NetPostUtil {
    /**
     * Built once in the constructor and shared by every create call, so each ApiService proxy uses
     * the same OkHttp client and base URL.
     */
    private Retrofit retrofit;

    public NetPostUtil(Context context, String baseUrl, Interceptor... interceptors) {
        // The pool keeps up to 8 idle connections for 20 seconds. Retry on connection failure is
        // off, so a failed connect reaches the observer as an error. Application interceptors run
        // in the order added, so HeaderInterceptor runs first, then the body logger, then any
        // caller interceptors.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(8, 20, TimeUnit.SECONDS))
                .retryOnConnectionFailure(false)
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new LogInterceptor().setLevel(BuildConfig.DEBUG ? LogInterceptor.Level.BODY : LogInterceptor.Level.NONE));
        //添加自定义拦截器
        if (interceptors != null) {
            // Caller interceptors are added after the header interceptor, so they see the headers
            // it has already added.
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        //添加统一的日志拦截器
        if (CoreConstants.isDebug && NetConfig.curLogType == 1) {
            builder.addNetworkInterceptor(new HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.BODY));
        } else if (CoreConstants.isDebug) {
            builder.addInterceptor(new NetLogInterceptor());
        }
        // https配置证书文件
        InputStream[] ins = null;
        // The bundled raw certificate is opened only when baseUrl exactly equals the mp URL string
        // resource. Any other string, even one that differs only by a trailing slash, leaves ins
        // null.
        if (context.getString(R.string.core_net_url_mp).equals(baseUrl)) {
            //如果是mp的域名需要加入证书验证
            ins = new InputStream[]{context.getResources().openRawResource(R.raw.hospat_core_network_mp)};
        }
        // SSLTools builds the socket factory and trust manager from the certificate streams, or
        // from null when no certificate applies. A null result leaves OkHttp's default TLS setup
        // unchanged.
        SSLTools.SSLParams sslParams = SSLTools.getSslSocketFactory(ins, null, null);
        if (sslParams != null) {
            builder.sslSocketFactory(sslParams.sslSocketFactory, sslParams.x509TrustManager);
            // The custom verifier is installed only together with the bundled certificate. It
            // delegates to the platform default verifier, so the hostname must still match the
            // certificate.
            if (ins != null) {
                //信任证书，主机名仍按默认规则校验
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            }
        }
        // The helpers below receive the body as a String and parse it themselves with fastjson.
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(FastJsonConverterFactory.create())
                .client(builder.build())
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * 生成网络请求的接口
     *
     * @param service 网络请求接口类
     * @return 外部传进的service接口对象
     */
    public <T> T create(final Class<T> service) {
        // Each call returns a new proxy built from the shared Retrofit instance. Every post helper
        // below calls it for ApiService.
        return retrofit.create(service);
    }

    /**
     * 发送请求，不解析返回内容
     * @param url url
     * @param headers headers
     * @param parts 请求体
     */
    public <T> void post(String url, ArrayMap<String, String> headers, Object parts, BaseObserver<NullResponse> observer) {
        // The body is discarded: whatever string arrives, the observer gets a NullResponse with
        // code "200". No lifecycle binding is applied, so the request and its callback are not
        // tied to any screen.
        create(ApiService.class)
                .post(url, headers, parts)
                .map(new Function<String, NullResponse>() {
                    @Override
                    public NullResponse apply(String s) {
                        NullResponse response = new NullResponse();
                        response.setCode("200");
                        return response;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 上传请求，RxLifeCycle管理周期
     * @param host 对象
     * @param url url
     * @param params 参数
     * @param observer 回调监听
     */
    public <T> void post(Object host, String url, ArrayMap<String, String> headers, Object params, final Class<T> tClass, BaseObserver<T> observer){
        // A raw Observable is used so either lifecycle branch can reassign it with compose. The
        // order is: request, convert on io, optional binding, then delivery on the main thread.
        Observable observable =
        create(ApiService.class)
                .post(url, headers, params)
                .map(new Function<String, CoreResponse<T>>() {
                    @Override
                    public CoreResponse<T> apply(String s) throws Exception {
                        // convert parses the envelope first and then parses its details again as
                        // tClass.
                        return convert(s, tClass);
                    }
                }).subscribeOn(Schedulers.io());
                // bindUntilEvent ends the stream when the host reaches DESTROY, so the observer is
                // not called after that. A host of any other type, null included, gets no binding.
                if(host instanceof RxAppCompatActivity){
                    observable = observable.compose(RxLifecycle.bindUntilEvent(((RxAppCompatActivity) host).lifecycle(), ActivityEvent.DESTROY));
                }else if(host instanceof RxFragment){
                    observable = observable.compose(RxLifecycle.bindUntilEvent(((RxFragment) host).lifecycle(), FragmentEvent.DESTROY));
                }
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 上传请求，RxLifeCycle管理周期
     * @param host 对象
     * @param url url
     * @param params 参数
     * @param observer 回调监听
     */
    public <T extends CoreResponse> void post(Object host, String url, ArrayMap<String, String> headers, Object params, final Class<T> tClass, BaseObserver2<T> observer){
        // Unlike the overload above, the whole body is parsed directly into tClass, a CoreResponse
        // subclass that declares its own details type, with no second pass.
        Observable<T> observable =
        create(ApiService.class)
                .post(url, headers, params)
                .map(new Function<String, T>() {
                    @Override
                    public T apply(String s) {
                        // If the body cannot be parsed, the exception is thrown inside map, and
                        // RxJava routes it to the observer's onError.
                        return (T)JSON.parseObject(s, tClass);
                    }
                }).subscribeOn(Schedulers.io());
                if(host instanceof RxAppCompatActivity){
                    observable = observable.compose(RxLifecycle.bindUntilEvent(((RxAppCompatActivity) host).lifecycle(), ActivityEvent.DESTROY));
                }else if(host instanceof RxFragment){
                    observable = observable.compose(RxLifecycle.bindUntilEvent(((RxFragment) host).lifecycle(), FragmentEvent.DESTROY));
                }
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 上传请求，RxLifeCycle管理周期
     * @param host 对象
     * @param url url
     * @param params 参数
     * @param observer 回调监听
     */
    public <T> void postList(Object host, String url, ArrayMap<String, String> headers, Object params, final Class<T> tClass, BaseObserver<ArrayList<T>> observer){
        // Same flow as the single-object post, except that convertList turns details into an
        // ArrayList of tClass.
        Observable observable =
        create(ApiService.class)
                .post(url, headers, params)
                .map(new Function<String, CoreResponse<ArrayList<T>>>() {
                    @Override
                    public CoreResponse<ArrayList<T>> apply(String s) throws Exception {
                        return convertList(s, tClass);
                    }
                }).subscribeOn(Schedulers.io());
                if(host instanceof RxAppCompatActivity){
                    observable = observable.compose(RxLifecycle.bindUntilEvent(((RxAppCompatActivity) host).lifecycle(), ActivityEvent.DESTROY));
                }else if(host instanceof RxFragment){
                    observable = observable.compose(RxLifecycle.bindUntilEvent(((RxFragment) host).lifecycle(), FragmentEvent.DESTROY));
                }
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 返回对象解析
     */
    private <T> CoreResponse<T> convert(String s, Class<T> tClass){

        // Parsing into the raw CoreResponse class leaves details as a generic JSON value. Example:
        // for {"code":"200","details":{"id":1}}, details is written back to text as {"id":1},
        // parsed as tClass, and put in place of the generic value.
        CoreResponse<T> response = JSON.parseObject(s, CoreResponse.class);
        T details = JSON.parseObject(JSON.toJSONString(response.getDetails()), tClass);
        response.setDetails(details);
        return response;
    }

    /**
     * 返回对象解析(数组)
     */
    private <T> CoreResponse<ArrayList<T>> convertList( String s, Class<T> tClass){

        // Arrays use the same two-pass approach, with parseArray. If parseArray returns null, the
        // response still carries an empty list, so observers can iterate over it without a null
        // check.
        CoreResponse<ArrayList<T>> response = JSON.parseObject(s, CoreResponse.class);
        String details = JSON.toJSONString(response.getDetails());
        ArrayList<T> details2 = new ArrayList<>();
        List<T> list = JSON.parseArray(details, tClass);
        if(list != null){
            details2.addAll(list);
        }
        response.setDetails(details2);
        return response;
    }

}
