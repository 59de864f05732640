/*
 * Carries a theme color and a title-bar config, passed as an intent extra to DicChoiceActivity.
 */
package com.lorsavio.libs.core.business.config;

import com.lorsavio.libs.core.core.CoreVo;
import com.lorsavio.libs.core.view.titlebar.config.StatusTitleConfig;

public class ThemeConfig extends CoreVo {
    public int themeColor;
    public StatusTitleConfig config;
}
