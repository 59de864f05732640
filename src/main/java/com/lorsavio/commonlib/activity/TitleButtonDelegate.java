/*
 * Renders one title-bar button in a list adapter from a TitleButtonConfig. onCreateViewHolder
 * inflates the item and keeps its icon and label in fields that onBindViewHolder then fills: show
 * mode 0 shows text, 1 shows an icon, any other value hides both. Text color and icon each fall
 * back from a remote value to a local resource id to a default.
 */
package com.lorsavio.commonlib.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavio.hospitalpatient.corelib.utils.image.GlideUtil;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.internethospital.R;

import java.util.ArrayList;

/**
 * 标题栏右边按钮Delegate
 */

public class TitleButtonDelegate extends ItemViewDelegate<TitleButtonConfig>{

    private TextView tvName;
    private ImageView ivIcon;
    /**
     * 0 gives white default text and any other value gives core_text_main; it is read only while
     * binding, so set it beforehand.
     */
    private int statusTitleBarMode = 0;

    public void setStatusTitleBarMode(int statusTitleBarMode) {
        this.statusTitleBarMode = statusTitleBarMode;
    }

    @Override
    public void onCreateViewHolder(ViewGroup parent) {
        root = LayoutInflater.from(parent.getContext()).inflate(R.layout.hospat_core_title_button, parent, false);
        ivIcon = (ImageView) root.findViewById(R.id.ivIcon);
        tvName = (TextView) root.findViewById(R.id.tvName);
    }

    @Override
    public void onBindViewHolder(ArrayList<TitleButtonConfig> dataList, int position) {
        TitleButtonConfig vo = dataList.get(position);

        if (vo.getShowMode() == 0) {
            ivIcon.setVisibility(View.GONE);
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(vo.getName());

            //优先取远程返回颜色值
            if (!TextUtils.isEmpty(vo.getNameColor())) {
                // An unparseable color string, such as "blue1", is caught and leaves the label's
                // current color as it was, without trying the local or default color.
                try {
                    tvName.setTextColor(Color.parseColor(vo.getNameColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (vo.getNameColorLocal() != 0) { //再取本地颜色值
                tvName.setTextColor(activity.getResources().getColor(vo.getNameColorLocal()));
            } else {
                //最后取默认值
                if (statusTitleBarMode == 0) {
                    tvName.setTextColor(activity.getResources().getColor(R.color.core_white));
                } else {
                    tvName.setTextColor(activity.getResources().getColor(R.color.core_text_main));
                }
            }

        } else if (vo.getShowMode() == 1) {
            ivIcon.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);

            //优先取远程返回图片值
            if (!TextUtils.isEmpty(vo.getIcon())) {
                // With neither a remote icon string nor a nonzero local id, the image view keeps
                // whatever it already shows.
                GlideUtil.loadImageById(activity, ivIcon, vo.getIcon(), R.drawable.hospat_core_title_icon_def);
            } else if (vo.getIconLocal() != 0) { //再取本地图片值
                ivIcon.setImageResource(vo.getIconLocal());
            }

        } else {
            ivIcon.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isForViewType(ArrayList<TitleButtonConfig> dataList, int position) {
        // Claims every position, so this delegate renders all items of the list.
        return true;
    }
}
