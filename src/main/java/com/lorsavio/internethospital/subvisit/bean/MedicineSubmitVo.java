/*
 * Collects western medicines and Chinese recipes separately for submission, then flattens them
 * into one medicine list.
 */
package com.lorsavio.internethospital.subvisit.bean;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

import java.util.ArrayList;

public class MedicineSubmitVo extends CoreVo{

    private ArrayList<MedicineVo> westList = new ArrayList<>();
    private ArrayList<RecipeVo> chineseList = new ArrayList<>();

    public void addWest(MedicineVo medicineVo){
        westList.add(medicineVo);
    }

    public void addChinese(RecipeVo medicineVo){
        chineseList.add(medicineVo);
    }

    /**
     * Copies westList first, then appends each recipe's drugs in insertion order, skipping recipes
     * whose drugs list is null. The returned list is new, but its MedicineVo elements are shared
     * with the source lists.
     */
    public ArrayList<MedicineVo> giveMedList(){
        ArrayList<MedicineVo> list = new ArrayList<>();
        list.addAll(westList);

        if (chineseList != null){
            for (RecipeVo recipeVo : chineseList){
                if (recipeVo.drugs != null){
                    list.addAll(recipeVo.drugs);
                }
            }
        }
        return list;
    }

    /**
     * Returns the live internal list, so changes made through it bypass addWest.
     */
    public ArrayList<MedicineVo> getWestList() {
        return westList;
    }

    public ArrayList<RecipeVo> getChineseList() {
        return chineseList;
    }
}
