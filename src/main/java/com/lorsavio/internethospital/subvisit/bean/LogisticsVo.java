package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;

public class LogisticsVo extends CoreVo {
    /*orderNo	订单号	string$
    shipName	配送方式编码	string$
    shipCode	配送方式名称	string$
    orderShipId	物流Id	string$
    shipNumber	物流批次号	string$
    outId	物流公司id	string$
    currentInfo	当前状态	string$
    deliverSendDt	处方配送时间	long$
    receiverName	收货人	string$
    receiverPhone	收货人电话	string$
    provinceText	省名称	string$
    cityText	城市名称	string$
    districtText	地区名称	string$
    streetText	街道名称	string$
    addressDetail	详细地址	string$
    expressInfo	物流相关信息	array	LogisticsDetailVo
    见物流详情bean*/

    public String orderNo;
    public String shipName;
    public String shipCode;
    public String orderShipId;
    public String shipNumber;
    public String currentInfo;//物流状态说明
    public String outId;//物流公司id

    /**
     * Boxed Long, so an absent send time stays null and must be checked before formatting.
     */
    public Long deliverSendDt;//发送时间
    public String receiverName;//收货人
    public String receiverPhone;//收货人电话
    public String provinceText;
    public String cityText;
    public String districtText;
    public String streetText;
    public String addressDetail;
    public String ex;//	是否测试
    /**
     * May be null. Its handleData must run before its first entry carries the overall status.
     */
    public LogisticsDetailVo expressInfo;

    public String giveInfo() {
        return StringUtil.notNull(currentInfo);
    }
}
