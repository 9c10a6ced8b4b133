package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A y-axis of dates (the category axis of date-time bar charts): from the earliest date of its
 * series, in units of the span of the dates (years, months, days...), labelled at each interval.
 */
public class DateTimeYAxis extends YAxisBase {
    private final DateTimeAxisUtils dateCalculator = DateTimeAxisUtils.getInstance();
    private DateTimeType dateTimeType = DateTimeType.UNDEFINED;

    public DateTimeYAxis() {
        super(0);
    }

    public DateTimeAxisUtils getDateCalculator() {
        return this.dateCalculator;
    }

    public DateTimeType getDateTimeType() {
        return this.dateTimeType;
    }

    /** Gets the last date set for the axis: none, it ends at the latest date of its series. */
    public Calendar getMax() {
        return null;
    }

    /** Gets the first date set for the axis: none, it starts at the earliest date of its series. */
    public Calendar getMin() {
        return null;
    }

    @Override
    public void prepareLayout() {
        this.minimumDate = null;
        this.maximumDate = null;
        super.prepareLayout();
    }

    /** Takes the dates of a series into the axis's dates. */
    @Override
    public void includeSeries(XYSeries series) {
        if (series instanceof StackedSeries) {
            ((StackedSeries) series).propagateMinDates();
            ((StackedSeries) series).propagateMaxDates();
        }
        Calendar first = series.getMinimumDate();
        Calendar last = series.getMaximumDate();
        if (first != null && (this.minimumDate == null || first.before(this.minimumDate))) {
            this.minimumDate = first;
        }
        if (last != null && (this.maximumDate == null || last.after(this.maximumDate))) {
            this.maximumDate = last;
        }
    }

    /** Runs from 0 (the first date) to the number of units to the last date, in whole intervals. */
    @Override
    public void calculateRange() {
        if (this.minimumDate == null || this.maximumDate == null) {
            super.calculateRange();
            return;
        }
        DateTimeType type = this.dateTimeType;
        if (type == DateTimeType.UNDEFINED) {
            type = this.dateCalculator.getSpanType(this.maximumDate, this.minimumDate);
        }
        this.dateTimeType = type;
        int units = (int) Math.round(this.dateCalculator.getDifferenceInUnits(this.maximumDate, this.minimumDate, type));
        this.interval = 0;
        if (units <= 10) {
            this.interval = 1;
        } else {
            this.calculateInterval(units);
            this.interval = Math.max(1, Math.round(this.interval));
        }
        this.minimum = 0;
        this.maximum = (float) (Math.ceil(units / this.interval) * this.interval);
    }

    /** Labels each interval with its date, in the label format or as the number of its unit. */
    @Override
    public void processLabels() {
        if (!this.labels.getAutoLabels() || this.minimumDate == null) {
            return;
        }
        int field = this.dateCalculator.getCalendarField(this.dateTimeType);
        ArrayList list = new ArrayList();
        int count = Math.round((this.maximum - this.minimum) / this.interval);
        for (int i = 0; i <= count; i++) {
            Calendar date = (Calendar) this.minimumDate.clone();
            date.add(field, i * (int) this.interval);
            String text = this.labelListFormat == null ? String.valueOf(date.get(field)) : new SimpleDateFormat(this.labelListFormat).format(date.getTime());
            DateTimeYAxisLabel label = new DateTimeYAxisLabel(text, date);
            label.setNumericValue(i * (int) this.interval);
            list.add(label);
        }
        this.labels.setLabels(list);
    }
}
