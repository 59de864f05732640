/*
 * Selectable display entry that pairs an id with a name, holds a choose flag and can carry a
 * Chinese herbal recipe.
 */
package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class MedShowVo  extends CoreVo{

    public String id;//对应医嘱Id orderType等于01（药品）时，对应 encounterMedDetailId
    // 或orderType等于04（器械）时，对应encounterMedInstrumentId
    // 或中草药配方名称
    public String name;
    /**
     * Selection state; none of the three constructors sets it, so it starts false.
     */
    public boolean choose;
    public RecipeVo chineseRecipe;

    public MedShowVo(){}

    public MedShowVo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public MedShowVo(String id, String name,RecipeVo chineseRecipe) {
        this.id = id;
        this.name = name;
        this.chineseRecipe = chineseRecipe;
    }


}
