/*
 * Response with a string payload that counts as successful when its code is either "200" or "100";
 * a null code fails.
 */
package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.net.base.CoreResponse;

public class ConfirmMedicalOrder extends CoreResponse<String> {

    public static final String SUCCESS_CODE_100 = "100";

    @Override
    public boolean isSuccess() {
        if (getCode() == null)
            return false;
        else return "200".equals(getCode()) || SUCCESS_CODE_100.equals(getCode());

    }
}
