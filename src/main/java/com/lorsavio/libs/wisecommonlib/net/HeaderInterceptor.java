/*
 * OkHttp interceptor that adds the region-code header to requests that lack one. The code comes
 * from the current org's district: RegionCache maps it to its city, and the raw district code is
 * used when no city is found. With no org or district, the request goes on unchanged.
 */
package com.lorsavio.libs.wisecommonlib.net;

import android.text.TextUtils;

import com.lorsavio.libs.wisecommonlib.cache.RegionCache;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.loataion.BaseRegionVo;
import com.lorsavio.libs.wisecommonlib.model.org.OrgBaseVo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共请求头中本模块补充的部分：地区码 X-RegionCode（当前机构所在城市）。
 * 产品编号、用户 id、User-Agent、签名和 token 失效广播由 corelib 的 HeaderInterceptor 统一处理
 * （NetPostUtil 已加入它），这里不再重复。
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 调用方自己带了地区码时以调用方为准
        if (request.header(ConstantsHttp.Head_Region_Code) != null) {
            return chain.proceed(request);
        }
        String regionCode = getRegionCode();
        if (TextUtils.isEmpty(regionCode)) {
            return chain.proceed(request);
        }
        // newBuilder copies the request, and header() replaces instead of appending, so exactly
        // one region header is sent.
        return chain.proceed(request.newBuilder().header(ConstantsHttp.Head_Region_Code, regionCode).build());
    }

    /**
     * 当前机构（LocalDataUtil.getOrg）所在城市的地区码；地区数据里找不到该区县时用机构的区县码，
     * 没有机构时为 null
     */
    private static String getRegionCode() {
        // Runs on every request, so each call parses the stored org JSON again and always uses the
        // latest saved org.
        OrgBaseVo org = LocalDataUtil.getInstance().getOrg();
        if (org == null || TextUtils.isEmpty(org.district)) {
            return null;
        }
        BaseRegionVo city = RegionCache.getInstance().getCityByDistrictCode(org.district);
        // Example: an org with district D whose city record has regionCode C sends C; if D has no
        // city in the cache, D itself is sent.
        return city != null ? city.regionCode : org.district;
    }
}
