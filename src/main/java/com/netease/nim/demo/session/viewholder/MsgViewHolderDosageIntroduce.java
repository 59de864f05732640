/*
 * Renders a dosage introduction card from a DosageIntroduceVo. The card has labelled lines for
 * cough, an outside visit, the hospital, the drug and the complaint, each shown only when its
 * field has a value, plus a wrapped grid of picture thumbnails. bindContentView stores the vo in
 * introduceVo, colours every text by message direction and fills the lines. When there are
 * pictures, it clears the grid and posts createApp on the handler. When the runnable runs,
 * createApp adds one thumbnail per URL through createAppView, and tapping a thumbnail opens
 * PictureShowActivity at that index over the whole list.
 */
package com.netease.nim.demo.session.viewholder;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.demo.R;
import com.netease.nim.demo.session.extension.DosageIntroduceAttachment;
import com.netease.nim.demo.session.extension.DosageIntroduceVo;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.lorsavio.hospitalpatient.corelib.business.pictureShow.PictureShowActivity;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.image.GlideUtil;
import com.lorsavio.hospitalpatient.corelib.view.LinearLineWrapLayout;

/**
 * 用药提醒
 */

public class MsgViewHolderDosageIntroduce extends MsgViewHolderBase {

    /**
     * This field is bound to the view with id tvSymptomDuration.
     */
    private TextView tvCough;// 是否咳嗽
    private TextView tvEncounterOutFlag;// 是否去过院外就诊
    private TextView tvEncouterOrgname;// 就诊医院
    private TextView tvDrugName;// 服用药物
    private TextView tvChiefComplaint;// 病情描述
    private TextView tvPic;// 症状说明图片title
    private LinearLineWrapLayout layApp;// 图片布局
    private TextView tvTitle;// 用药说明
    /**
     * The vo from the latest bind whose vo parsed. It is kept in a field because createApp and the picture click
     * listeners read it later.
     */
    private DosageIntroduceVo introduceVo;

    /**
     * The no-argument Handler uses the looper of the thread that builds the holder; it queues
     * createApp, so thumbnails are added after bindContentView returns, not during it.
     */
    private Handler handler = new Handler();

    public MsgViewHolderDosageIntroduce(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.yunxin_im_item_viewholder_dosage_introduce;
    }

