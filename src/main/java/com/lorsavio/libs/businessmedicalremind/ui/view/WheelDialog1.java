/*
 * Bottom dialog wrapping a non-looping LoopView: the wheel's listener copies each settled index
 * into position, and the sure button reads that index back from datas to pass the text on.
 * setDatas replaces the list and resets the wheel, so one dialog can serve several lists in turn;
 * showDialog skips showing once the activity is finishing.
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

/**
 * 底部单列滚轮选择对话框：一个不循环的滚轮，确定时把选中的文字交给 {@link SureOrCancel}。
 * 同一个对话框可先后用于不同的列表，每次显示前用 setDatas 换数据和选中位置。
 */
public class WheelDialog1 extends Dialog {
    private Activity activity;
    private LoopView lvLoopview;
    private TextView tv_sure;
    private TextView tv_cancel;

    private List<String> datas = new ArrayList<>();
    private int position;
    private SureOrCancel sureOrCancel;

    /**
     * @param context  必须是 Activity
     * @param datas    选项，可为 null(之后用 setDatas 设置)
     * @param position 初始选中位置
     */
    public WheelDialog1(Context context, List<String> datas, int position) {
        super(context, R.style.DialogStyleBottom);
        // A non-Activity context fails this cast; the activity is kept for the isFinishing check
        // in showDialog.
        activity = (Activity) context;
        View outlineView = LayoutInflater.from(activity).inflate(R.layout.dialog_wheelview1, null);
        setContentView(outlineView);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure);
        lvLoopview = (LoopView) outlineView.findViewById(R.id.lvLoopview);
        // Rows twice the text height instead of the default 1.5.
        lvLoopview.setScale(2);
        lvLoopview.setNotLoop();
        lvLoopview.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // position follows the wheel only through this callback; setCurrentPosition does
                // not fire it, so setDatas stores position itself.
                WheelDialog1.this.position = index;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sureOrCancel != null) sureOrCancel.cancel();
                WheelDialog1.this.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selected = WheelDialog1.this.position;
                // The bounds check covers an empty list; the dialog closes even when nothing is
                // reported.
                if (sureOrCancel != null && selected >= 0 && selected < WheelDialog1.this.datas.size()) {
                    sureOrCancel.sure(WheelDialog1.this.datas.get(selected));
                }
                WheelDialog1.this.dismiss();
            }
        });
        // Runs after the views and listeners exist, because setDatas pushes the list into the
        // wheel.
        setDatas(datas, position);
    }

    /**
     * 设置选项和选中位置；位置不在列表内(如 indexOf 得到 -1)时选中第一项
     */
    public void setDatas(List<String> datas, int position) {
        this.datas = datas == null ? new ArrayList<String>() : datas;
        // E.g. position 5 with 3 items, or -1 from a failed indexOf, falls back to 0.
        this.position = position >= 0 && position < this.datas.size() ? position : 0;
        // setItems may keep the wheel's old index, so setCurrentPosition right after makes it
        // match position.
        lvLoopview.setItems(this.datas);
        lvLoopview.setCurrentPosition(this.position);
    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    public void showDialog() {
        // Skipped while the activity is finishing, so no window is attached to an activity that is
        // closing.
        if (!activity.isFinishing()) show();
    }
}
