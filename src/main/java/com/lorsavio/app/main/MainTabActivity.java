/*
 * Hosts the app's main screen: a ViewPager of three fragments (home, health, my) with a
 * four-button footer whose icons and labels fade between a normal and a selected copy. initLayout
 * wires the pager, adapter and footer, then onCreate marks page 0 as selected and starts a version
 * check. Footer state is driven from two places: onPageScrolled cross-fades while swiping, and
 * changeIndex sets it outright after taps and the back key. Every resume asks for the phone-state
 * permission and, when granted and logged in, posts this device's details to the server.
 */
package com.lorsavio.app.main;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nineoldandroids.view.ViewHelper;
import com.lorsavio.app.R;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.thirdpart.statusbarutil.StatusBarUtil;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.AppUtil;
import com.lorsavio.libs.core.utils.DeviceUtil;
import com.lorsavio.libs.core.utils.ExitUtil;
import com.lorsavio.libs.core.utils.FileUtil;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.wisecommonlib.adapter.MainTabAdapter;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.util.ConfigUtil;
import com.lorsavio.libs.wisecommonlib.util.upload.CheckVersionUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 主页
 */

public class MainTabActivity extends BaseActivity {

    /**
     * Four tappable footer containers for only three pages; lay2 and lay3 both select page 1 in
     * TopTabClickListener.
     */
    RelativeLayout lay1;
    RelativeLayout lay2;
    RelativeLayout lay3;
    RelativeLayout lay4;
    ViewPager mViewPager;


    /**
     * The list order is the page index: 0 home, 1 health, 2 my. Its size also bounds the loop in
     * changeIndex, so it must not outgrow the footer lists.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    MainTabAdapter myPagerAdapter;

    /**
     * These four lists run parallel to the pages, each holding three views in page order. Each
     * footer slot has a normal and a selected copy stacked together, and selection is shown only
     * by swapping their alpha between 0 and 1.
     */
    ArrayList<ImageView> normalFoots = new ArrayList<>();
    ArrayList<ImageView> selectedFoots = new ArrayList<>();
    ArrayList<TextView> normalFoots2 = new ArrayList<>();
    ArrayList<TextView> selectedFoots2 = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        initLayout();

        // The pager starts on item 0, so the footer is set to match it before the user can
        // interact.
        changeIndex(0);

