/*
 * Plain fields for one health item; HealthActivity reads id and title.
 */
package com.lorsavio.wise.health.business;

import com.lorsavio.libs.core.core.CoreVo;

public class HealthVo extends CoreVo {
    public String id;
    public String title;
    public String picId;
}
