/*
 * Shows one appointment-registration record. It reads the history id from its arguments, requests
 * the detail from the registration service, and fills the text views from the returned
 * AppointDetailVo and its record. The request runs on the first lazy hint and again on each
 * refresh, switching between the base class's loading, content, empty and error views. Extra order
 * fields sit in a collapsible section behind a toggle button. A cancel button, shown only for
 * records whose appointment succeeded, asks for confirmation, posts the cancellation, sends the
 * record on EventBus and then leaves the screen.
 */
package com.dallavan.lorsavio.appoint.activity.order;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.lorsavio.appoint.R;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.net.beans.NullResponse;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.core.view.dialog.CoreConfirmDialog;
import com.lorsavio.libs.wisecommonlib.base.fragment.BaseFragment;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.model.appoint.order.AppointDetailVo;
import com.lorsavio.libs.wisecommonlib.model.appoint.order.AppointHisVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

// 预约历史详情
public class AppointOrderDetailFragment extends BaseFragment{

    /**
     * History id read from the "hisId" argument and sent as the second positional value of the
     * detail request.
     */
    String hisId;
    /**
     * Latest successful detail response. It stays null until the first load succeeds, and the
     * cancel button reads its record.
     */
    AppointDetailVo appointDetailVo;

    private TextView tvDocName, tvDept, tvState, tvFee, tvAddress, tvOrgName,
            tvAppointDate, tvPersonName, tvPassword,
            tvCard, tvVisitType, tvPayType, tvOrderNo, tvOrderDate, tvOrderPerson, tvOrderCancelDate, tvOrderCancelPerson,
            tvTake, tvOrgOrderNo, tvAppointDateTime;

    private LinearLayout layMore;
    private QMUIRoundButton tvAppoint, btnMore;

    @Override
    protected void onRefreshView() {
        // A refresh repeats the full detail request and replaces the shown data on success.
        taskGetData();
    }

