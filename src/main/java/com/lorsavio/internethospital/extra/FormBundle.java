/*
 * Builds an Android Bundle from loose values. add picks the typed put call from the value's
 * runtime type. The static join and joinValue factories feed key/value lists into a fresh
 * instance, and getBundle reads the result back.
 */
package com.lorsavio.internethospital.extra;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 将参数封装成Bundle
 */
public class FormBundle {
    private Bundle bundle = new Bundle();

    /**
     * Only String, Integer, Long, Double or other Serializable values are stored. Anything else,
     * including null, is dropped without error, and this is still returned for chaining.
     */
    public FormBundle add(String k, Object o) {
        if (o instanceof String) {
            bundle.putString(k, (String) o);
        } else if (o instanceof Integer) {
            bundle.putInt(k, (Integer) o);
        } else if (o instanceof Long) {
            bundle.putLong(k, (Long) o);
        } else if (o instanceof Double) {
            bundle.putDouble(k, (Double) o);
        } else if (o instanceof Serializable) {
            bundle.putSerializable(k, (Serializable) o);
        }
        return this;
    }

    public static FormBundle join() {
        return new FormBundle();
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * 格式化为Bundle
     */
    public static FormBundle join(Object... params) {
        //判断格式是否正常
        if (params.length % 2 == 1) {
            return new FormBundle();
        }
        FormBundle formBundle = join();

        for (int i = 0; i < params.length - 1; ) {
            int i1=i+1;
            Object value=params[i1];
            // Null values and values whose toString is empty are skipped, so "name","" adds no
            // "name" key. Keys must be Strings or the cast fails.
            if (value!=null&&!TextUtils.isEmpty(value.toString())) {
                formBundle.add((String) params[i], value);
            }
            i = i1+1;
        }
        return formBundle;
    }


    /**
     * 封装value
     */
    public static FormBundle joinValue(Object... params) {
        // Values are stored under Key1..Key6 by position, so at most six values fit.
        String keys[] = {"Key1", "Key2", "Key3", "Key4", "Key5", "Key6",};
        FormBundle formBundle = join();
        for (int i = 0; i < params.length; i++) {
            formBundle.add(keys[i], params[i]);
        }
        return formBundle;
    }


}
