/*
 * Lets the signed-in user view, add, edit or delete one family member, held as the FamilyVo in
 * familyVo that every listener and callback writes into. onCreate reads the mpiId and relation
 * extras, binds ShowMode, wires the listeners, then getData either starts a blank record when
 * there is no mpiId or fetches the member through CommonPostManager and hands it to setView. Text
 * watchers copy typed values straight into familyVo, and choices made in DicChoiceActivity come
 * back through onActivityResult by request code. Upload runs validate then saveInfo, delete asks
 * for confirmation then calls deleteInfo; both post a FamilyInfoEvent and finish on success.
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

import com.alibaba.fastjson.JSON;
import com.lorsavio.internethospital.login.InterHosLogin;
import com.lorsavio.libs.core.business.dicChoice.ChoiceItem;
import com.lorsavio.libs.core.business.dicChoice.DicChoiceActivity;
import com.lorsavio.libs.core.constants.CoreConstants;
import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.net.beans.NullResponse;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.DateUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.FilterEmoji;
import com.lorsavio.libs.core.utils.IDCard;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.core.view.dialog.CoreConfirmDialog;
import com.lorsavio.libs.core.view.dialog.CoreDatePickerDialog;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.dictionary.CardTypeDic;
import com.lorsavio.libs.wisecommonlib.dictionary.NationalDic;
import com.lorsavio.libs.wisecommonlib.dictionary.RelationDic;
import com.lorsavio.libs.wisecommonlib.dictionary.SexDic;
import com.lorsavio.libs.wisecommonlib.event.FamilyInfoEvent;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.CertificateVo;
import com.lorsavio.libs.wisecommonlib.model.account.FamilyVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.CommonUtil;
import com.lorsavio.libs.wisecommonlib.util.themeconfig.ThemeConfigUtil;
import com.lorsavio.wise.family.R;
import com.lorsavio.wise.family.databinding.WiseFamilyActivityFamilyInfoBinding;
import com.lorsavio.wise.family.model.ShowMode;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class FamilyInfoActivity extends BaseActivity {
    /**
     * Extra keys that appStart writes through the router and ParseIntent reads back.
     */
    public static final String INTENT_MPIID = "mpiId";
    public static final String INTENT_RELATION = "relation";
    /**
     * Request codes matched in onActivityResult; each one decides which familyVo field the
     * returned ChoiceItem fills.
     */
    public static final int ACTIVITY_RESULT_NATIONAL = 100;
    public static final int ACTIVITY_RESULT_CARD = 101;
    public static final int ACTIVITY_RESULT_SEX = 102;
    public static final int ACTIVITY_RESULT_RELATION = 103;
    
    private WiseFamilyActivityFamilyInfoBinding binding;
    /**
     * Member id from the intent; null or empty means a new member is being added, as getData
     * checks.
     */
    private String mpiId;
    /**
     * Relation code from the intent, used by setView only when the record has no relation of its
     * own.
     */
    private String relation;
    /**
     * The single working copy of the member. It stays null until setView runs, so listeners and
     * callbacks check it for null before writing to it.
     */
    private FamilyVo familyVo;
    /**
     * Bound to the layout in initLayout; setView sets its editable flag.
     */
    private ShowMode showMode;

    /**
     * Opens this screen through the router path. Pass a null or empty mpiId to add a member, and
     * relation as the default relation code.
     */
    public static void appStart(String mpiId, String relation) {
        CommonArouterGroup.getArouter("/wise_wiseFamily/FamilyInfoActivity")
                .withString(INTENT_MPIID, mpiId)
                .withString(INTENT_RELATION, relation)
                .navigation();
    }

    @Override
    public boolean dataBindingMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initLayout and setListener, which both use it, and
        // ParseIntent must run before getData, which reads mpiId.
        binding = DataBindingUtil.setContentView(activity, R.layout.wise_family_activity_family_info);
        ParseIntent();
        initLayout();
        setListener();
        getData();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        showMode = new ShowMode();
        binding.setShowMode(showMode);
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch accepts only RESULT_OK with data, reads the ChoiceItem stored under
        // "dic_choice_result", stores its index as the code and its name as the text, and
        // refreshes the matching view. A result that arrives while familyVo is still null is
        // dropped.
        if (ACTIVITY_RESULT_NATIONAL == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ChoiceItem item = (ChoiceItem) data.getSerializableExtra("dic_choice_result");
                    if (familyVo != null) {
                        // The certificate may be absent, so it is created here before the
                        // nationality is stored in it.
                        if (familyVo.certificate == null) familyVo.certificate = new CertificateVo();
                        familyVo.certificate.source = item.getIndex();
                        familyVo.certificate.sourceText = item.getItemName();

                        binding.tvCountry.setText(familyVo.certificate.sourceText);
                    }
                }
            }
        } else if (ACTIVITY_RESULT_CARD == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ChoiceItem item = (ChoiceItem) data.getSerializableExtra("dic_choice_result");
                    if (familyVo != null) {
                        // As with nationality, create the certificate if it is missing so the type
                        // can be stored.
                        if (familyVo.certificate == null) familyVo.certificate = new CertificateVo();
                        familyVo.certificate.certificateType = item.getIndex();
                        familyVo.certificate.certificateTypeText = item.getItemName();

                        binding.tvCardType.setText(familyVo.certificate.certificateTypeText);
                    }
                }
            }
        } else if (ACTIVITY_RESULT_SEX == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ChoiceItem item = (ChoiceItem) data.getSerializableExtra("dic_choice_result");
                    if (familyVo != null) {
                        // Only the code is stored; the label shown is looked up again from SexDic.
                        familyVo.sex = item.getIndex();

                        binding.tvSex.setText(SexDic.getSexStr(familyVo.sex));
                    }
                }
            }
        } else if (ACTIVITY_RESULT_RELATION == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ChoiceItem item = (ChoiceItem) data.getSerializableExtra("dic_choice_result");
                    if (familyVo != null) {
                        // Only the relation code is kept; the text comes from RelationDic each
                        // time.
                        familyVo.relation = item.getIndex();

                        binding.tvRelation.setText(RelationDic.getIdcardText(familyVo.relation));
                    }
                }
            }
        }
    }

    /**
     * Missing extras leave mpiId and relation null, and getData treats that as adding a member.
     */
    private void ParseIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            mpiId = intent.getStringExtra(INTENT_MPIID);
            relation = intent.getStringExtra(INTENT_RELATION);
        }
    }

    private void setListener() {
        EffectUtil.addClickEffect(binding.tvUpload);
        binding.tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole familyVo is sent, and only after every required field passes validate.
                if (validate()) {
                    saveInfo(familyVo);
                }
            }
        });
        EffectUtil.addClickEffect(binding.tvDelete);
        binding.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before data loads there is nothing to delete.
                if (familyVo == null) return;

                // 本人资料不容许删除
                if (TextUtils.equals(familyVo.mpiId, LocalDataUtil.getInstance().getUserInfo().mpiId)) {
                    ToastUtil.toast("无法删除本人");
                    return;
                }
                
                // Deletion runs only after the user confirms. The message names the member through
                // personName.
                CoreConfirmDialog.newInstance(getString(R.string.wise_common_remark),
                        getString(R.string.wise_family_delete_member_content, familyVo.personName),
                        getString(R.string.lorsavio_core_ok), getString(R.string.lorsavio_core_cancel))
                        .setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                            @Override
                            public void onComplete(boolean isSure, String value) {
                                if (isSure) {//删除
                                    // familyVo is read when the dialog completes, so the value at
                                    // that moment is what gets deleted.
                                    deleteInfo(familyVo);
                                }
                            }
                        }).show(activity);
            }
        });

        // Each text field gets a FilterEmoji watcher first and then a watcher that copies its text
        // into familyVo.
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
                // Keeps personName in step with every edit, including the setText in setView, so
                // validate and getParms read familyVo and not the view.
                if (familyVo != null) familyVo.personName = s.toString();
            }
        });
        
        binding.etCard.addTextChangedListener(new FilterEmoji(binding.etCard, activity));
        // cardWatcher is a field so that setView can detach it while it fills in the card number.
        binding.etCard.addTextChangedListener(cardWatcher);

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
                // Same pattern as the name: phoneNo always mirrors the field text.
                if (familyVo != null) familyVo.phoneNo = s.toString();
            }
        });

        boolean isDebug = CoreConstants.isDebug;

        EffectUtil.addClickEffect(binding.rlSex);
        binding.rlSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current sex code is passed as the preselected item with a null name, and the
                // chooser replies under ACTIVITY_RESULT_SEX.
                ArrayList<ChoiceItem> oList = SexDic.getChoice();
                ChoiceItem selectItem = null;
                if (familyVo != null) {
                    selectItem = new ChoiceItem(familyVo.sex, null);
                }

                DicChoiceActivity.appStart(activity, getString(R.string.wise_common_sex), oList, selectItem, ACTIVITY_RESULT_SEX, ThemeConfigUtil.getTheme());
            }
        });

        EffectUtil.addClickEffect(binding.rlRelation);
        binding.rlRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as sex, using the relation list and ACTIVITY_RESULT_RELATION.
                ArrayList<ChoiceItem> oList = RelationDic.getChoice();
                ChoiceItem selectItem = null;
                if (familyVo != null) {
                    selectItem = new ChoiceItem(familyVo.relation, null);
                }

                DicChoiceActivity.appStart(activity, getString(R.string.wise_common_relation), oList, selectItem, ACTIVITY_RESULT_RELATION, ThemeConfigUtil.getTheme());
            }
        });

        EffectUtil.addClickEffect(binding.rlBirth);
        binding.rlBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the stored birth date, parsed from its "yyyy-MM-dd HH:mm:ss"
                // string, or at today when none is set.
                Calendar c = Calendar.getInstance();
                if (familyVo != null && !TextUtils.isEmpty(familyVo.dob)) {
                    c.setTimeInMillis(DateUtil.getDateTime("yyyy-MM-dd HH:mm:ss", familyVo.dob).getTime());
                }

                // setMaxDate stops the user from choosing a date after the current time.
                CoreDatePickerDialog.newInstance(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
                        .setMaxDate(DateUtil.getCurTime())
                        .setCommonDialogListener(new CoreDatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                Calendar c = Calendar.getInstance();
                                c.set(Calendar.YEAR, year);
                                // The listener's month counts from zero, like Calendar.MONTH. The
                                // time of day is kept from now.
                                c.set(Calendar.MONTH, month);
                                c.set(Calendar.DAY_OF_MONTH, day);
                                if (familyVo != null) {
                                    // dob is stored in the same full date-time format it is parsed
                                    // from, and only the date part is shown in tvBirth.
                                    familyVo.dob = DateUtil.getDateTime("yyyy-MM-dd HH:mm:ss", c.getTimeInMillis());

                                    binding.tvBirth.setText(DateUtil.formatDateStr(familyVo.dob, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                                }
                            }
                        }).show(getFragmentManager(), "");
            }
        });
        
    }

    private boolean validate() {
        // Checks run in a fixed order and stop at the first failure with a toast, so the user sees
        // one message at a time. A null familyVo fails without any message.
        if (familyVo == null) return false;

        // A missing certificate counts as a missing nationality. Past this check, the later checks
        // rely on certificate being non-null.
        if (familyVo.certificate == null || TextUtils.isEmpty(familyVo.certificate.source)) {
            ToastUtil.toast("请选择国籍");
            return false;
        }
        
        if (TextUtils.isEmpty(familyVo.certificate.certificateType)) {
            ToastUtil.toast("请选择证件类型");
            return false;
        }
        
        if (TextUtils.isEmpty(familyVo.certificate.certificateNo)) {
            ToastUtil.toast("请填写对应证件号");
            return false;
        }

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
        
        // An empty number and one rejected by CommonUtil.validatePhone get the same toast.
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
     * 刷新控件
     */
    private void setView(FamilyVo familyVo) {
        // Takes the given record as the working copy, or a new empty FamilyVo when null (adding a
        // member), fills in defaults, then pushes every field to the views. The fields stay
        // editable unless the record is registered and also has an mpiId.
        this.familyVo = familyVo;

        if (this.familyVo == null) {
            this.familyVo = new FamilyVo();
        }

        // 默认关系类型
        if (TextUtils.isEmpty(this.familyVo.relation)) {
            // The relation from the intent only fills a gap; a relation that was loaded wins.
            this.familyVo.relation = relation;
        }

        // 默认证件信息
        if (this.familyVo.certificate == null) {
            // Defaults apply only when there is no certificate at all. Nationality and certificate
            // type both become the code "01", with their text taken from NationalDic and
            // CardTypeDic. A certificate that exists but has empty fields is left as it is.
            this.familyVo.certificate = new CertificateVo();

            // 默认国籍
            this.familyVo.certificate.source = "01";
            this.familyVo.certificate.sourceText = NationalDic.getIdcardText("01");
            // 默认证件类型
            this.familyVo.certificate.certificateType = "01";
            this.familyVo.certificate.certificateTypeText = CardTypeDic.getIdcardText("01");
        }

        // 判断是否已注册
        showMode.setEditable(!this.familyVo.ifRegister() || TextUtils.isEmpty(this.familyVo.mpiId));
        // 姓名
        binding.etName.setText(this.familyVo.personName);
        // 国籍
        if (this.familyVo.certificate != null) {
            binding.tvCountry.setText(this.familyVo.certificate.sourceText);
            // 证件类型
            binding.tvCardType.setText(this.familyVo.certificate.certificateTypeText);
            // 证件号,去除监听事件
            binding.etCard.removeTextChangedListener(cardWatcher);
            // With cardWatcher attached, this setText would run the sex and birth-date parsing
            // again and overwrite the loaded values. The field shows StringUtil.getIdCardStr of
            // the number, and certificateNo keeps its loaded value until the user edits the field.
            binding.etCard.setText(StringUtil.getIdCardStr(this.familyVo.certificate.certificateNo));
            binding.etCard.addTextChangedListener(cardWatcher);
        }
        // 性别
        binding.tvSex.setText(SexDic.getSexStr(this.familyVo.sex));
        // 生日
        binding.tvBirth.setText(DateUtil.formatDateStr(this.familyVo.dob, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // 手机号
        binding.etTel.setText(this.familyVo.phoneNo);
        // 关系
        binding.tvRelation.setText(RelationDic.getIdcardText(this.familyVo.relation));
    }

    /**
     * 证件类型为身份证时，根据证件号自动获取相应的性别，生日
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
            // Every edit stores the full field text as certificateNo and creates the certificate
            // first if needed. Edits made before familyVo exists are ignored.
            if (familyVo != null) {
                if (familyVo.certificate == null) {
                    familyVo.certificate = new CertificateVo();
                }

                familyVo.certificate.certificateNo = s.toString();

                // 解析出生日与性别
                if (TextUtils.equals(familyVo.certificate.certificateType, "01")) {
                    // 性别
                    String tmpStr = IDCard.getSex(s.toString());
                    // Sex and birth date are overwritten only when IDCard returns a value, so a
                    // partial number leaves earlier choices in place.
                    if (!TextUtils.isEmpty(tmpStr)) {
                        familyVo.sex = tmpStr;
                        binding.tvSex.setText(SexDic.getSexStr(familyVo.sex));
                    }

                    // 生日
                    Long tmpL = IDCard.getBirthDay(s.toString());
                    if (tmpL != null) {
                        // The Long from IDCard goes to the same DateUtil.getDateTime overload the
                        // date picker feeds with getTimeInMillis, giving the same stored format.
                        familyVo.dob = DateUtil.getDateTime("yyyy-MM-dd HH:mm:ss", tmpL);
                        binding.tvBirth.setText(DateUtil.formatDateStr(familyVo.dob, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                    }
                }
            }
        }
    };

    /**
     * 获取家庭成员信息
     */
    private void getData() {
        // Without a login nothing loads and familyVo stays null, so the save and delete buttons do
        // nothing.
        if (!AccountSharpref.getInstance().getLoginState()) {
            LogUtil.e("not login");
            return;
        }

        // With no mpiId the user is adding a member: setView(null) builds a blank record with
        // defaults and sends no request.
        if (TextUtils.isEmpty(mpiId)) {// 添加
            setView(null);
            return;
        }

        // The headers choose the service and method, and the body is the parameter list, here just
        // the member id.
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        headers.put("X-Service-Id", "cas.familyService");
        headers.put("X-Service-Method", "getFamilyMember");

        ArrayList<Object> parms = new ArrayList<>();
        parms.add(mpiId);

        // The response is parsed as FamilyVo. A null result shows the empty view instead of the
        // form and leaves familyVo null.
        CommonPostManager.post(activity, headers, parms, FamilyVo.class, new BaseObserver<FamilyVo>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(FamilyVo familyVo) {
                if (familyVo != null) {
                    restoreView();
                    setView(familyVo);
                } else {// 返回为空，默认成员不存在
                    showEmptyView();
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                // On error familyVo also stays null, so the form actions stay inactive.
                showErrorView(code, msg);
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    /**
     * 保存信息
     */
    private void saveInfo(final FamilyVo vo) {
        // Same login guard as getData; with no login the save is dropped after a log line.
        if (!AccountSharpref.getInstance().getLoginState()) {
            LogUtil.e("not login");
            return;
        }

        if (vo == null) {
            LogUtil.e("familyVo null");
            return;
        }

        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        headers.put("X-Service-Id", "cas.familyService");
        headers.put("X-Service-Method", "saveFamilyMember");

        // The body holds two items built by getParms: the member map and the relation code.
        ArrayList<Object> parms = getParms(vo);
        // The reply is read as a String, and its value is not used.
        CommonPostManager.post(activity, headers, parms, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String mpiId) {
                // The saved vo is serialized with fastjson and handed to InterHosLogin.
                // FamilyInfoEvent is then posted on the default EventBus, and the screen closes.
                InterHosLogin.notifyEditFamilyInfoCompleted(JSON.toJSONString(vo));

                EventBus.getDefault().post(new FamilyInfoEvent());

                FamilyInfoActivity.this.finish();
            }

            @Override
            protected void onHandleError(String code, String msg) {
                showErrorToast(code, msg);
            }

            @Override
            protected void onHandleComplete() {
                // Closes the loading dialog opened in onHandlePrePare.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 删除信息
     */
    private void deleteInfo(final FamilyVo vo) {
        if (!AccountSharpref.getInstance().getLoginState()) {
            LogUtil.e("not login");
            return;
        }

        if (vo == null) {
            LogUtil.e("familyVo null");
            return;
        }

        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        headers.put("X-Service-Id", "cas.familyService");
        headers.put("X-Service-Method", "deleteFamilyMember");

        ArrayList<Object> parms = new ArrayList<>();
        // The body holds only the member id.
        parms.add(vo.mpiId);
        // Unlike the other two requests, this call is given the string "*.jsonRequest" and no
        // result class, and success carries a NullResponse.
        CommonPostManager.post(activity, "*.jsonRequest", headers, parms, new BaseObserver<NullResponse>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse responese) {
                // Unlike a save, a delete posts only the event and does not notify InterHosLogin.
                EventBus.getDefault().post(new FamilyInfoEvent());

                FamilyInfoActivity.this.finish();
            }

            @Override
            protected void onHandleError(String code, String msg) {
                showErrorToast(code, msg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    private ArrayList<Object> getParms(FamilyVo vo) {
        // Builds the saveFamilyMember body as a list of two items: a map of member fields, then
        // the relation code. Null fields are still put in as keys with null values.
        ArrayList<Object> parms = new ArrayList<>();
        HashMap<String, Object> query = new HashMap<>();
        query.put("personName", vo.personName);
        query.put("mpiId", vo.mpiId);
        query.put("sex", vo.sex);
        query.put("dob", vo.dob);
        query.put("phoneNo", vo.phoneNo);
        query.put("avatar", vo.avatar);
        // 国籍
        if (vo.certificate != null) {
            // nationality repeats certificate.source at the top level. When vo.certificate is
            // null, both nationality and the nested certificate map are left out.
            query.put("nationality", vo.certificate.source);
            // 证件
            HashMap<String, String> certificate = new HashMap<>();
            certificate.put("certificateNo", vo.certificate.certificateNo);
            certificate.put("certificateType", vo.certificate.certificateType);
            certificate.put("source", vo.certificate.source);
            query.put("certificate", certificate);
        }

        parms.add(query);
        parms.add(vo.relation);
        return parms;
    }
}
