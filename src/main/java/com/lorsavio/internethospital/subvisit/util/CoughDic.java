/*
 * Builds the list once, in a static block, holding four code/label duration pairs, "01" to "04",
 * from 1–2 days to half a month or more. getList hands out that same shared list, not a copy.
 */
package com.lorsavio.internethospital.subvisit.util;

import java.util.ArrayList;

public class CoughDic {
    
    static ArrayList<DicVo> list = new ArrayList<>();
    
    static {
        list.add(new DicVo("01", "1-2天"));
        list.add(new DicVo("02", "3-5天"));
        list.add(new DicVo("03", "一周"));
        list.add(new DicVo("04", "半个月及以上"));
    }
    
    public static ArrayList<DicVo> getList() {
        return list;
    }
}
