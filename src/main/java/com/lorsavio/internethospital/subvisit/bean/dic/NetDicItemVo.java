/*
 * Holds one entry of a dictionary list: its key, display text, short code, group index, and leaf
 * and selection flags.
 */
package com.lorsavio.internethospital.subvisit.bean.dic;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

public class NetDicItemVo extends CoreVo{

    //是否为叶子节点
    public boolean leaf;

    //是否为选择状态
    public boolean isSelected;

    //所在组
    public int index;

    //简拼
    public String mcode;

    //key
    public String key;

    //显示值
    public String text;
}
