package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * The data labels of a stacked bar or column element: each value, in the middle of its bar.
 */
public class BarColumnValuePositionDataLabel extends XYDataLabel {
    public BarColumnValuePositionDataLabel() {
    }
}
