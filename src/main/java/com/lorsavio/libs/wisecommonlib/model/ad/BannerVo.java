/*
 * Plain Gson-mapped banner data with public fields; LocalDataUtil stores one of these as the
 * launch ad.
 */
package com.lorsavio.libs.wisecommonlib.model.ad;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * 广告/轮播图（cas.productService），picture 为图片文件 id
 */
public class BannerVo extends CoreVo {
    public String position;     //位置，见 ConstantsHttp.BANNER_*
    public String picture;
    public String title;
    public String url;
}
