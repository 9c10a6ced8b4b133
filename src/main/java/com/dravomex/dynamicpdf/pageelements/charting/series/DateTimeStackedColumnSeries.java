package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedBarColumnValueList;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedColumnValueList;

import java.util.Calendar;

/**
 * A stacked column series along a date-time x-axis: each element's values at dates, stacked in columns.
 */
public class DateTimeStackedColumnSeries extends StackedColumnSeries {
    public DateTimeStackedColumnSeries() {
        super(null, null);
    }

    /** Adds an element in the next chart colour; its values are added to its value list. */
    public StackedColumnSeriesElement add(String name) {
        return this.add(name, null);
    }

    /** Adds an element in a colour; its values are added to its value list. */
    public StackedColumnSeriesElement add(String name, Color color) {
        StackedColumnSeriesElement element = new StackedColumnSeriesElement(name, color, 0, null, null);
        element.setValueList(new StackedColumnValueList(element));
        this.addElement(element);
        return element;
    }

    /** Places the series along the date-time axis, with half an interval before the first date and after the last. */
    @Override
    void assignXAxes() {
        super.assignXAxes();
        this.getXAxis().setIntervalPadding(0.5f);
    }

    /** Gets the earliest date of the elements' values. */
    @Override
    public Calendar getMinimumDate() {
        return StackedBarColumnValueList.getDate(this.size(), i -> ((StackedColumnSeriesElement) this.getElement(i)).getValueList(), false);
    }

    /** Gets the latest date of the elements' values. */
    @Override
    public Calendar getMaximumDate() {
        return StackedBarColumnValueList.getDate(this.size(), i -> ((StackedColumnSeriesElement) this.getElement(i)).getValueList(), true);
    }
}
