/*
 * Classifies the prescription type codes "21", "22" and "23" and turns them into a display label,
 * with an empty string for anything else.
 */
package com.lorsavio.internethospital.subvisit.util;

/**
 * 处方工具
 */

public class RecipeUtil {

    public static final String WESTERN_TYPE = "21"; //西药
    public static final String CHINESE_PATENT_TYPE = "22"; //中成药
    public static final String CHINESE_TYPE = "23"; //中药

    /**
     * 是否是中药
     */
    public static boolean isChinese(String recipeType) {
        // recipeType must not be null here, since equals is called on it, unlike getRecipeStr,
        // which checks for null first.
        return recipeType.equals(CHINESE_TYPE);
    }

    /**
     * 是否是西药
     */
    public static boolean isWestern(String recipeType) {
        // Both "21" and "22" make this return true, so a "22" code also counts as western here.
        return recipeType.equals(WESTERN_TYPE) || recipeType.equals(CHINESE_PATENT_TYPE);
    }

    /**
     * 返回对应字段
     */
    public static String getRecipeStr(String recipeType) {
        if (recipeType != null) {
            switch (recipeType) {
                case WESTERN_TYPE://西药
                    return "西药处方";
                case CHINESE_PATENT_TYPE://中成药
                    return "中成药处方";
                case CHINESE_TYPE://中药
                    return "中药处方";
            }
        }
        return "";
    }
}
