/*
 * Builds and binds one row of the card list for CardManagerActivity: a card background chosen by
 * type, a label of type and source, a certification status and the card number. Tapping the delete
 * icon forwards the row's list and position to onItemClickListener, which the activity sets.
 */
package com.lorsavio.wise.family.business.cardmanager;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate2;
import com.lorsavio.libs.wisecommonlib.dictionary.HealthCardDic;
import com.lorsavio.libs.wisecommonlib.model.account.CardVo;
import com.lorsavio.wise.family.R;

import java.util.ArrayList;

public class CardManagerDelegate extends ItemViewDelegate2<CardVo> {


    /**
     * Set in viewCreated from the inflated item and written in onBindViewHolder.
     */
    private FrameLayout rlCard;
    private TextView tvCardType;
    private ImageView ivDelete;
    private TextView tvApprove;
    private TextView tvCardNo;






    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.wise_family_item_card_manager, parent, false);
    }


    @Override
    public boolean isForViewType(ArrayList<CardVo> data, int position) {
        // Always true, so this delegate renders every row and the list has a single item type.
        return Boolean.TRUE;
    }


    @Override
    public void viewCreated(View itemView) {
        rlCard = findViewById(R.id.rlCard);
        tvCardType = findViewById(R.id.tvCardType);
        tvApprove = findViewById(R.id.tvApprove);
        tvCardNo = findViewById(R.id.tvCardNo);
        ivDelete = findViewById(R.id.ivDelete);
    }


    @Override
    public void onBindViewHolder(final ArrayList<CardVo> data, final int position) {
        CardVo cardVo = data.get(position);
        if (cardVo == null) {
            return;
        }

        // Type "02" gets the second background and every other value, null included, gets the
        // first; TextUtils.equals compares null without throwing.
        if (TextUtils.equals(cardVo.cardType, "02")) {//就诊卡
            rlCard.setBackgroundResource(R.drawable.wise_family_card_bg2);
        }
        else {
            rlCard.setBackgroundResource(R.drawable.wise_family_card_bg1);
        }

        // The label is the dictionary text for cardType followed by sourceText when that is not
        // empty.
        StringBuilder sb = new StringBuilder();
        sb.append(HealthCardDic.getIdcardText(cardVo.cardType));
        if (!TextUtils.isEmpty(cardVo.sourceText)) {
            sb.append(cardVo.sourceText);
        }

        tvCardType.setText(sb.toString());

        if (cardVo.certified) {
            tvApprove.setText(R.string.wise_family_card_certified);
            // Certified cards use the theme color, others a separate uncertified color.
            tvApprove.setTextColor(activity.getResources().getColor(R.color.wise_common_theme_color));
        }
        else {
            tvApprove.setText(R.string.wise_family_card_uncertified);
            tvApprove.setTextColor(activity.getResources().getColor(R.color.wise_family_card_uncertified));
        }


        tvCardNo.setText(cardVo.giveShowCardNo());


        EffectUtil.addClickEffect(ivDelete);
        // Passing ivDelete itself lets the activity recognise the click by R.id.ivDelete; position
        // is the one captured when this row was bound.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemViewClick(ivDelete, data, position);
                }
            }
        });
    }

}
