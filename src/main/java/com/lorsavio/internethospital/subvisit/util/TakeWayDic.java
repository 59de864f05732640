/*
 * Offers two delivery choices, "1" for hospital pickup and "4" for logistics, as one shared static
 * list that getList returns as is.
 */
package com.lorsavio.internethospital.subvisit.util;

import java.util.ArrayList;

public class TakeWayDic {

    //自提
    public static final String KEY_SELF = "1";
    //物流
    public static final String KEY_LOGIC = "4";
    
    
    static ArrayList<DicVo> list = new ArrayList<>();
    
    static {
        list.add(new DicVo(KEY_SELF, "到院自提"));//到院自提
        list.add(new DicVo(KEY_LOGIC, "物流配送"));// 物流配送
    }
    
    public static ArrayList<DicVo> getList() {
        return list;
    }

    public static boolean isSelf(DicVo vo) {
        // The result rests on DicVo.equals against a new DicVo built from the key alone, and vo
        // must not be null.
        return vo.equals(new DicVo(KEY_SELF));
    }

    public static boolean isLogic(DicVo vo) {
        return vo.equals(new DicVo(KEY_LOGIC));
    }
}
