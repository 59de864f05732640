/*
 * Renders one family member per row for the change-person list: createView inflates the row
 * layout, viewCreated caches its name TextView, and onBindViewHolder writes personName into it.
 * isForViewType accepts every position, so this is the only row type.
 */
package com.lorsavio.libs.wisecommonlib.business.changeperson;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate2;
import com.lorsavio.libs.wisecommonlib.R;
import com.lorsavio.libs.wisecommonlib.model.account.FamilyVo;

import java.util.ArrayList;

public class ChangePersonDelegate extends ItemViewDelegate2<FamilyVo> {
    private TextView tvName;

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.wise_common_item_change_person, parent, false);
    }

    @Override
    public void viewCreated(View view) {
        tvName = (TextView) findViewById(R.id.tvName);
    }

    @Override
    public boolean isForViewType(ArrayList<FamilyVo> dataList, int position) {
        return true;
    }

    @Override
    public void onBindViewHolder(ArrayList<FamilyVo> dataList, int position) {
        FamilyVo data = dataList.get(position);
        // A null entry is skipped, so that row's name text is not updated by this bind.
        if (data == null) {
            return;
        }
        tvName.setText(data.personName);
    }
}
