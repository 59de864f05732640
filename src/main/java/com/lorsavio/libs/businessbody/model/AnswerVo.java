/*
 * Holds one recorded answer: the question, the chosen option and that option's score.
 */
package com.lorsavio.libs.businessbody.model;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * describe: 答题选项实体
 */
public class AnswerVo extends CoreVo {

    public int fileId;
    public int qustionId;
    public int optionId;
    public int score;
}
