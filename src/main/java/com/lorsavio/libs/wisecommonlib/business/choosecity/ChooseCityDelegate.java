/*
 * Renders each city row for the city picker: createView inflates the row layout, viewCreated
 * caches its TextView, and onBindViewHolder shows the entry's city name. isForViewType returns
 * true for every position, so all rows use this layout.
 */
package com.lorsavio.libs.wisecommonlib.business.choosecity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate2;
import com.lorsavio.libs.wisecommonlib.R;
import com.lorsavio.libs.wisecommonlib.model.loataion.BaseRegionVo;

import java.util.ArrayList;

public class ChooseCityDelegate extends ItemViewDelegate2<BaseRegionVo> {
    private TextView tvName;

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.wise_common_item_choose_city, parent, false);
    }

    @Override
    public void viewCreated(View view) {
        tvName = (TextView) findViewById(R.id.tvName);
    }

    @Override
    public boolean isForViewType(ArrayList<BaseRegionVo> dataList, int position) {
        return true;
    }

    @Override
    public void onBindViewHolder(ArrayList<BaseRegionVo> dataList, int position) {
        BaseRegionVo data = dataList.get(position);
        // Null entries are skipped, so this bind leaves the row's text unset.
        if (data == null) {
            return;
        }
        tvName.setText(data.city);
    }
}
