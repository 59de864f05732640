/*
 * Keeps the string codes for male (1) and female (2) and turns a code into localized display text
 * read from the application's string resources.
 */
package com.lorsavio.commonlib.dictionary;

import android.text.TextUtils;

import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;
import com.lorsavio.internethospital.R;

public class SexDic {
    // 性别字典
    public static final String MAN = "1";
    public static final String WOMEN = "2";

    public static String getSexStr(String constant){
        if(TextUtils.equals(constant,SexDic.MAN)){
            return CoreApplicationInit.getApplication().getString(R.string.hospat_b_common_man);
        }else if(TextUtils.equals(constant,SexDic.WOMEN)){
            return CoreApplicationInit.getApplication().getString(R.string.hospat_b_common_woman);
        }else {
            // Any other code, including null, yields an empty string instead of failing.
            return "";
        }
    }
}
