/*
 * Reads waist and hip measurements and a sex code from the intent and shows the waist-to-hip
 * ratio. It classifies the body shape into one of three bands whose thresholds depend on the sex
 * code. initView binds the views and toolbar before initData fills them, so that order in onCreate
 * matters. The chosen band sets the label text, a sex-specific body picture and a shared
 * suggestion string.
 */
package com.lorsavio.libs.businesshealthbody.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.libs.businesshealthbody.R;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WaistResultActivity extends BaseActivity {
    public static final String EXTRA_HIP = "extra_hip";
    public static final String EXTRA_SEX = "extra_sex";
    public static final String EXTRA_WAIST = "extra_waist";

    private DallavanToolbar lorsavioCoreBosftToolbar;

    /**
     * Kept as the raw strings from the intent; they are shown with a cm suffix and parsed as
     * doubles only to compute the ratio.
     */
    private String waist;
    private String hip;
    private int sex;

    TextView tv_colon;
    TextView tv_sc;
    TextView tv_scale;
    ImageView iv_body;
    TextView tv_body_type;
    TextView tv_waist;
    TextView tv_hip;
    TextView tv_tkb;
    TextView tv_suggest;
    ImageView iv_hip;
    ImageView iv_waist;
    LinearLayout ll_hip;
    LinearLayout ll_waist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waist_result);
        initView();
        initData();
    }

    private void initData() {
        waist = getIntent().getStringExtra(EXTRA_WAIST);
        hip = getIntent().getStringExtra(EXTRA_HIP);
        tv_waist.setText(waist + "cm");
        tv_hip.setText(hip + "cm");

        // A missing extra reads as 0, which takes the non-1 branch below.
        sex = getIntent().getIntExtra(EXTRA_SEX, 0);
        DecimalFormat df = new DecimalFormat("0.00");
        // Double.valueOf throws for a null or non-numeric measurement, so both extras must hold
        // numbers.
        double scale = (Double.valueOf(waist) / Double.valueOf(hip));
        // Rounded to two places with a US locale so the text always has a dot and parses back. The
        // bands then compare this rounded value, so 0.954 becomes 0.95.
        Double di = Double.valueOf(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(scale));
        // The displayed ratio uses the default locale, so its decimal separator can differ from
        // the one used for classification.
        tv_scale.setText(df.format(scale));
        // Code 1 uses the male pictures and a normal band of 0.85 to 0.95. For example, waist 80
        // and hip 100 give 0.80, which is pear here but normal in the other branch.
        if(sex == 1){
            if(di < 0.85){
                tv_body_type.setText("梨型");
                iv_body.setImageResource(R.drawable.male_pear);
                tv_suggest.setText(R.string.waist_suggest_pear);
            }else if(di >= 0.85 && di <= 0.95){
                tv_body_type.setText("正常");
                iv_body.setImageResource(R.drawable.male_normal);
                tv_suggest.setText(R.string.waist_suggest_normal);
            }else if(di > 0.95 ){
                tv_body_type.setText("苹果型");
                iv_body.setImageResource(R.drawable.male_apple);
                tv_suggest.setText(R.string.waist_suggest_apple);
            }
        }else{
            // Any other code uses the female pictures, with a normal band of 0.67 to 0.8
            // inclusive.
            if(di < 0.67){
                tv_body_type.setText("梨型");
                iv_body.setImageResource(R.drawable.female_pear);
                tv_suggest.setText(R.string.waist_suggest_pear);
            }else if(di >= 0.67 && di <= 0.8){
                tv_body_type.setText("正常");
                iv_body.setImageResource(R.drawable.female_normal);
                tv_suggest.setText(R.string.waist_suggest_normal);
            }else if(di > 0.8 ){
                tv_body_type.setText("苹果型");
                iv_body.setImageResource(R.drawable.female_apple);
                tv_suggest.setText(R.string.waist_suggest_apple);
            }
        }
    }

    @Override
    protected void onRefreshView() {

    }

    private void initView() {
        initLayout();
        lorsavioCoreBosftToolbar = (DallavanToolbar) findViewById(R.id.lorsavioCoreBosftToolbar);
        iv_body = (ImageView) findViewById(R.id.iv_body);
        tv_sc = (TextView) findViewById(R.id.tv_sc);
        tv_body_type = (TextView) findViewById(R.id.tv_body_type);
        tv_tkb = (TextView) findViewById(R.id.tv_tkb);
        tv_scale = (TextView) findViewById(R.id.tv_scale);
        iv_waist = (ImageView) findViewById(R.id.iv_waist);
        tv_waist = (TextView) findViewById(R.id.tv_waist);
        ll_waist = (LinearLayout) findViewById(R.id.ll_waist);
        tv_colon = (TextView) findViewById(R.id.tv_colon);
        iv_hip = (ImageView) findViewById(R.id.iv_hip);
        tv_hip = (TextView) findViewById(R.id.tv_hip);
        ll_hip = (LinearLayout) findViewById(R.id.ll_hip);
        tv_suggest = (TextView) findViewById(R.id.tv_suggest);
        lorsavioCoreBosftToolbar.setTitle("腰臀比");
        // Back closes the screen, and the status bar refresh is passed to the base activity.
        lorsavioCoreBosftToolbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener() {
            @Override
            public void updateStatusBar() {
                setStatusBar();
            }

            @Override
            public void onItemClick(TitleButtonConfig item) {

            }

            @Override
            public void onBack() {
                finish();
            }
        });
    }
}
