package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedBarValueList;

/**
 * This is an abstract class to represent an element of a bar series.
 */
public abstract class StackedBarSeriesElement extends StackedSeriesElement {
    /**
     * StackedBarValueList object for this series element.
     */
    private StackedBarValueList valueList;
    /**
     * A BarColumnValuePositionDataLabel to represent the data labels of the value list elements.
     */
    private BarColumnValuePositionDataLabel dataLabel;
    /**
     * The width of the border for each bar.
     */
    private float borderWidth;
    /**
     * The color of the border for each bar.
     */
    private Color borderColor;

    /**
     * Creates a new StackedBarSeriesElement object.
     *
     * @param name        Legend entry of object
     * @param fillColor   Point color of object
     * @param borderWidth Determines width of a bar border in StackedBarSeriesElement
     * @param borderColor The color of a bar border in StackedBarSeriesElement
     * @param legend      This object determines where element legend appears
     */
    StackedBarSeriesElement(String name, Color fillColor, float borderWidth, Color borderColor, Legend legend) {
        // The name, fill color and legend go to the base element, and the border settings are kept
        // here for every bar. The value list is not set here, so setValueList must be called
        // before drawValues or drawStackedValues.
        super(name, fillColor, legend);
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    /**
     * @param writer PageWriter object
     */
    void drawValues(PageWriter writer) {
        // This needs a value list to have been set; the list itself draws the value text.
        valueList.drawValues(writer);
    }

    /**
     * @param writer      PageWriter object
     * @param elements    The array of StackedBarSeriesElement objects
     * @param elementNum  The index of this StackedBarSeriesElement in the array
     * @param barWidth    The width of each bar in the series when multiple bars are present in each column
     * @param yValueAtAxis The y-value of the axis
     */
    void drawStackedValues(PageWriter writer, StackedBarSeriesElement[] elements, int elementNum, int barWidth, int yValueAtAxis) {
        // The whole array and this element's index let the value list find this element's place
        // among the others in the stack.
        valueList.drawStackedValues(writer, elements, elementNum, barWidth, yValueAtAxis);
    }

    /**
     * Sets the value list of the series element.
     *
     * @param valueList a StackedBarValueList object representing the group of values that correspond to each bar.
     */
    void setValueList(StackedBarValueList valueList) {
        // The list is stored as given, and the series calls calculateValues on it before drawing
        // and before computing stacked limits.
        this.valueList = valueList;
    }

    /**
     * Gets the value list of the series element.
     *
     * @return a StackedBarValueList object representing the group of values that correspond to each bar.
     */
    public StackedBarValueList getValueList() {
        // The stored list itself is returned, so changes made through it affect this element.
        return valueList;
    }

    /**
     * Gets the color of the boder for each bar.
     *
     * @return The color of the boder for each bar.
     */
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * Gets the width of the boder for each bar.
     *
     * @return The width of the boder for each bar.
     */
    public float getBorderWidth() {
        // The width is returned exactly as stored, with no default applied.
        return borderWidth;
    }

    /**
     * Gets a BarColumnValuePositionDataLabel object to represent the data labels of the value list elements.
     *
     * @return a BarColumnValuePositionDataLabel object to represent the data labels of the value list elements
     */
    public BarColumnValuePositionDataLabel getDataLabel() {
        // This stays null until setDataLabel is called; nothing in this class assigns it.
        return dataLabel;
    }

    /**
     * Sets the color of the boder for each bar.
     *
     * @param borderColor The color of the border for each bar.
     */
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Sets the width of the boder for each bar.
     *
     * @param borderWidth The width of the border for each bar.
     */
    public void setBorderWidth(float borderWidth) {
        // No range check is done, so any float is kept as given.
        this.borderWidth = borderWidth;
    }

    /**
     * Sets the datalabel property for the value list elements.
     *
     * @param dataLabel a BarColumnValuePositionDataLabel object.
     */
    public void setDataLabel(BarColumnValuePositionDataLabel dataLabel) {
        this.dataLabel = dataLabel;
    }
}
