/*
 * Appends common query parameters to a URL, each URL-encoded as UTF-8: platform, version code,
 * account, product name from resources, business person id and login token. The optional ones are
 * added only when non-empty.
 */
package com.lorsavio.internethospital.util;

import android.content.Context;
import android.text.TextUtils;

import com.lorsavio.commonlib.constants.Constants;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.shapref.CoreSharpref;
import com.lorsavio.internethospital.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 设置url公共参数
 */

public class UrlUtil {
    public static String addLoginParam(String url, Context context) {

        // A null or empty url is returned unchanged, with no parameters.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        boolean isInParam = url.contains("?");

        String token = AccountSharpref.getInstance().getToken();
        String businessPersonId = CoreSharpref.getInstance().getBusinessPersonId("");

        try {
            // The first added parameter uses "?" only if the url has none yet. For example, "a/b"
            // becomes "a/b?app=android&v=…", while "a/b?x=1" becomes "a/b?x=1&app=android&v=…".
            if (isInParam) {
                url = url + "&app=android";
            } else {
                url = url + "?app=android";
            }
            url += "&v=" + URLEncoder.encode(Constants.VERSION_CODE + "", "utf-8");
            if (!TextUtils.isEmpty(AccountSharpref.getInstance().getAccount())){
                url += "&mobile=" + URLEncoder.encode(AccountSharpref.getInstance().getAccount(), "utf-8");
            }
            url += "&bCode=" + URLEncoder.encode(context.getString(R.string.hospat_product_name), "utf-8");

            if (!TextUtils.isEmpty(businessPersonId)) {
                url += "&bussinessId=" + URLEncoder.encode(businessPersonId, "utf-8");
            }
            if (!TextUtils.isEmpty(token)) {
                url += "&token=" + URLEncoder.encode(token, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so this path is not expected; if reached, the url
            // is returned with whatever was appended so far.
            e.printStackTrace();
        }
        return url;

    }

}
