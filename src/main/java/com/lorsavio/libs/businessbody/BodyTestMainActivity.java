/*
 * Entry screen for the constitution test: one button opens the history list, and the other shows a
 * dialog for picking a sex before the questionnaire starts. A single onClick handles both screen
 * buttons and the three dialog images, telling them apart by view id. Picking a sex dismisses the
 * dialog and starts BodyTestQuestionActivity with sex 1 for male or 2 for female.
 */
package com.lorsavio.libs.businessbody;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;

public class BodyTestMainActivity extends BaseActivity implements View.OnClickListener {

    private DallavanToolbar lorsavioCoreBosftToolbar;
    private QMUIRoundButton btnTest;
    private QMUIRoundButton btnHistory;
    private View viewDialog;
    /**
     * Holds the most recently shown sex dialog. It stays null until the test button is first
     * pressed, which is why the dialog branches check it.
     */
    private Dialog builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_test_main);
        initView();
        setListener();
    }

    private void setListener() {
        btnTest.setOnClickListener(this);
        btnHistory.setOnClickListener(this);
        EffectUtil.addClickEffect(btnTest);
        EffectUtil.addClickEffect(btnHistory);
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    public void onClick(View v) {
        // Clicks on the dialog views also arrive here, because showSelectSexDialog sets this
        // activity as their listener.
        int vId = v.getId();
        if (vId == R.id.btn_test) {

            showSelectSexDialog();

        } else if (vId == R.id.btn_history) {
            startActivity(new Intent(activity, BodyTestHistoryActivity.class));

        } else if (vId == R.id.iv_clear) {
            if (builder != null)
                builder.dismiss();
        } else if (vId == R.id.iv_male) {
            if (builder != null)
                builder.dismiss();
            Intent intent = new Intent(activity, BodyTestQuestionActivity.class);
            intent.putExtra("sex", 1);
            startActivity(intent);
        } else if (vId == R.id.iv_female) {
            if (builder != null)
                builder.dismiss();
            Intent intent = new Intent(activity, BodyTestQuestionActivity.class);
            intent.putExtra("sex", 2);
            startActivity(intent);
        }

    }

    /**
     * Builds a new dialog on each call and replaces the builder field with it. The dialog is shown
     * before its content is set, and the three images are looked up in the inflated view, not in
     * the activity layout.
     */
    public void showSelectSexDialog() {

        builder = new Dialog(activity, R.style.lorsavio_core_dialog_theme);
        builder.show();
        viewDialog = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_select_sex, null);
        // The dialog content spans the full width, and its height wraps to the dialog layout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lp);
        ImageView ivClear = (ImageView) viewDialog.findViewById(R.id.iv_clear);
        ImageView ivMale = (ImageView) viewDialog.findViewById(R.id.iv_male);
        ImageView ivFemale = (ImageView) viewDialog.findViewById(R.id.iv_female);
        ivClear.setOnClickListener(this);
        ivMale.setOnClickListener(this);
        ivFemale.setOnClickListener(this);
    }

    private void initView() {
        initLayout();
        lorsavioCoreBosftToolbar = (DallavanToolbar) findViewById(R.id.lorsavioCoreBosftToolbar);
        btnTest = (QMUIRoundButton) findViewById(R.id.btn_test);
        btnHistory = (QMUIRoundButton) findViewById(R.id.btn_history);
        lorsavioCoreBosftToolbar.setTitle("中医体质辨识");
        lorsavioCoreBosftToolbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener() {

            @Override
            public void onItemClick(TitleButtonConfig titleButtonConfig) {

            }

            @Override
            public void onBack() {
                // The toolbar back action goes through popBackStack rather than finish.
                popBackStack();
            }

            @Override
            public void updateStatusBar() {
                setStatusBar();
            }
        });


    }

}
