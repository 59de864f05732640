/*
 * Opens a web page in a screen whose toolbar shows a caller-supplied title and, optionally, a
 * theme. Callers start it through either static appStart overload, which puts the URL, the title
 * and, in the second overload, a ThemeConfig into the Intent. onCreate reads those extras back,
 * builds the layout and wires the toolbar, then hands the URL to the inherited load method.
 */
package com.lorsavio.libs.core.business.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorsavio.libs.core.R;
import com.lorsavio.libs.core.business.config.ThemeConfig;
import com.lorsavio.libs.core.core.activity.CoreWebActivity;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;

public class SimpleWebActivity extends CoreWebActivity
{
    private String           url;
    private String           title;
    private ThemeConfig      themeConfig;
    public static final String INTENT_THEME = "theme_config";


    /**
     * 启动web界面
     */
    public static void appStart(Context context, String url, String title)
    {
        // The extras use the literal keys "url" and "title", which onCreate reads back with the
        // same strings; renaming the key on only one side leaves that field null.
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 启动web界面
     */
    public static void appStart(Context context, String url, String title, ThemeConfig themeConfig)
    {
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // ThemeConfig is stored as a Serializable extra, so onCreate has to restore it with
        // getSerializableExtra and a cast.
        intent.putExtra(INTENT_THEME, themeConfig);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lorsavio_core_activity_simple_web);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // This stays null when the three-argument appStart was used, and initStatusBar then falls
        // back to setting a plain title.
        themeConfig = (ThemeConfig) getIntent().getSerializableExtra(INTENT_THEME);

        // initLayout must run after the extras are read, because initStatusBar, which it calls,
        // uses title and themeConfig.
        initLayout();
        this.load(url);
    }

    @Override
    protected void initLayout()
    {
        super.initLayout();
        // This runs after super.initLayout, so initToolBar has already looked up
        // lorsavioCoreBosftToolbar, and the listener set in the base class is set again here.
        this.initStatusBar();
    }

    @Override
    protected void setStatusBar()
    {
        // Leaves status bar styling to the toolbar instead of the gray default in CoreActivity;
        // both onResume and the toolbar's updateStatusBar callback reach this method.
        this.lorsavioCoreBosftToolbar.setStatusBar();
    }

    private void initStatusBar()
    {

        this.lorsavioCoreBosftToolbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener()
        {


            @Override
            public void onBack()
            {
                onBackPressed();
            }

            @Override
            public void updateStatusBar()
            {
                setStatusBar();
            }

            @Override
            public void onItemClick(TitleButtonConfig rightButtonconfig)
            {

            }
        });


        // If there is no theme, or the theme has no config, only the title text is set. Otherwise
        // the title is written into the config object that came from the Intent, and that config
        // is then applied to the toolbar.
        if (this.themeConfig == null || this.themeConfig.config == null)
        {
            this.lorsavioCoreBosftToolbar.setTitle(this.title);
        }
        else
        {
            this.themeConfig.config.title = this.title;
            this.lorsavioCoreBosftToolbar.setStatusTitle(themeConfig.config);
        }


    }


}
