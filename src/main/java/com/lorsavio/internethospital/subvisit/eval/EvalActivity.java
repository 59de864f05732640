/*
 * Lets the user rate a visit and write a review, then submits it. actStart passes an EvalSubmitVo
 * through the Intent, and onCreate reads it back before building the views. A tap on the submit
 * view copies the entered text and rating into that object and posts it to the comment service's
 * addRevisitComment method. On success it posts EvalEvent and OrderListReflushEvent on EventBus
 * and closes the screen.
 */
package com.lorsavio.internethospital.subvisit.eval;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.utils.EffectUtil;
import com.lorsavio.hospitalpatient.corelib.view.CustomRatingBar;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.bean.EvalSubmitVo;
import com.lorsavio.internethospital.subvisit.event.EvalEvent;
import com.lorsavio.internethospital.subvisit.event.OrderListReflushEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class EvalActivity extends BaseActivity{

    //view
    private TextView mTvTitle, mTvSubmit;
    private CustomRatingBar mRatingBar;
    private EditText mEtContent;
    EvalSubmitVo evalSubmitVo;


    /**
     * The object is read back with getSerializableExtra under the same "evalSubmitVo" key, so both
     * sides must use that key.
     */
    public static void actStart(Context activity, EvalSubmitVo subVo){
        Intent intent = new Intent(activity, EvalActivity.class);
        intent.putExtra("evalSubmitVo",subVo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inter_hos_sub_visit_activity_eval);
        // This is null if the screen was started without the extra; taskSubmit then skips filling
        // it in.
        evalSubmitVo = (EvalSubmitVo) getIntent().getSerializableExtra("evalSubmitVo");
        initView();
        initLayout();
    }

    @Override
    protected void onRefreshView() {

    }

    private void initView(){
        mTvTitle   = findViewById(R.id.tvTitle);
        mTvSubmit  = findViewById(R.id.tvSubmit);
        mRatingBar = findViewById(R.id.ratingBar);
        mEtContent = findViewById(R.id.etContent);

        mTvTitle.setText("发表评价");
        // The rating starts at 5, so submitting without touching the bar sends a score of 5.
        mRatingBar.setRating(5);
        EffectUtil.addClickEffect(mTvSubmit);
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskSubmit();
            }
        });
    }

    private void taskSubmit(){
        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put("X-Service-Id", ConstantsHttp.CAS_IH_DOCTOR_ONLINE_COMMENT_SERVICE);//地址
        headMap.put("X-Service-Method", "addRevisitComment");//方法
        headMap.put("X-Access-Token", AccountSharpref.getInstance().getToken());//tocken

        // Text and score are read at tap time. The content is trimmed, so whitespace-only input is
        // sent as an empty string.
        if (evalSubmitVo!= null){
            evalSubmitVo.content = mEtContent.getText().toString().trim();
            evalSubmitVo.score = mRatingBar.getRating();
        }

        // The body is a one-element list holding the VO. If the VO is null, a null element is
        // still posted.
        ArrayList<Object> postApi = new ArrayList<>();
        postApi.add(evalSubmitVo);

        NetManager.post(baseActivity, headMap, postApi, String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(String value) {
                EventBus.getDefault().post(new EvalEvent());
                EventBus.getDefault().post(new OrderListReflushEvent());
                finish();
            }

            @Override
            protected void onHandleError(String code, String msg) {
                showErrorToast(code, msg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }
}
