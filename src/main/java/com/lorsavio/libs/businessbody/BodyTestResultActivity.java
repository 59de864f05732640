/*
 * Shows a list of constitution-identification results, each with a type name, icon, score bar and
 * verdict badge. How the list is filled depends on the launch intent's "type" extra. For
 * FROM_TEST, a serialized list is read from the intent. For FROM_HISTORY and FROM_MSG, the list is
 * fetched by record id through taskGetData, and pull-to-refresh calls that same method again.
 * MyAdapter binds each row, and tapping a row that has a verdict opens a local HTML guide page
 * chosen by its physiqueType.
 */
package com.lorsavio.libs.businessbody;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.lorsavio.libs.businessbody.model.BodyTestResultVo;
import com.lorsavio.libs.core.business.web.SimpleWebActivity;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.utils.DensityUtil;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseListActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.CommonAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.MultiItemTypeAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.base.ViewHolder;
import com.lorsavio.libs.wisecommonlib.util.themeconfig.ThemeConfigUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BodyTestResultActivity extends BaseListActivity {
    public static final int FROM_HISTORY = 1;
    public static final int FROM_TEST = 2;
    public static final int FROM_MSG = 3;
    /**
     * Launch source read from the "type" extra in onCreate; it defaults to 0 when absent, which
     * matches no case, so initData loads nothing and the list stays empty.
     */
    public int whereFrom;

    private String recordId;

    private MyAdapter adapter;
    private RecyclerView recyclerView;
    private DallavanToolbar lorsavioCoreBosftToolbar;

    /**
     * Row tap handler; only the single-click callback does anything, and it skips rows whose
     * identifyResult is 3, the value for which the adapter hides the verdict, guide label and
     * arrow.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<BodyTestResultVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<BodyTestResultVo> list, int position) {
            int identifyResult = list.get(position).identifyResult;
            String physiqueType = list.get(position).physiqueType;
            if(identifyResult != 3){
                // Builds the bundled asset path from the raw type code, so physiqueType "5" opens
                // physical_5.html; a code with no matching asset file is not checked here.
                String url = "file:///android_asset/physical/physical_"+physiqueType+".html";
                SimpleWebActivity.appStart(activity, url, "中医指导", ThemeConfigUtil.getTheme());
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<BodyTestResultVo> list, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, List<BodyTestResultVo> list, int position, int subPosition) {

        }
    };

    @Override
    protected void onRefreshView() {
        // Refresh re-runs the network fetch with whatever recordId currently holds.
        taskGetData();
    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wise_common_recyclerview);
        // Must be read before initView, because initView decides from it whether to add the
        // history button.
        whereFrom = getIntent().getIntExtra("type",0);
        // initView creates the adapter, so it has to run before initData, which writes into the
        // adapter for FROM_TEST.
        initView();
        initData();
    }

    private void initData() {
        switch (whereFrom) {
            case FROM_HISTORY:
                recordId = getIntent().getStringExtra("recordId");
                taskGetData();
                break;
            case FROM_TEST:
                // FROM_TEST takes its rows straight from the intent, with no network call and no
                // loading or empty view switching.
                ArrayList<BodyTestResultVo> list = (ArrayList<BodyTestResultVo>) getIntent().getSerializableExtra("list");
                adapter.setDatas(list);
                break;
            case FROM_MSG:
                recordId = getIntent().getStringExtra("recordId");
                taskGetData();
                break;
            default:

                break;
        }
    }

    @Override
    public boolean isEmpty() {
        // Reports empty before initView has created the adapter, so the base list class can treat
        // that early state as empty.
        return adapter == null || adapter.isEmpty();
    }


    private void taskGetData() {

        // Routing, method and token travel as headers; the request body is a one-element list
        // holding only recordId.
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.chineseMedicineService");
        header.put("X-Service-Method", "getPhysiqueHistoryResult");
        header.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());

        ArrayList<Object> list = new ArrayList<>();
        list.add(recordId);

        CommonPostManager.postList(this, "*.jsonRequest", header, list, BodyTestResultVo.class, new BaseObserver<ArrayList<BodyTestResultVo>>() {

                    @Override
                    public void onHandlePrePare(Disposable d) {
                        showLoadingView();
                    }

                    @Override
                    protected void onHandleSuccess(ArrayList<BodyTestResultVo> data) {

                        // A null or empty response clears any rows already shown and switches to
                        // the empty view rather than keeping stale data.
                        if (data == null || data.isEmpty()) {
                            adapter.clear();
                            showEmptyView();
                            return;
                        }

                        // restoreView runs before filtering, so a FROM_MSG response whose rows are
                        // all removed by dealData ends up as an empty list without the empty view.
                        restoreView();

                        // Only message launches are filtered; history launches show every returned
                        // type, including those with identifyResult 3.
                        if (whereFrom == FROM_MSG) {
                            dealData(data);
                        }

                        adapter.setDatas(data);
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
     * 只保留辨识结果为1（是）或2（基本是/倾向是）的体质，其余移除
     */
    private void dealData(ArrayList<BodyTestResultVo> data) {
        // Walks from the end so that removing index i never shifts elements not yet visited. For
        // identifyResult values [1, 3, 2]: i=2 keeps, i=1 removes, i=0 keeps, leaving [1, 2]. The
        // list is changed in place, and the caller then passes that same list to the adapter.
        for (int i = data.size() - 1; i >= 0; i--) {
            BodyTestResultVo vo = data.get(i);

            if (1 != vo.identifyResult && 2 != vo.identifyResult) {
                data.remove(i);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initView() {
        lorsavioCoreBosftToolbar = findViewById(R.id.lorsavioCoreBosftToolbar);
        recyclerView = findViewById(R.id.recyclerView);
        initLayout();
        setLoadMoreEnable(false);
        lorsavioCoreBosftToolbar.setTitle("中医体质辨识");
        // Any right-button tap opens the history screen, because the only button ever added is the
        // history one.
        lorsavioCoreBosftToolbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener() {
            @Override
            public void onItemClick(TitleButtonConfig buttonConfig) {
                Intent intent = new Intent(activity,BodyTestHistoryActivity.class);
                startActivity(intent);
            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void updateStatusBar() {
                setStatusBar();
            }
        });
        // Message launches get no history button, so the toolbar's onItemClick cannot fire for
        // them.
        if(whereFrom != FROM_MSG){
            ArrayList<TitleButtonConfig> rightButtons = new ArrayList<>();
            TitleButtonConfig titleButtonConfig = new TitleButtonConfig();
            titleButtonConfig.name = "历史";
            rightButtons.add(titleButtonConfig);
            lorsavioCoreBosftToolbar.setTitleButton(rightButtons);
        }
        // Vertical linear layout with a divider using the core divider colour and the dp_0_5 size.
        RecyclerViewUtil.initLinearV(activity, recyclerView, R.color.lorsavio_core_divider, R.dimen.dp_0_5);
        adapter = new MyAdapter();
        adapter.setOnItemClickListener(adapterListener);
        recyclerView.setAdapter(adapter);

    }

    public void findView(){

    }

    /**
     * Binds one result per row from item_body_test_result; it starts with no data and gets rows
     * through setDatas.
     */
    static class MyAdapter extends CommonAdapter<BodyTestResultVo> {

        public MyAdapter() {
            // The null data argument means the adapter stays empty until initData or taskGetData
            // supplies a list.
            super(R.layout.item_body_test_result, null);
        }

        @Override
        protected void convert(ViewHolder holder, BodyTestResultVo vo, int position) {
            QMUIProgressBar progressBar = holder.getView(R.id.progress);
            ImageView ivIcon = holder.getView(R.id.pv_icon);
            TextView tvName = holder.getView(R.id.tv_name);
            TextView tvScore = holder.getView(R.id.tv_score);
            TextView tvState = holder.getView(R.id.tv_state);
            TextView tvZyzd = holder.getView(R.id.tv_zyzd);
            ImageView ivArrow = holder.getView(R.id.iv_arrow);
            // 2: 阳虚质 3: 阴虚质 4: 气虚质 5: 痰湿质 6: 湿热质 7: 血淤质 8: 特禀质 9: 气郁质 10: 平和质
            String physiqueType = vo.physiqueType;
            // Expected to be 1, 2 or 3; any other value leaves the badge text and background from
            // the view's previous bind.
            int identifyResult = vo.identifyResult;

            // physiqueType must be non-null here, since equals is called on it; a code outside
            // 2–10 leaves the name and icon unchanged from the recycled view.
            if (physiqueType.equals("2")) {
                tvName.setText("阳虚质");
                ivIcon.setImageResource(R.drawable.yang_yxz);
            } else if (physiqueType.equals("3")) {
                tvName.setText("阴虚质");
                ivIcon.setImageResource(R.drawable.yin_yxz);
            } else if (physiqueType.equals("4")) {
                tvName.setText("气虚质");
                ivIcon.setImageResource(R.drawable.deficiency_qxz);
            } else if (physiqueType.equals("5")) {
                tvName.setText("痰湿质");
                ivIcon.setImageResource(R.drawable.sputum_tsz);
            } else if (physiqueType.equals("6")) {
                tvName.setText("湿热质");
                ivIcon.setImageResource(R.drawable.humid_srz);
            } else if (physiqueType.equals("7")) {
                tvName.setText("血淤质");
                ivIcon.setImageResource(R.drawable.blood_xyz);
            } else if (physiqueType.equals("8")) {
                tvName.setText("特禀质");
                ivIcon.setImageResource(R.drawable.specific_tbtz);
            } else if (physiqueType.equals("9")) {
                tvName.setText("气郁质");
                ivIcon.setImageResource(R.drawable.stagnation_qyz);
            } else if (physiqueType.equals("10")) {
                tvName.setText("平和质");
                ivIcon.setImageResource(R.drawable.peaceful_phz);
            }

            // Chooses the bar scale from the score itself. A score of 7 gets max 10 and fills 70%,
            // while 45 gets max 100 and fills 45%, so scores above 10 are treated as percentages.
            if (vo.exchangeCore > 10) {
                progressBar.setMaxValue(100);
            } else {
                progressBar.setMaxValue(10);
            }
            progressBar.setProgress(vo.exchangeCore);

            // Views are recycled, and case 3 hides these three, so every bind must make them
            // visible again first.
            tvState.setVisibility(View.VISIBLE);
            tvZyzd.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.VISIBLE);

            // 1: 是 2: 平和质显示"基本是"，其余显示"倾向是" 3: 不显示结果
            if (!physiqueType.equals("10")) {
                switch (identifyResult) {
                    case 1:
                        tvState.setText("是");
                        // A 24dp square whose corner radius equals its side, giving a fully
                        // rounded badge in the red colour.
                        int wh =  DensityUtil.dip2px(24);
                        tvState.setBackground(QMUIDrawableHelper.createDrawableWithSize(holder.getContext().getResources(),
                                wh,
                                wh,
                                wh,
                                ContextCompat.getColor(holder.getContext(), R.color.common_red_bg)));
                        break;
                    case 2:
                        tvState.setText("倾向是");
                        // The wider 48×24dp badge with 4dp corners, so the longer orange label
                        // fits.
                        int rw =  DensityUtil.dip2px(48);
                        int rh =  DensityUtil.dip2px(24);
                        int r =  DensityUtil.dip2px(4);
                        tvState.setBackground(QMUIDrawableHelper.createDrawableWithSize(holder.getContext().getResources(),
                                rw,
                                rh,
                                r,
                                ContextCompat.getColor(holder.getContext(), R.color.common_orange_small_bg)));
                        break;
                    case 3:
                        // The text is cleared as well as hidden, so a later bind of this recycled
                        // view to case 1 or 2 does not briefly carry the old label.
                        tvState.setVisibility(View.GONE);
                        tvState.setText("");
                        tvZyzd.setVisibility(View.GONE);
                        ivArrow.setVisibility(View.GONE);
                        break;

                }
            }else{
                switch (identifyResult) {
                    case 1:
                        tvState.setText("是");
                        int wh =  DensityUtil.dip2px(24);
                        tvState.setBackground(QMUIDrawableHelper.createDrawableWithSize(holder.getContext().getResources(),
                                wh,
                                wh,
                                wh,
                                ContextCompat.getColor(holder.getContext(), R.color.common_red_bg)));
                        break;
                    case 2:
                        tvState.setText("基本是");
                        int rw =  DensityUtil.dip2px(48);
                        int rh =  DensityUtil.dip2px(24);
                        int r =  DensityUtil.dip2px(4);
                        tvState.setBackground(QMUIDrawableHelper.createDrawableWithSize(holder.getContext().getResources(),
                                rw,
                                rh,
                                r,
                                ContextCompat.getColor(holder.getContext(), R.color.common_orange_small_bg)));
                        break;
                    case 3:
                        tvState.setVisibility(View.GONE);
                        tvState.setText("");
                        tvZyzd.setVisibility(View.GONE);
                        ivArrow.setVisibility(View.GONE);
                        break;
                }
            }
            // The score text is set on every bind, including case 3, so the number stays visible
            // even when the verdict is hidden.
            tvScore.setText(vo.exchangeCore + "分");
        }


    }
}
