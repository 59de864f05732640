/*
 * Shows the last page of a revisit request, with the department, patient, earlier visit,
 * diagnosis, chosen doctor and schedule, and whether the sick and health details are filled in,
 * and sends the request. When the view is created it fetches the patient's health-info ids by
 * mpiId, stores them and redraws the labels. Sibling pages hand over SickInfoVo and HealthInfoIdVo
 * through the setters before SubmitSwitchActivity shows this page again, and onHiddenChanged
 * redraws it then. If no doctor was passed in, the user picks one on another screen and picks a
 * schedule in a dialog. Submitting builds a JSON payload from all of this and uploads it with the
 * sick-info pictures, then opens payment or, for codes 100 and 101, another screen.
 */
package com.lorsavio.internethospital.subvisit.submit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.commonlib.fragment.BaseFragment;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.net.upload.BaseUpLoadObserver;
import com.lorsavio.hospitalpatient.corelib.net.upload.UploadManager;
import com.lorsavio.hospitalpatient.corelib.net.upload.Uploading;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.arouter.ArouterGroup;
import com.lorsavio.internethospital.business.dosage.DosageActivity;
import com.lorsavio.internethospital.model.DoctorSchedule;
import com.lorsavio.internethospital.subvisit.PayWayActivity;
import com.lorsavio.internethospital.subvisit.bean.DocVo;
import com.lorsavio.internethospital.subvisit.bean.OrderNoVo;
import com.lorsavio.internethospital.subvisit.bean.PersonVo;
import com.lorsavio.internethospital.subvisit.bean.VisitOrderVo;
import com.lorsavio.internethospital.subvisit.bean.VisitRecordVo;
import com.lorsavio.internethospital.subvisit.order.SubVisitWaitPayActivity;
import com.lorsavio.internethospital.subvisit.submit.bean.HealthInfoIdVo;
import com.lorsavio.internethospital.subvisit.submit.bean.HealthInfoVo;
import com.lorsavio.internethospital.subvisit.submit.bean.RevisitSubmitEvent;
import com.lorsavio.internethospital.subvisit.submit.bean.SickInfoVo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

// 提交信息
public class SubmitFragment extends BaseFragment implements IBaseFragment {

    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same key for each object
     * or onCreate reads back null.
     */
    private static final String ARG_DATA = "DATA";
    private static final String ARG_PERSON = "PERSON";
    private static final String ARG_RECORD = "RECORD";


    /**
     * May be null when the caller had no doctor; setListener then enables picking a doctor, and
     * validate blocks submission until one is set.
     */
    private DocVo docVo;
    private PersonVo personVo;
    private VisitRecordVo visitRecordVo;


    private TextView tvPerson, tvVisitHis, tvTitle, tvAgree, tvDiagnosis, tvDept, tvOk, tvDoc, tvHealthInfo, tvSickInfo;
    private Toolbar toolbar;
    private CheckBox cbAgree;
    private LinearLayout laySickInfo, layHealthInfo, layDoc;

    /**
     * Request code passed when starting the doctor search; onFragmentResult only accepts results
     * carrying it. SubmitSwitchActivity forwards its onActivityResult to the current page.
     */
    final int REQUEST_DOC = 10;

