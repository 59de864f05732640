/*
 * Confirmation screen shown after a prescription payment; its only action is the tvOk button,
 * which opens the medical order tabs with argument 0 and then closes this screen. onRefreshView is
 * empty because the screen loads no data.
 */
package com.lorsavio.internethospital.subvisit.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.medicalorder.MedicalOrderTabActivity;

/**
 * @描述 处方支付成功
 **/

public class RecipePaySuccessActivity extends BaseActivity {

    public static void actStart(Context context) {
        Intent it = new Intent(context, RecipePaySuccessActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_recipe_pay_success);
        initLayout();

        View tvOk = findViewById(R.id.tvOk);
        EffectUtil.addClickEffect(tvOk);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicalOrderTabActivity.actStart(baseActivity, 0);
                // Finishing after the start means going back from the order tabs skips this
                // confirmation.
                finish();
            }
        });
    }

    @Override
    protected void onRefreshView() {

    }
}
