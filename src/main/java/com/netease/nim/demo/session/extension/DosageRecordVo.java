/*
 * Getter/setter bean that Gson populates from a record attachment's JSON by matching keys to these
 * private field names. It has no logic beyond plain field access, and any key without a matching
 * field is skipped.
 */
package com.netease.nim.demo.session.extension;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class DosageRecordVo extends CoreVo {

    private String orgFullName;
    private String deptName;
    private String value;
    /**
     * Boxed so an absent key stays null; assigning it to a primitive long without a check throws
     * NullPointerException.
     */
    private Long visitDateTime;
    private String visitId;
    private String revisitId;
    private String diagnoseName;

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDiagnoseName() {
        return diagnoseName;
    }

    public void setDiagnoseName(String diagnoseName) {
        this.diagnoseName = diagnoseName;
    }

    public String getOrgFullName() {
        return orgFullName;
    }

    public void setOrgFullName(String orgFullName) {
        this.orgFullName = orgFullName;
    }

    public String getRevisitId() {
        return revisitId;
    }

    public void setRevisitId(String revisitId) {
        this.revisitId = revisitId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getVisitDateTime() {
        return visitDateTime;
    }

    public void setVisitDateTime(Long visitDateTime) {
        this.visitDateTime = visitDateTime;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }
}
