/*
 * Shows a follow-up visit screen that lists a person's past diagnosis records and sends the user
 * on to submit a revisit or view a record's recipe. onCreate and onNewIntent read the person and
 * doctor from the intent, fill the person header and call taskGetData, whose response fills
 * VisitRecordAdapter or switches to the empty or error view. personVo and docVo are shared by the
 * requests, the row click handlers and the follow-up activities they start. EventBus events either
 * swap in an edited person and reload, or close the screen after a submission. A second request
 * loads a record's recipe drugs into a bottom dialog of choosable rows built by initDialog.
 */
package com.lorsavio.internethospital.subvisit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.lorsavio.commonlib.activity.BaseListActivity;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.hospitalpatient.corelib.view.dialog.BottomDialog;
import com.lorsavio.hospitalpatient.corelib.view.dialog.CoreConfirmDialog;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegateManager;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.bean.DocVo;
import com.lorsavio.internethospital.subvisit.bean.MedShowVo;
import com.lorsavio.internethospital.subvisit.bean.MedicineSubmitVo;
import com.lorsavio.internethospital.subvisit.bean.MedicineVo;
import com.lorsavio.internethospital.subvisit.bean.PersonVo;
import com.lorsavio.internethospital.subvisit.bean.RecipeVo;
import com.lorsavio.internethospital.subvisit.bean.VisitRecordVo;
import com.lorsavio.internethospital.subvisit.event.EditPersonInfoEvent;
import com.lorsavio.internethospital.subvisit.recipe.RecipeTabActivity;
import com.lorsavio.internethospital.subvisit.submit.SubmitSwitchActivity;
import com.lorsavio.internethospital.subvisit.submit.bean.RevisitSubmitEvent;
import com.lorsavio.internethospital.subvisit.util.RecipeUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重新就诊-就诊记录界面
 */
public class VisitRecordActivity extends BaseListActivity {
    /**
     * Request code for the edit-family-info activity; onActivityResult closes this screen whenever
     * it sees this code, whatever the result code is.
     */
    private final int REQUEST_UPDATE_PERSON     = 0x01;

    /**
     * personVo is read without null checks by setPersonLay and both requests, so the starting
     * intent must carry a "person" extra; docVo may be null, which taskGetData handles.
     */
    VisitRecordAdapter adapter;
    PersonVo personVo;
    DocVo docVo;

    TextView tvHint;
    TextView tvInfo;
    RecyclerView recyclerView;
    View layPerson;

    BottomDialog dialog;

    /**
     * The extra keys "person" and "docVo" must match those read in initIntent; both values are
     * read back with getSerializableExtra.
     */
    public static void actStart(Context context, PersonVo vo, DocVo docVo) {
        Intent intent = new Intent(context, VisitRecordActivity.class);
        intent.putExtra("person", vo);
        intent.putExtra("docVo", docVo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_visit_record);

        // Order matters: initIntent must run before setPersonLay and taskGetData, which read
        // personVo, and findView must run before initListener and setPersonLay, which use the
        // views it finds.
        initIntent(getIntent());
        initLayout();
        findView();
        initListener();
        setPersonLay();
        taskGetData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntent(intent);
        setPersonLay();
        taskGetData();
    }

    private void setPersonLay() {
        tvInfo.setText(personVo.giveInfo());
    }

    private void initIntent(Intent intent) {
        personVo = (PersonVo) intent.getSerializableExtra("person");
        docVo = (DocVo) intent.getSerializableExtra("docVo");
    }

