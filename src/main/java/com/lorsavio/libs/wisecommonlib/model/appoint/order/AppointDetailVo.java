/*
 * Detail-page data for one appointment: wraps the record with plan, organization, address and
 * charge values, and formats the charge as a yen string through NumUtil.
 */
package com.lorsavio.libs.wisecommonlib.model.appoint.order;

import com.lorsavio.libs.core.core.CoreVo;
import com.lorsavio.libs.core.utils.NumUtil;

public class AppointDetailVo extends CoreVo {

    public AppointHisVo record;
    public boolean havePlan;//是否有号源
    public boolean containOrg ;//是否含有预约机构
    public String address;//医院地址
    public double charge;//收费

    public String getFeeStr(){
        return "￥"+NumUtil.numberFormat(charge);
    }

    public boolean isAppoint(){
        return containOrg;
    }

}
