/*
 * Gathers a new family member in two steps on one screen. The step lives in the bound ShowMode and
 * in the step view, and the tvUpload button validates the current step, then either advances or
 * submits. Every input lands in one FamilyVo as it happens. Text watchers copy the card number,
 * name and phone; the dictionary picker returns sex and relation through onActivityResult; the
 * date dialog sets the birth date. An identity-card number also fills in sex and birth date.
 * saveInfo posts the member and relation, and on success forwards the returned value, posts a
 * FamilyInfoEvent and closes.
 */
package com.lorsavio.wise.family.business.familyinfo;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;

import com.lorsavio.internethospital.login.InterHosLogin;
import com.lorsavio.libs.core.business.dicChoice.ChoiceItem;
import com.lorsavio.libs.core.business.dicChoice.DicChoiceActivity;
import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.DateUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.FilterEmoji;
import com.lorsavio.libs.core.utils.IDCard;
import com.lorsavio.libs.core.view.dialog.CoreDatePickerDialog;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.dictionary.CardTypeDic;
import com.lorsavio.libs.wisecommonlib.dictionary.NationalDic;
import com.lorsavio.libs.wisecommonlib.dictionary.RelationDic;
import com.lorsavio.libs.wisecommonlib.dictionary.SexDic;
import com.lorsavio.libs.wisecommonlib.event.FamilyInfoEvent;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.model.account.CertificateVo;
import com.lorsavio.libs.wisecommonlib.model.account.FamilyVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.CommonUtil;
import com.lorsavio.libs.wisecommonlib.util.themeconfig.ThemeConfigUtil;
import com.lorsavio.wise.family.R;
import com.lorsavio.wise.family.databinding.WiseFamilyActivityFamilyAddBinding;
import com.lorsavio.wise.family.model.ShowMode;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加家庭成员，分两步：
 * 第一步 证件信息（国籍、证件类型默认中国/身份证，填写证件号），身份证号须校验通过；
 * 第二步 个人信息（姓名、性别、生日、手机号、关系），身份证号可带出性别和生日。
 * 保存到 cas.familyService.saveFamilyMember，成功后通知成员列表与互联网医院并关闭。
 */
public class FamilyAddActivity extends BaseActivity {
    /**
     * Request codes for the dictionary picker; onActivityResult uses them to decide which field
     * the chosen item fills.
     */
    public static final int ACTIVITY_RESULT_SEX = 102;
    public static final int ACTIVITY_RESULT_RELATION = 103;

    private WiseFamilyActivityFamilyAddBinding binding;
    /**
     * Bound to the layout; step 0 is the certificate form and step 1 the personal form.
     */
    private ShowMode showMode;
    /**
     * The form's data, created in setView. Listeners and validators read and write it without null
     * checks, so it must exist before any user input arrives; onCreate ensures this by calling
     * setView before it returns.
     */
    private FamilyVo familyVo;

    /**
     * Opens this screen by router path with no extras; every field starts empty apart from the
     * country and card-type defaults.
     */
    public static void appStart() {
        CommonArouterGroup.getArouter("/wise_wiseFamily/FamilyAddActivity").navigation();
    }

