package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * The labels of a y-axis, each drawn level with its value beside the axis.
 */
public class YAxisLabelList extends AxisLabelList {
    YAxisLabelList() {
    }

    /**
     * Draws the labels right-aligned left of a left axis, left-aligned right of a right axis, or on
     * the side of the plot area or of the axis that the label position names.
     */
    void drawLabels(PageWriter writer, PlotArea plotArea, YAxis axis) {
        boolean besideAxis = axis.getLabelPosition() == YAxisLabelPosition.LEFT_OF_YAXIS
                || axis.getLabelPosition() == YAxisLabelPosition.RIGHT_OF_YAXIS;
        boolean rightAxis = besideAxis ? axis.getAnchorType() == YAxisAnchorType.RIGHT
                : axis.getAnchorType() == YAxisAnchorType.RIGHT && axis.getLabelPosition() != YAxisLabelPosition.LEFT_OF_PLOTAREA
                || axis.getLabelPosition() == YAxisLabelPosition.RIGHT_OF_PLOTAREA;
        boolean right = besideAxis ? axis.getLabelPosition() == YAxisLabelPosition.RIGHT_OF_YAXIS : rightAxis;
        float axisX = rightAxis ? plotArea.getX() + plotArea.getWidth() + axis.getOffset() : plotArea.getX() + axis.getOffset();
        float space = axis.getTickExtent(besideAxis ? (right ? YAxisAnchorType.RIGHT : YAxisAnchorType.LEFT) : axis.getAnchorType())
                + axis.getLabelOffset();
        for (int i = 0; i < this.size(); i++) {
            AxisLabel label = this.getLabel(i);
            float position = this.getLabelPosition(label);
            if (position == Float.MIN_VALUE) {
                continue;
            }
            float width = label.measureWidth();
            float y = plotArea.getY() + plotArea.getHeight() - (position + axis.getStartOffset()) * axis.getUnitSize();
            float x = right ? axisX + space : axisX - space - width;
            float height = label.getTextHeight();
            label.getFont().getTextLines(label.getText().toCharArray(), width, label.getFontSize())
                    .draw(writer, x, y - height / 2, right ? TextAlign.LEFT : TextAlign.RIGHT, label.getTextColor(), false, false);
        }
    }
}
