/*
 * Shows the signed-in account's list of patients (persons) and opens the visit record screen for
 * the one tapped, carrying along the doctor passed in by actStart. The list is fetched from the
 * patient member service on every onResume and on pull-to-refresh, and the reply fills a
 * single-delegate RecyclerView adapter. Tapping a row first asks the server for the person's
 * mpiId, stores it on the PersonVo, and only then calls goRecord. The add button opens a
 * configurable add-family screen, and the activity finishes itself when a RevisitSubmitEvent
 * arrives.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.lorsavio.commonlib.activity.BaseRefreshActivity;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.beans.NullResponse;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.DateUtil;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegateManager;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.arouter.ArouterGroup;
import com.lorsavio.internethospital.subvisit.bean.DocVo;
import com.lorsavio.internethospital.subvisit.bean.PersonVo;
import com.lorsavio.internethospital.subvisit.submit.bean.RevisitSubmitEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择就诊人
 */
public class ChoosePersonActivity extends BaseRefreshActivity {

    public static final String AROUTER_PATH = "/internethospital/web/ChoosePersonActivity";

    RecyclerView recyclerView;
    TextView tvAdd;

    MyAdapter adapter;

    /**
     * Read from the intent in onCreate and handed unchanged to VisitRecordActivity in goRecord; it
     * is null if the launcher put no "docVo" extra.
     */
    DocVo docVo;


    /**
     * The DocVo travels as a Serializable extra under "docVo", which initIntent reads back with
     * getSerializableExtra.
     */
    public static void actStart(Context context, DocVo docVo) {
        Intent intent = new Intent(context, ChoosePersonActivity.class);
        intent.putExtra("docVo", docVo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_choose_person);

        // initIntent runs before findView and initListener, so docVo is already set when any click
        // handler can call goRecord.
        initIntent();
        initLayout();
        findView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only in onCreate, makes the list pick up persons added on the
        // add-family screen once the user comes back to this one.
        taskGetData();
    }

    private void initIntent() {
        docVo = (DocVo)getIntent().getSerializableExtra("docVo");
    }

