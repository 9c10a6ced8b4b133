package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedBarColumnValueList;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentBarValueList;

import java.util.Calendar;

/**
 * A 100 % stacked bar series along a date-time y-axis: each element's values at dates, as shares of each date's total.
 */
public class DateTime100PercentStackedBarSeries extends Stacked100PercentBarSeries {
    public DateTime100PercentStackedBarSeries() {
        super(null, null);
    }

    /** Adds an element in the next chart colour; its values are added to its value list. */
    public Stacked100PercentBarSeriesElement add(String name) {
        return this.add(name, null);
    }

    /** Adds an element in a colour; its values are added to its value list. */
    public Stacked100PercentBarSeriesElement add(String name, Color color) {
        Stacked100PercentBarSeriesElement element = new Stacked100PercentBarSeriesElement(name, color, 0, null, null);
        element.setValues(new Stacked100PercentBarValueList(element));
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
        return StackedBarColumnValueList.getDate(this.size(), i -> ((Stacked100PercentBarSeriesElement) this.getElement(i)).getValues(), false);
    }

    /** Gets the latest date of the elements' values. */
    @Override
    public Calendar getMaximumDate() {
        return StackedBarColumnValueList.getDate(this.size(), i -> ((Stacked100PercentBarSeriesElement) this.getElement(i)).getValues(), true);
    }
}
