package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedBarColumnValueList;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedBarValueList;

import java.util.Calendar;

/**
 * A stacked bar series along a date-time y-axis: each element's values at dates, stacked in bars.
 */
public class DateTimeStackedBarSeries extends StackedBarSeries {
    public DateTimeStackedBarSeries() {
        super(null, null);
    }

    /** Adds an element in the next chart colour; its values are added to its value list. */
    public StackedBarSeriesElement add(String name) {
        return this.add(name, null);
    }

    /** Adds an element in a colour; its values are added to its value list. */
    public StackedBarSeriesElement add(String name, Color color) {
        StackedBarSeriesElement element = new StackedBarSeriesElement(name, color, 0, null, null) { };
        element.setValueList(new StackedBarValueList(element));
        this.addElement(element);
        return element;
    }

    /** Places the series along the date-time axis, with half an interval before the first date and after the last. */
    @Override
    void assignYAxes() {
        super.assignYAxes();
        this.getYAxis().setIntervalPadding(0.5f);
    }

    /** Gets the earliest date of the elements' values. */
    @Override
    public Calendar getMinimumDate() {
        return StackedBarColumnValueList.getDate(this.size(), i -> ((StackedBarSeriesElement) this.getElement(i)).getValueList(), false);
    }

    /** Gets the latest date of the elements' values. */
    @Override
    public Calendar getMaximumDate() {
        return StackedBarColumnValueList.getDate(this.size(), i -> ((StackedBarSeriesElement) this.getElement(i)).getValueList(), true);
    }
}