    @Override
    public boolean dataBindingMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated through data binding so that binding holds the views; initLayout, setListener
        // and setView all use it and must run after this.
        binding = DataBindingUtil.setContentView(activity, R.layout.wise_family_activity_family_add);
        initLayout();
        setListener();
        setView();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        showMode = new ShowMode();
        showMode.setAdd(true);
        showMode.setStep(0);
        // Setting the variable makes the layout pick up this ShowMode on its next binding pass.
        binding.setShowMode(showMode);
    }

    @Override
    protected void onRefreshView() {

    }

    /**
     * 第二步时返回第一步，第一步时关闭
     */
    @Override
    public void onBackPressed() {
        if (showMode != null && showMode.getStep() == 1) {
            // Going back does not reset familyVo, so anything entered in step two is still there
            // when the user returns.
            setStep(0);
            return;
        }
        super.onBackPressed();
    }

    private void setStep(int step) {
        // Both step holders are set together so the form and the step indicator agree.
        showMode.setStep(step);
        binding.stepView.setCurrent(step);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty picker result leaves the current choice untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The picker returns its selection as a serialized ChoiceItem. Its index is the code
        // stored in familyVo, and the dictionary turns it back into display text.
        ChoiceItem item = (ChoiceItem) data.getSerializableExtra("dic_choice_result");
        if (item == null) {
            return;
        }
        // Other request codes change nothing.
        if (ACTIVITY_RESULT_SEX == requestCode) {
            familyVo.sex = item.getIndex();
            binding.tvSex.setText(SexDic.getSexStr(familyVo.sex));
        } else if (ACTIVITY_RESULT_RELATION == requestCode) {
            familyVo.relation = item.getIndex();
            binding.tvRelation.setText(RelationDic.getIdcardText(familyVo.relation));
        }
    }

    /**
     * 新成员：默认国籍中国(01)、证件类型身份证(01)
     */
    private void setView() {
        // Creates the nested certificate too, since the card watcher and both validators read it
        // directly.
        familyVo = new FamilyVo();
        familyVo.certificate = new CertificateVo();
        familyVo.certificate.source = "01";
        familyVo.certificate.sourceText = NationalDic.getIdcardText("01");
        familyVo.certificate.certificateType = "01";
        familyVo.certificate.certificateTypeText = CardTypeDic.getIdcardText("01");

        binding.tvCountry.setText(familyVo.certificate.sourceText);
        binding.tvCardType.setText(familyVo.certificate.certificateTypeText);
    }

    private void setListener() {
        // One button serves both steps: it advances from step one and submits from step two.
        EffectUtil.addClickEffect(binding.tvUpload);
        binding.tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showMode.getStep() == 0) {
                    // The keyboard is hidden only once validation passes, so a failed check leaves
                    // it open for corrections.
                    if (validateFirst()) {
                        hideKeyboard();
                        setStep(1);
                    }
                } else if (validateSecond()) {
                    hideKeyboard();
                    saveInfo(familyVo);
                }
            }
        });

        // Each text field gets the emoji filter and then a watcher that copies its trimmed text
        // into familyVo, so familyVo follows what is on screen.
        binding.etCard.addTextChangedListener(new FilterEmoji(binding.etCard, activity));
        binding.etCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so sex and birth date are re-derived as the number is typed.
                // When a partial number yields nothing, the values derived or picked earlier stay.
                familyVo.certificate.certificateNo = s.toString().trim();
                // 身份证：带出性别与生日
                if (TextUtils.equals(familyVo.certificate.certificateType, "01")) {
                    // A derived sex replaces one picked earlier in the sex dialog.
                    String sex = IDCard.getSex(familyVo.certificate.certificateNo);
                    if (!TextUtils.isEmpty(sex)) {
                        familyVo.sex = sex;
                        binding.tvSex.setText(SexDic.getSexStr(familyVo.sex));
                    }
                    Long birth = IDCard.getBirthDay(familyVo.certificate.certificateNo);
                    if (birth != null) {
                        // Stored as a full "yyyy-MM-dd HH:mm:ss" string but shown date-only; the
                        // stored form is what is sent and what the date dialog parses back.
                        familyVo.dob = DateUtil.getDateTime("yyyy-MM-dd HH:mm:ss", birth);
                        binding.tvBirth.setText(DateUtil.formatDateStr(familyVo.dob, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                    }
                }
            }
        });

        binding.etName.addTextChangedListener(new FilterEmoji(binding.etName, activity));
        binding.etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                familyVo.personName = s.toString().trim();
            }
        });

        binding.etTel.addTextChangedListener(new FilterEmoji(binding.etTel, activity));
        binding.etTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                familyVo.phoneNo = s.toString().trim();
            }
        });

        EffectUtil.addClickEffect(binding.rlSex);
        binding.rlSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current code as the selected item; the choice comes back in
                // onActivityResult under ACTIVITY_RESULT_SEX.
                DicChoiceActivity.appStart(activity, getString(R.string.wise_common_sex), SexDic.getChoice(),
                        new ChoiceItem(familyVo.sex, null), ACTIVITY_RESULT_SEX, ThemeConfigUtil.getTheme());
            }
        });

        EffectUtil.addClickEffect(binding.rlRelation);
        binding.rlRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same round trip as sex, under ACTIVITY_RESULT_RELATION.
                DicChoiceActivity.appStart(activity, getString(R.string.wise_common_relation), RelationDic.getChoice(),
                        new ChoiceItem(familyVo.relation, null), ACTIVITY_RESULT_RELATION, ThemeConfigUtil.getTheme());
            }
        });

        EffectUtil.addClickEffect(binding.rlBirth);
        binding.rlBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the stored birth date, or on today when none is set yet.
                Calendar c = Calendar.getInstance();
                if (!TextUtils.isEmpty(familyVo.dob)) {
                    // Parsed with the same pattern it was written with, so the two patterns must
                    // stay in step.
                    c.setTimeInMillis(DateUtil.getDateTime("yyyy-MM-dd HH:mm:ss", familyVo.dob).getTime());
                }
                // Calendar months are 0-based and passed through unchanged; the maximum of the
                // current time rules out future birth dates.
                CoreDatePickerDialog.newInstance(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
                        .setMaxDate(DateUtil.getCurTime())
                        .setCommonDialogListener(new CoreDatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // month 从 0 开始，与 Calendar.MONTH 一致
                                Calendar c = Calendar.getInstance();
                                // c keeps the current time of day, so picking 1990-05-03 (month 4)
                                // at 14:20:05 stores "1990-05-03 14:20:05".
                                c.set(year, month, day);
                                familyVo.dob = DateUtil.getDateTime("yyyy-MM-dd HH:mm:ss", c.getTimeInMillis());
                                binding.tvBirth.setText(DateUtil.formatDateStr(familyVo.dob, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                            }
                        }).show(getFragmentManager(), "");
            }
        });
    }

    /**
     * 第一步：证件号必填，身份证须合法
     */
    private boolean validateFirst() {
        // The watcher already trims, so a whitespace-only number counts as empty, as does one
        // never typed (null).
        if (TextUtils.isEmpty(familyVo.certificate.certificateNo)) {
            ToastUtil.toast("请填写对应证件号");
            return false;
        }
        if (TextUtils.equals(familyVo.certificate.certificateType, "01")) {
            // An empty message means the number passed; otherwise the message itself is shown.
            String error = IDCard.IDCardValidate(familyVo.certificate.certificateNo);
            if (!TextUtils.isEmpty(error)) {
                ToastUtil.toast(error);
                return false;
            }
        }
        return true;
    }

    /**
     * 第二步：按表单顺序检查，只提示第一个错误
     */
    private boolean validateSecond() {
        if (TextUtils.isEmpty(familyVo.personName)) {
            ToastUtil.toast("请填写姓名");
            return false;
        }
        if (TextUtils.isEmpty(familyVo.sex)) {
            ToastUtil.toast("请选择性别");
            return false;
        }
        if (TextUtils.isEmpty(familyVo.dob)) {
            ToastUtil.toast("请选择生日");
            return false;
        }
        // Both a missing and a malformed number show the same prompt.
        if (TextUtils.isEmpty(familyVo.phoneNo) || !CommonUtil.validatePhone(familyVo.phoneNo)) {
            ToastUtil.toast("请填写手机号");
            return false;
        }
        if (TextUtils.isEmpty(familyVo.relation)) {
            ToastUtil.toast("请选择关系类型");
            return false;
        }
        return true;
    }

    /**
     * 保存新成员，参数为 [成员信息, 关系]
     */
    private void saveInfo(final FamilyVo vo) {
        // Without a login the save stops with only a log line; no dialog or toast is shown.
        if (!AccountSharpref.getInstance().getLoginState()) {
            LogUtil.e("not login");
            return;
        }

        // The call is routed by headers: access token, service id and method name.
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        headers.put("X-Service-Id", "cas.familyService");
        headers.put("X-Service-Method", "saveFamilyMember");

        ArrayList<Object> parms = new ArrayList<>();
        HashMap<String, Object> query = new HashMap<>();
        query.put("personName", vo.personName);
        query.put("sex", vo.sex);
        query.put("dob", vo.dob);
        query.put("phoneNo", vo.phoneNo);
        // Nationality is sent as the certificate's source code, the same value as source inside
        // the certificate map.
        query.put("nationality", vo.certificate.source);
        // The certificate goes as a nested map; the text labels shown on screen are not sent.
        HashMap<String, String> certificate = new HashMap<>();
        certificate.put("certificateNo", vo.certificate.certificateNo);
        certificate.put("certificateType", vo.certificate.certificateType);
        certificate.put("source", vo.certificate.source);
        query.put("certificate", certificate);
        parms.add(query);
        parms.add(vo.relation);

        // The response body is decoded as a String and handed to onHandleSuccess.
        CommonPostManager.post(activity, headers, parms, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String mpiId) {
                // The returned value goes to InterHosLogin.notifyAddFamilyCompleted first. Then
                // FamilyInfoEvent reaches EventBus subscribers, and only after that does the
                // screen close.
                InterHosLogin.notifyAddFamilyCompleted(mpiId);
                EventBus.getDefault().post(new FamilyInfoEvent());
                FamilyAddActivity.this.finish();
            }

            @Override
            protected void onHandleError(String code, String msg) {
                // An error only shows a toast; the screen stays open with its data, so the user
                // can submit again.
                showErrorToast(code, msg);
            }

            @Override
            protected void onHandleComplete() {
                // Closes the dialog opened in onHandlePrePare.
                dismissLoadingDialog();
            }
        });
    }
}
