/*
 * Binds one family member to a list row: avatar, name and relationship label. The info area opens
 * that member's detail screen, and the card icon opens their card management. `createView`
 * inflates the row layout, `viewCreated` caches its child views, and `onBindViewHolder` fills them
 * and attaches click handlers for the item at that position. `isForViewType` accepts every
 * position, so this one row type serves the whole list.
 */
package com.lorsavio.wise.family.business.familymanager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate2;
import com.lorsavio.libs.wisecommonlib.dictionary.RelationDic;
import com.lorsavio.libs.wisecommonlib.model.account.FamilyVo;
import com.lorsavio.libs.wisecommonlib.util.image.WiseCommonGlideUtil;
import com.lorsavio.wise.family.R;
import com.lorsavio.wise.family.business.cardmanager.CardManagerActivity;
import com.lorsavio.wise.family.business.familyinfo.FamilyInfoActivity;

import java.util.ArrayList;

public class FamilyManagerDelegate extends ItemViewDelegate2<FamilyVo> {
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvRelationship;
    private ImageView ivCard;
    private LinearLayout llUserInfo;

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.wise_family_item_family_manager, parent, false);
    }

    /**
     * Looks up and stores the row's child views once, after inflation, so each bind can set them
     * without searching again.
     */
    @Override
    public void viewCreated(View itemView) {
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvRelationship = (TextView) findViewById(R.id.tvRelationship);
        ivCard = (ImageView) findViewById(R.id.ivCard);
        llUserInfo = (LinearLayout) findViewById(R.id.llUserInfo);
    }

    @Override
    public void onBindViewHolder(ArrayList<FamilyVo> data, int position) {
        final FamilyVo vo = data.get(position);
        // A null entry is skipped. The row then keeps whatever text, image and listeners it showed
        // for its previous item.
        if(vo==null){return;}

        // Loads the avatar by its id into a circular image, with the default head picture used as
        // the fallback resource.
        WiseCommonGlideUtil.getInstance().loadHeadCircleById(activity,ivHead,vo.avatar,R.mipmap.wise_common_head_def);
        tvName.setText(vo.personName);
        // The stored relation code is turned into display text through `RelationDic`.
        tvRelationship.setText(RelationDic.getIdcardText(vo.relation));

        EffectUtil.addClickEffect(llUserInfo);
        // The listener captures the final `vo`, so a tap opens the member bound at that moment.
        // Each later bind sets a new listener that replaces it.
        llUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FamilyInfoActivity.appStart(vo.mpiId,vo.relation);
            }
        });

        //卡号管理
        EffectUtil.addClickEffect(ivCard);
        // Card management is keyed by the member's `mpiId`, with the name passed along for
        // display.
        ivCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardManagerActivity.appStart(vo.mpiId,vo.personName);
            }
        });
    }

    /**
     * Returning true for every position makes this the only row type in the list.
     */
    @Override
    public boolean isForViewType(ArrayList<FamilyVo> data, int position) {
        return true;
    }
}
