package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;
import com.lorsavio.hospitalpatient.corelib.utils.DateUtil;

/**************物流状态**************
 *  curr_section	物流节点	string$
 *  description	详细描述	string$
 *  status	状态描述	string$
 *  timeline	物流时间线	array
 *  time	时间	long$
 */
public class LogisticsStatusVo extends CoreVo {

    public String status;
    public String statusCode;
    public String description;
    public Long time;

    /**
     * Month-day on one line and hour:minute on the next; a null time gives an empty string.
     */
    public String giveDateStr() {
        if (time != null) {
            return DateUtil.getDateTime("MM-dd\nHH:mm", time);
        } else {
            return "";
        }
    }

    public boolean ifReceived() {
        return "3".equals(statusCode);
    }
}
