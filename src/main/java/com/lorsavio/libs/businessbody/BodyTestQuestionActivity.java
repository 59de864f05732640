/*
 * Runs a body-constitution questionnaire, one question at a time. The questions are fetched from a
 * JSON request service and split by the sex passed in the launching intent. Questions for the
 * other sex go into a side list that is never shown. setData renders the question at a position
 * and keeps curPos in step. Answering an option records it and moves on after a short delay; the
 * navigation buttons also move between positions. Submitting sends every answer, including the
 * hidden ones, and opens the result screen with the returned scores.
 */
package com.lorsavio.libs.businessbody;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.lorsavio.libs.businessbody.model.BodyTestResultVo;
import com.lorsavio.libs.businessbody.model.OptionVo;
import com.lorsavio.libs.businessbody.model.QuestionSetVo;
import com.lorsavio.libs.businessbody.model.QuestionVo;
import com.lorsavio.libs.businessbody.model.ScoreVo;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.thirdpart.statusbarutil.StatusBarUtil;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.view.dialog.CoreConfirmDialog;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Both setListener and taskGetData depend on the views found by initView, so they must run after
 * it in onCreate.
 */
public class BodyTestQuestionActivity extends BaseActivity {


    private DallavanToolbar lorsavioCoreBosftToolbar;
    private TextView tvLeftHint;
    private ProgressBar progressBar;
    private TextView tvProgess;
    private TextView tvTitle;
    private RadioGroup rg;
    private QMUIRoundButton tvPre;
    private QMUIRoundButton tvNext;
    private QMUIRoundButton tvSubmit;
    /**
     * Holds only the questions shown to the user, filled by filter; every index used by setData,
     * the buttons and the submit checks refers to this list.
     */
    ArrayList<QuestionVo> questionList=new ArrayList<>();
    /**
     * Holds questions whose sex matches neither the intent value nor 0; filter only appends to it
     * and never clears it.
     */
    private ArrayList<QuestionVo> otherSexList=new ArrayList<>();
    /**
     * Comes from the "sex" intent extra, defaulting to 0; filter treats a question sex of 0 as
     * matching every user.
     */
    private int sex=0;

    @Override
    protected void setStatusBar() {
        // Makes the status bar transparent over the toolbar; findView calls it again through the
        // toolbar's updateStatusBar callback.
        StatusBarUtil.setTransparentForImageView(activity, lorsavioCoreBosftToolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_test2);

        initView();

        // Read before findView and taskGetData so that filter, run when the question request
        // succeeds, already sees the right sex.
        sex = getIntent().getIntExtra("sex", 0);
        findView();
        setListener();
        taskGetData();

    }

