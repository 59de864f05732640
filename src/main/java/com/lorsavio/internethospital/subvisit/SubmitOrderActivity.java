/*
 * Shows a form for submitting a follow-up visit order, then uploads it and hands the returned
 * order to the payment screen. The launcher passes the visit record, patient, optional doctor and
 * optional medicine selection as intent extras, which initIntent reads before the views are
 * filled. The user must pick a doctor, write a description of at least 5 characters and tick the
 * consent box. Attached pictures are resampled off the main thread and their saved copies are sent
 * with the JSON order. A SubvisitPaySuccess event closes the screen.
 */
package com.lorsavio.internethospital.subvisit;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.anlia.photofactory.result.ResultData;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;
import com.lorsavio.hospitalpatient.corelib.net.upload.BaseUpLoadObserver;
import com.lorsavio.hospitalpatient.corelib.net.upload.UploadManager;
import com.lorsavio.hospitalpatient.corelib.net.upload.Uploading;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.CameraPhotoUtil;
import com.lorsavio.hospitalpatient.corelib.utils.DensityUtil;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.utils.FilterEmoji;
import com.lorsavio.hospitalpatient.corelib.utils.ImageUtil;
import com.lorsavio.hospitalpatient.corelib.utils.StringUtil;
import com.lorsavio.hospitalpatient.corelib.utils.image.PhotoUtil;
import com.lorsavio.hospitalpatient.corelib.view.LinearLineWrapLayout;
import com.lorsavio.hospitalpatient.corelib.view.PictureLay;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.arouter.ArouterGroup;
import com.lorsavio.internethospital.subvisit.bean.DocVo;
import com.lorsavio.internethospital.subvisit.bean.MedicineSubmitVo;
import com.lorsavio.internethospital.subvisit.bean.MedicineVo;
import com.lorsavio.internethospital.subvisit.bean.OrderNoVo;
import com.lorsavio.internethospital.subvisit.bean.PersonVo;
import com.lorsavio.internethospital.subvisit.bean.VisitRecordVo;
import com.lorsavio.internethospital.subvisit.event.SubvisitPaySuccess;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc:提交订单
 */
@Deprecated
public class SubmitOrderActivity extends BaseActivity {
    /**
     * View references, bound in initView; any method that touches them must run after initView.
     */
    private LinearLayout layDoc;
    private TextView tvDept;
    private TextView tvDoc;
    private TextView tvPerson;
    private TextView tvVisitHis;
    private TextView tvDiagnosis;
    private LinearLineWrapLayout layMedicine;
    private EditText etDes;
    private PictureLay pictureLay;
    private CheckBox cbAgree;
    private TextView tvAgree;
    private TextView tvOk;
    /**
     * Request code for the doctor picker, distinct from the camera (0) and album (1) codes so that
     * onActivityResult can route each result.
     */
    final int REQUEST_DOC = 10;

    /**
     * The extra keys written here must match the ones initIntent reads back; docVo and submitMed
     * may be null, and the form then asks for a doctor or shows no medicines.
     */
    public static void actStart(Context context, PersonVo personVo,DocVo docVo, MedicineSubmitVo submitMed, VisitRecordVo visitRecordVo) {
        Intent intent = new Intent(context, SubmitOrderActivity.class);
        intent.putExtra("submitMed", submitMed);
        intent.putExtra("docVo", docVo);
        intent.putExtra("visitRecordVo", visitRecordVo);
        intent.putExtra("personVo", personVo);
        context.startActivity(intent);
    }

    /**
     * Values read from the launching intent; docVo can later be replaced by the doctor picker's
     * result.
     */
    private MedicineSubmitVo submitMed;
    private VisitRecordVo visitRecordVo;
    private DocVo docVo;
    private ArrayList<MedicineVo> medList;
    private PersonVo personVo;
    /**
     * Photo picker behind the picture grid's add slot; it is created last in onCreate but is only
     * used from click callbacks.
     */
    private PhotoUtil headPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: extras are read before initView dereferences visitRecordVo and
        // personVo, views are bound before listeners are attached, and the picture grid is set up
        // after pictureLay is bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_submit_order);
        initIntent();
        initLayout();
        initView();
        setListener();
        initLayPic();

