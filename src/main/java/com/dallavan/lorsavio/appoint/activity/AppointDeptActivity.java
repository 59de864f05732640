/*
 * Shows a two-pane department picker for one organization: a left list of departments and a right
 * list of the selected department's sub-departments. onCreate resolves the organization, user and
 * appointment mode from intent extras, falling back to local data, then builds both adapters in
 * findView before taskGetData loads them. Which department is selected lives in the isSelected
 * flag on each DeptBaseVo; the click listener changes it, and DeptAdapter.convert reads it for
 * styling. Tapping a sub-department opens AppointDocListActivity, and an AppointSubmitSuccessEvent
 * closes this screen.
 */
package com.dallavan.lorsavio.appoint.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.lorsavio.appoint.R;
import com.dallavan.lorsavio.appoint.activity.appointDocList.AppointDocListActivity;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.utils.DensityUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.event.appoint.AppointSubmitSuccessEvent;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.IndexVo;
import com.lorsavio.libs.wisecommonlib.model.account.UserInfoVo;
import com.lorsavio.libs.wisecommonlib.model.org.DeptBaseVo;
import com.lorsavio.libs.wisecommonlib.model.org.DeptSubBaseVo;
import com.lorsavio.libs.wisecommonlib.model.org.OrgBaseVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.CommonAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.MultiItemTypeAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.base.ViewHolder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 科室列表
 */
public class AppointDeptActivity extends BaseActivity {

  RecyclerView rvDept;
  RecyclerView rvDeptSub;
  DeptAdapter deptAdapter;
  DeptSubAdapter deptSubAdapter;

  /**
   * Taken from the "item" extra or, if that is absent, from the locally stored organization;
   * taskGetData reads its orgId.
   */
  OrgBaseVo orgBaseVo;
  UserInfoVo userInfoVo;

