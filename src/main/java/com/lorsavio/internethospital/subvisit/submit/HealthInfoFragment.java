/*
 * Collects a patient's health history for a visit submission: four yes/no questions on segmented
 * radio groups, and four multi-select chip lists (food allergy, medical allergy, family disease
 * history, operation or trauma), each with a free-text field. Once the view exists, it fetches the
 * four option dictionaries in one request and builds the chips. Only after that does it fetch the
 * patient's saved record, so saved codes can be matched against the dictionary items. The shared
 * healthInfoVo holds the answers: radio listeners write into it, loaded data replaces it, and
 * taskSubmit copies the chip selections and text into it before posting. The host activity must be
 * a SubmitSwitchActivity, because success and back navigation cast getActivity() to it.
 */
package com.lorsavio.internethospital.subvisit.submit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorsavio.commonlib.fragment.BaseFragment;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.FilterEmoji;
import com.lorsavio.hospitalpatient.corelib.view.LinearLineWrapLayout;
import com.lorsavio.hospitalpatient.corelib.view.dialog.CoreConfirmDialog;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.bean.DocVo;
import com.lorsavio.internethospital.subvisit.bean.PersonVo;
import com.lorsavio.internethospital.subvisit.bean.VisitRecordVo;
import com.lorsavio.internethospital.subvisit.bean.dic.NetDicItemVo;
import com.lorsavio.internethospital.subvisit.bean.dic.NetDicVo;
import com.lorsavio.internethospital.subvisit.submit.bean.HealthAllergyVo;
import com.lorsavio.internethospital.subvisit.submit.bean.HealthInfoIdVo;
import com.lorsavio.internethospital.subvisit.submit.bean.HealthInfoVo;
import com.lorsavio.internethospital.subvisit.submit.bean.HealthQuestionVo;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class HealthInfoFragment extends BaseFragment implements IBaseFragment {
    private PersonVo personVo;
    private DocVo docVo;
    private VisitRecordVo visitRecordVo;

    private View view;
    private Toolbar toolbar;
    private TextView tvNext;
    private TextView tvTitle;

    private RadioButton btnSickYes;
    private RadioButton btnSickNo;
    private SegmentedGroup segmentedSick;

    private RadioButton btnEatMedYes;
    private RadioButton btnEatMedNo;
    private SegmentedGroup segmentedEatMed;
    private LinearLayout layEatMed;

    private RadioButton btnWithSickerYes;
    private RadioButton btnWithSickerNo;
    private SegmentedGroup segmentedWithSicker;

    private RadioButton btnWithHBYes;
    private RadioButton btnWithHBNo;
    private SegmentedGroup segmentedWithHB;

    private LinearLineWrapLayout layMedAllergy;
    private EditText etMedAllergy;

    private LinearLineWrapLayout layFoodAllergy;
    private EditText etFoodAllergy;

    private LinearLineWrapLayout layFamilyHis;
    private EditText etFamilyHis;

    private LinearLineWrapLayout layOperation;
    private EditText etOperation;

    /**
     * Dictionaries returned by findDic; null until a request succeeds with data, which is what
     * triggers a fetch in onViewCreated and onHiddenChanged.
     */
    ArrayList<NetDicVo> netDicVos;
    /**
     * Dictionary ids sent together in one findDic request; initChoiceView(ArrayList) also uses
     * them to pick each dictionary out of the response.
     */
    final String KEY_FOOD = "cfs.dic.ih_foodAllergy";
    final String KEY_MED = "cfs.dic.ih_medicalAllergy";
    final String KEY_DISEASE = "cfs.dic.ih_familyDiseaseHistory";
    final String KEY_OPERATION = "cfs.dic.ih_operationOrTrauma";
    /**
     * Current selection per category, kept in step with each item's isSelected flag by
     * initChoiceView and the chip click handler; taskSubmit turns these sets into codes and texts.
     */
    final ArraySet<NetDicItemVo> foodList = new ArraySet<>();
    final ArraySet<NetDicItemVo> medList = new ArraySet<>();
    final ArraySet<NetDicItemVo> diseaseList = new ArraySet<>();
    final ArraySet<NetDicItemVo> operationList = new ArraySet<>();
    /**
     * Full item lists of each dictionary, kept so handleHealthAllergy can mark saved codes on the
     * same objects the chips were built from.
     */
    ArrayList<NetDicItemVo> diseaseListAll;
    ArrayList<NetDicItemVo> medListAll;
    ArrayList<NetDicItemVo> foodListAll;
    ArrayList<NetDicItemVo> operationListAll;

    /**
     * Answers sent on submit; replaced wholesale by the server copy in handlerHealthInfo.
     */
    HealthInfoVo healthInfoVo;

    private static final String ARG_DATA = "DATA";
    private static final String ARG_PERSON = "PERSON";
    private static final String ARG_RECORD = "RECORD";

    public HealthInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the doctor, person and record passed by newInstance, and pre-creates both parts of
     * healthInfoVo so radio listeners and taskSubmit can write into them even if no saved record
     * is ever loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            docVo = (DocVo) getArguments().getSerializable(ARG_DATA);
            personVo = (PersonVo) getArguments().getSerializable(ARG_PERSON);
            visitRecordVo = (VisitRecordVo) getArguments().getSerializable(ARG_RECORD);
        }
        healthInfoVo = new HealthInfoVo();
        healthInfoVo.healthinfo = new HealthAllergyVo();
        healthInfoVo.healthinfoSpecial = new HealthQuestionVo();
    }

    /**
     * Bundles the three serializable arguments under the keys onCreate reads back.
     */
    public static HealthInfoFragment newInstance(PersonVo personVo, DocVo docVo, VisitRecordVo visitRecordVo) {
        HealthInfoFragment fragment = new HealthInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, docVo);
        args.putSerializable(ARG_PERSON, personVo);
        args.putSerializable(ARG_RECORD, visitRecordVo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inter_hos_sub_visit_fragment_health_info, null);
        return view;
    }

    /**
     * Order matters: views must be found before listeners are set, and listeners must exist before
     * handlerHealthInfo clicks radio buttons, so those clicks also write into healthInfoVo and
     * toggle layEatMed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mainView = view;
        initLayout();
        initView(view);
        setViewData();
        setListener();
        if (netDicVos == null) {
            taskGetDic();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (netDicVos == null) {
                taskGetDic();
            }
        }
    }

    private void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts both parts of healthInfoVo to saveHealthinfoAndSpecial, in the order healthinfo then
     * healthinfoSpecial; personVo must be non-null here, since its mpiId is copied into both
     * parts.
     */
    private void taskSubmit() {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas_ih_szmb.healthinfoService");
        header.put("X-Service-Method", "saveHealthinfoAndSpecial");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<Object> bodyList = new ArrayList<>();

        healthInfoVo.healthinfo.mpiId = personVo.mpiId;

        // list2StrArr gives index 0 as the codes and index 1 as the texts; when it returns null,
        // the codes and texts already in healthinfo, such as those from a loaded record, are left
        // as they are.
        String[] foodList1 = HealthDicUtil.list2StrArr(foodList);
        if (foodList1 != null) {
            healthInfoVo.healthinfo.foodAllergyCodes = foodList1[0];
            healthInfoVo.healthinfo.foodAllergy = foodList1[1];
        }
        // Free text is trimmed and always overwritten, even when empty.
        healthInfoVo.healthinfo.foodAllergyInput = etFoodAllergy.getText().toString().trim();

        String[] medList1 = HealthDicUtil.list2StrArr(medList);
        if (medList1 != null) {
            healthInfoVo.healthinfo.medicalAllergyCodes = medList1[0];
            healthInfoVo.healthinfo.medicalAllergy = medList1[1];
        }
        healthInfoVo.healthinfo.medicalAllergyInput = etMedAllergy.getText().toString().trim();

        String[] familyList = HealthDicUtil.list2StrArr(diseaseList);
        if (familyList != null) {
            healthInfoVo.healthinfo.familyDiseaseHistoryCodes = familyList[0];
            healthInfoVo.healthinfo.familyDiseaseHistory = familyList[1];
        }
        healthInfoVo.healthinfo.familyDiseaseHistoryInput = etFamilyHis.getText().toString().trim();

        String[] operationList1 = HealthDicUtil.list2StrArr(operationList);
        if (operationList1 != null) {
            healthInfoVo.healthinfo.operationOrTraumaCodes = operationList1[0];
            healthInfoVo.healthinfo.operationOrTrauma = operationList1[1];
        }
        healthInfoVo.healthinfo.operationOrTraumaInput = etOperation.getText().toString().trim();

        healthInfoVo.healthinfoSpecial.mpiId = personVo.mpiId;

        bodyList.add(healthInfoVo.healthinfo);
        bodyList.add(healthInfoVo.healthinfoSpecial);
        // A loading dialog spans the request; a null result on success does nothing, while a
        // non-null id is handed to the host to show the submit page.
        NetManager.post(baseActivity, header, bodyList, HealthInfoIdVo.class, new BaseObserver<HealthInfoIdVo>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(HealthInfoIdVo data) {
                if (data != null) {
                    ((SubmitSwitchActivity) getActivity()).showPageSubmit(data);
                }
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }


            @Override
            protected void onHandleError(String code, String message) {
                showErrorToast(code, message);
            }
        });
    }

    /**
     * 获取详情
     */
    private void taskGetData() {
        // Asks getHealthinfoAndSpecialByMpiId for the saved record, sending the person's mpiId as
        // the only body item; it is called only after the dictionaries have loaded.
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas_ih_szmb.healthinfoService");
        header.put("X-Service-Method", "getHealthinfoAndSpecialByMpiId");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<Object> bodyList = new ArrayList<>();
        bodyList.add(personVo.mpiId);
        NetManager.post(baseActivity, header, bodyList, HealthInfoVo.class, new BaseObserver<HealthInfoVo>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(HealthInfoVo data) {
                // An empty response leaves the form as built from the dictionaries, with the
                // defaults made in onCreate.
                if (data != null) {
                    handlerHealthInfo(data);
                }
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }

            @Override
            protected void onHandleError(String code, String message) {
                showErrorToast(code, message);
            }
        });
    }

    /**
     * Adopts the server record as healthInfoVo, replacing a missing part with an empty object so
     * later listener writes and taskSubmit don't hit null. It then replays each yes/no answer by
     * clicking the matching button, which fires the segmented listeners, and marks saved chip
     * codes before restoring the free text.
     */
    private void handlerHealthInfo(HealthInfoVo data) {
        if (data == null) return;

        healthInfoVo = data;
        if (healthInfoVo.healthinfoSpecial == null) {
            healthInfoVo.healthinfoSpecial = new HealthQuestionVo();
        }
        if (healthInfoVo.healthinfo == null) {
            healthInfoVo.healthinfo = new HealthAllergyVo();
        }

        // A false answer still clicks the No button, so, for example, a record without the sick
        // flag hides layEatMed.
        if (healthInfoVo.healthinfoSpecial.ifSicked()) {
            btnSickYes.performClick();
        } else {
            btnSickNo.performClick();
        }

        if (healthInfoVo.healthinfoSpecial.ifEatMed()) {
            btnEatMedYes.performClick();
        } else {
            btnEatMedNo.performClick();
        }

        if (healthInfoVo.healthinfoSpecial.ifWithSicker()) {
            btnWithSickerYes.performClick();
        } else {
            btnWithSickerNo.performClick();
        }

        if (healthInfoVo.healthinfoSpecial.ifHb()) {
            btnWithHBYes.performClick();
        } else {
            btnWithHBNo.performClick();
        }

        // The *ListAll lists must already hold the dictionary items; otherwise handleHealthAllergy
        // returns before marking anything.
        handleHealthAllergy(healthInfoVo.healthinfo.medicalAllergyCodes, medListAll, layMedAllergy, medList);
        etMedAllergy.setText(healthInfoVo.healthinfo.medicalAllergyInput);

        handleHealthAllergy(healthInfoVo.healthinfo.foodAllergyCodes, foodListAll, layFoodAllergy, foodList);
        etFoodAllergy.setText(healthInfoVo.healthinfo.foodAllergyInput);

        handleHealthAllergy(healthInfoVo.healthinfo.familyDiseaseHistoryCodes, diseaseListAll, layFamilyHis, diseaseList);
        etFamilyHis.setText(healthInfoVo.healthinfo.familyDiseaseHistoryInput);

        handleHealthAllergy(healthInfoVo.healthinfo.operationOrTraumaCodes, operationListAll, layOperation, operationList);
        etOperation.setText(healthInfoVo.healthinfo.operationOrTraumaInput);
    }

    /**
     * Splits the saved keys on a literal '|' and sets isSelected on every dictionary item whose
     * key matches one of them. It then rebuilds the chips, which adds the marked items to the
     * selection set. For example, keys "a|c" against items a, b, c marks a and c. Empty keys or a
     * null item list return without rebuilding, so the chips built earlier stay on screen.
     */
    private void handleHealthAllergy(String keys, ArrayList<NetDicItemVo> dicItems, LinearLineWrapLayout layFoodAllergy, ArraySet<NetDicItemVo> foodList) {
        if (TextUtils.isEmpty(keys)) return;

        if (dicItems == null) return;
        String[] foodArr = keys.split("\\|");
        for (NetDicItemVo netDicItemVo : dicItems) {
            for (String key : foodArr) {
                if (TextUtils.equals(netDicItemVo.key, key)) {
                    netDicItemVo.isSelected = true;
                    break;
                }
            }
        }
        initChoiceView(layFoodAllergy, dicItems, foodList);

    }

    /**
     * Requests all four dictionaries at once. The loading view shown here is replaced by
     * restoreView on data, by the empty view on a null list, or by the error view on failure;
     * onHandleComplete does nothing.
     */
    private void taskGetDic() {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas_ih_szmb.multipleDictionaryService");
        header.put("X-Service-Method", "findDic");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayList<Object> bodyList = new ArrayList<>();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(KEY_FOOD);
        arrayList.add(KEY_MED);
        arrayList.add(KEY_DISEASE);
        arrayList.add(KEY_OPERATION);
        bodyList.add(arrayList);

        NetManager.postList(baseActivity, header, bodyList, NetDicVo.class, new BaseObserver<ArrayList<NetDicVo>>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<NetDicVo> data) {
                // The stored result is what stops later re-fetches, so the success path is the
                // only place it is set.
                netDicVos = data;
                if (netDicVos != null) {
                    restoreView();
                    initChoiceView(netDicVos);
                    // The saved record is fetched only after the chips exist, because
                    // handleHealthAllergy needs the *ListAll lists filled here.
                    taskGetData();
                } else {
                    showEmptyView();
                }
            }

            @Override
            protected void onHandleComplete() {

            }

            @Override
            protected void onHandleError(String code, String message) {
                showErrorView(code, message);
            }
        });
    }

    /**
     * Finds each dictionary with indexOf on a probe NetDicVo built from its key, relying on
     * NetDicVo's equals to match it. If a key is absent from the response, indexOf gives -1 and
     * get throws IndexOutOfBoundsException. Each item list is kept in its *ListAll field and
     * rendered into its container.
     */
    private void initChoiceView(ArrayList<NetDicVo> netDicVos) {
        if (netDicVos == null) return;
        NetDicVo netDicVoFood = netDicVos.get(netDicVos.indexOf(new NetDicVo(KEY_FOOD)));
        foodListAll = netDicVoFood.items;
        initChoiceView(layFoodAllergy, netDicVoFood.items, foodList);

        NetDicVo netDicVoDisease = netDicVos.get(netDicVos.indexOf(new NetDicVo(KEY_DISEASE)));
        diseaseListAll = netDicVoDisease.items;
        initChoiceView(layFamilyHis, netDicVoDisease.items, diseaseList);

        NetDicVo netDicVoMed = netDicVos.get(netDicVos.indexOf(new NetDicVo(KEY_MED)));
        medListAll = netDicVoMed.items;
        initChoiceView(layMedAllergy, netDicVoMed.items, medList);

        NetDicVo netDicVoOperation = netDicVos.get(netDicVos.indexOf(new NetDicVo(KEY_OPERATION)));
        operationListAll = netDicVoOperation.items;
        initChoiceView(layOperation, netDicVoOperation.items, operationList);
    }


    /**
     * Rebuilds one chip list from scratch: one TextView per item, styled by its isSelected flag.
     * While doing so it re-syncs selectItems, removing items whose flag is off and adding those
     * whose flag is on, so the flags are the source of truth after every rebuild.
     */
    private void initChoiceView(final LinearLineWrapLayout layContain, final ArrayList<NetDicItemVo> dicItems, final ArraySet<NetDicItemVo> selectItems) {
        // Views are cleared before the null check, so a null list leaves an empty container.
        layContain.removeAllViews();
        if (dicItems == null) return;

        for (final NetDicItemVo dicItem : dicItems) {
            TextView textView = new TextView(getActivity());
            textView.setText(dicItem.text);
            textView.setTextSize(14f);
            if (!dicItem.isSelected) {
                textView.setTextColor(ContextCompat.getColor(baseActivity, R.color.core_text_sub));
                textView.setBackgroundResource(R.drawable.hospat_core_shape_square_gray);
                selectItems.remove(dicItem);
            } else {
                textView.setTextColor(ContextCompat.getColor(baseActivity, R.color.core_white));
                textView.setBackgroundResource(R.drawable.hospat_core_shape_square_theme);
                selectItems.add(dicItem);
            }
            // Dimension resources come back as pixels in float form and are truncated to int.
            int paddingH = (int) getResources().getDimension(R.dimen.dp_12);
            int paddingV = (int) getResources().getDimension(R.dimen.dp_8);
            textView.setPadding(paddingH, paddingV, paddingH, paddingV);
            LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(
                    LinearLineWrapLayout.LayoutParams.WRAP_CONTENT, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);

            int marginH = (int) getResources().getDimension(R.dimen.dp_4);
            int marginV = (int) getResources().getDimension(R.dimen.dp_4);
            layoutParams.setMargins(marginH, marginV, marginH, marginV);
            textView.setLayoutParams(layoutParams);
            // Tapping a chip toggles its item. Most paths only restyle this TextView and then flip
            // the flag at the end; the two exclusive cases change other items, so they rebuild the
            // whole list and return early.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView thisText = (TextView) v;
                    if (dicItem.isSelected) {
                        thisText.setTextColor(ContextCompat.getColor(baseActivity, R.color.core_text_sub));
                        thisText.setBackgroundResource(R.drawable.hospat_core_shape_square_gray);
                        selectItems.remove(dicItem);
                    } else {
                        thisText.setTextColor(ContextCompat.getColor(baseActivity, R.color.core_white));
                        thisText.setBackgroundResource(R.drawable.hospat_core_shape_square_theme);
                        // The item with text "暂无" excludes all others. For example, with A and B
                        // selected, tapping it clears both flags and the set, leaves only it
                        // selected, and redraws.
                        if ("暂无".equals(dicItem.text)) {
                            selectItems.clear();
                            selectItems.add(dicItem);
                            for (NetDicItemVo itemVo : dicItems) {
                                itemVo.isSelected = false;
                            }
                            dicItem.isSelected = true;
                            initChoiceView(layContain, dicItems, selectItems);
                            return;
                        } else {
                            // If the first dictionary item is currently selected, it is dropped
                            // when another item is chosen. For example, with item 0 selected,
                            // tapping C clears item 0, selects C and redraws.
                            NetDicItemVo itemVo = dicItems.get(0);
                            if (itemVo.isSelected) {
                                itemVo.isSelected = false;
                                selectItems.remove(itemVo);

                                dicItem.isSelected = !dicItem.isSelected;
                                selectItems.add(dicItem);
                                initChoiceView(layContain, dicItems, selectItems);
                                return;
                            } else {
                                selectItems.add(dicItem);
                            }
                        }

                    }
                    // This flip runs after the deselect path and the plain add path; the
                    // early-return branches set the flags themselves.
                    dicItem.isSelected = !dicItem.isSelected;
                }
            });
            layContain.addView(textView);
        }

    }

    private void initView(View mainView) {
        tvTitle = (TextView) mainView.findViewById(R.id.tvTitle);
        tvNext = (TextView) mainView.findViewById(R.id.tvNext);
        toolbar = (Toolbar) mainView.findViewById(R.id.toolbar);

        btnSickYes = (RadioButton) mainView.findViewById(R.id.btnSickYes);
        btnSickNo = (RadioButton) mainView.findViewById(R.id.btnSickNo);
        segmentedSick = (SegmentedGroup) mainView.findViewById(R.id.segmentedSick);
        btnEatMedYes = (RadioButton) mainView.findViewById(R.id.btnEatMedYes);
        btnEatMedNo = (RadioButton) mainView.findViewById(R.id.btnEatMedNo);
        segmentedEatMed = (SegmentedGroup) mainView.findViewById(R.id.segmentedEatMed);
        layEatMed = (LinearLayout) mainView.findViewById(R.id.layEatMed);
        btnWithSickerYes = (RadioButton) mainView.findViewById(R.id.btnWithSickerYes);
        btnWithSickerNo = (RadioButton) mainView.findViewById(R.id.btnWithSickerNo);
        segmentedWithSicker = (SegmentedGroup) mainView.findViewById(R.id.segmentedWithSicker);
        btnWithHBYes = (RadioButton) mainView.findViewById(R.id.btnWithHBYes);
        btnWithHBNo = (RadioButton) mainView.findViewById(R.id.btnWithHBNo);
        segmentedWithHB = (SegmentedGroup) mainView.findViewById(R.id.segmentedWithHB);

        layMedAllergy = (LinearLineWrapLayout) mainView.findViewById(R.id.layMedAllergy);
        etMedAllergy = (EditText) mainView.findViewById(R.id.etMedAllergy);
        layFoodAllergy = (LinearLineWrapLayout) mainView.findViewById(R.id.layFoodAllergy);
        etFoodAllergy = (EditText) mainView.findViewById(R.id.etFoodAllergy);
        layFamilyHis = (LinearLineWrapLayout) mainView.findViewById(R.id.layFamilyHis);
        etFamilyHis = (EditText) mainView.findViewById(R.id.etFamilyHis);
        layOperation = (LinearLineWrapLayout) mainView.findViewById(R.id.layOperation);
        etOperation = (EditText) mainView.findViewById(R.id.etOperation);
    };

    /**
     * Binds navigation and submit, strips emoji from the four free-text fields via FilterEmoji
     * watchers, and maps each segmented group's checked id to a flag on healthinfoSpecial.
     */
    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        etMedAllergy.addTextChangedListener(new FilterEmoji(etMedAllergy, baseActivity));
        etFoodAllergy.addTextChangedListener(new FilterEmoji(etFoodAllergy, baseActivity));
        etFamilyHis.addTextChangedListener(new FilterEmoji(etFamilyHis, baseActivity));
        etOperation.addTextChangedListener(new FilterEmoji(etOperation, baseActivity));
        EffectUtil.addClickEffect(tvNext);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    taskSubmit();
                }
            }
        });

        segmentedSick.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the sick question controls visibility: Yes shows the medication question's
                // layout, No hides it.
                if (checkedId == R.id.btnSickYes) {
                    healthInfoVo.healthinfoSpecial.putSicked(true);
                    layEatMed.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.btnSickNo) {
                    healthInfoVo.healthinfoSpecial.putSicked(false);
                    layEatMed.setVisibility(View.GONE);
                }
            }
        });
        segmentedEatMed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.btnEatMedYes) {
                    healthInfoVo.healthinfoSpecial.putEatMed(true);
                } else if (checkedId == R.id.btnEatMedNo) {
                    healthInfoVo.healthinfoSpecial.putEatMed(false);
                }
            }
        });
        segmentedWithSicker.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.btnWithSickerYes) {
                    healthInfoVo.healthinfoSpecial.putWithSicke(true);
                } else if (checkedId == R.id.btnWithSickerNo) {
                    healthInfoVo.healthinfoSpecial.putWithSicke(false);
                }
            }
        });
        segmentedWithHB.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.btnWithHBYes) {
                    healthInfoVo.healthinfoSpecial.putHB(true);
                } else if (checkedId == R.id.btnWithHBNo) {
                    healthInfoVo.healthinfoSpecial.putHB(false);
                }
            }
        });
    }

    @Override
    protected void onRefreshView() {
        taskGetDic();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultcode, Intent data) {

    }

    @Override
    public void performBack() {
        back();
    }

    /**
     * Behaviour depends on tvNext's label: when it reads "保存", a confirm dialog either taps tvNext
     * to run the submit flow or asks the host to show the submit page without data; any other
     * label finishes the activity.
     */
    private void back() {
        if (TextUtils.equals("保存", tvNext.getText().toString())) {
            CoreConfirmDialog confirmDialog = CoreConfirmDialog.newInstance("是否保存更新信息", "保存", "放弃");
            confirmDialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                @Override
                public void onComplete(boolean isConfirm, String typeStr) {
                    if (isConfirm) {
                        tvNext.performClick();
                    } else {
                        ((SubmitSwitchActivity) getActivity()).showPageSubmit();
                    }
                }
            });
            confirmDialog.show(baseActivity);
        } else {
            baseActivity.finish();
        }
    }

    private boolean validate() {
        return true;
    }

    public void setViewData() {

    }
}
