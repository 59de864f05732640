package com.lorsavio.internethospital.subvisit;

import android.graphics.Color;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.internethospital.IhApp;
import com.lorsavio.internethospital.subvisit.order.SubVisitWaitPayActivity;
import com.lorsavio.internethospital.subvisit.submit.SubmitSwitchActivity;
import com.lorsavio.internethospital.webview.HospitalWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Revisit booking: doctor and schedule from the web page, patient, visit record, sick and health info, submit. */
@RunWith(RobolectricTestRunner.class)
public class RevisitBookingTest {

    /** The doctor as the find-doctor web page hands it to the app. */
    static final String DOC = "{\"doctorId\":\"doc001\",\"doctorName\":\"王建国\",\"doctorLevelText\":\"主任医师\",\"deptName\":\"心血管内科\","
            + "\"orgId\":\"org001\",\"standardDeptId\":\"dept0101\",\"orgFullName\":\"洛萨维奥市第一人民医院\","
            + "\"doctorOnlineItem\":{\"id\":\"GS11\",\"itemCodeText\":\"复诊配药\",\"doctorOnlineExtraId\":\"11\",\"price\":\"15.00\",\"itemCode\":\"04\"}}";

    static final String COMPLAINT = "头晕乏力一周，血压偏高";

    @Before
    public void seededRevisits() {
        IhApp.seededRevisits();
    }

    @Test
    public void bookRevisitFromFindDoctorPage() throws Exception {
        AppDriver app = IhApp.loggedIn();
        JSONObject schedule = AppDriver.server().find("doctorSchedules", "id", "502");
        int remainder = schedule.getIntValue("remainder");
        app.tab(1);
        app.tap("搜索医生、科室、疾病");
        IhApp.screen(app, HospitalWebViewActivity.class);
        // the page's "online revisit" button: the app asks for the doctor's schedule
        app.link("js://subVisitInquiry?data=" + URLEncoder.encode(DOC, "utf-8"));
        IhApp.tapWhenShown(app, "14:00-14:30");
        app.tap("drug_schedule_confirm");
        IhApp.screen(app, ChoosePersonActivity.class);
        IhApp.tapWhenShown(app, "张三");
        IhApp.screen(app, VisitRecordActivity.class);
        IhApp.tapWhenShown(app, "申请复诊");
        IhApp.screen(app, SubmitSwitchActivity.class);

        // sick info with a photo of the blood pressure record
        app.type("etDes", COMPLAINT);
        ViewGroup pictures = (ViewGroup) app.find("pictureLay");
        ((ViewGroup) pictures.getChildAt(0)).getChildAt(0).performClick();
        app.settle();
        IhApp.pickFromGallery(app, IhApp.picture("bp", Color.RED));
        IhApp.until(app, () -> pictures.getChildCount() == 2);
        app.tap("tvNext");

        // health info: a food allergy added and saved
        IhApp.tapWhenShown(app, "layHealthInfo");
        app.type("etFoodAllergy", "海鲜");
        app.tap("tvNext");
        IhApp.until(app, () -> "海鲜".equals(AppDriver.server().find("healthinfos", "mpiId", "p001").getString("foodAllergyInput")));

        IhApp.tapWhenShown(app, "cbAgree");
        app.tap("提交并支付");
        IhApp.screen(app, PayWayActivity.class);
        IhApp.until(app, () -> app.find("￥15.00") != null);

        List<JSONObject> revisits = AppDriver.server().findAll("revisits", "chiefComplaint", COMPLAINT);
        assertEquals(1, revisits.size());
        JSONObject revisit = revisits.get(0);
        assertEquals("11", revisit.getString("orderStatus"));
        assertEquals("p001", revisit.getString("mpiId"));
        assertEquals("V1001", revisit.getString("visitId"));
        assertEquals("502", revisit.getString("docScheduleId"));
        assertEquals(remainder - 1, schedule.getIntValue("remainder"));
        assertEquals(AppDriver.server().find("healthinfos", "mpiId", "p001").getString("id"), revisit.getString("healthId"));
        String picture = revisit.getJSONObject("diseaseSituation").getString("illnessPic");
        assertFalse(picture.isEmpty());
        HttpURLConnection file = (HttpURLConnection) new URL(AppDriver.server().fileUrl(picture)).openConnection();
        assertEquals(200, file.getResponseCode());
        assertTrue(file.getContentType().startsWith("image/"));
        assertEquals("6", AppDriver.server().find("ihPayOrders", "orderNo", revisit.getString("orderNo")).getString("payStatus"));
    }

    /**
     * Sick info needs a description of at least 5 characters, and the other hospital and its drugs
     * when the patient was seen elsewhere; the consent must be ticked; an unpaid application to
     * the same doctor leads to that order instead of a second one.
     */
    @Test
    public void requiredFieldsAndUnpaidApplication() throws Exception {
        AppDriver app = IhApp.loggedIn();
        // 李四 already applied to 王建国 a minute ago (R9003) and has not paid
        int before = AppDriver.server().findAll("revisits", "mpiId", "p002").size();

        // the home page's revisit route (no schedule picked)
        app.tab(1);
        app.link("/smartcloud/ih_revisit " + DOC);
        IhApp.screen(app, ChoosePersonActivity.class);
        IhApp.tapWhenShown(app, "李四");
        IhApp.screen(app, VisitRecordActivity.class);
        IhApp.tapWhenShown(app, "申请复诊");
        IhApp.screen(app, SubmitSwitchActivity.class);

        app.tap("tvNext");
        assertEquals("为方便医生了解病情，请完善信息", ShadowToast.getTextOfLatestToast());
        app.type("etDes", "胸闷");
        app.tap("tvNext");
        assertEquals("病情描述输入最少5个字", ShadowToast.getTextOfLatestToast());
        app.type("etDes", "胸闷气短三天，活动后加重");
        app.tap("btnYes");
        app.tap("tvNext");
        assertEquals("请输入您的就诊医院", ShadowToast.getTextOfLatestToast());
        app.type("etHos", "市中医院");
        app.tap("tvNext");
        assertEquals("请输入您服用的药物", ShadowToast.getTextOfLatestToast());
        app.type("etMed", "硝酸甘油");
        app.tap("tvNext");

        IhApp.until(app, () -> app.find("提交并支付") != null);
        app.tap("提交并支付");
        assertEquals("请勾选知情同意书", ShadowToast.getTextOfLatestToast());
        app.tap("cbAgree");
        app.tap("提交并支付");
        SubVisitWaitPayActivity waiting = IhApp.screen(app, SubVisitWaitPayActivity.class);
        assertEquals("您已有该医生的待支付复诊申请，请先完成支付", ShadowToast.getTextOfLatestToast());
        assertEquals("R9003", waiting.getIntent().getStringExtra("revisitId"));
        assertEquals(before, AppDriver.server().findAll("revisits", "mpiId", "p002").size());
    }
}
