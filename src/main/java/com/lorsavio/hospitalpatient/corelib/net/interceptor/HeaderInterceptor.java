/*
 * OkHttp interceptor that adds headers to each outgoing request and checks each response for an
 * auth-failure header. A request is signed only when its X-Service-Id value is a key of signMap;
 * the X-Signature value comes from HeadUtil. The product code and person id headers are added only
 * if the caller did not set them, and User-Agent is added on every request. After the call, an
 * X-Auth-Failed-Code header makes it send an explicit broadcast to a named receiver. The response
 * is then handed back unchanged.
 */
package com.lorsavio.hospitalpatient.corelib.net.interceptor;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lorsavio.hospitalpatient.corelib.R;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;
import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;
import com.lorsavio.hospitalpatient.corelib.net.utils.HeadUtil;
import com.lorsavio.hospitalpatient.corelib.shapref.CoreSharpref;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor  implements Interceptor {
    /**
     * Works as a set: only the keys are checked with containsKey, and every value is 1. A request
     * with no X-Service-Id header gives null here, which is not a key, so it is not signed.
     */
    private static ArrayMap<String,Integer> signMap = new ArrayMap<>();
    static{
        int sign = 1;
        signMap.put("cas.personService",sign);
        signMap.put("cas.familyService",sign);
        signMap.put("cas.cardService",sign);
        signMap.put("cas.healthRecordsService",sign);
        signMap.put("cas.reportService",sign);
        signMap.put("cas.registrationService",sign);
        signMap.put("cas.queueService",sign);
        signMap.put("cas.diagnosisPayTradeService",sign);
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();


        Request.Builder builder = request.newBuilder();

        Headers headers = request.headers();

        if(headers != null && signMap.containsKey(headers.get("X-Service-Id"))){//加密签名
            String signature = HeadUtil.getSignature(request);
            // A null or empty signature means the header is left out and the request goes
            // unsigned, not failed.
            if(!TextUtils.isEmpty(signature)){
                builder.addHeader("X-Signature", signature);
            }
        }

        // A value the caller already set wins; otherwise the string resource is used.
        if(headers == null || !headers.names().contains("B-Product-Code")){//产品编号
            builder.addHeader("B-Product-Code", CoreApplicationInit.getInstance().application.getString(R.string.hospat_product_name));
        }

        if(headers == null || !headers.names().contains("Business-PersonId")){//用户id
            // The empty-string argument is passed as the default to getBusinessPersonId.
            builder.addHeader("Business-PersonId", CoreSharpref.getInstance().getBusinessPersonId(""));
        }
        // addHeader appends, so a User-Agent the caller set stays and a second one is added.
        builder.addHeader("User-Agent",HeadUtil.getUserAgent());



        Response proceed = chain.proceed(builder.build());
        String failedHeader = proceed.header("X-Auth-Failed-Code");
        // The broadcast is only a notification: the failed response is still returned to the
        // caller below.
        if(failedHeader != null){
            Intent intent = new Intent(CoreConstants.AUTH_FAILED_ACTION);
            intent.putExtra("code",proceed.header("X-Auth-Failed-Code"));
            // setComponent makes the intent explicit, so it is delivered only to the named
            // receiver class in this app's package.
            intent.setComponent(new ComponentName(CoreApplicationInit.getApplication()
                    .getPackageName(),"com.lorsavio.internethospital.receiver.TokenErrorReceiver"));
            CoreApplicationInit.getApplication().sendBroadcast(intent);
        }

        return proceed;
    }
}
