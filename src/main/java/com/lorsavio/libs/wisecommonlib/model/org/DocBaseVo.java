/*
 * Doctor profile with organisation, department, title, sex and comma-separated label fields.
 * getDefaultHeader picks a placeholder avatar from sex, equality rests on doctorId, and giveLabels
 * splits labels into a list.
 */
package com.lorsavio.libs.wisecommonlib.model.org;

import android.text.TextUtils;

import com.lorsavio.libs.core.core.CoreVo;
import com.lorsavio.libs.wisecommonlib.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 功能描述：基本的医生信息 （注意：和签约的VO格式不一样，所以没法一个Vo来兼容了）
 */

public class DocBaseVo extends CoreVo {
    public String doctorName;
    public String orgId;
    public String orgFullName;//医院名称
    public String regDeptId;//科室ID
    public String regDeptName;//科室名称
    public String doctorLevel;//医生级别等级，10工程师 20工作员 30技师 35助理研究员 40研究员 45副研究员 50主任医生或主任药师 51副主任医生或副主任药师 60主任技师 61副主任研究员 62教授' /及以上
    public String doctorLevelText;//职称
    public String sex;//性别：0未知，1男，2女
    public String sexText;//性别描述

    public String orgLevel;
    public String orgLevelText;//医院等级
    public String avatarFileId;//头像
    public String labels;//印象标签  逗号分隔
    public String doctorId;//医生ID
    public String speciality;//专长
    public String status;//状态
    public String planType;

    public String diseaseName;//疾病名称

    /**
     * Only sex "2" selects the female image; "0", "1", null or anything else gets the male image.
     */
    public int getDefaultHeader() {
        return TextUtils.equals("2", sex) ? R.mipmap.img_head_doctor_female : R.mipmap.img_head_doctor_male;
    }

    @Override
    public boolean equals(Object obj) {
        return TextUtils.equals(((DocBaseVo) obj).doctorId, this.doctorId);
    }

    /**
     * Splits on commas without trimming, so "a, b" yields "a" and " b"; String.split drops
     * trailing empty pieces, and empty or null labels return null, not an empty list.
     */
    public ArrayList<String> giveLabels() {
        if (!TextUtils.isEmpty(labels)) {
            String[] datas = labels.split(",");
            ArrayList<String> result = new ArrayList<>(Arrays.asList(datas));
            return result;
        }
        return null;
    }
}
