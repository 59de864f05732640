/*
 * Gson-mapped login reply: a CoreResponse carrying a LoginUserResponse payload, plus the JSON
 * "properties" object read into a string map. The map stays null when the field is absent.
 */
package com.lorsavio.hospitalpatient.corelib.net.login;

import android.support.v4.util.ArrayMap;

import com.google.gson.annotations.SerializedName;
import com.lorsavio.hospitalpatient.corelib.net.base.CoreResponse;

public class LoginResponse extends CoreResponse<LoginUserResponse> {

    @SerializedName("properties")
    private ArrayMap<String,String> properties;

    public ArrayMap<String, String> getProperties() {
        return properties;
    }

    public void setProperties(ArrayMap<String, String> properties) {
        this.properties = properties;
    }
}
