/*
 * Message list row: business type and name, badge count, title, content and sendTime.
 */
package com.lorsavio.wise.message.business.list;

import com.lorsavio.libs.core.core.CoreVo;

public class MessageVo extends CoreVo {
    public int count;
    public String businessType;
    public String businessName;
    public String content;
    public Long sendTime;
    public String title;
}
