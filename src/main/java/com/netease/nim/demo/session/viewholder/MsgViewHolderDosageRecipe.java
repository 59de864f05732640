/*
 * Shows a prescription card from a DosageRecipeVo: the expiry date, the person's name and the
 * check date, with both dates formatted as yyyy-MM-dd. bindContentView caches the vo in recipeVo.
 * onItemClick reads it to build an intent limited to this app that carries the order, revisit and
 * recipe ids, and starts it only when an activity in this package matches the action. White bubble
 * backgrounds are used for both received and sent messages.
 */
package com.netease.nim.demo.session.viewholder;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.netease.nim.demo.R;
import com.netease.nim.demo.session.extension.DosageRecipeAttachment;
import com.netease.nim.demo.session.extension.DosageRecipeVo;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.lorsavio.hospitalpatient.corelib.utils.DateUtil;

import java.util.List;

/**
 * 电子处方
 */

public class MsgViewHolderDosageRecipe extends MsgViewHolderBase {
    private TextView tvTime;
    private TextView tvName;
    private TextView tvCreatAt;
    /**
     * Assigned before the null check in bindContentView, so after a bind whose attachment holds no
     * vo it is null, and onItemClick then sends the intent without extras.
     */
    private DosageRecipeVo recipeVo;

    public MsgViewHolderDosageRecipe(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.yunxin_im_item_viewholder_dosage_receipe;
    }

    @Override
    protected void inflateContentView() {
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvName = (TextView) findViewById(R.id.tvName);
        tvCreatAt = (TextView) findViewById(R.id.tvCreatAt);
    }

    @Override
    protected void bindContentView() {
        if(message.getAttachment() == null) {
            return;
        }
        recipeVo = ((DosageRecipeAttachment) message.getAttachment()).getVo();
        if (recipeVo == null) {
            return;
        }
        // The formatted expiry date fills the yunxin_dosage_recipe_end_time format string.
        tvTime.setText(context.getString(R.string.yunxin_dosage_recipe_end_time,
                DateUtil.getDateTime("yyyy-MM-dd", recipeVo.getInvalidDate())));
        tvName.setText(recipeVo.getPersonName());
        tvCreatAt.setText(DateUtil.getDateTime("yyyy-MM-dd", recipeVo.getPrescriptionCheckDt()));
    }

    @Override
    protected void onItemClick() {
        Intent intent = new Intent();
        // setPackage limits matching to this app's own activities. If none declares the action,
        // queryIntentActivities returns an empty list and the tap does nothing, instead of
        // startActivity throwing ActivityNotFoundException.
        intent.setPackage(context.getPackageName());
        intent.setAction("com.lorsavio.internethospital.action.dosage.receipe");
        if (recipeVo != null) {
            intent.putExtra("orderNo", recipeVo.getOrderNo());
            intent.putExtra("revisitId", recipeVo.getRevisitId());
            intent.putExtra("recipeId", recipeVo.getRecipeId());
        }

        List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!infoList.isEmpty()) {
            context.startActivity(intent);
        }
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_white_bg;
    }
}
