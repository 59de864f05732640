/*
 * Shows a titled single-choice list and returns the picked item to the caller. appStart packs the
 * title, the list, the preselected item and an optional theme into the intent for
 * startActivityForResult. onCreate then runs parseIntent, initLayout and updateView in that order,
 * because the title and list must be read before the toolbar and adapter use them. A tap on a row
 * marks only that item as chosen, writes it back under the result key and finishes with RESULT_OK.
 * Leaving by back sets no result here.
 */
package com.lorsavio.libs.core.business.dicChoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorsavio.libs.core.R;
import com.lorsavio.libs.core.business.config.ThemeConfig;
import com.lorsavio.libs.core.core.activity.CoreActivity;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.core.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;

import java.util.ArrayList;

public class DicChoiceActivity extends CoreActivity {

    /**
     * These keys are shared by appStart and parseIntent. INTENT_RESULT carries the preselected
     * item in and the chosen item back out.
     */
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_DATA_LIST = "dataList";
    public static final String INTENT_RESULT = "dic_choice_result";
    public static final String INTENT_THEME = "theme_config";

    private String title;
    private ArrayList<ChoiceItem> dataList;

    private RecyclerView recyclerView;
    private CoreListAdapter<ChoiceItem> adapter;
    private ChoiceItem choiceResult;
    private ThemeConfig themeConfig;

    public static void appStart(Activity activity, String title,
                                ArrayList<ChoiceItem> dataList, ChoiceItem choiceResult,
                                int requestCode) {
        Intent i = new Intent(activity, DicChoiceActivity.class);
        i.putExtra(INTENT_TITLE, title);
        i.putExtra(INTENT_DATA_LIST, dataList);
        i.putExtra(INTENT_RESULT, choiceResult);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Same as the other appStart, but it adds a ThemeConfig. Without one, the toolbar shows only
     * the plain title.
     */
    public static void appStart(Activity activity, String title,
                                ArrayList<ChoiceItem> dataList, ChoiceItem choiceResult,
                                int requestCode, ThemeConfig themeConfig) {
        Intent i = new Intent(activity, DicChoiceActivity.class);
        i.putExtra(INTENT_TITLE, title);
        i.putExtra(INTENT_DATA_LIST, dataList);
        i.putExtra(INTENT_RESULT, choiceResult);
        i.putExtra(INTENT_THEME, themeConfig);
        activity.startActivityForResult(i, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lorsavio_core_activity_dic_choice);

        parseIntent();
        initLayout();
        updateView();
    }

    private void parseIntent() {
        if (getIntent() != null) {
            title = getIntent().getExtras().getString(INTENT_TITLE);
            // The list arrives as a serialized copy, so changes made here do not reach the
            // caller's objects.
            dataList = (ArrayList<ChoiceItem>) getIntent().getSerializableExtra(INTENT_DATA_LIST);
            choiceResult = (ChoiceItem) getIntent().getSerializableExtra(INTENT_RESULT);
            themeConfig = (ThemeConfig) getIntent().getSerializableExtra(INTENT_THEME);

            if (choiceResult != null) {
                // indexOf relies on ChoiceItem.equals, because the deserialized preselection is a
                // different object from the one in the deserialized list. A match is marked chosen
                // so the first bind shows its check.
                int index = dataList.indexOf(choiceResult);
                if (index != -1) {
                    dataList.get(index).setChoice(true);
                }
            }
        }
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void initLayout() {
        super.initLayout();
        initStatusBar();
        initRecyclerView();

    }

    @Override
    protected void setStatusBar() {
        lorsavioCoreBosftToolbar.setStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initStatusBar() {
        lorsavioCoreBosftToolbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener() {
            @Override
            public void onItemClick(TitleButtonConfig btn) {

            }

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void updateStatusBar() {
                setStatusBar();
            }
        });

        // The screen title is written into the theme's bar config so the themed toolbar shows it.
        // Only this activity's deserialized copy is changed.
        if (themeConfig != null && themeConfig.config != null) {
            themeConfig.config.title = title;
            lorsavioCoreBosftToolbar.setStatusTitle(themeConfig.config);
        } else {
            lorsavioCoreBosftToolbar.setTitle(title);
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerViewUtil.initLinearV(activity, recyclerView, R.color.lorsavio_core_divider, R.dimen.dp_0_5,
                R.dimen.dp_15, R.dimen.dp_0);

        ChoiceViewDelegate delegate = new ChoiceViewDelegate();
        delegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<ChoiceItem>() {
            @Override
            public boolean onItemLongClick(ArrayList<ChoiceItem> list, int position) {
                return true;
            }

            @Override
            public void onItemClick(ArrayList<ChoiceItem> list, int position) {
                // Marks the tapped item chosen and clears every item not equal to it, so exactly
                // one row appears selected before the list refreshes.
                choiceResult = list.get(position);
                choiceResult.setChoice(true);

                // 选择结果
                for (ChoiceItem item : list) {
                    if (!choiceResult.equals(item)) {
                        item.setChoice(false);
                    }
                }
                adapter.notifyDataSetChanged();


                // 返回时的数据
                getIntent().putExtra(INTENT_RESULT, choiceResult);
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public boolean onItemViewLongClick(View view, ArrayList<ChoiceItem> list, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ArrayList<ChoiceItem> list, int position) {

            }
        });

        adapter = new CoreListAdapter<ChoiceItem>(activity, delegate);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Must run after initLayout, because the adapter is only created in initRecyclerView and would
     * be null before it.
     */
    private void updateView() {

        adapter.setData(dataList);
    }
}