        // Runs on each creation of this activity, not on resume.
        updateVersion();
    }

    @Override
    protected void setStatusBar() {
        // Reads mViewPager.getCurrentItem(), so it needs initLayout to have assigned the pager
        // already, or it fails with a null pointer.
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        updateStatusbar(mViewPager.getCurrentItem());
    }

    @Override
    protected void logout() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves the activity straight away: from pages 1 or 2 it jumps to page 0
        // without animation, and only from page 0 does it call the app exit helper.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //提示退出应用
            if ( mViewPager.getCurrentItem() != 0  ){  //不在首页，切换到首页
                mViewPager.setCurrentItem(0,false);
                changeIndex(0);
            }else{
                ExitUtil.ExitApp(this);
            }

            return true;
        }else{
            // Keys other than back report "not handled" without calling super.
            return false;
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 4 is above the page count of 3, so every fragment is kept alive and switching
        // tabs never rebuilds a page's view.
        mViewPager.setOffscreenPageLimit(4);

        lay1 = (RelativeLayout) findViewById(R.id.lay1);
        lay2= (RelativeLayout) findViewById(R.id.lay2);
        lay3= (RelativeLayout) findViewById(R.id.lay3);
        lay4= (RelativeLayout) findViewById(R.id.lay4);

        // One listener instance serves all four containers and tells them apart by view id.
        TopTabClickListener clickListener = new TopTabClickListener();
        lay1.setOnClickListener(clickListener);
        lay2.setOnClickListener(clickListener);
        lay3.setOnClickListener(clickListener);
        lay4.setOnClickListener(clickListener);

        normalFoots.add((ImageView) findViewById(R.id.f1_n));
        normalFoots.add((ImageView) findViewById(R.id.f3_n));
        normalFoots.add((ImageView) findViewById(R.id.f4_n));

        normalFoots2.add((TextView) findViewById(R.id.f1_t_n));
        normalFoots2.add((TextView) findViewById(R.id.f3_t_n));
        normalFoots2.add((TextView) findViewById(R.id.f4_t_n));

        selectedFoots.add((ImageView) findViewById(R.id.f1_p));
        selectedFoots.add((ImageView) findViewById(R.id.f3_p));
        selectedFoots.add((ImageView) findViewById(R.id.f4_p));

        selectedFoots2.add((TextView) findViewById(R.id.f1_t_p));
        selectedFoots2.add((TextView) findViewById(R.id.f3_t_p));
        selectedFoots2.add((TextView) findViewById(R.id.f4_t_p));

        // Adding or reordering fragments here also needs matching entries in the four footer
        // lists, or the index lookups below go out of range.
        mFragmentList.add(HomeFragment.newInstance());          //首页
        mFragmentList.add(HealthFragment.newInstance());
        mFragmentList.add(MyFragment.newInstance());            //我的

        myPagerAdapter = new MainTabAdapter(getSupportFragmentManager(),
                mFragmentList);
        mViewPager.setAdapter(myPagerAdapter);

        // The status bar is updated on selection, while the footer is handled frame by frame in
        // onPageScrolled.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
                    @Override
                    public void onPageSelected(int position) {

                        //更新状态栏
                        updateStatusbar(position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                        //切换前面的选中底部效果
                        if ( positionOffset > 0 ){
                            // Cross-fade example: swiping from page 0 toward 1 at offset 0.25
                            // gives page 0 normal 0.25 and selected 0.75, and page 1 normal 0.75
                            // and selected 0.25. At 1.0 the roles have fully swapped.
                            ViewHelper.setAlpha(normalFoots.get(position),positionOffset);
                            ViewHelper.setAlpha(selectedFoots.get(position),(1 -positionOffset));

                            ViewHelper.setAlpha(normalFoots.get(position+1),(1 -positionOffset));
                            ViewHelper.setAlpha(selectedFoots.get(position+1),positionOffset);

                            ViewHelper.setAlpha(normalFoots2.get(position),positionOffset);
                            ViewHelper.setAlpha(selectedFoots2.get(position),(1 -positionOffset));

                            ViewHelper.setAlpha(normalFoots2.get(position+1),(1 -positionOffset));
                            ViewHelper.setAlpha(selectedFoots2.get(position+1),positionOffset);
                        }
                    }
                }
        );
    }


    /**
     * Tap handling for the footer containers: jump to the matching page without smooth scrolling,
     * then fix the footer.
     */
    private class TopTabClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            if ( v.getId() == R.id.lay1){
                mViewPager.setCurrentItem(0,false);
            }else if ( v.getId() == R.id.lay2 ){
                mViewPager.setCurrentItem(1,false);
            }else if ( v.getId() == R.id.lay3 ){
                // Maps to the same page as lay2.
                mViewPager.setCurrentItem(1,false);
            }else if ( v.getId() == R.id.lay4 ){
                mViewPager.setCurrentItem(2,false);
            }

            // Because the jump is not animated, the cross-fade in onPageScrolled cannot be relied
            // on. The footer is set from whatever item the pager now reports.
            changeIndex(mViewPager.getCurrentItem());
        }

    }

    private void updateStatusbar(int position ){
        // Dark status bar mode is used only for position 3. Every other position gets light mode.
        if ( position == 3 ){
            StatusBarUtil.setDarkMode(this);
        }else{
            StatusBarUtil.setLightMode(this);
        }

    }


    /**
     * Makes the footer match one page: the selected slot shows only its selected icon and label,
     * and every other slot shows only its normal ones. The loop runs over all pages, so it also
     * clears alpha values left half-way by an interrupted swipe.
     */
    private void changeIndex(int selectedIndex) {

        for (int i = 0; i < mFragmentList.size(); i++) {
            if (i == selectedIndex) {
                //非选中的隐藏，选择中的alpha 改变
                ViewHelper.setAlpha(normalFoots.get(selectedIndex),0);
                ViewHelper.setAlpha(selectedFoots.get(selectedIndex),1);

                ViewHelper.setAlpha(normalFoots2.get(selectedIndex),0);
                ViewHelper.setAlpha(selectedFoots2.get(selectedIndex),1);

            } else {
                //选中的，非选中的隐藏
                ViewHelper.setAlpha(normalFoots.get(i), 1);
                ViewHelper.setAlpha(selectedFoots.get(i), 0);

                ViewHelper.setAlpha(normalFoots2.get(i), 1);
                ViewHelper.setAlpha(selectedFoots2.get(i), 0);

            }
        }
    }



    @Override
    protected void onResume() {
        // Runs on every resume, so the device record is re-sent each time the activity returns to
        // the foreground.
        super.onResume();
        //更新服务器设备信息
        updateDeviceInfo();
    }

    void updateDeviceInfo(){
        // rxPermissions comes from the base activity. The request emits true when READ_PHONE_STATE
        // is granted, asking the user if needed. A refusal only shows a toast.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    updateDeviceCall();
                }else{
                    ToastUtil.toast("获取权限失败");
                }
            }
        });
    }


    void updateDeviceCall(){
        //已经登陆后才能上传
        if ( !AccountSharpref.getInstance().getLoginState() ){
            return ;
        }

        //极光推送ID
        String pushId = JPushInterface.getRegistrationID(getApplicationContext());
        // Without a push registration ID there is nothing to report, so the upload is skipped.
        if ( StringUtil.isEmpty(pushId) ){
            return;
        }

        // The header names the remote service and method, and carries the user's access token.
        ArrayMap<String,String> headMap = new ArrayMap<>();
        headMap.put("X-Service-Id", "cas.deviceService");
        headMap.put("X-Service-Method", "submitDevice");
        headMap.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());

        // The body is sent as a list of maps, here holding exactly one device record.
        ArrayList<ArrayMap<String,String>> bodyMapArr = new ArrayList<>();

        ArrayMap<String,String> bodyMap = new ArrayMap<>();
        bodyMap.put("productCode", ConfigUtil.getProductName());              //应用CODE
        bodyMap.put("appVersion", AppUtil.getVersionName(getApplicationContext()));              //版本
        bodyMap.put("pushId", pushId);                                        //极光推送ID
        bodyMap.put("platform", "ANDROID");                                   //安卓
        bodyMap.put("manufacturer", DeviceUtil.getManufacturer());            //品牌
        bodyMap.put("model", DeviceUtil.getPhoneModel());                     //型号
        bodyMap.put("version", DeviceUtil.getAndroidVersion());               //安卓版本号
        bodyMap.put("uuid", JPushInterface.getUdid(getApplicationContext()));               //UUID
        bodyMap.put("imei", DeviceUtil.getImei(getApplicationContext()));               //imei


        bodyMapArr.add(bodyMap);


        // All four callbacks are empty, so the outcome of the upload, success or error, has no
        // effect on the screen.
        CommonPostManager.post(this, headMap, bodyMapArr,String.class, new BaseObserver<String>() {
            @Override
            protected void onHandleSuccess(String responseObject) {

            }

            @Override
            protected void onHandleComplete() {

            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {

            }

            @Override
            public void onHandlePrePare(Disposable d) {

            }
        });
    }

    private void updateVersion(){
        // The checker is given this activity and the app's storage directory. The two false flags
        // are passed straight to enqueue.
        CheckVersionUtil checkVersionUtil = new CheckVersionUtil(activity , FileUtil.getStoreDir(activity));
        checkVersionUtil.enqueue(false,false);
    }


    @Override
    protected void onRefreshView() {

    }
}
