/*
 * Checks the server for a newer app version and, when one applies, shows an update dialog whose
 * confirm button opens the download URL through an ACTION_VIEW intent. enqueue posts a
 * getLatestVersion request naming this product and compares the reply with the installed version
 * name. It then chooses between the dialog and toasts; showDialog and downFile act on the chosen
 * UpdateInfo. The activity is held weakly, and each public entry point returns early once it has
 * been cleared.
 */
package com.lorsavio.libs.wisecommonlib.util.upload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorsavio.libs.core.core.CoreAppInit;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.AppUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.view.dialog.CoreDialog;
import com.lorsavio.libs.wisecommonlib.R;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>description：版本更新</p>
 */
public class CheckVersionUtil {

    String storeDir;
    public CheckVersionUtil(Context context, String storeDir) {
        // The context must be a BaseActivity or this cast throws. It is held weakly so a pending
        // request does not keep a finished activity reachable.
        baseActivity = new WeakReference<>((BaseActivity) context);
        this.storeDir = storeDir;
    }

    private WeakReference<BaseActivity> baseActivity;

    /**
     * showPro marks a check the user started: it shows a loading dialog and toasts for up-to-date
     * or empty results. isForce limits the dialog to updates the server marks as forced.
     */
    public void enqueue(boolean showPro, boolean isForce){
        if (baseActivity.get() == null)return;

        ArrayMap<String, String> service = new ArrayMap<>();
        // These headers select the remote service and method; the request body is the parameter
        // list built below.
        service.put("X-Service-Id", "cas.versionService");
        service.put("X-Service-Method", "getLatestVersion");

        List<String> params = new ArrayList<>();
        // The only argument is the product name read from string resources.
        params.add(CoreAppInit.getApplication().getResources().getString(R.string.lorsavio_product_name));
        CommonPostManager.post(baseActivity.get(), service, params, UpdateInfo.class, new BaseObserver<UpdateInfo>() {

            @Override
            protected void onHandleError(String code, String msg) {
                ((BaseActivity)baseActivity.get()).showErrorToast(code,msg);
            }

            @Override
            public void onHandlePrePare(Disposable disposable) {
                if (showPro){
                    ((BaseActivity)baseActivity.get()).showLoadingDialog();
                }
            }

            @Override
            protected void onHandleSuccess(UpdateInfo updateInfoVo) {
                if (updateInfoVo != null) {
                    if (updateInfoVo.ifNeedUpdate(AppUtil.getVersionName(baseActivity.get()))) {
                        // For example, installed 1.2.0 against server 1.3 with updateType "0"
                        // shows the dialog when isForce is false and nothing when it is true.
                        if (!isForce){
                            showDialog(updateInfoVo);
                        }else if (updateInfoVo.isForceUpdate()){
                            showDialog(updateInfoVo);
                        }
                    }else if (showPro && baseActivity.get() != null){
                        ToastUtil.toast("已是最新版,无需更新!");
                    }
                } else {
                    if (showPro){
                        ToastUtil.toast("暂无更新");
                    }
                }
            }

            @Override
            protected void onHandleComplete() {
                ((BaseActivity)baseActivity.get()).dismissLoadingDialog();
            }
        });

    }

    /**
     * Inflates the update layout and shows the server version. The confirm button starts the
     * download and closes the dialog, and the cancel button is hidden for forced updates.
     */
    public void showDialog(final UpdateInfo updateInfoVo){
        if (baseActivity.get() == null)return;
        //Dialog
        View contentView = LayoutInflater.from(baseActivity.get()).inflate(R.layout.wise_common_dialog_upload, null);
        final CoreDialog dialog = new CoreDialog(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvVersion = (TextView)dialog.findViewById(R.id.tvVersion);
        final TextView tvUpload = (TextView)dialog.findViewById(R.id.tvUpload);
        TextView tvCancel = (TextView)dialog.findViewById(R.id.tvCancel);

        tvVersion.setText(updateInfoVo.version);
        EffectUtil.addClickEffect(tvUpload);
        tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downFile(updateInfoVo, storeDir);
                dialog.dismiss();
            }
        });
        if (updateInfoVo.isForceUpdate()){
            tvCancel.setVisibility(View.GONE);
        }else{
            tvCancel.setVisibility(View.VISIBLE);
        }
        EffectUtil.addClickEffect(tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // These calls override the cancelable settings made above, so back and outside touches do
        // not close the dialog; only its buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show(baseActivity.get());
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW for it; an empty or null URL does
     * nothing.
     */
    private void downFile(UpdateInfo info, String storeDir) {
        if (baseActivity.get() == null)return;
        if (!TextUtils.isEmpty(info.url)){

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(info.url));
            baseActivity.get().startActivity(intent);
        }
    }

}
