/*
 * Shows today's medication reminders for the signed-in account as one scrolling list.
 * todyRemindTask posts a request carrying service headers and the account's access token, and a
 * successful result is flattened by initData into a single mixed list. In that list, each person's
 * name header row is followed by that person's drug rows. ParentAdapter draws both kinds of row
 * from one layout, choosing the look from each element's type. Reloads run when the view is
 * created, on pull-to-refresh and on UpdateTodyRemindEvent, and when startHint is called while a
 * history update is pending or the list is empty.
 */
package com.lorsavio.libs.businessmedicalremind.ui.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavio.libs.businessmedicalremind.R;
import com.lorsavio.libs.businessmedicalremind.constants.Constants;
import com.lorsavio.libs.businessmedicalremind.model.DrugNameVo;
import com.lorsavio.libs.businessmedicalremind.model.TodyRemindVo;
import com.lorsavio.libs.businessmedicalremind.model.UpdateHistoryRemindEvent;
import com.lorsavio.libs.businessmedicalremind.model.UpdateTodyRemindEvent;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.wisecommonlib.base.fragment.BaseListFragment;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.CommonAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.base.ViewHolder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentTodyRemind extends BaseListFragment {

    private ParentAdapter parentAdapter;
    /**
     * Set by UpdateHistoryRemindEvent and cleared in startHint, so a history change only causes a
     * reload the next time startHint runs.
     */
    private boolean update;
    /**
     * Holds two element types, a Map for each person header and a DrugNameVo for each drug, and
     * ParentAdapter depends on exactly these two.
     */
    private List<Object> todyRemindVoList;
    RecyclerView parentRecyclerview;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tody_remind, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        // initView must run first because the request callbacks use parentAdapter and
        // todyRemindVoList, which are only created there.
        todyRemindTask();
    }

    private void initView(View view) {
        initLayout();
        parentRecyclerview = (RecyclerView) view.findViewById(R.id.parentRecyclerview);
        RecyclerViewUtil.initLinearV(activity, parentRecyclerview, R.color.lorsavio_core_white, R.dimen.dp_0);
        parentAdapter = new ParentAdapter();
        parentRecyclerview.setAdapter(parentAdapter);
        todyRemindVoList = new ArrayList<>();
    }

    private void initData(List<TodyRemindVo> todyRemindVos) {
        // The same list instance is reused on every load, so clearing it first keeps rows from
        // being appended twice.
        todyRemindVoList.clear();
        // Flat list: a Map header row per person, followed by that person's drugs
        for (TodyRemindVo item : todyRemindVos) {
            Map mapParent = new HashMap();
            mapParent.put("mpiId", item.mpiId);
            mapParent.put("personName", item.personName);
            todyRemindVoList.add(mapParent);
            for (DrugNameVo vo : item.drugList) {
                // Copies the owner's name onto each drug so a drug row carries its person without
                // looking back at the header.
                vo.personName = item.personName;
            }
            todyRemindVoList.addAll(item.drugList);
        }

        parentAdapter.setDatas(todyRemindVoList);
    }


    @Override
    protected void onLoadMoreView() {
    }

    @Override
    protected void onRefreshView() {
        todyRemindTask();
    }

    @Override
    public void startHint() {
        // The flag is reset before fetching, so later startHint calls do not refetch unless
        // another history event or an empty list calls for it.
        if (update || isEmpty()) {
            update = false;
            todyRemindTask();
        }
    }

    @Override
    public void endHint() {

    }

    @Override
    public boolean isEmpty() {
        // A null adapter means initView has not run yet, and that case counts as empty.
        return parentAdapter == null || parentAdapter.isEmpty();
    }

    private void todyRemindTask() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.drugRemindService");
        headers.put("X-Service-Method", "queryToDayDrugRemind");
        // The token is read fresh on each request, so a token that changed since the last load is
        // picked up.
        headers.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());

        // An empty list is sent as the body, and the reply is parsed as a list of TodyRemindVo.
        CommonPostManager.postList(this, "*.jsonRequest", headers, new ArrayList(),
                TodyRemindVo.class, new BaseObserver<ArrayList<TodyRemindVo>>() {
                    @Override
                    public void onHandlePrePare(Disposable disposable) {
                        showLoadingView();
                    }

                    @Override
                    protected void onHandleSuccess(ArrayList<TodyRemindVo> todyRemindVos) {
                        // Both a null and an empty reply clear the adapter, so rows from an
                        // earlier load do not stay visible behind the empty view.
                        if (todyRemindVos == null || todyRemindVos.isEmpty()) {
                            todyRemindVoList.clear();
                            parentAdapter.setDatas(todyRemindVoList);
                            showEmptyView(R.drawable.img_default_medical, "您没有用药记录");
                        } else {
                            // Clears any loading, empty or error state before the rows are filled
                            // in.
                            restoreView();
                            initData(todyRemindVos);
                        }
                    }

                    @Override
                    protected void onHandleError(String code, String msg) {
                        // An error leaves the current rows in the adapter unchanged.
                        showErrorView(code, msg);
                    }

                    @Override
                    protected void onHandleComplete() {
                        
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpdate(UpdateTodyRemindEvent event) {
        todyRemindTask();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpdate(UpdateHistoryRemindEvent event) {
        // Only marks that a reload is needed; the fetch itself waits for startHint.
        update = true;
    }

    //parent
    static class ParentAdapter extends CommonAdapter<Object> {
        public ParentAdapter() {
            // Starts with no data; rows arrive later through setDatas.
            super(R.layout.item_tody_remind, null);
        }

        @Override
        protected void convert(ViewHolder holder, Object o, int position) {
            View vTop = holder.getView(R.id.vTop);
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvMedicineName = holder.getView(R.id.tvMedicineName);
            TextView tvDaySecond = holder.getView(R.id.tvDaySecond);
            TextView tvSecondAmount = holder.getView(R.id.tvSecondAmount);
            TextView tvUnit = holder.getView(R.id.tvUnit);
            TextView tvTime = holder.getView(R.id.tvTime);
            View vLeft = holder.getView(R.id.vLeft);
            RelativeLayout rlTv = holder.getView(R.id.rlTv);
            RelativeLayout rlRemind = holder.getView(R.id.rlRemind);
            ImageView ivRemind = holder.getView(R.id.ivRemind);
            LinearLayout llName = holder.getView(R.id.llName);

            // Header rows and drug rows share one layout, so each branch sets the visibility of
            // both llName and rlRemind because a recycled holder may last have shown the other
            // kind of row.
            if (o instanceof Map) {
                Map mapParent = (Map) o;
                llName.setVisibility(View.VISIBLE);
                rlRemind.setVisibility(View.GONE);
                tvName.setText((CharSequence) mapParent.get("personName"));
            } else if (o instanceof DrugNameVo) {
                DrugNameVo drugNameVo = (DrugNameVo) o;
                llName.setVisibility(View.GONE);
                rlRemind.setVisibility(View.VISIBLE);
                tvMedicineName.setText(drugNameVo.drugName);
                tvDaySecond.setText(drugNameVo.everyDayFrequency);
                tvSecondAmount.setText(drugNameVo.quantityEveryTime);
                // Only the first reminder time is shown; with no times, an empty string clears any
                // text left over from a recycled row.
                if (drugNameVo.drugremindTimesList != null && drugNameVo.drugremindTimesList.size() > 0) {
                    tvTime.setText(drugNameVo.drugremindTimesList.get(0).remindTime);
                } else {
                    tvTime.setText("");
                }
                // The stored unit code is turned into the text to display through Constants.
                tvUnit.setText(Constants.getInstance().getEatMedicineUnit(drugNameVo.quantityUnitEveryTime));
                // Only the value "1" shows the reminder icon. INVISIBLE rather than GONE keeps the
                // icon's space, so the layout stays aligned across rows.
                if ("1".equals(drugNameVo.remindFlag)) {
                    ivRemind.setVisibility(View.VISIBLE);
                } else {
                    ivRemind.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
