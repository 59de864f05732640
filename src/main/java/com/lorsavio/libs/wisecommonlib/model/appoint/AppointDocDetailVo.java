/*
 * Holds one doctor's detail fields as received and turns a few into display values: a default
 * avatar picked by sex, a disease list split from a comma string, and an average score kept within
 * display range.
 */
package com.lorsavio.libs.wisecommonlib.model.appoint;

import com.lorsavio.libs.core.core.CoreVo;
import com.lorsavio.libs.wisecommonlib.util.image.DefaultHeadUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 医生详情数据
 */

public class AppointDocDetailVo extends CoreVo {

    public String speciality;           //擅长
    public String introduce;            //简介
    public String orgId;                //所属机构id
    public String orgFullName;          //所属机构全名
    public String deptId;               //科室ID
    public String deptName;             //科室名称
    public String doctorId;             //医生ID
    public String doctorName;           //医生名称
    public String doctorLevel;          //职务
    public String doctorLevelText;      //职务文本
    public String mnemonic;             //医生简拼
    public String checkOrg;
    public String diseaseName;
    public float avglevel = 0;    //平均分
    public String avatarFileId;
    public String sex;
    public String sexText;
    public String source;               //医生来源
    public String sourceText;           //医生来源文本


    /**
     * 获取默认头像
     */
    public int getDefaultHeader() {
        return DefaultHeadUtil.getDocHead(sex);
    }

    public ArrayList<String> getGoodList() {
        if (diseaseName == null) return null;
        // Splits on commas with no trimming, so "a,b" gives [a, b] and an empty string gives one
        // empty entry; a null diseaseName yields null, not an empty list.
        String list[] = diseaseName.split(",");
        return new ArrayList<>(Arrays.asList(list));
    }

    public float getAvglevel() {
        // Scores outside (0, 5) show as 5, so 0 or 7 return 5 while 3.5 stays 3.5.
        if (avglevel <= 0 || avglevel >= 5) return 5;
        return avglevel;
    }
}
