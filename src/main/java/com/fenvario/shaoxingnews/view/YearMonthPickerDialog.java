/*
 * DatePickerDialog whose six-argument constructor hides the day field, found by the platform's
 * internal view id. The constructor that takes a title keeps all three fields.
 */
package com.fenvario.shaoxingnews.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 年月选择对话框：6 参数构造隐藏"日"，带标题的 7 参数构造保留年月日
 */
public class YearMonthPickerDialog extends DatePickerDialog {

    public YearMonthPickerDialog(Context context, int theme, OnDateSetListener listener,
                                 int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
        // spinner 模式下隐藏日的选择框
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        if (dayId != 0) {
            View dayView = getDatePicker().findViewById(dayId);
            if (dayView != null) {
                dayView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 选择年月日，title 不为 null 时作为标题
     */
    public YearMonthPickerDialog(Context context, int theme, OnDateSetListener listener,
                                 int year, int monthOfYear, int dayOfMonth, CharSequence title) {
        // Nothing is hidden here; only the title differs from the superclass.
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
        if (title != null) {
            setTitle(title);
        }
    }
}
