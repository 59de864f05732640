/*
 * Refreshes the launch-screen ad in the background through JobIntentService. It posts a
 * getStartBanner request, parses the reply as a CoreResponse of BannerVo and stores the result
 * through LocalDataUtil. When the returned picture differs from the stored one, it chains a
 * download of that picture and writes the bytes to ad.png in the ad image directory. An unchanged
 * picture or a failed response ends the chain in onError. A successful but empty response clears
 * the stored ad and completes without a download. The stored BannerVo and ad.png are the state
 * shared with LoadingActivity, which reads both.
 */
package com.lorsavio.app.launch;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsavio.app.R;
import com.lorsavio.libs.core.constants.CoreConstants;
import com.lorsavio.libs.core.core.CoreAppInit;
import com.lorsavio.libs.core.net.base.CoreResponse;
import com.lorsavio.libs.core.net.download.DownloadApi;
import com.lorsavio.libs.core.net.download.DownloadManager;
import com.lorsavio.libs.core.net.post.ApiService;
import com.lorsavio.libs.core.utils.AppUtil;
import com.lorsavio.libs.core.utils.image.ImageUrlUtil;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.ad.BannerVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class DownloadService extends JobIntentService {
    /**
     * Fixed job id passed on every enqueue; JobIntentService expects the same id for all work of
     * one service class.
     */
    private static final int JOB_ID = 10111;


    /**
     * Called by the launch screen with an empty intent; onHandleWork never reads the intent.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, DownloadService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        System.out.println("==========onHandleWork start=========");
        // Map naming the remote service and method for the post call; the list below carries the
        // product name as its only argument.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("X-Service-Id", "cas.productService");
        params.put("X-Service-Method", "getStartBanner");
        List<String> param = new ArrayList<>();
        param.add(CoreAppInit.getApplication().getString(R.string.lorsavio_product_name));
        //请求广告图片信息
        CommonPostManager.getInstance().create(ApiService.class)
                .post("*.jsonRequest", params, param).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String s) throws Exception {
                Gson gson = new Gson();
                CoreResponse<BannerVo> result = gson.fromJson(s, new TypeToken<CoreResponse<BannerVo>>() {
                }.getType());
                if (result.isSuccess() && result.getDetails() != null) {//请求成功并且不为空，保存获取的广告
                    BannerVo base = LocalDataUtil.getInstance().getLoadingAd();
                    BannerVo bannerVo = result.getDetails();
                    // The stored ad already has this picture: throwing skips both the save and the
                    // download, and the chain ends in onError with "no new ad".
                    if (base != null && TextUtils.equals(base.picture, bannerVo.picture)) {
                        throw new Exception("no new ad");
                    }
                    // The ad is saved before its image is downloaded, so it can briefly exist
                    // without ad.png; LoadingActivity checks for the file as well.
                    LocalDataUtil.getInstance().saveLoadingAd(bannerVo);
                } else if (result.isSuccess()) {//为空
                    // Success with no details clears the stored ad, so the launch screen stops
                    // offering an ad.
                    LocalDataUtil.getInstance().saveLoadingAd(null);
                } else {
                    // A failed response surfaces its message through onError.
                    throw new Exception(result.getMessage());
                }
                //不为空的时候去请求广告背景图片
                if (result.getDetails() != null) {
                    // The full image URL comes from the image host constant plus the picture path
                    // from the reply.
                    String downloadUrl = ImageUrlUtil.getUrl(CoreConstants.httpImgUrl, result.getDetails().picture);
                    return DownloadManager.getInstance().create(DownloadApi.class).downloadFile(downloadUrl);
                } else {
                    // A source that only completes, so the subscriber gets onComplete and never
                    // onNext, and nothing is written.
                    return new ObservableSource<ResponseBody>() {
                        @Override
                        public void subscribe(Observer<? super ResponseBody> observer) {
                            observer.onComplete();
                        }
                    };
                }
            }
        }).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody body) {
                //保存图片
                InputStream is = null;
                byte[] buf = new byte[4096];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String filePath = AppUtil.getStoreImageDir("ad");
                String fileName = "ad.png";
                try {
                    File file = new File(filePath + fileName);
                    is = body.byteStream();
                    //写入文件
                    fos = new FileOutputStream(file);
                    // Copies in 4096-byte chunks until read returns -1 at end of stream.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                } catch (IOException e) {
                    // A failure partway through removes the partial ad.png and the stored ad,
                    // so the next run fetches the image again.
                    new File(filePath + fileName).delete();
                    LocalDataUtil.getInstance().saveLoadingAd(null);
                    e.printStackTrace();
                } finally {
                    // Both streams are closed in one try, so if closing the input fails, the
                    // output stream is not closed; the error is only printed.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Also receives the "no new ad" exception and any failed-response message, which
                // are printed like network errors.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
        System.out.println("==========onHandleWork end========="+System.currentTimeMillis());
    }
}
