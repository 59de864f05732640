/*
 * Shows a consultation's chat history read-only, plus an evaluation area. getOrderDetail loads the
 * order and, only for conStatus "53" or "15", sets the doctor's name, the evaluation area and a
 * MessageFragment with its input panel hidden. The evaluation area shows a disabled rating bar
 * with the score when commentStatus is "1", and otherwise the tvEvaluate link. Tapping either one
 * passes the current response to an InnerArouterGroup route. An EvaluateEvent delivered on the
 * main thread triggers getEvaluateDetail, which silently reloads the order and redraws only the
 * evaluation area. Proximity-sensor audio switching and the order-id flow work as in the cancel
 * page.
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.xlhratingbar_lib.XLHRatingBar;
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
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.PermissionUtil;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.arouter.InnerArouterGroup;
import com.lorsavio.internethospital.business.orderdetail.OrderDetailResponse;
import com.lorsavio.internethospital.event.EvaluateEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息记录
 */
public class MessageFinishActivity extends BaseActivity {

  public final static String AROUTER_PATH = "/hospitalpatient_inquiry/message/MessageFinishActivity";

  /**
   * Requested on every onCreate. A rejected grant result shows a toast and closes the page.
   */
  private final String[] BASIC_PERMISSIONS = new String[]{
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.READ_PHONE_STATE,
  };
  private static final int BASIC_PERMISSION_REQUEST_CODE = 100;

  private TextView tvTitle;
  /**
   * Shown only when commentStatus is "1". Tapping it calls webEvalueateFinishAppStart with the
   * current response.
   */
  private FrameLayout ratingBarLayout;
  /**
   * Disabled in initLayout, so it only displays the score set in updateEvaluate.
   */
  private XLHRatingBar ratingBar;
  /**
   * Shown when commentStatus is anything other than "1", null included. Tapping it calls
   * webEvalueateAppStart.
   */
  private TextView tvEvaluate;
  private String orderDetailId;
  /**
   * Shared by both requests and both click listeners. It is null until the first non-null reply,
   * and each click passes whatever value it holds at that moment.
   */
  private OrderDetailResponse response;
  private MessageFragment messageFragment;
  private String account;

  /**
   * With no token this only logs. CLEAR_TOP with SINGLE_TOP sends a repeat launch to onNewIntent
   * when the page is on top.
   */
  public static void start(Context context, String orderDetailId) {
    if (AccountSharpref.getInstance().isHaveToken()) {
      Intent intent = new Intent();
      intent.putExtra("orderDetailId", orderDetailId);
      intent.setClass(context, MessageFinishActivity.class);
      if (!(context instanceof Activity)) {
        // Needed when starting from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      context.startActivity(intent);
    } else {
      LogUtil.e("MessageFinishActivity;start;not login");
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    parseIntent();
    setContentView(R.layout.hospat_b_inquiry_activity_message_finish);
    requestBasicPermission();
    initLayout();
    // setListener uses the views found by initLayout, so it must come after it.
    setListener();
    initSensor();
    getOrderDetail();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Opened again for another order while on top: the page loads that order instead.
    setIntent(intent);
    // setIntent has already replaced the intent, so parseIntent and the later fragment arguments
    // use the new order.
    parseIntent();
    getOrderDetail();
  }

  @Override
  protected void initLayout() {
    super.initLayout();
    tvTitle = (TextView) findViewById(R.id.tvTitle);
    ratingBarLayout = (FrameLayout) findViewById(R.id.ratingBarLayout);
    ratingBar = (XLHRatingBar) findViewById(R.id.ratingBar);
    tvEvaluate = (TextView) findViewById(R.id.tvEvaluate);
    ratingBar.setEnabled(false);
  }

  @Override
  protected void onRefreshView() {
    getOrderDetail();
  }

  @Override
  public void onBackPressed() {
    // The fragment gets the back press first. The page finishes only if there is no fragment or
    // the fragment does not consume the press.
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
    // Registered only while resumed, and skipped when the device has no proximity sensor.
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
    MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    switch (requestCode) {
      case BASIC_PERMISSION_REQUEST_CODE:
        // Any rejection of the basic permissions ends the page.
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
    // A missing token or an empty id shows the error view and sends no request.
    if (!AccountSharpref.getInstance().isHaveToken()) {
      LogUtil.e("MessageFinishActivity;getOrderDetail;not login");
      showErrorViewSimple(null, null);
      return;
    }
    if (TextUtils.isEmpty(orderDetailId)) {
      LogUtil.e("MessageFinishActivity;getOrderDetail;orderDetailId null");
      showErrorViewSimple(null, null);
      return;
    }
    // Service id, method "detail" and the access token go in the header. The single parameter is
    // the order id.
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
        // A null reply shows the empty view.
        if (response == null) {
          showEmptyView();
        } else {
          restoreView();
          MessageFinishActivity.this.response = response;
          // Only these two statuses show the chat. Any other value, null included, shows the error
          // view.
          if (TextUtils.equals(response.getConStatus(), "53") ||
              TextUtils.equals(response.getConStatus(), "15")) {
            MessageFinishActivity.this.account = response.getDoctorAccId();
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


  /**
   * Sends the same request as getOrderDetail but shows no loading view and ignores errors. On
   * success it redraws only the evaluation area, leaving the title and fragment as they are. Its
   * guards still switch to the error view.
   */
  private void getEvaluateDetail() {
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
    ArrayMap<String, String> header = new ArrayMap<>();
    header.put("X-Service-Id", ConstantsHttp.CAS_IH_ASK_ORDER_SERVICE);
    header.put("X-Service-Method", "detail");
    header.put("X-Access-Token", AccountSharpref.getInstance().getToken());
    ArrayList<Object> params = new ArrayList<>();
    params.add(orderDetailId);
    NetManager.post(baseActivity, header, params, OrderDetailResponse.class, new BaseObserver<OrderDetailResponse>() {
      @Override
      public void onHandlePrePare(Disposable d) {

      }

      @Override
      protected void onHandleSuccess(OrderDetailResponse response) {
        // The response may be null here. The order loaded before is then kept and the views stay.
        if (response == null) {
          return;
        }
        // Replacing response also makes later clicks on the evaluation views send the reloaded
        // order.
        MessageFinishActivity.this.response = response;
        updateEvaluate();
      }

      @Override
      protected void onHandleError(String errorCode, String msg) {
      }

      @Override
      protected void onHandleComplete() {

      }
    });
  }

  private void setListener() {
    // Each listener reads the response field when clicked, not when it is set, so it always uses
    // the latest loaded order.
    EffectUtil.addClickEffect(tvEvaluate);
    tvEvaluate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        InnerArouterGroup.webEvalueateAppStart(response);
      }
    });
    EffectUtil.addClickEffect(ratingBarLayout);
    ratingBarLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        InnerArouterGroup.webEvalueateFinishAppStart(response);
      }
    });
  }

