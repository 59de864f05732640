/*
 * Wraps the list of questions that make up one question set.
 */
package com.lorsavio.libs.businessbody.model;

import com.lorsavio.libs.core.core.CoreVo;

import java.util.List;

/**
 * describe: 问题集合信息
 */
public class QuestionSetVo extends CoreVo {

    public List<QuestionVo> questions;
}
