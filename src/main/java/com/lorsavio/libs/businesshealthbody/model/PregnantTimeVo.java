/*
 * Holds one pregnancy timeline entry as strings: time, number, week and info.
 */
package com.lorsavio.libs.businesshealthbody.model;

import com.lorsavio.libs.core.core.CoreVo;

public class PregnantTimeVo extends CoreVo {

    public String time;
    public String num;
    public String week;
    public String info;
}
