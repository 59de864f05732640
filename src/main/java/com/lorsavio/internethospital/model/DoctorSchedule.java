/*
 * Holds one schedule slot of a doctor and renders its date and time range for display.
 */
package com.lorsavio.internethospital.model;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;
import com.lorsavio.internethospital.extra.DateFormatUtils;

public class DoctorSchedule extends CoreVo {

    public String deptName;
    public String doctorId;
    public String doctorName;
    public int doctorOnlineExtraId;
    public String endTime;
    public int id;
    public String orgName;
    public int remainder;
    public String scheduleStatus;
    public String scheduleStatusText;
    public String startTime;
    public String workDate;

    //是否被选中
    public boolean choose;

    /**
     * Parses workDate, startTime and endTime, each expected as yyyy-MM-dd HH:mm:ss, and joins them
     * as month-day, a space, then start and end clock times in the form "MM月dd日 HH:mm-HH:mm".
     */
    public String getWorkTime(){
        return DateFormatUtils.formatDateStr(workDate, "yyyy-MM-dd HH:mm:ss", "MM月dd日") +" "+
        DateFormatUtils.formatDateStr(startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm") +"-"+
                DateFormatUtils.formatDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }
}
