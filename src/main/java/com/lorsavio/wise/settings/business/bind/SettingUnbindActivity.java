/*
 * Shows a screen for unbinding a third-party login account, whose kind comes from the launching
 * intent's "type" extra (default 1), and sends an unBind request once the user confirms. onCreate
 * reads type before initView, because the icon and prompt text depend on it. setListener wires the
 * button to a confirm dialog that calls taskUnbind. A non-null reply is stored as the new access
 * token, and after a final acknowledgement the activity finishes with RESULT_OK, handing its
 * launch intent back to the caller.
 */
package com.lorsavio.wise.settings.business.bind;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.view.dialog.CoreConfirmDialog;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.wise.settings.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：第三方账号解绑
 */
public class SettingUnbindActivity extends BaseActivity {

    ImageView ivType;
    TextView tvInfo;
    TextView tvUnbind;

    /**
     * Kind of account being unbound: 1 matches ThirdInfoVo.TYPE_WX and picks the first wording in
     * giveInfo, while any other value picks the second. It is also the only item in the request
     * body.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wise_set_activity_setting_unbind);

        Intent intent = getIntent();
        // Read before initView, whose icon and text depend on type; a missing extra falls back to
        // 1.
        type = intent.getIntExtra("type", 1);

        initView();

        setListener();
    }

    private void initView() {
        initLayout();

        ivType = (ImageView) findViewById(R.id.ivType);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvUnbind = (TextView) findViewById(R.id.tvUnbind);

        ivType.setImageResource(giveTypeImg());
        tvInfo.setText(giveInfo());
    }

    private void setListener() {

        EffectUtil.addClickEffect(tvUnbind);
        tvUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only after the user confirms; a cancel passes status false
                // and nothing happens.
                CoreConfirmDialog.newInstance("提示", "是否解绑该账号？", getString(R.string.lorsavio_core_ok), getString(R.string.lorsavio_core_cancel))
                        .setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                            @Override
                            public void onComplete(boolean status, String data) {
                                if (status) {
                                    taskUnbind();
                                }
                            }
                        })
                        .show(activity);
            }
        });
    }

    private void taskUnbind() {
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", "cas.appThirdLoginService");
        headerMap.put("X-Service-Method", "unBind");
        // The stored token authorizes the call, and the string returned on success replaces it.
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());

        List<Object> bodyList = new ArrayList<>();
        bodyList.add(type);

        CommonPostManager.post(activity, "*.jsonRequest", headerMap, bodyList, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String vo) {
                // A null reply keeps the old token and shows no dialog, so the screen stays open.
                if (vo != null) {
                    AccountSharpref.getInstance().setAccessToken(vo);

                    CoreConfirmDialog dialog = CoreConfirmDialog.newInstance("解绑成功", getString(R.string.lorsavio_core_ok));
                    // Not cancelable, so pressing OK is the one way to reach setResult and finish.
                    dialog.setCancelable(false);
                    dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                        @Override
                        public void onComplete(boolean status, String data) {
                            if (status) {
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }
                        }
                    }).show(activity);
                }
            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {
                // The error code and message are dropped; every failure shows the same toast.
                ToastUtil.toast("解绑失败");
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onRefreshView() {

    }

    private CharSequence giveTitle() {
        return type == 1 ? "解绑微信账号" : "解绑支付宝账号";
    }

    private CharSequence giveInfo() {
        return String.format("确定要解除%s与账号的绑定？", type == 1 ? "微信" : "支付宝");
    }

    private int giveTypeImg() {
        // Every type value falls to default, so all accounts share one drawable.
        switch (type) {
            default:
                return R.mipmap.wise_set_setting_unbind;
        }
    }
}
