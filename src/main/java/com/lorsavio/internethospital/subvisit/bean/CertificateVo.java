/*
 * Holds an identity certificate's number, type and source codes, with display texts defaulting to
 * empty strings.
 */
package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class CertificateVo extends CoreVo {
    public String certificateNo;
    public String certificateType;
    public String certificateTypeText = "";
    public String source;
    public String sourceText = "";
}
