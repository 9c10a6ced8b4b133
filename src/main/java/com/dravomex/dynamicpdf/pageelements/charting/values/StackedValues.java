package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeAxisUtils;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The values of a stacked series element, each at the next position or at a date, placed at
 * positions along the series' position axis; and the coordinates values and positions are
 * drawn at.
 */
public class StackedValues {
    private final ArrayList<Float> values = new ArrayList<Float>();
    private final ArrayList<Calendar> dates = new ArrayList<Calendar>();

    void add(float value, Calendar date) {
        this.values.add(value);
        this.dates.add(date);
    }

    int size() {
        return this.values.size();
    }

    /** Gets the earliest, or the latest, date of the values. */
    Calendar getDate(boolean latest) {
        Calendar result = null;
        for (Calendar date : this.dates) {
            if (date != null && (result == null || (latest ? date.after(result) : date.before(result)))) {
                result = date;
            }
        }
        return result;
    }

    /**
     * Gets the values by position: the n-th value at position n, or a dated value at the number
     * of intervals of the date-time axis between the first date of the axis and its date.
     */
    float[] byPosition(Axis axis) {
        int[] positions = new int[this.values.size()];
        int count = 0;
        for (int i = 0; i < positions.length; i++) {
            Calendar date = this.dates.get(i);
            positions[i] = date == null ? i : getDatePosition(axis, date);
            count = Math.max(count, positions[i] + 1);
        }
        float[] result = new float[count];
        for (int i = 0; i < positions.length; i++) {
            if (positions[i] >= 0) {
                result[positions[i]] += this.values.get(i);
            }
        }
        return result;
    }

    private static int getDatePosition(Axis axis, Calendar date) {
        Calendar min = axis.getPlotArea().getSeries().getMinimumDate(axis);
        Calendar max = axis.getPlotArea().getSeries().getMaximumDate(axis);
        DateTimeAxisUtils utils = DateTimeAxisUtils.getInstance();
        DateTimeType type = axis instanceof DateTimeXAxis ? ((DateTimeXAxis) axis).getDateTimeType() : ((DateTimeYAxis) axis).getDateTimeType();
        if (type == DateTimeType.UNDEFINED) {
            // The axis has not worked out its unit yet: it takes that of the span of the dates.
            type = utils.getSpanType(max, min);
        }
        double units = utils.getDifferenceInUnits(date, min, type);
        return (int) (Math.round(units) / Math.max(1, axis.getInterval()));
    }

    /** Gets the y-coordinate of a value on a y-axis. */
    public static float getY(YAxis axis, float value) {
        PlotArea area = axis.getPlotArea();
        return area.getY() + area.getHeight() - ((value - axis.getMinimumValue()) / axis.getIntervalValue() + axis.getStartOffset()) * axis.getUnitSize();
    }

    /** Gets the x-coordinate of a value on an x-axis. */
    public static float getX(XAxis axis, float value) {
        PlotArea area = axis.getPlotArea();
        return area.getX() + ((value - axis.getMinimumValue()) / axis.getIntervalValue() + axis.getIntervalOffset()) * axis.getIntervalWidth();
    }

    /** Gets the x-coordinate of the middle of a position on an x-axis. */
    public static float getPositionX(XAxis axis, int position) {
        return axis.getPlotArea().getX() + (position + axis.getIntervalOffset()) * axis.getIntervalWidth();
    }

    /** Gets the y-coordinate of the middle of a position on a y-axis. */
    public static float getPositionY(YAxis axis, int position) {
        PlotArea area = axis.getPlotArea();
        return area.getY() + area.getHeight() - (position + axis.getStartOffset()) * axis.getUnitSize();
    }

    /** Fills (and outlines, when there is a border) a rectangle. */
    public static void drawBox(PageWriter writer, float x, float y, float width, float height, Color fill, float borderWidth, Color border) {
        writer.setGraphicsMode();
        writer.setFillColor(fill);
        writer.write_re(x, y, width, height);
        writer.write_f();
        if (borderWidth > 0 && border != null) {
            writer.setStrokeColor(border);
            writer.setLineWidth(borderWidth);
            writer.write_re(x, y, width, height);
            writer.write_S();
        }
    }
}
