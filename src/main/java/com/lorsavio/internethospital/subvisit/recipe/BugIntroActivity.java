/*
 * Shows the phone number and address of one hospital, identified by the "orgId" extra, and lets
 * the user dial it or open navigation to it. onCreate reads the id, binds the views, then runs
 * taskGetData; onRefreshView repeats the same request. The request is a single getHospitalDetail
 * post. A non-null reply is stored in orgVo and drawn by setViewData. onClick reads orgVo, so both
 * the phone and guide taps do nothing until a load has succeeded. Loading, empty and error states
 * are switched from the observer callbacks through the base-class helpers.
 */
package com.lorsavio.internethospital.subvisit.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.commonlib.constants.Constants;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.MapUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.hospitalpatient.corelib.utils.callphone.CallPhoneUtil;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.bean.OrgVo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * @描述 问药购药须知
 **/

public class BugIntroActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle, tvInfo, tvPhone, tvAddress, tvGuide;

    String orgId;
    OrgVo orgVo;

    /**
     * Entry point for this screen; onCreate reads the id back under the same "orgId" key, so the
     * two keys must stay equal.
     */
    public static void actStart(Context context, String orgId) {
        Intent it = new Intent(context, BugIntroActivity.class);
        it.putExtra("orgId", orgId);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_bug_intro);
        // Must run before taskGetData, which puts orgId into the request's argument list; if the
        // extra is absent the list carries a null element.
        orgId = getIntent().getStringExtra("orgId");
        initLayout();
        initView();
        taskGetData();
    }

    @Override
    protected void onRefreshView() {
        taskGetData();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        tvInfo = findViewById(R.id.tvInfo);
        tvPhone = findViewById(R.id.tvPhone);
        // Both tvPhone and tvGuide route their clicks to onClick on this activity, which tells
        // them apart by view id.
        tvPhone.setOnClickListener(this);
        tvAddress = findViewById(R.id.tvAddress);
        tvGuide = findViewById(R.id.tvGuide);
        tvGuide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvPhone) {
            // Before the first successful load orgVo is null and the tap is ignored; notNull
            // guards a missing contactNo before dialing.
            if (orgVo != null)
                CallPhoneUtil.diallPhone(baseActivity, StringUtil.notNull(orgVo.contactNo));
        } else if (id == R.id.tvGuide) {
            if (orgVo == null) {
                return;
            }
            // Map apps are tried in a fixed order. Each receives the same coordinates and address,
            // and the browser map is the fallback when none of the three is installed.
            LatLng latLng = new LatLng(orgVo.latitude, orgVo.longitude);
            if (MapUtil.haveBaiduMap(baseActivity)) {//百度
                MapUtil.openBaiduMap(baseActivity, latLng, orgVo.orgAddress);
            } else if (MapUtil.haveGaodeMap(baseActivity)) {//高德
                MapUtil.openGaodeMap(baseActivity, latLng, orgVo.orgAddress);
            } else if (MapUtil.haveTencentMap(baseActivity)) {//腾讯
                MapUtil.openTentcentMap(baseActivity, latLng, orgVo.orgAddress);
            } else {
                MapUtil.openBrowserMap(baseActivity, null, null, latLng, orgVo.orgAddress);
            }
        }
    }

    private void taskGetData() {

        ArrayMap<String, String> map = new ArrayMap<>();
        // The headers choose the remote service and method, and carry the saved login token.
        map.put("X-Service-Id", ConstantsHttp.CAS_ORG_SERVICE);
        map.put("X-Service-Method", "getHospitalDetail");
        map.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        // The request body is a positional argument list holding only the organization id.
        ArrayList<String> list = new ArrayList<>();
        list.add(orgId);

        NetManager.post(baseActivity,
                Constants.HttpApiUrl_C + "*.jsonRequest",
                map, list, OrgVo.class, new BaseObserver<OrgVo>() {
                    @Override
                    public void onHandlePrePare(Disposable disposable) {
                        showLoadingView();
                    }

                    @Override
                    protected void onHandleSuccess(OrgVo orgVo) {
                        // A null reply shows the empty view and leaves any earlier orgVo in place,
                        // so the buttons keep acting on the previous data.
                        if (orgVo != null) {
                            restoreView();
                            // The qualified this is needed because the callback parameter shadows
                            // the activity field of the same name.
                            BugIntroActivity.this.orgVo = orgVo;
                            setViewData(orgVo);
                        } else {
                            showEmptyView();
                        }
                    }

                    @Override
                    protected void onHandleError(String code, String msg) {
                        showErrorView(code, msg);
                    }

                    @Override
                    protected void onHandleComplete() {

                    }
                });
    }

    private void setViewData(OrgVo orgVo) {
        if (orgVo == null) {
            return;
        }
        tvPhone.setText(StringUtil.notNull(orgVo.contactNo));
        // The address gets a fixed label prefix; notNull keeps a missing address from printing as
        // "null".
        tvAddress.setText("医院地址：" + StringUtil.notNull(orgVo.orgAddress));
    }
}
