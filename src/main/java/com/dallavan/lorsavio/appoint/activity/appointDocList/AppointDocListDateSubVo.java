/*
 * Holds one date entry: its Calendar and whether it is selected.
 */
package com.dallavan.lorsavio.appoint.activity.appointDocList;

import com.lorsavio.libs.core.core.CoreVo;

import java.util.Calendar;

public class AppointDocListDateSubVo extends CoreVo {
    public boolean selected;
    public Calendar calendar;
}
