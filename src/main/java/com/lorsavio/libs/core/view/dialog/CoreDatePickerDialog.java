/*
 * Wraps the platform DatePickerDialog in a CoreDialog. newInstance stores the initial year, month
 * and day in the arguments, and setMaxDate adds an optional upper bound. onCreateDialog builds the
 * platform dialog from these values and forwards the picked date to the listener field.
 */
package com.lorsavio.libs.core.view.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

/**
 * 日期选择弹窗（系统 DatePicker）。
 * Month is zero-based both ways, as with Calendar.MONTH: newInstance takes it so and the
 * listener gets it so.
 */
public class CoreDatePickerDialog extends CoreDialog {

    private static final String ARG_YEAR = "year";
    private static final String ARG_MONTH = "month";
    private static final String ARG_DAY = "day";
    private static final String ARG_MAX_DATE = "maxDate";

    /** Called with the picked date when the user confirms. */
    public interface OnDateSetListener extends DatePickerDialog.OnDateSetListener {
    }

    private OnDateSetListener listener;

    public static CoreDatePickerDialog newInstance(int year, int month, int day) {
        CoreDatePickerDialog dialog = new CoreDatePickerDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_YEAR, year);
        args.putInt(ARG_MONTH, month);
        args.putInt(ARG_DAY, day);
        dialog.setArguments(args);
        return dialog;
    }

    /** 最大可选日期（毫秒） */
    public CoreDatePickerDialog setMaxDate(long maxDate) {
        // This writes into the arguments Bundle created by newInstance, so it requires an instance
        // built that way.
        getArguments().putLong(ARG_MAX_DATE, maxDate);
        return this;
    }

    public CoreDatePickerDialog setCommonDialogListener(OnDateSetListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // With no listener set, the picked date is dropped silently.
                if (listener != null) {
                    listener.onDateSet(view, year, month, dayOfMonth);
                }
            }
        }, args.getInt(ARG_YEAR), args.getInt(ARG_MONTH), args.getInt(ARG_DAY));
        // The bound is applied only when setMaxDate was called; otherwise the picker keeps its
        // default range.
        if (args.containsKey(ARG_MAX_DATE)) {
            dialog.getDatePicker().setMaxDate(args.getLong(ARG_MAX_DATE));
        }
        return dialog;
    }
}
