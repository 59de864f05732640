/*
 * Screen for creating or editing one medication reminder: it collects a drug name, a daily
 * frequency, one time per dose, a dosage with unit, an on/off reminder switch and a lead time,
 * then posts them as a single record. When started with a "drugNameVo" extra, it prefills every
 * field and sends that record's drugRemindId, so the save becomes an edit.
 * stringSelectEatMedicineTime holds one time per dose, indexed like the dose rows in
 * llEatMedicineTime. The frequency picker and the per-row time pickers keep that list in step, and
 * the save button checks it. The person comes back through onActivityResult, and the drug name can
 * arrive as an EventBus event.
 */
package com.lorsavio.libs.businessmedicalremind.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorsavio.libs.businessmedicalremind.R;
import com.lorsavio.libs.businessmedicalremind.constants.Constants;
import com.lorsavio.libs.businessmedicalremind.model.DrugNameVo;
import com.lorsavio.libs.businessmedicalremind.model.DrugRemindTimes;
import com.lorsavio.libs.businessmedicalremind.model.MedicalNameEvent;
import com.lorsavio.libs.businessmedicalremind.model.UpdateTodyRemindEvent;
import com.lorsavio.libs.businessmedicalremind.ui.view.SureOrCancel;
import com.lorsavio.libs.businessmedicalremind.ui.view.SureOrCancel2;
import com.lorsavio.libs.businessmedicalremind.ui.view.WheelDialog1;
import com.lorsavio.libs.businessmedicalremind.ui.view.WheelDialog2;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.net.beans.NullResponse;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.business.changeperson.ChangePersonActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.UserInfoVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;
import com.lorsavio.libs.wisecommonlib.util.themeconfig.ThemeConfigUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//添加用药提醒
public class AddMedicationReminderActivity extends BaseActivity implements View.OnClickListener {

