/*
 * Static facade over one lazily created NetPostUtil that every post and postList overload forwards
 * to. The overloads differ in three ways. The first is the lifecycle owner: an activity, a
 * fragment, or null. The second is the URL: explicit, or the JSON_REQUEST constant. The third is
 * the observer type: BaseObserver<T> for plain objects, BaseObserver2<T> for CoreResponse
 * subclasses, or BaseObserver<ArrayList<T>> for lists. The instance reads the application and
 * CoreConstants.HttpApiUrl on first use, so both must be ready before the first request.
 */
package com.lorsavio.hospitalpatient.corelib.net.post;

import android.support.v4.util.ArrayMap;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;
import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver2;
import com.lorsavio.hospitalpatient.corelib.net.base.CoreResponse;
import com.lorsavio.hospitalpatient.corelib.net.beans.NullResponse;

import java.util.ArrayList;

public class NetManager {

    /** Json请求使用的url */
    public static final String JSON_REQUEST = "*.jsonRequest";

    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see the reference before construction finished.
     */
    private static volatile NetPostUtil netPostUtil;

    /**
     * Holds no instance state; every member is static, so creating one gains nothing.
     */
    public NetManager() {
    }

    /**
     * Returns the shared NetPostUtil, not a NetManager. The outer null check skips locking once it
     * exists. The inner check stops two threads that both saw null from building two instances.
     */
    static public NetPostUtil getInstance(){
        if(netPostUtil == null){
            synchronized (NetPostUtil.class){
                if(netPostUtil == null){
                    // The base URL is read only once. Changing HttpApiUrl afterwards does not
                    // affect requests made through this instance.
                    netPostUtil = new NetPostUtil(CoreApplicationInit.getApplication(), CoreConstants.HttpApiUrl);
                }
            }
        }
        return netPostUtil;
    }

    public static void post(String url, ArrayMap<String, String> param, Object jsonParam, BaseObserver<NullResponse> mObserver){
        // The only overload with no result class and no lifecycle owner; its observer is fixed to
        // NullResponse.
        getInstance().post(url,param,jsonParam,mObserver);
    }

    //json请求，返回文本对象
    public static <T> void post(RxAppCompatActivity mActivity, ArrayMap<String, String> param, Object jsonParam
                                 , Class<T> clazz, BaseObserver<T> mObserver){
        // These overloads without a url argument send to JSON_REQUEST. For example, post(activity,
        // param, body, User.class, observer) becomes post(activity, "*.jsonRequest", param, body,
        // User.class, observer).
        getInstance().post(mActivity,JSON_REQUEST,param,jsonParam,clazz,mObserver);
    }

    //json请求，返回文本对象
    public static <T> void post(RxFragment mFragment, ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver<T> mObserver){
        getInstance().post(mFragment,JSON_REQUEST,param,jsonParam,clazz,mObserver);
    }

    //json请求，返回文本对象
    public static <T> void post(ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver<T> mObserver){
        // Passes null where the overloads above pass an activity or fragment.
        getInstance().post(null,JSON_REQUEST,param,jsonParam,clazz,mObserver);
    }

    public static <T> void post(RxAppCompatActivity mActivity, String url, ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver<T> mObserver){
        getInstance().post(mActivity,url,param,jsonParam,clazz,mObserver);
    }

    public static <T> void post(RxFragment mFragment, String url, ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver<T> mObserver){
        getInstance().post(mFragment,url,param,jsonParam,clazz,mObserver);
    }

    public static <T> void post(String url, ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver<T> mObserver){
        getInstance().post(null,url,param,jsonParam,clazz,mObserver);
    }

    //json请求，返回继承CoreResponse的对象
    public static <T extends CoreResponse> void post(RxAppCompatActivity mActivity, ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver2<T> mObserver){
        // Overloads here are chosen by the BaseObserver2 argument; clazz must be a CoreResponse
        // subclass.
        getInstance().post(mActivity,JSON_REQUEST,param,jsonParam,clazz,mObserver);
    }

    //json请求，返回继承CoreResponse的对象
    public static <T extends CoreResponse> void post(RxFragment mFragment, ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver2<T> mObserver){
        getInstance().post(mFragment,JSON_REQUEST,param,jsonParam,clazz,mObserver);
    }

    //json请求，返回继承CoreResponse的对象
    public static <T extends CoreResponse> void post(ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver2<T> mObserver){
        getInstance().post(null,JSON_REQUEST,param,jsonParam,clazz,mObserver);
    }

    public static <T extends CoreResponse> void post(RxAppCompatActivity mActivity, String url, ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver2<T> mObserver){
        getInstance().post(mActivity,url,param,jsonParam,clazz,mObserver);
    }

    public static <T extends CoreResponse> void post(RxFragment mFragment, String url, ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver2<T> mObserver){
        getInstance().post(mFragment,url,param,jsonParam,clazz,mObserver);
    }

    public static <T extends CoreResponse> void post(String url, ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver2<T> mObserver){
        getInstance().post(null,url,param,jsonParam,clazz,mObserver);
    }

    //json请求，返回列表对象
    public static <T> void postList(RxAppCompatActivity mActivity, ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver<ArrayList<T>> mObserver){
        // For postList, clazz names the element type, while the observer receives the whole
        // ArrayList<T>.
        getInstance().postList(mActivity,JSON_REQUEST,param,jsonParam,clazz,mObserver);
    }

    //json请求，返回列表对象
    public static <T> void postList(RxFragment mFragment, ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver<ArrayList<T>> mObserver){
        getInstance().postList(mFragment,JSON_REQUEST,param,jsonParam,clazz,mObserver);
    }

    //json请求，返回列表对象
    public static <T> void postList(ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver<ArrayList<T>> mObserver){
        getInstance().postList(null,JSON_REQUEST,param,jsonParam,clazz,mObserver);
    }

    public static <T> void postList(RxAppCompatActivity mActivity, String url, ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver<ArrayList<T>> mObserver){
        getInstance().postList(mActivity,url,param,jsonParam,clazz,mObserver);
    }

    public static <T> void postList(RxFragment mFragment, String url, ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver<ArrayList<T>> mObserver){
        getInstance().postList(mFragment,url,param,jsonParam,clazz,mObserver);
    }

    public static <T> void postList(String url, ArrayMap<String, String> param, Object jsonParam
            , Class<T> clazz, BaseObserver<ArrayList<T>> mObserver){
        // Same as the list forms above, but with an explicit url and no lifecycle owner.
        getInstance().postList(null,url,param,jsonParam,clazz,mObserver);
    }
}
