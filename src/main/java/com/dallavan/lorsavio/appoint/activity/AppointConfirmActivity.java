/*
 * Shows a confirmation screen for one appointment slot and submits the booking. Department, plan,
 * slot and patient come from intent extras. If no patient extra is given, the patient falls back
 * to the locally cached index person. findView fills the summary and derives a default card from
 * the patient's certificate. Choosing another patient goes through a result-returning picker, and
 * the returned patient and card replace the current ones. When the patient needs a guardian, the
 * guardian fields are shown and prefilled. Submit validates those fields, posts the registration,
 * and on success opens the success screen and posts an event.
 */
package com.dallavan.lorsavio.appoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dallavan.lorsavio.appoint.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.net.beans.NullResponse;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.DateUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.IDCard;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.event.appoint.AppointSubmitSuccessEvent;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.CardVo;
import com.lorsavio.libs.wisecommonlib.model.account.CertificateVo;
import com.lorsavio.libs.wisecommonlib.model.account.FamilyVo;
import com.lorsavio.libs.wisecommonlib.model.account.IndexVo;
import com.lorsavio.libs.wisecommonlib.model.account.UserInfoVo;
import com.lorsavio.libs.wisecommonlib.model.appoint.AppointNumVo;
import com.lorsavio.libs.wisecommonlib.model.appoint.GuardianVo;
import com.lorsavio.libs.wisecommonlib.model.appoint.RegplansVo;
import com.lorsavio.libs.wisecommonlib.model.org.RegDeptBaseVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预约订单确认
 */
public class AppointConfirmActivity extends BaseActivity {

	/**
	 * Request code for the patient picker; onActivityResult only acts on results carrying this
	 * code.
	 */
	private static final int REQUEST_PATINET = 1;
	private static final int REQUEST_CARD = 2;
	RegDeptBaseVo regDeptBaseVo;
	RegplansVo regplansVo;

	/**
	 * These values are sent as reviewFlag in taskSubmit. curVisit means first visit until the
	 * segmented control changes it.
	 */
	private static final String VISIT_FIRST = "1";
	private static final String VISIT_NEXT = "2";
	String curVisit = VISIT_FIRST;

	UserInfoVo userInfoVo;
	/**
	 * The card number is sent as patientNumber. When this is null, taskSubmit omits that field
	 * entirely.
	 */
	CardVo curCard;
	AppointNumVo appointNumVo;

	/**
	 * Stays null until the patient picker returns a list. It is then handed back to the picker on
	 * the next visit.
	 */
	ArrayList<FamilyVo> familyVos;

