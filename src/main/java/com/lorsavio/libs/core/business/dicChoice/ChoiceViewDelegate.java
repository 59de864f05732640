/*
 * Renders each ChoiceItem row of the choice list. onCreateViewHolder inflates the row and caches
 * its name and check views, and onBindViewHolder fills them from the item at the given position.
 * isForViewType claims every position, so this delegate draws all rows.
 */
package com.lorsavio.libs.core.business.dicChoice;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavio.libs.core.R;
import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate;

import java.util.ArrayList;

public class ChoiceViewDelegate extends ItemViewDelegate<ChoiceItem> {

    private TextView tvName;
    private ImageView ivSelect;

    @Override
    public void onCreateViewHolder(ViewGroup parent) {
        root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lorsavio_core_item_singechoice, parent, false);
        tvName = (TextView) root.findViewById(R.id.tvName);
        ivSelect = (ImageView) root.findViewById(R.id.ivSelect);
    }

    @Override
    public void onBindViewHolder(ArrayList<ChoiceItem> datas, int position) {
        ChoiceItem item = datas.get(position);
        // A null entry is skipped and the views keep their previous content.
        if(item == null) return;

        tvName.setText(item.getItemName());
        ivSelect.setSelected(item.isChoice());
    }

    @Override
    public boolean isForViewType(ArrayList<ChoiceItem> datas, int position) {
        return true;
    }
}
