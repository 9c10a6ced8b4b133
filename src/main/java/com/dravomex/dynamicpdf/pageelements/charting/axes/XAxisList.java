/*
 * Holds the X axes of one plot area in the order they were added and passes drawing, layout and
 * label-space queries to each axis in turn. Axes come in through add, which refuses an axis
 * already listed by another plot area of the same chart, ignores duplicates and gives unowned axes
 * this plot area. Four fields remember one default axis per kind: getDefault* fills them lazily
 * from findOrCreate*, which reuses the first listed axis of that kind or creates and adds one.
 * getDefaultAxis reads those fields in a fixed order of kinds before falling back to the list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaList;

import java.util.ArrayList;

public class XAxisList {
    /**
     * Message of the GeneratorException thrown by verifyNotInOtherPlotArea, built once when the
     * class is initialised.
     */
    private static String message = decode(toChars(""));
    private PlotArea plotArea;
    /**
     * Raw list of XAxis objects in insertion order; the write, layout and offset methods walk it
     * in that order, and getAxes exposes it to the rest of the package.
     */
    private ArrayList axes=new ArrayList();
    /**
     * One default axis per kind, set only by getDefault* or setDefault*; each stays null until one
     * of those runs, and getDefaultAxis reads them.
     */
    private NumericXAxis numericAxis;
    private IndexedXAxis indexedAxis;
    private DateTimeXAxis dateTimeAxis;
    private PercentageXAxis percentageAxis;
    /**
     * The plot area must not be null by the time axes are added, because add and
     * verifyNotInOtherPlotArea reach the chart through it.
     */
    public XAxisList(PlotArea plotArea) {
        super();
        this.plotArea = plotArea;
    }
    /**
     * Scans every plot area of the owning chart, skipping this one by equals, and throws once
     * after the loop if any of them lists the axis; the scan does not stop at the first match.
     */
    private void verifyNotInOtherPlotArea(XAxis axis) {
        boolean flag = false;
        PlotAreaList plotAreaList = this.plotArea.getChart().getPlotAreas();
        for (int i = 0; i < plotAreaList.size(); i++) {
            PlotArea p = plotAreaList.getPlotArea(i);
            if (!p.equals(this.plotArea) && p.getXAxes().getAxes().contains(axis))
                flag = true;
        }
        if (flag)
            throw new GeneratorException(message);
    }
    // restores the encoded string constants
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            // Each character is XORed with one of five constants chosen by its position modulo 5,
            // and intern returns the pooled instance.
            int key = i % 5;
            chars[i] = (char) (ch ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 74 : 107 : 11 : 47 : 118));
        }
        return new String(chars).intern();
    }
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input is XORed once here before decode applies its positional key.
        if (chars.length == 1) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }
    /**
     * Returns null instead of throwing when the list is empty.
     */
    public XAxis getFirstAxis() {
        if (this.axes.size() > 0)
            return (XAxis) this.axes.get(0);
        else
            return null;
    }
    /**
     * Draws the grid lines of each axis, in list order.
     */
    public void writeAxes(com.dravomex.dynamicpdf.io.PageWriter p) {
        for (int i = 0; i < this.axes.size(); i++) {
            XAxis axis = (XAxis) this.axes.get(i);
            axis.drawGridLines(p);
        }
    }
    /**
     * The check runs before the duplicate test, so an axis that another plot area lists throws
     * even if this list holds it too. An axis already listed keeps its place, and an axis that
     * already has a plot area keeps that one.
     */
    public void add(XAxis axis) {
        this.verifyNotInOtherPlotArea(axis);
        if (!this.axes.contains(axis)) {
            this.axes.add(axis);
            if (axis.getPlotArea() == null)
                axis.setPlotArea(this.plotArea);
        }
    }
    /**
     * Returns the live list, not a copy; verifyNotInOtherPlotArea reads other plot areas' lists
     * through it.
     */
    ArrayList getAxes() {
        return this.axes;
    }
    /**
     * Draws the axis line of each axis, in list order.
     */
    public void writeLabels(PageWriter p) {
        for (int i = 0; i < this.axes.size(); i++) {
            XAxis axis = (XAxis) this.axes.get(i);
            axis.drawAxisLine(p);
        }
    }
    /**
     * Draws the labels and titles of each axis, in list order.
     */
    public void writeGridLines(com.dravomex.dynamicpdf.io.PageWriter p) {
        for (int i = 0; i < this.axes.size(); i++) {
            XAxis axis = (XAxis) this.axes.get(i);
            axis.drawLabelsAndTitles(p);
        }
    }
    /**
     * True when any visible bottom-anchored axis lies within half its line width of the edge; the
     * offset is compared without its absolute value, so with a line width of 2, offsets of 0.5 and
     * -3 both count but 1.5 does not.
     */
    boolean hasVisibleBottomAxis() {
        boolean flag = false;
        for (int i = 0; i < this.axes.size(); i++) {
            XAxis axis = (XAxis) this.axes.get(i);
            if (axis.isVisible())
                if (axis.getAnchorType() == XAxisAnchorType.BOTTOM)
                    if (axis.getOffset() <= axis.getLineWidth() / 2)
                        flag = true;
        }
        return flag;
    }
    /**
     * Same test for top-anchored axes, but on the absolute offset: with a line width of 2, offsets
     * of 0.8 and -0.8 count and -1.5 does not.
     */
    boolean hasVisibleTopAxis() {
        boolean flag = false;
        for (int i = 0; i < this.axes.size(); i++) {
            XAxis axis = (XAxis) this.axes.get(i);
            if (axis.isVisible())
                if (axis.getAnchorType() == XAxisAnchorType.TOP)
                    if (Math.abs(axis.getOffset()) <= axis.getLineWidth() / 2)
                        flag = true;
        }
        return flag;
    }
    /**
     * Each axis finishes prepareLayout before its own computeIntervals runs; the axes are handled
     * one after another, not in two separate passes.
     */
    public void layoutAxes() {
        for (int i = 0; i < this.axes.size(); i++) {
            XAxis axis = (XAxis) this.axes.get(i);
            axis.prepareLayout();
            axis.computeIntervals();
        }
    }
    /** Gets the space the axes' first labels reach left of the plot area. */
    public float getMaxLabelWidth() {
        // Starting at 0 keeps the result non-negative and gives 0 for an empty list; left offsets
        // of 3, 7 and 5 give 7.
        float offset = 0;
        for (int i = 0; i < this.axes.size(); i++) {
            XAxis axis = (XAxis) this.axes.get(i);
            // Throws ClassCastException if an axis's label list is not an XAxisLabelList.
            float axisOffset = ((XAxisLabelList) axis.getLabelList()).computeLeftOffset();
            if (offset < axisOffset)
                offset = axisOffset;
        }
        return offset;
    }
    /** Gets the space the axes' last labels reach right of the plot area. */
    public float getMaxLabelHeight() {
        // Same maximum as getMaxLabelWidth, taken over the right offsets.
        float offset = 0;
        for (int i = 0; i < this.axes.size(); i++) {
            XAxis axis = (XAxis) this.axes.get(i);
            float axisOffset = ((XAxisLabelList) axis.getLabelList()).computeRightOffset();
            if (offset < axisOffset)
                offset = axisOffset;
        }
        return offset;
    }
    public DateTimeXAxis getDefaultDateTimeAxis() {
        // Only a null field starts the search, so later calls return the same axis without
        // scanning.
        if (this.dateTimeAxis == null)
            this.dateTimeAxis = this.findOrCreateDateTimeAxis();
        return this.dateTimeAxis;
    }
    public IndexedXAxis getDefaultIndexedAxis() {
        if (this.indexedAxis == null)
            this.indexedAxis = this.findOrCreateIndexedAxis();
        return this.indexedAxis;
    }
    public NumericXAxis getDefaultNumericAxis() {
        if (this.numericAxis == null)
            this.numericAxis = this.findOrCreateNumericAxis();
        return this.numericAxis;
    }
    public PercentageXAxis getDefaultPercentageAxis() {
        if (this.percentageAxis == null)
            this.percentageAxis = this.findOrCreatePercentageAxis();
        return this.percentageAxis;
    }
    /**
     * ArrayList.get throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
     */
    public XAxis getXAxis(int index) {
        return (XAxis) this.axes.get(index);
    }
    /**
     * Prefers the cached defaults in the order numeric, indexed, date-time, percentage, then the
     * first listed axis, and returns null when there is none; axes found only through
     * findOrCreate* are not in the fields and count only through the list.
     */
    public XAxis getDefaultAxis() {
        XAxis axis = null;
        if (this.numericAxis != null)
            axis = this.numericAxis;
        else
            if (this.indexedAxis != null)
                axis = this.indexedAxis;
            else
                if (this.dateTimeAxis != null)
                    axis = this.dateTimeAxis;
                else
                    if (this.percentageAxis != null)
                        axis = this.percentageAxis;
                    else
                        if (this.axes.size() != 0)
                            axis = (XAxis) this.axes.get(0);
        return axis;
    }
    /**
     * Returns the cached numeric default if set; otherwise finds the first NumericXAxis in the
     * list, or creates and adds one. The result is not stored in the field, but a created axis is
     * now listed, so the next call finds it instead of making another.
     */
    public NumericXAxis findOrCreateNumericAxis() {
        if (this.numericAxis != null)
            return this.numericAxis;
        NumericXAxis xaxis2 = null;
        XAxis axis = null;
        int i = 0;
        while (i < this.axes.size()) {
            axis = (XAxis) this.axes.get(i);
            if (axis instanceof NumericXAxis) {
                xaxis2 = (NumericXAxis) axis;
                break;
            }
            i++;
        }
        // After the loop, axis is the match if the break ran, and otherwise the last element, or
        // null for an empty list, so this test alone tells whether a match was found.
        if (!(axis instanceof NumericXAxis)) {
            xaxis2 = new NumericXAxis();
            this.add(xaxis2);
        }
        return xaxis2;
    }
    /**
     * Same search-or-create as findOrCreateNumericAxis, for IndexedXAxis.
     */
    public IndexedXAxis findOrCreateIndexedAxis() {
        if (this.indexedAxis != null)
            return this.indexedAxis;
        IndexedXAxis xaxis2 = null;
        XAxis axis = null;
        for (int i = 0; i < this.axes.size(); i++) {
            axis = (XAxis) this.axes.get(i);
            if (axis instanceof IndexedXAxis) {
                xaxis2 = (IndexedXAxis) axis;
                break;
            }
        }
        if (!(axis instanceof IndexedXAxis)) {
            xaxis2 = new IndexedXAxis();
            this.add(xaxis2);
        }
        return xaxis2;
    }
    /**
     * Same search-or-create as findOrCreateNumericAxis, for PercentageXAxis.
     */
    public PercentageXAxis findOrCreatePercentageAxis() {
        if (this.percentageAxis != null)
            return this.percentageAxis;
        PercentageXAxis xaxis2 = null;
        XAxis axis = null;
        for (int i = 0; i < this.axes.size(); i++) {
            axis = (XAxis) this.axes.get(i);
            if (axis instanceof PercentageXAxis) {
                xaxis2 = (PercentageXAxis) axis;
                break;
            }
        }
        if (!(axis instanceof PercentageXAxis)) {
            xaxis2 = new PercentageXAxis();
            this.add(xaxis2);
        }
        return xaxis2;
    }
    /**
     * Same search-or-create as findOrCreateNumericAxis, for DateTimeXAxis.
     */
    public DateTimeXAxis findOrCreateDateTimeAxis() {
        if (this.dateTimeAxis != null)
            return this.dateTimeAxis;
        DateTimeXAxis xaxis2 = null;
        XAxis axis = null;
        for (int i = 0; i < this.axes.size(); i++) {
            axis = (XAxis) this.axes.get(i);
            if (axis instanceof DateTimeXAxis) {
                xaxis2 = (DateTimeXAxis) axis;
                break;
            }
        }
        if (!(axis instanceof DateTimeXAxis)) {
            xaxis2 = new DateTimeXAxis();
            this.add(xaxis2);
        }
        return xaxis2;
    }
    /**
     * The field is assigned before add runs, so it keeps the new axis even when add throws because
     * another plot area lists it; the other setDefault* methods follow the same order.
     */
    public void setDefaultDateTimeAxis(DateTimeXAxis axis) {
        this.dateTimeAxis = axis;
        this.add(axis);
    }
    public void setDefaultIndexedAxis(IndexedXAxis axis) {
        this.indexedAxis = axis;
        this.add(axis);
    }
    public void setDefaultNumericAxis(NumericXAxis axis) {
        this.numericAxis = axis;
        this.add(axis);
    }
    public void setDefaultPercentageAxis(PercentageXAxis axis) {
        this.percentageAxis = axis;
        this.add(axis);
    }
    /**
     * Counts every listed axis, not only the four defaults.
     */
    public int size() {
        return this.axes.size();
    }

    // The axes series are placed along by their kind, made when missing.

    /** Works out the range, labels and interval width of each axis. */
    public void prepareLayout() {
        // Runs layoutAxes, so both names perform the same per-axis steps.
        this.layoutAxes();
    }

    /** Gets the axis of column, line and area series: the indexed axis. */
    public XAxis getDefaultXAxis() {
        // Creates and adds an indexed axis when none is listed, so on an empty list this call also
        // changes what getFirstAxis returns.
        return this.findOrCreateIndexedAxis();
    }

    /** Gets the axis of date-time column, line and area series. */
    public XAxis getAlternateXAxis() {
        return this.findOrCreateDateTimeAxis();
    }

    /** Gets the value axis of bar series. */
    public XAxis getBarXAxis() {
        return this.findOrCreateNumericAxis();
    }

    /** Gets the value axis of 100 % stacked bar series. */
    public XAxis getSecondaryBarXAxis() {
        return this.findOrCreatePercentageAxis();
    }
}
