/*
 * Hosts a one-to-one chat screen for the account passed in the launch intent. start() builds that
 * intent, and both onCreate and onNewIntent read the account with parseIntent and then call
 * updateView. updateView sets the title and, when the account is non-empty, swaps a new
 * MessageFragment into the container. Back presses and activity results go to that fragment first.
 * Basic permissions are requested on create and the activity closes if they are refused, while a
 * proximity sensor listener, registered only between onResume and onPause, switches audio to the
 * earpiece when the sensor is covered.
 */
package com.lorsavio.internethospital.business.msgdemo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.utils.PermissionUtil;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.business.orderdetail.OrderDetailResponse;

public class DemoMessageActivity extends BaseActivity {

    /**
     * Links the request made in requestBasicPermission to its branch in
     * onRequestPermissionsResult, so both must use the same value.
     */
    private static final int BASIC_PERMISSION_REQUEST_CODE = 100;

    /**
     * Peer account of the chat; it is null or empty when the intent has no "account" extra, and
     * then no fragment is shown.
     */
    private String account;
    /**
     * Stays null until addMessageFragment runs, which is why the back and result handlers check it
     * before delegating.
     */
    private MessageFragment messageFragment;
    private TextView tvTitle;

    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.setClass(context, DemoMessageActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing instance is brought to the top and gets the
        // intent through onNewIntent instead of being recreated, which shows the new account's chat.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private final String[] BASIC_PERMISSIONS = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before updateView, which builds the title and the fragment arguments from
        // account.
        parseIntent();

        setContentView(R.layout.hospat_b_inquiry_activity_demo_message);

        requestBasicPermission();
        // Looks up tvTitle, so it has to come after setContentView and before updateView, which
        // writes to it.
        initLayout();
        setListener();
        // Only looks up the sensor; the listener itself is attached in onResume, which runs after
        // onCreate.
        initSensor();
        updateView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes parseIntent and addMessageFragment's
        // getIntent().getExtras() read the new extras instead of the ones the activity was first
        // created with.
        setIntent(intent);
        parseIntent();
        updateView();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        tvTitle = (TextView)findViewById(R.id.tvTitle);
    }

    @Override
    protected void onRefreshView() {
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to consume the press, and the activity only closes
        // when there is no fragment or the fragment returns false.
        if (messageFragment == null || !messageFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            // Forwarded so that results of activities started from the chat fragment reach it.
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both are null on a device without a proximity sensor, and then nothing is registered.
        if (sensorManager != null && proximitySensor != null) {
            sensorManager.registerListener(sensorEventListener, proximitySensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null && proximitySensor != null) {
            // Paired with onResume so the sensor is not read while the screen is in the
            // background.
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    private void setListener() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // MPermission gets the result first, and the switch below then handles only the
        // basic-permission request.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        switch (requestCode) {
            case BASIC_PERMISSION_REQUEST_CODE:
                // When the check fails for these grant results, a toast is shown and the screen
                // closes, so the chat never runs without the basic permissions.
                if (!PermissionUtil.checkSharePermission(grantResults)) {
                    ToastUtil.toast(R.string.core_permission_deny);
                    finish();
                }
                break;
        }
    }

    private void parseIntent() {
        account = getIntent().getStringExtra("account");
    }

    private void requestBasicPermission() {
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        MPermission.with(this).setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS).request();

    }

    private void updateView() {
        // title
        String titleStr = UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P);
        // The title is set even for an empty account; only the fragment step is skipped.
        tvTitle.setText(titleStr);

        // 单聊
        if (!TextUtils.isEmpty(account)) {
            addMessageFragment();
        }
    }

    /**
     * ***************************** fragment ********************************
     */
    private void addMessageFragment() {
        // The intent's extras are reused as the fragment arguments, so any extra given to start()
        // also reaches MessageFragment alongside the keys added here.
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("customization", NimUIKit.getCommonP2PSessionCustomization());
        bundle.putSerializable("type", SessionTypeEnum.P2P);
        bundle.putString("account", account);
        // The order detail is converted from a freshly created response, so its fields are unset
        // and convert marks it not finished.
        bundle.putSerializable("orderDetailResponse", OrderDetailResponse.convert(new OrderDetailResponse()));
        messageFragment = new MessageFragment();
        messageFragment.setArguments(bundle);
        messageFragment.setContainerId(R.id.fragmentMsgContainer);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Uses replace rather than add, so a second call from onNewIntent leaves one chat fragment
        // in the container instead of stacking them.
        transaction.replace(messageFragment.getContainerId(), messageFragment);
        try {
            // Allowing state loss lets the commit go through after the activity state has been
            // saved, for example when a new intent arrives while stopped; any exception thrown
            // here is dropped.
            transaction.commitAllowingStateLoss();
        }
        catch (Exception e) {
        }
    }

    /************************************* proximity sensor *****************************************/
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // A reading of exactly 0.0 means something is against the sensor, so the earpiece is
            // forced on; any other value restores the mode stored in UserPreferences.
            if (0.0 == event.values[0]) {
                MessageAudioControl.getInstance(DemoMessageActivity.this).setEarPhoneModeEnable(true);
            } else {
                MessageAudioControl.getInstance(DemoMessageActivity.this).setEarPhoneModeEnable(UserPreferences.isEarPhoneModeEnable());
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
