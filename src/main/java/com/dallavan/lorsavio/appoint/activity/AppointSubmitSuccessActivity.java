/*
 * Shows the confirmation screen after an appointment is submitted, filling text fields from
 * objects passed in the launching Intent. onCreate binds the views, reads the five extras into
 * fields, then calls findView to render them and setListener to wire the record link. findView
 * dereferences the department, plan, user and number objects without null checks, so the caller
 * must supply all four. The card extra is optional, and the user's own card text is shown in its
 * place. The record link opens the appointment history route through ARouter.
 */
package com.dallavan.lorsavio.appoint.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.lorsavio.appoint.R;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.model.account.CardVo;
import com.lorsavio.libs.wisecommonlib.model.account.UserInfoVo;
import com.lorsavio.libs.wisecommonlib.model.appoint.AppointNumVo;
import com.lorsavio.libs.wisecommonlib.model.appoint.RegplansVo;
import com.lorsavio.libs.wisecommonlib.model.org.RegDeptBaseVo;

public class AppointSubmitSuccessActivity extends BaseActivity {
    TextView tvDept;
    TextView tvOrg;
    TextView tvFee;
    TextView tvAppointDate;
    TextView tvAppointTime;
    TextView tvPersonName;
    TextView tvPersonCard;
    TextView tvAppointArea;
    TextView tvPayType;
    TextView tvAppointRecord;

    RegDeptBaseVo regDeptBaseVo;
    RegplansVo regplansVo;
    UserInfoVo userInfoVo;
    AppointNumVo appointNumVo;
    CardVo cardVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_submit_success);
        tvDept = findViewById(R.id.tvDept);
        tvOrg = findViewById(R.id.tvOrg);
        tvFee = findViewById(R.id.tvFee);
        tvAppointDate = findViewById(R.id.tvAppointDate);
        tvAppointTime = findViewById(R.id.tvAppointTime);
        tvPersonName = findViewById(R.id.tvPersonName);
        tvPersonCard = findViewById(R.id.tvPersonCard);
        tvAppointArea = findViewById(R.id.tvAppointArea);
        tvPayType = findViewById(R.id.tvPayType);
        tvAppointRecord = findViewById(R.id.tvAppointRecord);
        // The extra keys must match what the launching screen puts; "userInfo" differs from the
        // field name.
        regDeptBaseVo = (RegDeptBaseVo) getIntent().getSerializableExtra("regDeptBaseVo");
        regplansVo = (RegplansVo) getIntent().getSerializableExtra("regplansVo");
        userInfoVo = (UserInfoVo) getIntent().getSerializableExtra("userInfo");
        appointNumVo = (AppointNumVo) getIntent().getSerializableExtra("appointNumVo");
        cardVo = (CardVo) getIntent().getSerializableExtra("cardVo");
        // The extras must be read before this call, because findView renders them.
        findView();
        setListener();
    }

    private void setListener() {
        EffectUtil.addClickEffect(tvAppointRecord);
        tvAppointRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing is by path string, so this screen needs no compile-time reference to the
                // history screen.
                ARouter.getInstance().build("/app/my/appoint/hisold").navigation();
            }
        });
    }

    public void findView() {
        initLayout();
        // Department and doctor names are joined with two spaces; each goes through
        // StringUtil.notNull before concatenation.
        tvDept.setText(StringUtil.notNull(regDeptBaseVo.regDeptName) + "  " + StringUtil.notNull(regDeptBaseVo.doctorName));
        tvOrg.setText(StringUtil.notNull(regDeptBaseVo.orgFullName));
        tvFee.setText(appointNumVo.getFeeStr());
        tvAppointDate.setText(regplansVo.getWorkDateStr());
        tvAppointTime.setText(appointNumVo.getName());
        // When the schedule has no address, the organisation's full name stands in for the
        // appointment location.
        tvAppointArea.setText(TextUtils.isEmpty(regplansVo.address) ? StringUtil.notNull(regDeptBaseVo.orgFullName) : regplansVo.address);
        tvPersonName.setText(StringUtil.notNull(userInfoVo.personName));
        // A card chosen for this booking takes precedence over the card summary stored on the
        // user.
        if (cardVo == null) {
            tvPersonCard.setText(userInfoVo.getCardShowStr());
        } else {
            tvPersonCard.setText(cardVo.getShowStr());
        }
    }

    @Override
    protected void onRefreshView() {

    }
}
