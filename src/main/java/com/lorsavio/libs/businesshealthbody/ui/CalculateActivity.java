/*
 * Hosts five health calculators on one shared form, picked by the int extra "type" that initData
 * reads. initData sets the toolbar title and labels for that calculator and shows or hides the
 * input rows and the sex switch. When the confirm button is pressed, onClick checks the matching
 * inputs and starts the result screen, passing the values as string extras. The date row opens a
 * picker that remembers its last choice in m_year, m_month and m_day. The child calculator stores
 * the chosen birth date through LocalSharpef so the same date is filled in on the next visit.
 */
package com.lorsavio.libs.businesshealthbody.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsavio.libs.businesshealthbody.R;
import com.lorsavio.libs.businesshealthbody.localdata.LocalSharpef;
import com.lorsavio.libs.core.view.dialog.CoreDatePickerDialog;
import com.lorsavio.libs.core.view.titlebar.DallavanToolbar;
import com.lorsavio.libs.core.view.titlebar.config.TitleButtonConfig;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * 计算工具
 */
public class CalculateActivity extends BaseActivity implements View.OnClickListener {
    //    日胰岛素
    public static final int TYPE_INS = 1;
    //    预产期
    public static final int TYPE_PREGNANT = 2;
    //    体质指数
    public static final int TYPE_BODY = 3;
    //腰臀比
    public static final int TYPE_WAIST = 4;
    //    儿童体格
    public static final int TYPE_CHILD = 5;
    /**
     * Title is set per calculator in initData; the back callback set in initView closes this
     * screen.
     */
    private DallavanToolbar lorsavioCoreBosftToolbar;
    /**
     * Checked means 男 and is sent as extra_sex 1; unchecked means 女 and is sent as 2.
     */
    CheckBox cb_sex;
    LinearLayout ll_sex;
    TextView tv_item1;
    TextView tv_unit1;
    EditText et_item1;
    TextView tv_item2;
    TextView tv_unit2;
    EditText et_item2;
    LinearLayout ll_item1;
    TextView tv_type;
    TextView tv_time;
    LinearLayout ll_item2;
    /**
     * One of the TYPE_ constants. If the extra is missing it is 0, which matches no case, so the
     * layout keeps its XML defaults and the confirm button starts nothing.
     */
    public int type;
    //记录选择的数据
    public int m_year;
    /**
     * Month is zero-based as in Calendar, so 2 means March. These start at today and then track
     * the last picked date, so the picker reopens there.
     */
    public int m_month;
    public int m_day;
    
