/*
 * Holds text for one child body-check entry: explanation, stage and date.
 */
package com.lorsavio.libs.businesshealthbody.model;

import com.lorsavio.libs.core.core.CoreVo;

public class ChildBodyVo extends CoreVo {

    public String explain;
    public String stage;
    public String date;
}
