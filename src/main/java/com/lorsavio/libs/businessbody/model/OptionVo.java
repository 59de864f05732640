/*
 * Is one selectable answer with text, score and display order; equality and hash code use only
 * optionId, so lists can find an option by its id alone.
 */
package com.lorsavio.libs.businessbody.model;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * describe: 选择项
 */

public class OptionVo extends CoreVo {

    public String option;
    public int score;
    public int order;
    public int optionId;

    public OptionVo(){

    }

    public OptionVo(int optionId){
        this.optionId = optionId;
    }

    @Override
    public int hashCode() {
        return optionId;
    }

    @Override
    public boolean equals(Object obj) {
        return optionId == ((OptionVo)obj).optionId;
    }
}
