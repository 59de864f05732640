/*
 * Holds a dictionary identified by dicId, with a modification time and its list of item entries.
 * Hashing and equality rest on dicId alone.
 */
package com.lorsavio.internethospital.subvisit.bean.dic;

import android.text.TextUtils;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

import java.util.ArrayList;

public class NetDicVo extends CoreVo{

    //ID
    public String dicId;

    //时间版本
    public long lastModify;

    //数据集合
    public ArrayList<NetDicItemVo> items;

    public NetDicVo() {
    }

    public NetDicVo(String dicId) {
        this.dicId = dicId;
    }

    @Override
    public int hashCode() {
        // A null dicId hashes to -1, and TextUtils.equals treats two null ids as equal, so
        // hashCode and equals stay consistent.
        return dicId == null ? -1 : dicId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NetDicVo)) {
            return false;
        }
        final NetDicVo another = (NetDicVo) obj;
        return TextUtils.equals(this.dicId, another.dicId);
    }
}
