/*
 * Shows a health page of six rounded tiles, each opening another screen when tapped. viewCreated
 * runs initLayout, then initView, which looks up the tiles in the inflated layout, then
 * setListener, which gives each tile a press effect and a click handler. setListener needs
 * initView to have run first, or the tile fields are still null. Four tiles navigate by route path
 * through CommonArouterGroup, and three of those share one calculator route that differs only by
 * an integer "type" extra. The remaining tile opens a fixed web page in SimpleWebActivity.
 */
package com.lorsavio.app.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;
import com.lorsavio.app.R;
import com.lorsavio.libs.core.business.web.SimpleWebActivity;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.base.fragment.BaseFragment;
import com.lorsavio.libs.wisecommonlib.util.themeconfig.ThemeConfigUtil;

public class HealthFragment extends BaseFragment {
    /**
     * Returns a new fragment with no arguments bundle, so nothing here reads arguments.
     */
    public static HealthFragment newInstance() {
        return new HealthFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is not added to the container here.
        return inflater.inflate(R.layout.fragment_home_health, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The order matters: setListener dereferences the fields that initView fills.
        initLayout();
        initView(view);
        setListener();
    }

    @Override
    protected void onRefreshView() {

    }

    private void test() {
        addBtn("/wise_login/LoginActivity", "login", 100);
        addBtn("/wise_businessAppoint/AppointDeptActivity", "appoint", 200);
        addBtn("/wise_businessAppoint/AppointOrderFragmentActivity", "appoint_order", 300);
    }

    private void addBtn(final String path, String text, int margintop){
        FrameLayout frameLayout = (FrameLayout) mainView;
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonArouterGroup.gotoActivity(path);
            }
        });
        FrameLayout.LayoutParams paramsBtn = new FrameLayout.LayoutParams(200,100);
        paramsBtn.setMargins(0, margintop, 0, 0);
        button.setLayoutParams(paramsBtn);
        frameLayout.addView(button);
    }

    private QMUIRoundFrameLayout layWiki;
    private QMUIRoundFrameLayout layBMI;
    private QMUIRoundFrameLayout layRemind;
    private QMUIRoundFrameLayout layDue;
    private QMUIRoundFrameLayout layBody;
    private QMUIRoundFrameLayout layChild;
    private View view;

    /**
     * findViewById yields null for an id missing from fragment_home_health, and setListener would
     * then throw when it touches that field.
     */
    public void initView(View view) {
        layWiki = view.findViewById(R.id.layWiki);
        layBMI = view.findViewById(R.id.layBMI);
        layRemind = view.findViewById(R.id.layRemind);
        layDue = view.findViewById(R.id.layDue);
        layBody = view.findViewById(R.id.layBody);
        layChild = view.findViewById(R.id.layChild);
    }

    private void setListener() {
        // The press effect is attached before the click listener on every tile.
        EffectUtil.addClickEffect(layBody);
        layBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonArouterGroup.gotoActivity("/wise_businessChineseBody/BodyTestMainActivity");
            }
        });
        EffectUtil.addClickEffect(layDue);
        layDue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Type 2 picks this calculator's mode. The BMI tile passes 3 and the child tile
                // passes 5, to the same route.
                bundle.putInt("type", 2);
                CommonArouterGroup.gotoActivity("/wise_businessHealthBody/CalculateActivity", bundle);
            }
        });
        EffectUtil.addClickEffect(layBMI);
        layBMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                CommonArouterGroup.gotoActivity("/wise_businessHealthBody/CalculateActivity", bundle);
            }
        });
        EffectUtil.addClickEffect(layChild);
        layChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 5);
                CommonArouterGroup.gotoActivity("/wise_businessHealthBody/CalculateActivity", bundle);
            }
        });
        EffectUtil.addClickEffect(layWiki);
        layWiki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is fixed and passed unchanged with a fixed page title and the
                // current theme from ThemeConfigUtil.
                final String url = "https://knowledge.example/server/view/index";
                SimpleWebActivity.appStart(activity, url, "健康百科", ThemeConfigUtil.getTheme());
            }
        });
        EffectUtil.addClickEffect(layRemind);
        layRemind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the calculator tiles, this route is opened with no extras.
                        CommonArouterGroup.gotoActivity("/wise_businessMedicalRemind/MedicationReminderActivity");
                    }
                });
    }
}
