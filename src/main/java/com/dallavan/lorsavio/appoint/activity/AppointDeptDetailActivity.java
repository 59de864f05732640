/*
 * Shows a department's registration plans as day rows and lets the user drill into a half-day slot
 * to choose a registration number. onCreate reads the passed item and user, builds the views, then
 * requests plans through queryRegPlanDetail; the result is wrapped in an AppointDocMainVo and
 * turned into DocDayPlanVo rows for AppointDayAdapter. Tapping a bookable AM or PM cell calls
 * queryRegSourceDetail, and its numbers fill a bottom dialog backed by AppointNumAdapter. Picking
 * an available number routes to the confirm screen with the number, plan, user and department, and
 * an AppointSubmitSuccessEvent finishes this screen.
 */
package com.dallavan.lorsavio.appoint.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.lorsavio.appoint.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.DateUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.core.utils.image.GlideUtil;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.event.appoint.AppointSubmitSuccessEvent;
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
import com.lorsavio.libs.wisecommonlib.util.HtmlCompatUtil;
import com.lorsavio.libs.wisecommonlib.util.image.DefaultHeadUtil;
import com.lorsavio.libs.wisecommonlib.widget.dialog.BottomDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppointDeptDetailActivity extends BaseActivity {

	//视图控件
	ImageView			dvHeader;
	TextView			tvName;
	TextView			tvLevel;
	TextView			tvIntro;
	TextView			tvIntroMore;
	RecyclerView		recyclerView;
	AppointDayAdapter	appointDayAdapter;
	AppointNumAdapter	appointNumAdapter;
	UserInfoVo			userInfoVo;
	/**
	 * May be null when the intent carries no "item"; every request path checks it first, so
	 * nothing is loaded in that case.
	 */
	AppointDocVo		docVo;//传递过来对象
	/**
	 * Supplies the org and dept ids for the number request and is forwarded to the confirm screen.
	 * When docVo is absent it falls back to an empty RegDeptBaseVo.
	 */
	RegDeptBaseVo		curOrgRegDept;//当前现场的信息
	/**
	 * Holds the most recently shown number dialog, so the number click handler can dismiss it
	 * after routing.
	 */
	private Dialog		builder;

	@Override
	protected void onRefreshView() {
		if (docVo != null) {
			taskGetData(docVo.orgId, docVo.regDeptId, docVo.doctorId, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_doc_detail);

		docVo = (AppointDocVo) getIntent().getSerializableExtra("item");
		userInfoVo = (UserInfoVo) getIntent().getSerializableExtra("userInfo");
		if (docVo != null) {
			// curOrgRegDept must be set before findView, because findView reads its regDeptName
			// for the intro text.
			curOrgRegDept = docVo.getRegDept();
		} else {
			curOrgRegDept = new RegDeptBaseVo();
		}
		findView();

		setListener();

		if (docVo != null) {
			// Runs after findView so the request callbacks find appointDayAdapter already
			// attached.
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
			regplansVo.workDate = System.currentTimeMillis() + 24 * 60 * 60 * 1000L * (i + 1);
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

		setView(appointDocMainVo);
	}

	public void findView() {
		dvHeader = findViewById(R.id.dvHeader);
		tvName = findViewById(R.id.tvName);
		tvLevel = findViewById(R.id.tvLevel);
		tvIntro = findViewById(R.id.tvIntro);
		tvIntroMore = findViewById(R.id.tvIntroMore);
		recyclerView = findViewById(R.id.recyclerView);

		initLayout();

		appointDayAdapter = new AppointDayAdapter();
		// The click listener is attached before the adapter is set. convert only wires the AM/PM
		// click handlers when a listener exists.
		appointDayAdapter.setOnItemClickListener(appointPlanListener);
		RecyclerViewUtil.initLinearV(activity, recyclerView);
		recyclerView.setAdapter(appointDayAdapter);

		tvIntroMore.setVisibility(View.GONE);

		// The header always shows a fixed department label and icon, and the intro line shows the
		// department name instead of a doctor's details.
		tvName.setText("普通科室");
		tvIntro.setText(StringUtil.notNull(curOrgRegDept.regDeptName));
		dvHeader.setImageResource(R.mipmap.appoint_dept_nomal);


	}

	/**
	 * The request body carries orgId then deptId in that order, and the service and method are
	 * chosen through the two headers. A null or empty response shows the empty page and leaves the
	 * adapter's previous rows untouched.
	 */
	private void taskGetData(String orgId, String deptId, String doctorId, boolean showLoading) {
		ArrayMap<String, String> headMap = new ArrayMap<>();
		ArrayList listParams = new ArrayList<>();
		headMap.put("X-Service-Id", "cas.registrationService");
		headMap.put("X-Service-Method", "queryRegPlanDetail");

		listParams.add(orgId);
		listParams.add(deptId);

		CommonPostManager.postList(activity, headMap, listParams, RegplansVo.class, new BaseObserver<ArrayList<RegplansVo>>() {
			@Override
			public void onHandlePrePare(Disposable d) {
				//请求加载页面
				showLoadingView();
			}

			@Override
			protected void onHandleSuccess(ArrayList<RegplansVo> regplansVos) {
				if (regplansVos == null || regplansVos.isEmpty()) {
					showEmptyView();//空页面
					return;
				}

				// The normal page is restored before the rows are set, replacing the loading view
				// shown in onHandlePrePare.
				restoreView();//展示正常页面

				AppointDocMainVo appointDocMainVo = new AppointDocMainVo();
				appointDocMainVo.regPlans = regplansVos;
				//展示数据
				setView(appointDocMainVo);
			}

			@Override
			protected void onHandleError(String code, String errorMsg) {
				//显示错误页面
				showErrorView(code, errorMsg);
			}

			@Override
			protected void onHandleComplete() {
			}
		});
	}

	private void setView(AppointDocMainVo appointDocMainVo) {
		if (appointDocMainVo == null) {
			return;
		}

		// initDayPlanList turns the flat plan list into per-day rows, and getAmPlan/getPmPlan read
		// each row's two half-day plans.
		ArrayList<DocDayPlanVo> datas = appointDocMainVo.initDayPlanList();

		appointDayAdapter.setDatas(datas);

	}

	/**
	 * Uses a loading dialog rather than the loading page, so the schedule stays visible. Errors
	 * become a toast, and onHandleComplete dismisses the dialog on either outcome. The body is
	 * orgId, deptId, the plan's workDate formatted as yyyy-MM-dd, then its seqId.
	 */
	private void taskGetAppointNum(String orgId, String deptId, String doctorId, RegplansVo regplansVo) {
		ArrayMap<String, String> headMap = new ArrayMap<>();
		headMap.put("X-Service-Id", "cas.registrationService");
		headMap.put("X-Service-Method", "queryRegSourceDetail");

		ArrayList listParams = new ArrayList<>();
		listParams.add(orgId);
		listParams.add(deptId);
		listParams.add(DateUtil.getDateTime("yyyy-MM-dd", regplansVo.workDate));
		listParams.add(regplansVo.seqId);

		CommonPostManager.postList(activity, headMap, listParams, AppointNumVo.class, new BaseObserver<ArrayList<AppointNumVo>>() {
			@Override
			public void onHandlePrePare(Disposable d) {
				showLoadingDialog();
			}

			@Override
			protected void onHandleSuccess(ArrayList<AppointNumVo> numVos) {
				// An empty result only toasts and shows no dialog, so the user stays on the
				// schedule.
				if (numVos == null || numVos.isEmpty()) {
					ToastUtil.toast(R.string.commonbus_data_null);
					return;
				}

				restoreView();//展示正常页面

				// The same regplansVo captured for the request is handed to the dialog, tying the
				// numbers to the slot that was tapped.
				showAppointNumDialog(numVos, regplansVo);
			}

			@Override
			protected void onHandleError(String code, String errorMsg) {
				showErrorToast(code, errorMsg);
			}

			@Override
			protected void onHandleComplete() {
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Each call inflates a new dialog and a new AppointNumAdapter and overwrites both fields. From
	 * then on the click handler reads the plan and dismisses the dialog of the latest call.
	 */
	private void showAppointNumDialog(ArrayList<AppointNumVo> datas, RegplansVo vo) {
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_appoint_num, null);
		RecyclerView dialogRecycler = dialogView.findViewById(R.id.recyclerview);
		// Lays the numbers out in a two-column grid with a transparent dp_10 divider.
		RecyclerViewUtil.initGrid(activity, dialogRecycler, 2, R.color.lorsavio_core_transparent, R.dimen.dp_10, R.dimen.dp_0, R.dimen.dp_0);
		appointNumAdapter = new AppointNumAdapter();
		appointNumAdapter.setDatas(datas);
		appointNumAdapter.setPlan(vo);
		appointNumAdapter.setOnItemClickListener(appointNumAdapterListener);
		dialogRecycler.setAdapter(appointNumAdapter);
		builder = new BottomDialog(activity, dialogView);
		builder.show();
	}


	private void setDocInfo(AppointDocDetailVo docDetailVo) {
		if (docDetailVo == null) {
			return;
		}

		GlideUtil.loadHeadCircleById(activity, dvHeader, docDetailVo.avatarFileId, DefaultHeadUtil.getDocHead());
		tvName.setText(StringUtil.notNull(docDetailVo.doctorName));
		tvLevel.setText(StringUtil.notNull(docDetailVo.doctorLevelText));
		tvIntro.setText(HtmlCompatUtil.fromHtml(StringUtil.notNull(docDetailVo.introduce, "暂无")));

	}

	private void setListener() {
	}


	/*****************************************************************
	 * Listener
	 **********************************************************************/
	//号源点击
	MultiItemTypeAdapter.OnItemClickListener appointNumAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<AppointNumVo>() {
		@Override
		public void onItemViewClick(View view, ViewHolder holder, List<AppointNumVo> mDatas, int position, int viewType) {

		}

		@Override
		public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<AppointNumVo> mDatas, int position) {
			// Only numbers whose isAppoint is true lead to the confirm route; others show a
			// no-number toast, and the dialog stays open.
			AppointNumVo appointNumVo = mDatas.get(position);
			if (appointNumVo.isAppoint()) {
				ARouter.getInstance().build("/wise_businessAppoint/AppointConfirmActivity")
						.withSerializable("appointNumVo", appointNumVo)
						.withSerializable("regplansVo", appointNumAdapter.getPlan())
						.withSerializable("userInfo", userInfoVo)
						.withSerializable("regDeptBaseVo", curOrgRegDept)
						.navigation();
				// The dialog is closed after navigation is started, so returning to this screen
				// shows the schedule, not a stale number list.
				builder.dismiss();
			} else {
				ToastUtil.toast("没有号源");
			}


		}

		@Override
		public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<AppointNumVo> mDatas, int position) {
			return false;
		}
	};

	//上午 下午
	MultiItemTypeAdapter.OnItemClickListener appointPlanListener = new MultiItemTypeAdapter.OnItemClickListener<DocDayPlanVo>() {
		@Override
		public void onItemViewClick(View view, ViewHolder holder, List<DocDayPlanVo> mDatas, int position, int viewType) {
			// Both half-day cells report through this single callback with viewType -1, so the
			// clicked view's id decides which plan is used.
			DocDayPlanVo vo = mDatas.get(position);
			if (view.getId() == R.id.tvAm) {
				RegplansVo amvo = vo.getAmPlan();
				if (amvo == null) {
					return;
				}

				if (curOrgRegDept == null) {
					return;
				}

				// The request is sent only when the plan has both a count and a plan, the same
				// test AppointDayAdapter uses to show the bookable label. Clicking a cell marked
				// full does nothing.
				if (amvo.hasNum() && amvo.hasPlan()) {
					taskGetAppointNum(curOrgRegDept.orgId, curOrgRegDept.regDeptId, curOrgRegDept.doctorId, amvo);
				}


			} else if (view.getId() == R.id.tvPm) {
				RegplansVo pmvo = vo.getPmPlan();
				if (pmvo == null) {
					return;
				}

				if (curOrgRegDept == null) {
					return;
				}

				if (pmvo.hasNum() && pmvo.hasPlan()) {
					// Same as the AM branch, using the department's org and dept ids together with
					// the PM plan.
					taskGetAppointNum(curOrgRegDept.orgId, curOrgRegDept.regDeptId, curOrgRegDept.doctorId, pmvo);
				}
			}
		}

		@Override
		public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<DocDayPlanVo> mDatas, int position) {

		}

		@Override
		public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<DocDayPlanVo> mDatas, int position) {
			return false;
		}
	};


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void appointSubmitSuccess(AppointSubmitSuccessEvent appointSubmitSuccessEvent) {
		//预约成功
		AppointDeptDetailActivity.this.finish();
	}




	/*****************************************************************
	 * Adapter
	 **********************************************************************/
	//排班适配器
	static class AppointDayAdapter extends CommonAdapter<DocDayPlanVo> {

		public AppointDayAdapter() {
			// Starts with no data; rows arrive later through setDatas in the activity's setView.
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

			// Both cells pass the row position and adapter data, so the listener can look up the
			// DocDayPlanVo for that row.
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
		 * A missing plan makes the cell INVISIBLE rather than GONE, so the cell still takes its
		 * space and the date, AM and PM columns stay aligned across rows. Views are recycled, so
		 * visibility, text, text color and background are all reset on every bind.
		 */
		private void setView(final ViewHolder holder, final RegplansVo vo, TextView textView) {
			if (vo == null) {
				textView.setVisibility(View.INVISIBLE);
			} else {
				textView.setVisibility(View.VISIBLE);
				//有数量 也有计划
				if (vo.hasPlan() && vo.hasNum()) {
					textView.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.wise_common_theme_color));
					textView.setText("点击预约");

					textView.setBackgroundColor(ContextCompat.getColor(holder.getContext(), R.color.appoint_num_has_bg));
				} else {
					textView.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.lorsavio_core_text_sub));
					textView.setText("约满");

					textView.setBackgroundColor(ContextCompat.getColor(holder.getContext(), R.color.appoint_num_no_bg));
				}
			}
		}
	}

	//号源适配器
	static class AppointNumAdapter extends CommonAdapter<AppointNumVo> {

		/**
		 * The plan whose numbers this adapter lists, set by showAppointNumDialog and read by the
		 * number click handler.
		 */
		RegplansVo regplansVo;

		public AppointNumAdapter() {
			super(R.layout.item_appoint_num, null);
		}

		@Override
		protected void convert(ViewHolder holder, AppointNumVo item, int position) {
			TextView tvName = holder.getView(R.id.tvName);
			TextView tvInfo = holder.getView(R.id.tvInfo);

			tvName.setText(item.getName());
			tvInfo.setText(item.getInfo());

			EffectUtil.addClickEffect(holder.getConvertView());
			// The cast assumes the root view of item_appoint_num is a QMUIRoundLinearLayout; any
			// other root throws ClassCastException here.
			QMUIRoundLinearLayout layout = (QMUIRoundLinearLayout) holder.getConvertView();

			// The background follows isAppoint, the same test the click handler uses to decide
			// whether to route, so colored items are the ones that can be booked.
			if (item.isAppoint()) {//有号源

				layout.setBackgroundColor(ContextCompat.getColor(holder.getContext(), R.color.appoint_num_has_bg));
			} else {
				layout.setBackgroundColor(ContextCompat.getColor(holder.getContext(), R.color.appoint_num_no_bg));
			}


		}

		public void setPlan(RegplansVo regplansVo) {
			this.regplansVo = regplansVo;
		}

		public RegplansVo getPlan() {
			return regplansVo;
		}
	}


}
