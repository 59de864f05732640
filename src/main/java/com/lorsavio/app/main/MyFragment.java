/*
 * Builds the "my" tab: a header that shows either the user's avatar and name or a login entry, a
 * row of fixed function links, and shortcuts to consultation, revisit and prescription lists.
 * initLayout binds the views, creates the photo picker, queues the function rows and attaches
 * click handlers. updateInfo redraws the header from the stored login state and user info. It runs
 * from startHint and from login, logout and user-info events. Tapping the avatar of a complete
 * profile picks a photo, shrinks it and uploads it. On success the new address is saved to local
 * user data and shown.
 */
package com.lorsavio.app.main;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anlia.photofactory.result.ResultData;
import com.lorsavio.app.R;
import com.lorsavio.internethospital.arouter.ArouterGroup;
import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.net.upload.BaseUpLoadObserver;
import com.lorsavio.libs.core.net.upload.UploadManager;
import com.lorsavio.libs.core.net.upload.Uploading;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.image.ImageUrlUtil;
import com.lorsavio.libs.core.utils.image.PhotoUtil;
import com.lorsavio.libs.core.view.linearlay.LinearLineWrapLayout;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.base.fragment.BaseFragment;
import com.lorsavio.libs.wisecommonlib.event.LoginEvent;
import com.lorsavio.libs.wisecommonlib.event.LogoutEvent;
import com.lorsavio.libs.wisecommonlib.event.UserInfoEvent;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.localdata.LocalDataUtil;
import com.lorsavio.libs.wisecommonlib.model.account.UserInfoVo;
import com.lorsavio.libs.wisecommonlib.net.NetConstants;
import com.lorsavio.libs.wisecommonlib.net.response.HeadResponse;
import com.lorsavio.libs.wisecommonlib.util.CreateViewUtil;
import com.lorsavio.libs.wisecommonlib.util.image.WiseCommonGlideUtil;
import com.lorsavio.wise.family.business.userinfo.UserInfoActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment{

    /**
     * 用户头像
     */
    private ImageView ivHead;
    /**
     * 用户姓名
     */
    private TextView tvName;
    /**
     * 用户信息
     */
    private TextView tvMsg;
    /**
     * llUser and llLogin are mutually exclusive: updateInfo shows one and hides the other,
     * depending on login state.
     */
    private LinearLayout llUser;
    private LinearLayout llLogin;
    private TextView tvLogin;

    private LinearLineWrapLayout baseFunction;
    /**
     * Adds three rows, for patient management, coupons and settings, each routing to its own page
     * when tapped. It runs through post from initLayout, so the rows are added on a later pass of
     * the UI message queue rather than during layout setup.
     */
    private Runnable baseFuncRunnable = new Runnable() {
        @Override
        public void run() {
            baseFunction.addView(CreateViewUtil.createAppLineView(activity, baseFunction, "就诊人管理", R.drawable.ic_user_gl, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonArouterGroup.gotoActivity("/wise_wiseFamily/ChangePersonActivity");
                }
            }));
            baseFunction.addView(CreateViewUtil.createAppLineView(activity, baseFunction, "我的优惠券", R.drawable.ic_user_wzq, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArouterGroup.webMyTicketStart();
                }
            }));
            baseFunction.addView(CreateViewUtil.createAppLineView(activity, baseFunction, "设置", R.drawable.ic_user_system, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonArouterGroup.gotoActivity("/wise_wiseSettings/SettingsActivity");
                }
            }));
        }
    };

    /**
     * 咨询数
     */
    private TextView tvInquiryUnread;
    private LinearLayout llInquiry;
    /**
     * 复诊数
     */
    private TextView tvRevistUnread;
    private LinearLayout llRevist;
    /**
     * 处方数
     */
    private TextView tvDrugUnread;
    private LinearLayout llDrug;
    private LinearLineWrapLayout myOrder;
    private Runnable orderRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };


    /**
     * Takes no arguments; all state is read from shared local data when the view is shown.
     */
    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_my, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        // The fragment's views exist only from this point, so all findViewById work is done here.
        initLayout();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        llUser = (LinearLayout) findViewById(R.id.llUser);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        llLogin = (LinearLayout) findViewById(R.id.llLogin);
        tvLogin = (TextView) findViewById(R.id.tvLogin);

        baseFunction = (LinearLineWrapLayout) findViewById(R.id.baseFunction);
        myOrder = (LinearLineWrapLayout) findViewById(R.id.myOrder);

        llInquiry = (LinearLayout) findViewById(R.id.llInquiry);
        llRevist = (LinearLayout) findViewById(R.id.llRevist);
        llDrug = (LinearLayout) findViewById(R.id.llDrug);
        tvInquiryUnread = (TextView) findViewById(R.id.tvInquiryUnread);
        tvRevistUnread = (TextView) findViewById(R.id.tvRevistUnread);
        tvDrugUnread = (TextView) findViewById(R.id.tvDrugUnread);

        // The picker result is scaled and compressed to a 200 by 200 limit before upload. A null
        // result, for example a cancelled pick, is ignored.
        headPhoto = new PhotoUtil(activity, new PhotoUtil.OnPhotoResultListener() {
            @Override
            public void result(ResultData resultData) {
                if (resultData == null) return;
                uploadHead(resultData.addScaleCompress(200, 200).GetUri());
            }
        });


        // Each list is filled from a runnable queued on its own view instead of being built
        // inline.
        baseFunction.post(baseFuncRunnable);
        myOrder.post(orderRunnable);

        setListener();
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void startHint() {
        super.startHint();
        // The header is recomputed every time startHint is invoked, so it reflects any login or
        // profile change made while away.
        updateInfo();
    }

    /**
     * Three header states: logged in with a complete profile shows the avatar and name; logged in
     * with an incomplete profile shows the default head and the prompt text; logged out shows the
     * default head and the login panel.
     */
    private void updateInfo(){
        //用户数据
        //登录后显示信息、未登录仅显示登陆、注册
        if ( AccountSharpref.getInstance().getLoginState() ){
            llUser.setVisibility(View.VISIBLE);
            llLogin.setVisibility(View.GONE);

            UserInfoVo userInfoVo = LocalDataUtil.getInstance().getUserInfo();

            //是否完善信息
            if ( LocalDataUtil.getInstance().isUserInfoPerfect() ) {
                WiseCommonGlideUtil.getInstance().loadHeadCircleById(this, ivHead, userInfoVo.avatar, R.mipmap.wise_common_head_def);
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(userInfoVo.personName);
                // INVISIBLE rather than GONE keeps the prompt's space, so the layout does not
                // shift when the name replaces it.
                tvMsg.setVisibility(View.INVISIBLE);
            }else{
                //没完善信息
                WiseCommonGlideUtil.getInstance().loadHeadCircleById(this, ivHead, null, R.mipmap.wise_common_head_def);
                tvName.setVisibility(View.GONE);
                tvMsg.setVisibility(View.VISIBLE);
            }
        }else{
            WiseCommonGlideUtil.getInstance().loadHeadCircleById(this, ivHead, null, R.mipmap.wise_common_head_def);
            llUser.setVisibility(View.GONE);
            llLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every clickable area gets a press effect before its listener. Navigation targets are given
     * either as route strings or as helper calls.
     */
    private void setListener(){
        //点击完善用户信息
        EffectUtil.addClickEffect(llUser);
        llUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.appStart();
            }
        });

        //点击登陆
        EffectUtil.addClickEffect(llLogin);
        llLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonArouterGroup.gotoActivity("/wise_login/LoginActivity");
            }
        });

        //上传头像
        EffectUtil.addClickEffect(ivHead);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否完善信息
                if ( LocalDataUtil.getInstance().isUserInfoPerfect() )
                    headPhoto.showPhotoDialog(true);
                else
                    CommonArouterGroup.gotoActivity("/wise_wiseFamily/UserInfoActivity");
            }
        });

        //我的问诊
        EffectUtil.addClickEffect(llInquiry);
        llInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArouterGroup.webMylistStart();
            }
        });

        //我的复诊
        EffectUtil.addClickEffect(llRevist);
        llRevist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArouterGroup.subVisitOrderList();
            }
        });

        //我的处方
        EffectUtil.addClickEffect(llDrug);
        llDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArouterGroup.medicalOrderList();
            }
        });
    }


    /**
     * Assigned in initLayout, so avatar taps before the view is created would find it null.
     */
    private PhotoUtil headPhoto;

    /**
     * 上传头像
     */
    private void uploadHead(Uri contentUri){
        // Both checks log and return quietly, with no message shown to the user.
        if ( !AccountSharpref.getInstance().getLoginState() ){
            LogUtil.e("not login");
            return ;
        }

        if ( contentUri == null ){
            LogUtil.e("uri null");
            return;
        }

        ArrayMap<String, String> headerMap = new ArrayMap<>();
        // Only the access token is sent as a header. The body map stays empty, and the image goes
        // as the single file path.
        headerMap.put("X-Access-Token" , AccountSharpref.getInstance().getAccessToken());

        ArrayMap<String, String> bodyMap = new ArrayMap<>();

        ArrayList<String> filePaths = new ArrayList<>();

        // The content URI is resolved to a file path, because the upload manager takes paths
        // rather than URIs.
        filePaths.add(ImageUrlUtil.getRealPathFromUri(activity, contentUri));

        // Sends the one file to the server's file/header endpoint, parsing the reply as
        // HeadResponse. The loading dialog brackets the request from prepare to complete.
        UploadManager.getInstance().upload(this , NetConstants.httpApiUrl+"file/header",headerMap,bodyMap,filePaths, HeadResponse.class, new BaseUpLoadObserver<HeadResponse>() {
            @Override
            protected void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(HeadResponse responseObject) {
                //替换头像的地址
                UserInfoVo userInfo = LocalDataUtil.getInstance().getUserInfo();

                // The reply's details field becomes the new avatar address. It is written back to
                // local data so later updateInfo calls show it too.
                userInfo.avatar = responseObject.getDetails();

                LocalDataUtil.getInstance().setUserInfo(userInfo);

                //更新头像
                WiseCommonGlideUtil.getInstance().loadHeadCircleById(MyFragment.this, ivHead, userInfo.avatar, R.mipmap.wise_common_head_def);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }

            @Override
            protected void onHandleUploading(final Uploading uploading) {
            }

            @Override
            protected void onHandleError(String code, String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 退出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(LogoutEvent logoutEvent){
        updateInfo();
    }

    /**
     * 登陆
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(LoginEvent loginEvent){
        updateInfo();
    }

    /**
     * 更新信息了
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(UserInfoEvent userInfoEvent){
        updateInfo();
    }

}
