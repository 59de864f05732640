/*
 * Confirms a successful payment by showing the fee passed in by actStart, and on OK opens the
 * dosage screen for the given revisit id and closes itself. Both values travel as string extras
 * and are read once in onCreate before the views are set up.
 */
package com.lorsavio.internethospital.subvisit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.NumUtil;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.business.dosage.DosageActivity;
import com.lorsavio.internethospital.subvisit.bean.VisitOrderVo;

/**
 * 支付成功
 */
public class PaySuccessActivity extends BaseActivity {

    private TextView tvMoney;
    String money;
    String revisitId;


    public static void actStart(Context context, String money, String revisitId){
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("revisitId", revisitId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_pay_success);

        money = getIntent().getStringExtra("money");
        revisitId = getIntent().getStringExtra("revisitId");

        initView();
        initLayout();

        View tvOk = findViewById(R.id.tvOk);
        EffectUtil.addClickEffect(tvOk);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitOrderVo visitOrderVo = new VisitOrderVo();
                // The order object is only used to carry revisitId on to DosageActivity.start.
                visitOrderVo.revisitId = revisitId;

                DosageActivity.start(baseActivity, visitOrderVo.revisitId);
                finish();
            }
        });
    }


    private void initView(){
        tvMoney = findViewById(R.id.tvMoney);

        float money2 = 0 ;
        try {
            // A missing or non-numeric amount (null or "abc") is caught and shown as 0; "12.5"
            // becomes 12.5f before NumUtil formats it.
            money2 = Float.parseFloat(money);
        }catch (Exception e){
            e.printStackTrace();
        }

        tvMoney.setText("诊疗费  ￥" +
                NumUtil.formatMoney(money2));
    }

    @Override
    protected void onRefreshView() {

    }

}