	TextView tvDept;
	TextView tvInfo;
	TextView tvOrg;
	TextView tvFee;
	TextView tvAppointDate;
	TextView tvAppointTime;
	TextView tvAppointArea;
	TextView tvPersonName;        //就诊人
	LinearLayout layPerson;
	TextView tvPersonCard;
	LinearLayout layCard;
	RadioButton btnFirstVisit, btnNextVisit;
	SegmentedGroup segmented;
	TextView tvPayType;
	LinearLayout layPayType;
	QMUIRoundButton tvSubmit;
	TextView tvNameStr;
	ImageView ivNameArrow;
	TextView tvCardStr;
	TextView tvPayStr;
	ImageView ivPayArrow;
	LinearLayout layGuardian;
	EditText etGuardianCard;
	EditText etGuardianName;
	TextView tvRule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_confirm);

		tvDept = (TextView) findViewById(R.id.tvDept);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		tvOrg = (TextView) findViewById(R.id.tvOrg);
		tvFee = (TextView) findViewById(R.id.tvFee);
		tvAppointDate = (TextView) findViewById(R.id.tvAppointDate);
		tvAppointTime = (TextView) findViewById(R.id.tvAppointTime);
		tvAppointArea = (TextView) findViewById(R.id.tvAppointArea);
		tvPersonName = (TextView) findViewById(R.id.tvPersonName);
		layPerson = (LinearLayout) findViewById(R.id.layPerson);
		tvPersonCard = (TextView) findViewById(R.id.tvPersonCard);
		layCard = (LinearLayout) findViewById(R.id.layCard);
		btnFirstVisit = (RadioButton) findViewById(R.id.btnFirstVisit);
		btnNextVisit = (RadioButton) findViewById(R.id.btnNextVisit);
		segmented = (SegmentedGroup) findViewById(R.id.segmented);
		tvPayType = (TextView) findViewById(R.id.tvPayType);
		layPayType = (LinearLayout) findViewById(R.id.layPayType);
		tvSubmit = (QMUIRoundButton) findViewById(R.id.tvSubmit);
		tvNameStr = (TextView) findViewById(R.id.tvNameStr);
		ivNameArrow = (ImageView) findViewById(R.id.ivNameArrow);
		tvCardStr = (TextView) findViewById(R.id.tvCardStr);
		tvPayStr = (TextView) findViewById(R.id.tvPayStr);
		ivPayArrow = (ImageView) findViewById(R.id.ivPayArrow);
		layGuardian = (LinearLayout) findViewById(R.id.layGuardian);
		etGuardianCard = (EditText) findViewById(R.id.etGuardianCard);
		etGuardianName = (EditText) findViewById(R.id.etGuardianName);
		tvRule = (TextView) findViewById(R.id.tvRule);
		// The extras must be read before findView, which dereferences regDeptBaseVo, regplansVo,
		// appointNumVo and userInfoVo without null checks.
		regDeptBaseVo = (RegDeptBaseVo) getIntent().getSerializableExtra("regDeptBaseVo");
		regplansVo = (RegplansVo) getIntent().getSerializableExtra("regplansVo");
		userInfoVo = (UserInfoVo) getIntent().getSerializableExtra("userInfo");
		// The fallback uses the cached index person; if no index is cached, userInfoVo stays null.
		if (userInfoVo == null) {
			IndexVo indexVo = LocalDataUtil.getInstance().getIndexVo();
			userInfoVo = indexVo == null ? null : indexVo.person;
		}
		appointNumVo = (AppointNumVo) getIntent().getSerializableExtra("appointNumVo");
		findView();
		setListener();
	}

	private void setListener() {
		segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the two known button ids change curVisit; any other id leaves the previous
				// value.
				if (checkedId == R.id.btnFirstVisit) {

					curVisit = VISIT_FIRST;
				} else if (checkedId == R.id.btnNextVisit) {

					curVisit = VISIT_NEXT;
				}
			}
		});
		EffectUtil.addClickEffect(tvSubmit);
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Validation failures show their own toast, so the click simply stops here without
				// submitting.
				if (!validate()) {
					return;
				}
				taskSubmit();
			}
		});
		EffectUtil.addClickEffect(tvRule);
		tvRule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, AppointRuleActivity.class);
				intent.putExtra("orgId", regDeptBaseVo.orgId);
				startActivity(intent);
			}
		});
		EffectUtil.addClickEffect(layPerson);
		layPerson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The current patient, the cached family list, the current card and the org id go
				// to the picker so it can show the present selection.
				Intent intent = new Intent(activity, AppointChangePersonActivity.class);
				intent.putExtra("userInfo", userInfoVo);
				intent.putExtra("dataList", familyVos);
				intent.putExtra("curCard", curCard);
				intent.putExtra("curOrgId", regDeptBaseVo.orgId);
				startActivityForResult(intent, REQUEST_PATINET);
			}
		});
	}

	/**
	 * Guardian checks run only for patients needing a guardian, in this order: name present,
	 * number present, number format, then age of at least 18. Anything else passes.
	 */
	private boolean validate() {
		if (userInfoVo.ifNeedGuardian()) {
			if (TextUtils.isEmpty(etGuardianName.getText().toString().trim())) {
				ToastUtil.toast("监护人不能为空");
				return false;
			}
			if (TextUtils.isEmpty(etGuardianCard.getText().toString().trim())) {
				ToastUtil.toast("监护人证件号不能为空");
				return false;
			}
			// IDCardValidate returns an error message; an empty result is treated as a valid
			// number.
			String idCardError = IDCard.IDCardValidate(etGuardianCard.getText().toString().trim());
			if (!TextUtils.isEmpty(idCardError)) {
				ToastUtil.toast(idCardError);
				return false;
			}
			// The age is derived from the ID number itself, so a guardian computed at 17 is
			// rejected and one at 18 passes.
			if (IDCard.getAge(etGuardianCard.getText().toString().trim()) < 18) {
				ToastUtil.toast("监护人必须不小于18周岁");
				return false;
			}
		}
		return true;
	}

	private void taskSubmit() {
		// The header selects the remote service and method and carries the stored access token.
		ArrayMap<String, String> header = new ArrayMap<>();
		header.put("X-Service-Id", "cas.registrationService");
		header.put("X-Service-Method", "doRegistrationSync");
		header.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());

		// The body is a list whose only element is the parameter map.
		ArrayList<Object> body = new ArrayList<>();
		ArrayMap<String, Object> map = new ArrayMap<>();
		map.put("mpiId", userInfoVo.mpiId);
		map.put("source", "21");
		map.put("orgId", regDeptBaseVo.orgId);
		map.put("regDeptId", regDeptBaseVo.regDeptId);
		if (!TextUtils.isEmpty(regDeptBaseVo.doctorId)) {
			map.put("doctorId", regDeptBaseVo.doctorId);
		}
		map.put("seqId", regplansVo.seqId);
		// workDate is sent formatted as yyyy-MM-dd.
		map.put("workDate", DateUtil.getDateTime("yyyy-MM-dd", regplansVo.workDate));
		map.put("planTime", regplansVo.planTime);
		map.put("timeId", appointNumVo.timeId);
		map.put("startTime", appointNumVo.startTime);
		map.put("endTime", appointNumVo.endTime);
		map.put("reviewFlag", curVisit);
		map.put("charge", appointNumVo.price);
		if (curCard != null) {
			map.put("patientNumber", curCard.cardNo);
		}
		// Sends the same trimmed guardian text that validate checked, under the same
		// ifNeedGuardian condition.
		if (userInfoVo.ifNeedGuardian()) {
			map.put("guardianName", etGuardianName.getText().toString().trim());
			map.put("guardianCertificateNo", etGuardianCard.getText().toString().trim());
		}
		handleSmartLeadAppoint(map);
		body.add(map);
		// A loading dialog is shown when the request starts and dismissed on completion, whether
		// it succeeded or failed.
		CommonPostManager.post(activity, header, body, NullResponse.class, new BaseObserver<NullResponse>() {

			@Override
			public void onHandlePrePare(Disposable disposable) {
				showLoadingDialog();
			}

			@Override
			protected void onHandleSuccess(NullResponse nullResponse) {
				Intent intent = new Intent(activity, AppointSubmitSuccessActivity.class);
				intent.putExtra("appointNumVo", appointNumVo);
				intent.putExtra("regplansVo", regplansVo);
				intent.putExtra("userInfo", userInfoVo);
				intent.putExtra("regDeptBaseVo", regDeptBaseVo);
				intent.putExtra("cardVo", curCard);
				startActivity(intent);
				// appointSubmitSuccess below handles this event type by finishing this screen.
				EventBus.getDefault().post(new AppointSubmitSuccessEvent());
			}

			@Override
			protected void onHandleError(String errorCode, String msg) {
				showErrorView(errorCode, msg);
			}

			@Override
			protected void onHandleComplete() {
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Asks the server for a saved guardian. The body is just the mpiId. A null result or an error
	 * falls back to setDefaultGuardian.
	 */
	private void taskGetGuardian(String mpiId) {
		ArrayMap<String, String> header = new ArrayMap<>();
		header.put("X-Service-Id", "cas.registrationService");
		header.put("X-Service-Method", "getMpiGuardian");
		header.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());

		ArrayList<Object> body = new ArrayList<>();
		body.add(mpiId);
		CommonPostManager.post(activity, header, body, GuardianVo.class, new BaseObserver<GuardianVo>() {

			@Override
			public void onHandlePrePare(Disposable disposable) {
				showLoadingDialog();
			}

			@Override
			protected void onHandleSuccess(GuardianVo guardianVo) {
				if (guardianVo != null) {
					etGuardianCard.setText(guardianVo.guardianCardNumber);
					etGuardianName.setText(guardianVo.guardianName);
				} else {
					setDefaultGuardian();
				}
			}

			@Override
			protected void onHandleError(String errorCode, String msg) {
				setDefaultGuardian();
			}

			@Override
			protected void onHandleComplete() {
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Fills the guardian fields from the logged-in user only if that user is 18 or older and has
	 * an ID string; otherwise the fields are left as they are.
	 */
	private void setDefaultGuardian() {
		UserInfoVo currentUserInfo = LocalDataUtil.getInstance().getUserInfo();
		if (currentUserInfo != null && currentUserInfo.getAge() >= 18 && !TextUtils.isEmpty(currentUserInfo.getIdcardStr())) {
			etGuardianCard.setText(currentUserInfo.getIdcardStr());
			etGuardianName.setText(currentUserInfo.personName);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the patient picker that carry data and RESULT_OK are handled.
		if (data != null && resultCode == RESULT_OK && requestCode == REQUEST_PATINET) {
			UserInfoVo intentUser = (UserInfoVo) data.getSerializableExtra("userInfo");
			familyVos = (ArrayList<FamilyVo>) data.getSerializableExtra("dataList");
			// The patient is replaced only when the mpiId differs, so reselecting the same patient
			// keeps any typed guardian fields. The card text set here may be overwritten by the
			// card check below.
			if (!TextUtils.equals(userInfoVo.mpiId, intentUser.mpiId)) {
				userInfoVo = intentUser;
				tvPersonName.setText(StringUtil.notNull(userInfoVo.personName));
				tvPersonCard.setText(userInfoVo.getCardShowStr());
				showGuardianLay(userInfoVo);
			}
			CardVo intentCard = (CardVo) data.getSerializableExtra("curCard");
			// A null returned card keeps the current one. The card is replaced only when it is
			// absent or not equal to the current card.
			if (intentCard != null && (curCard == null || !curCard.equals(intentCard))) {
				curCard = intentCard;
				tvPersonCard.setText(StringUtil.notNull(curCard.getShowStr()));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void findView() {
		initLayout();
		tvDept.setText(regDeptBaseVo.getName());
		tvInfo.setText(regDeptBaseVo.getInfo());
		tvOrg.setText(StringUtil.notNull(regDeptBaseVo.orgFullName));
		tvFee.setText(appointNumVo.getFeeStr());
		tvAppointDate.setText(regplansVo.getWorkDateStr());
		tvAppointTime.setText(appointNumVo.getName());
		tvAppointArea.setText(TextUtils.isEmpty(regplansVo.address) ? StringUtil.notNull(regDeptBaseVo.orgFullName) : regplansVo.address);
		tvPersonName.setText(StringUtil.notNull(userInfoVo.personName));
		tvPersonCard.setText(userInfoVo.getCardShowStr());
		// curCard is null when this first runs, so a card is built from the certificate's type,
		// type text and number. Without a certificate the card stays null and patientNumber is
		// omitted.
		if (curCard == null) {
			CertificateVo cardVo = userInfoVo.certificate;
			if (cardVo != null) {
				curCard = new CardVo();
				curCard.cardType = cardVo.certificateType;
				curCard.cardTypeText = cardVo.certificateTypeText;
				curCard.cardNo = cardVo.certificateNo;
			}
		}
		ivNameArrow.setVisibility(View.VISIBLE);
		showGuardianLay(userInfoVo);
	}

	/**
	 * The guardian section is shown only when the patient needs a guardian. A saved guardian is
	 * requested when the patient is under 18 or is not the logged-in user. For example, the
	 * logged-in user's own record at age 20 triggers no request, leaving the fields for manual
	 * entry.
	 */
	private void showGuardianLay(UserInfoVo userInfo) {
		if (userInfo != null && userInfo.ifNeedGuardian()) {
			layGuardian.setVisibility(View.VISIBLE);
			//未设置默认监护人-读取接口
			UserInfoVo currentUserInfo = LocalDataUtil.getInstance().getUserInfo();
			if (userInfo.getAge() < 18 || !TextUtils.equals(currentUserInfo.mpiId, userInfo.mpiId)) {
				taskGetGuardian(userInfo.mpiId);
			}
		} else {
			layGuardian.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRefreshView() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs on the main thread so finish is called from the UI thread after a successful
	 * submission.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void appointSubmitSuccess(AppointSubmitSuccessEvent event) {
		finish();
	}

	private void handleSmartLeadAppoint(ArrayMap<String, Object> map) {
	}

}
