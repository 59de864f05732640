package com.lorsavio.internethospital.subvisit.bean;

import android.text.TextUtils;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;
import com.lorsavio.hospitalpatient.corelib.utils.DateUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.internethospital.subvisit.util.DicUtil;

public class PersonVo extends CoreVo {
    /*
     * address	联系人地址	string$
     * age	年龄	number   //未保存在内部
     * avatar	用户头像	string$
     * certificate	证件信息	object	CertificateVo
     * idCard	身份证编号	string$
     * idCardType	证件类型	string$
     * idCardTypeText	证件类型 认证管理身份证类型	string$
     * outId	外部系统ID	string$
     * phoneNo	用户手机号	string$
     * registered	注册状态	false 注册    true 非注册	boolean
     * relation	关系名	string$
     * sex	性别 0女1男	string$0
     * province	省/直辖市编码/name	string$
     * provinceText
     * city	地区编码/name	string$
     * cityText
     * district	地区编码/name	string$
     * districtText
     * street	乡镇编码/name	string$
     * streetText
     * dob 	保存dob 无该字段则保存age
     * */

    private String personName;//扩展
    public String address;
    public String avatar;
    public String idCard;
    public String idCardType;
    public String idCardTypeText;
    public String mpiId;
    public String outId;
    public String phoneNo;
    public String relation;
    public String sex;  /*0女1男*/
    public String street;
    public String streetText;
    public String district;
    public String districtText;
    public String city;
    public String cityText;
    public String province;
    public String provinceText;
    public boolean registered;
    public Long dob;//出生日期
    public int age;

    public CertificateVo certificate;

    /**
     * Defaults to true. The no-argument constructor keeps it; only the two-argument constructor or
     * setDv changes it.
     */
    private boolean dv = true;// 是否 HRP 兼容的

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public PersonVo(String personName, boolean dv) {
        this.personName = personName;
        this.dv = dv;
    }

    public PersonVo() {
    }

    public boolean isDv() {
        return dv;
    }

    public void setDv(boolean dv) {
        this.dv = dv;
    }

    public String giveInfo() {
        // Name, gender and age, separated by two spaces each.
        String info = StringUtil.notNull(personName) + "  " + DicUtil.getGenderStr(sex) + "  " + giveAgeStr();
        return info;
    }

    /**
     * dob takes priority. Without it the stored age is used, which reads 0 when never set.
     */
    public String giveAgeStr() {
        if (dob != null) {
            return "" + DateUtil.getAge(dob) + "岁";
        } else {
            return age + "岁";
        }
    }

    public boolean hasOut() {
        return !TextUtils.isEmpty(outId);
    }

    /**
     * Parts are joined in province-to-detail order with no separators.
     */
    public String giveAddressStr() {
        String provinceStr = provinceText;
        String cityStr = cityText;
        String districtStr = districtText;
        String streetStr = streetText;
        String addressStr = address;

        return StringUtil.notNull(provinceStr) + StringUtil.notNull(cityStr) + StringUtil.notNull(districtStr) + StringUtil.notNull(streetStr) + StringUtil.notNull(addressStr);
    }

    public String givePersonInfo() {
        String name = StringUtil.notNull(personName);
        String sexStr = DicUtil.getGenderStr(sex);
        String ageStr = giveAgeStr();

        return "姓名：" + name + "             性别：" + sexStr + "                年龄：" + ageStr;
    }

    /**
     * Shows the type text, a colon, then the number.
     */
    public String giveCardShowStr() {
        return StringUtil.notNull(idCardTypeText) + ":" + StringUtil.notNull(idCard);
    }
}
