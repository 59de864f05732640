/*
 * Sends a route path string to the matching ArouterGroup navigation call and reports whether the
 * path was handled. Only four exact paths are recognised; any other path returns false without
 * navigating. The data string is parsed as a doctor only for the revisit path and is passed on raw
 * for the notification detail path.
 */
package com.lorsavio.libs.wisecommonlib.util.third;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorsavio.internethospital.arouter.ArouterGroup;
import com.lorsavio.internethospital.subvisit.bean.DocVo;

public class NetHosPathNavigateUtil {

    public static boolean navigate(Context context, String path, String data){
        if (TextUtils.equals(path, "/smartcloud/ih_revisit")) {
            //复诊
            DocVo docVo = JSON.parseObject(data, DocVo.class);
            if (docVo != null)docVo.combineOnlineData();
            // Null is passed when parsing gave no doctor or when the doctor has no
            // doctorOnlineExtraId, so the revisit route gets either that doctor or nothing.
            ArouterGroup.subVisitRoute(docVo == null || TextUtils.isEmpty(docVo.doctorOnlineExtraId) ? null : docVo);
            return true;
        }else if (TextUtils.equals(path, "/smartcloud/ih_consult")) {
            ArouterGroup.webOnlineConStart();
            return true;
        }else if (TextUtils.equals(path, "/smartcloud/ih_home")) {
            ArouterGroup.webMainAppStart();
            return true;
        }else if (TextUtils.equals(path, "/smartcloud/notifyDetail")) {
            ArouterGroup.messageRouter(context, data);
            return true;
        }
        return false;
    }
}
