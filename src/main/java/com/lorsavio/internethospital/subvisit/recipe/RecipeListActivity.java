/*
 * Lists the electronic prescriptions of one order and offers buttons for a prescription's details,
 * ordering its medicine, the order list and the purchase notes. taskGetData picks one of two
 * remote methods depending on whether a recipeId was passed. On success it fills the adapter and
 * calls setBottomView. setBottomView scans the list for hasRecipeOrder, recipeWaitIds, orgId and
 * mpiId, which the bottom-bar onClick later reads. Each row is drawn by one anonymous
 * ItemViewDelegate. Its buttons report to an OnItemClickListener, which opens either the detail
 * tabs or the order confirmation screen depending on the clicked view's id. onRefreshView repeats
 * the request with the same extras.
 */
package com.lorsavio.internethospital.subvisit.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.lorsavio.commonlib.activity.BaseRefreshActivity;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.ItemViewDelegateManager;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.bean.MedicineVo;
import com.lorsavio.internethospital.subvisit.bean.RecipeVo;
import com.lorsavio.internethospital.subvisit.medicalorder.MedicalOrderTabActivity;
import com.lorsavio.internethospital.subvisit.util.RecipeUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * @描述 处方列表页面
 **/

public class RecipeListActivity extends BaseRefreshActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    TextView tvTitle, tvOrder, tvBug, tvIntro;
    MyAdapter adapter;

    /**
     * actStart here puts only orderNo and revisitId, so recipeId is null when the screen is opened
     * that way.
     */
    String orderNo, revisitId, recipeId;      //跳转传参：订单id，回访id，处方id(可以没有)
    /**
     * Rebuilt on every successful load by setBottomView; it drives the tvBug background colour.
     */
    ArrayList<String> recipeWaitIds = new ArrayList<>();    //待下单的处方id

    public static void actStart(Context context, String orderNo, String revisitId) {
        Intent it = new Intent(context, RecipeListActivity.class);
        it.putExtra("orderNo", orderNo);
        it.putExtra("revisitId", revisitId);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_recipe_list);
        orderNo = getIntent().getStringExtra("orderNo");
        revisitId = getIntent().getStringExtra("revisitId");
        recipeId = getIntent().getStringExtra("recipeId");
        initLayout();
        initView();//初始化视图
        taskGetData(orderNo, recipeId);
    }

    /**
     * 联网请求，获取数据
     */
    private void taskGetData(String orderNo, String recipeId) {

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("X-Service-Id", ConstantsHttp.CAS_IH_RECIPE_SERVICE);
        // With no recipeId the request asks for all recipes of the order; with one it asks for
        // that single recipe. Example: orderNo "A1" with no recipeId sends findRecipeInfoByOrderNo
        // with arguments ["A1"].
        if (TextUtils.isEmpty(recipeId))
            map.put("X-Service-Method", "findRecipeInfoByOrderNo");
        else
            map.put("X-Service-Method", "getRecipeInfo");
        map.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<String> list = new ArrayList<>();
        list.add(orderNo);
        // The argument list is [orderNo] or [orderNo, recipeId], matching the method chosen above.
        if (!TextUtils.isEmpty(recipeId)) {
            list.add(recipeId);
        }

        // postList parses the reply into a list of RecipeVo, unlike the single-object post used
        // elsewhere.
        NetManager.postList(baseActivity,
                map, list, RecipeVo.class,
                new BaseObserver<ArrayList<RecipeVo>>() {
                    @Override
                    public void onHandlePrePare(Disposable disposable) {
                        showLoadingView();
                    }

                    @Override
                    protected void onHandleSuccess(ArrayList<RecipeVo> vos) {

                        // A null or empty list shows the empty view without clearing the adapter,
                        // and setBottomView is not called.
                        if (vos != null && !vos.isEmpty()) {
                            restoreView();
                            adapter.setData(vos);
                            setBottomView(vos);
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

    /**
     * These three fields are written only by setBottomView and read by onClick and the tvIntro
     * handler.
     */
    boolean hasRecipeOrder = false; //是否已有处方下单
    String orgId = null;
    String mpiId = null;

    private void setBottomView(ArrayList<RecipeVo> vos) {

        // Reset on every load so a refresh does not keep flags or ids from the previous result.
        hasRecipeOrder = false;
        recipeWaitIds.clear();
        if (vos != null) {
            for (RecipeVo vo : vos) {
                if (vo.ifOrdered()) {
                    hasRecipeOrder = true;
                } else {
                    // Inside this else ifOrdered is already false, so only expiry filters here.
                    // Example: recipes that are ordered, expired and pending give hasRecipeOrder
                    // true and one id in recipeWaitIds.
                    if (!vo.ifExpire() && !vo.ifOrdered()) {    //未失效和未下单的处方
                        recipeWaitIds.add(vo.recipeId);
                    }
                }
                // orgId and mpiId are never reset. They take the first non-empty value seen and
                // keep it across refreshes.
                if (TextUtils.isEmpty(orgId)) {
                    orgId = vo.orgId;
                }
                if (TextUtils.isEmpty(mpiId)) {
                    mpiId = vo.mpiId;
                }
            }
        }

        // Listeners are attached here rather than in initView, so tvOrder and tvBug stay inert
        // until the first non-empty load.
        EffectUtil.addClickEffect(tvOrder);
        tvOrder.setOnClickListener(this);

        EffectUtil.addClickEffect(tvBug);
        tvBug.setOnClickListener(this);
        // Gray when no recipe is waiting to be ordered, theme colour otherwise.
        tvBug.setBackgroundResource(recipeWaitIds.isEmpty() ? R.drawable.hospat_core_shape_round_gray : R.drawable.hospat_core_shape_round_theme);
    }

    /**
     * 初始化view
     */
    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("电子处方");
        tvOrder = findViewById(R.id.tvOrder);
        tvBug = findViewById(R.id.tvBug);
        tvIntro = findViewById(R.id.tvIntro);
        EffectUtil.addClickEffect(tvIntro);
        tvIntro.setOnClickListener(this);

        RecyclerViewUtil.initLinearV(baseActivity, recyclerView, R.color.core_bg, R.dimen.dp_8);
        // One delegate draws every row, since isForViewType always returns true. Its fields hold
        // the views of the row built in onCreateViewHolder.
        ItemViewDelegate<RecipeVo> itemViewDelegate = new ItemViewDelegate<RecipeVo>() {
            TextView tvNumber, tvState, tvDate, tvAddress, tvFull, tvBug;
            LinearLayout layMedicine;

            @Override
            public void onCreateViewHolder(ViewGroup parent) {
                // root belongs to the ItemViewDelegate base; the child lookups below depend on it
                // being inflated first.
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_hos_sub_visit_item_recipe_list, parent, false);
                tvNumber = root.findViewById(R.id.tvNumber);
                tvState = root.findViewById(R.id.tvState);
                tvDate = root.findViewById(R.id.tvDate);
                tvFull = root.findViewById(R.id.tvFull);
                tvAddress = root.findViewById(R.id.tvAddress);
                tvBug = root.findViewById(R.id.tvBug);
                layMedicine = root.findViewById(R.id.layMedicine);
            }

            @Override
            public void onBindViewHolder(ArrayList<RecipeVo> datas, int position) {
                final RecipeVo recipe = datas.get(position);
                tvNumber.setText("处方号：" + StringUtil.notNull(recipe.recipeNumber));
                tvDate.setText("有效期：" + recipe.giveDate2());
                tvAddress.setText("取药点：" + recipe.giveAddress());
                // The pickup-point line is shown only when ifFree is true.
                tvAddress.setVisibility(recipe.ifFree()?View.VISIBLE:View.GONE);
                // Hidden on every bind so that only the pending branch below shows the order
                // button.
                tvBug.setVisibility(View.GONE);

                // Expiry is tested before ordered status, so a recipe that is both expired and
                // ordered is labelled expired.
                if (recipe.ifExpire()) {
                    tvState.setText("已失效");
                    tvState.setTextColor(ContextCompat.getColor(baseActivity, R.color.core_text_sub));
                } else if (recipe.ifOrdered()) {
                    tvState.setText("已下单");
                    tvState.setTextColor(ContextCompat.getColor(baseActivity, R.color.hospat_core_theme_color));
                } else {
                    tvState.setText("待下单");
                    tvState.setTextColor(ContextCompat.getColor(baseActivity, R.color.core_orange));
                    tvBug.setVisibility(View.VISIBLE);  //给出问药按钮
                }

                EffectUtil.addClickEffect(tvFull);
                // Both row buttons pass the clicked view, list and position to the same listener,
                // which uses the view id to decide the action.
                tvFull.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != onItemClickListener) {
                            onItemClickListener.onItemViewClick(v, datas, position);
                        }
                    }
                });

                EffectUtil.addClickEffect(tvBug);
                tvBug.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != onItemClickListener) {
                            onItemClickListener.onItemViewClick(v, datas, position);
                        }
                    }
                });

                // Cleared first so that binding a row again does not append drugs to those already
                // shown.
                layMedicine.removeAllViews();
                // Western recipes get one row per drug, showing name, info, count and days.
                if (RecipeUtil.isWestern(recipe.recipeTypeCode)) { //西药
                    if (recipe.drugs != null) {
                        for (MedicineVo item : recipe.drugs) {
                            View view = LayoutInflater.from(baseActivity).inflate(R.layout.inter_hos_sub_visit_item_recipe_medicine, layMedicine, false);
                            ((TextView) view.findViewById(R.id.tvName)).setText(item.giveWesternName());
                            ((TextView) view.findViewById(R.id.tvInfo)).setText(item.giveWesternInfo());
                            ((TextView) view.findViewById(R.id.tvCount)).setText(item.giveCount());
                            ((TextView) view.findViewById(R.id.tvDay)).setText(item.giveDays());
                            layMedicine.addView(view);
                        }
                    }
                } else if (RecipeUtil.isChinese(recipe.recipeTypeCode)) {   //中药
                    // Chinese recipes get one summary row built from recipe-level text with the
                    // count hidden; drugs is only checked for null. Other type codes leave the
                    // medicine area empty.
                    if (recipe.drugs != null) {
                        View view = LayoutInflater.from(baseActivity).inflate(R.layout.inter_hos_sub_visit_item_recipe_medicine, layMedicine, false);
                        ((TextView) view.findViewById(R.id.tvName)).setText(recipe.giveChineseName());

                        ((TextView) view.findViewById(R.id.tvInfo)).setText(recipe.giveChineseInfo());
                        ((TextView) view.findViewById(R.id.tvCount)).setVisibility(View.GONE);
                        layMedicine.addView(view);
                    }
                }
            }

            @Override
            public boolean isForViewType(ArrayList<RecipeVo> datas, int position) {
                return true;
            }
        };
        // Uses the varargs constructor with the single delegate; the listener is set on the
        // delegate afterwards.
        adapter = new MyAdapter(baseActivity, itemViewDelegate);
        itemViewDelegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<RecipeVo>() {
            @Override
            public void onItemClick(ArrayList<RecipeVo> data, int position) {
            }

            @Override
            public void onItemViewClick(View v, ArrayList<RecipeVo> datas, int position) {
                RecipeVo vo = datas.get(position);
                int id = v.getId();
                if (id == R.id.tvFull) {
                    // The detail tabs receive the whole list and the position, plus visit and
                    // person data derived from the tapped recipe.
                    RecipeTabActivity.actStart(baseActivity, datas, position, vo.giveVisitRecordVo(), vo.givePersonVo());
                } else if (id == R.id.tvBug) {
                    // Uses the same state test as the row label; only a recipe that is neither
                    // expired nor ordered can proceed.
                    if (vo.ifExpire() || vo.ifOrdered()) {
                        ToastUtil.toast("处方中无可下单的处方");
                    } else {
                        // The confirmation screen gets a one-element id list for the tapped
                        // recipe, not the recipeWaitIds collected for the bottom bar.
                        ArrayList<String> list = new ArrayList<>();
                        list.add(vo.recipeId);
                        ConfirmMedicalOrderActivity.actStart(baseActivity, revisitId, vo.orgId, vo.mpiId, list, vo);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(ArrayList<RecipeVo> data, int position) {
                return false;
            }

            @Override
            public boolean onItemViewLongClick(View v, ArrayList<RecipeVo> datas, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onRefreshView() {
        taskGetData(orderNo, recipeId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvOrder) {//处方订单
            // Opens the order list only if the last loaded result held at least one ordered
            // recipe.
            if (hasRecipeOrder) {
                startActivity(new Intent(baseActivity, MedicalOrderTabActivity.class));
            } else {
                ToastUtil.toast("处方中无已下单的处方");
            }
        } else if (id == R.id.tvIntro) {
            // orgId is the first non-empty value seen in a load, and stays null if no load has
            // succeeded yet.
            BugIntroActivity.actStart(baseActivity, orgId);
        }
    }

    /**
     * Adds nothing to CoreListAdapter beyond exposing its three constructors.
     */
    static class MyAdapter extends CoreListAdapter<RecipeVo> {

        public MyAdapter(RxAppCompatActivity activity, ArrayList<ItemViewDelegate<RecipeVo>> itemViewDelegates) {
            super(activity, itemViewDelegates);
        }

        public MyAdapter(RxAppCompatActivity activity, ItemViewDelegate<RecipeVo>... itemViewDelegates) {
            super(activity, itemViewDelegates);
        }

        public MyAdapter(RxAppCompatActivity activity, ItemViewDelegateManager<RecipeVo> itemViewDelegateManager) {
            super(activity, itemViewDelegateManager);
        }
    }

}