    private void initListener() {
        EffectUtil.addClickEffect(layPerson);
        layPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the person picker and passes docVo on, so the doctor context is kept for
                // the next person chosen.
                ChoosePersonActivity.actStart(baseActivity, docVo);
            }
        });
    }

    private void findView() {
        tvHint = (TextView) findViewById(R.id.tvHint);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layPerson = findViewById(R.id.layPerson);

        // The whole record list comes back in one response, so paging is off and onLoadMoreView
        // does nothing.
        setLoadMoreEnable(false);

        RecyclerViewUtil.initLinearV(baseActivity, recyclerView, R.color.core_transparent, R.dimen.dp_8);

        ItemViewDelegate<VisitRecordVo> delegate = new ItemViewDelegate<VisitRecordVo>() {
            // These fields hold the row views found in onCreateViewHolder so that onBindViewHolder
            // can fill them.
            TextView tvMD, tvYear, tvType, tvDept, tvOrg, tvInfo, tvVisit, tvRecipe;
            @Override
            public void onCreateViewHolder(ViewGroup parent) {
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_hos_sub_visit_item_visit_record,
                        parent, false);
                tvMD = (TextView) root.findViewById(R.id.tvMD);
                tvYear = (TextView) root.findViewById(R.id.tvYear);
                tvType = (TextView) root.findViewById(R.id.tvType);
                tvDept = (TextView) root.findViewById(R.id.tvDept);
                tvOrg = (TextView) root.findViewById(R.id.tvOrg);
                tvInfo = (TextView) root.findViewById(R.id.tvInfo);
                tvVisit = (TextView) root.findViewById(R.id.tvVisit);
                tvRecipe = (TextView) root.findViewById(R.id.tvRecipe);
            }

            @Override
            public void onBindViewHolder(final ArrayList<VisitRecordVo> datas, final int position) {

                VisitRecordVo data = datas.get(position);
                tvMD.setText(data.giveDateMMdd());
                tvYear.setText(data.giveDateYear());
                tvType.setText(data.giveDiagnosisType());
                tvDept.setText(StringUtil.notNull(data.deptRegName));
                tvOrg.setText(StringUtil.notNull(data.orgFullName));
                tvInfo.setText(StringUtil.notNull(data.diagnoseName));

                // Text colour, background and click effect are set again on every bind, so a
                // reused row looks the same as a new one.
                tvVisit.setTextColor(ContextCompat.getColor(baseActivity, R.color.hospat_core_theme_color));
                tvVisit.setBackgroundResource(R.drawable.hospat_core_shape_white_coner_theme);
                EffectUtil.addClickEffect(tvVisit);
                // One listener serves both buttons and keeps the position from bind time;
                // onItemViewClick tells the two buttons apart by view id.
                View.OnClickListener click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener != null) {
                            onItemClickListener.onItemViewClick(v, datas, position);
                        }
                    }
                };
                tvVisit.setOnClickListener(click);
                tvRecipe.setOnClickListener(click);
            }

            @Override
            public boolean isForViewType(ArrayList<VisitRecordVo> data, int position) {
                // Every row uses this one delegate, so the list has a single view type.
                return true;
            }
        };
        adapter = new VisitRecordAdapter(baseActivity, delegate);

        delegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<VisitRecordVo>() {

            @Override
            public void onItemClick(ArrayList<VisitRecordVo> datas, int position) { }

            @Override
            public boolean onItemLongClick(ArrayList<VisitRecordVo> datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ArrayList<VisitRecordVo> datas, int position) {
                VisitRecordVo data = datas.get(position);
                int viewId = view.getId();
                // The visit button goes straight to submission with this record; the recipe button
                // opens the recipe screen only when hasRecipe() is true and otherwise does
                // nothing.
                if (viewId == R.id.tvVisit) {
                    SubmitSwitchActivity.actStart(baseActivity, personVo, docVo, data);
                } else if (viewId == R.id.tvRecipe) {
                    if(data.hasRecipe()) {
                        RecipeTabActivity.actStart(baseActivity, null, 0, data, personVo);
                    }
                }
            }

            @Override
            public boolean onItemViewLongClick(View view, ArrayList<VisitRecordVo> datas, int position) {
                return false;
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void taskGetData() {
        // The headers name the remote service and method, and add the access token saved for the
        // signed-in account.
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_REVISIT_SERVICE);
        header.put("X-Service-Method", "findDiagnosisRecords");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        // The body is a raw list of positional arguments, so nulls can sit among the strings: a
        // null first slot, the person's mpiId, then the doctor's standard department id, or null
        // when no doctor was passed.
        ArrayList body = new ArrayList();
        body.add(null);
        body.add(personVo.mpiId);
        body.add(docVo!=null ? docVo.standardDeptId : null);

        NetManager.postList(baseActivity, header, body, VisitRecordVo.class, new BaseObserver<ArrayList<VisitRecordVo>>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<VisitRecordVo> dataArray) {
                // A null or empty response shows the empty view; otherwise the content view is
                // restored and the adapter data is replaced.
                if(dataArray!=null && !dataArray.isEmpty()) {
                    restoreView();

                    adapter.setData(dataArray);
                } else {
                    showEmptyView();
                }
            }

            @Override
            protected void onHandleError(String code, String message) {
                // For error code "99" a confirm dialog asks the user to correct the person's name;
                // every other code goes to the generic error view.
                if(TextUtils.equals(code,"99")) {
                    CoreConfirmDialog dialog = CoreConfirmDialog.newInstance("提示",
                            "当前就诊人姓名与医院留存的信息不一致\n（如有问题请联系医院）",
                            "去修改", getString(R.string.core_cancel));
                    dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                        @Override
                        public void onComplete(boolean success, String message) {
                            if(success) {
                                // The edit screen's action string comes from account preferences,
                                // so an empty value only produces a toast.
                                String processPath = AccountSharpref.getInstance().getEditFamilyInfoPath();
                                if(TextUtils.isEmpty(processPath)) {
                                    ToastUtil.toast("edit family info path is empty");
                                } else {
                                    Intent intent = new Intent();
                                    // setPackage limits matching to this app, and
                                    // queryIntentActivities is checked first because
                                    // startActivityForResult with no matching activity would throw
                                    // ActivityNotFoundException.
                                    intent.setPackage(baseActivity.getPackageName());
                                    intent.setAction(processPath);
                                    intent.putExtra("mpiId", personVo.mpiId);
                                    List<ResolveInfo> infoList = baseActivity.getPackageManager().queryIntentActivities(intent,0);
                                    if(!infoList.isEmpty()){
                                        baseActivity.startActivityForResult(intent, REQUEST_UPDATE_PERSON);
                                    } else {
                                        ToastUtil.toast("no edit family activity");
                                    }
                                }
                            }
                        }
                    });
                    dialog.show(getFragmentManager(), getLocalClassName());
                } else {
                    showErrorView(code, message);
                }
            }

            @Override
            protected void onHandleComplete() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for REQUEST_UPDATE_PERSON closes this screen; other request codes are ignored
        // here.
        switch (requestCode) {
            case REQUEST_UPDATE_PERSON:
                finish();
                break;

        }
    }

    /**
     * Loads the recipe drugs of one record, keyed by its orgId, visitId and patientId. An empty or
     * null result goes straight to submission; otherwise initDialog builds the choose dialog.
     */
    private void taskGetMedicine(final VisitRecordVo visitRecordVo) {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_SERVICE);
        header.put("X-Service-Method", "findRecipeDrugs");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList body = new ArrayList();
        body.add(visitRecordVo.orgId);
        body.add(visitRecordVo.visitId);
        body.add(visitRecordVo.patientId);

        NetManager.postList(baseActivity, header, body, RecipeVo.class, new BaseObserver<ArrayList<RecipeVo>>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                // A blocking loading dialog is shown; both onHandleError and onHandleComplete
                // dismiss it.
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(ArrayList<RecipeVo> recipeVos) {
                if(recipeVos==null || recipeVos.isEmpty()) {
                    SubmitSwitchActivity.actStart(baseActivity, personVo, docVo, visitRecordVo);
                } else {
                    initDialog(recipeVos, visitRecordVo);
                }
            }

            @Override
            protected void onHandleError(String code, String message) {
                dismissLoadingDialog();
                showErrorView(code, message);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Builds the drug-choice bottom dialog. medicineAll gathers every drug from every recipe for
     * later lookup by id, while medShowArray holds the display rows.
     */
    void initDialog(ArrayList<RecipeVo> recipeVos, final VisitRecordVo visitRecordVo) {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.inter_hos_sub_visit_dialog_choose_medice,
                null);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        TextView tvOk = view.findViewById(R.id.tvOk);
        RecyclerView rvMedicine = view.findViewById(R.id.rvMedicine);

        RecyclerViewUtil.initLinearV(baseActivity, rvMedicine, R.color.core_bg, R.dimen.dp_0_5);

        final ArrayList<MedicineVo> medicineAll = new ArrayList<>();
        ArrayList<MedShowVo> medShowArray = new ArrayList<>();
        // A Chinese recipe becomes one row that carries the whole recipe, and a Western recipe
        // becomes one row per drug keyed by drugCodeStandard. Recipes of any other type add no
        // rows, but their drugs still go into medicineAll. Example: one Chinese recipe with 3
        // drugs and one Western recipe with 2 give medicineAll 5 entries and 3 rows.
        for(RecipeVo recipeVo : recipeVos) {
            if(recipeVo.drugs!=null) {
                medicineAll.addAll(recipeVo.drugs);
            }
            if(RecipeUtil.isChinese(recipeVo.recipeTypeCode)) {
                medShowArray.add(new MedShowVo(recipeVo.giveChineseCodes(), recipeVo.giveChineseName(),
                        recipeVo));
            } else if(RecipeUtil.isWestern(recipeVo.recipeTypeCode) && recipeVo.drugs!=null) {
                for(MedicineVo medicineVo : recipeVo.drugs) {
                    medShowArray.add(new MedShowVo(medicineVo.drugCodeStandard, medicineVo.giveWesternName()));
                }
            }
        }
        // Cancel and the close icon both only dismiss the dialog.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new BottomDialog(baseActivity, view);

        ItemViewDelegate<MedShowVo> delegate = new ItemViewDelegate<MedShowVo>() {
            @Override
            public void onCreateViewHolder(ViewGroup parent) {
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_hos_sub_visit_item_choose_medice,
                        parent, false);
                tvName = root.findViewById(R.id.tvName);
                ivChoose = root.findViewById(R.id.ivChoose);
            }

            @Override
            public void onBindViewHolder(ArrayList<MedShowVo> datas, int position) {
                MedShowVo data = datas.get(position);
                tvName.setText(data.name);
                // The radio icon follows each row's choose flag, which onItemClick toggles.
                ivChoose.setImageResource(data.choose ? R.drawable.hospat_b_inquiry_ic_radiobtn_check :
                        R.drawable.hospat_b_inquiry_ic_radiobtn_checkout);
            }

            @Override
            public boolean isForViewType(ArrayList<MedShowVo> data, int position) {
                return true;
            }

            TextView tvName;
            ImageView ivChoose;
        };

        final MedicalAdapter adapter = new MedicalAdapter(baseActivity, delegate);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                ArrayList<MedShowVo> chooseMedicals = adapter.getData();
                MedicineSubmitVo submitVo = new MedicineSubmitVo();
                if(chooseMedicals != null && !chooseMedicals.isEmpty()) {
                    for(MedShowVo medShowVo : chooseMedicals) {
                        // Rows that carry a Chinese recipe are added whole; all other rows are
                        // resolved into drugs through their id.
                        if(medShowVo.chineseRecipe!=null) {
                            submitVo.addChinese(medShowVo.chineseRecipe);
                        } else {
                            // A row id may hold several comma-separated codes; a null id adds
                            // nothing.
                            String[] idArray = medShowVo.id==null ? null : medShowVo.id.split(",");
                            if(idArray != null) {
                                for(int index = 0; index < idArray.length; index++) {
                                    // indexOf compares with MedicineVo.equals, so the match rule
                                    // is whatever that method defines; a negative index means no
                                    // drug matched and that code is skipped.
                                    int localIndex = medicineAll.indexOf(new MedicineVo(idArray[index]));
                                    if(localIndex >= 0) {
                                        submitVo.addWest(medicineAll.get(localIndex));
                                    }
                                }
                            }
                        }
                    }
                }
                SubmitSwitchActivity.actStart(baseActivity, personVo, docVo, visitRecordVo);
            }
        });
        delegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<MedShowVo>() {
            @Override
            public void onItemClick(ArrayList<MedShowVo> datas, int position) {
                MedShowVo data = datas.get(position);
                // Flips the row's choice and redraws the whole list so its icon updates.
                data.choose = !data.choose;
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(ArrayList<MedShowVo> datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ArrayList<MedShowVo> datas, int position) {
            }

            @Override
            public boolean onItemViewLongClick(View view, ArrayList<MedShowVo> datas, int position) {
                return false;
            }
        });
        adapter.setData(medShowArray);
        rvMedicine.setAdapter(adapter);
        tvOk.performClick();
    }

    /**
     * Adapter for the drug-choice rows; its constructors pass their arguments straight to
     * CoreListAdapter.
     */
    static class MedicalAdapter extends CoreListAdapter<MedShowVo> {
        public MedicalAdapter(RxAppCompatActivity context, ArrayList<ItemViewDelegate<MedShowVo>> delegates) {
            super(context, delegates);
        }

        public MedicalAdapter(RxAppCompatActivity context, ItemViewDelegate<MedShowVo>... delegates) {
            super(context, delegates);
        }

        public MedicalAdapter(RxAppCompatActivity context, ItemViewDelegateManager<MedShowVo> delegateManager) {
            super(context, delegateManager);
        }

        /**
         * Returns a new list of the rows whose choose flag is set, which is empty when none are
         * chosen, or null when the adapter has no data.
         */
        public ArrayList<MedShowVo> getChoosedData() {
            ArrayList<MedShowVo> datas = getData();
            if(datas != null) {
                ArrayList<MedShowVo> chooseDatas = new ArrayList<>();
                for(MedShowVo medShowVo : datas) {
                    if(medShowVo.choose) {
                        chooseDatas.add(medShowVo);
                    }
                }
                return chooseDatas;
            }
            return null;
        }
    }

    @Override
    protected void onRefreshView() {
        taskGetData();
    }

    @Override
    protected void onLoadMoreView() {

    }

    /**
     * Adapter for the visit records; the varargs constructor is the one used with the single row
     * delegate.
     */
    static class VisitRecordAdapter extends CoreListAdapter<VisitRecordVo> {

        public VisitRecordAdapter(RxAppCompatActivity context, ArrayList<ItemViewDelegate<VisitRecordVo>> delegates) {
            super(context, delegates);
        }

        public VisitRecordAdapter(RxAppCompatActivity context, ItemViewDelegate<VisitRecordVo>... delegates) {
            super(context, delegates);
        }

        public VisitRecordAdapter(RxAppCompatActivity context, ItemViewDelegateManager<VisitRecordVo> delegateManager) {
            super(context, delegateManager);
        }
    }

    /**
     * Runs on the main thread because it updates views. A null person is ignored; otherwise it
     * replaces the current person, updates the header and reloads the records for that person.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EditPersonInfoEvent event) {
        PersonVo personVo = event.givePerson();
        if(personVo == null) {
            return;
        }
        this.personVo = personVo;
        setPersonLay();
        taskGetData();
    }

    /**
     * A finished revisit submission elsewhere closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RevisitSubmitEvent event) {
        finish();
    }
}
