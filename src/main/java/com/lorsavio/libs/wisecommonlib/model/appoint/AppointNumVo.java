/*
 * Describes one appointment time slot with its counts and price, formatted for display.
 */
package com.lorsavio.libs.wisecommonlib.model.appoint;

import com.lorsavio.libs.core.core.CoreVo;
import com.lorsavio.libs.core.utils.NumUtil;

public class AppointNumVo extends CoreVo {
    public String timeId;
    public String startTime;    //开始时间
    public String endTime;      //结束时间
    public int availableCount;  //可用号源
    public int totalCount;      //总号源
    public Float price;         //价格

    public String getName() {
        // Joins the two times with a hyphen; a null time shows as the text null.
        return startTime + "-" + endTime;
    }

    public String getInfo() {
        return "余" + availableCount;
    }

    public boolean isAppoint() {
        return availableCount > 0;
    }

    public String getFeeStr() {
        // No fee text is shown for a missing or zero price.
        if (price == null || price == 0) return "";
        return "￥" + NumUtil.formatTwo(price);
    }
}
