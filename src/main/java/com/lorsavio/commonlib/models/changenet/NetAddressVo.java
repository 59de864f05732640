package com.lorsavio.commonlib.models.changenet;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

/**
 * 一个网络环境的地址，由 NetEnvironmentUtil 按设置资源（res/values/hospat_c_net.xml）和本地设置拼出，
 * 地址都以 "/" 结尾。
 */
public class NetAddressVo extends CoreVo {

    /** 环境编号，如 "kaifa"、"zhengshi"（Constants.ENVIRONMENT） */
    public String environment;
    /** 显示名称 */
    public String name;
    /** 接口地址（CoreConstants.HttpApiUrl / httpApiUrl） */
    public String apiUrl;
    /** 平台接口地址（CoreConstants.HttpApiUrl_C） */
    public String apiUrlC;
    /** 图片前缀（CoreConstants.HttpImgUrl / httpImgUrl） */
    public String imgUrl;
    /** 下载前缀（httpDownloadUrl） */
    public String downloadUrl;
}
