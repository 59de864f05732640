/*
 * Renders one prescription: the organisation, a barcode, patient details, diagnosis, drug rows,
 * price and the doctor names. newInstance puts its three inputs into the arguments bundle, and
 * onCreate reads them back. The views are bound in onViewCreated; only afterwards does
 * onActivityCreated call startHint, which fills them through initData when the inherited
 * isVisibleToUser flag is set. The barcode image is generated on an io thread, shown on the main
 * thread, and kept so that onDestroy can recycle it.
 */
package com.lorsavio.internethospital.subvisit.recipe.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.commonlib.constants.Constants;
import com.lorsavio.commonlib.fragment.BaseFragment;
import com.lorsavio.commonlib.zxing.BarcodeCreater;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.utils.NumUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.bean.MedicineVo;
import com.lorsavio.internethospital.subvisit.bean.PersonVo;
import com.lorsavio.internethospital.subvisit.bean.RecipeVo;
import com.lorsavio.internethospital.subvisit.bean.VisitRecordVo;
import com.lorsavio.internethospital.subvisit.util.RecipeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RecipeFragment extends BaseFragment {

    /**
     * 入参
     */
    private static final String ARG_DATA = "DATA";
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_PERSON = "PERSON";
    private static final String ARG_RECORD = "RECORD";
    RecipeVo recipeVo;
    private PersonVo personVo;
    private VisitRecordVo visitRecordVo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three inputs stay null, and initData then returns early.
        if (getArguments() != null) {
            recipeVo = (RecipeVo) getArguments().getSerializable(ARG_DATA);
            personVo = (PersonVo) getArguments().getSerializable(ARG_PERSON);
            visitRecordVo = (VisitRecordVo) getArguments().getSerializable(ARG_RECORD);
        }
    }

    /**
     * Passing the data as arguments rather than setting fields lets the framework restore it when
     * it recreates the fragment.
     */
    public static RecipeFragment newInstance(RecipeVo recipeVo, PersonVo personVo, VisitRecordVo visitRecordVo) {
        RecipeFragment fragment = new RecipeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, recipeVo);
        args.putSerializable(ARG_PERSON, personVo);
        args.putSerializable(ARG_RECORD, visitRecordVo);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied to the layout's
        // root.
        return inflater.inflate(R.layout.inter_hos_sub_visit_fragment_recipe2, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainView = view;

        initLayout();
        // Views must be bound here before startHint runs, because initData writes to them without
        // null checks.
        initView(view);
    }

    TextView tvOrg;
    ImageView ivBarCode;
    TextView tvNumber;
    TextView tvDate;
    TextView tvRecipeFeeType;
    TextView tvRecipeSick;
    TextView tvRecipeEffectiveDay;

    TextView tvFeeType;
    TextView tvMedNum;
    TextView tvPhone;

    TextView tvPersonInfo;

    TextView tvConsoleInfo;

    TextView tvReCheckDoc;

    TextView tvDiagnosis;

    LinearLayout layMedicine;

    TextView tvPrice;
    TextView tvRecipeDoc;

    TextView tvCheckDoc;

    private void initView(View view) {
        tvOrg = (TextView) view.findViewById(R.id.tvOrg);
        ivBarCode = (ImageView) view.findViewById(R.id.ivBarCode);
        tvNumber = (TextView) view.findViewById(R.id.tvNumber);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvRecipeFeeType = (TextView) view.findViewById(R.id.tvRecipeFeeType);
        tvRecipeSick = (TextView) view.findViewById(R.id.tvRecipeSick);
        tvRecipeEffectiveDay = (TextView) view.findViewById(R.id.tvRecipeEffectiveDay);
        tvFeeType = (TextView) view.findViewById(R.id.tvFeeType);
        tvMedNum = (TextView) view.findViewById(R.id.tvMedNum);
        tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        tvPersonInfo = (TextView) view.findViewById(R.id.tvPersonInfo);
        tvConsoleInfo = (TextView) view.findViewById(R.id.tvConsoleInfo);
        tvReCheckDoc = (TextView) view.findViewById(R.id.tvReCheckDoc);
        tvDiagnosis = (TextView) view.findViewById(R.id.tvDiagnosis);
        layMedicine = (LinearLayout) view.findViewById(R.id.layMedicine);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        tvRecipeDoc = (TextView) view.findViewById(R.id.tvRecipeDoc);
        tvCheckDoc = (TextView) view.findViewById(R.id.tvCheckDoc);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startHint();
    }

    @Override
    protected void startHint() {
        // The views are filled only when the inherited visibility flag is set; otherwise the sheet
        // stays as inflated.
        if (isVisibleToUser) {
            taskGetData();
            initData();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without a recipe nothing is filled, not even the barcode.
        if (recipeVo == null) {
            return;
        }

        // Barcode generation is asynchronous, so the text fields below are filled before the image
        // appears.
        taskBarcode(recipeVo.recipeBarCode);

        //服务信息
        if (visitRecordVo != null) {
            tvOrg.setText(StringUtil.notNull(visitRecordVo.orgFullName));
            tvDiagnosis.setText("临床诊断：" + StringUtil.notNull(recipeVo.giveDiseaseShow()));
        }

        //患者信息
        if (personVo != null) {
            tvPersonInfo.setText(personVo.givePersonInfo());
            tvMedNum.setText(personVo.giveCardShowStr());
            tvPhone.setText("电话：" + StringUtil.notNull(personVo.phoneNo));
        }

        //费别
        tvFeeType.setText("费别:自费");

        //控制台信息
        tvConsoleInfo.setText("门诊号码：" + StringUtil.notNull(recipeVo.outpatientCode) +
                "    科室：" + (visitRecordVo == null ? "" : StringUtil.notNull(visitRecordVo.revisitStandardDeptName)));

        //处方信息
        tvNumber.setText("处方编号:" + StringUtil.notNull(recipeVo.recipeNumber));
        tvDate.setText(recipeVo.giveDate());

        //有效天数
        tvRecipeEffectiveDay.setText(recipeVo.giveEffectiveDay());

        //药品总价
        if (recipeVo.orderAmount == 0) {
            // A zero amount hides the price line entirely; any other amount is shown after
            // formatting by NumUtil, with the unit suffix.
            tvPrice.setVisibility(View.GONE);
        } else {
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText("药费：" + NumUtil.formatMoney(recipeVo.orderAmount) + "元");
        }

        tvRecipeDoc.setText(StringUtil.notNull(recipeVo.doctorName));
        tvCheckDoc.setText(StringUtil.notNull(recipeVo.reviewDoctorName));
        tvReCheckDoc.setText(StringUtil.notNull(recipeVo.recheckDoctorName));

        tvRecipeFeeType.setText(recipeVo.ifFree() ? "免费" : "普通");
        // Cleared first so that repeated calls to initData do not stack duplicate rows.
        layMedicine.removeAllViews();
        // Western recipes get one row per drug, numbered from 1 by indexOf, so the second drug
        // reads "2、" plus its name, with count and days columns.
        if (RecipeUtil.isWestern(recipeVo.recipeTypeCode)) {
            if (recipeVo.drugs != null) {
                for (MedicineVo drug : recipeVo.drugs) {
                    View convertView = LayoutInflater.from(baseActivity).inflate(R.layout.inter_hos_sub_visit_item_recipe_medicine, layMedicine, false);
                    convertView.setBackgroundColor(Color.WHITE);

                    ((TextView) convertView.findViewById(R.id.tvName)).setText((recipeVo.drugs.indexOf(drug) + 1) + "、" + drug.giveWesternName());
                    ((TextView) convertView.findViewById(R.id.tvInfo)).setText(drug.giveWesternInfo());
                    ((TextView) convertView.findViewById(R.id.tvCount)).setText(drug.giveCount());
                    ((TextView) convertView.findViewById(R.id.tvDay)).setText(drug.giveDays());

                    layMedicine.addView(convertView);
                }
            }
        } else if (RecipeUtil.isChinese(recipeVo.recipeTypeCode)) {
            // Chinese recipes get a single row that describes the whole recipe from RecipeVo, with
            // the count column hidden; a recipe of neither type leaves the list empty.
            if (recipeVo.drugs != null) {
                View convertView = LayoutInflater.from(baseActivity).inflate(R.layout.inter_hos_sub_visit_item_recipe_medicine, layMedicine, false);
                convertView.setBackgroundColor(Color.WHITE);

                ((TextView) convertView.findViewById(R.id.tvName)).setText(recipeVo.giveChineseName());
                ((TextView) convertView.findViewById(R.id.tvInfo)).setText(recipeVo.giveChineseInfo());
                ((TextView) convertView.findViewById(R.id.tvCount)).setVisibility(View.GONE);

                layMedicine.addView(convertView);
            }
        }

    }


    private void taskGetData() {
        if (Constants.isDebug) {
        }

    }

    /**
     * One-slot holder for the latest barcode bitmap; the emitter writes it and onDestroy reads it
     * to recycle the bitmap.
     */
    Bitmap[] bitmap = new Bitmap[1];

    private void taskBarcode(final String barCode) {
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // The image view's current width and height set the bitmap size.
                bitmap[0] = BarcodeCreater.createBarcode(barCode,
                        ivBarCode.getWidth(), ivBarCode.getHeight(), false);
                e.onNext(bitmap[0]);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Bitmap bitmap) {
                // observeOn delivers this on the main thread, which makes it fine to set the image
                // here.
                ivBarCode.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Throwable e) {
                // Any failure only shows a toast; the image view keeps whatever it showed before.
                ToastUtil.toast("条形码生成失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onRefreshView() {
        taskGetData();
    }

    @Override
    public void onDestroy() {
        // Recycles the barcode bitmap and clears the slot, so a later destroy does not recycle the
        // same bitmap again.
        if (bitmap[0] != null) {
            bitmap[0].recycle();
            bitmap[0] = null;
        }
        super.onDestroy();
    }
}