  /**
   * Passed unchanged to the doctor list; set to "mode_normal" when the "appoint_mode" extra is
   * missing.
   */
  private String appointMode;//对接方式

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_appoint_dept);

    rvDept = (RecyclerView) findViewById(R.id.rvDept);
    rvDeptSub = (RecyclerView) findViewById(R.id.rvDeptSub);
    orgBaseVo = (OrgBaseVo) getIntent().getSerializableExtra("item");
    userInfoVo = (UserInfoVo) getIntent().getSerializableExtra("userInfo");

    // If neither the extra nor a stored IndexVo exists, userInfoVo stays null and is forwarded as
    // a null "userInfo" extra.
    if (userInfoVo == null) {
      IndexVo indexVo = LocalDataUtil.getInstance().getIndexVo();
      userInfoVo = indexVo == null ? null : indexVo.person;
    }
    if (orgBaseVo == null) {
      orgBaseVo = LocalDataUtil.getInstance().getOrg();
    }

    appointMode = getIntent().getStringExtra("appoint_mode");
    if (appointMode == null) {
      appointMode = "mode_normal";
    }
    // Must run before taskGetData, because the success callback writes into both adapters.
    findView();

    taskGetData();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  public void findView() {
    initLayout();
    deptAdapter = new DeptAdapter();
    deptAdapter.setOnItemClickListener(deptAdapterListener);

    deptSubAdapter = new DeptSubAdapter();
    deptSubAdapter.setOnItemClickListener(deptSubAdapterListener);

    RecyclerViewUtil.initLinearV(activity, rvDept, R.color.lorsavio_core_divider, R.dimen.dp_0_5,
        R.dimen.dp_15, R.dimen.dp_15);
    RecyclerViewUtil.initLinearV(activity, rvDeptSub, R.color.lorsavio_core_divider, R.dimen.dp_0_5,
        R.dimen.dp_10, R.dimen.dp_0);

    rvDept.setAdapter(deptAdapter);
    rvDeptSub.setAdapter(deptSubAdapter);
  }


  /**
   * Keeps exactly one department selected after a click and swaps the right pane to that
   * department's regs.
   */
  MultiItemTypeAdapter.OnItemClickListener deptAdapterListener =
      new MultiItemTypeAdapter.OnItemClickListener<DeptBaseVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder,
            List<DeptBaseVo> datas, int position) {
          DeptBaseVo item = datas.get(position);
          // Returning early on the current selection avoids a needless full redraw and a scroll
          // reset of the right pane.
          if (item.isSelected) {
            //已经选中
            return;
          }

          //取消所有选中
          for (DeptBaseVo deptBaseVo : datas) {
            // Clearing every flag first keeps only one item selected, since convert styles each
            // row from its own flag.
            deptBaseVo.isSelected = false;
          }

          //选中点击的
          item.isSelected = true;
          // A full redraw is needed because both the old and the new selected rows change
          // indicator, background and text size.
          deptAdapter.notifyDataSetChanged();

          //刷新二级组件列表
          deptSubAdapter.setDatas(item.regs);
          //二级置顶
          if (item.regs != null && !item.regs.isEmpty()) {
            // The scroll only runs when there are rows, because a null or empty list has no
            // position 0.
            rvDeptSub.smoothScrollToPosition(0);
          }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder,
            List<DeptBaseVo> datas, int position) {
          return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder viewHolder, List<DeptBaseVo> payloads,
            int position, int nestedPos) {
        }
      };

  /**
   * 获取所有二级科室
   */
  private ArrayList<DeptSubBaseVo> getAllSubDept(DeptAdapter mAdapter) {
    // Returns null, not an empty list, for a null or empty adapter; otherwise it merges every
    // department's regs in list order and skips null regs.
    if (mAdapter == null || mAdapter.isEmpty()) {
      return null;
    }
    ArrayList<DeptSubBaseVo> deptSubVoList = new ArrayList<>();
    for (DeptBaseVo deptBaseVo : mAdapter.getDatas()) {
      if (deptBaseVo.regs != null) {
        deptSubVoList.addAll(deptBaseVo.regs);
      }
    }
    return deptSubVoList;
  }

  /**
   * Opens the doctor list for the tapped sub-department.
   */
  MultiItemTypeAdapter.OnItemClickListener deptSubAdapterListener =
      new MultiItemTypeAdapter.OnItemClickListener<DeptSubBaseVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder,
            List<DeptSubBaseVo> datas, int position) {
          DeptSubBaseVo subBaseVo = datas.get(position);
          Intent intent = new Intent(activity, AppointDocListActivity.class);
          // Uses the same extra keys that onCreate reads, so the next screen gets the
          // sub-department, the user and the same appointment mode.
          intent.putExtra("item", subBaseVo);
          intent.putExtra("userInfo", userInfoVo);
          intent.putExtra("appoint_mode", appointMode);

          startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder,
            List<DeptSubBaseVo> datas, int position) {
          return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder viewHolder, List<DeptSubBaseVo> payloads,
            int position, int nestedPos) {
        }
      };

  private void taskGetData() {
    // The headers pick the remote service and method, and they carry the stored access token.
    ArrayMap<String, String> header = new ArrayMap<>();
    header.put("X-Service-Id", "cas.deptService");
    header.put("X-Service-Method", "findDeptAndDeptReg");
    header.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());

    ArrayList<String> paramList = new ArrayList<>();
    // The request takes one positional parameter, the organization id.
    paramList.add(orgBaseVo.orgId);

    CommonPostManager
        .postList(activity, header, paramList, DeptBaseVo.class,
            new BaseObserver<ArrayList<DeptBaseVo>>() {
              @Override
              public void onHandlePrePare(Disposable disposable) {
                showLoadingView();
              }

              @Override
              protected void onHandleSuccess(ArrayList<DeptBaseVo> list) {
                // A null or empty result shows the empty view and leaves both adapters as they
                // were.
                if (list == null || list.isEmpty()) {
                  showEmptyView(R.mipmap.img_empty_doctor, "暂无可挂号科室");
                  return;
                }

                restoreView();
                // Selects the first department by default. For example, with [A, B], A gets the
                // flag and the right pane shows A.regs.
                list.get(0).isSelected = true;
                deptAdapter.setDatas(list);
                deptSubAdapter.setDatas(list.get(0).regs);
              }

              @Override
              protected void onHandleError(String errorCode, String errorMsg) {
                showErrorView(errorCode, errorMsg);
              }

              @Override
              protected void onHandleComplete() {

              }
            });
  }

  @Override
  protected void onRefreshView() {
    // Reloads the whole list, so any earlier selection is replaced by the first department of the
    // new result.
    taskGetData();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * 预约成功后释放当前界面
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void appointSubmitSuccess(AppointSubmitSuccessEvent event) {
    // Finishing here drops this picker from the back stack once a submission succeeds.
    finish();
  }

  /**
   * Starts with null data; rows are supplied through setDatas after loading.
   */
  static class DeptAdapter extends CommonAdapter<DeptBaseVo> {

    public DeptAdapter() {
      super(R.layout.item_appoint_dept, null);
    }

    @Override
    protected void convert(ViewHolder holder, DeptBaseVo item, int position) {
      TextView tvName = (TextView) holder.getView(R.id.tvName);
      View vLeft = holder.getView(R.id.vLeft);

      // INVISIBLE rather than GONE keeps the indicator's space, so names don't shift when the
      // selection changes.
      vLeft.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);

      // The selected row gets a white background and the others a transparent one, which sets it
      // off from the rest.
      holder.getConvertView().setBackgroundColor(item.isSelected ?
          ContextCompat.getColor(holder.getContext(), R.color.lorsavio_core_white)
          : ContextCompat.getColor(holder.getContext(), R.color.lorsavio_core_transparent));

      int radius = DensityUtil.dip2px(4);
      // A new 4dp-radius theme-colored drawable is built on every bind and used as the selection
      // indicator's background.
      Drawable round = QMUIDrawableHelper.createDrawableWithSize(holder.getContext().getResources(),
          radius, radius, radius,
          ContextCompat.getColor(holder.getContext(), R.color.wise_common_theme_color));

      vLeft.setBackground(round);

      tvName.setText(StringUtil.notNull(item.deptName));
      // ifCodeStatus switches the name between the main and the secondary text color.
      tvName
          .setTextColor(ContextCompat.getColor(holder.getContext(),
              item.ifCodeStatus() ? R.color.lorsavio_core_text_main
                  : R.color.lorsavio_core_text_sub));

      // setTextSize(float) is in sp, so the selected name shows at 16sp and the others at 14sp.
      tvName.setTextSize(item.isSelected ?  16:14);

      EffectUtil.addClickEffect(holder.getConvertView());
    }


  }

  /**
   * Rows come from the regs of the selected department and are replaced on each department change.
   */
  static class DeptSubAdapter extends CommonAdapter<DeptSubBaseVo> {

    public DeptSubAdapter() {
      super(R.layout.item_appoint_dept_sub, null);
    }

    @Override
    protected void convert(ViewHolder holder, DeptSubBaseVo item, int position) {
      TextView tvName = (TextView) holder.getView(R.id.tvName);
      tvName.setText(StringUtil.notNull(item.regDeptName));
      EffectUtil.addClickEffect(holder.getConvertView());
      // Uses the same ifCodeStatus color rule as the department rows.
      tvName
          .setTextColor(ContextCompat.getColor(holder.getContext(),
              item.ifCodeStatus() ? R.color.lorsavio_core_text_main
                  : R.color.lorsavio_core_text_sub));
    }

  }


}
