/*
 * Edits the logged-in user's name, nationality, certificate type and number, sex, birthday and
 * phone, and saves them through the saveSelfInfo method of cas.personService. onCreate binds the
 * layout and registers listeners first, then fills the form from the clone() of the locally stored
 * UserInfoVo. Text watchers, the DicChoiceActivity pickers handled in onActivityResult, and a date
 * dialog all write into the userInfo field. The upload button sends that record through getParms.
 * After the server accepts it, the record is stored locally, a UserInfoEvent is posted,
 * InterHosLogin's complete-info flag is updated, and gotoNext may route to a page named at launch
 * before the screen finishes.
 */
package com.lorsavio.wise.family.business.userinfo;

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

import com.alibaba.android.arouter.facade.Postcard;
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
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.core.view.dialog.CoreDatePickerDialog;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.dictionary.CardTypeDic;
import com.lorsavio.libs.wisecommonlib.dictionary.NationalDic;
import com.lorsavio.libs.wisecommonlib.dictionary.SexDic;
import com.lorsavio.libs.wisecommonlib.event.UserInfoEvent;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.CertificateVo;
import com.lorsavio.libs.wisecommonlib.model.account.UserInfoVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.themeconfig.ThemeConfigUtil;
import com.lorsavio.wise.family.R;
import com.lorsavio.wise.family.databinding.WiseFamilyActivityUserInfoBinding;
import com.lorsavio.wise.family.model.ShowMode;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人信息填写或更改
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * Request codes for the three DicChoiceActivity pickers; onActivityResult chooses which field
     * to update by matching on them.
     */
    public static final int ACTIVITY_RESULT_NATIONAL = 100;
    public static final int ACTIVITY_RESULT_CARD = 101;
    public static final int ACTIVITY_RESULT_SEX = 102;
    /**
     * Working record that every listener edits and saveInfo sends; setView replaces null with an
     * empty UserInfoVo, so it is non-null after onCreate.
     */
    private UserInfoVo userInfo;
    /**
     * Observable mode bound into the layout; setView switches it to add mode when the certificate
     * has no number yet.
     */
    private ShowMode showMode;

    private WiseFamilyActivityUserInfoBinding binding;

    /**
     * 启动填写或更改个人信息页面 跳转其他页面
     *
     * @param path      目标页面路由地址
     * @param paramsIn  把出入参数通过此参数传入，目标页面直接使用即可
     */
    public static void appStart(String path, Bundle paramsIn) {
        // Besides opening this screen, stores a follow-up route in "path" and a bundle in "param";
        // after a successful save, gotoNext navigates to that route with the saved user info
        // added.
        CommonArouterGroup.getArouter("/wise_wiseFamily/UserInfoActivity")
                .withString("path", path)
                .withBundle("param", paramsIn)
                .navigation();
    }

    /**
     * 启动填写或更改个人信息页面
     */
    public static void appStart() {
        CommonArouterGroup.getArouter("/wise_wiseFamily/UserInfoActivity").navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initLayout and setListener, since both reach views and the
        // ShowMode through it.
        binding = DataBindingUtil.setContentView(activity, R.layout.wise_family_activity_user_info);
        initLayout();
        setListener();
        // Listeners are registered before setView runs, which is why each watcher checks userInfo
        // for null; setView's setText calls then write the loaded values back through those
        // watchers.
        UserInfoVo userInfo = LocalDataUtil.getInstance().getUserInfo();
        if (userInfo != null) {
            this.userInfo = userInfo.clone();
        }
        setView(this.userInfo);
    }

    @Override
    public boolean dataBindingMode() {
        return true;
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // A fresh ShowMode is bound here; setView sets its add flag once the record is known.
        showMode = new ShowMode();
        binding.setShowMode(showMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ACTIVITY_RESULT_NATIONAL == requestCode) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                // The picked item's index is stored as the nationality code and its name as
                // display text; a missing certificate is created first so the choice has somewhere
                // to go.
                ChoiceItem item = (ChoiceItem) data.getSerializableExtra("dic_choice_result");
                if (userInfo != null) {
                    if (userInfo.certificate == null) {
                        userInfo.certificate = new CertificateVo();
                    }
                    userInfo.certificate.source = item.getIndex();
                    userInfo.certificate.sourceText = item.getItemName();
                    binding.tvCountry.setText(userInfo.certificate.sourceText);
                }

            }
        } else if (ACTIVITY_RESULT_CARD == requestCode) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                ChoiceItem item = (ChoiceItem) data.getSerializableExtra("dic_choice_result");
                if (userInfo != null) {
                    if (userInfo.certificate == null) {
                        userInfo.certificate = new CertificateVo();
                    }
                    userInfo.certificate.certificateType = item.getIndex();
                    userInfo.certificate.certificateTypeText = item.getItemName();
                    binding.tvCardType.setText(userInfo.certificate.certificateTypeText);
                }
            }
        } else if (ACTIVITY_RESULT_SEX == requestCode) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                ChoiceItem item = (ChoiceItem) data.getSerializableExtra("dic_choice_result");
                if (userInfo != null) {
                    // Only the sex code is stored; the label is looked up again through
                    // SexDic.getSexStr.
                    userInfo.sex = item.getIndex();
                    binding.tvSex.setText(SexDic.getSexStr(userInfo.sex));
                }
            }
        }
    }

    private void setListener() {

        //点击上传
        EffectUtil.addClickEffect(binding.tvUpload);
        binding.tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends userInfo as currently edited; this screen does no field checks before the
                // request.
                saveInfo(userInfo);
            }
        });

        //过滤emoji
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
                if (userInfo != null) {
                    userInfo.personName = s.toString();
                }
            }
        });

        //过滤emoji
        binding.etCard.addTextChangedListener(new FilterEmoji(binding.etCard, activity));
        // The card field uses the shared cardWatcher field instead of an inline watcher, so
        // setView can detach and re-attach it.
        binding.etCard.addTextChangedListener(cardWatcher);

        //过滤emoji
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
                if (userInfo != null) {
                    userInfo.phoneNo = s.toString();
                }
            }
        });

        //性别选择
        EffectUtil.addClickEffect(binding.rlSex);
        binding.rlSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ChoiceItem> items = SexDic.getChoice();
                ChoiceItem selectItem = null;
                if (userInfo != null) {
                    // Preselects the current sex by its code only; the name is left null.
                    selectItem = new ChoiceItem(userInfo.sex, null);
                }
                DicChoiceActivity.appStart(activity, getString(R.string.wise_common_sex), items,
                        selectItem, ACTIVITY_RESULT_SEX, ThemeConfigUtil.getTheme());
            }
        });


        //日期选择
        EffectUtil.addClickEffect(binding.rlBirth);
        binding.rlBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                // The picker opens on the stored birthday parsed with "yyyy-MM-dd HH:mm:ss" when
                // one exists, otherwise on today.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.dob)) {
                    cal.setTimeInMillis(DateUtil.getDateTime("yyyy-MM-dd HH:mm:ss", userInfo.dob).getTime());
                }
                // Calendar.MONTH is zero-based, like DatePicker's month, so onDateSet can pass the
                // month straight back without adjusting it.
                CoreDatePickerDialog dialog = CoreDatePickerDialog.newInstance(cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                // Dates after the current time cannot be picked, so a birthday can never be in the
                // future.
                dialog.setMaxDate(DateUtil.getCurTime()).setCommonDialogListener(new CoreDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Calendar.getInstance starts at the current moment and only the date
                        // fields are replaced, so dob carries the current time of day, while
                        // tvBirth shows just yyyy-MM-dd.
                        Calendar calender = Calendar.getInstance();
                        calender.set(Calendar.YEAR, year);
                        calender.set(Calendar.MONTH, month);
                        calender.set(Calendar.DAY_OF_MONTH, day);

                        if (userInfo != null) {
                            userInfo.dob = DateUtil.getDateTime("yyyy-MM-dd HH:mm:ss", Long.valueOf(calender.getTimeInMillis()));
                            binding.tvBirth.setText(DateUtil.formatDateStr(userInfo.dob,
                                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                        }
                    }
                }).show(getFragmentManager(), "");

            }
        });
    }

    private void setView(UserInfoVo vo) {
        // Replaces the working record; a null record becomes an empty UserInfoVo so the code below
        // can read its fields.
        userInfo = vo;
        if (userInfo == null) {
            userInfo = new UserInfoVo();
        }

        // An empty phone falls back to the account's stored phone, so the form starts with a
        // number.
        if (TextUtils.isEmpty(userInfo.phoneNo)) {
            userInfo.phoneNo = AccountSharpref.getInstance().getUserPhone();
        }

        // A record without a certificate gets nationality code "01" and certificate type code
        // "01", with display texts from NationalDic and CardTypeDic.
        if (userInfo.certificate == null) {
            userInfo.certificate = new CertificateVo();
            userInfo.certificate.source = "01";
            userInfo.certificate.sourceText = NationalDic.getIdcardText("01");
            userInfo.certificate.certificateType = "01";
            userInfo.certificate.certificateTypeText = CardTypeDic.getIdcardText("01");

        }

        // The screen is in add mode exactly when the certificate number is empty.
        showMode.setAdd(TextUtils.isEmpty(userInfo.certificate.certificateNo));

        binding.etName.setText(userInfo.personName);
        if (userInfo.certificate != null) {
            binding.tvCountry.setText(userInfo.certificate.sourceText);
            binding.tvCardType.setText(userInfo.certificate.certificateTypeText);

            // cardWatcher is detached while the number is shown through StringUtil.getIdCardStr.
            // This keeps the displayed string from being written back into certificateNo and from
            // deriving sex and birthday again; it is re-attached right after.
            binding.etCard.removeTextChangedListener(cardWatcher);
            binding.etCard.setText(StringUtil.getIdCardStr(userInfo.certificate.certificateNo));
            binding.etCard.addTextChangedListener(cardWatcher);

        }

        binding.tvSex.setText(SexDic.getSexStr(userInfo.sex));
        binding.tvBirth.setText(DateUtil.formatDateStr(userInfo.dob, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        binding.etTel.setText(userInfo.phoneNo);

    }

    /**
     * 保存用户信息到本地和远端服务器
     */
    private void saveInfo(final UserInfoVo vo) {
        // Returns without sending when not logged in or when the record is null.
        if (!AccountSharpref.getInstance().getLoginState()) {
            LogUtil.e("not login");
            return;
        }

        if (vo == null) {
            LogUtil.e("userInfoVo null");
            return;
        }

        //请求头
        ArrayMap<String, String> heads = new ArrayMap<String, String>();
        heads.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        heads.put("X-Service-Id", "cas.personService");
        heads.put("X-Service-Method", "saveSelfInfo");

        //请求参数
        ArrayList<Object> bodys = getParms(vo);
        // The reply is read as a String; the loading dialog spans the request from onHandlePrePare
        // to onHandleComplete.
        CommonPostManager.post(activity, heads, bodys, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String data) {
                ToastUtil.toast(R.string.wise_family_user_info_upload_successs);
                // The record is stored locally only after the server accepts it, and
                // isUserInfoPerfect runs afterwards, so the flag reflects the new record.
                LocalDataUtil.getInstance().setUserInfo(vo);
                EventBus.getDefault().post(new UserInfoEvent());
                InterHosLogin.setCompleteInfoFlag(LocalDataUtil.getInstance().isUserInfoPerfect());
                // Navigation starts before finish so this activity's intent extras are still
                // readable in gotoNext.
                gotoNext();
                finish();
            }

            @Override
            protected void onHandleError(String errCode, String errMsg) {
                showErrorToast(errCode, errMsg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Reads the "path" and "param" extras set by appStart(path, paramsIn) and does nothing when no
     * path was given. The user info added is the record just stored locally: it goes into the
     * given bundle when there is one, otherwise it is sent as a single "userInfo" extra.
     */
    private void gotoNext() {
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        if (!TextUtils.isEmpty(path)) {
            Bundle paramsIn = intent.getBundleExtra("param");
            Postcard postcard = CommonArouterGroup.getArouter(path);
            if (paramsIn != null) {
                paramsIn.putSerializable("userInfo", LocalDataUtil.getInstance().getUserInfo());
                postcard.with(paramsIn);
            } else {
                postcard.withSerializable("userInfo", LocalDataUtil.getInstance().getUserInfo());
            }
            postcard.navigation();
        }
    }

    /**
     * Returns a one-element list holding a single map. personName, mpiId, sex, dob, avatar,
     * address and phone are always sent. Region and profile fields are added only when non-empty.
     * The certificate source is sent both as top-level "nationality" and inside the nested
     * certificate map.
     */
    private ArrayList<Object> getParms(UserInfoVo vo) {

        ArrayList<Object> bodys = new ArrayList<Object>();
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("personName", vo.personName);
        info.put("mpiId", vo.mpiId);
        info.put("sex", vo.sex);
        info.put("dob", vo.dob);
        // An empty or null phone is replaced by the account phone, so the request never carries an
        // empty phoneNo from the form.
        if (vo.phoneNo != null && !vo.phoneNo.equals("")) {
            info.put("phoneNo", vo.phoneNo);
        } else {
            info.put("phoneNo", AccountSharpref.getInstance().getUserPhone());
        }
        info.put("avatar", vo.avatar);
        if (!StringUtil.isEmpty(vo.province)) {
            info.put("province", vo.province);
        }
        if (!StringUtil.isEmpty(vo.city)) {
            info.put("city", vo.city);
        }
        if (!StringUtil.isEmpty(vo.district)) {
            info.put("district", vo.district);
        }
        if (!StringUtil.isEmpty(vo.street)) {
            info.put("street", vo.street);
        }
        info.put("address", vo.address);

        if (vo.certificate != null) {

            info.put("nationality", vo.certificate.source);

            HashMap<String, Object> certificate = new HashMap<>();
            certificate.put("certificateNo", vo.certificate.certificateNo);
            certificate.put("certificateType", vo.certificate.certificateType);
            certificate.put("source", vo.certificate.source);
            info.put("certificate", certificate);

        }

        if (!TextUtils.isEmpty(vo.height)) {
            info.put("height", vo.height);
        }
        if (!TextUtils.isEmpty(vo.weight)) {
            info.put("weight", vo.weight);
        }
        if (!TextUtils.isEmpty(vo.profession)) {
            info.put("profession", vo.profession);
        }
        if (!TextUtils.isEmpty(vo.bloodType)) {
            info.put("bloodType", vo.bloodType);
        }
        if (!TextUtils.isEmpty(vo.maritalStatus)) {
            info.put("maritalStatus", vo.maritalStatus);
        }
        // The habit values are gathered in healthStatus, but putAll copies them into info, so they
        // are sent as top-level keys rather than as a nested map.
        HashMap<String,Object> healthStatus = new HashMap<>();
        if(!TextUtils.isEmpty(vo.exerciseHabits)){
            healthStatus.put("exerciseHabits", vo.exerciseHabits);
        }
        if(!TextUtils.isEmpty(vo.drinkingHabits)){
            healthStatus.put("drinkingHabits", vo.drinkingHabits);
        }
        if(!TextUtils.isEmpty(vo.smokingHabits)){
            healthStatus.put("smokingHabits", vo.smokingHabits);
        }
        if(!TextUtils.isEmpty(vo.dietHabits)){
            healthStatus.put("dietHabits", vo.dietHabits);
        }
        info.putAll(healthStatus);

        bodys.add(info);
        return bodys;
    }

    /**
     * Shared card-number watcher: it writes the raw text into certificateNo, and only when the
     * certificate type is code "01" it asks IDCard for sex and birthday. A derived value
     * overwrites any value picked by hand. Since this runs on every keystroke, partial input that
     * yields no sex or date leaves the earlier values unchanged.
     */
    TextWatcher cardWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (userInfo != null) {
                if (userInfo.certificate == null) {
                    userInfo.certificate = new CertificateVo();
                }
                userInfo.certificate.certificateNo = s.toString();

                if (TextUtils.equals(userInfo.certificate.certificateType, "01")) {
                    String sex = IDCard.getSex(s.toString());
                    if (!TextUtils.isEmpty(sex)) {
                        userInfo.sex = sex;
                        binding.tvSex.setText(SexDic.getSexStr(userInfo.sex));
                    }

                    Long date = IDCard.getBirthDay(s.toString());
                    if (date != null) {
                        // The derived birthday millis are formatted with the same "yyyy-MM-dd
                        // HH:mm:ss" pattern the date picker uses, so dob keeps one format
                        // whichever way it was set.
                        userInfo.dob = DateUtil.getDateTime("yyyy-MM-dd HH:mm:ss", date);
                        binding.tvBirth.setText(DateUtil.formatDateStr(userInfo.dob,
                                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                    }
                }
            }
        }
    };

}
