package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedBarColumnValueList;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentColumnValueList;

import java.util.Calendar;

/**
 * A 100 % stacked column series along a date-time x-axis: each element's values at dates, as shares of each date's total.
 */
public class DateTime100PercentStackedColumnSeries extends Stacked100PercentColumnSeries {
    public DateTime100PercentStackedColumnSeries() {
        super(null, null);
    }

    /** Adds an element in the next chart colour; its values are added to its value list. */
    public Stacked100PercentColumnSeriesElement add(String name) {
        return this.add(name, null);
    }

    /** Adds an element in a colour; its values are added to its value list. */
    public Stacked100PercentColumnSeriesElement add(String name, Color color) {
        Stacked100PercentColumnSeriesElement element = new Stacked100PercentColumnSeriesElement(name, color, 0, null, null);
        element.setValueList(new Stacked100PercentColumnValueList(element));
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
        return StackedBarColumnValueList.getDate(this.size(), i -> ((Stacked100PercentColumnSeriesElement) this.getElement(i)).getValueList(), false);
    }

    /** Gets the latest date of the elements' values. */
    @Override
    public Calendar getMaximumDate() {
        return StackedBarColumnValueList.getDate(this.size(), i -> ((Stacked100PercentColumnSeriesElement) this.getElement(i)).getValueList(), true);
    }
}