  private void updateView() {
    if (response != null) {
      tvTitle.setText(response.getDoctorName());
    }
    // Done before the fragment is added, so the evaluation area reflects the same reply as the
    // chat.
    updateEvaluate();
    addMessageFragment();
  }

  private void updateEvaluate() {
    if (response == null) {
      return;
    }
    // Only the exact string "1" shows the score. For example, "0" or a null status hides the
    // rating layout and shows the evaluate link.
    if (TextUtils.equals(response.getCommentStatus(), "1")) {
      ratingBarLayout.setVisibility(View.VISIBLE);
      tvEvaluate.setVisibility(View.GONE);
      ratingBar.setRating(response.getScore());
    } else {
      ratingBarLayout.setVisibility(View.GONE);
      tvEvaluate.setVisibility(View.VISIBLE);
    }
  }

  private void addMessageFragment() {
    // 聊天对象
    Bundle arguments = getIntent().getExtras();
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
    // replace swaps out any fragment from an earlier load, so a refresh or new intent does not
    // leave two chats in the container.
    transaction.replace(messageFragment.getContainerId(), messageFragment);
    try {
      // The reply may arrive after state was saved, which commitAllowingStateLoss allows. Any
      // exception from the commit is caught and ignored.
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
   * A proximity reading of 0.0 forces the earpiece. Any other reading goes back to the user's
   * stored earpiece preference.
   */
  private SensorEventListener sensorEventListener = new SensorEventListener() {
    @Override
    public void onSensorChanged(SensorEvent event) {
      if (0.0 == event.values[0]) {
        MessageAudioControl.getInstance(MessageFinishActivity.this).setEarPhoneModeEnable(true);
      } else {
        MessageAudioControl.getInstance(MessageFinishActivity.this).setEarPhoneModeEnable(UserPreferences.isEarPhoneModeEnable());
      }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
  };

  /**
   * proximitySensor stays null when no sensor is available, and the resume and pause hooks then
   * skip the listener.
   */
  private void initSensor() {
    sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
    if (sensorManager != null) {
      proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }
  }

  /**
   * 接收评价事件（EventBus），重新加载评价信息
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void event(EvaluateEvent event) {
    // Only the evaluation data is reloaded. The chat fragment and title are left as they were.
    getEvaluateDetail();
  }

}
