package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

import java.util.ArrayList;

/*************** 订单物流******************
 * expressQueryData	物流详情	array	LogisticsStatusVo	[
 * 物流详情
 * items:
 * curr_section	物流节点	string$
 * description	详细描述	string$
 * status	状态描述	string$
 * time	时间	long$
 * ]
 * status	物流状态：
 * 0货物扫码
 * 1订单发货
 * 2收件人签收	string$
 * timeline	物流时间线	array
 * 见物流时间线bean
 * statusCode	物流状态：
 * 1已发货
 * 2已签收	string$
 * message	其它消息（如：单号不存在、快递单号不正确...）	string$
 */
public class LogisticsDetailVo extends CoreVo {

    public ArrayList<LogisticsStatusVo> expressQueryData;//物流详情
    public String status; //物流状态
    public String statusCode;//物流状态

    /**
     * Copies the overall status onto the first expressQueryData entry only, so later entries keep
     * their own statusCode. A null list changes nothing.
     */
    public void handleData() {
        if (expressQueryData != null) {
            for (int i = 0; i < expressQueryData.size(); i++) {
                LogisticsStatusVo vo = expressQueryData.get(i);
                if (i == 0) {
                    vo.statusCode = this.status;
                }
            }
        }
    }
}