    private void setListener() {
        tvPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is created at declaration and only cleared by filter, so it is never
                // null here; an empty list leaves curPos at 0 and the click does nothing.
                if(questionList==null){
                    return;
                }
                if(curPos>0){
                    setData(questionList,curPos-1);
                }





            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(questionList==null){
                    return;
                }
                // The last question has no forward step, and moving forward needs an answer on the
                // current question; an option click in setData advances on its own once answered.
                if(curPos<questionList.size()-1){
                    if(questionList.get(curPos).hasAnswer()){
                        setData(questionList,curPos+1);
                    }else {
                        ToastUtil.toast("请先选择答案");
                    }


                }


            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(questionList==null||questionList.isEmpty()){
                    return;
                }
                // checkQuestion returns the questionId of the first unanswered question, not its
                // position, so the toast shows that id; -1 means all are answered.
                int check = checkQuestion(questionList);
                if(check>0){
                    ToastUtil.toast("问题"+check+"还未选择答案");
                    return;
                }
                taskSubmit();



            }
        });

    }

    /**
     * The request names the service and method in headers and adds the stored access token; the
     * body is a one-element list holding the JSON object built by caculateResult.
     */
    private void taskSubmit() {

        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.chineseMedicineService");
        header.put("X-Service-Method", "getTcmResults");
        header.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        ArrayList<Object> param=new ArrayList<>();

        Object o = caculateResult();
        param.add(o);

        // postList parses the reply as a list of ScoreVo; an empty or null list only shows a toast
        // and the user stays on this screen.
        CommonPostManager.postList(this, "*.jsonRequest", header, param, ScoreVo.class, new BaseObserver<ArrayList<ScoreVo>>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }


            @Override
            protected void onHandleSuccess(ArrayList<ScoreVo> list) {
                if(list!=null&&!list.isEmpty()){
                    dealResut(list);
                }else {
                    ToastUtil.toast("数据为空");
                }

            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {
                showErrorView(errorCode, errorMsg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Builds the request body {"num": {questionId: optionId, ...}, "doctorRecordFlag": "0"}. If
     * anything throws, the exception is printed and the partly filled object is still returned.
     */
    private Object caculateResult() {
        JSONObject param = new JSONObject();

        JSONObject num = new JSONObject();
        // Sums gainScore per fileId, keyed by the fileId as a string, for fileIds 2 through 10
        // only. For example, two questions with fileId 3 scoring 2 and 4 give "3" -> 6.
        Map<String, Integer> caculateResut = new HashMap<>();



        try {
            for(int i=0;i<questionList.size();i++){


                QuestionVo questionVo=questionList.get(i);
                int questionId=questionVo.questionId;
                int answer = questionVo.gainAnswer();

                // The inner loop compares the fileId with each value from 2 to 10, so at most one
                // key is updated per question; fileIds outside that range add nothing.
                for(int j=2;j<11;j++) {

                    if (questionVo.fileId == j) {
                        if (caculateResut.get(String.valueOf(j)) != null) {
                            int num1 = caculateResut.get(String.valueOf(j));
                            int total = num1 + questionVo.gainScore();
                            caculateResut.put(String.valueOf(j), total);
                        } else {
                            caculateResut.put(String.valueOf(j), questionVo.gainScore());
                        }
                    }
                }
                // Every shown question must have an answer by now, because submit checks this
                // first; its chosen optionId is stored under its questionId.
                num.put(String.valueOf(questionId),answer);

            }

            // Hidden other-sex questions are still sent, each answered with its first option's id;
            // a question with no options would throw here and stop the loop.
            for(int i=0;i<otherSexList.size();i++){


                QuestionVo questionVo=otherSexList.get(i);
                int questionId=questionVo.questionId;
                int answer=questionVo.options.get(0).optionId;

                num.put(String.valueOf(questionId),answer);


            }



            param.put("num",num);

            param.put("doctorRecordFlag","0");
        } catch (Exception e) {
            e.printStackTrace();
        }



        return param;
    }

    /**
     * Copies each ScoreVo into a BodyTestResultVo: fileId as a string becomes physiqueType, score
     * becomes exchangeCore, and state becomes identifyResult. It then opens the result screen and
     * closes this one.
     */
    public void dealResut(List<ScoreVo> list) {

        List<BodyTestResultVo> results=new ArrayList<>();

        for(int i=0;i<list.size();i++){

            BodyTestResultVo bodyResultVo=new BodyTestResultVo();
            bodyResultVo.physiqueType= String.valueOf(list.get(i).fileId);
            bodyResultVo.exchangeCore=list.get(i).score;
            bodyResultVo.identifyResult=list.get(i).state;
            results.add(bodyResultVo);

        }

        Intent intent=new Intent(activity,BodyTestResultActivity.class);
        // The result screen receives type 2 and the list as a Serializable extra; the cast relies
        // on the ArrayList behind the List being serializable.
        intent.putExtra("type",2);
        intent.putExtra("list", (Serializable)results);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the questionId of the first question without an answer, in list order, or -1 when
     * every question is answered or the list is empty.
     */
    private int checkQuestion(ArrayList<QuestionVo> questionList) {

        if(questionList!=null&&!questionList.isEmpty()){

            for(QuestionVo questionVo:questionList){
                if(!questionVo.hasAnswer()){
                    return questionVo.questionId;
                }
            }


        }
        return -1;
    }

    /**
     * Builds a local question set without the network. The text is split on ASCII commas into 33
     * questions with ids 1 to 33, type 1 and four placeholder options "test--1" to "test--4". It
     * then prints them as JSON and shows the first.
     */
    private void test(){

        String str="(1)您精力充沛吗？（指精神头足，乐于做事）,(2)您容易疲乏吗？（指体力如何，是否稍微活动一下或做一点家务劳动就感到累）,(3)您容易气短，呼吸短促，接不上气吗？,(4)您说话声音低弱无力吗?（指说话没有力气）,(5)您感到闷闷不乐、情绪低沉吗?（指心情不愉快，情绪低落）,(6)您容易精神紧张、焦虑不安吗?（指遇事是否心情紧张）,(7)您因为生活状态改变而感到孤独、失落吗？,(8)您容易感到害怕或受到惊吓吗?,(9)您感到身体超重不轻松吗?(感觉身体沉重)\t[BMI指数=体重（kg）/身高2（m）],(10)您眼睛干涩吗?,(11)您手脚发凉吗?（不包含因周围温度低或穿的少导致的手脚发冷）,(12)您胃脘部、背部或腰膝部怕冷吗？（指上腹部、背部、腰部或膝关节等，有一处或多处怕冷）,(13)您比一般人耐受不了寒冷吗？（指比别人容易害怕冬天或是夏天的冷空调、电扇等）,(14)您容易患感冒吗?（指每年感冒的次数）,(15)您没有感冒时也会鼻塞、流鼻涕吗?,(16)您有口粘口腻，或睡眠打鼾吗？,(17)您容易过敏(对药物、食物、气味、花粉或在季节交替、气候变化时)吗?,(18)您的皮肤容易起荨麻疹吗? (包括风团、风疹块、风疙瘩),(19)您的皮肤在不知不觉中会出现青紫瘀斑、皮下出血吗?（指皮肤在没有外伤的情况下出现青一块紫一块的情况）,(20)您的皮肤一抓就红，并出现抓痕吗?（指被指甲或钝物划过后皮肤的反应）,(21)您皮肤或口唇干吗?,(22)您有肢体麻木或固定部位疼痛的感觉吗？,(23)您面部或鼻部有油腻感或者油亮发光吗?（指脸上或鼻子）,(24)您面色或目眶晦黯，或出现褐色斑块/斑点吗?,(25)您有皮肤湿疹、疮疖吗？,(26)您感到口干咽燥、总想喝水吗？,(27)您感到口苦或嘴里有异味吗?（指口苦或口臭）,(28)您腹部肥大吗?（指腹部脂肪肥厚）,(29)您吃(喝)凉的东西会感到不舒服或者怕吃(喝)凉的东西吗？（指不喜欢吃凉的食物，或吃了凉的食物后会不舒服）,(30)您有大便黏滞不爽、解不尽的感觉吗?(大便容易粘在马桶或便坑壁上),(31)您容易大便干燥吗?,(32)您舌苔厚腻或有舌苔厚厚的感觉吗?（如果自我感觉不清楚可由调查员观察后填写）,(33)您舌下静脉瘀紫或增粗吗？（可由调查员辅助观察后填写）";

        String[] split = str.split(",");

        ArrayList<QuestionVo> resut=new ArrayList<>();

        for(int i=0;i<split.length;i++){

            QuestionVo questionVo=new QuestionVo();
            questionVo.question=split[i];
            questionVo.questionId=i+1;
            questionVo.questionType=1;
            questionVo.options=new ArrayList<>();
            for(int j=1;j<5;j++){

                OptionVo optionVo=new OptionVo();
                optionVo.optionId=j;
                optionVo.option="test--"+j;

                questionVo.options.add(optionVo);

            }


            resut.add(questionVo);
        }

        String json = JSON.toJSONString(resut);

        System.out.println(json);
        questionList=resut;
        setData(resut,0);






    }

    /**
     * Sends an empty list as the body; the headers name the service method that returns the
     * question set. On success the questions are split by sex and the first shown question is
     * rendered.
     */
    private void taskGetData() {

        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.chineseMedicineService");
        header.put("X-Service-Method", "getTcmQuestions");
        header.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());


        CommonPostManager.post(this, "*.jsonRequest", header, new ArrayList(), QuestionSetVo.class, new BaseObserver<QuestionSetVo>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                showLoadingDialog();
            }


            @Override
            protected void onHandleSuccess(QuestionSetVo result) {
                if(result!=null){
                    if(result.questions!=null){
                        filter(result.questions);
                        // filter may leave questionList empty when every question belongs to the
                        // other sex, so setData is only called when there is something at position
                        // 0.
                        if(questionList.isEmpty()){
                            ToastUtil.toast("暂无测试内容");
                        }else {
                            setData(questionList,0);
                        }

                    }else {
                        ToastUtil.toast("暂无测试内容");
                    }
                }else {
                    ToastUtil.toast("数据为空");
                }



            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {
                showErrorView(errorCode, errorMsg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 按性别过滤问题
     * @param questions
     */
    public void filter(List<QuestionVo> questions){


        // Clearing the shown list first lets a repeated call replace it instead of appending
        // duplicates.
        questionList.clear();
        for(int i=0;i<questions.size();i++){

            QuestionVo questionVo = questions.get(i);
            // A question shows when its sex equals the user's or is 0. For example, with sex 1,
            // questions marked 1 or 0 are shown and those marked 2 are hidden.
            if(questionVo.sex==sex){
                questionList.add(questionVo);
            }else if(questionVo.sex==0){
                questionList.add(questionVo);
            }else {
                otherSexList.add(questionVo);

            }

        }

    }


    /**
     * Calls initView a second time after initLayout, so the view fields point at whatever views
     * that layout step leaves in place.
     */
    public void findView() {

        initLayout();
        initView();
        lorsavioCoreBosftToolbar.setBarBackgroundColorWithBottomLine(Color.TRANSPARENT);
        lorsavioCoreBosftToolbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener() {
            @Override
            public void onBack() {
                showBack();

            }

            @Override
            public void updateStatusBar() {
                setStatusBar();
            }

            @Override
            public void onItemClick(TitleButtonConfig titleButtonConfig) {

            }
        });
    }


    /**
     * Leaving the test always goes through this confirmation; the activity finishes only when the
     * user confirms.
     */
    private void showBack() {
        CoreConfirmDialog dialog = CoreConfirmDialog.newInstance("确定要退出测试吗？", "确定", "取消");
        dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
            @Override
            public void onComplete(boolean isConfirm, String extra) {
                if (isConfirm) {
                    finish();
                }
            }
        });
        dialog.show(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showBack();
                // super.onKeyDown is skipped for the back key, so the default finish does not
                // happen and only the dialog can close the screen.
                return false;

        }

        return super.onKeyDown(keyCode, event);
    }


    private void initView() {

        lorsavioCoreBosftToolbar = (DallavanToolbar) findViewById(R.id.lorsavioCoreBosftToolbar);
        tvLeftHint = (TextView) findViewById(R.id.tvLeftHint);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvProgess = (TextView) findViewById(R.id.tvProgess);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rg = (RadioGroup) findViewById(R.id.rg);
        tvPre = (QMUIRoundButton) findViewById(R.id.tvPre);
        tvNext = (QMUIRoundButton) findViewById(R.id.tvNext);
        tvSubmit = (QMUIRoundButton) findViewById(R.id.tvSubmit);

    }

    /**
     * Index into questionList of the question on screen, set only by setData; the Prev and Next
     * handlers step from it.
     */
    int curPos;
    /**
     * Redraws everything for position pos. Callers must pass a valid index, since result.get(pos)
     * throws otherwise. For example, with 33 questions of which 30 are answered, the hint shows 3
     * remaining, the progress text shows 30/33, and the bar is 30 of 33.
     */
    public void setData(ArrayList<QuestionVo> result,int pos) {

        curPos=pos;
        QuestionVo questionVo = result.get(pos);
        int totalSize = result.size();
        int curSize=gainAnsweredCount(result);

        tvTitle.setText(questionVo.question);
        int check = -1;
        StringBuilder sb=new StringBuilder();
        if(totalSize==curSize){
            sb.append("答题完成，提交查看结果吧！");
        }else{
            sb.append("剩余");
            sb.append(totalSize-curSize);
            sb.append("题，加油吧！");
        }

        tvLeftHint.setText(sb.toString());
        tvProgess.setText("已完成进度："+curSize+"/"+totalSize);

        progressBar.setMax(totalSize);
        progressBar.setProgress(curSize);

        tvPre.setVisibility(View.VISIBLE);

        // Next and Submit swap places, so Submit can only be pressed from the last question.
        tvNext.setVisibility(curPos==totalSize-1?View.GONE: View.VISIBLE);
        tvSubmit.setVisibility(curPos==totalSize-1?View.VISIBLE:View.GONE);



        // The options are rebuilt on every call because each question has its own options and
        // listeners.
        rg.removeAllViews();
        if(questionVo.options!=null){
            for(int i=0;i<questionVo.options.size();i++){

                final OptionVo optionVo = questionVo.options.get(i);
                RadioButton rb = new RadioButton(activity);
                rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                rb.setText(optionVo.option);
                rb.setTextColor(ContextCompat.getColorStateList(activity,R.color.checked_black_gray));
                // Padding is given in raw pixels, so its on-screen size depends on the screen
                // density.
                rb.setPadding(18,20,0,20);
                rb.setButtonDrawable(R.drawable.radio_selector);

                // The listener captures this call's question, result list and pos, so a delayed
                // advance still refers to the question that was answered.
                rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((RadioButton)v).setChecked(true);
                        questionVo.setAnswer(optionVo.optionId);
                        waitSetData(totalSize,pos,result);

                    }
                });


                // Remembers which option matches the stored answer, so returning to a question
                // shows the earlier choice.
                if(questionVo.hasAnswer()){

                    if(questionVo.gainAnswer()==optionVo.optionId){
                        check=i;
                    }
                }
                rg.addView(rb);
            }
        }

        // The check is applied after all buttons are added, because getChildAt needs the view to
        // be in the group already.
        if(check!=-1){
            ((RadioButton) rg.getChildAt(check)).setChecked(true);
        }
    }

    /**
     * After 500 ms on the main thread, moves to the next question. On the last one it redraws the
     * same position so the progress and the completion hint update. The subscription is bound
     * until DESTROY, so a pending timer does not touch views after the activity is destroyed.
     */
    private void waitSetData(int totalSize, int pos, ArrayList<QuestionVo> result) {

        Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY)).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

                if(totalSize>pos+1){
                    setData(result,pos+1);
                }else {
                    setData(result,pos);
                }

            }
        });

    }

    /**
     * Counts questions whose hasAnswer is true; a null or empty list gives 0, which setData uses
     * for the progress display.
     */
    private int gainAnsweredCount(ArrayList<QuestionVo> questionList) {
        int answered=0;
        if(questionList!=null&&!questionList.isEmpty()){
            for(QuestionVo questionVo:questionList){
                boolean hasAnswer = questionVo.hasAnswer();
                if(hasAnswer){
                    answered++;
                }
            }
        }
        return answered;
    }


    @Override
    protected void onRefreshView() {

    }



}
