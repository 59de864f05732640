/* Stand-in for the NetEase IM UIKit (picture message item): only the members this app calls. */
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.lorsavio.hospitalpatient.corelib.business.pictureShow.PictureShowActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片消息：有本地文件时显示本地文件，否则按地址加载；点击看大图
 */
public class MsgViewHolderPicture extends MsgViewHolderBase {

    private ImageView thumbnail;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = (ImageView) findViewById(R.id.message_item_thumb_thumbnail);
    }

    @Override
    protected void bindContentView() {
        Glide.with(context)
                .load(getSource())
                .apply(new RequestOptions().placeholder(R.drawable.nim_image_default).error(R.drawable.nim_image_default))
                .into(thumbnail);
    }

    @Override
    protected void onItemClick() {
        String source = getSource();
        if (TextUtils.isEmpty(source)) {
            return;
        }
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(source);
        // Opens the app's own picture viewer with this single picture, where the UIKit opens its
        // own message picture viewer.
        PictureShowActivity.appStart(context, pictures, 0);
    }

    private String getSource() {
        if (!(message.getAttachment() instanceof ImageAttachment)) {
            return null;
        }
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        if (!TextUtils.isEmpty(attachment.getPath()) && new File(attachment.getPath()).exists()) {
            return attachment.getPath();
        }
        return attachment.getUrl();
    }
}
