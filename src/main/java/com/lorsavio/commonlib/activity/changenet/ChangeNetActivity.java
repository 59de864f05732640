/*
 * Debug screen that lists every environment from NetEnvironmentUtil as a radio button, with the
 * stored one pre-checked. Pressing tvSure looks up the checked button in netRadios, which pairs
 * each button with its NetAddressVo. Choosing the same environment only closes the screen;
 * choosing a different one saves it and restarts the app in a new process.
 */
package com.lorsavio.commonlib.activity.changenet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.commonlib.models.changenet.NetAddressVo;
import com.lorsavio.commonlib.util.changenet.NetEnvironmentUtil;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.internethospital.R;

import java.util.ArrayList;

/**
 * 切换网络环境（调试用）：列出各环境及接口地址，选中后保存并重启应用。
 * 网络请求类在第一次使用时读取地址，重启后的新进程才用新环境的地址。
 */
public class ChangeNetActivity extends BaseActivity {

    private RadioGroup rgNet;
    /**
     * Filled by initRadios in list order; change reads it instead of the group's checked id.
     */
    private ArrayList<NetRadio> netRadios = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospat_c_activity_change_net);
        initLayout();
        coreTvTitle.setText(R.string.hospat_c_change_net_title);

        rgNet = (RadioGroup) findViewById(R.id.rgNet);
        initRadios();

        findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change();
            }
        });
    }

    private void initRadios() {
        String environment = NetEnvironmentUtil.getEnvironment(this);
        for (NetAddressVo vo : NetEnvironmentUtil.getNetAddressList(this)) {
            RadioButton radioButton = new RadioButton(this);
            // RadioGroup keeps only one button checked among children that have distinct ids;
            // generateViewId needs API 17.
            radioButton.setId(View.generateViewId());
            radioButton.setText(vo.name + "\n" + vo.apiUrl);
            rgNet.addView(radioButton);

            NetRadio netRadio = new NetRadio();
            netRadio.radioButton = radioButton;
            netRadio.addressVo = vo;
            netRadios.add(netRadio);

            // When no entry matches the stored environment, nothing is checked and change asks the
            // user to choose.
            if (TextUtils.equals(vo.environment, environment)) {
                radioButton.setChecked(true);
            }
        }
    }

    private void change() {
        NetAddressVo checked = null;
        for (NetRadio netRadio : netRadios) {
            if (netRadio.radioButton.isChecked()) {
                checked = netRadio.addressVo;
            }
        }
        if (checked == null) {
            ToastUtil.toast(R.string.hospat_c_change_net_choose);
            return;
        }
        // 没有变化时直接返回
        if (TextUtils.equals(checked.environment, NetEnvironmentUtil.getEnvironment(this))) {
            finish();
            return;
        }
        // Saved before the restart so the new process starts with this environment.
        NetEnvironmentUtil.changeEnvironment(this, checked);
        ToastUtil.toast(getString(R.string.hospat_c_change_net_restart, checked.name));
        restartApp();
    }

    /**
     * 重新打开启动页并结束当前进程
     */
    private void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK opens the launch activity in a fresh task and
            // removes this app's old activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
        // Ending the process is what makes the new address take effect; if there is no launch
        // intent, the app simply exits.
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onRefreshView() {
    }
}
