/*
 * Shows a body-mass result for the height, weight and sex passed in the intent. onCreate binds the
 * views first, then initData reads the extras, fills the input labels and calls calculate.
 * calculate writes the standard weight, the rounded index, a state label and a suggestion text.
 */
package com.lorsavio.libs.businesshealthbody.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lorsavio.libs.businesshealthbody.R;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;

public class BodyResultActivity extends BaseActivity{
    public static final int SEX_FEMALE = 2;
    public static final int SEX_MALE = 1;

    public static final String EXTRA_HEIGHT = "extra_height";
    public static final String EXTRA_WEIGHT = "extra_weight";
    public static final String EXTRA_SEX = "extra_sex";


    private DallavanToolbar lorsavioCoreBosftToolbar;
    TextView tv_value;
    TextView tv_state;
    TextView tv_standard;
    TextView tv_region;
    TextView tv_sex;
    TextView tv_weight;
    TextView tv_height;
    TextView tv_suggest;


    private String height;
    private String weight;
    private int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_result);
        initView();
        initData();
    }

    /**
     * Height and weight arrive as strings in cm and kg; sex defaults to 0 when absent, which fills
     * no sex label.
     */
    private void initData(){
        height = getIntent().getStringExtra(EXTRA_HEIGHT);
        weight = getIntent().getStringExtra(EXTRA_WEIGHT);
        sex = getIntent().getIntExtra(EXTRA_SEX,0);
        tv_height.setText(height+"cm");
        tv_weight.setText(weight+"kg");
        if(sex == SEX_MALE){
            tv_sex.setText("男");
        }else if(sex == SEX_FEMALE){
            tv_sex.setText("女");
        }
        // Both extras must be numeric strings, since Float.valueOf throws on anything else.
        calculate(Float.valueOf(weight),Float.valueOf(height),sex);

    }

    public void calculate(float weight,float height,int sex) {

        // Standard weight is (height − 150) × 0.9 plus 50 for males or 45.5 for females, rounded
        // to one decimal, e.g. a 170 cm male gives 68.0.
        double standard = 0;
        if (sex == SEX_MALE) {
            standard = Math.round(((height - 150) * 0.9 + 50) * 10.0) / 10.0;
        } else if (sex == SEX_FEMALE) {
            standard = Math.round(((height - 150) * 0.9 + 45.5) * 10.0) / 10.0;
        }
        // Stays 0 for any other sex value, so "--" is shown instead of a number.
        if (standard <= 0) {
            tv_standard.setText("--");
        } else {

            tv_standard.setText(String.valueOf(standard));
        }
        double value = 0;
        // Index is kg over metres squared, rounded to one decimal, e.g. 65 kg at 170 cm gives 65 /
        // 2.89 ≈ 22.49, shown as 22.5.
        value = weight / ((height / 100) * (height / 100));
        value = Math.round(value * 10.0) / 10.0;
        tv_value.setText(String.valueOf(value));
        // Bands are below 18.5, 18.5 up to 24, 24 up to 28, and 28 and above; 22.5 falls in the
        // second, normal band.
        if (value < 18.5) {
            tv_state.setText("偏瘦");
            tv_suggest.setText(R.string.body_suggest_thin);
        } else if (value >= 18.5 && value < 24) {
            tv_state.setText("正常");
            tv_suggest.setText(R.string.body_suggest_normal);
        } else if (value >= 24 && value < 28) {
            tv_state.setText("偏胖");
            tv_suggest.setText(R.string.body_suggest_small_fat);
        } else if (value >= 28) {
            tv_state.setText("肥胖");
            tv_suggest.setText(R.string.body_suggest_fat);
        }
    }

    private void initView() {
        lorsavioCoreBosftToolbar = (DallavanToolbar) this.findViewById(R.id.lorsavioCoreBosftToolbar);
        tv_value = (TextView) this.findViewById(R.id.tv_value);
        tv_state = (TextView) this.findViewById(R.id.tv_state);
        tv_region = (TextView) this.findViewById(R.id.tv_region);
        tv_standard = (TextView) this.findViewById(R.id.tv_standard);
        tv_sex = (TextView) this.findViewById(R.id.tv_sex);
        tv_height = (TextView) this.findViewById(R.id.tv_height);
        tv_weight = (TextView) this.findViewById(R.id.tv_weight);
        tv_suggest = (TextView) this.findViewById(R.id.tv_suggest);

        lorsavioCoreBosftToolbar.setTitle("体质指数");
        lorsavioCoreBosftToolbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener() {
            @Override
            public void onItemClick(TitleButtonConfig config) {

            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void updateStatusBar() {
                setStatusBar();
            }
        });
    }

    @Override
    protected void onRefreshView() {

    }
}
