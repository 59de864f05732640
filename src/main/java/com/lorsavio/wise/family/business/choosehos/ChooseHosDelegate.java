/*
 * Renders each organisation as a single row showing its orgFullName, and it is the only item type
 * the list uses.
 */
package com.lorsavio.wise.family.business.choosehos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate2;
import com.lorsavio.libs.wisecommonlib.model.org.OrgBaseVo;
import com.lorsavio.wise.family.R;

import java.util.ArrayList;

public class ChooseHosDelegate extends ItemViewDelegate2<OrgBaseVo> {

    private TextView tvName;

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wise_family_item_choose_hos, parent, false);
        return view;
    }

    @Override
    public void viewCreated(View view) {
        // The name view is kept in a field and reused by every bind that follows.
        tvName = (TextView) findViewById(R.id.tvName);
    }

    @Override
    public void onBindViewHolder(ArrayList<OrgBaseVo> data, int position) {
        OrgBaseVo orgBaseVo = data.get(position);
        // A null entry returns without calling setText.
        if (orgBaseVo == null) {
            return;
        }
        tvName.setText(orgBaseVo.orgFullName);
    }

    @Override
    public boolean isForViewType(ArrayList<OrgBaseVo> data, int position) {
        // Returning true for every position makes this delegate handle all rows.
        return true;
    }
}
