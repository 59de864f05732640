/*
 * Lists the user's past medication reminders grouped by person, with actions to edit, delete and
 * show or hide each reminder. A server response is flattened into one mixed list: a Map header row
 * per person followed by that person's DrugNameVo rows, and ParentAdapter picks the row look by
 * item type. Row clicks are forwarded to onItemClickListener, which branches on the clicked view
 * id to open the edit screen, call delete or call show/hide; successful changes post
 * UpdateHistoryRemindEvent. The list reloads on view creation, on later resumes, on startHint and
 * on UpdateTodyRemindEvent.
 */
package com.lorsavio.libs.businessmedicalremind.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.lorsavio.libs.businessmedicalremind.R;
import com.lorsavio.libs.businessmedicalremind.constants.Constants;
import com.lorsavio.libs.businessmedicalremind.model.DrugNameVo;
import com.lorsavio.libs.businessmedicalremind.model.DrugRemindTimes;
import com.lorsavio.libs.businessmedicalremind.model.TodyRemindVo;
import com.lorsavio.libs.businessmedicalremind.model.UpdateHistoryRemindEvent;
import com.lorsavio.libs.businessmedicalremind.model.UpdateTodyRemindEvent;
import com.lorsavio.libs.businessmedicalremind.ui.AddMedicationReminderActivity;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.wisecommonlib.base.fragment.BaseListFragment;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.CommonAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.MultiItemTypeAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.base.ViewHolder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMedicationRecord extends BaseListFragment {
    SwipeMenuRecyclerView parentRecyclerview;

    private ParentAdapter parentAdapter;
    /**
     * Flattened rows, header maps mixed with DrugNameVo items; adapter positions are indexes into
     * this list.
     */
    private List<Object> todyRemindVoList;
    /**
     * False until the first onResume, so that resume does not repeat the load from viewCreated;
     * after that every resume reloads.
     */
    private boolean update = false;

    MultiItemTypeAdapter.OnItemClickListener<DrugNameVo> onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener<DrugNameVo>() {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, List<DrugNameVo> list, int position, int viewtype) {
            int viewId = view.getId();
            DrugNameVo drugNameVo = list.get(position);
            if (viewId == R.id.content_view) {
                Intent intent = new Intent(activity, AddMedicationReminderActivity.class);
                intent.putExtra("drugNameVo", drugNameVo);
                startActivity(intent);
            } else if (viewId == R.id.right_view) {//删除
                deleteItem(drugNameVo.drugRemindId, position);
            } else if (viewId == R.id.cbSwitch) {
                // The checkbox tag mirrors canSeeFlag as bound in convert; the tag and flag are
                // flipped locally before the show/hide request is sent.
                if ("1".equals(view.getTag())) {
                    view.setTag("0");
                    drugNameVo.canSeeFlag = "0";
                    changeItemVisible(drugNameVo.drugRemindId, false);
                } else {
                    view.setTag("1");
                    drugNameVo.canSeeFlag = "1";
                    changeItemVisible(drugNameVo.drugRemindId, true);
                }
            }
        }


        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<DrugNameVo> list, int position) {


        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<DrugNameVo> list, int position) {
            return false;
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_medication_report, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        // Initial load once views exist.
        historyRecordTask();
    }

    private void initView(View view) {
        initLayout();
        parentRecyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.parentRecyclerview);
        RecyclerViewUtil.initLinearV(activity, parentRecyclerview, R.color.lorsavio_core_white, R.dimen.dp_0);
        parentAdapter = new ParentAdapter();
        parentAdapter.setOnItemClickListener(onItemClickListener);
        parentRecyclerview.setAdapter(parentAdapter);
        todyRemindVoList = new ArrayList<>();
    }

    @Override
    protected void onRefreshView() {
        historyRecordTask();
    }

    @Override
    public void startHint() {
        // Reloads when a resume has happened since the last hint reload or nothing is shown yet,
        // and clears the flag so the next resume does not skip setting it.
        if (update || isEmpty()) {
            update = false;
            historyRecordTask();
        }
    }

    @Override
    public void endHint() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (update) {
            historyRecordTask();
        }
        update = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Rebuilds the flat list: persons A with two drugs and B with one give [mapA, d1, d2, mapB,
     * d3]. Clearing first makes a reload replace rows instead of appending; a person with an empty
     * drugList yields only a header.
     */
    private void initData(List<TodyRemindVo> list) {

        todyRemindVoList.clear();
        for (TodyRemindVo model : list) {
            Map<String, String> nameMap = new HashMap<>();
            nameMap.put("mpiId", model.mpiId);
            nameMap.put("personName", model.personName);
            todyRemindVoList.add(nameMap);
            for (DrugNameVo drugNameVo : model.drugList) {
                // Each drug row gets its person's name so it can be shown without looking back to
                // the header.
                drugNameVo.personName = model.personName;
            }
            todyRemindVoList.addAll(model.drugList);
        }
        parentAdapter.setDatas(todyRemindVoList);
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty before the adapter exists, which lets startHint trigger a load.
        return parentAdapter == null || parentAdapter.isEmpty();
    }

    //历史用药提醒列表
    private void historyRecordTask() {
        // The target service and method travel in request headers; the body is an empty list for
        // this query.
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", "cas.drugRemindService");
        headerMap.put("X-Service-Method", "findHistoryDrugRemindTime");
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        CommonPostManager.postList(this, "*.jsonRequest", headerMap, new ArrayList<>(), TodyRemindVo.class, new BaseObserver<ArrayList<TodyRemindVo>>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<TodyRemindVo> list) {
                // A null or empty result shows the empty placeholder instead of rows.
                if (list == null || list.isEmpty()) {
                    showEmptyView(R.drawable.img_default_medical, "您没有用药记录");
                } else {
                    restoreView();
                    initData(list);
                }
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                showErrorView(errCode, errMsg);
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    //改变 是否显示
    private void changeItemVisible(String drugRemindId, boolean remindFlag) {
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", "cas.drugRemindService");
        // The same endpoint serves both directions; only the method header differs.
        if (remindFlag) {
            headerMap.put("X-Service-Method", "showDrugRemind");
        } else {
            headerMap.put("X-Service-Method", "hideDrugRemind");
        }
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        // The body is a one-element list holding the reminder id.
        ArrayList<String> remindList = new ArrayList<>();
        remindList.add(drugRemindId);
        CommonPostManager.postList(this, "*.jsonRequest", headerMap, remindList, TodyRemindVo.class, new BaseObserver<ArrayList<TodyRemindVo>>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<TodyRemindVo> list) {
                restoreView();
                ToastUtil.toast("更改成功");
                // The returned list is ignored; other screens are told to refresh instead.
                org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateHistoryRemindEvent());
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                restoreView();
                showErrorToast(errCode, errMsg);
            }

            @Override
            protected void onHandleComplete() {

            }
        });

    }

    //删除用药提醒
    private void deleteItem(String drugRemindId, int position) {
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        headerMap.put("X-Service-Id", "cas.drugRemindService");
        headerMap.put("X-Service-Method", "deleteDrugRemind");
        headerMap.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        ArrayList<String> remindList = new ArrayList<>();
        remindList.add(drugRemindId);
        CommonPostManager.postList(this, "*.jsonRequest", headerMap, remindList, TodyRemindVo.class, new BaseObserver<ArrayList<TodyRemindVo>>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<TodyRemindVo> list) {
                restoreView();
                ToastUtil.toast("删除成功");
                // position was captured when the row was bound, so it indexes the flattened list
                // as it was then.
                todyRemindVoList.remove(position);
                parentAdapter.notifyDataSetChanged();
                org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateHistoryRemindEvent());
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                restoreView();
                showErrorToast(errCode, errMsg);
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    /**
     * Delivered on the main thread, so reloading and touching views here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpdate(UpdateTodyRemindEvent event) {
        historyRecordTask();
    }

    @Override
    protected void onLoadMoreView() {

    }


    /**
     * One item layout serves both row types; convert shows either the name strip or the swipe row
     * and hides the other.
     */
    static class ParentAdapter extends CommonAdapter<Object> {

        public ParentAdapter() {
            super(R.layout.item_medication_reminder, null);
        }

        @Override
        protected void convert(ViewHolder holder, Object o, int position) {
            View vTop = holder.getView(R.id.vTop);
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvMedicineName = holder.getView(R.id.tvMedicineName);
            TextView tvTimeTotal = holder.getView(R.id.tvTimeTotal);
            TextView tvDaySecond = holder.getView(R.id.tvDaySecond);
            TextView tvSecondAmount = holder.getView(R.id.tvSecondAmount);
            TextView tvUnit = holder.getView(R.id.tvUnit);
            RelativeLayout rlTv = holder.getView(R.id.rlTv);
            RelativeLayout contentView = holder.getView(R.id.content_view);
            ImageView ivRemind = holder.getView(R.id.ivRemind);
            LinearLayout llName = holder.getView(R.id.llName);
            CheckBox cbSwitch = holder.getView(R.id.cbSwitch);
            SwipeMenuLayout swipemenulayout = holder.getView(R.id.swipemenulayout);
            LinearLayout rightView = holder.getView(R.id.right_view);

            // Header rows carry only personName and attach no listeners.
            if (o instanceof Map) {
                Map map = (Map) o;
                llName.setVisibility(View.VISIBLE);
                swipemenulayout.setVisibility(View.GONE);
                tvName.setText((CharSequence) map.get("personName"));
            } else if (o instanceof DrugNameVo) {
                DrugNameVo drugNameVo = (DrugNameVo) o;
                llName.setVisibility(View.GONE);
                swipemenulayout.setVisibility(View.VISIBLE);
                tvMedicineName.setText(drugNameVo.drugName);
                tvDaySecond.setText(drugNameVo.everyDayFrequency);
                tvSecondAmount.setText(drugNameVo.quantityEveryTime);
                // quantityUnitEveryTime is a code turned into display text through Constants.
                tvUnit.setText(Constants.getInstance().getEatMedicineUnit(drugNameVo.quantityUnitEveryTime));
                //是否提醒(0:否；1：是),提醒标识，0：表示不提醒，1：表示要提醒。
                if ("1".equals(drugNameVo.remindFlag)) {
                    ivRemind.setVisibility(View.VISIBLE);
                } else {
                    ivRemind.setVisibility(View.INVISIBLE);
                }
                // 是否展示(0:否；1：是)，"1"代表可以
                if ("1".equals(drugNameVo.canSeeFlag)) {
                    cbSwitch.setChecked(true);
                    cbSwitch.setTag("1");
                } else {
                    cbSwitch.setChecked(false);
                    cbSwitch.setTag("0");
                }


                // Joins remind times with a trailing space each, e.g. "08:00 12:00 "; an empty
                // list gives an empty label.
                final StringBuilder builder = new StringBuilder();
                for (DrugRemindTimes drugRemindTime : drugNameVo.drugremindTimesList) {
                    builder.append(drugRemindTime.remindTime);
                    builder.append(" ");
                }
                tvTimeTotal.setText(builder.toString());
                EffectUtil.addClickEffect(contentView);
                contentView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closes the swipe menu before forwarding so the row is not left open.
                        swipemenulayout.smoothCloseMenu();
                        if (mOnItemClickListener != null) {
                            // viewtype 0 is passed but the listener branches only on the view id.
                            mOnItemClickListener.onItemViewClick(v, holder, mDatas, position, 0);
                        }
                    }
                });
                cbSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The CheckBox has already toggled its checked state itself; the listener
                        // decides the new state from the tag.
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemViewClick(v, holder, mDatas, position, 0);
                        }

                    }
                });
                EffectUtil.addClickEffect(rightView);
                // The swipe menu's right view is the delete action, recognised by its right_view
                // id.
                rightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipemenulayout.smoothCloseMenu();
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemViewClick(v, holder, mDatas, position, 0);
                        }
                    }
                });
            }
        }
    }
}
