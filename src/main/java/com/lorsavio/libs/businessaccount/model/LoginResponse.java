/*
 * Extends the core response type, with LoginUser as its type argument, by a map of string keys to
 * string values that Gson fills from the JSON key "properties"; the map stays null when the reply
 * has no such key.
 */
package com.lorsavio.libs.businessaccount.model;

import android.support.v4.util.ArrayMap;

import com.google.gson.annotations.SerializedName;
import com.lorsavio.libs.core.net.base.CoreResponse;
import com.lorsavio.libs.wisecommonlib.model.account.LoginUser;

public class LoginResponse extends CoreResponse<LoginUser> {
    @SerializedName("properties")
    private ArrayMap<String,String> properties;

    public ArrayMap<String, String> getProperties() {
        return properties;
    }

    public void setProperties(ArrayMap<String, String> properties) {
        this.properties = properties;
    }
}
