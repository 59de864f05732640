/*
 * Describes a card held by a user, whose type code is "01" or "02". Equality and hashing use only
 * the type and the number. Two records with the same type and number but different ids therefore
 * count as one in sets and maps.
 */
package com.lorsavio.libs.wisecommonlib.model.account;

import android.text.TextUtils;

import com.lorsavio.libs.core.core.CoreVo;
import com.lorsavio.libs.core.utils.StringUtil;

public class CardVo extends CoreVo{
    public String id;
    public static final String TYPE_MEDICAL_INSURANCE = "01";
    public static final String TYPE_MEDICAL_CARD = "02";
    /**
     * Starts as an empty string, so neither type check matches until a type is set.
     */
    public String cardType = "";
    public String cardTypeText;

    // cardType 为01 表示 社保卡，02 表示 就诊卡
    public boolean isMedicalCard(){
        return TextUtils.equals(cardType,CardVo.TYPE_MEDICAL_CARD);
    }
    public boolean isSocialCard(){
        return TextUtils.equals(cardType,CardVo.TYPE_MEDICAL_INSURANCE);
    }
    public String cardNo;
    public String source;
    public String sourceText;
    public String addTime; // 添加时间
    public boolean certified; // 是否通过认证

    public String getShowStr(){
        // A null field prints as "null": null text with number 123 gives "null-123".
        return cardTypeText + "-" + cardNo;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CardVo)){
            return false;
        }
        CardVo card = ((CardVo) obj);
        return TextUtils.equals(cardType, card.cardType) && TextUtils.equals(cardNo, card.cardNo);
    }

    @Override
    public int hashCode() {
        int result = cardType == null ? 0 : cardType.hashCode();
        return 31 * result + (cardNo == null ? 0 : cardNo.hashCode());
    }

    public boolean isValidate(){
        return !TextUtils.isEmpty(cardType)
                && !TextUtils.isEmpty(cardNo)
                && !TextUtils.isEmpty(source);
    }

    public CharSequence giveShowCardNo() {
        // Both known type codes get the card format, and any other type, empty included, falls
        // through to the ID-card format.
        if (TextUtils.equals(cardType, "02")
                || TextUtils.equals(cardType, "01")){
            return StringUtil.getCardStr(cardNo);
        }else{
            return StringUtil.getIdCardStr(cardNo);
        }
    }
}
