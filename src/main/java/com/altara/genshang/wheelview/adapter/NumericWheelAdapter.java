package com.altara.genshang.wheelview.adapter;

import android.content.Context;

/**
 * The numbers minValue..maxValue for a WheelView, item i being minValue + i, written with the
 * format (e.g. "%02d") and followed by the label (e.g. "月").
 */
public class NumericWheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getItemsCount() {
        // E.g. 1..12 gives 12 items; maxValue below minValue gives 0, not a negative count.
        return Math.max(0, maxValue - minValue + 1);
    }

    public String getItemText(int index) {
        // An index out of range gives empty text.
        if (index < 0 || index >= getItemsCount()) {
            return "";
        }
        int value = minValue + index;
        // String.format uses the default locale. With "%02d" and label "月", value 5 gives "05月".
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        return label != null ? text + label : text;
    }
}
