/*
 * Builds and binds one row of the drugstore list, showing the store name and address, plus a check
 * mark when isCheck is set. A single delegate covers every position. onCreateViewHolder fills the
 * view fields that onBindViewHolder writes to, so it must run first on the same instance.
 */
package com.lorsavio.internethospital.business.selfpick;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.business.selfpick.net.SelfPickResponse;

import java.util.ArrayList;

public class SelfPickViewDelegate extends ItemViewDelegate<SelfPickResponse> {
    private ImageView ivCheck;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvAddress;

    @Override
    public void onCreateViewHolder(ViewGroup viewGroup) {
        // The row is inflated without attaching so the parent's layout params apply; ivIcon is
        // looked up but not changed on bind.
        root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hospat_item_self_pick, viewGroup, false);
        ivIcon = root.findViewById(R.id.ivIcon);
        ivCheck = root.findViewById(R.id.ivCheck);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvAddress = root.findViewById(R.id.tvAddress);
    }

    @Override
    public void onBindViewHolder(ArrayList<SelfPickResponse> arrayList, int position) {
        // Unlike the place row, there is no null check, so every entry in the list must be
        // non-null.
        SelfPickResponse selfPickResponse = arrayList.get(position);

        // Visibility is set both ways on every bind, so a reused row never keeps a stale check
        // mark.
        ivCheck.setVisibility(selfPickResponse.isCheck ? View.VISIBLE : View.GONE);
        tvTitle.setText(selfPickResponse.storeName);
        tvAddress.setText(selfPickResponse.storeAddress);
    }

    @Override
    public boolean isForViewType(ArrayList<SelfPickResponse> arrayList, int position) {
        return true;
    }
}
