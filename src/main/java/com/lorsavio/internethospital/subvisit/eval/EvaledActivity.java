/*
 * Shows an existing review for an order in read-only form. actStart passes the order number, and
 * onCreate reads it, builds the views and at once requests the review from the comment service's
 * getByOrderNo method. onRefreshView repeats the same request. The loading view shows first, and
 * the result then fills the text and rating, or shows an empty view for a null body, or shows an
 * error view.
 */
package com.lorsavio.internethospital.subvisit.eval;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.widget.TextView;

import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.view.CustomRatingBar;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.bean.EvalSubmitVo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class EvaledActivity extends BaseActivity {

    //view
    private TextView mTvTitle, mTvContent;
    private CustomRatingBar mRatingBar;

    /**
     * Read from the "orderNo" extra in onCreate. It is null if the extra is absent and is then
     * posted as null.
     */
    public String orderNo;

    public static void actStart(Context activity, String orderNo) {
        Intent intent = new Intent(activity, EvaledActivity.class);
        intent.putExtra("orderNo", orderNo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_evaled);
        orderNo = getIntent().getStringExtra("orderNo");
        initView();
        initLayout();
        // The request must run after initView, because its callbacks write to the views found
        // there.
        taskSubmit();
    }

    @Override
    protected void onRefreshView() {
        taskSubmit();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tvTitle);
        mRatingBar = findViewById(R.id.ratingBar);
        mTvContent = findViewById(R.id.tvContent);

        mTvTitle.setText("评价详情");
    }

    /**
     * The order number is the only element posted, and the response is parsed as an EvalSubmitVo.
     */
    private void taskSubmit() {
        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put("X-Service-Id", ConstantsHttp.CAS_IH_DOCTOR_ONLINE_COMMENT_SERVICE);//地址
        headMap.put("X-Service-Method", "getByOrderNo");//方法
        headMap.put("X-Access-Token", AccountSharpref.getInstance().getToken());//tocken

        ArrayList<Object> postApi = new ArrayList<>();
        postApi.add(orderNo);

        NetManager.post(baseActivity, headMap, postApi, EvalSubmitVo.class, new BaseObserver<EvalSubmitVo>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(EvalSubmitVo value) {
                if (value != null) {
                    // restoreView runs before the fields are filled, so the content replaces the
                    // loading view.
                    restoreView();
                    mTvContent.setText(value.content);
                    mRatingBar.setRating(value.score);
                } else {
                    showEmptyView();
                }
            }

            @Override
            protected void onHandleError(String code, String msg) {
                showErrorView(code, msg);
            }

            // No dialog is opened here, and each outcome already replaces the loading view, so
            // nothing is left to close.
            @Override
            protected void onHandleComplete() {
            }
        });
    }
}
