/*
 * Holds process-wide mutable static settings: environment, HTTP base URLs, version details and a
 * debug flag. Each keeps its Java default until some code assigns it.
 */
package com.lorsavio.libs.core.constants;

public class CoreConstants
{

    public static String environment;

    public static String httpApiUrl;

    public static String httpDownloadUrl;
    public static String httpImgUrl;



    /**
     * 版本号
     */
    public static int versionCode;

    /**
     * 版本名称
     */
    public static String versionName;

    /**
     * 内部版本名称
     */
    public static String internalVersion;


    public static boolean isDebug;


    public CoreConstants()
    {
    }
}
