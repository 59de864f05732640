/*
 * Carries one test outcome: record and result ids, a physique type and two integer result fields.
 */
package com.lorsavio.libs.businessbody.model;

import com.lorsavio.libs.core.core.CoreVo;

public class BodyTestResultVo  extends CoreVo{

    public String recordId;
    public String physiqueType;
    public int identifyResult;
    public int exchangeCore;
    public String resultId;
}