    /**
     * Filled by taskGetData or by the health page through setHealthInfoVo, whichever runs last.
     * While it is null, no health ids are sent and the health label stays empty.
     */
    HealthInfoIdVo healthInfoVo;
    /**
     * Set by SubmitSwitchActivity.showPageSubmit(SickInfoVo) before this page is shown; taskSubmit
     * reads its fields and picture paths to build the request.
     */
    SickInfoVo sickInfoVo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three objects come from the arguments written by newInstance; they are cast back to
        // their own types here.
        if (getArguments() != null) {
            docVo = (DocVo) getArguments().getSerializable(ARG_DATA);
            personVo = (PersonVo) getArguments().getSerializable(ARG_PERSON);
            visitRecordVo = (VisitRecordVo) getArguments().getSerializable(ARG_RECORD);

        }
    }

    public static SubmitFragment newInstance(PersonVo person, DocVo docVo, VisitRecordVo visitRecordVo) {
        SubmitFragment fragment = new SubmitFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, docVo);
        args.putSerializable(ARG_PERSON, person);
        args.putSerializable(ARG_RECORD, visitRecordVo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.inter_hos_sub_visit_fragment_revisit_submit, null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: views are bound before setViewData writes to them and before
        // listeners attach, and taskGetData runs last so that its success handler redraws views
        // that are already bound.
        this.mainView = view;
        initLayout();
        initView(view);
        setViewData();
        setListener();
        taskGetData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // switchFragment shows an existing page with show(), which triggers this; redrawing picks
        // up sick or health info that was set while the page was hidden.
        if (!hidden) {
            setViewData();
        }
    }

    @Override
    protected void onRefreshView() {
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        // The doctor and schedule choosers are wired only when no doctor was passed in; otherwise
        // the given doctor cannot be changed here.
        if (docVo == null) {
            EffectUtil.addClickEffect(layDoc);
            layDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Searches within the visit's department; the chosen doctor returns through
                    // onFragmentResult with REQUEST_DOC.
                    ArouterGroup.findRevisitDocStart(baseActivity, visitRecordVo.standardDeptId, visitRecordVo.deptRegName, REQUEST_DOC);
                }
            });

            getView(R.id.layApply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The schedule row can be tapped before any doctor has been picked, so the
                    // check is made again at click time.
                    if (docVo == null) {
                        ToastUtil.toast("请先选择医生");
                        return;
                    }
                    // The dialog hands back a DoctorSchedule in msg.obj. Storing it on docVo makes
                    // taskSubmit send docScheduleId, startTime and endTime.
                    DialogDoctorSchedule.show((BaseActivity) getActivity(), docVo, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            DoctorSchedule schedule = (DoctorSchedule) msg.obj;
                            docVo.doctorSchedule = schedule;
                            setDocView();
                            return false;
                        }
                    });
                }
            });
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only after validate passes; validate shows its own toast on
                // failure.
                if (validate()) {
                    taskSubmit();
                }
            }
        });

        EffectUtil.addClickEffect(tvAgree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArouterGroup.webAgreeBookStart();
            }
        });

        EffectUtil.addClickEffect(laySickInfo);
        laySickInfo.setOnClickListener(new View.OnClickListener() {
            // Opens the sick page in save mode; when the user comes back, it arrives through
            // showPageSubmit(SickInfoVo), which sets sickInfoVo first.
            @Override
            public void onClick(View view) {
                ((SubmitSwitchActivity) getActivity()).showPageSickSave();
            }
        });

        EffectUtil.addClickEffect(layHealthInfo);
        layHealthInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SubmitSwitchActivity) getActivity()).showPageHealth();
            }
        });
    }

    // 返回
    private void back() {
        ((SubmitSwitchActivity) getActivity()).showPageSickNext();
    }

    // 校验
    private boolean validate() {
        // The doctor is checked before the consent box, and only the first failing check shows a
        // toast.
        if (docVo == null) {
            ToastUtil.toast("请选择医生");
            return false;
        }

        if (!cbAgree.isChecked()) {
            ToastUtil.toast("请勾选知情同意书");
            return false;
        }

        return true;
    }

    /**
     * Must run before setViewData and setListener, which use every view bound here.
     */
    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        tvDept = (TextView) view.findViewById(R.id.tvDept);
        tvDoc = (TextView) view.findViewById(R.id.tvDoc);
        layDoc = (LinearLayout) view.findViewById(R.id.layDoc);
        layHealthInfo = (LinearLayout) view.findViewById(R.id.layHealthInfo);
        laySickInfo = (LinearLayout) view.findViewById(R.id.laySickInfo);

        tvPerson = (TextView) view.findViewById(R.id.tvPerson);
        tvHealthInfo = (TextView) view.findViewById(R.id.tvHealthInfo);
        tvSickInfo = (TextView) view.findViewById(R.id.tvSickInfo);
        tvVisitHis = (TextView) view.findViewById(R.id.tvVisitHis);
        tvDiagnosis = (TextView) view.findViewById(R.id.tvDiagnosis);
        cbAgree = (CheckBox) view.findViewById(R.id.cbAgree);
        tvAgree = (TextView) view.findViewById(R.id.tvAgree);
        tvOk = (TextView) view.findViewById(R.id.tvOk);
    }

    private void initData() {

    }

    /**
     * Public so it can be called again after data changes. It reads visitRecordVo and personVo,
     * which come from the arguments.
     */
    public void setViewData() {
        tvDept.setText(StringUtil.notNull(visitRecordVo.deptRegName));
        tvPerson.setText(personVo.giveInfo());
        setDocView();
        tvVisitHis.setText(visitRecordVo.giveHis());
        tvDiagnosis.setText(StringUtil.notNull(visitRecordVo.diagnoseName));
        // Only null or non-null is checked here: any stored object shows the completed marker,
        // whatever its contents.
        tvSickInfo.setText(sickInfoVo == null ? "" : "已完善");
        tvHealthInfo.setText(healthInfoVo == null ? "" : "已完善");
    }

    // 获取健康信息，有healthId
    private void taskGetData() {
        // The service, method and token travel as headers; the body list holds one element, the
        // patient's mpiId.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("X-Service-Id", "cas_ih_szmb.healthinfoService");
        params.put("X-Service-Method", "getHealthinfoAndSpecialByMpiId");
        params.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<Object> postList = new ArrayList<>();
        postList.add(personVo.mpiId);
        // The loading dialog is shown in onHandlePrePare and dismissed in onHandleComplete, which
        // runs on both success and error.
        NetManager.post(baseActivity, params, postList, HealthInfoVo.class, new BaseObserver<HealthInfoVo>() {

            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(HealthInfoVo healthInfoVo) {
                // A null body leaves everything unchanged. Each part may be missing on its own, in
                // which case that id keeps its default; for example, if healthinfo is present and
                // healthinfoSpecial is null, only healthinfoId is set.
                if (healthInfoVo != null) {
                    HealthInfoIdVo vo = new HealthInfoIdVo();
                    if (healthInfoVo.healthinfo != null) {
                        vo.healthinfoId = healthInfoVo.healthinfo.id;
                    }

                    if (healthInfoVo.healthinfoSpecial != null) {
                        vo.healthinfoSpecialId = healthInfoVo.healthinfoSpecial.dataId;
                    }
                    // Replaces whatever healthInfoVo held before, including ids already set by the
                    // health page.
                    setHealthInfoVo(vo);
                    setViewData();
                }
            }

            @Override
            protected void onHandleError(String code, String message) {
                showErrorToast(code, message);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }


    // 提交数据
    private void taskSubmit() {

        // Only the token goes in the headers; the form fields hold a single "data" entry with the
        // whole request as JSON.
        ArrayMap<String, String> headParams = new ArrayMap<>();
        headParams.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayMap<String, String> params = new ArrayMap<>();
        ArrayMap<String, Object> data = new ArrayMap<>();
        // Visit-record fields are mapped to the server's names; for example, deptRegId is sent as
        // deptId and doctorName as visitDoctorName.
        data.put("visitId", visitRecordVo.visitId);
        data.put("patientIdHis", visitRecordVo.patientIdHis);
        data.put("sourceVisitId", visitRecordVo.sourceVisitId);
        data.put("clinicId", visitRecordVo.clinicId);
        data.put("patientId", visitRecordVo.patientId);
        data.put("orgId", visitRecordVo.orgId);
        data.put("visitDoctorName", visitRecordVo.doctorName);
        data.put("localOrgId", visitRecordVo.localOrgId);
        data.put("orgFullName", visitRecordVo.orgFullName);
        data.put("deptId", visitRecordVo.deptRegId);
        data.put("localDeptId", visitRecordVo.localDeptRegId);
        data.put("deptName", visitRecordVo.deptRegName);
        data.put("visitDateTime", visitRecordVo.visitDateTime);
        data.put("diagnoseCode", visitRecordVo.diagnoseCode);
        data.put("diagnoseName", visitRecordVo.diagnoseName);
        // validate has already made sure docVo is not null by this point.
        data.put("doctorOnlineExtraId", docVo.doctorOnlineExtraId);
        data.put("price", docVo.price);
        data.put("goodsName", docVo.goodsName);
        data.put("goodsId", docVo.goodsId);
        // Without a chosen schedule, the three schedule keys are left out of the JSON rather than
        // sent empty.
        if (docVo.doctorSchedule != null) {
            data.put("docScheduleId", docVo.doctorSchedule.id);
            data.put("startTime", docVo.doctorSchedule.startTime);
            data.put("endTime", docVo.doctorSchedule.endTime);
        }
        data.put("mpiId", personVo.mpiId);

        // Health ids are left out when the fetch found nothing and the health page set nothing.
        if (healthInfoVo != null) {
            data.put("healthIdSpecial", healthInfoVo.healthinfoSpecialId);
            data.put("healthId", healthInfoVo.healthinfoId);
        }

        ArrayMap<String, Object> diseaseSituation = new ArrayMap<>();
        // The nested map is added before it is filled; data holds a reference to it, so the
        // entries put afterwards still appear when data is serialized.
        data.put("diseaseSituation", diseaseSituation);
        diseaseSituation.put("chiefComplaint", sickInfoVo.des);
        // Booleans are sent as the strings "1" and "0"; for example, isCough true becomes "1".
        diseaseSituation.put("coughFlag", sickInfoVo.isCough ? "1" : "0");// 是否咳嗽
        diseaseSituation.put("encounterOutFlag", sickInfoVo.isHos ? "1" : "0"); // 是否到外地就诊
        diseaseSituation.put("encounterOrgName", sickInfoVo.hosName);
        diseaseSituation.put("drugName", sickInfoVo.medName);

        // fastjson turns the map, including the nested diseaseSituation, into one JSON string.
        params.put("data", JSON.toJSONString(data));
        // The sick-info picture paths are uploaded as files alongside the form fields to this
        // relative endpoint.
        UploadManager.upload(baseActivity, "revisit/submitRevisitDispense"
                , headParams
                , params
                , sickInfoVo.picPaths
                , OrderNoVo.class
                , new BaseUpLoadObserver<OrderNoVo>() {
                    @Override
                    protected void onHandlePrePare(Disposable disposable) {
                        showLoadingDialog();
                    }

                    @Override
                    protected void onHandleSuccess(OrderNoVo orderNoVo) {
                        // A success with no body does nothing. Otherwise payment opens with the
                        // order number and detail id, and RevisitSubmitEvent makes
                        // SubmitSwitchActivity finish.
                        if (orderNoVo.getBody() != null) {
                            PayWayActivity.actStart(baseActivity, docVo, orderNoVo.getBody().orderNo, orderNoVo.getBody().orderDetailId);
                            EventBus.getDefault().post(new RevisitSubmitEvent());
                        }
                    }

                    @Override
                    protected void onHandleError(final OrderNoVo value, String code, String message) {
                        // Code "100" with a body: show the message, block further taps on the
                        // submit button for 1000 ms, then open DosageActivity with orderDetailId
                        // as the revisit id and close the flow.
                        if (TextUtils.equals(code, "100") && value != null && value.getBody() != null) {
                            ToastUtil.toast(message);
                            final VisitOrderVo itemVo = new VisitOrderVo();
                            itemVo.revisitId = value.getBody().orderDetailId;
                            tvOk.setClickable(false);
                            tvOk.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tvOk.setClickable(true);
                                    DosageActivity.start(baseActivity, itemVo.revisitId);
                                    EventBus.getDefault().post(new RevisitSubmitEvent());

                                }
                            }, 1000);
                        } else if (TextUtils.equals(code, "101") && value != null && value.getBody() != null) {
                            // Code "101" with a body follows the same one-second delay but opens
                            // the wait-for-payment screen for orderDetailId.
                            ToastUtil.toast(message);
                            tvOk.setClickable(false);
                            tvOk.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tvOk.setClickable(true);
                                    SubVisitWaitPayActivity.actStart(baseActivity, value.getBody().orderDetailId);
                                    EventBus.getDefault().post(new RevisitSubmitEvent());

                                }
                            }, 1000);
                        } else {
                            // Any other code, or code 100 or 101 without a body, only shows an
                            // error toast.
                            showErrorToast(code, message);
                        }
                    }

                    @Override
                    protected void onHandleComplete() {
                        dismissLoadingDialog();
                    }

                    // Upload progress updates are not shown.
                    @Override
                    protected void onHandleUploading(Uploading uploading) {

                    }
                });


    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // A cancelled search, or another request code, leaves docVo unchanged. On success the
        // doctor comes from the "docVo" extra and replaces any earlier pick, together with its
        // schedule.
        if (requestCode == REQUEST_DOC && resultCode == Activity.RESULT_OK) {
            docVo = (DocVo) data.getSerializableExtra("docVo");
            setDocView();
        }
    }

    /**
     * With no schedule, tvApply is cleared.
     */
    private void setDocView() {
        // With no doctor, nothing is written and the labels keep their current text.
        if (docVo != null) {
            tvDoc.setText(StringUtil.notNull(docVo.doctorName));
            if (docVo.doctorSchedule != null) {
                setText(R.id.tvApply, docVo.doctorSchedule.getWorkTime());
            } else {
                setText(R.id.tvApply, "");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only stores the value; the label updates when the page is shown again and onHiddenChanged
     * calls setViewData.
     */
    public void setSickInfo(SickInfoVo sickInfo) {
        this.sickInfoVo = sickInfo;
    }

    public void setHealthInfoVo(HealthInfoIdVo healthInfoVo) {
        this.healthInfoVo = healthInfoVo;

    }

    /**
     * Called by SubmitSwitchActivity.onBackPressed; it returns to the sick page in next mode, the
     * same as the toolbar arrow.
     */
    @Override
    public void performBack() {
        back();
    }
}
