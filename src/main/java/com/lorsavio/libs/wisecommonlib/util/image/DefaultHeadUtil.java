/*
 * Maps a sex code to a default avatar mipmap id for an ordinary user or a doctor. Only the string
 * "2" picks the female image; null or any other value falls back to the male image, as do the
 * no-argument variants.
 */
package com.lorsavio.libs.wisecommonlib.util.image;

import com.lorsavio.libs.wisecommonlib.R;

/**
 * <p>description：根据 sex - 获取默认头像</p>
 */
public class DefaultHeadUtil {

    /**
     *
     * 女 2，其余按男
     */
    public static int getUserHead(String sex){
        if ("2".equals(sex)){
            return R.mipmap.img_head_user_female;
        }else {
            return R.mipmap.img_head_user_male;
        }
    }

    public static int getDocHead(String sex){
        if ("2".equals(sex)){
            return R.mipmap.img_head_doctor_female;
        }else {
            return R.mipmap.img_head_doctor_male;
        }
    }

    public static int getUserHead(){
        return R.mipmap.img_head_user_male;
    }

    public static int getDocHead(){
        return R.mipmap.img_head_doctor_male;
    }
}
