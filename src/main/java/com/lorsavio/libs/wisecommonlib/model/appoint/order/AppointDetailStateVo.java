package com.lorsavio.libs.wisecommonlib.model.appoint.order;

import com.lorsavio.libs.core.core.CoreVo;

/**
 * @describe 预约详情 按钮展示数据
 */

public class AppointDetailStateVo extends CoreVo {

    //按钮的类型
    public static final int STATE_APPOINT_CANCEL=1;//取消预约 按钮
    public static final int STATE_APPOINT_AGAIN=2;//再次预约 按钮
    public static final int STATE_EVALUATE =3;//评价 按钮
    public static final int STATE_EVALUATE_AGAIN =4;//查看评价 按钮

    /**
     * 预约按钮状态
     */
    public int appointState;
    public String appointTxt;
    public int appointBg;

    /**
     * 评价按钮状态
     */
    public int evaluateState;
    public String evaluateTxt;
    public int evaluateBg;
    public int evaluateTxtColor;

    /**
     * When false, getDetailState leaves the matching state at 0 and its text null; appointState
     * only takes 1 or 2, evaluateState only 3 or 4.
     */
    public boolean isShowAppoint;//是否显示预约按钮
    public boolean isShowEvaluate;//是否显示评价按钮

    //底部提示文字
    public String tipTxt;//底部提示文字
    public int tipColor;

}
