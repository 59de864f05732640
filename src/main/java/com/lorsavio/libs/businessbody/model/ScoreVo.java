/*
 * Holds a score and a state value for one file id.
 */
package com.lorsavio.libs.businessbody.model;

import com.lorsavio.libs.core.core.CoreVo;

public class ScoreVo extends CoreVo {

    public int fileId;
    public int score;
    public int state;
}
