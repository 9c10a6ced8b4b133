package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedColumnValueList;

/**
 * StackedColumnSeriesElement represents a vector group within a StackedColumnSeries.
 * Contains a StackedColumnValueList for all of its point data.
 * StackedColumnSeriesElement
 * is a member of the StackedColumnSeries which is typically added to a plot area.
 */
public class StackedColumnSeriesElement extends StackedSeriesElement {
    /**
     * StackedColumnValueList object for this series element.
     */
    private StackedColumnValueList valueList;
    /**
     * A BarColumnValuePositionDataLabel to represent the data labels of the value list elements.
     */
    private BarColumnValuePositionDataLabel dataLabel;
    /**
     * The width of the border for each column.
     */
    private float borderWidth;
    /**
     * The color of the border for each column.
     */
    private Color borderColor;

    /**
     * Creates a new StackedColumnSeriesElement object.
     *
     * @param name      Legend entry of object
     * @param fillColor Point color of object
     * @param borderWidth The width of the border for each column.
     * @param borderColor The color of the border for each column.
     * @param legend    This object determines where element legend appears
     */
    StackedColumnSeriesElement(String name, Color fillColor, float borderWidth, Color borderColor, Legend legend) {
        // The name, fill color and legend go to the base element, and the border width and color
        // apply to every column. setValueList must be called before drawing, because nothing here
        // creates a value list.
        super(name, fillColor, legend);
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    /**
     * @param writer PageWriter object
     */
    void drawValues(PageWriter writer) {
        // This requires a value list to have been set; the list draws the text for every column.
        valueList.drawValues(writer);
    }

    /**
     * @param writer PageWriter object
     * @param elements The array of StackedColumnSeriesElement objects
     * @param elementNum The index of this StackedColumnSeriesElement in the array
     * @param barWidth The width of each bar in the series when multiple bars are present in each column
     * @param xValueAtAxis The x-value of the axis
     */
    void drawStackedValues(PageWriter writer, StackedColumnSeriesElement[] elements, int elementNum, int barWidth, int xValueAtAxis) {
        // xValueAtAxis receives the value the series got from its column or date-time column axis
        // query, and it is passed on unchanged.
        valueList.drawStackedValues(writer, elements, elementNum, barWidth, xValueAtAxis);
    }

    /**
     * Sets the value list of the series element.
     *
     * @param valueList a StackedColumnValueList object representing the group of values that correspond to each column.
     */
    void setValueList(StackedColumnValueList valueList) {
        // The list is kept as given, and the series calculates its values before drawing and
        // before computing stacked limits.
        this.valueList = valueList;
    }

    /**
     * Gets the value list of the series element.
     *
     * @return a StackedColumnValueList object representing the group of values that correspond to each column.
     */
    public StackedColumnValueList getValueList() {
        // The stored list itself is returned, so edits made through it change this element's data.
        return valueList;
    }

    /**
     * Gets the color of the boder for each column.
     *
     * @return The color of the boder for each column.
     */
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * Gets the width of the boder for each column.
     *
     * @return The width of the boder for each column.
     */
    public float getBorderWidth() {
        // The width is returned as stored, with no default applied.
        return borderWidth;
    }

    /**
     * Gets a BarColumnValuePositionDataLabel object to represent the data labels of the value list elements.
     *
     * @return a BarColumnValuePositionDataLabel object to represent the data labels of the value list elements
     */
    public BarColumnValuePositionDataLabel getDataLabel() {
        // This is null until setDataLabel is called; the constructor does not assign it.
        return dataLabel;
    }

    /**
     * Sets the color of the boder for each column.
     *
     * @param borderColor The color of the border for each column.
     */
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Sets the width of the boder for each column.
     *
     * @param borderWidth The width of the border for each column.
     */
    public void setBorderWidth(float borderWidth) {
        // No range check is done, so any float, including a negative one, is stored.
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
