/*
 * Stores four yes/no health answers as the strings "1" and "0". Each answer has a put method that
 * writes the string from a boolean and an if method that reads it back, so putHB(true) sets
 * ygHaved to "1" and ifHb() then returns true.
 */
package com.lorsavio.internethospital.subvisit.submit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class HealthQuestionVo extends CoreVo {
    public String dataId;
    //得黄热
    public String jhbHaved;
    public void putSicked(boolean x){
        jhbHaved=x?"1":"0";
    }
    //得黄热
    public boolean ifSicked(){
        // Only the exact string "1" reads as true; null, "0" or any other value set directly on
        // the public field reads as false.
        return ("1").equals(jhbHaved);
    }
    //乙肝
    public String ygHaved;
    public void putHB(boolean x){
        ygHaved=x?"1":"0";
    }
    //乙肝
    public boolean ifHb(){
        return ("1").equals(ygHaved);
    }
    //按医嘱服药
    public String drugAccordingRule;
    public void putEatMed(boolean x){
        drugAccordingRule=x?"1":"0";
    }
    //按医嘱服药
    public boolean ifEatMed(){
        return ("1").equals(drugAccordingRule);
    }
    //与患者都接触
    public String jhbPatientContracted;
    public void putWithSicke(boolean x){
        jhbPatientContracted=x?"1":"0";
    }
    //与患者都接触
    public boolean ifWithSicker(){
        return ("1").equals(jhbPatientContracted);
    }

    public String mpiId;

}
