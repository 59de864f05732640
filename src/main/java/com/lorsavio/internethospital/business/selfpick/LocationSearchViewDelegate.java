/*
 * Builds and binds one row of the place search list, showing each LocationVo's name and address.
 * Every position uses this single delegate, since isForViewType returns true. onCreateViewHolder
 * stores the view references in fields and onBindViewHolder fills them, so creation must run first
 * on the same instance.
 */
package com.lorsavio.internethospital.business.selfpick;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.business.selfpick.model.LocationVo;

import java.util.ArrayList;

public class LocationSearchViewDelegate extends ItemViewDelegate<LocationVo> {
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvLocation;
    private LinearLayout llLocation;

    @Override
    public void onCreateViewHolder(ViewGroup viewGroup) {
        // The row is inflated with the parent but not attached, so the RecyclerView's layout
        // params apply; the inherited root field holds it.
        root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hospat_item_location_search, viewGroup, false);

        tvName = root.findViewById(R.id.tvName);
        tvAddress = root.findViewById(R.id.tvAddress);
        tvLocation = root.findViewById(R.id.tvLocation);
        llLocation = root.findViewById(R.id.llLocation);
    }

    @Override
    public void onBindViewHolder(ArrayList<LocationVo> arrayList, int position) {
        LocationVo locationVo = arrayList.get(position);
        // A null entry returns early and leaves the row showing whatever it held before.
        if(null == locationVo) {
            return;
        }
        tvName.setText(locationVo.name);
        tvAddress.setText(locationVo.address);

        // The location block is hidden on every bind, and tvLocation is looked up but never filled
        // here.
        llLocation.setVisibility(View.GONE);
    }

    @Override
    public boolean isForViewType(ArrayList<LocationVo> arrayList, int position) {
        return true;
    }
}
