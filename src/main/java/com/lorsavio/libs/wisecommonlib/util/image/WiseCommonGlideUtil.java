/*
 * Supplies a lazily created singleton of the shared Glide helper, with image base URLs taken from
 * NetConstants.httpImgUrl. The nested holder class defers creating the instance until getInstance
 * is first called.
 */
package com.lorsavio.libs.wisecommonlib.util.image;

import com.lorsavio.libs.core.utils.image.GlideUtil2;
import com.lorsavio.libs.wisecommonlib.net.NetConstants;

public class WiseCommonGlideUtil extends GlideUtil2 {

    public static class Holder{
        private final static WiseCommonGlideUtil INSTANCE=new WiseCommonGlideUtil();
    }

    public static WiseCommonGlideUtil getInstance(){
        return Holder.INSTANCE;
    }

    @Override
    protected String getImgUrl() {
        return NetConstants.httpImgUrl;
    }
}