        headPhoto = new PhotoUtil(baseActivity, new PhotoUtil.OnPhotoResultListener() {
            @Override
            public void result(ResultData resultData) {
                if (resultData == null) {
                    return;
                }

                Uri albumUri = resultData.GetUri();
                // A URI already in the grid is rejected, so the same picture cannot be attached
                // twice.
                if (pictureLay.isRepeat(albumUri)) {
                    ToastUtil.toast("请不要选择两张一样的图片");
                    return;
                }

                handleImage(albumUri);
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        submitMed = (MedicineSubmitVo) intent.getSerializableExtra("submitMed");
        docVo = (DocVo) intent.getSerializableExtra("docVo");
        visitRecordVo = (VisitRecordVo) intent.getSerializableExtra("visitRecordVo");
        personVo = (PersonVo) intent.getSerializableExtra("personVo");

        // medList stays null without a medicine selection, and initView then adds no medicine
        // chips.
        if (submitMed != null) {
            medList = submitMed.giveMedList();
        }
    }

    private void setListener() {
        // The doctor row is clickable only if no doctor came with the intent; the picker's choice
        // comes back through REQUEST_DOC in onActivityResult.
        if (docVo == null) {
            EffectUtil.addClickEffect(layDoc);
            layDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArouterGroup.findRevisitDocStart(baseActivity, visitRecordVo.deptRegId,
                            visitRecordVo.deptRegName, REQUEST_DOC);
                }
            });
        }
        etDes.addTextChangedListener(new FilterEmoji(etDes,this));

