/*
 * Adds a card for one person, identified by the `mpiId` passed in the launch intent. The user
 * types a card number and picks a hospital on `ChooseHosActivity`. Both land in the shared
 * `bindCard`: the number arrives through a text watcher, and the hospital's `orgId` arrives
 * through `onActivityResult`. Confirm validates `bindCard` and posts `addCard`. On success it
 * shows a toast, posts a `CardInfoVo` on EventBus and closes the screen.
 */
package com.lorsavio.wise.family.business.seedoccard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.net.beans.NullResponse;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.DataConverUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.FilterEmoji;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.model.account.CardVo;
import com.lorsavio.libs.wisecommonlib.model.org.OrgBaseVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.wise.family.R;
import com.lorsavio.wise.family.business.choosehos.ChooseHosActivity;
import com.lorsavio.wise.family.event.CardInfoVo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SeeDocCardActivity extends BaseActivity {
    public static final String INTENT_MPIID = "mpiid";

    /**
     * Request code for the hospital picker. `onActivityResult` matches it to tell the picker's
     * result apart from others.
     */
    public static final int RESULT_HOSPITAL = 100;

    private EditText etCard;
    private RelativeLayout rlChooseHos;
    private TextView tvComfirm;
    private TextView tvHospital;

    private String mpiId;

    /**
     * 需要请求的对象
     */
    private CardVo bindCard = new CardVo();


    /**
     * A logged-out caller gets only a log entry and no screen.
     */
    public static void appStart(Context context, String mpiId) {
        if(!AccountSharpref.getInstance().getLoginState()){
            LogUtil.d("need login");
            return;
        }

        Intent intent = new Intent(context, SeeDocCardActivity.class);
        intent.putExtra(INTENT_MPIID, mpiId);
        context.startActivity(intent);
    }



    /**
     * `parseIntent` runs before the views are set up. `finish()` there does not stop `onCreate`,
     * so layout and listeners are still set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wise_family_activity_see_doc_card);
        parseIntent();
        initLayout();
        setListener();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        etCard = findViewById(R.id.etCard);
        rlChooseHos = findViewById(R.id.rlChooseHos);
        tvComfirm = findViewById(R.id.tvComfirm);
        tvHospital = findViewById(R.id.tvHospital);

        // A fixed card-type code, sent unchanged as `cardType` in every `addCard` request.
        bindCard.cardType = "02";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result that is OK and comes from the hospital picker is used. Any other result
        // leaves the previous hospital choice in place.
        if(RESULT_HOSPITAL==requestCode&&Activity.RESULT_OK==resultCode){
            if(data==null){return;}

            String json = data.getStringExtra("hospital");
            if(TextUtils.isEmpty(json)){return;}

            // The picker returns the hospital as a JSON string under `"hospital"`. A missing
            // extra, empty JSON or failed conversion exits early and keeps the old selection.
            OrgBaseVo orgBaseVo = DataConverUtil.convertAtoB(json,OrgBaseVo.class);
            if(orgBaseVo==null){return;}

            tvHospital.setText(orgBaseVo.orgFullName);
            // The hospital's `orgId` becomes the card's `source`. `checkParam` rejects submission
            // while it is still empty.
            bindCard.source = orgBaseVo.orgId;
        }
    }

    @Override
    protected void onRefreshView() {

    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // If the id is missing, `finish()` closes the screen. `submitBind` checks `mpiId` again in
        // case the intent was null and the field was never set.
        mpiId = intent.getStringExtra(INTENT_MPIID);
        if (TextUtils.isEmpty(mpiId)) {
            Log.e("yjhealthcorelib", "SeeDocCardActivity;mpiId null");
            finish();
        }
    }


    private void setListener() {
        // The emoji filter is added first, then a watcher that copies every change into
        // `bindCard.cardNo`. This keeps the request value matched to the field text without
        // reading the `EditText` at submit time.
        etCard.addTextChangedListener(new FilterEmoji(etCard, activity));
        etCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bindCard.cardNo = s.toString();
            }
        });

        EffectUtil.addClickEffect(rlChooseHos);
        rlChooseHos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started with `RESULT_HOSPITAL` so the pick comes back through
                // `onActivityResult`.
                ChooseHosActivity.appStart(activity, RESULT_HOSPITAL);
            }
        });

        EffectUtil.addClickEffect(tvComfirm);
        tvComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBind();
            }
        });
    }

    /**
     * Guards run in order: login, `mpiId`, `bindCard`, then field validation. Any failure returns
     * before a request or loading dialog starts.
     */
    private void submitBind() {
        if(!AccountSharpref.getInstance().getLoginState()){
            LogUtil.e("not login");
            return;
        }
        if(TextUtils.isEmpty(mpiId)){
            LogUtil.e("mpiId null");
            return;
        }

        if(bindCard==null){
            LogUtil.e("bindCard null");
            return;
        }

        if(!checkParam()){
            return;
        }

        ArrayMap<String, String> requestHeader = new ArrayMap<>();
        requestHeader.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        requestHeader.put("X-Service-Id", "cas.cardService");
        requestHeader.put("X-Service-Method", "addCard");
        ArrayList<Object> callParams = new ArrayList<>();
        // The server expects two positional arguments: the person's `mpiId` and a map of card
        // fields. The map is added to the list before it is filled, so the list holds the filled
        // map when the post runs.
        callParams.add(mpiId);
        ArrayMap<String, String> param = new ArrayMap<>();
        callParams.add(param);
        param.put("cardType", bindCard.cardType);
        param.put("cardNo", bindCard.cardNo);
        param.put("source", bindCard.source);

        CommonPostManager.post(activity, requestHeader, callParams, NullResponse.class, new BaseObserver<NullResponse>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse response) {
                ToastUtil.toast(R.string.wise_family_add_see_doc_card_successs);
                // The empty `CardInfoVo` acts as a signal that card data changed, so subscribers
                // can reload.
                EventBus.getDefault().post(new CardInfoVo());
                finish();
            }

            @Override
            protected void onHandleError(String code, String msg) {
                // On error the screen stays open with the entered values, so the user can correct
                // them and tap confirm again.
                showErrorToast(code,msg);
            }

            @Override
            protected void onHandleComplete() {
                // Runs after the request ends and closes the dialog opened in `onHandlePrePare`.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Checks stop at the first problem and toast only that one: hospital first, then a missing
     * number, then its length.
     */
    private boolean checkParam() {
        if(TextUtils.isEmpty(bindCard.source)){
            ToastUtil.toast(R.string.wise_family_error_no_hospital);
            return false;
        }

        if(TextUtils.isEmpty(bindCard.cardNo)){
            ToastUtil.toast(R.string.wise_family_error_no_num);
            return false;
        }

        // Length is accepted from 4 to 50 inclusive, so "123" (3) fails, "1234" passes, and a
        // 51-character number fails.
        if(bindCard.cardNo.length()<4||bindCard.cardNo.length()>50){
            ToastUtil.toast(R.string.wise_family_add_error_digit);
            return false;
        }
        return true;
    }
}
