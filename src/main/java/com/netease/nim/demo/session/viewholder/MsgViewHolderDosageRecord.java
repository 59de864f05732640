/*
 * Shows an outpatient payment record card from a DosageRecordVo: a title with the visit date, a
 * line with the organisation and department, and a line with the diagnosis. The text colours, the
 * arrow icon and the divider switch between dark and white variants depending on whether the
 * message was received. bindContentView stores the vo in recordVo. onItemClick uses it to send an
 * intent limited to this app that carries the revisit id, and starts it only when an activity in
 * this package handles the action.
 */
package com.netease.nim.demo.session.viewholder;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.demo.R;
import com.netease.nim.demo.session.extension.DosageRecordAttachment;
import com.netease.nim.demo.session.extension.DosageRecordVo;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.lorsavio.hospitalpatient.corelib.utils.DateUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;

import java.util.List;

/**
 * 领取门诊缴费记录
 */

public class MsgViewHolderDosageRecord extends MsgViewHolderBase {
    private TextView tvTime;
    private ImageView ivArrow;
    private View divider;
    private TextView tvOrg;
    private TextView tvContent;
    /**
     * Set before the null check in bindContentView, so it can be null after a bind whose
     * attachment has no vo; in that case onItemClick sends the intent with no revisitId extra.
     */
    private DosageRecordVo recordVo;

    public MsgViewHolderDosageRecord(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.yunxin_im_item_viewholder_dosage_record;
    }

    @Override
    protected void inflateContentView() {
        tvTime = (TextView) findViewById(R.id.tvTime);
        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        divider = findViewById(R.id.divider);
        tvOrg = (TextView) findViewById(R.id.tvOrg);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    protected void bindContentView() {
        if(message.getAttachment() == null) {
            return;
        }
        recordVo = ((DosageRecordAttachment) message.getAttachment()).getVo();
        if (recordVo == null) {
            return;
        }

        // Received messages get the main text colour, the black arrow and the divider colour. Sent
        // messages get white for all of them, the divider included.
        if (isReceivedMessage()) {
            tvTime.setTextColor(context.getResources().getColor(R.color.core_text_main));
            ivArrow.setImageResource(R.mipmap.hospat_core_ic_black_arrow_right);
            divider.setBackgroundColor(context.getResources().getColor(R.color.core_divider));
            tvOrg.setTextColor(context.getResources().getColor(R.color.core_text_main));
            tvContent.setTextColor(context.getResources().getColor(R.color.core_text_main));
        } else {
            tvTime.setTextColor(context.getResources().getColor(R.color.core_white));
            ivArrow.setImageResource(R.mipmap.hospat_core_ic_white_arrow_right);
            divider.setBackgroundColor(context.getResources().getColor(R.color.core_white));
            tvOrg.setTextColor(context.getResources().getColor(R.color.core_white));
            tvContent.setTextColor(context.getResources().getColor(R.color.core_white));
        }

        // The visit date, formatted as yyyy-MM-dd, fills the yunxin_dosage_record_title format
        // string.
        tvTime.setText(context.getString(R.string.yunxin_dosage_record_title,
                DateUtil.getDateTime("yyyy-MM-dd", recordVo.getVisitDateTime())));
        // With a department the line joins the two names with a slash, so "City Hospital" and
        // "Cardiology" give "City Hospital/Cardiology". A null or empty department leaves only the
        // organisation name.
        if (!TextUtils.isEmpty(recordVo.getDeptName())) {
            tvOrg.setText(recordVo.getOrgFullName() + "/" + recordVo.getDeptName());
        } else {
            tvOrg.setText(recordVo.getOrgFullName());
        }
        // The diagnosis name goes through StringUtil.getStrNoEmpty before it fills the
        // yunxin_dosage_record_disease format string.
        tvContent.setText(context.getString(R.string.yunxin_dosage_record_disease,
                StringUtil.getStrNoEmpty(recordVo.getDiagnoseName())));
    }

    @Override
    protected void onItemClick() {
        Intent intent = new Intent();
        // Only activities in this package can match. An empty query result makes the tap do
        // nothing rather than fail in startActivity.
        intent.setPackage(context.getPackageName());
        intent.setAction("com.lorsavio.internethospital.action.dosage.record");
        if (recordVo != null) {
            intent.putExtra("revisitId", recordVo.getRevisitId());
        }
        List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!infoList.isEmpty()) {
            context.startActivity(intent);
        }
    }
}
