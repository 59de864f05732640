package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

/**
 * scheduleFlag	是否可预约的班次	string$
 * <p>
 * price	挂号价格	number
 * <p>
 * id	项目ID	string$
 * <p>
 * itemCodeText	项目名称	string$
 * <p>
 * doctorOnlineExtraId	医生多媒体套餐表id	string$
 * <p>
 * itemCode	问诊类别	04文字  05语音  06视频	string$
 */
public class DocOnlineVo extends CoreVo {
    /**
     * price is a string here, though listed as a number above, and DocVo copies it unchanged.
     */
    public String scheduleFlag;
    public String price;
    public String id;
    public String itemCodeText;
    public String doctorOnlineExtraId;
    public String itemCode;//问诊类别	04文字  05语音  06视频	string$
}