    /**
     * 获取数据
     */
    private void taskGetData(){

        // The three headers pick the remote service and method and carry the login token; the same
        // pattern is repeated in each request method below.
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", ConstantsHttp.CAS_IH_PATIENT_MEMBER_SERVICE);
        headerMap.put("X-Service-Method", "getPatientList");
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        // The request body is an empty list, so the method takes no arguments.
        ArrayList list = new ArrayList();

        NetManager.postList(baseActivity, headerMap,list, PersonVo.class, new BaseObserver<ArrayList<PersonVo>>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<PersonVo> personVos) {
                // A null reply and an empty list both show the empty view, and the adapter keeps
                // its old rows in that case.
                if(personVos == null || personVos.isEmpty()){
                    showEmptyView();
                }else{
                    restoreView();
                    adapter.setData(personVos);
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



    /**
     * 保存已经填写的信息
     */
    private void taskSyncUser(final PersonVo personVo){

        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", ConstantsHttp.CAS_IH_PATIENT_MEMBER_SERVICE);
        headerMap.put("X-Service-Method", "saveFamilyMember");
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        final ArrayList list = new ArrayList();
        list.add(personVo);

        NetManager.post(baseActivity, headerMap,list, NullResponse.class, new BaseObserver<NullResponse>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse response) {
                dismissLoadingDialog();
                goRecord(personVo);
            }

            @Override
            protected void onHandleError(String code, String msg) {
                dismissLoadingDialog();
                showErrorToast(code, msg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * 获取mpiid
     */
    private void taskGetMpiid(final PersonVo personVo){

        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", ConstantsHttp.CAS_IH_PATIENT_MEMBER_SERVICE);
        headerMap.put("X-Service-Method", "getPersonMpiId");
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList list = new ArrayList();
        // The PersonVo is turned into a JSON object so that its dob can be replaced with text in
        // the "yyyy-MM-dd HH:mm:ss" form, and not sent as the value fastjson would produce for it.
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(personVo));
        jsonObject.put("dob", DateUtil.getDateTime("yyyy-MM-dd HH:mm:ss", personVo.dob));
        list.add(jsonObject);

        NetManager.post(baseActivity, headerMap,list, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String s) {
                dismissLoadingDialog();
                // Only a non-empty reply is written to personVo.mpiId before navigating; an empty
                // or null string shows a "no data" toast and keeps the user on the list.
                if(!TextUtils.isEmpty(s)){
                    personVo.mpiId = s;
                    goRecord(personVo);
                }else{
                    ToastUtil.toast(R.string.core_data_null);
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                dismissLoadingDialog();
                showErrorToast(code, msg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });

    }


    /**
     * 跳转问诊
     */
    private void goRecord(PersonVo personVo){
        VisitRecordActivity.actStart(baseActivity, personVo, docVo);
    }

    private void initListener() {

        EffectUtil.addClickEffect(tvAdd);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty configured path falls back to the built-in web add-person route;
                // otherwise the path is used as an intent action limited to this app's own
                // package.
                String routerPath = AccountSharpref.getInstance().getAddFamilyPath();
                if(TextUtils.isEmpty(routerPath)){
                    ArouterGroup.webAddPersonStart();
                }else{
                    Intent intent = new Intent();
                    intent.setPackage(baseActivity.getPackageName());
                    intent.setAction(routerPath);

                    // Checking that some activity resolves the action first keeps startActivity
                    // from throwing ActivityNotFoundException when no screen handles it; a toast
                    // is shown instead.
                    List<ResolveInfo> resolveInfos = baseActivity.getPackageManager()
                            .queryIntentActivities(intent, 0);
                    if(resolveInfos != null && !resolveInfos.isEmpty()){
                        baseActivity.startActivity(intent);
                    }else{
                        ToastUtil.toast("no add family activity");
                    }
                }
            }
        });
    }



    private void findView(){
        recyclerView = findViewById(R.id.recyclerView);
        tvAdd = findViewById(R.id.tvAdd);

        //列表数据展示
        RecyclerViewUtil.initLinearV(baseActivity, recyclerView, R.color.core_bg, R.dimen.dp_0_5, R.dimen.core_margin, R.dimen.dp_0);
        // The single delegate holds the views of the row it last inflated in tvName and tvInfo,
        // which onBindViewHolder then fills.
        ItemViewDelegate<PersonVo> itemViewDelegate = new ItemViewDelegate<PersonVo>() {
            TextView tvName;
            TextView tvInfo;
            @Override
            public void onCreateViewHolder(ViewGroup parent) {
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_hos_sub_visit_item_choose_person, parent, false);

                tvName = root.findViewById(R.id.tvName);
                tvInfo = root.findViewById(R.id.tvInfo);
            }

            @Override
            public void onBindViewHolder(ArrayList<PersonVo> datas, int position) {
                PersonVo personVo = datas.get(position);

                tvName.setText(personVo.getPersonName());
                // The badge text, colour and background follow isDv() (verified or not), but the
                // badge is hidden right after by the GONE visibility below, so only the name is
                // shown.
                if(personVo.isDv()){
                    tvInfo.setText("已认证");
                    tvInfo.setTextColor(ContextCompat.getColor(ChoosePersonActivity.this.getApplicationContext(), R.color.hospat_core_theme_color));
                    tvInfo.setBackgroundResource(R.drawable.hospat_core_shape_trans_coner_theme);
                }else{
                    tvInfo.setText("未认证");
                    tvInfo.setTextColor(ContextCompat.getColor(ChoosePersonActivity.this.getApplicationContext(), R.color.core_text_sub));
                    tvInfo.setBackgroundResource(R.drawable.hospat_core_shape_trans_coner_gray);
                }
                tvInfo.setVisibility(View.GONE);
            }

            @Override
            public boolean isForViewType(ArrayList<PersonVo> datas, int position) {
                // Returning true for every position makes this delegate render all rows.
                return true;
            }
        };

        adapter = new MyAdapter(baseActivity, itemViewDelegate);

        itemViewDelegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<PersonVo>() {

            @Override
            public void onItemClick(ArrayList<PersonVo> datas, int position) {
                PersonVo personVo = datas.get(position);
                //获取mpiid，再跳转问诊页
                taskGetMpiid(personVo);
            }

            @Override
            public boolean onItemLongClick(ArrayList<PersonVo> datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ArrayList<PersonVo> datas, int position) {

            }

            @Override
            public boolean onItemViewLongClick(View view, ArrayList<PersonVo> datas, int position) {
                return false;
            }
        });

        recyclerView.setAdapter(adapter);
    }



    /**
     * Forwards each constructor to CoreListAdapter; this screen uses only the varargs form, with
     * one delegate.
     */
    static class MyAdapter extends CoreListAdapter<PersonVo> {

        public MyAdapter(RxAppCompatActivity activity, ArrayList<ItemViewDelegate<PersonVo>> delegates) {
            super(activity, delegates);
        }

        public MyAdapter(RxAppCompatActivity activity, ItemViewDelegate<PersonVo>... delegates) {
            super(activity, delegates);
        }

        public MyAdapter(RxAppCompatActivity activity, ItemViewDelegateManager<PersonVo> delegateManager) {
            super(activity, delegateManager);
        }
    }



    @Override
    protected void onRefreshView() {
        taskGetData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    // 接收处理由eventBus发送过来的信息
    public void event(RevisitSubmitEvent event){
        // Finishing on a submit event takes this screen off the back stack once the revisit has
        // been submitted further along the flow.
        finish();
    }

}
