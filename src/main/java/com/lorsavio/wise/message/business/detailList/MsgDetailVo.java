package com.lorsavio.wise.message.business.detailList;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * One notification of a business type. notificationCode decides whether the row opens a screen
 * (MsgUtil.isInClick / msgRouter); businessId is the record that screen shows.
 */
public class MsgDetailVo extends CoreVo {
    public String id;
    public String businessType;
    public String notificationCode;
    public String businessId;
    public String title;
    public String content;
    public Long sendTime;
}
