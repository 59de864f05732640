package com.lorsavio.commonlib;

/**
 * 互联网医院模块的初始化配置：由宿主 app 填好后传给 HospitalInit.init，
 * BaseApplicationInit.initConstants 把它写进 Constants。字段与 wise 模块的配置相同。
 */
public class BaseInitConfig extends com.lorsavio.libs.wisecommonlib.init.BaseInitConfig {
}
