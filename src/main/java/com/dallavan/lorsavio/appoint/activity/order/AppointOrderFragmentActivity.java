/*
 * Hosts the appointment order pages as fragments in appointOrderContainer; the only page placed
 * here is the order list, which onCreate adds through the support FragmentManager.
 */
package com.dallavan.lorsavio.appoint.activity.order;

import android.os.Bundle;

import com.dallavan.lorsavio.appoint.R;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;

/**
 * 预约订单：以页面栈承载预约订单列表(AppointOrderFragment)，点击订单进入详情(AppointOrderDetailFragment)，
 * 返回逐页出栈，最后一页返回时关闭。
 */
public class AppointOrderFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_order_fragment);
        // 重建时页面栈由 FragmentManager 恢复，只在首次创建时放入列表页
        if (savedInstanceState == null) {
            AppointOrderFragment fragment = AppointOrderFragment.newInstance();
            // The list page goes onto the back stack, with its simple class name as both its tag
            // and its stack entry name, so it can be found by that tag and popped like any later
            // page.
            getSupportFragmentManager().beginTransaction()
                    .add(getContextViewId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    protected int getContextViewId() {
        return R.id.appointOrderContainer;
    }

    @Override
    protected void onRefreshView() {

    }
}
