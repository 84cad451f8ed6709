/*
 * Builds one bold, centred, single-line TextView per wheel item, labelled either from the array or
 * from minValue plus the index and textType; WheelView asks for items by index, and when labels
 * are given the count follows the array instead of the range.
 */
package com.mitaro.greelcloud.listviewutil;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter for the numbers minValue..maxValue, each followed by the text type (a unit such
 * as "时"); with labels, item i shows labels[i] instead.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String[] labels;
    private String textType = "";
    /**
     * Applied through TextView.setTextSize, so the value is in sp.
     */
    private int textSize = 24;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String[] labels) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.labels = labels;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public CharSequence getItemText(int index) {
        if (labels != null) {
            return labels[index];
        }
        // With minValue 0 and textType "时", index 5 gives "5时".
        return (minValue + index) + textType;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(0xFF585858);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setLines(1);
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: 0..23 gives 24 items.
        return labels != null ? labels.length : maxValue - minValue + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            // Indexes outside 0..count-1 get null rather than an exception.
            return null;
        }
        // A TextView passed back in is reused; WheelView passes null, so it gets a new one each
        // time.
        final TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(getItemText(index));
        // Styling is applied on every call, so a reused view picks up a changed textSize.
        configureTextView(view);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * The numbers never change, so there is nothing to notify.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
