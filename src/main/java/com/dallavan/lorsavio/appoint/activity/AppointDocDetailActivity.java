/*
 * Shows a doctor's profile and appointment schedule and leads the user to a numbered slot.
 * onCreate reads the doctor and user from the intent, binds the views, and calls taskGetData,
 * whose response fills docMainVo and curOrgRegDept and is drawn by setView into the per-day list.
 * Tapping a bookable morning or afternoon cell goes through appointPlanListener to
 * taskGetAppointNum, which fetches that plan's numbers and shows them in a bottom dialog. Picking
 * an open number routes to the confirm screen with the number, plan, user and department. The
 * activity finishes when an AppointSubmitSuccessEvent arrives on the main thread.
 */
package com.dallavan.lorsavio.appoint.activity;

import android.app.Dialog;
import android.content.Intent;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.lorsavio.appoint.R;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.DateUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.core.utils.image.GlideUtil;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.event.appoint.AppointSubmitSuccessEvent;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.UserInfoVo;
import com.lorsavio.libs.wisecommonlib.model.appoint.AppointDocDetailVo;
import com.lorsavio.libs.wisecommonlib.model.appoint.AppointDocMainVo;
import com.lorsavio.libs.wisecommonlib.model.appoint.AppointDocVo;
import com.lorsavio.libs.wisecommonlib.model.appoint.AppointNumVo;
import com.lorsavio.libs.wisecommonlib.model.appoint.DocDayPlanVo;
import com.lorsavio.libs.wisecommonlib.model.appoint.RegplansVo;
import com.lorsavio.libs.wisecommonlib.model.org.RegDeptBaseVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.CommonAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.MultiItemTypeAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.base.ViewHolder;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;
import com.lorsavio.libs.wisecommonlib.util.HtmlCompatUtil;
import com.lorsavio.libs.wisecommonlib.util.image.DefaultHeadUtil;
import com.lorsavio.libs.wisecommonlib.widget.dialog.BottomDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppointDocDetailActivity extends BaseActivity {

    ImageView dvHeader;
    TextView tvName;
    TextView tvLevel;
    TextView tvIntro;
    TextView tvIntroMore;
    RecyclerView recyclerView;

    AppointDayAdapter appointDayAdapter;
    AppointNumAdapter appointNumAdapter;

    /**
     * List item from the caller; its orgId, regDeptId and doctorId drive the first request and
     * every refresh.
     */
    AppointDocVo docVo;
    /**
     * Last full response; a schedule-only reload writes new regPlans into this object instead of
     * replacing it.
     */
    AppointDocMainVo docMainVo;
    UserInfoVo userInfoVo;
    /**
     * Department taken from mainOrgRegDoc; its ids, not docVo's, are used for slot queries and
     * forwarded to the confirm screen, and while it is null schedule taps do nothing.
     */
    RegDeptBaseVo curOrgRegDept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_doc_detail);

        // A missing "item" leaves docVo null, so no request is made and the screen stays as
        // inflated; "userInfo" is only forwarded to the confirm screen.
        docVo = (AppointDocVo) getIntent().getSerializableExtra("item");
        userInfoVo = (UserInfoVo) getIntent().getSerializableExtra("userInfo");
        // findView must run before setListener, which uses tvIntroMore bound there.
        findView();
        setListener();

        if (docVo != null) {
            taskGetData(docVo.orgId, docVo.regDeptId, docVo.doctorId, true);
        }
    }

    private void testtest() {
        AppointDocMainVo appointDocMainVo = new AppointDocMainVo();
        appointDocMainVo.doctorModel = new AppointDocDetailVo();
        appointDocMainVo.regPlans = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            RegplansVo regplansVo = new RegplansVo();
            regplansVo.availableCount = i;
            regplansVo.totalCount = 4;
            regplansVo.workDate = System.currentTimeMillis() + 1000 * 3600 * 24 * (i + 1);
            switch (i % 3) {
                case 0:
                    regplansVo.planTime = "1";
                    break;
                case 1:
                    regplansVo.planTime = "2";
                    break;
                case 2:
                    regplansVo.planTime = "3";
                    break;
                default:
                    regplansVo.planTime = null;
                    break;
            }
            appointDocMainVo.regPlans.add(regplansVo);
        }


        docMainVo = appointDocMainVo;
        docMainVo.mainOrgRegDoc = new RegDeptBaseVo();
        curOrgRegDept = docMainVo.mainOrgRegDoc;
        setView(appointDocMainVo);
    }

    @Override
    protected void onRefreshView() {
        // Repeats the full load with the flag set, so doctor info and schedule are both replaced.
        if (docVo != null) {
            taskGetData(docVo.orgId, docVo.regDeptId, docVo.doctorId, true);
        }
    }

    private void setListener() {
        EffectUtil.addClickEffect(tvIntroMore);
        tvIntroMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AppointDocIntroActivity.class);
                // toString keeps only the visible text of the parsed HTML; the intro screen parses
                // it again as HTML.
                intent.putExtra("intro", tvIntro.getText().toString());
                startActivity(intent);
            }
        });
    }

    public void findView() {
        dvHeader = (ImageView) findViewById(R.id.dvHeader);
        tvName = (TextView) findViewById(R.id.tvName);
        tvLevel = (TextView) findViewById(R.id.tvLevel);
        tvIntro = (TextView) findViewById(R.id.tvIntro);
        tvIntroMore = (TextView) findViewById(R.id.tvIntroMore);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        initLayout();

        appointDayAdapter = new AppointDayAdapter();
        // Only onItemViewClick acts here, because the day adapter reports taps on its morning and
        // afternoon cells rather than on whole rows.
        appointDayAdapter.setOnItemClickListener(appointPlanListener);
        RecyclerViewUtil.initLinearV(activity, recyclerView);
        recyclerView.setAdapter(appointDayAdapter);
    }

    /**
     * Picks one of three calls: with no regDeptId it asks getDoctorHome, from doctorService when
     * the user profile is complete and from touristService otherwise, sending product name,
     * doctorId and flag. With a regDeptId it asks queryDocPlanDetail with product name, orgId,
     * regDeptId, doctorId and flag. The flag is sent as "1" or "0" and also decides how the
     * response is merged.
     */
    private void taskGetData(String orgId, String regDeptId, String doctorId, boolean docDetailFlag) {

        ArrayMap<String, String> headers = new ArrayMap<>();
        ArrayList<String> bodys = new ArrayList<>();

        // TextUtils.isEmpty treats null and "" alike, so both take the doctor-home path.
        if (TextUtils.isEmpty(regDeptId)) {
            // 没有科室时 查询某个医生详情
            if (LocalDataUtil.getInstance().isUserInfoPerfect()) {
                headers.put("X-Service-Id", "cas.doctorService");
                headers.put("X-Service-Method", "getDoctorHome");
                headers.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
                bodys.add(ConfigUtil.getProductName());
                bodys.add(doctorId);
                bodys.add(docDetailFlag ? "1" : "0");
            } else {
                headers.put("X-Service-Id", "cas.touristService");
                headers.put("X-Service-Method", "getDoctorHome");
                headers.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
                bodys.add(ConfigUtil.getProductName());
                bodys.add(doctorId);
                bodys.add(docDetailFlag ? "1" : "0");
            }
        } else {
            // This path sends no access token header, unlike both doctor-home calls.
            headers.put("X-Service-Id", "cas.registrationService");
            headers.put("X-Service-Method", "queryDocPlanDetail");
            // Body items are positional: product name, orgId, regDeptId, doctorId, flag;
            // reordering changes what the service reads.
            bodys.add(ConfigUtil.getProductName());
            bodys.add(orgId);            // orgCode
            bodys.add(regDeptId);       // regDeptId
            bodys.add(doctorId);           // execDoctor
            bodys.add(docDetailFlag ? "1" : "0");
        }

        CommonPostManager.post(activity, headers, bodys, AppointDocMainVo.class, new BaseObserver<AppointDocMainVo>() {

            @Override
            public void onHandlePrePare(Disposable disposable) {
                // Full-screen loading view; it is replaced only by restoreView, showEmptyView or
                // showErrorView, since onHandleComplete does nothing.
                showLoadingView();
            }

            @Override
            protected void onHandleComplete() {

            }

            @Override
            protected void onHandleSuccess(AppointDocMainVo docMainVo) {
                // A null body shows the empty view and leaves the earlier data in the fields.
                if (docMainVo != null) {
                    restoreView();
                    if (docDetailFlag) {   // 设置医生信息
                        // The parameter shadows the field of the same name, hence the qualified
                        // this.
                        AppointDocDetailActivity.this.docMainVo = docMainVo;
                        AppointDocDetailActivity.this.curOrgRegDept = AppointDocDetailActivity.this.docMainVo.mainOrgRegDoc;
                        setView(AppointDocDetailActivity.this.docMainVo);
                    } else { // 刷新时间列表
                        // Schedule-only reload keeps the earlier doctor model and department and
                        // swaps only regPlans, so it needs an earlier full load to have set the
                        // field.
                        AppointDocDetailActivity.this.docMainVo.regPlans = docMainVo.regPlans;
                        setView(AppointDocDetailActivity.this.docMainVo);
                    }
                } else {
                    showEmptyView();
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                showErrorView(code, msg);
            }
        });
    }

    /**
     * Null input is ignored; otherwise the header is filled from doctorModel and the day list is
     * rebuilt from the per-day items initDayPlanList builds from the response.
     */
    private void setView(AppointDocMainVo docMainVo) {
        if (docMainVo == null) {
            return;
        }

        setDocInfo(docMainVo.doctorModel);
        ArrayList<DocDayPlanVo> planVos = docMainVo.initDayPlanList();
        appointDayAdapter.setDatas(planVos);
    }

    /**
     * Asks queryDocSourceDetailByPlanTime for one plan's numbers with orgId, regDeptId, doctorId,
     * the work day, the plan's seqId and planTime in that order. It uses a loading dialog and an
     * error toast rather than the full-screen views, so the schedule stays on screen.
     */
    private void taskGetAppointNum(String orgId, String regDeptId, String doctorId, RegplansVo planVo) {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.registrationService");
        headers.put("X-Service-Method", "queryDocSourceDetailByPlanTime");
        ArrayList<String> bodys = new ArrayList<>();
        bodys.add(orgId);
        bodys.add(regDeptId);
        bodys.add(doctorId);
        // workDate is epoch milliseconds; only its calendar day is sent, formatted as yyyy-MM-dd,
        // so the time of day is dropped.
        bodys.add(DateUtil.getDateTime("yyyy-MM-dd", planVo.workDate));
        bodys.add(planVo.seqId);
        bodys.add(planVo.planTime);

        CommonPostManager.postList(activity, headers, bodys, AppointNumVo.class, new BaseObserver<ArrayList<AppointNumVo>>() {

            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(ArrayList<AppointNumVo> appointNumVos) {
                // Null or empty results only toast; no dialog opens.
                if (appointNumVos == null || appointNumVos.isEmpty()) {
                    ToastUtil.toast(R.string.commonbus_data_null);
                } else {
                    restoreView();
                    showAppointNumDialog(appointNumVos, planVo);
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                showErrorToast(code, msg);
            }
        });
    }

    /**
     * Last bottom dialog shown; each showAppointNumDialog replaces it, and the number listener
     * dismisses it after routing.
     */
    private Dialog builder;

    /**
     * Builds a new two-column grid and AppointNumAdapter each time; the plan is stored in the
     * adapter so the click listener can read it back with getPlan.
     */
    private void showAppointNumDialog(ArrayList<AppointNumVo> appointNumVos, RegplansVo planVo) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_appoint_num, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);

        RecyclerViewUtil.initGrid(activity, recyclerView, 2, R.color.lorsavio_core_transparent, R.dimen.dp_10, R.dimen.dp_0, R.dimen.dp_0);
        appointNumAdapter = new AppointNumAdapter();
        appointNumAdapter.setDatas(appointNumVos);
        appointNumAdapter.setPlan(planVo);
        appointNumAdapter.setOnItemClickListener(appointNumAdapterListener);
        recyclerView.setAdapter(appointNumAdapter);

        builder = new BottomDialog(activity, contentView);

        builder.show();
    }


    /**
     * Listener for number cells; only whole-item clicks act.
     */
    MultiItemTypeAdapter.OnItemClickListener appointNumAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<AppointNumVo>() {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, List<AppointNumVo> datas, int parentPostion, int position) {

        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<AppointNumVo> datas, int position) {
            AppointNumVo numVo = datas.get(position);
            // isAppoint decides: open numbers go through ARouter to the confirm path with four
            // serializable extras, closed ones show a toast instead.
            if (numVo.isAppoint()) {
                ARouter.getInstance().build("/wise_businessAppoint/AppointConfirmActivity")
                        .withSerializable("appointNumVo", numVo)
                        .withSerializable("regplansVo", appointNumAdapter.getPlan())
                        .withSerializable("userInfo", userInfoVo)
                        .withSerializable("regDeptBaseVo", curOrgRegDept)
                        .navigation();
                // The dialog closes after navigation starts; the activity itself stays until the
                // submit event arrives.
                builder.dismiss();
            } else {
                ToastUtil.toast("没有号源");
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<AppointNumVo> datas, int position) {
            return false;
        }
    };

    /**
     * A null model leaves the header views unchanged; the intro falls back to "暂无" and is parsed
     * as HTML before display.
     */
    private void setDocInfo(AppointDocDetailVo docVo) {
        if (docVo == null) {
            return;
        }
        // Loads avatarFileId as a circle, with the default doctor head as fallback image.
        GlideUtil.loadHeadCircleById(activity, dvHeader, docVo.avatarFileId, DefaultHeadUtil.getDocHead());
        tvName.setText(StringUtil.notNull(docVo.doctorName));
        tvLevel.setText(StringUtil.notNull(docVo.doctorLevelText));

        tvIntro.setText(HtmlCompatUtil.fromHtml(StringUtil.notNull(docVo.introduce, "暂无")));
    }

    /**
     * One row per day holding a date and two cells, morning and afternoon.
     */
    static class AppointDayAdapter extends CommonAdapter<DocDayPlanVo> {

        public AppointDayAdapter() {
            // Starts with no data; setDatas from the activity fills it.
            super(R.layout.item_appoint_doc_plan, null);
        }

        @Override
        protected void convert(final ViewHolder holder, final DocDayPlanVo item, final int position) {
            TextView tvDate = holder.getView(R.id.tvDate);
            final TextView tvAm = holder.getView(R.id.tvAm);
            final TextView tvPm = holder.getView(R.id.tvPm);

            tvDate.setText(StringUtil.notNull(item.getDateStr()));

            setView(holder, item.getAmPlan(), tvAm);
            setView(holder, item.getPmPlan(), tvPm);

            // Cells get click handlers only when a listener was set; both report the row as parent
            // position and -1 as position, so the listener tells them apart by view id.
            if (mOnItemClickListener != null) {
                EffectUtil.addClickEffect(tvAm);
                tvAm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemViewClick(v, holder, mDatas, position, -1);
                    }
                });
                EffectUtil.addClickEffect(tvPm);
                tvPm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemViewClick(v, holder, mDatas, position, -1);
                    }
                });
            }
        }

        /**
         * 设置上午或下午的预约状态 view
         */
        private void setView(ViewHolder holder, RegplansVo vo, TextView tvPart) {
            if (vo == null) {
                // INVISIBLE rather than GONE keeps the cell's space, so a day with one plan keeps
                // its other cell in place.
                tvPart.setVisibility(View.INVISIBLE);
            } else {
                tvPart.setVisibility(View.VISIBLE);
                // Both hasPlan and hasNum must hold for the bookable look; any other case shows as
                // full, matching the check the click listener makes.
                if (vo.hasPlan() && vo.hasNum()) {
                    tvPart.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.wise_common_theme_color));
                    tvPart.setText("点击预约");
                    tvPart.setBackgroundColor(ContextCompat.getColor(holder.getContext(), R.color.appoint_num_has_bg));
                } else {
                    tvPart.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.lorsavio_core_text_sub));
                    tvPart.setText("约满");
                    tvPart.setBackgroundColor(ContextCompat.getColor(holder.getContext(), R.color.appoint_num_no_bg));
                }
            }
        }
    }

    /**
     * Field initializers run before onCreate, so this listener exists when findView hands it to
     * the day adapter.
     */
    MultiItemTypeAdapter.OnItemClickListener appointPlanListener = new MultiItemTypeAdapter.OnItemClickListener<DocDayPlanVo>() {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, List<DocDayPlanVo> datas, int parentPostion, int position) {
            // parentPostion carries the row index, so this picks the tapped day.
            DocDayPlanVo planDayVo = datas.get(parentPostion);
            if (view.getId() == R.id.tvAm) {    // 上午
                RegplansVo amPlan = planDayVo.getAmPlan();
                // Same bookable test as the rendering plus a loaded department; taps on full cells
                // or before the first load do nothing.
                if (amPlan != null && curOrgRegDept != null && amPlan.hasNum() && amPlan.hasPlan()) {
                    taskGetAppointNum(curOrgRegDept.orgId, curOrgRegDept.regDeptId, curOrgRegDept.doctorId, amPlan);
                }
            } else if (view.getId() == R.id.tvPm) { // 下午
                RegplansVo pmPlan = planDayVo.getPmPlan();
                if (pmPlan != null && curOrgRegDept != null && pmPlan.hasNum() && pmPlan.hasPlan()) {
                    taskGetAppointNum(curOrgRegDept.orgId, curOrgRegDept.regDeptId, curOrgRegDept.doctorId, pmPlan);
                }
            }
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<DocDayPlanVo> datas, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<DocDayPlanVo> datas, int position) {
            return false;
        }
    };

    /**
     * One grid cell per number; it also holds the plan the numbers were fetched for.
     */
    static class AppointNumAdapter extends CommonAdapter<AppointNumVo> {

        RegplansVo regplansVo;

        public AppointNumAdapter() {
            super(R.layout.item_appoint_num, null);
        }

        @Override
        protected void convert(final ViewHolder holder, AppointNumVo item, final int position) {
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvInfo = holder.getView(R.id.tvInfo);

            tvName.setText(item.getName());
            tvInfo.setText(item.getInfo());
            EffectUtil.addClickEffect(holder.getConvertView());
            // Assumes the root of item_appoint_num is a QMUILinearLayout; any other root would
            // throw ClassCastException here.
            QMUILinearLayout qmuiLinearLayout = (QMUILinearLayout) holder.getConvertView();
            // Background follows isAppoint, the same test the click listener uses to allow
            // booking.
            if (item.isAppoint()) {
                qmuiLinearLayout.setBackgroundColor(ContextCompat.getColor(holder.getContext(), R.color.appoint_num_has_bg));
            } else {
                qmuiLinearLayout.setBackgroundColor(ContextCompat.getColor(holder.getContext(), R.color.appoint_num_no_bg));
            }
        }

        public void setPlan(RegplansVo regplansVo) {
            this.regplansVo = regplansVo;
        }

        public RegplansVo getPlan() {
            return regplansVo;
        }
    }

    /**
     * Runs on the main thread; a successful submission closes this detail screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appointSubmitSuccess(AppointSubmitSuccessEvent event) {
        finish();
    }
}
