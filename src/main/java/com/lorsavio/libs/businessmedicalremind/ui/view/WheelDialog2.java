/*
 * Bottom-anchored dialog with two wheels for picking a time of day as "HH:mm". The constructor
 * builds the hour and minute lists, inflates the layout and wires every listener. Each wheel's
 * selection listener rewrites its own half of the shared hourMinute string, and setDatas moves
 * both wheels to a given time. The confirm button hands hourMinute to the SureOrCancel2 callback
 * and then dismisses. Register the callback with setSureOrCancel before the user can confirm, and
 * open the dialog through showDialog.
 */
package com.lorsavio.libs.businessmedicalremind.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorsavio.libs.businessmedicalremind.R;

import java.util.ArrayList;
import java.util.List;

public class WheelDialog2 extends Dialog {
    private Context context;
    private LoopView lvLoopviewHour;
    private LoopView lvLoopviewMinute;
    private TextView tv_sure;
    private TextView tv_cancel;
    
    private String hour = "";
    private String minute = "";
    
    private List<String> stringHour;
    private List<String> stringMinute;

    private ArrayList<String> stringList;
    private SureOrCancel2<String> sureOrCancel;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private View outlineView;

    /**
     * Current selection as "HH:mm". Both wheel listeners split it on ':' and replace only their
     * own half, so it must always hold exactly one colon.
     */
    private String hourMinute;

    public WheelDialog2(Context context) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        // The context must be an Activity; the cast throws ClassCastException otherwise.
        activity = (Activity)context;
        this.layoutInflater = LayoutInflater.from(activity);
        stringList = new ArrayList<>();
        initData();
    }

    private void initData() {
        stringHour = new ArrayList<>();
        stringMinute = new ArrayList<>();
        String item;
        // Fills the hours with "00" to "23" and the minutes with "00" to "59". Numbers under 10
        // get a leading zero so each entry matches the two-digit halves of hourMinute.
        for (int i = 0; i <60; i++) {
            if(i<10){
                item = "0"+i;
                if(i<24){
                    stringHour.add(item);
                    stringMinute.add(item);
                }else{
                    stringMinute.add(item);
                }
            }else{
                item = String.valueOf(i);
                if(i<24){
                    stringHour.add(item);
                    stringMinute.add(item);
                }else{
                    stringMinute.add(item);
                }
            }
        }
        outlineView = layoutInflater.inflate(R.layout.dialog_wheelview2, null);
        setContentView(outlineView);
        getWindow().setWindowAnimations(R.style.AnimBottom); //里面写style的名
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WheelDialog2.this.dismiss();

            }
        });
        lvLoopviewMinute = (LoopView) outlineView.findViewById(R.id.lvLoopviewMinute);
        lvLoopviewHour = (LoopView) outlineView.findViewById(R.id.lvLoopviewHour);
        lvLoopviewHour.setScale(2);
        lvLoopviewMinute.setScale(2);
        int minutePostion;
        // A value that is not in the list falls back to the middle entry: 60/2 = 30 for minutes
        // and 24/2 = 12 for hours, which gives "12:30".
        if(stringMinute.indexOf(minute)==-1){
            minutePostion = (int) (stringMinute.size()/2);
        }else{
            minutePostion = stringMinute.indexOf(minute);
        }
        int hourPosstion;
        if(stringHour.indexOf(hour)==-1){
            hourPosstion = (int) (stringHour.size()/2);
        }else{
            hourPosstion = stringHour.indexOf(hour);
        }
        lvLoopviewHour.setNotLoop();
        lvLoopviewMinute.setNotLoop();
        lvLoopviewMinute.setItems(stringMinute);
        lvLoopviewMinute.setCurrentPosition(minutePostion);
        lvLoopviewHour.setItems(stringHour);
        lvLoopviewHour.setCurrentPosition(hourPosstion);
        // Seeded from the same positions the wheels start at, so confirming without scrolling
        // returns the time on display.
        hourMinute = stringHour.get(hourPosstion)+":"+stringMinute.get(minutePostion);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is optional; the dialog closes whether or not one is set.
                if (sureOrCancel != null) sureOrCancel.sure(hourMinute);
                WheelDialog2.this.dismiss();
            }
        });
        lvLoopviewMinute.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Keeps the hour half and swaps in the new minute. For example, "08:30" with
                // minute index 15 becomes "08:15".
                hourMinute = hourMinute.split(":")[0]+":"+stringMinute.get(index);
            }
        });
        lvLoopviewHour.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Swaps in the new hour and keeps the minute half. For example, "08:15" with hour
                // index 20 becomes "20:15".
                hourMinute = stringHour.get(index)+":"+hourMinute.split(":")[1];
            }
        });
    }

    /**
     * 设置数据
     * @param hourMinute
     */
    public void setDatas(String hourMinute){
        String[] arr = hourMinute.split(":");
        // The input needs exactly one colon; otherwise nothing changes. Each half must match a
        // list entry exactly, so "7:5" lacks the leading zeros, and both halves fall back to the
        // middle, giving "12:30".
        if(arr == null || arr.length!=2) return;
        int minutePostion;
        if(stringMinute.indexOf(arr[1])==-1){
            minutePostion = (int) (stringMinute.size()/2);
        }else{
            minutePostion = stringMinute.indexOf(arr[1]);
        }
        int hourPosstion;
        if(stringHour.indexOf(arr[0])==-1){
            hourPosstion = (int) (stringHour.size()/2);
        }else{
            hourPosstion = stringHour.indexOf(arr[0]);
        }
        this.hourMinute = stringHour.get(hourPosstion)+":"+stringMinute.get(minutePostion);
        lvLoopviewMinute.setCurrentPosition(minutePostion);
        lvLoopviewHour.setCurrentPosition(hourPosstion);
    }

    /**
     * dialog的接口回调
     *
     * @param sureOrCancel
     */
    public void setSureOrCancel(SureOrCancel2<String> sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    public void showDialog(){
        // Skips showing when the owning activity is already finishing.
        if(!activity.isFinishing()) show();
    }
}
