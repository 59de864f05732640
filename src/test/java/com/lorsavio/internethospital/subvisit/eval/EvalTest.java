package com.lorsavio.internethospital.subvisit.eval;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.host.AppDriver;
import com.lorsavio.internethospital.IhApp;
import com.lorsavio.internethospital.business.dosage.DosageActivity;
import com.lorsavio.internethospital.subvisit.order.SubVisitOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Evaluating the finished revisit R9001 (王建国). */
@RunWith(RobolectricTestRunner.class)
public class EvalTest {

    JSONObject revisit;

    /** The revisit is finished and not evaluated yet. */
    @Before
    public void finishedNotEvaluated() {
        IhApp.seededRevisits();
        revisit = AppDriver.server().find("revisits", "revisitId", "R9001");
    }

    /** 我的复诊 -> 待评价 -> 评价: three stars and a remark; 查看评价 shows them. */
    @Test
    public void evaluateFinishedRevisit() {
        AppDriver app = openEval();
        IhApp.screen(app, EvalActivity.class);
        touchStars(app, 0.55f);
        app.type("etContent", "医生很耐心，开药及时");
        app.tap("提交评价");
        IhApp.screen(app, SubVisitOrderActivity.class);

        JSONObject comment = AppDriver.server().find("ihComments", "orderNo", "RV90010001");
        assertEquals(3, comment.getDoubleValue("score"), 0.001);
        assertEquals("医生很耐心，开药及时", comment.getString("content"));
        assertEquals("doc001", comment.getString("doctorId"));
        assertEquals("1", revisit.getString("commentStatus"));

        // the revisit's page now shows the stars; tapping them opens the evaluation
        app.tap("全部");
        RecyclerView list = (RecyclerView) app.find("loadLay");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        IhApp.tapWhenShown(app, "确认诊断：原发性高血压");
        IhApp.screen(app, DosageActivity.class);
        IhApp.tapWhenShown(app, "layRating");
        IhApp.screen(app, EvaledActivity.class);
        IhApp.until(app, () -> app.find("医生很耐心，开药及时") != null);
        assertEquals(3f, ((RatingBar) app.find("ratingBar")).getRating(), 0.001f);
    }

    /**
     * The code refuses no evaluation for lack of words, and the star bar keeps at least one star
     * (sliding to its start leaves one), so an evaluation without text is taken with its stars.
     */
    @Test
    public void evaluationWithoutTextKeepsItsStars() {
        AppDriver app = openEval();
        IhApp.screen(app, EvalActivity.class);
        touchStars(app, 0f);
        assertEquals(1f, ((RatingBar) app.find("ratingBar")).getRating(), 0.001f);
        app.tap("提交评价");
        IhApp.screen(app, SubVisitOrderActivity.class);
        JSONObject comment = AppDriver.server().find("ihComments", "orderNo", "RV90010001");
        assertEquals(1, comment.getDoubleValue("score"), 0.001);
        assertEquals("", comment.getString("content"));
    }

    private static AppDriver openEval() {
        AppDriver app = IhApp.loggedIn();
        app.tab(3);
        app.tap("我的复诊");
        IhApp.screen(app, SubVisitOrderActivity.class);
        app.tap("待评价");
        IhApp.tapWhenShown(app, "评价");
        return app;
    }

    /** A finger put down and lifted on the star bar at the given fraction of its width. */
    private static void touchStars(AppDriver app, float fraction) {
        View bar = app.find("ratingBar");
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.settle();
    }
}
