package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * The data labels of a 100 % stacked bar or column element: each value's share of its stack,
 * in per cent, in the middle of its bar.
 */
public class BarColumnPercentageDataLabel extends XYDataLabel {
    public BarColumnPercentageDataLabel() {
    }
}
