/*
 * Keeps the slices of one pie series in order and runs its layout passes. Every pass walks the
 * slices from the series start angle plus 270, and each slice returns the angle where the next one
 * begins. Before drawing, the passes size the radius to the labels, place the labels, push
 * overlapping outside labels apart and move or shrink the pie when labels leave the plot area. The
 * sum of absolute values is kept up to date as slices are added. The legend, plot area, colours
 * and borders of the slices come from the owning series.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;

import java.util.ArrayList;

public class PieSeriesElementList {
    /**
     * Owning series; it supplies the start angle, radius, offsets, legend and plot area, and it is
     * set on every added element.
     */
    private PieSeries series;
    /**
     * Slices in insertion order; every angle walk and quadrant index in this class depends on this
     * order.
     */
    private ArrayList elements;
    /**
     * Sum of absolute slice values, so a negative value still takes its share of the pie: values 3
     * and -2 give a total of 5.
     */
    private float total = 0.0f;
    /**
     * Counter appended to texts[0] to build generated names, starting at 1; it only grows, so
     * removed or named slices leave gaps in the numbering.
     */
    private int nameIndex = 1;
    /**
     * Distances by which labels crossed the plot area top or bottom on the last adjustOffsets
     * pass; zero means the labels fit.
     */
    private float topOverflow;
    private float bottomOverflow;
    /**
     * Built once when the class loads: texts[0] is the prefix of generated slice names and
     * texts[1] is the message of the exception thrown by add.
     */
    private static String[] texts = {decode(toXorChars("")), decode(toXorChars(""))};

    PieSeriesElementList(PieSeries pieSeries) {
        this.series = pieSeries;
        this.elements = new ArrayList();
    }

    /**
     * Tests whether a corner of left lies strictly inside right, or whether left has the same
     * vertical extent as right and an edge strictly between right's sides. Boxes that only touch
     * do not count: left at x 0..10 and right at x 10..20 is not an overlap. The test is not
     * symmetric, so the order of the arguments matters.
     */
    private boolean overlaps(PieSeriesElement left, PieSeriesElement right) {
        this.series.getXOffset();
        float lx = left.getX();
        float lxw = left.getX() + left.getWidth();
        float ly = left.getY();
        float lyh = left.getY() + left.getHeight();
        float rx = right.getX();
        float rxw = right.getX() + right.getWidth();
        float ry = right.getY();
        float ryh = right.getY() + right.getHeight();
        if (lx > rx && lx < rxw && lyh > ry && lyh < ryh) {
            return true;
        }
        if (lxw > rx && lxw < rxw && lyh > ry && lyh < ryh) {
            return true;
        }
        if (lxw > rx && lxw < rxw && ly > ry && ly < ryh) {
            return true;
        }
        if (lx > rx && lx < rxw && ly > ry && ly < ryh) {
            return true;
        }
        if (lx > rx && lx < rxw && Float.compare(ly, ry) == 0 && Float.compare(lyh, ryh) == 0) {
            return true;
        }
        if (lxw > rx && lxw < rxw && Float.compare(ly, ry) == 0 && Float.compare(lyh, ryh) == 0) {
            return true;
        }
        return false;
    }

    private static char[] toXorChars(String str) {
        char[] inputChars = str.toCharArray();
        if (inputChars.length == 1) {
            inputChars[0] = (char) (inputChars[0] ^ 'k');
        }
        return inputChars;
    }

    private static String decode(char[] cArr) {
        int i = 0;
        while (cArr.length > i) {
            char c = cArr[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 79);
                    break;
                case 1:
                    c = (char) (c ^ 'r');
                    break;
                case 2:
                    c = (char) (c ^ 4);
                    break;
                case 3:
                    c = (char) (c ^ 13);
                    break;
                case 4:
                    c = (char) (c ^ 'k');
                    break;
            }
            cArr[i] = c;
            i++;
        }
        return new String(cArr).intern();
    }

    float getTotal() {
        return this.total;
    }

    /**
     * Lays out each slice around the given centre, passing each returned end angle on to the next
     * slice.
     */
    void layout(float centerX, float centerY) {
        float startAngle = this.series.getStartAngle() + 270.0f;
        for (int i = 0; i < this.elements.size(); i++) {
            startAngle = ((PieSeriesElement) this.elements.get(i)).layout(startAngle, centerX, centerY);
        }
    }

    /**
     * Draws the slices in the same angular order as layout, so each slice is drawn where it was
     * laid out.
     */
    void draw(PageWriter pageWriter) {
        float startAngle = this.series.getStartAngle() + 270.0f;
        for (int i = 0; i < this.elements.size(); i++) {
            startAngle = ((PieSeriesElement) this.elements.get(i)).drawSlice(pageWriter, startAngle);
        }
    }

    /**
     * Gives the slice a generated name from texts[0] and the current counter, then raises the
     * counter.
     */
    public PieSeriesElement add(float value) {
        PieSeriesElement pieSeriesElement = new PieSeriesElement(value, new StringBuffer().append(texts[0]).append(this.nameIndex).toString());
        this.nameIndex++;
        add(pieSeriesElement);
        return pieSeriesElement;
    }

    public PieSeriesElement add(float value, String name) {
        PieSeriesElement pieSeriesElement = new PieSeriesElement(value, name);
        add(pieSeriesElement);
        return pieSeriesElement;
    }

    /**
     * A slice already in the list is rejected with GeneratorException and is not counted twice.
     * When XYSeries.flowFlag is 0, a new slice returns once it is stored, added to the total, tied
     * to the series and given a generated name if it has none. Legend and plot area are spread
     * again on every add, so earlier slices also pick up whatever the series has gained.
     */
    public void add(PieSeriesElement pieSeriesElement) {
        if (!this.elements.contains(pieSeriesElement)) {
            this.elements.add(pieSeriesElement);
            this.total += Math.abs(pieSeriesElement.getValue());
            pieSeriesElement.setSeries(this.series);
            if (pieSeriesElement.getName() == null) {
                pieSeriesElement.setName(new StringBuffer().append(texts[0]).append(this.nameIndex).toString());
                this.nameIndex++;
            }
            inheritLegendAndPlotArea();
            if (XYSeries.flowFlag == 0) {
                return;
            }
        }
        throw new GeneratorException(texts[1]);
    }

    /**
     * Creates one slice per value, each with a generated name, and returns them in input order;
     * when XYSeries.flowFlag is 0, an empty array returns an empty result.
     */
    public PieSeriesElement[] add(float[] fArr) {
        PieSeriesElement[] pieSeriesElementArr = new PieSeriesElement[fArr.length];
        int i = 0;
        if (XYSeries.flowFlag == 0 && i >= fArr.length) {
            return pieSeriesElementArr;
        }
        do {
            add(pieSeriesElementArr[i] = new PieSeriesElement(fArr[i], new StringBuffer().append(texts[0]).append(this.nameIndex).toString()));
            this.nameIndex++;
        } while (++i < fArr.length);
        return pieSeriesElementArr;
    }

    /**
     * When the series has no legend, it takes the legend of the first slice that has one. Then
     * every slice without a legend gets the series legend. A slice without a plot area gets the
     * series plot area and is also registered in that plot area's series list, so the registration
     * happens once per slice.
     */
    void inheritLegendAndPlotArea() {
        int flag = XYSeries.flowFlag;
        Legend legend = this.series.getLegend();
        int index = 0;
        if (legend == null) {
            for (int i = 0; i < this.elements.size(); i++) {
                PieSeriesElement pieSeriesElement = (PieSeriesElement) this.elements.get(i);
                if (pieSeriesElement.getLegend() != null) {
                    this.series.setLegend(pieSeriesElement.getLegend());
                    if (flag == 0) {
                        break;
                    }
                }
            }
        }
        if (flag != 0 || index < this.elements.size()) {
            do {
                PieSeriesElement pieSeriesElement2 = (PieSeriesElement) this.elements.get(index);
                if (pieSeriesElement2.getLegend() == null && this.series.getLegend() != null) {
                    pieSeriesElement2.setLegend(this.series.getLegend());
                }
                if (pieSeriesElement2.getPlotArea() == null && this.series.getPlotArea() != null) {
                    pieSeriesElement2.setPlotArea(this.series.getPlotArea());
                    this.series.getPlotArea().getSeries().add(pieSeriesElement2);
                }
            } while (++index < this.elements.size());
        }
    }

    /**
     * With OutsideWithConnectors, labels are drawn by walking the angles, and write_S is issued
     * once after all of them rather than once per label. Any other position draws each label on
     * its own without angles.
     */
    void drawElements(PageWriter pageWriter) {
        if (this.series.getDataLabelPosition() == ScalarDataLabelPosition.OutsideWithConnectors) {
            float startAngle = this.series.getStartAngle() + 270.0f;
            for (int i = 0; i < this.elements.size(); i++) {
                startAngle = ((PieSeriesElement) this.elements.get(i)).drawLabel(pageWriter, startAngle);
            }
            pageWriter.write_S();
            return;
        }
        for (int i = 0; i < this.elements.size(); i++) {
            ((PieSeriesElement) this.elements.get(i)).drawLabelWithoutConnector(pageWriter);
        }
    }

    /**
     * Resets the shared colour index to 0, so fill colours are handed out from the start of the
     * palette in slice order, and then leaves the index at 10. Slices that already have a colour
     * do not use up a palette entry.
     */
    void applyDefaultStyles() {
        int flag = XYSeries.flowFlag;
        SeriesList seriesList = this.series.getPlotArea().getSeries();
        int index = 0;
        seriesList.setColorIndex(0);
        for (int i = 0; i < this.elements.size(); i++) {
            PieSeriesElement pieSeriesElement = (PieSeriesElement) this.elements.get(i);
            if (pieSeriesElement.getColor() == null) {
                pieSeriesElement.setColor(this.series.getPlotArea().getSeries().nextColor());
            }
        }
        this.series.getPlotArea().getSeries().setColorIndex(10);
        if (flag != 0 || index < this.elements.size()) {
            do {
                PieSeriesElement pieSeriesElement2 = (PieSeriesElement) this.elements.get(index);
                // A series border with a positive width and a colour fills in whatever each slice
                // lacks: its width when zero or negative, and its colour when null.
                if (this.series.getBorderWidth() > 0.0f && this.series.getBorderColor() != null) {
                    if (pieSeriesElement2.getBorderWidth() <= 0.0f) {
                        pieSeriesElement2.setBorderWidth(this.series.getBorderWidth());
                    }
                    if (pieSeriesElement2.getBorderColor() != null) {
                        continue;
                    }
                    pieSeriesElement2.setBorderColor(this.series.getBorderColor());
                    if (flag == 0) {
                        continue;
                    }
                }
                // A slice with its own border width but no colour takes the series border colour
                // if one exists, otherwise the next colour from the shared palette.
                if (pieSeriesElement2.getBorderWidth() > 0.0f && pieSeriesElement2.getBorderColor() == null) {
                    if (this.series.getBorderColor() != null) {
                        pieSeriesElement2.setBorderColor(this.series.getBorderColor());
                        if (flag == 0) {
                            continue;
                        }
                    }
                    pieSeriesElement2.setBorderColor(this.series.getPlotArea().getSeries().nextColor());
                }
            } while (++index < this.elements.size());
        }
    }

    /**
     * Runs the inside-label shrink first, then measures the outside labels and reduces the radius
     * by the largest label overflow, unless the radius is fixed. The floor is 10: radius 80 with
     * overflow 25 becomes 55, while overflow 75 would give 5 and is clamped to 10.
     */
    void fitRadius() {
        shrinkRadius();
        float angle = this.series.getStartAngle() + 270.0f;
        float overflow = 0.0f;
        for (int i = 0; i < this.elements.size(); i++) {
            PieSeriesElement pieSeriesElement = (PieSeriesElement) this.elements.get(i);
            angle = pieSeriesElement.measureAngle(angle);
            if (pieSeriesElement.getLabelOverflow() > overflow) {
                overflow = pieSeriesElement.getLabelOverflow();
            }
        }
        if (overflow > 0.0f && !this.series.isRadiusFixed()) {
            float value = this.series.getRadius() - overflow;
            if (value > 10.0f) {
                this.series.adjustRadius(value);
                if (XYSeries.flowFlag == 0) {
                    return;
                }
            }
            this.series.adjustRadius(10.0f);
        }
    }

    /**
     * Repeats up to twice: sort the labels by quadrant, stack them so neighbours do not overlap,
     * then measure how far the outermost ones cross the plot area. When the first pass overflows,
     * the second pass first shifts or shrinks the pie and repositions the labels. The method
     * returns after the second pass even if labels still overflow. Each quadrant is handled as a
     * run of consecutive list indices, so this relies on slices being ordered around the circle.
     */
    void adjustOffsets() {
        int flag = XYSeries.flowFlag;
        this.series.getRadius();
        float plotAreaTop = this.series.getPlotArea().getY();
        float plotAreaBottom = this.series.getPlotArea().getHeight() + plotAreaTop;
        float labelsBottom = 0.0f;
        float labelsTop = 0.0f;
        int firstRightTopIndex = -1;
        int rightTopCount = 0;
        int leftTopCount = 0;
        int leftBottomCount = 0;
        int firstLeftBottomIndex = -1;
        int firstLeftTopIndex = -1;
        int rightBottomCount = 0;
        int firstRightBottomIndex = -1;
        boolean adjusted = false;
        while (true) {
            // Labels overflowed the plot area on the previous pass: move the pie and shrink its radius.
            if (this.topOverflow != 0.0f || this.bottomOverflow != 0.0f) {
                // Lowest allowed bottom edge for the labels when the pie is shifted down: 10 above
                // the plot area bottom.
                float limitBottom = this.series.getPlotArea().getHeight() + plotAreaTop - 10.0f;
                float overflowTop = getTopOverflow();
                float overflowBottom = getBottomOverflow();
                float overflow = Math.max(overflowBottom, overflowTop);
                shift:
                {
                    // Only the top overflows, so the pie moves down by the free room below the
                    // labels. For example, overflow 15 with space 40 moves the pie by 15 and
                    // nothing else changes. Overflow 50 with space 20 moves it by 20, and the
                    // remaining 30 is taken off the radius, with a floor of 10, unless the radius
                    // is fixed.
                    if (overflowTop != 0.0f && overflowBottom == 0.0f) {
                        if (!(limitBottom > labelsBottom)) {
                            break shift;
                        }
                        float space = limitBottom - labelsBottom;
                        if (overflowTop < space) {
                            this.series.setYOffset(this.series.getYOffset() + overflowTop);
                            if (flag == 0) {
                                break shift;
                            }
                        }
                        this.series.setYOffset(this.series.getYOffset() + space);
                        overflow -= space;
                        if (!(overflow > 0.0f) || this.series.isRadiusFixed()) {
                            break shift;
                        }
                        float radius = this.series.getRadius() - overflow;
                        if (radius > 10.0f) {
                            this.series.adjustRadius(radius);
                            if (flag == 0) {
                                break shift;
                            }
                        }
                        this.series.adjustRadius(10.0f);
                        if (flag == 0) {
                            break shift;
                        }
                    }
                    // Mirror case: only the bottom overflows, so the pie moves up by as much as
                    // the room between the plot area top and the highest label allows, and any
                    // overflow left over shrinks the radius.
                    if (overflowBottom != 0.0f && overflowTop == 0.0f) {
                        if (!(plotAreaTop < labelsTop)) {
                            break shift;
                        }
                        float space = labelsTop - plotAreaTop;
                        if (overflowBottom < space) {
                            this.series.setYOffset(this.series.getYOffset() - overflowBottom);
                            if (flag == 0) {
                                break shift;
                            }
                        }
                        this.series.setYOffset(this.series.getYOffset() - space);
                        overflow -= space;
                        if (!(overflow > 0.0f) || this.series.isRadiusFixed()) {
                            break shift;
                        }
                        float radius = this.series.getRadius() - overflow;
                        if (radius > 10.0f) {
                            this.series.adjustRadius(radius);
                            if (flag == 0) {
                                break shift;
                            }
                        }
                        this.series.adjustRadius(10.0f);
                        if (flag == 0) {
                            break shift;
                        }
                    }
                    // Reached when both edges overflow: there is nowhere to shift, so the larger
                    // overflow comes off the radius, with a floor of 10.
                    if (overflow > 0.0f && !this.series.isRadiusFixed()) {
                        float radius = this.series.getRadius() - overflow;
                        if (radius > 10.0f) {
                            this.series.adjustRadius(radius);
                            if (flag != 0) {
                                this.series.adjustRadius(10.0f);
                            }
                        } else {
                            this.series.adjustRadius(10.0f);
                        }
                    }
                }
                // The labels are placed again for the new offset and radius, and the quadrant
                // bookkeeping is cleared so the next pass classifies from scratch.
                positionElements();
                this.topOverflow = 0.0f;
                this.bottomOverflow = 0.0f;
                adjusted = true;
                firstRightTopIndex = -1;
                rightTopCount = 0;
                leftTopCount = 0;
                leftBottomCount = 0;
                firstLeftBottomIndex = -1;
                firstLeftTopIndex = -1;
                rightBottomCount = 0;
                firstRightBottomIndex = -1;
            }

            // Sort the labels into the four quadrants around the pie center.
            int index = 0;
            if (flag != 0 || index < this.elements.size()) {
                do {
                    PieSeriesElement pieSeriesElement = (PieSeriesElement) this.elements.get(index);
                    classify:
                    {
                        // A label right of the pie centre x is a right label, and one whose
                        // vertical centre is above the pie centre y is a top label; each quadrant
                        // records its first index and its count.
                        if (pieSeriesElement.getX() > this.series.getXOffset()) {
                            if (pieSeriesElement.getCenterY() < this.series.getYOffset()) {
                                if (firstRightTopIndex == -1) {
                                    firstRightTopIndex = index;
                                }
                                rightTopCount++;
                                if (flag == 0) {
                                    break classify;
                                }
                            }
                            if (firstRightBottomIndex == -1) {
                                firstRightBottomIndex = index;
                            }
                            rightBottomCount++;
                            if (flag == 0) {
                                break classify;
                            }
                        }
                        if (pieSeriesElement.getCenterY() < this.series.getYOffset()) {
                            if (firstLeftTopIndex == -1) {
                                firstLeftTopIndex = index;
                            }
                            leftTopCount++;
                            if (flag == 0) {
                                break classify;
                            }
                        }
                        if (firstLeftBottomIndex == -1) {
                            firstLeftBottomIndex = index;
                        }
                        leftBottomCount++;
                    }
                } while (++index < this.elements.size());
            }

            this.series.getXOffset();
            float yOff = this.series.getYOffset();

            // Push overlapping labels apart, quadrant by quadrant.
            if (leftTopCount > 0) {
                PieSeriesElement lastLeftBottom = (PieSeriesElement) this.elements.get(firstLeftBottomIndex + leftBottomCount - 1);
                for (int current = firstLeftTopIndex + 1; current <= firstLeftTopIndex + leftTopCount - 1; current++) {
                    PieSeriesElement pieSeriesElement = (PieSeriesElement) this.elements.get(current);
                    int previousIndex = current - 1;
                    PieSeriesElement previous = (PieSeriesElement) this.elements.get(previousIndex);
                    if (previousIndex == firstLeftTopIndex && previous.getY() + previous.getHeight() > yOff
                            && previous.getY() + previous.getHeight() > lastLeftBottom.getY()) {
                        previous.setY(yOff - previous.getHeight());
                    }
                    if (pieSeriesElement.getY() + pieSeriesElement.getHeight() > previous.getY()) {
                        pieSeriesElement.setY(previous.getY() - pieSeriesElement.getHeight());
                    }
                }
            }
            // Bottom-left labels are walked backward from the second to last, and each one is
            // pushed below the label after it. The last one is first dropped to the centre line if
            // it starts above both the centre and the bottom of the first top-left label.
            if (leftBottomCount > 0) {
                PieSeriesElement firstLeftTop = (PieSeriesElement) this.elements.get(firstLeftTopIndex);
                int current = firstLeftBottomIndex + leftBottomCount - 2;
                if (flag != 0 || current >= firstLeftBottomIndex) {
                    do {
                        PieSeriesElement pieSeriesElement = (PieSeriesElement) this.elements.get(current);
                        PieSeriesElement next = (PieSeriesElement) this.elements.get(current + 1);
                        if (current == firstLeftBottomIndex + leftBottomCount - 2 && next.getY() < yOff
                                && next.getY() < firstLeftTop.getY() + firstLeftTop.getHeight()) {
                            next.setY(yOff);
                        }
                        if (pieSeriesElement.getY() < next.getY() + next.getHeight()) {
                            pieSeriesElement.setY(next.getY() + next.getHeight());
                        }
                    } while (--current >= firstLeftBottomIndex);
                }
            }
            // The highest left label is the last top-left one and the lowest is the first
            // bottom-left one. These give the left overflows and the labelsTop and labelsBottom
            // extents that the next pass uses to judge room for a shift.
            int lastLeftTopIndex = firstLeftTopIndex + leftTopCount - 1;
            PieSeriesElement lastLeftTop;
            if (lastLeftTopIndex >= 0 && lastLeftTopIndex < this.elements.size()) {
                lastLeftTop = (PieSeriesElement) this.elements.get(lastLeftTopIndex);
            } else {
                lastLeftTop = null;
            }
            PieSeriesElement firstLeftBottom;
            if (firstLeftBottomIndex != -1) {
                firstLeftBottom = (PieSeriesElement) this.elements.get(firstLeftBottomIndex);
            } else {
                firstLeftBottom = null;
            }
            float leftTopOverflow;
            if (lastLeftTop != null) {
                labelsTop = lastLeftTop.getY();
                if (lastLeftTop.getY() < plotAreaTop) {
                    leftTopOverflow = plotAreaTop - lastLeftTop.getY();
                } else {
                    leftTopOverflow = 0.0f;
                }
            } else {
                leftTopOverflow = 0.0f;
            }
            float leftBottomOverflow;
            if (firstLeftBottom != null) {
                labelsBottom = firstLeftBottom.getY() + firstLeftBottom.getHeight();
                if (firstLeftBottom.getY() + firstLeftBottom.getHeight() > plotAreaBottom) {
                    leftBottomOverflow = firstLeftBottom.getY() + firstLeftBottom.getHeight() - plotAreaBottom;
                } else {
                    leftBottomOverflow = 0.0f;
                }
            } else {
                leftBottomOverflow = 0.0f;
            }
            // Top-right labels are walked backward and stacked upward, mirroring the bottom-left
            // walk, so the first top-right label ends up highest.
            if (rightTopCount > 0) {
                PieSeriesElement firstRightBottom = (PieSeriesElement) this.elements.get(firstRightBottomIndex);
                int current = firstRightTopIndex + rightTopCount - 2;
                if (flag != 0 || current >= firstRightTopIndex) {
                    do {
                        PieSeriesElement pieSeriesElement = (PieSeriesElement) this.elements.get(current);
                        PieSeriesElement next = (PieSeriesElement) this.elements.get(current + 1);
                        if (current == firstRightTopIndex + rightTopCount - 2 && next.getY() + next.getHeight() > yOff
                                && next.getY() + next.getHeight() > firstRightBottom.getY()) {
                            next.setY(yOff - next.getHeight());
                        }
                        if (pieSeriesElement.getY() + pieSeriesElement.getHeight() > next.getY()) {
                            pieSeriesElement.setY(next.getY() - pieSeriesElement.getHeight());
                        }
                    } while (--current >= firstRightTopIndex);
                }
            }
            // Bottom-right labels are walked forward and stacked downward, so the last
            // bottom-right label ends up lowest.
            if (rightBottomCount > 0) {
                PieSeriesElement lastRightTop = (PieSeriesElement) this.elements.get(firstRightTopIndex + rightTopCount - 1);
                int current = firstRightBottomIndex + 1;
                if (flag != 0 || current <= firstRightBottomIndex + rightBottomCount - 1) {
                    do {
                        PieSeriesElement pieSeriesElement = (PieSeriesElement) this.elements.get(current);
                        PieSeriesElement previous = (PieSeriesElement) this.elements.get(current - 1);
                        if (current == firstRightBottomIndex + 1 && previous.getY() < yOff
                                && previous.getY() < lastRightTop.getY() + lastRightTop.getHeight()) {
                            previous.setY(yOff);
                        }
                        if (pieSeriesElement.getY() < previous.getY() + previous.getHeight()) {
                            pieSeriesElement.setY(previous.getY() + previous.getHeight());
                        }
                    } while (++current <= firstRightBottomIndex + rightBottomCount - 1);
                }
            }
            PieSeriesElement firstRightTop;
            float rightTopOverflow;
            if (firstRightTopIndex != -1) {
                firstRightTop = (PieSeriesElement) this.elements.get(firstRightTopIndex);
                if (firstRightTop.getY() < plotAreaTop) {
                    rightTopOverflow = plotAreaTop - firstRightTop.getY();
                } else {
                    rightTopOverflow = 0.0f;
                }
            } else {
                rightTopOverflow = 0.0f;
                firstRightTop = null;
            }
            int lastRightBottomIndex = firstRightBottomIndex + rightBottomCount - 1;
            PieSeriesElement lastRightBottom;
            if (lastRightBottomIndex >= 0 && lastRightBottomIndex < this.elements.size()) {
                lastRightBottom = (PieSeriesElement) this.elements.get(lastRightBottomIndex);
            } else {
                lastRightBottom = null;
            }
            float rightBottomOverflow = lastRightBottom != null && lastRightBottom.getY() + lastRightBottom.getHeight() > plotAreaBottom
                    ? lastRightBottom.getY() + lastRightBottom.getHeight() - plotAreaBottom
                    : 0.0f;
            // The overflow for each edge is the worse of the two sides; the extents are widened by
            // the right labels only when a left extent was recorded.
            this.topOverflow = Math.max(leftTopOverflow, rightTopOverflow);
            this.bottomOverflow = Math.max(leftBottomOverflow, rightBottomOverflow);
            if (firstRightTop != null && labelsTop != 0.0f && labelsTop > firstRightTop.getY()) {
                labelsTop = firstRightTop.getY();
            }
            if (lastRightBottom != null && labelsBottom != 0.0f && labelsBottom < lastRightBottom.getY() + lastRightBottom.getHeight()) {
                labelsBottom = lastRightBottom.getY() + lastRightBottom.getHeight();
            }
            // Stop when everything fits, or after one correction pass.
            if (this.topOverflow == 0.0f && this.bottomOverflow == 0.0f || adjusted) {
                return;
            }
        }
    }

    float getTopOverflow() {
        return this.topOverflow;
    }

    float getBottomOverflow() {
        return this.bottomOverflow;
    }

    public PieSeriesElement getElement(int i) {
        return (PieSeriesElement) this.elements.get(i);
    }

    /**
     * Places each slice's outside label at its angle; adjustOffsets calls this after moving or
     * resizing the pie.
     */
    void positionElements() {
        float angle = this.series.getStartAngle() + 270.0f;
        for (int i = 0; i < this.elements.size(); i++) {
            angle = ((PieSeriesElement) this.elements.get(i)).placeLabel(angle);
        }
    }

    /**
     * Places each label inside its slice, walking the angles the same way.
     */
    void arrangeElements() {
        float angle = this.series.getStartAngle() + 270.0f;
        for (int i = 0; i < this.elements.size(); i++) {
            angle = ((PieSeriesElement) this.elements.get(i)).placeLabelInside(angle);
        }
    }

    /**
     * Needs at least one slice, since the first and last slices are always compared. Each slice is
     * tested against the one after it, then the first against the last, because the pie wraps
     * around. When XYSeries.flowFlag is 0, the adjacent-pair loop stops at the first overlap
     * found.
     */
    boolean hasOverlap() {
        int flag = XYSeries.flowFlag;
        boolean found = false;
        int index = 0;
        if (flag != 0 || index < this.elements.size() - 1) {
            do {
                PieSeriesElement element = getElement(index);
                index++;
                if (overlaps(element, getElement(index))) {
                    found = true;
                    if (flag == 0) {
                        break;
                    }
                }
            } while (index < this.elements.size() - 1);
        }
        if (overlaps(getElement(0), getElement(this.elements.size() - 1))) {
            found = true;
        }
        return found;
    }

    /**
     * Reduces the radius by the largest amount any inside label sticks out of its slice, with no
     * minimum and regardless of a fixed radius.
     */
    void shrinkRadius() {
        float angle = this.series.getStartAngle() + 270.0f;
        float base2 = 0.0f;
        for (int i = 0; i < this.elements.size(); i++) {
            PieSeriesElement pieSeriesElement = (PieSeriesElement) this.elements.get(i);
            angle = pieSeriesElement.measureAngleInside(angle);
            if (pieSeriesElement.getInsideOverflow() > base2) {
                base2 = pieSeriesElement.getInsideOverflow();
            }
        }
        if (base2 > 0.0f) {
            this.series.adjustRadius(this.series.getRadius() - base2);
        }
    }

    public int size() {
        return this.elements.size();
    }
}
