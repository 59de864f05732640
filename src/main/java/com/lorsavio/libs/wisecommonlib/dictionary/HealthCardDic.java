/*
 * Names card types through a DicMap keyed by the CardVo type constants, so the codes stay in step
 * with CardVo. Lookups go through DicMap.text.
 */
package com.lorsavio.libs.wisecommonlib.dictionary;

import com.lorsavio.libs.wisecommonlib.model.account.CardVo;

/**
 * 卡类型（与 CardVo 的 TYPE_* 一致）：01 社保卡，02 就诊卡
 */
public class HealthCardDic {

    private static final DicMap DIC = new DicMap()
            .add(CardVo.TYPE_MEDICAL_INSURANCE, "社保卡")
            .add(CardVo.TYPE_MEDICAL_CARD, "就诊卡");

    /**
     * 卡类型名称，未知代码为空串
     */
    public static String getIdcardText(String constant) {
        return DIC.text(constant);
    }
}