    @Override
    protected void inflateContentView() {
        tvCough = (TextView) findViewById(R.id.tvSymptomDuration);
        tvEncounterOutFlag = (TextView) findViewById(R.id.tvEncounterOutFlag);
        tvEncouterOrgname = (TextView) findViewById(R.id.tvEncouterOrgname);
        tvDrugName = (TextView) findViewById(R.id.tvDrugName);
        tvChiefComplaint = (TextView) findViewById(R.id.tvChiefComplaint);
        tvPic = (TextView) findViewById(R.id.tvPic);
        layApp = (LinearLineWrapLayout) findViewById(R.id.layApp);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void bindContentView() {
        // Both early returns happen before introduceVo is assigned, so with no attachment or a
        // null vo the field and every view keep the state of the last message bound here.
        if(message.getAttachment() == null) {
            return;
        }
        DosageIntroduceVo vo = ((DosageIntroduceAttachment) message.getAttachment()).getVo();
        if(vo == null) {
            return;
        }
        introduceVo = vo;
        if (isReceivedMessage()) {
            tvCough.setTextColor(context.getResources().getColor(R.color.core_text_main));
            tvEncounterOutFlag.setTextColor(context.getResources().getColor(R.color.core_text_main));
            tvEncouterOrgname.setTextColor(context.getResources().getColor(R.color.core_text_main));
            tvDrugName.setTextColor(context.getResources().getColor(R.color.core_text_main));
            tvChiefComplaint.setTextColor(context.getResources().getColor(R.color.core_text_main));
            tvPic.setTextColor(context.getResources().getColor(R.color.core_text_main));
            tvTitle.setTextColor(context.getResources().getColor(R.color.core_text_main));
        } else {
            tvCough.setTextColor(context.getResources().getColor(R.color.core_white));
            tvEncounterOutFlag.setTextColor(context.getResources().getColor(R.color.core_white));
            tvEncouterOrgname.setTextColor(context.getResources().getColor(R.color.core_white));
            tvDrugName.setTextColor(context.getResources().getColor(R.color.core_white));
            tvChiefComplaint.setTextColor(context.getResources().getColor(R.color.core_white));
            tvPic.setTextColor(context.getResources().getColor(R.color.core_white));
            tvTitle.setTextColor(context.getResources().getColor(R.color.core_white));
        }

        // coughFlag is a boxed number. Null hides the line, 1 shows 是, and any other value shows
        // 否; for example, 0 gives "是否咳嗽：否".
        if (introduceVo.coughFlag != null) {
            tvCough.setVisibility(View.VISIBLE);
            tvCough.setText("是否咳嗽：" + (introduceVo.coughFlag == 1 ? "是" : "否"));
        } else {
            tvCough.setVisibility(View.GONE);
        }

        // Null hides the line; otherwise getEncounterOUtFlagValue supplies the text after the
        // label.
        if (introduceVo.encounterOutFlag != null) {
            tvEncounterOutFlag.setVisibility(View.VISIBLE);
            tvEncounterOutFlag.setText("是否去过院外就诊：" + introduceVo.getEncounterOUtFlagValue());
        } else {
            tvEncounterOutFlag.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats null and "" alike, so either one hides the line; the same rule
        // holds for drugName and chiefComplaint below.
        if (!TextUtils.isEmpty(introduceVo.orgFullName)) {
            tvEncouterOrgname.setVisibility(View.VISIBLE);
            tvEncouterOrgname.setText("就诊医院：" + introduceVo.orgFullName);
        } else {
            tvEncouterOrgname.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(introduceVo.drugName)) {
            tvDrugName.setVisibility(View.VISIBLE);
            tvDrugName.setText("服用药物：" + introduceVo.drugName);
        } else {
            tvDrugName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(introduceVo.chiefComplaint)) {
            tvChiefComplaint.setVisibility(View.VISIBLE);
            tvChiefComplaint.setText("病情描述：" + introduceVo.chiefComplaint);
        } else {
            tvChiefComplaint.setVisibility(View.GONE);
        }
        // The grid is shown only when the list has at least one URL. removeAllViews drops
        // thumbnails from an earlier bind, and removeCallbacks cancels a createApp that is still
        // queued, so binding twice in a row adds a single set of thumbnails, not two.
        if (introduceVo != null && introduceVo.pics != null && !introduceVo.pics.isEmpty()) {
            tvPic.setVisibility(View.VISIBLE);
            layApp.setVisibility(View.VISIBLE);
            layApp.removeAllViews();
            handler.removeCallbacks(createApp);
            handler.post(createApp);
        } else {
            layApp.setVisibility(View.GONE);
            tvPic.setVisibility(View.GONE);
        }
    }

    /**
     * Reads introduceVo and layApp when it runs, not when it was posted, so it draws the pictures
     * of the vo bound most recently. With a null or empty list it adds nothing.
     */
    private Runnable createApp = new Runnable() {
        @Override
        public void run() {
            if (introduceVo != null && introduceVo.pics != null && !introduceVo.pics.isEmpty()) {
                for (int i = 0; i < introduceVo.pics.size(); i++) {
                    layApp.addView(createAppView(introduceVo.pics.get(i), i));
                }
            }
        }
    };

    /**
     * Builds one thumbnail cell whose width is a third of layApp's width in pixels at the time of
     * the call, using integer division, so 1000 px gives 333; the height wraps the content. An
     * unmeasured layApp has width 0, which gives zero-width cells.
     */
    View createAppView(String url, final int position) {
        int width = layApp.getWidth() / 3;
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.yunxindoc_item_dosage_intro_pic, null, false);
        frameLayout.setLayoutParams(new LinearLineWrapLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView ivPic = (ImageView) frameLayout.findViewById(R.id.ivPic);
        // Loads url into ivPic, with a default drawable shown as the placeholder.
        GlideUtil.loadImageByUrl(context, ivPic, url, R.drawable.lorsavio_core_pic_def);
        EffectUtil.addClickEffect(ivPic);
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // introduceVo is read at click time, so the viewer gets the picture list of the vo
                // bound most recently to this holder, starting at position.
                PictureShowActivity.appStart(context, introduceVo.pics, position);
            }
        });
        return frameLayout;
    }
}
