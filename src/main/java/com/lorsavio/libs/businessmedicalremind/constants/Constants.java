/*
 * Provides one shared instance that builds a list of dosage-unit choices and resolves a unit code
 * to its display name through that list. Callers get the instance with getInstance; the list is
 * built on first use and reused after that.
 */
package com.lorsavio.libs.businessmedicalremind.constants;

import com.lorsavio.libs.core.business.dicChoice.ChoiceItem;

import java.util.ArrayList;

public class Constants {


	public static final String Medicine_Check="https://medication-check.example/server/view/medication";

    private static Constants cache;

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static Constants getInstance() {
        if(cache == null) {
            synchronized (Constants.class) {
                if(cache == null) {
                    cache = new Constants();
                }
            }
        }
        return cache;
    }

    ArrayList<ChoiceItem> eatMedicineUnit;

    /**
     * indexOf returns the first entry whose ChoiceItem equals matches a one-argument ChoiceItem
     * built from index. A null index or no match returns an empty string.
     */
    public String getEatMedicineUnit(String index) {
        if(index!=null){
            int resultIndex = getEatMedicineUnitList().indexOf(new ChoiceItem(index));
            if(-1 != resultIndex) {
                return getEatMedicineUnitList().get(resultIndex).getItemName();
            }
        }
        return "";
    }

    public ArrayList<ChoiceItem> getEatMedicineUnitList() {
        // The list is built on the first call and kept, so every later call returns the same list.
        // Entries for codes 01 to 08 come first, then the same pairs with their arguments swapped.
        if(eatMedicineUnit == null) {
            eatMedicineUnit = new ArrayList<>();
            eatMedicineUnit.add(new ChoiceItem("01","片"));
            eatMedicineUnit.add(new ChoiceItem("02","包"));
            eatMedicineUnit.add(new ChoiceItem("03","克"));
            eatMedicineUnit.add(new ChoiceItem("04","颗"));
            eatMedicineUnit.add(new ChoiceItem("05","粒"));
            eatMedicineUnit.add(new ChoiceItem("06","支"));
            eatMedicineUnit.add(new ChoiceItem("07","毫克"));
            eatMedicineUnit.add(new ChoiceItem("08","毫升"));

            eatMedicineUnit.add(new ChoiceItem("片","01"));
            eatMedicineUnit.add(new ChoiceItem("包","02"));
            eatMedicineUnit.add(new ChoiceItem("克","03"));
            eatMedicineUnit.add(new ChoiceItem("颗","04"));
            eatMedicineUnit.add(new ChoiceItem("粒","05"));
            eatMedicineUnit.add(new ChoiceItem("支","06"));
            eatMedicineUnit.add(new ChoiceItem("毫克","07"));
            eatMedicineUnit.add(new ChoiceItem("毫升","08"));



        }
        return eatMedicineUnit;
    }
}
