package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.internethospital.subvisit.util.RecipeUtil;

/*药品详情*/
public class MedicineVo2 extends CoreVo {
    /*
     * {orderNo	订单号	string$
     * detailId	处方图片Id或我的服务id	string$
     * itemGeneralName	中成药或中草药方剂名称(整方)	string$C
     * itemId	处方详情id	string$
     * itemName	商品名称	string$
     * itemNo	商品编码	string$
     * itemOrder	全局出现的次数属于同一处方单号会根据版本号自增	number
     * itemType	商品类型 1：西药 2：中成药 3：中草药	string$
     * medicineMethod	药物剂量	string$
     * orderNo	订单号	string$
     * orgId	机构id	string$
     * payAmount	支付金额(元)	number
     * price	商品价格(元)	number
     * quantity	数量	number*/

    public String orgId;
    public String itemId;//itemId:图一商品id 图二处方详情id
    public String itemName;
    public String drugApprovalNumber;//批准文号
    public String drugSpecifications;//商品规格
    public String drugProductionPlaceName;
    public String remark;//西药用法用量
    public String drugCodeStandard;//国家标准编码

    public String id;
    public String orderNo;
    public String itemType;//商品类型 1：西药 2：中成药 3：中草药
    public String itemNo;
    public int itemOrder;
    public String itemGeneralName;//中成药或中草药方剂名称
    public double price;
    /**
     * Both MedicalOrderVo.giveCount and PreOrderVo.giveCount total this field.
     */
    public int quantity;//订单数量
    public double payAmount;//支付金额(元)
    public String medicineMethod;//药物剂量
    public String detailId;//处方详情id
    public String recipeId;//处方单id

    /**
     * Western items, as judged by RecipeUtil.isWestern on itemType, add the specification after
     * two spaces. Other types show the name alone.
     */
    public String giveName() {
        if (RecipeUtil.isWestern(itemType)) {
            return StringUtil.notNull(itemName) + "  " + StringUtil.notNull(drugSpecifications);
        } else {
            return StringUtil.notNull(itemName);
        }
    }
}
