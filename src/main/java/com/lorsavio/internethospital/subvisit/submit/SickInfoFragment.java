/*
 * Collects a patient's illness details for a visit submission: a description, whether a hospital
 * was visited elsewhere with its name and medicine, a cough flag and up to nine photos.
 * onViewCreated binds views, wires listeners and sets up the photo grid, in that order, then
 * creates the photo picker whose results feed handleImage. handleImage builds a thumbnail and a
 * saved copy capped at 1080 pixels off the main thread, then adds both to the grid. The next
 * button validates the form and hands a SickInfoVo to SubmitSwitchActivity. Back presses from the
 * toolbar or the host go through a confirm dialog whose wording depends on the button label.
 */
package com.lorsavio.internethospital.subvisit.submit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.anlia.photofactory.result.ResultData;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.lorsavio.commonlib.fragment.BaseFragment;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;
import com.lorsavio.hospitalpatient.corelib.utils.DensityUtil;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.FilterEmoji;
import com.lorsavio.hospitalpatient.corelib.utils.ImageUtil;
import com.lorsavio.hospitalpatient.corelib.utils.image.PhotoUtil;
import com.lorsavio.hospitalpatient.corelib.view.PictureLay;
import com.lorsavio.hospitalpatient.corelib.view.dialog.CoreConfirmDialog;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.bean.DocVo;
import com.lorsavio.internethospital.subvisit.bean.PersonVo;
import com.lorsavio.internethospital.subvisit.bean.VisitRecordVo;
import com.lorsavio.internethospital.subvisit.submit.bean.SickInfoVo;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Use the {@link SickInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SickInfoFragment extends BaseFragment implements IBaseFragment {
    /**
     * Argument keys shared by newInstance and onCreate; both must use the same names for the three
     * objects to be read back.
     */
    private static final String ARG_DATA = "DATA";
    private static final String ARG_PERSON = "PERSON";
    private static final String ARG_RECORD = "RECORD";

    private DocVo docVo;
    private PersonVo personVo;
    private VisitRecordVo visitRecordVo;

    private EditText etHos;
    private EditText etMed;
    private TextView tvTitle;
    private Toolbar toolbar;
    private TextView tvNext;
    private SegmentedGroup segmented;
    private RadioButton btnYes;
    private RadioButton btnNo;
    private SegmentedGroup sgCough;
    private RadioButton rbCoughYes;
    private RadioButton rbCoughNo;
    private EditText etDes;
    private LinearLayout layHosInfo;
    private int REQUEST_CAMERA = 0;
    private int REQUEST_ALBUM = 1;
    private PhotoUtil headPhoto;
    private Uri cameraUri;
    private Dialog builder;
    private PictureLay pictureLay;
    String imgCacheDir;
    String imgDir;

    final int MAX_PIC = 9;//最多添加的照片

    /**
     * Answers from the two segmented controls; both stay false until the user picks an option, and
     * validate and the next button read them.
     */
    boolean isOutHos;
    boolean isCough;

    public SickInfoFragment() {

        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three objects stay null.
        if (getArguments() != null) {
            docVo = (DocVo) getArguments().getSerializable(ARG_DATA);
            personVo = (PersonVo) getArguments().getSerializable(ARG_PERSON);
            visitRecordVo = (VisitRecordVo) getArguments().getSerializable(ARG_RECORD);
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SickInfoFragment.
     */
    public static SickInfoFragment newInstance(PersonVo personVo, DocVo docVo, VisitRecordVo visitRecordVo) {
        // Packs the doctor, person and visit record as Serializable arguments that onCreate reads
        // back.
        SickInfoFragment fragment = new SickInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, docVo);
        args.putSerializable(ARG_PERSON, personVo);
        args.putSerializable(ARG_RECORD, visitRecordVo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.inter_hos_sub_visit_fragment_sick_info, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before setListener and initLayPic, because those two use the view
        // fields it assigns.
        mainView = view;
        initLayout();
        initView(mainView);
        setListener();
        initLayPic();

        headPhoto = new PhotoUtil(baseActivity, new PhotoUtil.OnPhotoResultListener() {
            @Override
            public void result(ResultData resultData) {
                if (resultData == null) {
                    return;
                }
                final Uri uri = resultData.GetUri();
                // A picture whose Uri is already in the grid is rejected with a toast before any
                // image work starts.
                if (pictureLay.isRepeat(uri)) {
                    ToastUtil.toast("请不要选择两张一样的图片");
                    return;
                }

                handleImage(uri);
            }
        });
    }

    private void handleImage(final Uri uri) {

        /**
         * 异步处理两个质量的图片
         */
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                //处理原图
                Bitmap resampleImage = ImageUtil.resampleImage(getActivity().getContentResolver(), uri, pictureLay.getPicWidth(), true);
                /**
                 * 后台保存一个原图（最大边1080）
                 */

                final Bitmap bigImage = ImageUtil.resampleImage(getActivity().getContentResolver(), uri, 1080, false);
                // The big copy, with its longest side limited to 1080, is saved as a JPEG named by
                // the current millisecond time and recycled straight away, since only its path is
                // used after this.
                String imgName = imgDir + System.currentTimeMillis() + ".jpeg";
                ImageUtil.saveBitmap(bigImage, imgName);
                bigImage.recycle();
                emitter.onNext(resampleImage);
                emitter.onNext(imgName);
                emitter.onComplete();
            }

        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.<Object, FragmentEvent>bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    // Each field keeps the last value of its type, so the Bitmap and the path from
                    // the single create call are paired.
                    Bitmap bitmap;
                    String imgName;

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object obj) {
                        if (obj instanceof Bitmap) {
                            bitmap = (Bitmap) obj;
                        }
                        if (obj instanceof String) {
                            imgName = (String) obj;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        // Both emitted values and the source Uri are handed to the grid in one
                        // call.
                        dismissLoadingDialog();
                        pictureLay.setPic(bitmap, imgName, uri);
                    }
                });
    }

    private void initLayPic() {


        //初始化PICTURE
        /**
         * space 多张图之间的间距
         * imgHeight imgWidth 图片宽高
         * 添加图片与删除按钮的图片
         */
        int space = DensityUtil.dip2px(5);
        int imgHeight = DensityUtil.dip2px(70);
        int imgWidth = DensityUtil.dip2px(70);

        // Both directories are requested from CoreApplicationInit under the name sub_visit; imgDir
        // is the prefix handleImage builds saved file names from.
        imgDir = CoreApplicationInit.getInstance().getStoreImageDir("sub_visit");
        imgCacheDir = CoreApplicationInit.getInstance().getCacheDir("sub_visit");

        pictureLay.setDefault(MAX_PIC, space, imgWidth, imgHeight, R.drawable.hospat_b_inquiry_ic_add_img, R.drawable.hospat_b_inquiry_ic_delete_pic, new PictureLay.Listener() {
            @Override
            public void onPicClick(PictureLay paramView, ImageView pic, ImageView delbtn) {
                // The picker opens only when hasCurData is false for the tapped cell; tapping a
                // cell that has data does nothing here.
                if (!paramView.hasCurData())
                    headPhoto.showPhotoDialog(false);

            }

            @Override
            public void onDelClick(PictureLay paramView, ImageView pic, ImageView delbtn) {
                paramView.deletePic();
            }
        });

        pictureLay.addDefPic();
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // All three text fields pass through FilterEmoji as the user types.
        etDes.addTextChangedListener(new FilterEmoji(etDes, baseActivity));
        etHos.addTextChangedListener(new FilterEmoji(etHos, baseActivity));
        etMed.addTextChangedListener(new FilterEmoji(etMed, baseActivity));
        EffectUtil.addClickEffect(tvNext);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is built or sent unless validate passes; the hospital and medicine names
                // are taken as typed even after a no answer, though validate checks them only for
                // yes.
                if (validate()) {
                    SickInfoVo sickInfoVo = new SickInfoVo();
                    sickInfoVo.des = etDes.getText().toString().trim();
                    sickInfoVo.picPaths = pictureLay.getLocalPaths();
                    sickInfoVo.isHos = isOutHos;
                    sickInfoVo.isCough = isCough;
                    sickInfoVo.hosName = etHos.getText().toString().trim();
                    sickInfoVo.medName = etMed.getText().toString().trim();
                    ((SubmitSwitchActivity) getActivity()).showPageSubmit(sickInfoVo);
                }

            }
        });
        segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing yes shows the hospital details section and makes its two fields
                // required; choosing no hides it.
                if (checkedId == R.id.btnYes) {
                    isOutHos = true;
                    layHosInfo.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.btnNo) {
                    isOutHos = false;
                    layHosInfo.setVisibility(View.GONE);
                }
            }
        });
        sgCough.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rbCoughYes) {
                    isCough = true;
                } else if (i == R.id.rbCoughNo) {
                    isCough = false;
                }


            }
        });

    }

    private void back() {
        // The label decides which dialog appears. After setSaveTxt, back asks whether to save the
        // update: yes replays the button click, which validates and submits, and no calls
        // showPageSubmit with no new data. Otherwise back asks whether to quit and finishes the
        // activity only on yes.
        if (TextUtils.equals("保存", tvNext.getText().toString())) {//保存退出confirm dialog
            CoreConfirmDialog dialog = CoreConfirmDialog.newInstance("是否保存更新信息", "保存", "放弃");
            dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                @Override
                public void onComplete(boolean yes, String desc) {
                    if (yes) {
                        tvNext.performClick();//点击保存
                    } else {
                        ((SubmitSwitchActivity) getActivity()).showPageSubmit();//下一步
                    }
                }
            });
            dialog.show(baseActivity);
        } else {//confirm dialog
            CoreConfirmDialog dialog = CoreConfirmDialog.newInstance("是否退出", "是", "否");
            dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                @Override
                public void onComplete(boolean yes, String desc) {
                    if (yes) {
                        baseActivity.finish();
                    }
                }
            });
            dialog.show(baseActivity);
        }

    }

    private boolean validate() {
        // The empty check comes first, so a blank description gets the request to fill in details
        // rather than the length message.
        if (etDes.getText().toString().trim().length() == 0) {
            ToastUtil.toast("为方便医生了解病情，请完善信息");
            return false;
        }
        // Length counts trimmed UTF-16 characters: a two-character description fails here, and
        // five characters pass.
        if (etDes.getText().toString().trim().length()  < 5) {
            ToastUtil.toast("病情描述输入最少5个字");
            return false;
        }
        // The hospital and medicine fields are required only when the user answered yes to the
        // outside visit; an empty value in either shows its own toast.
        if (isOutHos) {
            if (TextUtils.isEmpty(etHos.getText().toString().trim())) {
                ToastUtil.toast("请输入您的就诊医院");
                return false;
            }
            if (TextUtils.isEmpty(etMed.getText().toString().trim())) {
                ToastUtil.toast("请输入您服用的药物");
                return false;
            }
        }

        return true;
    }

    private void initView(View mainView) {
        tvTitle = (TextView) mainView.findViewById(R.id.tvTitle);
        tvNext = (TextView) mainView.findViewById(R.id.tvNext);
        toolbar = (Toolbar) mainView.findViewById(R.id.toolbar);
        btnYes = (RadioButton) mainView.findViewById(R.id.btnYes);
        btnNo = (RadioButton) mainView.findViewById(R.id.btnNo);
        segmented = (SegmentedGroup) mainView.findViewById(R.id.segmented);
        sgCough = (SegmentedGroup) mainView.findViewById(R.id.sgCough);
        rbCoughYes = (RadioButton) mainView.findViewById(R.id.rbCoughYes);
        rbCoughNo = (RadioButton) mainView.findViewById(R.id.rbCoughNo);
        etHos = (EditText) mainView.findViewById(R.id.etHos);
        etMed = (EditText) mainView.findViewById(R.id.etMed);
        layHosInfo = (LinearLayout) mainView.findViewById(R.id.layHosInfo);
        etDes = (EditText) mainView.findViewById(R.id.etDes);
        pictureLay = (PictureLay) mainView.findViewById(R.id.pictureLay);
    }

    @Override
    protected void onRefreshView() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData() {

    }

    /**
     * 设置‘保存’显示
     */
    public void setSaveTxt() {
        // back() compares the label with this exact text, so this label is what switches back to
        // the save dialog.
        tvNext.setText("保存");
    }

    public void setNextTxt() {
        // Restores the default label, which makes back ask whether to quit.
        tvNext.setText("下一步");
    }


    @Override
    public void onFragmentResult(int reqval, int fromIndex, Intent data) {

    }

    @Override
    public void performBack() {
        // Back presses from the host go through the same confirm dialogs as the toolbar arrow.
        back();
    }
}
