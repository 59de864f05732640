/*
 * Is a lazily created single preferences store in the "share_app" file, built on the application
 * context. It keeps one JSON string for the child body check under the CHILD_BODY_CHECK key.
 */
package com.lorsavio.libs.businesshealthbody.localdata;

import android.content.Context;

import com.lorsavio.libs.core.core.CoreAppInit;
import com.lorsavio.libs.wisecommonlib.localdata.BaseSharpref;

public class LocalSharpef extends BaseSharpref {

    private static final String SHARED_NAME = "share_app";

    public static final String CHILD_BODY_CHECK = "child_body_check";

    private static volatile LocalSharpef instance;



    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock keep
     * concurrent first calls from creating two instances.
     */
    public static LocalSharpef getInstance(){
        if(instance==null){
            synchronized (LocalSharpef.class){
                if(instance==null)
                    instance = new LocalSharpef(CoreAppInit.getApplication(),SHARED_NAME);
            }
        }
        return instance;
    }

    public LocalSharpef(Context context, String fileName) {
        super(context, fileName);
    }


    /**
     * Locks on the instance so that a write and a read of this key do not interleave between
     * threads.
     */
    public boolean setChildBodyCheck(String json ){
        synchronized (this){
            return setString(json,CHILD_BODY_CHECK);
        }

    }

    public String getChildBodyCheck(){
        synchronized (this){
           return getString(CHILD_BODY_CHECK);
        }
    }


}
