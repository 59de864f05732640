/*
 * Is one test-history row; getRecordDateStr formats recordDate as yyyy-MM-dd through DateUtil, or
 * returns an empty string when it is null.
 */
package com.lorsavio.libs.businessbody.model;

import com.lorsavio.libs.core.core.CoreVo;
import com.lorsavio.libs.core.utils.DateUtil;

public class BodyTestHistoryVo extends CoreVo {

    public String recordId;
    public String subordinatePhysique;
    public Long recordDate;
    public String title;

    public String getRecordDateStr(){
        if(recordDate==null)
            return "";

        return DateUtil.getDateTime("yyyy-MM-dd",recordDate);
    }
}
