package com.lorsavio.internethospital.subvisit.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.internethospital.IhApp;
import com.lorsavio.wise.family.business.familyinfo.FamilyInfoActivity;
import com.lorsavio.internethospital.subvisit.ChoosePersonActivity;
import com.lorsavio.internethospital.subvisit.VisitRecordActivity;
import com.lorsavio.internethospital.subvisit.recipe.RecipeTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 我的复诊 (the revisit orders by state) and the visit records a revisit is applied for from. */
@RunWith(RobolectricTestRunner.class)
public class SubVisitOrderTest {

    JSONObject unpaid;

    /** The account's revisits as seeded: R9003 unpaid, R9002 in progress, R9001 finished. */
    @Before
    public void seededRevisits() {
        IhApp.seededRevisits();
        unpaid = AppDriver.server().find("revisits", "revisitId", "R9003");
    }

    /**
     * Each tab lists the orders of its state; the unpaid one opens its waiting page, where the
     * application is cancelled; a cancelled order can then be deleted.
     */
    @Test
    public void ordersByStateCancelAndDelete() {
        AppDriver app = IhApp.loggedIn();
        app.tab(3);
        app.tap("我的复诊");
        IhApp.screen(app, SubVisitOrderActivity.class);
        app.tap("进行中");
        IhApp.until(app, () -> app.find("确认诊断：慢性胃炎") != null);
        assertNull(app.find("确认诊断：不稳定型心绞痛"));
        app.tap("待评价");
        IhApp.until(app, () -> app.find("确认诊断：原发性高血压") != null);
        assertNull(app.find("确认诊断：慢性胃炎"));

        app.tap("待付款");
        IhApp.tapWhenShown(app, "确认诊断：不稳定型心绞痛");
        IhApp.screen(app, SubVisitWaitPayActivity.class);
        IhApp.until(app, () -> app.find("￥15.00") != null);
        assertNotNull(app.find("不稳定型心绞痛"));
        app.tap("取消申请");
        app.tap("确定");
        IhApp.screen(app, SubVisitOrderActivity.class);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("03", unpaid.getString("orderStatus"));

        app.tap("全部");
        IhApp.pullToRefresh(app);
        IhApp.tapWhenShown(app, "删除订单");
        app.tap("确定");
        IhApp.until(app, () -> unpaid.getBooleanValue("deleted"));
        IhApp.until(app, () -> app.find("确认诊断：不稳定型心绞痛") == null);
    }

    /** A paid revisit waiting for the doctor shows no appointment time; the others show theirs. */
    @Test
    public void waitingRevisitShowsNoAppointmentTime() {
        AppDriver.server().find("revisits", "revisitId", "R9002").put("orderStatus", "01");
        AppDriver app = IhApp.loggedIn();
        app.tab(3);
        app.tap("我的复诊");
        IhApp.until(app, () -> app.find("确认诊断：慢性胃炎") != null && app.find("确认诊断：不稳定型心绞痛") != null);
        assertEquals(View.GONE, appointmentLine(app, "确认诊断：慢性胃炎").getVisibility());
        TextView unpaid = appointmentLine(app, "确认诊断：不稳定型心绞痛");
        assertEquals(View.VISIBLE, unpaid.getVisibility());
        assertTrue(unpaid.getText().toString().startsWith("预约时间："));
    }

    private static TextView appointmentLine(AppDriver app, String diagnosis) {
        View row = app.find(diagnosis);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(row.getResources().getIdentifier("tvMedicine", "id", row.getContext().getPackageName()));
    }

    /**
     * The records of a patient whose name differs from the hospital's are refused, and the app
     * offers the patient's edit screen; a record with recipes shows them.
     */
    @Test
    public void visitRecordsNameCheckAndRecipes() {
        AppDriver app = IhApp.loggedIn();
        app.tab(1);
        app.link("/smartcloud/ih_revisit");
        IhApp.screen(app, ChoosePersonActivity.class);
        IhApp.tapWhenShown(app, "张小宝");
        IhApp.screen(app, VisitRecordActivity.class);
        IhApp.until(app, () -> app.find("当前就诊人姓名与医院留存的信息不一致\n（如有问题请联系医院）") != null);
        app.tap("去修改");
        IhApp.screen(app, FamilyInfoActivity.class);
        assertEquals("p003", app.current().getIntent().getStringExtra("mpiId"));

        // back from the edit screen closes the records too
        app.back();
        IhApp.screen(app, ChoosePersonActivity.class);
        IhApp.tapWhenShown(app, "张三");
        IhApp.screen(app, VisitRecordActivity.class);
        RecyclerView records = (RecyclerView) app.find("recyclerView");
        IhApp.until(app, () -> records.getAdapter().getItemCount() == 2);
        IhApp.tapWhenShown(app, "查看处方");
        IhApp.screen(app, RecipeTabActivity.class);
        IhApp.until(app, () -> app.find("处方编号:HIS-R-1001") != null);
    }
}
