/*
 * Lists the doctors and sub-departments open for booking in one department, loaded from the
 * registration service, either for all dates or for one picked date. curSearchTime holds the
 * active filter. The "all" tab, the date picker and pull-to-refresh all feed it to taskGetData,
 * which swaps in the empty, error or content view. Tapping a row opens a doctor or department
 * detail screen, passing the user along. The screen finishes itself when an
 * AppointSubmitSuccessEvent is delivered on the main thread.
 */
package com.dallavan.lorsavio.appoint.activity.appointDocList;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.lorsavio.appoint.R;
import com.dallavan.lorsavio.appoint.activity.AppointDeptDetailActivity;
import com.dallavan.lorsavio.appoint.activity.AppointDocDetailActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.DateUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.core.utils.image.GlideUtil;
import com.lorsavio.libs.core.view.dialog.CoreDatePickerDialog;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseListActivity;
import com.lorsavio.libs.wisecommonlib.event.appoint.AppointSubmitSuccessEvent;
import com.lorsavio.libs.wisecommonlib.model.account.UserInfoVo;
import com.lorsavio.libs.wisecommonlib.model.appoint.AppointDocListVo;
import com.lorsavio.libs.wisecommonlib.model.appoint.AppointDocVo;
import com.lorsavio.libs.wisecommonlib.model.org.DeptSubBaseVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.CommonAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.MultiItemTypeAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.base.ViewHolder;
import com.lorsavio.libs.wisecommonlib.util.image.DefaultHeadUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppointDocListActivity extends BaseListActivity {
    RecyclerView recyclerview;
    TextView tvAll;
    TextView tvDate;
    UserInfoVo userInfoVo;
    DeptSubBaseVo deptSubBaseVo;

    /**
     * Starts with no data; rows appear only after a successful response calls setDatas.
     */
    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_doclist);
        // This may be null; taskGetData then sends empty strings for the organisation and
        // department ids.
        deptSubBaseVo = (DeptSubBaseVo) getIntent().getSerializableExtra("item");
        userInfoVo = (UserInfoVo) getIntent().getSerializableExtra("userInfo");
        findView();
        setListener();
        // The first load passes null, so it queries every date, the same as the "all" tab.
        taskGetData(null);
    }

    private void setListener() {
        EffectUtil.addClickEffect(tvAll);
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvAll.setTextColor(ContextCompat.getColor(activity, R.color.wise_common_theme_color));
                tvDate.setTextColor(ContextCompat.getColor(activity, R.color.lorsavio_core_text_sub));
                // Clearing the filter makes a later refresh also query all dates. tvDate keeps its
                // last picked text; only its colour changes.
                curSearchTime = null;
                taskGetData(curSearchTime);
            }
        });
        EffectUtil.addClickEffect(tvDate);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens on today. Calendar.MONTH is zero-based, matching what the
                // picker hands back in onDateSet.
                CoreDatePickerDialog coreDatePickerDialog = CoreDatePickerDialog.newInstance(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                coreDatePickerDialog.setCommonDialogListener(new CoreDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        // Only the date is overwritten, leaving the current time of day. That has
                        // no effect, because the format below keeps only the date.
                        calendar.set(year, month, day);
                        // Storing the formatted date lets onRefreshView repeat the same filter.
                        curSearchTime = DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis());
                        tvDate.setText(curSearchTime);
                        tvDate.setTextColor(ContextCompat.getColor(activity, R.color.wise_common_theme_color));
                        tvAll.setTextColor(ContextCompat.getColor(activity, R.color.lorsavio_core_text_sub));
                        taskGetData(curSearchTime);
                    }
                });
                coreDatePickerDialog.show(activity);
            }
        });
    }

    public void findView() {
        initLayout();
        recyclerview = findViewById(R.id.recyclerview);
        tvAll = findViewById(R.id.tvAll);
        tvDate = findViewById(R.id.tvDate);
        adapter = new MyAdapter();
        adapter.setOnItemClickListener(adapterListener);
        // Vertical list with half-dp dividers inset 15dp on one side and 0 on the other.
        RecyclerViewUtil.initLinearV(activity, recyclerview, R.color.lorsavio_core_divider, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp_0);
        recyclerview.setAdapter(adapter);
    }

    /**
     * Returns null, not an empty list, when the adapter is missing or holds no rows. Otherwise it
     * returns a new list with the rows in adapter order.
     */
    private ArrayList<AppointDocVo> getAllSubDept() {
        if (adapter == null || adapter.isEmpty()) {
            return null;
        }
        ArrayList<AppointDocVo> subVos = new ArrayList<>();
        for (AppointDocVo subVo : adapter.getDatas()) {
            subVos.add(subVo);
        }
        return subVos;
    }


    private void taskGetData(String searchTime) {
        // The headers choose the remote service and method; the body is a positional argument
        // list.
        ArrayMap<String, String> headParms = new ArrayMap<>();
        headParms.put("X-Service-Id", "cas.registrationService");
        headParms.put("X-Service-Method", "queryDoctorPlanListByDate");
        // Order matters: organisation id, department id, date filter, then a trailing null.
        ArrayList<String> bodyParms = new ArrayList<>();
        bodyParms.add(deptSubBaseVo != null ? deptSubBaseVo.orgId : "");
        bodyParms.add(deptSubBaseVo != null ? deptSubBaseVo.regDeptId : "");//regDeptId
        bodyParms.add(searchTime);//查询时间，为空查全部
        bodyParms.add(null);
        CommonPostManager.post(activity, headParms, bodyParms, AppointDocListVo.class, new BaseObserver<AppointDocListVo>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(AppointDocListVo appointDocListVo) {
                // A null response, a null list and an empty list all lead to the same empty view.
                if (appointDocListVo == null || appointDocListVo.regPlanInfoBeanList == null || appointDocListVo.regPlanInfoBeanList.isEmpty()) {
                    showEmptyView(R.mipmap.img_empty_doctor, "暂无可挂号医生");
                } else {
                    // The content view is restored before the new rows are set, so a previous
                    // empty or error state is cleared.
                    restoreView();
                    adapter.setDatas(appointDocListVo.regPlanInfoBeanList);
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

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected void onRefreshView() {
        // Refresh repeats whichever filter is active: a picked date, or null for all.
        taskGetData(curSearchTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appointSubmitSuccess(AppointSubmitSuccessEvent event) {
        // Closes the list once a booking has been submitted, so it no longer stays behind the
        // result screen.
        finish();
    }

    /**
     * Null means all dates; otherwise it holds a yyyy-MM-dd string set from the picker.
     */
    private String curSearchTime;

    MultiItemTypeAdapter.OnItemClickListener<AppointDocVo> adapterListener = new MultiItemTypeAdapter.OnItemClickListener<AppointDocVo>() {

        @Override
        public void onItemClick(ViewGroup viewGroup, View view, ViewHolder viewHolder, List<AppointDocVo> subdeptlist, int i) {
            AppointDocVo docVo = subdeptlist.get(i);
            // isDoc is tested first, so a row for which both checks hold opens the doctor screen.
            // A row that is neither only shows a "fully booked" toast.
            if (docVo.isDoc()) {
                Intent intent = new Intent(activity, AppointDocDetailActivity.class);
                intent.putExtra("item", docVo);
                intent.putExtra("userInfo", userInfoVo);
                startActivity(intent);
            } else if (docVo.isDept()) {
                Intent intent = new Intent(activity, AppointDeptDetailActivity.class);
                intent.putExtra("item", docVo);
                intent.putExtra("userInfo", userInfoVo);
                startActivity(intent);
            } else {
                ToastUtil.toast("已约满");
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup viewGroup, View view, ViewHolder viewHolder, List<AppointDocVo> list, int i) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder viewHolder, List<AppointDocVo> list, int i, int i1) {

        }
    };


    /**
     * Binds AppointDocVo rows to item_appoint_doc, starting from null data.
     */
    static class MyAdapter extends CommonAdapter<AppointDocVo> {

        public MyAdapter() {
            super(R.layout.item_appoint_doc, null);
        }

        @Override
        protected void convert(ViewHolder viewHolder, AppointDocVo item, int position) {
            ImageView dvHeader = viewHolder.getView(R.id.dvHeader);
            TextView tvName = viewHolder.getView(R.id.tvName);
            TextView tvLevel = viewHolder.getView(R.id.tvLevel);
            QMUIRoundButton tvState = viewHolder.getView(R.id.tvState);
            TextView tvIntro = viewHolder.getView(R.id.tvIntro);
            // Doctor rows show avatar, level and specialty (with a fallback text). Department rows
            // use a fixed icon, blank out the level and hide the intro line.
            if (item.isDoc()) {
                GlideUtil.loadHeadCircleById(viewHolder.getContext(), dvHeader, item.avatarFileId, DefaultHeadUtil.getDocHead());
                tvName.setText(StringUtil.notNull(item.doctorName));
                tvLevel.setText(StringUtil.notNull(item.doctorLevelText));
                tvIntro.setVisibility(View.VISIBLE);
                tvIntro.setText(StringUtil.notNull(item.speciality,"暂无"));
            } else {
                dvHeader.setImageResource(R.mipmap.appoint_dept_nomal);
                tvName.setText(StringUtil.notNull(item.regDeptName));
                tvLevel.setText("");
                tvIntro.setVisibility(View.GONE);
            }
            // Status "1" gives an orange "has slots" badge, and "2" and "3" give grey full and
            // suspended badges. Any other value, or null, hides the badge and leaves statePair
            // null.
            Pair<String, Integer> statePair = null;
            if (item.status != null) {
                tvState.setVisibility(View.VISIBLE);
                switch (item.status) {
                    case "1":
                        statePair = new Pair<>("有号", R.color.common_orange_small_bg);
                        break;
                    case "2":
                        statePair = new Pair<>("约满", R.color.common_gray_small_bg);
                        break;
                    case "3":
                        statePair = new Pair<>("停诊", R.color.common_gray_small_bg);
                        break;
                    default:
                        tvState.setVisibility(View.GONE);
                        break;
                }
            } else {
                tvState.setVisibility(View.GONE);
            }
            if (statePair != null) {
                tvState.setText(statePair.first);
                // This assumes the QMUIRoundButton's background is a QMUIRoundButtonDrawable. The
                // badge colour is replaced through a single-colour ColorStateList on that
                // drawable.
                QMUIRoundButtonDrawable bg = (QMUIRoundButtonDrawable) tvState.getBackground();
                bg.setBgData(ColorStateList.valueOf(ContextCompat.getColor(viewHolder.getContext(), statePair.second)));
                tvState.setBackground(bg);
            }
            // The effect is re-applied on every bind, because views are recycled between rows.
            EffectUtil.addClickEffect(viewHolder.getConvertView());
        }
    }

}
