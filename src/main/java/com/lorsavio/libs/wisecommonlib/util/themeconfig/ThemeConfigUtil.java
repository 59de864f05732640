/*
 * Builds a new ThemeConfig for the app each time it is called. It sets a status and title bar in
 * mode 1 with a bottom line, the common bar colour and a white title, plus the resolved theme
 * colour.
 */
package com.lorsavio.libs.wisecommonlib.util.themeconfig;

import com.lorsavio.libs.core.business.config.ThemeConfig;
import com.lorsavio.libs.core.core.CoreAppInit;
import com.lorsavio.libs.core.view.titlebar.config.StatusTitleConfig;
import com.lorsavio.libs.wisecommonlib.R;

public class ThemeConfigUtil {

    public static ThemeConfig getTheme(){
        ThemeConfig themeConfig = new ThemeConfig();
        StatusTitleConfig config = new StatusTitleConfig();
        config.bottomLineVisibility = true;
        //1 颜色
        config.statusTitleBarMode = 1;
        config.statusTitleBarColorLocal = R.color.wise_common_statustitlebar;
        config.titleColorLocal = R.color.lorsavio_core_white;
        themeConfig.config = config;
        //主题 色调
        themeConfig.themeColor = CoreAppInit.getApplication().getResources().getColor(R.color.wise_common_theme_color);
        return themeConfig;
    }
}
