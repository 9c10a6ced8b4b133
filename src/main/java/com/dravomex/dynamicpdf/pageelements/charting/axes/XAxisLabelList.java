/*
 * Holds the x-axis labels and one shared rotation angle with its cosine and sine, and hands these
 * to each label for measuring and drawing. setAngle stores the raw angle but computes the trig
 * terms from the folded, negated angle. Every loop skips labels whose position is Float.MIN_VALUE.
 * The offset methods find the label sitting at the axis minimum or maximum and return its rotated
 * overhang, but only when the axis start offset is 0.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Manages and renders rotated text labels for the x-axis.
 */
public class XAxisLabelList extends AxisLabelList {

    private int angle = 0;
    double radians;

    /**
     * Field order matters: angle is set first, and this initializer stores radians before sinAngle
     * reads it. With angle 0 the starting values are cos 1 and sin 0. The constant converts
     * degrees to radians.
     */
    private float cosAngle = (float) Math.cos(radians =
            -angle * 0.017453292519943295);
    private float sinAngle = (float) Math.sin(radians);
    private float negSinAngle = -this.sinAngle;
    private float cosRotation = this.cosAngle;

    /**
     * Creates an empty x-axis label list.
     */
    XAxisLabelList() {
    }

    /**
     * Wraps each placed label at logicalSize, which changes the label's state, and measures it. It
     * returns the largest rotated bounds height found. The result is 0 when the list is empty or
     * every label is skipped.
     */
    float measureWidth(float logicalSize) {

        float variable = 0f;
        for (int i = 0; i < size(); i++) {
            AxisLabel label = getLabel(i);
            if (getLabelPosition(label) == Float.MIN_VALUE) {
                continue;
            }
            label.setWrapWidth(logicalSize);
            label.measureHeight(getWrapText());
            if (variable < label.computeBoundsHeight(this.cosAngle, this.sinAngle)) {
                variable = (float) label.computeBoundsHeight(this.cosAngle, this.sinAngle);
            }
        }

        return variable;
    }

    /**
     * Every element must be an XAxisLabel or the cast throws. The raw angle is passed on, and
     * drawRotated folds it itself.
     */
    void drawLabels(
            PageWriter pageWriter,
            PlotArea plotArea,
            XAxis xAxis) {
        for (int i = 0; i < size(); i++) {
            XAxisLabel label = (XAxisLabel)getLabel(i);
            float v = getLabelPosition(label);
            if (v == Float.MIN_VALUE)
            {
                continue;
            }
            label.drawRotated(
                    pageWriter,
                    plotArea,
                    xAxis,
                    v,
                    this.angle,
                    this.cosAngle,
                    this.sinAngle,
                    getWrapText());
        }
    }

    /**
     * Compares label values with the axis minimum by exact float equality. Without strict mode the
     * loop stops at the first match. In strict mode it keeps scanning, so the last matching label
     * sets the result. The result is 0 when there is no axis, no labels, a nonzero start offset or
     * no match.
     */
    @Override
    float getMinOffset() {
        boolean verify = XAxis.strictVerificationMode;
        float variable = 0f;
        if (getAxis() != null && !getLabels().isEmpty())
        {
            if (getAxis().getStartOffset() == 0f)
            {
                int i = 0;
                if (verify || i < size())
                {
                    do
                    {
                        AxisLabel label = this.getLabel(i);
                        if (this.getLabelValue(label) == getAxis().getMinValue())
                        {
                            variable = label.getLabelOffset(this.angle, this.cosAngle,
                                    this.sinAngle);
                            if (!verify)
                                break;
                        }
                        i++;
                    }while (i < size());
                }
            }
        }
        return variable;
    }

    /**
     * Runs the same search and returns the same value as getMinOffset.
     */
    float computeLeftOffset() {
        boolean verify = XAxis.strictVerificationMode;
        float variable = 0f;
        if (getAxis() != null && getLabels().size() != 0)
        {
            if (getAxis().getStartOffset() == 0f)
            {
                int i = 0;
                if (verify || i < size())
                {
                    do
                    {
                        AxisLabel label = this.getLabel(i);
                        if (this.getLabelValue(label) == getAxis().getMinValue())
                        {
                            variable = label.getLabelOffset(this.angle, this.cosAngle,
                                    this.sinAngle);
                            if (!verify)
                                break;
                        }
                        i++;
                    }while (i < size());
                }
            }
        }

        return variable;

    }

    /**
     * Matches the raw label value against the axis maximum and uses the inverse offset, which
     * gives the overhang past the right end. The first-match and last-match rule is the same as in
     * getMinOffset.
     */
    float computeRightOffset() {
        boolean verify = XAxis.strictVerificationMode;
        float variable = 0f;
        if (getAxis() != null && !getLabels().isEmpty())
        {
            if (getAxis().getStartOffset() == 0f)
            {
                int i = 0;
                if (verify || i < size())
                {
                    do
                    {
                        AxisLabel label = this.getLabel(i);
                        if (this.getRawLabelValue(label) == getAxis().getMaxValue())
                        {
                            variable = label.getInverseLabelOffset(this.angle, this.cosAngle,
                                    this.sinAngle);
                            if (!verify)
                                break;
                        }
                        i++;
                    }while (i < size());
                }
            }
        }

        return variable;
    }

    /**
     * Returns the configured label rotation angle, in degrees.
     *
     * @return configured rotation angle, in degrees
     */
    public int getAngle() {
        return this.angle;
    }

    /**
     * Sets the label rotation angle, in degrees.
     *
     * @param angle rotation angle, in degrees
     */
    public void setAngle(int angle) {

        this.angle = angle;

        int i;
        if (angle < -360 || angle > 360) {
            i = angle % 360;
        } else
            i = angle;

        if (i < 0) {
            i += 360;
        }
        double radians = -i * 0.017453292519943295;

        this.cosAngle = (float) Math.cos(radians);
        this.sinAngle = (float) Math.sin(radians);
        this.negSinAngle = -this.sinAngle;
        this.cosRotation = this.cosAngle;

    }
}
