package com.lorsavio.hospitalpatient.corelib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Picture picker strip: up to maxPic picture cells, wrapped into lines, followed by an "add" cell
 * while there is room. Each filled cell has a delete button. Tapping a cell makes it the current
 * one (see {@link #hasCurData()}, {@link #deletePic()}) and reports it to the {@link Listener}.
 */
public class PictureLay extends LinearLineWrapLayout {

    private int maxPic;
    private int space;
    private int picWidth;
    private int picHeight;
    private int addResId;
    private int delResId;
    private Listener listener;

    /** 已选图片，与前面的格子一一对应 */
    private final ArrayList<String> localPaths = new ArrayList<>();
    private final ArrayList<Uri> uris = new ArrayList<>();
    /** 当前点击的格子 */
    private int curIndex = -1;
    /** 最后的“添加”格子，满了时为 null */
    private FrameLayout addCell;

    public PictureLay(Context context) {
        super(context);
    }

    public PictureLay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param maxPic    最多几张
     * @param space     格子之间的间距 px
     * @param picWidth  格子宽 px
     * @param picHeight 格子高 px
     * @param addResId  “添加”格子的图片
     * @param delResId  删除按钮的图片
     */
    public void setDefault(int maxPic, int space, int picWidth, int picHeight, int addResId, int delResId,
                           Listener listener) {
        this.maxPic = maxPic;
        this.space = space;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        this.addResId = addResId;
        this.delResId = delResId;
        this.listener = listener;
    }

    /** 末尾加一个“添加”格子（已满或已有则不加） */
    public void addDefPic() {
        if (addCell != null || localPaths.size() >= maxPic) {
            return;
        }
        addCell = createCell();
        ImageView ivPic = (ImageView) addCell.getChildAt(0);
        ivPic.setImageResource(addResId);
        addCell.getChildAt(1).setVisibility(View.GONE);
        addView(addCell);
    }

    /** Puts a picture into the "add" cell, then adds a new "add" cell if there is room. */
    public void setPic(Bitmap bitmap, String localPath, Uri uri) {
        if (addCell == null) {
            return;
        }
        ImageView ivPic = (ImageView) addCell.getChildAt(0);
        ivPic.setImageBitmap(bitmap);
        addCell.getChildAt(1).setVisibility(View.VISIBLE);
        localPaths.add(localPath);
        uris.add(uri);
        addCell = null;
        addDefPic();
    }

    /** 当前格子是否已有图片（false 即点的是“添加”格子） */
    public boolean hasCurData() {
        return curIndex >= 0 && curIndex < localPaths.size();
    }

    /** 删除当前格子的图片 */
    public void deletePic() {
        if (!hasCurData()) {
            return;
        }
        removeViewAt(curIndex);
        localPaths.remove(curIndex);
        uris.remove(curIndex);
        curIndex = -1;
        addDefPic();
    }

    public boolean isRepeat(Uri uri) {
        return uris.contains(uri);
    }

    public int getPicWidth() {
        return picWidth;
    }

    public ArrayList<String> getLocalPaths() {
        return new ArrayList<>(localPaths);
    }

    private FrameLayout createCell() {
        final FrameLayout cell = new FrameLayout(getContext());
        LayoutParams cellParams = new LayoutParams(picWidth, picHeight);
        cellParams.setMargins(0, 0, space, space);
        cell.setLayoutParams(cellParams);

        final ImageView ivPic = new ImageView(getContext());
        ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(ivPic, new FrameLayout.LayoutParams(picWidth, picHeight));

        final ImageView ivDel = new ImageView(getContext());
        ivDel.setImageResource(delResId);
        cell.addView(ivDel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        ivPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                curIndex = indexOfChild(cell);
                if (listener != null) {
                    listener.onPicClick(PictureLay.this, ivPic, ivDel);
                }
            }
        });
        ivDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                curIndex = indexOfChild(cell);
                if (listener != null) {
                    listener.onDelClick(PictureLay.this, ivPic, ivDel);
                }
            }
        });
        return cell;
    }

    public interface Listener {
        void onPicClick(PictureLay layPic, ImageView ivPic, ImageView ivDel);

        void onDelClick(PictureLay layPic, ImageView ivPic, ImageView ivDel);
    }
}
