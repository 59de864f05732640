package com.lorsavio.commonlib.constants;

import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;

/**
 * Description: 常量
 */
public class Constants extends CoreConstants {


    /** 区分 开发环境和 产线 环境*/
    public static String ENVIRONMENT = "kaifa";

    /** app版本名 */
    public static String VERSION_NAME;
    /** app版本号 */
    public static int VERSION_CODE;

}
