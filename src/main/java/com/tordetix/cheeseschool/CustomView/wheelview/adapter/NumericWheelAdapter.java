/*
 * Supplies WheelView rows for a range of integers. Index i becomes minValue + i, which is
 * formatted, has the label appended, and is shown in a centred TextView. A passed-in convertView
 * is reused when it is a TextView.
 */
package com.tordetix.cheeseschool.CustomView.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数字滚轮数据：第 0 项是 minValue，最后一项是 maxValue（含），按 format 显示并接上 label（如 "年"）。
 * 建好后不再变化（label 在交给 WheelView 之前设置），所以不通知观察者。
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String format;
    /**
     * Empty by default, so appending it changes nothing. setLabel turns null into empty too.
     */
    private String label = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    @Override
    public int getItemsCount() {
        // Example: 1900 to 2020 gives 121 items. If maxValue is less than minValue, the count is 0
        // rather than negative.
        return Math.max(0, maxValue - minValue + 1);
    }

    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // Example: format "%02d" with value 5 gives "05". With no format, the plain decimal is
        // used.
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : newItemView();
        String text = getItem(index);
        // An out-of-range index shows an empty row without the label.
        tv.setText(text == null ? "" : text + label);
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : newItemView();
        tv.setText("");
        return tv;
    }

    private TextView newItemView() {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setTextColor(Color.parseColor("#232323"));
        // 8 dp of vertical padding, converted with the screen density. This padding sets the
        // height that WheelView measures for each row.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        return tv;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