	DallavanToolbar actionbar;
	ImageView ivWho;
	RelativeLayout rlEatMedicinePerson;
	TextView tvMedicineName;
	Button btnDrugStorage;
	EditText etMedicineName;
	ImageView ivSecond;
	TextView tvDaySecond;
	RelativeLayout rlSecond;
	ImageView ivEatMedicieTime;
	TextView tvEatMedicineTime;
	TextView tvPersonName;
	RelativeLayout rlEatMedicineTime;
	TextView tvEveTotal;
	EditText etEatMedicineTotal;
	RelativeLayout rlEatTotal;
	ImageView ivUnit;
	TextView tvUnit;
	RelativeLayout rlUnit;
	CheckBox cbSwitch;
	ImageView ivRemindTime;
	TextView tvRemindTime;
	RelativeLayout rlRemindTime;
	Button btnSave;
	LinearLayout llEatMedicineTime;
	/**
	 * One picker dialog shared by the frequency, lead-time and unit rows; each click installs
	 * fresh data and a new callback before showing it, so only the latest callback is live.
	 */
	private WheelDialog1 wheelDialog1;
	/**
	 * Position plus one is the number of doses per day, e.g. index 2 is 每日3次, and the save sends
	 * that number as everyDayFrequency.
	 */
	private List<String> stringDayTime;
	private List<String> stringEatMedicineTime;
	/**
	 * Index 0, 1 and 2 map to the remindAdvance values "5", "15" and "30" at save time.
	 */
	private List<String> stringRemindTime;
	/**
	 * Slot 0 is the time shown in tvEatMedicineTime; slot i is the time of the dose row tagged i.
	 */
	private ArrayList<String> stringSelectEatMedicineTime;
	private List<String> stringUnit;
	private List<String> stringHour;
	private List<String> stringMinute;
	private ArrayList<String> stringListHM;
	private LayoutInflater layoutInflater;
	/**
	 * Patient the reminder is saved for: the logged-in user by default, replaced by the edited
	 * record's or the chosen person's mpiId.
	 */
	private String mpiId;
	private UserInfoVo userInfoVo;
	/**
	 * Non-null only in edit mode; it also picks the edit or add toast after a successful save.
	 */
	private DrugNameVo drugNameVo;
	/**
	 * Sent only when non-empty, which marks the request as an update of an existing reminder.
	 */
	private String drugRemindId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_medication_reminder);
		// initView must run first, because initListener and initData both use the view fields it
		// assigns.
		initView();
		initListener();
        initData();
	}

	/**
	 * rlEatTotal gets a listener and click effect, but onClick has no branch for its id, so a tap
	 * on it does nothing.
	 */
	private void initListener() {
		rlSecond.setOnClickListener(this);
		rlEatMedicinePerson.setOnClickListener(this);
		rlEatMedicineTime.setOnClickListener(this);
		rlEatTotal.setOnClickListener(this);
		rlUnit.setOnClickListener(this);
		rlRemindTime.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnDrugStorage.setOnClickListener(this);
		EffectUtil.addClickEffect(rlSecond);
		EffectUtil.addClickEffect(rlEatMedicinePerson);
		EffectUtil.addClickEffect(rlEatMedicineTime);
		EffectUtil.addClickEffect(rlEatTotal);
		EffectUtil.addClickEffect(rlUnit);
		EffectUtil.addClickEffect(rlRemindTime);
	}

	private void initData() {
		wheelDialog1 = new WheelDialog1(this, null, 0);
		stringDayTime = new ArrayList<>();
		stringEatMedicineTime = new ArrayList<>();
		stringRemindTime = new ArrayList<>();
		stringUnit = new ArrayList<>();
		stringHour = new ArrayList<>();
		stringMinute = new ArrayList<>();
		stringListHM = new ArrayList<>();
		stringSelectEatMedicineTime = new ArrayList<>();
		layoutInflater = LayoutInflater.from(activity);
		// Defaults the patient to the current user; the edit block below and onActivityResult may
		// overwrite it.
		mpiId = LocalDataUtil.getInstance().getUserInfo().mpiId;
		tvPersonName.setText("自己");
		userInfoVo = LocalDataUtil.getInstance().getUserInfo();
		stringDayTime.add("每日1次");
		stringDayTime.add("每日2次");
		stringDayTime.add("每日3次");
		stringDayTime.add("每日4次");
		stringDayTime.add("每日5次");
		stringDayTime.add("每日6次");
		stringDayTime.add("每日7次");
		stringDayTime.add("每日8次");
		stringDayTime.add("每日9次");
		stringDayTime.add("每日10次");
		stringEatMedicineTime.add("5分钟");
		stringEatMedicineTime.add("15分钟");
		stringEatMedicineTime.add("30分钟");
		stringRemindTime.add("用药前5分钟");
		stringRemindTime.add("用药前15分钟");
		stringRemindTime.add("用药前30分钟");
		stringUnit.add("片");
		stringUnit.add("包");
		stringUnit.add("克");
		stringUnit.add("颗");
		stringUnit.add("粒");
		stringUnit.add("支");
		stringUnit.add("毫克");
		stringUnit.add("毫升");
		// Builds zero-padded two-digit labels, e.g. 7 becomes "07" and 12 stays "12", filling the
		// minute list with 00 to 59 and the hour list only while i is below 23.
		for (int i = 0; i < 60; i++) {
			String string = "";
			if (i < 10) {
				string = "0" + i;
			} else {
				string = String.valueOf(i);
			}
			if (i < 23) {
				stringHour.add(string);
			}
			stringMinute.add(string);
		}
		drugNameVo = (DrugNameVo) getIntent().getSerializableExtra("drugNameVo");
		if (drugNameVo != null) {
			if (TextUtils.equals(LocalDataUtil.getInstance().getUserInfo().mpiId, drugNameVo.mpiId)) {
				tvPersonName.setText("自己");
			} else {
				tvPersonName.setText(drugNameVo.personName);
			}
			etMedicineName.setText(drugNameVo.drugName);
			// Stored frequency is a count, so subtracting one gives its label index, e.g. "3"
			// selects 每日3次; a non-numeric value throws NumberFormatException.
			tvDaySecond.setText(stringDayTime.get(Integer.parseInt(drugNameVo.everyDayFrequency) - 1));
			for (DrugRemindTimes drugRemindTimes : drugNameVo.drugremindTimesList) {
				stringSelectEatMedicineTime.add(drugRemindTimes.remindTime);
			}
			etEatMedicineTotal.setText(drugNameVo.quantityEveryTime);
			tvUnit.setText(Constants.getInstance().getEatMedicineUnit(drugNameVo.quantityUnitEveryTime));
			if ("1".equals(drugNameVo.remindFlag)) {
				cbSwitch.setChecked(true);
			} else {
				cbSwitch.setChecked(false);
			}
			tvRemindTime.setText(drugNameVo.remindAdvanceText);
			drugRemindId = drugNameVo.drugRemindId;
			mpiId = drugNameVo.mpiId;
			// The first stored time fills the fixed first row, so this line needs at least one
			// stored time.
			tvEatMedicineTime.setText(stringSelectEatMedicineTime.get(0));
			// Inflates one row for each extra dose, tags it with its slot index, and sets its text
			// only when a stored time exists for that slot.
			for (int i = 1; i < Integer.parseInt(drugNameVo.everyDayFrequency); i++) {
				final int finalI = i;
				View view = layoutInflater.inflate(R.layout.item_eat_medicine_time, null);
				TextView textView = view.findViewById(R.id.tvEatMedicineTime);
				textView.setTag(i);
				if (i < stringSelectEatMedicineTime.size()) {
					textView.setText(stringSelectEatMedicineTime.get(i));
				}
				llEatMedicineTime.addView(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WheelDialog2 wheelDialog2 = new WheelDialog2(activity);
						wheelDialog2.setDatas(textView.getText().toString().trim());
						wheelDialog2.setSureOrCancel(new SureOrCancel2<String>() {
							@Override
							public void sure(String s) {
								textView.setText(s);
								// Replaces the slot for this row instead of inserting, so a repeat
								// pick does not add a second entry.
								if (stringSelectEatMedicineTime.size() > finalI) {
									stringSelectEatMedicineTime.remove(finalI);
								}
								stringSelectEatMedicineTime.add(finalI, s);
							}

							@Override
							public void cancel() {
							}
						});
						wheelDialog2.showDialog();
					}
				});
			}
		}
	}

	/**
	 * Finds all view fields, titles the toolbar and wires its back action to finish().
	 */
	public void initView() {
		initLayout();
		actionbar = findViewById(R.id.lorsavioCoreBosftToolbar);
		ivWho = findViewById(R.id.ivWho);
		rlEatMedicinePerson = findViewById(R.id.rlEatMedicinePerson);
		tvMedicineName = findViewById(R.id.tvMedicineName);
		btnDrugStorage = findViewById(R.id.btnDrugStorage);
		etMedicineName = findViewById(R.id.etMedicineName);
		ivSecond = findViewById(R.id.ivSecond);
		tvDaySecond = findViewById(R.id.tvDaySecond);
		rlSecond = findViewById(R.id.rlSecond);
		ivEatMedicieTime = findViewById(R.id.ivEatMedicieTime);
		tvEatMedicineTime = findViewById(R.id.tvEatMedicineTime);
		tvPersonName = findViewById(R.id.tvPersonName);
		rlEatMedicineTime = findViewById(R.id.rlEatMedicineTime);
		tvEveTotal = findViewById(R.id.tvEveTotal);
		etEatMedicineTotal = findViewById(R.id.etEatMedicineTotal);
		rlEatTotal = findViewById(R.id.rlEatTotal);
		ivUnit = findViewById(R.id.ivUnit);
		tvUnit = findViewById(R.id.tvUnit);
		rlUnit = findViewById(R.id.rlUnit);
		cbSwitch = findViewById(R.id.cbSwitch);
		ivRemindTime = findViewById(R.id.ivRemindTime);
		tvRemindTime = findViewById(R.id.tvRemindTime);
		rlRemindTime = findViewById(R.id.rlRemindTime);
		btnSave = findViewById(R.id.btnSave);
		llEatMedicineTime = findViewById(R.id.llEatMedicineTime);
		actionbar.setTitle("手动添加用药记录");
		actionbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener() {
			@Override
			public void onItemClick(TitleButtonConfig hisButton) {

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
	}

	@Override
	public void onClick(View v) {
		// Routes every click registered in initListener by view id; ids with no branch are
		// ignored.
		int i = v.getId();
		if (i == R.id.rlSecond) {
			// Preselects the wheel at the current label; a label not found in the list passes -1.
			wheelDialog1.setDatas(stringDayTime, stringDayTime.indexOf(tvDaySecond.getText().toString().trim()));
			wheelDialog1.setSureOrCancel(new SureOrCancel() {
				@Override
				public void sure(String data) {
					// Runs only on a real change, so picking the same frequency leaves the rows
					// and stored times alone.
					if (!TextUtils.equals(tvDaySecond.getText().toString().trim(), data)) {
						tvDaySecond.setText(data);
						int indexOf1 = stringDayTime.indexOf(data);
						int childCount = llEatMedicineTime.getChildCount();
						// Shrinking: the child count stands for the current number of dose rows,
						// so going from four rows to 每日2次 (indexOf1 = 1) calls removeViews(2, 2)
						// and drops stored times at indexes 3 and 2, keeping slots 0 and 1.
						if (indexOf1 < childCount) {
							llEatMedicineTime.removeViews(indexOf1 + 1, childCount - indexOf1 - 1);
							for (int i = stringSelectEatMedicineTime.size() - 1; i > indexOf1; i--) {
								if (stringSelectEatMedicineTime.size() > i) {
									stringSelectEatMedicineTime.remove(i);
								}
							}
						} else {
							// Growing: adds rows from the current count up to indexOf1, e.g. two
							// rows to 每日4次 adds rows tagged 2 and 3, whose times stay unset until
							// picked.
							for (int i = childCount; i <= indexOf1; i++) {
								final int finalI = i;
								View view1 = layoutInflater.inflate(R.layout.item_eat_medicine_time, null);
								TextView textView = view1.findViewById(R.id.tvEatMedicineTime);
								textView.setTag(i);
								llEatMedicineTime.addView(view1);
								view1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										WheelDialog2 wheelDialog2 = new WheelDialog2(activity);
										wheelDialog2.setDatas(textView.getText().toString().trim());
										wheelDialog2.setSureOrCancel(new SureOrCancel2<String>() {
											@Override
											public void sure(String s) {
												// This overwrites slot finalI if it already exists.
												// Otherwise the time goes in at position finalI;
												// earlier slots not yet picked are held as null.
												while (stringSelectEatMedicineTime.size() < finalI) {
													stringSelectEatMedicineTime.add(null);
												}
												textView.setText(s);
												if (stringSelectEatMedicineTime.size() > finalI) {
													stringSelectEatMedicineTime.remove(finalI);
												}
												stringSelectEatMedicineTime.add(finalI, s);
											}

											@Override
											public void cancel() {
											}
										});
										wheelDialog2.showDialog();
									}
								});
							}
						}

					}
				}

				@Override
				public void cancel() {

				}
			});
			wheelDialog1.showDialog();
		} else if (i == R.id.rlEatMedicineTime) {
			// First dose time: replaces slot 0, or inserts it when the list is empty, so later
			// slots keep their positions.
			WheelDialog2 wheelDialog2 = new WheelDialog2(activity);
			wheelDialog2.setDatas(tvEatMedicineTime.getText().toString().trim());
			wheelDialog2.setSureOrCancel(new SureOrCancel2<String>() {
				@Override
				public void sure(String s) {
					tvEatMedicineTime.setText(s);
					if (stringSelectEatMedicineTime.size() > 0) {
						stringSelectEatMedicineTime.remove(0);
					}
					stringSelectEatMedicineTime.add(0, s);
				}

				@Override
				public void cancel() {
				}
			});
			wheelDialog2.showDialog();
		} else if (i == R.id.rlRemindTime) {
			// Only the label is kept here; the lead time in minutes is derived from its index when
			// saving.
			wheelDialog1.setDatas(stringRemindTime, stringRemindTime.indexOf(tvRemindTime.getText().toString().trim()));
			wheelDialog1.setSureOrCancel(new SureOrCancel() {
				@Override
				public void sure(String data) {
					tvRemindTime.setText(data);
				}

				@Override
				public void cancel() {

				}
			});
			wheelDialog1.showDialog();
		} else if (i == R.id.rlUnit) {
			// Stores the unit label; it is passed through Constants.getEatMedicineUnit before
			// being sent.
			wheelDialog1.setDatas(stringUnit, stringUnit.indexOf(tvUnit.getText().toString().trim()));
			wheelDialog1.setSureOrCancel(new SureOrCancel() {
				@Override
				public void sure(String data) {
					tvUnit.setText(data);
				}

				@Override
				public void cancel() {
				}
			});
			wheelDialog1.showDialog();
		} else if (i == R.id.btnSave) {
			ArrayList<Map<String, Object>> arrayList = new ArrayList<>();
			Map<String, Object> map = new HashMap<>();
			// Checks run in screen order and stop at the first failure with a toast, so nothing is
			// sent until the name, every dose time, the quantity and the unit are filled.
			if (TextUtils.isEmpty(etMedicineName.getText().toString().trim())) {
				ToastUtil.toast("请输入药品名称");
				return;
			}
			// Every dose needs a chosen time before saving: 每日3次 sits at index 2, so exactly 3
			// entries must be in stringSelectEatMedicineTime, none of them an unpicked null.
			if ((stringDayTime.indexOf(tvDaySecond.getText().toString().trim()) + 1) != (stringSelectEatMedicineTime.size())
					|| stringSelectEatMedicineTime.contains(null)) {
				ToastUtil.toast("您还有用药时间没有选择");
				return;
			}
			if (TextUtils.isEmpty(etEatMedicineTotal.getText().toString().trim())) {
				ToastUtil.toast("请输入用量");
				return;
			}
			if (TextUtils.isEmpty(tvUnit.getText().toString().trim())) {
				ToastUtil.toast("请输入用量单位");
				return;
			}
			// Request body fields; values are the trimmed on-screen text unless converted below.
			map.put("productCode", ConfigUtil.getProductName());
			map.put("mpiId", mpiId);
			if (!TextUtils.isEmpty(drugRemindId)) {
				map.put("drugRemindId", drugRemindId);
			}
			map.put("drugName", etMedicineName.getText().toString().trim());
			// Sent as an Integer, unlike the string fields around it, e.g. 每日2次 gives 2.
			map.put("everyDayFrequency", stringDayTime.indexOf(tvDaySecond.getText().toString().trim()) + 1);
			map.put("quantityEveryTime", etEatMedicineTotal.getText().toString().trim());
			map.put("quantityUnitEveryTime", Constants.getInstance().getEatMedicineUnit(tvUnit.getText().toString().trim()));
			if (cbSwitch.isChecked()) {
				map.put("remindFlag", "1");
			} else {
				map.put("remindFlag", "0");
			}
			List<Map<String, String>> mapList = new ArrayList<>();
			for (String string : stringSelectEatMedicineTime) {
				Map<String, String> stringMap = new HashMap<>();
				stringMap.put("remindTime", string);
				mapList.add(stringMap);
			}
			map.put("drugremindTimesList", mapList);
			// A lead-time label not in stringRemindTime gives -1, matches no case, and leaves
			// remindAdvance out of the request.
			switch (stringRemindTime.indexOf(tvRemindTime.getText().toString().trim())) {
				case 0:
					map.put("remindAdvance", "5");
					break;
				case 1:
					map.put("remindAdvance", "15");
					break;
				case 2:
					map.put("remindAdvance", "30");
					break;
			}
			map.put("remindStyle", "01");
			// The service receives a list holding this single reminder map.
			arrayList.add(map);
			submitData(arrayList);
		} else if (i == R.id.btnDrugStorage) {
			// Opens the drug lookup page; the name field is filled only by getMedicineName when a
			// MedicalNameEvent is posted.
			MedicalSearchActivity.appStart(activity, "https://medication.example/ckbserver/view/medication", "药品查询", ThemeConfigUtil.getTheme());
		} else if (i == R.id.rlEatMedicinePerson) {
			// Request code 1 is the one onActivityResult checks for the chosen person.
			ChangePersonActivity.appStart(activity, 1);
		}
	}

	/**
	 * 提交数据
	 */

	private void submitData(ArrayList<Map<String, Object>> arrayList) {
		// Service routing and the stored access token go in headers, while the reminder list is
		// the post body.
		ArrayMap<String, String> mHashMapHeader = new ArrayMap<String, String>();
		mHashMapHeader.put("X-Service-Id", "cas.drugRemindService");
		mHashMapHeader.put("X-Service-Method", "saveDrugRemind");
		mHashMapHeader.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
		CommonPostManager.post(this, "*.jsonRequest",
				mHashMapHeader, arrayList, new BaseObserver<NullResponse>() {
					@Override
					public void onHandlePrePare(Disposable disposable) {
						// The loading dialog shown here is dismissed in onHandleComplete.
						showLoadingDialog();
					}

					@Override
					protected void onHandleSuccess(NullResponse nullResponse) {
						if (drugNameVo != null) {
							ToastUtil.toast("修改用药提醒成功");
						} else {
							ToastUtil.toast("添加用药提醒成功");
						}
						// Tells subscribers to reload today's reminders before this screen closes.
						EventBus.getDefault().post(new UpdateTodyRemindEvent());
						finish();
					}

					@Override
					protected void onHandleError(String s, String s1) {
						showErrorToast(s, s1);
					}

					@Override
					protected void onHandleComplete() {
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * Delivered on the main thread, so the EditText can be updated directly; it overwrites any
	 * name already typed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMedicineName(MedicalNameEvent medicalNameEvent) {
		etMedicineName.setText(medicalNameEvent.medicineName);
	}

	@Override
	protected void onRefreshView() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops EventBus delivery to this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen person comes back as JSON under "param"; a null parse leaves the current
		// person and mpiId unchanged, and the current user's own mpiId shows as 自己.
		if (requestCode == 1 && data != null) {
			String param = data.getStringExtra("param");
			UserInfoVo userInfoVo1 = JSON.parseObject(param, UserInfoVo.class);
			if (userInfoVo1 != null) {
				userInfoVo = userInfoVo1;
				if (TextUtils.equals(LocalDataUtil.getInstance().getUserInfo().mpiId, userInfoVo1.mpiId)) {
					tvPersonName.setText("自己");
				} else {
					tvPersonName.setText(userInfoVo1.personName);
				}
				mpiId = userInfoVo1.mpiId;
			}
		}
	}
}
