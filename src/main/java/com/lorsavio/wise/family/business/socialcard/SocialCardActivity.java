/*
 * Lets a logged-in user bind a card to the person given by the mpiId extra, then sends an addCard
 * request to cas.cardService. onCreate reads the intent before building the views, so a missing
 * mpiId closes the screen early. The text watcher and the city-picker result both write into the
 * shared bindCard. The confirm button calls submitBind, which runs its guards and checkParam
 * before posting. On success it shows a toast, posts a CardInfoVo event on EventBus and finishes.
 */
package com.lorsavio.wise.family.business.socialcard;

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
import com.lorsavio.libs.wisecommonlib.business.choosecity.ChooseCityActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.model.account.CardVo;
import com.lorsavio.libs.wisecommonlib.model.loataion.BaseRegionVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.wise.family.R;
import com.lorsavio.wise.family.event.CardInfoVo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 社保卡绑定页面
 */
public class SocialCardActivity extends BaseActivity {
    /**
     * Intent extra key for the person id; appStart writes it and parseIntent reads it back.
     */
    public static final String INTENT_MPIID = "mpiid";
    private String mpiId;
    /**
     * Holds the form as it is filled in: cardType set in initLayout, cardNo from the text watcher,
     * source from the city pick; submitBind sends exactly these three fields.
     */
    private CardVo bindCard = new CardVo();
    private RelativeLayout rlChooseCity;
    private EditText etCard;
    private TextView tvComfirm;
    private TextView tvCity;
    /**
     * Request code passed to ChooseCityActivity; onActivityResult only accepts a region reply that
     * carries this code.
     */
    public static final int RESULT_CITY = 100;

    /**
     * When the account is not logged in this only writes a debug log and returns, so the caller
     * gets no other feedback and no screen opens.
     */
    public static void appStart(Context packageContext, String mpiId) {
        if (!AccountSharpref.getInstance().getLoginState()) {
            LogUtil.d("need login");
            return;
        }
        Intent intent = new Intent(packageContext, SocialCardActivity.class);
        intent.putExtra(INTENT_MPIID, mpiId);
        packageContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wise_family_activity_social_card);
        parseIntent();
        initLayout();
        setListener();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        etCard = (EditText) findViewById(R.id.etCard);
        rlChooseCity = (RelativeLayout) findViewById(R.id.rlChooseCity);
        tvComfirm = (TextView) findViewById(R.id.tvComfirm);
        tvCity = (TextView) findViewById(R.id.tvCity);
        // The card type is fixed to the code "01"; nothing on this screen changes it afterwards.
        bindCard.cardType = "01";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply whose non-empty "city" string converts to a BaseRegionVo updates
        // the form; a cancelled or empty reply keeps the earlier choice.
        if (RESULT_CITY == requestCode) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                String result = data.getStringExtra("city");
                if (!TextUtils.isEmpty(result)) {
                    BaseRegionVo city =
                            DataConverUtil.convertAtoB(result, BaseRegionVo.class);
                    if (city != null) {
                        tvCity.setText(city.city);
                        // The region code, not the displayed city name, becomes the card source
                        // that the request sends.
                        bindCard.source = city.regionCode;
                    }
                }
            }
        }
    }

    @Override
    protected void onRefreshView() {

    }

    /**
     * An empty or missing mpiId finishes the activity; with no intent at all mpiId stays null, and
     * submitBind later refuses to send.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        mpiId = intent.getStringExtra(INTENT_MPIID);
        if (TextUtils.isEmpty(mpiId)) {
            Log.e("yjhealthcorelib", "SocialCardActivity;mpiId null");
            finish();
        }
    }

    private void setListener() {
        //过滤emoji
        etCard.addTextChangedListener(new FilterEmoji(etCard, activity));
        // Copies every edit into bindCard.cardNo, so the field always matches the current text,
        // including an empty string after clearing.
        etCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bindCard.cardNo = s.toString();
            }
        });

        EffectUtil.addClickEffect(rlChooseCity);
        rlChooseCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen region comes back through onActivityResult under RESULT_CITY.
                ChooseCityActivity.appStart(activity, RESULT_CITY);
            }
        });

        EffectUtil.addClickEffect(tvComfirm);
        tvComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBind();
            }
        });
    }

    /**
     * 绑定社保卡
     */
    private void submitBind() {

        // Guards run in order: login, mpiId, bindCard, then checkParam; any failure returns before
        // headers or body are built.
        if (!AccountSharpref.getInstance().getLoginState()) {
            LogUtil.e("not login");
            return;
        }
        if (TextUtils.isEmpty(mpiId)) {
            LogUtil.e("mpiId null");
            return;
        }

        if (bindCard == null) {
            LogUtil.e("bindCard null");
            return;
        }

        if (!checkParam()) return;

        //请求头
        ArrayMap<String, String> heads = new ArrayMap<String, String>();
        heads.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        heads.put("X-Service-Id", "cas.cardService");
        heads.put("X-Service-Method", "addCard");

        //请求参数
        ArrayList<Object> bodys = new ArrayList<Object>();
        // The body is a positional list: the mpiId first, then one map with cardType, cardNo and
        // source.
        bodys.add(mpiId);
        ArrayMap<String, String> param = new ArrayMap<>();
        bodys.add(param);
        param.put("cardType", bindCard.cardType);
        param.put("cardNo", bindCard.cardNo);
        param.put("source", bindCard.source);

        // The loading dialog opens in onHandlePrePare and closes in onHandleComplete.
        CommonPostManager.post(activity, heads, bodys, NullResponse.class, new BaseObserver<NullResponse>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse data) {
                ToastUtil.toast(R.string.wise_family_add_social_card_successs);
                // An empty CardInfoVo is posted on the default EventBus to notify subscribers that
                // a card was added, and the screen then closes.
                EventBus.getDefault().post(new CardInfoVo());
                finish();
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                showErrorToast(errCode, errMsg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Checks run city first, then number presence, then length, and the first failure shows its
     * own toast and returns false; for example "123" (length 3) fails the 4 to 50 rule while
     * "1234" passes.
     */
    private boolean checkParam() {
        if (TextUtils.isEmpty(bindCard.source)) {
            ToastUtil.toast(R.string.wise_family_error_no_city);
            return false;
        }

        if (TextUtils.isEmpty(bindCard.cardNo)) {
            ToastUtil.toast(R.string.wise_family_error_no_num);
            return false;
        }

        if (bindCard.cardNo.length() < 4
                || bindCard.cardNo.length() > 50) {
            ToastUtil.toast(R.string.wise_family_add_error_digit);
            return false;
        }
        return true;
    }

}
