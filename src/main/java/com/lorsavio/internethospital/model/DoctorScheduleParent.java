/*
 * Pairs a total count with a list of DoctorSchedule entries.
 */
package com.lorsavio.internethospital.model;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

import java.util.List;

public class DoctorScheduleParent extends CoreVo {
    public int total;
    public List<DoctorSchedule> data;
}
