/*
 * Holds one diagnosis entry with its code, name, short spelling and version. Hashing and equality
 * use only icdCode, so entries with the same code count as equal even if their names differ.
 */
package com.lorsavio.internethospital.subvisit.bean.disease;

import android.text.TextUtils;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class DiseaseVo extends CoreVo{

    // 疾病因果流水号
    public String icdCode;
    // 疾病因果名称
    public String icdName;
    // 疾病因果简拼
    public String mnemonic;
    //icd版本
    public String icdVersion;

    public DiseaseVo() {
    }

    public DiseaseVo(String icdCode, String icdName) {
        this.icdCode = icdCode;
        this.icdName = icdName;
    }

    @Override
    public int hashCode() {
        return icdCode == null ? -1 : icdCode.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // A null or non-DiseaseVo argument yields false.
        DiseaseVo diseaseVo = obj instanceof DiseaseVo ? (DiseaseVo)obj : null;
        return diseaseVo != null && TextUtils.equals(this.icdCode, diseaseVo.icdCode);
    }
}
