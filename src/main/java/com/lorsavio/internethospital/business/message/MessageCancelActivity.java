/*
 * Shows a consultation's chat history read-only, together with the order's cancel info text. Both
 * onCreate and onNewIntent read the order id from the intent, and getOrderDetail then posts a
 * detail request. A non-null reply fills the info text. Only conStatus "45" or "12" goes on to set
 * the doctor's name and put a MessageFragment, with its input panel hidden, into the container;
 * other statuses, a missing token or an empty id show the error view. Back presses and activity
 * results reach that fragment first. While the page is resumed, a proximity-sensor listener
 * switches audio to the earpiece when something is near.
 */
package com.lorsavio.internethospital.business.message;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.PermissionUtil;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.business.orderdetail.OrderDetailResponse;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 消息记录
 */
public class MessageCancelActivity extends BaseActivity {

  public final static String AROUTER_PATH = "/hospitalpatient_inquiry/message/MessageCancelActivity";

  /**
   * Requested on every onCreate. If PermissionUtil.checkSharePermission rejects the grant results,
   * the page shows a toast and closes.
   */
  private final String[] BASIC_PERMISSIONS = new String[]{
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.READ_PHONE_STATE,
  };
  /**
   * Lets onRequestPermissionsResult tell the reply to this request apart from other permission
   * requests.
   */
  private static final int BASIC_PERMISSION_REQUEST_CODE = 100;

  private TextView tvTitle;
  private TextView tvInfo;
  /**
   * Read from the "orderDetailId" extra. If it is null or empty, getOrderDetail shows the error
   * view and sends no request.
   */
  private String orderDetailId;
  /**
   * Last non-null order detail. addMessageFragment converts it into the fragment's
   * "orderDetailResponse" argument.
   */
  private OrderDetailResponse response;
  /**
   * Stays null until a reply with a matching status arrives. Back and result forwarding check for
   * null before using it.
   */
  private MessageFragment messageFragment;
  /**
   * Chat peer passed to the fragment as "account", taken from the reply's doctor account id.
   */
  private String account;