    Button btn_sure;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate);
        // Views must be bound first, because initData writes titles, labels and visibility into
        // them.
        initView();
        initData();
    }
    
    @Override
    protected void onRefreshView() {
    
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each calculator checks only that its own fields are non-empty. The numbers travel on as
        // raw text, so converting them is up to the result screens.
        if (id == R.id.btn_sure) {
            switch (type) {
            case TYPE_INS:
                if (et_item1.getText().toString().equals("")) {
                    Toast.makeText(activity, "请输入正确的体重", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                if (et_item2.getText().toString().equals("")) {
                    Toast.makeText(activity, "请输入正确的血糖", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                break;
            case TYPE_PREGNANT:
                if (tv_time.getText().toString().equals("")) {
                    Toast.makeText(activity, "请选择时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // PregnantActivity gets the picked date as yyyy-MM-dd text under "extra_time".
                Intent intentPregnant = new Intent(this, PregnantActivity.class);
                intentPregnant.putExtra("extra_time", tv_time.getText().toString());
                startActivity(intentPregnant);
                break;
            case TYPE_BODY:
                if (et_item1.getText().toString().equals("")) {
                    Toast.makeText(activity, "请输入正确的体重", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                if (et_item2.getText().toString().equals("")) {
                    Toast.makeText(activity, "请输入正确的身高", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                Intent intentBody = new Intent(this, BodyResultActivity.class);
                intentBody.putExtra("extra_weight", et_item1.getText().toString());
                intentBody.putExtra("extra_height", et_item2.getText().toString());
                // The CheckBox toggles itself before the click listener runs, so isChecked already
                // matches the label shown.
                if (cb_sex.isChecked()) {
                    intentBody.putExtra("extra_sex", 1);
                } else {
                    intentBody.putExtra("extra_sex", 2);
                }
                startActivity(intentBody);
                break;
            case TYPE_WAIST:
                if (et_item1.getText().toString().equals("")) {
                    Toast.makeText(activity, "请输入正确的腰围", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                if (et_item2.getText().toString().equals("")) {
                    Toast.makeText(activity, "请输入正确的臀围", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                Intent intentWaist = new Intent(this, WaistResultActivity.class);
                intentWaist.putExtra("extra_waist", et_item1.getText().toString());
                intentWaist.putExtra("extra_hip", et_item2.getText().toString());
                if (cb_sex.isChecked()) {
                    intentWaist.putExtra("extra_sex", 1);
                } else {
                    intentWaist.putExtra("extra_sex", 2);
                }
                startActivity(intentWaist);
                break;
            case TYPE_CHILD:
                if (tv_time.getText().toString().equals("")) {
                    Toast.makeText(activity, "请选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // The birth date is saved before the screen opens, so initData can fill tv_time
                // again on the next launch of this calculator.
                LocalSharpef.getInstance().setChildBodyCheck(tv_time.getText().toString());
                Intent intentChild = new Intent(this, ChildBodyActivity.class);
                // Uses the same key and the same yyyy-MM-dd text that ChildBodyActivity parses.
                intentChild.putExtra(ChildBodyActivity.EXTRA_TIME, tv_time.getText().toString());
                startActivity(intentChild);
                break;
            }
            
        } else if (id == R.id.cb_sex) {
    
            // Checked shows 男 right-aligned on the male background, unchecked shows 女
            // left-aligned. The 15-pixel padding sits on the side the text is aligned to.
            if (cb_sex.isChecked()) {
                cb_sex.setText("男");
                cb_sex.setPadding(0, 0, 15, 0);
                cb_sex.setBackgroundResource(R.drawable.cb_male);
                cb_sex.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                cb_sex.setText("女");
                cb_sex.setPadding(15, 0, 0, 0);
                cb_sex.setBackgroundResource(R.drawable.cb_female);
                cb_sex.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
    
        } else if (id == R.id.tv_time) {
    
            // Opens at today on first use, or at the date last picked during this visit.
            CoreDatePickerDialog dialog = CoreDatePickerDialog.newInstance(m_year, m_month, m_day);
            dialog.setCommonDialogListener(new CoreDatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String mm = "";
                    String dd = "";
                    // monthOfYear is zero-based, so 1 is added and single digits are zero-padded.
                    // For example, monthOfYear 2 with dayOfMonth 5 gives "-03-05", and monthOfYear
                    // 10 gives "11".
                    if (monthOfYear <= 8) {
                        mm = "0" + (monthOfYear + 1);
                    } else {
                        mm = String.valueOf((monthOfYear + 1));
                    }
            
                    if (dayOfMonth <= 9) {
                        dd = "0" + dayOfMonth;
                    } else {
                        dd = String.valueOf(dayOfMonth);
                    }
            
                    tv_time.setText(year + "-" + mm + "-" + dd);
                    // The zero-based month is stored as received, so it can be passed straight
                    // back to newInstance on the next open.
                    m_year = year;
                    m_month = monthOfYear;
                    m_day = dayOfMonth;
            
                }
            });
            
            // Dates after the current moment cannot be chosen, so both the pregnancy date and the
            // birth date are at most today.
            dialog.setMaxDate(new Date().getTime());
            
            dialog.show(this);
        }
    }
    
    public void initData() {
        // Runs after initView, because every branch below touches the bound views.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
        case TYPE_INS:
            lorsavioCoreBosftToolbar.setTitle("日胰岛素计算");
            ll_sex.setVisibility(View.GONE);
            ll_item1.setVisibility(View.VISIBLE);
            tv_item1.setText("体重");
            tv_item2.setText("空腹血糖");
            tv_unit1.setText("(kg)");
            tv_unit2.setText("(mmol/L)");
            break;
        case TYPE_PREGNANT:
            lorsavioCoreBosftToolbar.setTitle("预产期计算");
            ll_item1.setVisibility(View.GONE);
            ll_item2.setVisibility(View.VISIBLE);
            break;
        case TYPE_BODY:
            lorsavioCoreBosftToolbar.setTitle("体质指数计算");
            ll_sex.setVisibility(View.VISIBLE);
            ll_item1.setVisibility(View.VISIBLE);
            ll_item2.setVisibility(View.GONE);
    
            tv_item1.setText("体重");
            tv_unit1.setText("(kg)");
            tv_item2.setText("身高");
            tv_unit2.setText("(cm)");
            break;
        case TYPE_WAIST:
            lorsavioCoreBosftToolbar.setTitle("腰臀比计算");
            ll_sex.setVisibility(View.VISIBLE);
            ll_item1.setVisibility(View.VISIBLE);
            ll_item2.setVisibility(View.GONE);
            
            tv_item1.setText("腰围");
            tv_unit1.setText("(cm)");
            tv_item2.setText("臀围");
            tv_unit2.setText("(cm)");
            break;
        case TYPE_CHILD:
            lorsavioCoreBosftToolbar.setTitle("儿童体格检查");
            // The child calculator reuses the date row, relabelled as the birth date, and fills it
            // in with the value saved by a previous confirm.
            tv_type.setText("儿童出生日期");

            String childBodyCheck = LocalSharpef.getInstance().getChildBodyCheck();
            if (!TextUtils.isEmpty(childBodyCheck)) {
                tv_time.setText(childBodyCheck);
            }

            ll_item1.setVisibility(View.GONE);
            ll_item2.setVisibility(View.VISIBLE);
        // The child case has no break, but it falls into default, which only breaks, so it adds
        // nothing.
        default:
            break;
        }
        
        // The picker seed is set to today whatever tv_time shows. A restored birth date therefore
        // does not move where the picker opens.
        Calendar calendar = Calendar.getInstance();
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);
    }
    
    private void initView() {
        lorsavioCoreBosftToolbar = (DallavanToolbar) this.findViewById(R.id.lorsavioCoreBosftToolbar);
        cb_sex = (CheckBox) findViewById(R.id.cb_sex);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        tv_item1 = (TextView) findViewById(R.id.tv_item1);
        tv_unit1 = (TextView) findViewById(R.id.tv_unit1);
        et_item1 = (EditText) findViewById(R.id.et_item1);
        tv_item2 = (TextView) findViewById(R.id.tv_item2);
        tv_unit2 = (TextView) findViewById(R.id.tv_unit2);
        et_item2 = (EditText) findViewById(R.id.et_item2);
        ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        
        // updateStatusBar hands off to the base activity's setStatusBar, and back simply closes
        // this screen.
        lorsavioCoreBosftToolbar.setLisntener(new DallavanToolbar.OnDallavanToolbarLisntener() {
            @Override
            public void onItemClick(TitleButtonConfig config) {
            
            }
            
            @Override
            public void updateStatusBar() {
                setStatusBar();
            }
            
            @Override
            public void onBack() {
                finish();
            }
        });
        
        // One listener serves all three views, and onClick tells them apart by view id.
        btn_sure.setOnClickListener(this);
        cb_sex.setOnClickListener(this);
        tv_time.setOnClickListener(this);
    }
}
