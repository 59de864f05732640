/*
 * Is one question with its options and the chosen answer, where -1 marks "not yet answered";
 * gainScore maps the answer id back to an option's score.
 */
package com.lorsavio.libs.businessbody.model;

import com.lorsavio.libs.core.core.CoreVo;

import java.util.List;

/**
 * describe: 问题实体
 */
public class QuestionVo extends CoreVo {

    public int fileId;
    public int questionId;
    public int questionType;
    public String question;
    public int sex;
    public List<OptionVo> options;
    private int answer = -1;
    public boolean hasAnswer(){
        return answer != -1;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public int gainAnswer(){
        return answer;
    }

    /**
     * A probe OptionVo matches by optionId only, e.g. answer 3 picks the option whose id is 3; a
     * null list, no match or -1 gives 0.
     */
    public int gainScore(){
        if(options != null && options.contains(new OptionVo(answer))){
            return options.get(options.indexOf(new OptionVo(answer))).score;
        }
        return 0;
    }
}