    public static AppointOrderDetailFragment newInstance(String hisId) {
        AppointOrderDetailFragment fragment = new AppointOrderDetailFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read back in initIntent.
        bundle.putString("hisId", hisId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appoint_order_detail, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Arguments are read and views bound before listeners are attached, because setListener
        // uses btnMore and tvAppoint.
        initIntent();
        initView();
        setListener();
        // The extra section starts collapsed, with the button showing the expand label and the
        // down arrow.
        setLayMoreState(false);
    }

    private void setListener(){
        EffectUtil.addClickEffect(btnMore);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the section's current visibility rather than a stored flag.
                if (layMore.getVisibility() == View.VISIBLE) {
                    setLayMoreState(false);
                } else {
                    setLayMoreState(true);
                }
            }
        });

        EffectUtil.addClickEffect(tvAppoint);
        tvAppoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the record of the last loaded detail, so the cancel request uses that
                // record's id.
                showCancelDialog(appointDetailVo.record);
            }
        });
    }

    // 显示或隐藏更多界面
    private void setLayMoreState(boolean isShow) {
        // Expanding swaps the label and the right-hand arrow and fades the section in over 500 ms;
        // collapsing reverses both.
        if (isShow) {
            btnMore.setText("收起");
            btnMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.common_arrow_up_green_s, 0);
            QMUIViewHelper.fadeIn(layMore, 500, null, true);
        } else {
            btnMore.setText("更多");
            btnMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.common_arrow_down_green_s, 0);
            QMUIViewHelper.fadeOut(layMore, 500, null, true);
        }
    }

    private void initIntent() {
        Bundle bundle = getArguments();
        // Without arguments, hisId stays null and is sent as-is in the request.
        if (bundle != null) {
            hisId = bundle.getString("hisId");
        }
    }

    private void initView() {
        // The base class's initLayout runs before the views are looked up in mainView.
        initLayout();
        tvState = mainView.findViewById(R.id.tvState);
        tvOrgName = mainView.findViewById(R.id.tvOrgName);
        tvDept = mainView.findViewById(R.id.tvDept);
        tvDocName = mainView.findViewById(R.id.tvDocName);
        tvAppointDate = mainView.findViewById(R.id.tvAppointDate);
        tvAppointDateTime = mainView.findViewById(R.id.tvAppointDateTime);
        tvAddress = mainView.findViewById(R.id.tvAddress);
        tvPersonName = mainView.findViewById(R.id.tvPersonName);
        tvCard = mainView.findViewById(R.id.tvCard);
        tvPassword = mainView.findViewById(R.id.tvPassword);
        tvVisitType = mainView.findViewById(R.id.tvVisitType);
        tvPayType = mainView.findViewById(R.id.tvPayType);
        tvFee = mainView.findViewById(R.id.tvFee);
        tvOrderNo = mainView.findViewById(R.id.tvOrderNo);
        tvOrgOrderNo = mainView.findViewById(R.id.tvOrgOrderNo);
        tvOrderDate = mainView.findViewById(R.id.tvOrderDate);
        tvOrderPerson = mainView.findViewById(R.id.tvOrderPerson);
        tvTake = mainView.findViewById(R.id.tvTake);
        tvOrderCancelDate = mainView.findViewById(R.id.tvOrderCancelDate);
        tvOrderCancelPerson = mainView.findViewById(R.id.tvOrderCancelPerson);
        layMore = mainView.findViewById(R.id.layMore);
        btnMore = mainView.findViewById(R.id.btnMore);
        tvAppoint = mainView.findViewById(R.id.tvAppoint);
    }

    @Override
    public void startHint() {
        // Loads only on the first hint. Later hints do nothing, and only a refresh calls
        // taskGetData again.
        if(isLazyLoaded())return;
        taskGetData();
        setLazyLoaded(true);
    }

    private void taskGetData() {
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        // Headers choose the service and method and identify the caller by the stored access
        // token; the body is a positional argument list.
        headerMap.put("X-Service-Id", "cas.registrationService");
        headerMap.put("X-Service-Method", "getRegistrationDetail");
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());

        ArrayList<Object> valueList = new ArrayList<>();
        // The argument order is fixed: product name first, then the history id.
        valueList.add(ConfigUtil.getProductName());
        valueList.add(hisId);
        CommonPostManager.post(
                this,
                "*.jsonRequest",
                headerMap,
                valueList,
                AppointDetailVo.class,
                new BaseObserver<AppointDetailVo>() {
                    @Override
                    public void onHandlePrePare(Disposable d) {
                        showLoadingView();
                    }

                    @Override
                    protected void onHandleSuccess(AppointDetailVo response) {
                        // A null body counts as no record and shows the empty view instead of
                        // content.
                        if (response != null) {
                            restoreView();
                            appointDetailVo = response;
                            setViewData(appointDetailVo);
                        } else {
                            showEmptyView();
                        }
                    }

                    @Override
                    protected void onHandleError(String errorCode, String msg) {
                        showErrorView(errorCode, msg);
                    }

                    @Override
                    protected void onHandleComplete() {

                    }
                }
        );
    }

    private void setViewData(AppointDetailVo vo) {
        // Returns without touching the views when either the response or its record is missing, so
        // whatever was shown before stays.
        if (vo == null || vo.record == null) return;

        AppointHisVo record = vo.record;

        tvOrgName.setText(StringUtil.notNull(record.orgFullName));
        tvDept.setText(StringUtil.notNull(record.regDeptName));
        tvDocName.setText(StringUtil.notNull(record.doctorName));
        tvAppointDate.setText(record.getAppointTimeStr2());
        tvAppointDateTime.setText(record.getAppointTimeStr3());
        tvPersonName.setText(StringUtil.notNull(record.regName));
        tvCard.setText(record.getCardInfo());
        // Falls back to the organisation name when the response address is null or empty.
        tvAddress.setText(TextUtils.isEmpty(vo.address) ? StringUtil.notNull(record.orgFullName) : vo.address);
        tvPassword.setText(StringUtil.notNull(record.regPwd, "无"));
        tvVisitType.setText("初/复诊:  " + record.getReviewFlagStr());
        // The payment method label is fixed text and is not read from the record.
        tvPayType.setText("支付方式:  到医院支付");
        tvFee.setText("诊查费用:  " + vo.getFeeStr());
        tvOrderNo.setText("本平台订单号:  " + StringUtil.notNull(record.regRecordId));
        tvOrgOrderNo.setText("医院订单号:  " + StringUtil.notNull(record.regSourceId));
        tvOrderDate.setText("下单时间:  " + StringUtil.notNull(record.getSubmitDateStr()));
        tvOrderPerson.setText("下单人:  " + StringUtil.notNull(record.regUser));
        tvTake.setText("是否取号:  " + StringUtil.notNull(record.ifPickNumberStr()));
        tvOrderCancelDate.setText("取消订单时间:  " + StringUtil.notNull(record.getCancelDateStr()));
        tvOrderCancelPerson.setText("取消订单人:  " + StringUtil.notNull(record.cancelUser));

        // The pair holds a color resource id in first and the state label in second, used for the
        // state text and its color.
        Pair<Integer, String> pair = record.getStatePair();
        tvState.setText(StringUtil.notNull(pair.second));
        tvState.setTextColor(ContextCompat.getColor(activity , pair.first));

        // Cancel is offered only while the record reports a successful appointment; otherwise the
        // button is removed from the layout.
        tvAppoint.setVisibility(record.ifAppointSuccess() ? View.VISIBLE : View.GONE);
    }

    // 预约是否取消提示
    private void showCancelDialog(AppointHisVo appointHisVo) {
        CoreConfirmDialog.newInstance("确认取消", "确认")
                .setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                    @Override
                    public void onComplete(boolean flag, String content) {
                        // Only a confirmed dialog (flag true) sends the cancellation; any other
                        // result does nothing.
                        if (flag) {
                            taskCancel(appointHisVo);
                        }
                    }
                }).show(activity);
    }

    //去取消
    private void taskCancel(AppointHisVo appointHisVo) {
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", "cas.registrationService");
        headerMap.put("X-Service-Method", "cancelRegistration");
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());

        ArrayList<Object> valueList = new ArrayList<>();
        valueList.add(ConfigUtil.getProductName());
        // The cancellation is keyed by the record's id, placed after the product name.
        valueList.add(appointHisVo.id);

        CommonPostManager.post(
                this,
                "*.jsonRequest",
                headerMap,
                valueList,
                new BaseObserver<NullResponse>() {
                    @Override
                    public void onHandlePrePare(Disposable d) {
                        // Uses a loading dialog rather than the page loading view, so the shown
                        // detail stays visible during the request.
                        showLoadingDialog();
                    }

                    @Override
                    protected void onHandleSuccess(NullResponse response) {
                        //更新列表
                        EventBus.getDefault().post(appointHisVo);
                        // The cancelled record is posted on EventBus before this screen is popped,
                        // so a subscribed list can refresh itself.
                        popBackStack();
                    }

                    @Override
                    protected void onHandleError(String errorCode, String msg) {
                        // Errors are only shown as a toast; the detail stays on screen, so the
                        // user can try again.
                        Toast.makeText(activity, StringUtil.notNull(msg), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onHandleComplete() {
                        // Runs on completion, after either success or error handling.
                        dismissLoadingDialog();

                    }
                }
        );
    }
}
