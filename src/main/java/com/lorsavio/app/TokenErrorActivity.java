/*
 * Shows a dialog that cannot be cancelled, with a token error message. Pressing its button posts a
 * LogoutEvent, opens the login screen and closes this activity. appStart is the entry point, and
 * it passes the message as the "msg" extra.
 */
package com.lorsavio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.lorsavio.libs.core.view.dialog.CoreConfirmDialog;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.event.LogoutEvent;

import org.greenrobot.eventbus.EventBus;

public class TokenErrorActivity extends Activity {
    private String errorMsg;
    public static void appStart(Context context, String errorMsg) {
        Intent intent = new Intent();
        intent.setClass(context, TokenErrorActivity.class);
        intent.putExtra("msg", errorMsg);
        //防止使用applicationContext使用startactivity报错
        if(!(context instanceof Activity)) {
            // The Application context calls this from HospitalPatientApplication, and starting an
            // activity from a non-Activity context needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        //清除原堆栈
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // CLEAR_TOP with SINGLE_TOP reuses an instance already on top instead of stacking a second
        // dialog screen.
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if(getIntent() != null) {
            errorMsg = getIntent().getStringExtra("msg");
        }
        // A missing or empty message, such as the null passed by the hospital module, is replaced
        // by the default account error string.
        if(TextUtils.isEmpty(errorMsg)) {
            errorMsg = getString(R.string.wise_common_account_error);
        }
        CoreConfirmDialog commonDialog = CoreConfirmDialog.newInstance(errorMsg, getString(R.string.lorsavio_core_ok));
        // Not cancelable, so the only way out is the button that triggers logout.
        commonDialog.setCancelable(false);
        commonDialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
            @Override
            public void onComplete(boolean confirm, String content) {
                // Logout is posted before navigating so login state is cleared by the time the
                // login screen opens.
                EventBus.getDefault().post(new LogoutEvent());
                CommonArouterGroup.getArouter("/wise_login/LoginActivity").navigation();
                finish();
            }
        }).show(TokenErrorActivity.this);
    }
}