  /**
   * Without a login token only a log line is written and nothing opens. CLEAR_TOP with SINGLE_TOP
   * makes an instance already on top receive onNewIntent instead of a second copy.
   */
  public static void start(Context context, String orderDetailId) {
    if (AccountSharpref.getInstance().isHaveToken()) {
      Intent intent = new Intent();
      intent.putExtra("orderDetailId", orderDetailId);
      intent.setClass(context, MessageCancelActivity.class);
      if (!(context instanceof Activity)) {
        // Android requires NEW_TASK when starting an activity from a non-Activity context such as
        // an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      context.startActivity(intent);
    } else {
      LogUtil.e("PictureMessageActivity;start;not login");
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    parseIntent();
    // setContentView has to come before initLayout, because initLayout calls findViewById.
    // initLayout in turn precedes getOrderDetail, whose reply writes to tvInfo and tvTitle.
    setContentView(R.layout.hospat_b_inquiry_activity_message_cancel);
    requestBasicPermission();
    initLayout();
    initSensor();
    getOrderDetail();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Opened again for another order while on top: the page loads that order instead.
    setIntent(intent);
    // parseIntent reads getIntent(), so setIntent must run first. addMessageFragment also builds
    // its arguments from these new extras.
    parseIntent();
    getOrderDetail();
  }

  @Override
  protected void initLayout() {
    super.initLayout();
    tvTitle = (TextView) findViewById(R.id.tvTitle);
    tvInfo = (TextView) findViewById(R.id.tvInfo);
  }

  @Override
  protected void onRefreshView() {
    // A refresh repeats the full load, including the loading view and a new fragment.
    getOrderDetail();
  }

  @Override
  public void onBackPressed() {
    // The fragment may consume the back press, for example to close one of its own panels. The
    // activity finishes only when there is no fragment or the fragment returns false.
    if (messageFragment == null || !messageFragment.onBackPressed()) {
      super.onBackPressed();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (messageFragment != null) {
      messageFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The listener is active only between onResume and onPause. Both calls are skipped on devices
    // without a proximity sensor.
    if (sensorManager != null && proximitySensor != null) {
      sensorManager.registerListener(sensorEventListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (sensorManager != null && proximitySensor != null) {
      sensorManager.unregisterListener(sensorEventListener);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // MPermission is given every result first. Only the basic request code is checked here.
    MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    switch (requestCode) {
      case BASIC_PERMISSION_REQUEST_CODE:
        if (!PermissionUtil.checkSharePermission(grantResults)) {
          ToastUtil.toast(R.string.core_permission_deny);
          finish();
        }
        break;
    }
  }

  private void parseIntent() {
    orderDetailId = getIntent().getStringExtra("orderDetailId");
  }

  private void requestBasicPermission() {
    MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
    MPermission.with(this)
        .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
        .permissions(BASIC_PERMISSIONS)
        .request();
  }

  private void getOrderDetail() {
    // Both guards end the load with the error view and no network call.
    if (!AccountSharpref.getInstance().isHaveToken()) {
      LogUtil.e("PictureMessageActivity;getOrderDetail;not login");
      showErrorViewSimple(null, null);
      return;
    }
    if (TextUtils.isEmpty(orderDetailId)) {
      LogUtil.e("PictureMessageActivity;getOrderDetail;orderDetailId null");
      showErrorViewSimple(null, null);
      return;
    }
    // The header names the order service, the "detail" method and the access token. The body is a
    // one-element list holding the order id.
    ArrayMap<String, String> header = new ArrayMap<>();
    header.put("X-Service-Id", ConstantsHttp.CAS_IH_ASK_ORDER_SERVICE);
    header.put("X-Service-Method", "detail");
    header.put("X-Access-Token", AccountSharpref.getInstance().getToken());
    ArrayList<Object> params = new ArrayList<>();
    params.add(orderDetailId);
    NetManager.post(baseActivity, header, params, OrderDetailResponse.class, new BaseObserver<OrderDetailResponse>() {
      @Override
      public void onHandlePrePare(Disposable d) {
        showLoadingView();
      }

      @Override
      protected void onHandleSuccess(OrderDetailResponse response) {
        // A null reply shows the empty view rather than the error view.
        if (response == null) {
          showEmptyView();
        } else {
          restoreView();
          MessageCancelActivity.this.response = response;
          // The info text is set for every non-null reply, before the status check.
          tvInfo.setText(MessageCancelActivity.this.response.giveCancelInfo());
          // TextUtils.equals returns false for a null status, so a missing status also leads to
          // the error view.
          if (TextUtils.equals(response.getConStatus(), "45") ||
              TextUtils.equals(response.getConStatus(), "12")) {
            MessageCancelActivity.this.account = response.getDoctorAccId();
            updateView();
          } else {
            showErrorViewSimple(null, null);
          }
        }
      }

      @Override
      protected void onHandleError(String errorCode, String msg) {
        showErrorView(errorCode, msg);
      }

      @Override
      protected void onHandleComplete() {

      }
    });
  }

  private void updateView() {
    if (response != null) {
      tvTitle.setText(response.getDoctorName());
    }
    // Each call creates a new fragment. A refresh or onNewIntent therefore rebuilds the chat for
    // the current order.
    addMessageFragment();
  }

  private void addMessageFragment() {
    // 聊天对象
    Bundle arguments = getIntent().getExtras();
    // Extras are non-null when the page was opened through start, which always puts
    // "orderDetailId". These keys are added on top of that extra.
    arguments.putSerializable("customization", NimUIKit.getCommonP2PSessionCustomization());
    arguments.putSerializable("type", SessionTypeEnum.P2P);
    arguments.putString("account", account);
    arguments.putSerializable("orderDetailResponse", OrderDetailResponse.convert(response));
    arguments.putBoolean("inputPanelVisible", false);
    messageFragment = new MessageFragment();
    messageFragment.setArguments(arguments);
    messageFragment.setContainerId(R.id.fragmentMsgContainer);

    // 添加到Activity中
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // replace rather than add, so a repeated load swaps out the previous fragment in the container
    // instead of stacking a second one.
    transaction.replace(messageFragment.getContainerId(), messageFragment);
    try {
      // The reply arrives asynchronously, possibly after state was saved. commitAllowingStateLoss
      // permits that, and any exception thrown by the commit is caught and ignored.
      transaction.commitAllowingStateLoss();
    } catch (Exception e) {

    }
  }

  /**
   * 传感器
   */
  private SensorManager sensorManager;
  private Sensor proximitySensor;
  /**
   * values[0] of a proximity sensor is the distance. At 0.0 the earpiece is forced on; at any
   * other reading the user's saved earpiece preference is restored.
   */
  private SensorEventListener sensorEventListener = new SensorEventListener() {
    @Override
    public void onSensorChanged(SensorEvent event) {
      if (0.0 == event.values[0]) {
        MessageAudioControl.getInstance(MessageCancelActivity.this).setEarPhoneModeEnable(true);
      } else {
        MessageAudioControl.getInstance(MessageCancelActivity.this).setEarPhoneModeEnable(UserPreferences.isEarPhoneModeEnable());
      }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
  };

  /**
   * proximitySensor stays null when there is no sensor manager or no proximity sensor, which
   * disables the listener in onResume and onPause.
   */
  private void initSensor() {
    sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
    if (sensorManager != null) {
      proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }
  }

}