        EffectUtil.addClickEffect(tvOk);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in validate passes.
                if (validate()) {
                    taskSubmit();
                }
            }
        });

        EffectUtil.addClickEffect(tvAgree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArouterGroup.webAgreeBookStart();
            }
        });
    }

    private void taskSubmit() {
        // The access token is sent as a header; the order itself goes as one JSON string under the
        // body key "data".
        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        ArrayMap<String, String> bodyMap = new ArrayMap<>();
        ArrayMap<String, Object> dataArr = new ArrayMap<>();

        dataArr.put("visitId", visitRecordVo.visitId);
        dataArr.put("patientIdHis", visitRecordVo.patientIdHis);
        dataArr.put("sourceVisitId", visitRecordVo.sourceVisitId);
        dataArr.put("clinicId", visitRecordVo.clinicId);
        dataArr.put("patientId", visitRecordVo.patientId);
        dataArr.put("orgId", visitRecordVo.orgId);
        dataArr.put("visitDoctorName", visitRecordVo.doctorName);
        dataArr.put("localOrgId", visitRecordVo.localOrgId);
        dataArr.put("orgFullName", visitRecordVo.orgFullName);
        dataArr.put("deptId", visitRecordVo.deptRegId);
        dataArr.put("localDeptId", visitRecordVo.localDeptRegId);
        dataArr.put("deptName", visitRecordVo.deptRegName);
        dataArr.put("visitDateTime", visitRecordVo.visitDateTime);
        dataArr.put("diagnoseCode", visitRecordVo.diagnoseCode);
        dataArr.put("diagnoseName", visitRecordVo.diagnoseName);

        // docVo is non-null here because validate rejects a missing doctor before taskSubmit runs.
        dataArr.put("doctorOnlineExtraId", docVo.doctorOnlineExtraId);
        dataArr.put("price", docVo.price);
        dataArr.put("goodsName", docVo.goodsName);
        dataArr.put("goodsId", docVo.goodsId);

        dataArr.put("chiefComplaint", etDes.getText().toString().trim());
        dataArr.put("mpiId", personVo.mpiId);

        // Without a medicine selection the drugs and herbalMedicines keys are left out of the JSON
        // entirely.
        if (submitMed != null) {
            dataArr.put("drugs", submitMed.getWestList());
            dataArr.put("herbalMedicines", submitMed.getChineseList());
        }

        bodyMap.put("data", JSON.toJSONString(dataArr));

        // The local paths of the attached pictures are uploaded in the same request as the order;
        // the loading dialog opens when the request starts and closes on completion.
        UploadManager.upload(baseActivity, "revisit/submitRevisitDispense", headMap, bodyMap
                , pictureLay.getLocalPaths(), OrderNoVo.class, new BaseUpLoadObserver<OrderNoVo>() {

            @Override
            protected void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleUploading(Uploading uploading) {

            }

            @Override
            protected void onHandleSuccess(OrderNoVo vo) {
                // The payment screen opens only when the response has a body, using its order
                // number and detail id; this screen stays open until a payment success event
                // arrives.
                if (vo.getBody() != null) {
                    PayWayActivity.actStart(baseActivity, docVo, vo.getBody().orderNo,vo.getBody().orderDetailId);
                }
            }

            @Override
            protected void onHandleError(OrderNoVo vo, String errorCode, String msg) {
                showErrorToast(errorCode, msg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Checks run in order and stop at the first failure, so only one toast shows at a time.
     */
    private boolean validate() {
        if (docVo == null) {
            ToastUtil.toast("请选择医生");
            return false;
        }

        // The length is measured after trimming, so "  abcd " counts as 4 characters and is
        // rejected.
        if (etDes.getText().toString().trim().length() < 5) {
            ToastUtil.toast("请至少输入5个字以上内容描述病情");
            return false;
        }

        if (!cbAgree.isChecked()) {
            ToastUtil.toast("请勾选知情同意书");
            return false;
        }
        return true;
    }

    /**
     * Sets up a grid of at most 9 pictures, 70 dp square with 5 dp padding, starting with a single
     * add slot.
     */
    private void initLayPic() {
        int padding = DensityUtil.dip2px(5);
        int itemSize = DensityUtil.dip2px(70);
        int itemHeight = DensityUtil.dip2px(70);

        int maxPic = 9;

        // imgDir receives the resampled copies written by handleImage; imgCacheDir receives camera
        // captures named by getFile.
        imgDir = CoreApplicationInit.getInstance().getStoreImageDir("sub_visit");
        imgCacheDir = CoreApplicationInit.getInstance().getCacheDir("sub_visit");

        pictureLay.setDefault(maxPic, padding, itemHeight, itemSize,
                R.drawable.hospat_b_inquiry_ic_add_img,
                R.drawable.hospat_b_inquiry_ic_delete_pic,
                new PictureLay.Listener() {
                    @Override
                    public void onPicClick(PictureLay layPic, ImageView ivPic, ImageView ivDel) {
                        // Tapping a slot opens the photo picker only when layPic.hasCurData() is
                        // false; tapping a filled picture does nothing.
                        if (!layPic.hasCurData()) {
                            headPhoto.showPhotoDialog(false);
                        }
                    }

                    @Override
                    public void onDelClick(PictureLay layPic, ImageView ivPic, ImageView ivDel) {
                        layPic.deletePic();
                    }
                });
        pictureLay.addDefPic();
    }

    private void initView() {
        tvDept = findViewById(R.id.tvDept);
        tvDoc = findViewById(R.id.tvDoc);
        layDoc = findViewById(R.id.layDoc);
        tvPerson = findViewById(R.id.tvPerson);
        tvVisitHis = findViewById(R.id.tvVisitHis);
        tvDiagnosis = findViewById(R.id.tvDiagnosis);
        layMedicine = findViewById(R.id.layMedicine);
        etDes = findViewById(R.id.etDes);
        pictureLay = findViewById(R.id.pictureLay);
        cbAgree = findViewById(R.id.cbAgree);
        tvAgree =  findViewById(R.id.tvAgree);
        tvOk = findViewById(R.id.tvOk);

        // Expects visitRecordVo and personVo to be non-null, since both are dereferenced without
        // checks.
        tvDept.setText(StringUtil.notNull(visitRecordVo.deptRegName));
        tvPerson.setText(personVo.giveInfo());
        setDocView();
        tvVisitHis.setText(visitRecordVo.giveHis());
        tvDiagnosis.setText(StringUtil.notNull(visitRecordVo.diagnoseName));

        // Each medicine becomes a padded, bordered chip in the wrapping layout; dimension
        // resources are converted to whole pixels for padding and margins.
        if (medList != null) {
            for (MedicineVo vo : medList) {
                TextView tvMed = new TextView(baseActivity);
                tvMed.setText(vo.drugName);
                tvMed.setTextColor(ContextCompat.getColor(baseActivity, R.color.hospat_core_theme_color));
                // With no unit given, setTextSize uses scaled pixels, so the chip text follows the
                // user's font size.
                tvMed.setTextSize(14);
                tvMed.setBackgroundResource(R.drawable.hospat_core_shape_square_light_blue);
                int paddingH = (int) getResources().getDimension(R.dimen.dp_8);
                int paddingV = (int) getResources().getDimension(R.dimen.dp_4);
                tvMed.setPadding(paddingH, paddingV, paddingH, paddingV);
                LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.WRAP_CONTENT,
                        LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
                int margin = (int) getResources().getDimension(R.dimen.dp_4);
                layoutParams.setMargins(margin, margin, margin, margin);
                tvMed.setLayoutParams(layoutParams);

                layMedicine.addView(tvMed);
            }
        }
    }


    /**
     * Called both at startup and after the doctor picker returns; with a null docVo the doctor
     * label keeps its layout text.
     */
    private void setDocView() {
        if (docVo != null) {
            tvDoc.setText(StringUtil.notNull(docVo.doctorName));
        }
    }

    private void checkCameraPermission() {
        // Opens the camera dialog only if the storage and camera permissions are all granted;
        // otherwise it shows a toast.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            showCamera();
                        } else {
                            ToastUtil.toast("获取相机权限失败");
                        }
                    }
                });
    }

    /**
     * Request codes for the camera and album results, matched in onActivityResult.
     */
    private int REQUEST_CAMERA = 0;
    private int REQUEST_ALBUM = 1;
    /**
     * Output URI of the last camera launch; the camera intent writes to that URI and returns no
     * data, so onActivityResult reads the saved value instead.
     */
    private Uri cameraUri;
    /**
     * Photo source dialog, built on the first call and reused after that.
     */
    private Dialog builder;
    final int MAX_PIC = 9;

    /**
     * Lets the user choose the camera, the album or cancel, and each choice closes the dialog;
     * camera and album open only when external storage is mounted.
     */
    public void showCamera() {
        if (builder == null) {
            builder = new Dialog(baseActivity, R.style.hospat_core_dialog_theme);
            View dialog = LayoutInflater.from(this).inflate(R.layout.inter_hos_dialog_photo, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setContentView(dialog, lp);

            Button title = dialog.findViewById(R.id.tv_title);
            title.setText("添加照片");
            dialog.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkSDCard()) {
                        builder.dismiss();
                        Intent intent = CameraPhotoUtil.cameraIntent(baseActivity, getFile());
                        Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                        cameraUri = uri;
                        startActivityForResult(intent, REQUEST_CAMERA);
                    } else {
                        ToastUtil.toast("SD卡不可用!");
                    }
                }
            });
            dialog.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                    if (checkSDCard()) {
                        Intent photoPickIntent = CameraPhotoUtil.photoPickIntent();
                        startActivityForResult(photoPickIntent, REQUEST_ALBUM);
                    } else {
                        ToastUtil.toast("SD卡不可用!");
                    }
                }
            });
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                }
            });
        }
        builder.show();
    }

    private boolean checkSDCard() {
        boolean flag = false;
        // Only the MEDIA_MOUNTED state counts; a read-only mount or a missing card returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            flag = true;
        }
        return flag;
    }

    public File getFile() {
        // 生成唯一的图片名称
        long nowTime = System.currentTimeMillis();
        // The name comes from the current millisecond count, so a count of 123 gives 123.jpeg.
        String imageName = nowTime + ".jpeg";
        File file = new File(imgCacheDir, imageName);
        return file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera and album branches resolve a URI and then share the duplicate check and
        // handleImage.
        if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_ALBUM) {

            Uri uri = null;
            if (requestCode == REQUEST_CAMERA) {
                // A cancelled capture returns early and leaves cameraUri unused.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                uri = cameraUri;
            } else if (requestCode == REQUEST_ALBUM) {
                // The album result is accepted whenever data is present, and its URI comes from
                // getData.
                if (data == null) {
                    return;
                }
                uri = data.getData();
            }

            if (uri == null) {
                return;
            }

            if (pictureLay.isRepeat(uri)) {
                ToastUtil.toast("请不要选择两张一样的图片");
                return;
            }

            handleImage(uri);
        } else if (requestCode == REQUEST_DOC) {
            // A doctor chosen in the picker replaces docVo, which both validate and taskSubmit
            // use.
            if (resultCode == Activity.RESULT_OK) {
                docVo = (DocVo) data.getSerializableExtra("docVo");
                setDocView();
            }
        }
    }

    String imgDir;
    String imgCacheDir;

    /**
     * Makes two versions of the picture: a thumbnail at the grid's item width for display, and a
     * copy resampled to 1280 that is saved to disk for upload.
     */
    private void handleImage(final Uri uri) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                Bitmap bitmap = ImageUtil.resampleImage(getContentResolver(), uri, pictureLay.getPicWidth(), true);
                Bitmap bitmap2 = ImageUtil.resampleImage(getContentResolver(), uri, 1280, false);
                // The path is built by plain concatenation, so imgDir has to end with a separator
                // for the file to land inside it.
                String imgPath = imgDir + System.currentTimeMillis() + ".jpeg";
                ImageUtil.saveBitmap(bitmap2, imgPath);
                // The full-size bitmap is recycled once saved, since only its file is used
                // afterwards; the thumbnail is kept for display.
                bitmap2.recycle();
                // The Bitmap is emitted first and the saved path second; the observer tells them
                // apart by type.
                e.onNext(bitmap);
                e.onNext(imgPath);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoadingDialog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            // Collects the two emissions until completion.
            Bitmap bitmap;
            String imgName;

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                if (o instanceof Bitmap) {
                    bitmap = (Bitmap) o;
                }

                if (o instanceof String) {
                    imgName = (String) o;
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the dialog is closed and no picture is added.
                dismissLoadingDialog();
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
                // The picture is added only if both the thumbnail and the saved path arrived.
                if (bitmap == null || imgName == null) {
                    return;
                }
                pictureLay.setPic(bitmap, imgName, uri);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(SubvisitPaySuccess event) {
        finish();
    }

    @Override
    protected void onRefreshView() {

    }
}
