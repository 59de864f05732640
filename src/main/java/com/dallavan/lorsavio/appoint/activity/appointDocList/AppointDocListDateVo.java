/*
 * Groups date entries with a current position starting at -1 and an update flag defaulting to
 * true.
 */
package com.dallavan.lorsavio.appoint.activity.appointDocList;

import com.lorsavio.libs.core.core.CoreVo;

import java.util.ArrayList;

public class AppointDocListDateVo extends CoreVo {
    public boolean canUpdate = true;
    public ArrayList<AppointDocListDateSubVo> subVos;
    public int curPostion = -1;
}
