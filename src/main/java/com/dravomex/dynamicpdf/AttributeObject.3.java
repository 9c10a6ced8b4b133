package com.dravomex.dynamicpdf;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell2Context;
import com.dravomex.dynamicpdf.pageelements.CellBox;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.TextArea;
import com.dravomex.dynamicpdf.pageelements.barcoding.BarCode;
import com.dravomex.dynamicpdf.pageelements.barcoding.Dim2Barcode;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.FormElement;

import java.util.HashMap;

/**
 * Allows you to collect the attributes.
 */
public class AttributeObject extends AttributeType {

    // Attribute owner names as ASCII bytes.
    private static byte[] ownerLayout = {76, 97, 121, 111, 117, 116};
    private static byte[] ownerPrintField = {80, 114, 105, 110, 116, 70, 105, 101, 108, 100};
    private static byte[] ownerTable = {84, 97, 98, 108, 101};
    private static byte[] ownerXml100 = {88, 77, 76, 45, 49, 46, 48, 48};
    private static byte[] ownerHtml401 = {72, 84, 77, 76, 45, 52, 46, 48, 49};
    private static byte[] ownerRtf105 = {82, 84, 70, 45, 49, 46, 48, 53};
    private static byte[] ownerCss100 = {67, 83, 83, 45, 49, 46, 48, 48};
    private static byte[] ownerCss200 = {67, 83, 83, 45, 50, 46, 48, 48};

    /**
     * This is keyed by Attribute. Values are attribute wrappers created with this object as owner,
     * or null after clearAttribute.
     */
    private HashMap attributeMap = new HashMap();

    /**
     * Determines the Row2 attribute
     * @return the Row2 attribute
     */
    private Object resolveRow2Value(Row2 row2, Cell2Context context,
            Attribute attribute) {
        // The writer is fetched only for the default branch, which resolves attributes this method
        // does not handle.
        PageWriter pageWriter = context.getWriter();

        // Border style is reachable under both 111 and 203, and padding under both 112 and 204.
        // Each pair shares one result.
        switch (attribute.getValue()) {
            case 202:
            // BackgroundColor
            if (row2.getCellDefault().getBackgroundColor() == null) {
                return null;
            } else {
                RgbColor rgbColor = row2.getCellDefault().getBackgroundColor().asRgbColor();
                return new ColorArrayAttribute(this,
                        new float[] { rgbColor.getR(), rgbColor.getG(), rgbColor.getB() });
            }
            case 208:
            // Width
            float width = 0;
            Table2 table2 = context.getTable();
            // A row with no tag takes the table's visible width. A tagged row instead sums only
            // the leading columns, counting header columns plus repeated row-header columns. For
            // example, with 2 header columns, 1 repeat count and column widths 50, 60 and 40, the
            // result is 150.
            if (row2.getTag() == null) {
                width = table2.getVisibleWidth();
            } else {

                // The loop bound is recomputed on each pass, and column indexes start at 0. The
                // loop assumes the table has at least headerColumnCount() +
                // getRepeatRowHeaderCount() columns.
                for (int column2Index = 0;
                        column2Index < table2.headerColumnCount()
                        + table2.getRepeatRowHeaderCount(); column2Index++) {
                    width += table2.getColumns().getColumn2(column2Index).getWidth();
                }
            }
            return new FloatAttribute(this, width);
            case 209:
            // Height
            return new FloatAttribute(this, row2.getHeight());
            // The box starts at the context's X and Y and spans the full table width, but only
            // this row's actual height. The table angle is applied so that rotated tables give a
            // matching box.
            case 207:
            // Bounding Box
            return new ColorArrayAttribute(this,
                    new BoundingBox(context.getWriter().getPage(),
                            context.getX(), context.getY(),
                            context.getTable().getWidth(), row2.getActualRowHeight(),
                            context.getTable().getAngle()).toArray());
            case 102:
            // Border Color
            if (row2.getCellDefault().getBorder().isColorUniform()) {
                if (row2.getCellDefault().getBorder().getTop().getColor() == null) {
                    return null;
                } else {
                    RgbColor rgbColor = row2.getCellDefault().getBorder().getTop().getColor().asRgbColor();
                    return new ColorArrayAttribute(this,
                            new float[] { rgbColor.getR(), rgbColor.getG(),
                                    rgbColor.getB() });
                }
            } else {
                return new ColorArrayValue(this,
                        new RgbColor[] {
                                row2.getCellDefault().getBorder().getTop().colorValue(),
                                row2.getCellDefault().getBorder().getBottom().colorValue(),
                                row2.getCellDefault().getBorder().getLeft().colorValue(),
                                row2.getCellDefault().getBorder().getRight().colorValue() });
            }
            case 103:
            // Border Width
            if (row2.getCellDefault().getBorder().isWidthUniform()) {
                // A top width equal to Float.MIN_VALUE means no width is set, so no attribute is
                // produced. Any other uniform width is reported as one number.
                if (row2.getCellDefault().getBorder().getTop().getWidth() == Float.MIN_VALUE) {
                    return null;
                } else {
                    return new FloatAttribute(this,
                            row2.getCellDefault().getBorder().getTop().getWidth());
                }
            } else {
                // Non-uniform widths are packed as four floats in the order top, bottom, left,
                // right. The array wrapper is the same one used for color triples.
                return new ColorArrayAttribute(this,
                        new float[] {
                                row2.getCellDefault().getBorder().getTop().widthValue(),
                                row2.getCellDefault().getBorder().getBottom().widthValue(),
                                row2.getCellDefault().getBorder().getLeft().widthValue(),
                                row2.getCellDefault().getBorder().getRight().widthValue() });
            }
            case 111:
            case 203: // BorderStyle
            if (row2.getCellDefault().getBorder().isStyleUniform()) {
                // A missing top line style gives a null result. Otherwise the style is converted
                // to its border-style attribute.
                if (row2.getCellDefault().getBorder().getTop().getLineStyle() == null) {
                    return null;
                } else {
                    return new EnumAttribute(this,
                            row2.getCellDefault().getBorder().getTop().getLineStyle().toBorderStyleAttribute());
                }
            } else {
                // Non-uniform styles go out as four strings in the order top, bottom, left, right.
                return new StringArrayAttribute(this,
                        new String[] {
                                row2.getCellDefault().getBorder().getTop().styleValue(),
                                row2.getCellDefault().getBorder().getBottom().styleValue(),
                                row2.getCellDefault().getBorder().getLeft().styleValue(),
                                row2.getCellDefault().getBorder().getRight().styleValue() });
            }
            case 112: // Padding
            case 204: // CellPadding
            if (row2.getCellDefault().getPadding().isUniform()) {
                // A top padding equal to Float.MIN_VALUE means no padding is set, so the result is
                // null. Otherwise a uniform padding becomes one number.
                if (row2.getCellDefault().getPadding().getTop() == Float.MIN_VALUE) {
                    return null;
                } else {
                    return new FloatAttribute(this,
                            row2.getCellDefault().getPadding().getTop());
                }
            } else {
                // Non-uniform padding goes out as four floats in the order top, bottom, left,
                // right.
                return new ColorArrayAttribute(this,
                        new float[] {
                                row2.getCellDefault().getPadding().topValue(),
                                row2.getCellDefault().getPadding().bottomValue(),
                                row2.getCellDefault().getPadding().leftValue(),
                                row2.getCellDefault().getPadding().rightValue() });
            }
            default:
            return resolveDefault(attribute, pageWriter);
        }
    }

    /**
     * Determines the Row attribute
     * @return the Row attribute
     */
    private Object resolveRowValue(Row row, CellBox cellBox,
            Attribute attribute) {
        // The writer comes from the cell box and is used only when the attribute falls to
        // resolveDefault.
        PageWriter pageWriter = cellBox.getWriter();

        switch (attribute.getValue()) {
            case 202:
            return new ColorArrayAttribute(this,
                    new float[] { row.getBackgroundColor().asRgbColor().getR(),
                            row.getBackgroundColor().asRgbColor().getG(),
                            row.getBackgroundColor().asRgbColor().getB() });
            case 208:
            // Width
            float width = 0;
            Table table = cellBox.getTable();

            // This is the same width rule as for Row2: with no tag the width is the visible table
            // width, and with a tag it is the sum of the first header and repeat-header column
            // widths.
            if (row.getTag() == null) {
                width = table.getVisibleWidth();
            } else {

                for (int columnIndex = 0;
                        columnIndex < table.headerColumnCount()
                        + table.getRepeatRowHeaderCount(); columnIndex++) {
                    width += table.getColumns().getColumn(columnIndex).getWidth();
                }
            }
            return new FloatAttribute(this, width);
            case 209:
            // Height
            return new FloatAttribute(this, row.getHeight());
            // This box spans the whole table width and the actual row height, starting at the cell
            // box position.
            case 207:
            // Bounding Box
            return new ColorArrayAttribute(this,
                    new BoundingBox(cellBox.getWriter().getPage(),
                            cellBox.getX(), cellBox.getY(),
                            cellBox.getTable().getWidth(), row.getActualRowHeight(),
                            cellBox.getTable().getAngle()).toArray());
            // A Row takes its border color and width from its Table, so every row of one table
            // reports the same values.
            case 102:
            // Border Color
            return new ColorArrayAttribute(this,
                    new float[] { cellBox.getTable().getBorderColor().asRgbColor().getR(),
                            cellBox.getTable().getBorderColor().asRgbColor().getG(),
                            cellBox.getTable().getBorderColor().asRgbColor().getB() });
            case 103:
            // Border Width
            return new FloatAttribute(this, cellBox.getTable().getBorderWidth());
            case 111:
            case 203: // BorderStyle
            // For Table and Row the border style is always SOLID, whatever the table holds.
            return new EnumAttribute(this, BorderStyleAttribute.SOLID);
            case 112: // Padding
            case 204: // CellPadding
            return new FloatAttribute(this, row.getPadding());
            default:
            return resolveDefault(attribute, pageWriter);
        }
    }

    /**
     * Determines the Table2 attribute
     * @return the Table2 attribute
     */
    private Object resolveTable2Value(Table2 table2, PageWriter pageWriter,
            Attribute attribute) {

        switch (attribute.getValue()) {
            case 111:
            case 203:
            // BorderStyle
            if (table2.getCellDefault().getBorder().isStyleUniform()) {
                if (table2.getCellDefault().getBorder().getTop().getLineStyle() == null) {
                    return null;
                } else {
                    return new EnumAttribute(this,
                            table2.getCellDefault().getBorder().getTop().getLineStyle().toBorderStyleAttribute());
                }
            } else {
                return new StringArrayAttribute(this,
                        new String[] {
                                table2.getCellDefault().getBorder().getTop().styleValue(),
                                table2.getCellDefault().getBorder().getBottom().styleValue(),
                                table2.getCellDefault().getBorder().getLeft().styleValue(),
                                table2.getCellDefault().getBorder().getRight().styleValue() });
            }
            case 112: // Padding
            case 204: // CellPadding
            if (table2.getCellDefault().getPadding().isUniform()) {
                // This is the same rule as for rows: Float.MIN_VALUE on the top side means no
                // padding is set, and the result is null.
                if (table2.getCellDefault().getPadding().getTop() == Float.MIN_VALUE) {
                    return null;
                } else {
                    return new FloatAttribute(this,
                            table2.getCellDefault().getPadding().getTop());
                }
            } else {
                // Non-uniform padding is read through the plain getters, in the order top, bottom,
                // left, right.
                return new ColorArrayAttribute(this,
                        new float[] {
                                table2.getCellDefault().getPadding().getTop(),
                                table2.getCellDefault().getPadding().getBottom(),
                                table2.getCellDefault().getPadding().getLeft(),
                                table2.getCellDefault().getPadding().getRight() });
            }
            case 208:
            // Width
            return new FloatAttribute(this, table2.getVisibleWidth());
            case 209:
            // Height
            return new FloatAttribute(this, table2.getVisibleHeight());
            // The right margin is what remains of the page width after the left edge, the left
            // margin, the table's X in page coordinates and its visible width. For example, 612 -
            // (0 + 36 + 100 + 300) = 176. Only X is transformed, because Y plays no part in a
            // horizontal margin.
            case 106:
            // Right Margin
            return new FloatAttribute(this,
                    pageWriter.getPage().getDimensions().getWidth()
                            - (pageWriter.getPage().getDimensions().getEdge().getLeft()
                                    + pageWriter.getPage().getDimensions().getLeftMargin()
                                    + pageWriter.getDimensions().transformX(
                                            pageWriter.getPage().getDimensions(),
                                            table2.getX(), table2.getY()) + table2.getVisibleWidth()));
            case 102:
            // Border Color
            if (table2.getCellDefault().getBorder().isColorUniform()) {
                if (table2.getCellDefault().getBorder().getTop().getColor() == null) {
                    return null;
                } else {
                    RgbColor rgbColor = table2.getCellDefault().getBorder().getTop().getColor().asRgbColor();
                    return new ColorArrayAttribute(this,
                            new float[] { rgbColor.getR(), rgbColor.getG(),
                                    rgbColor.getB() });
                }
            } else {
                return new ColorArrayValue(this,
                        new RgbColor[] {
                                table2.getCellDefault().getBorder().getTop().colorValue(),
                                table2.getCellDefault().getBorder().getBottom().colorValue(),
                                table2.getCellDefault().getBorder().getLeft().colorValue(),
                                table2.getCellDefault().getBorder().getRight().colorValue() });
            }
            case 104:
            case 114:
            // Text Color
            RgbColor rgbColor = table2.getCellDefault().getTextColor().asRgbColor();
            return new ColorArrayAttribute(this,
                    new float[] { rgbColor.getR(), rgbColor.getG(),
                            rgbColor.getB() });
            case 202:
            // BackgroundColor
            if (table2.getCellDefault().getBackgroundColor() == null) {
                return null;
            } else {
                rgbColor = table2.getCellDefault().getBackgroundColor().asRgbColor();
                return new ColorArrayAttribute(this,
                        new float[] { rgbColor.getR(), rgbColor.getG(),
                                rgbColor.getB() });
            }
            case 103:
            // Border Width
            if (table2.getCellDefault().getBorder().isWidthUniform()) {
                // A uniform width is returned as-is from the top side. Unlike the Row2 case, there
                // is no check for Float.MIN_VALUE.
                return new FloatAttribute(this,
                        table2.getCellDefault().getBorder().getTop().getWidth());
            } else {
                return new ColorArrayAttribute(this,
                        new float[] {
                                table2.getCellDefault().getBorder().getTop().getWidth(),
                                table2.getCellDefault().getBorder().getBottom().getWidth(),
                                table2.getCellDefault().getBorder().getLeft().getWidth(),
                                table2.getCellDefault().getBorder().getRight().getWidth() });
            }
            // X and Y are each transformed from the table's own coordinates into page coordinates
            // before the box is built. The box uses the visible size and the table angle.
            case 207:
            // Bounding Box
            return new ColorArrayAttribute(this,
                    new BoundingBox(pageWriter.getPage(),
                            pageWriter.getDimensions().transformX(
                                    pageWriter.getPage().getDimensions(),
                                    table2.getX(), table2.getY()), pageWriter.getDimensions().transformY(
                                    pageWriter.getPage().getDimensions(),
                                    table2.getX(), table2.getY()),
                            table2.getVisibleWidth(), table2.getVisibleHeight(),
                            table2.getAngle()).toArray());
            default:
            return resolveDefault(attribute, pageWriter);
        }
    }

    /**
     * Determines the Table attribute
     * @return the table attribute
     */
    private Object resolveTableValue(Table table, PageWriter pageWriter,
            Attribute attribute) {

        switch (attribute.getValue()) {
            case 111:
            case 203:
            // BorderStyle
            return new EnumAttribute(this, BorderStyleAttribute.SOLID);
            case 112: // CellPadding
            case 204: // CellPadding
            return new FloatAttribute(this, table.getPadding());
            case 208:
            // Width
            return new FloatAttribute(this, table.getVisibleWidth());
            case 209:
            // Height
            return new FloatAttribute(this, table.getVisibleHeight());
            // This is the same right-margin formula as Table2, using the table's visible width.
            case 106:
            // Right Margin
            return new FloatAttribute(this,
                    pageWriter.getPage().getDimensions().getWidth()
                            - (pageWriter.getPage().getDimensions().getEdge().getLeft()
                                    + pageWriter.getPage().getDimensions().getLeftMargin()
                                    + pageWriter.getDimensions().transformX(
                                            pageWriter.getPage().getDimensions(),
                                            table.getX(), table.getY()) + table.getVisibleWidth()));
            case 102:
            // Border Color
            return new ColorArrayAttribute(this,
                    new float[] { table.getBorderColor().asRgbColor().getR(),
                            table.getBorderColor().asRgbColor().getG(), table.getBorderColor().asRgbColor().getB() });
            case 104:
            case 114:
            // Text Color
            return new ColorArrayAttribute(this,
                    new float[] { table.getTextColor().asRgbColor().getR(),
                            table.getTextColor().asRgbColor().getG(), table.getTextColor().asRgbColor().getB() });
            case 202:
            // BackgroundColor
            return new ColorArrayAttribute(this,
                    new float[] { table.getBackgroundColor().asRgbColor().getR(),
                            table.getBackgroundColor().asRgbColor().getG(),
                            table.getBackgroundColor().asRgbColor().getB() });
            case 103:
            // Border Width
            return new FloatAttribute(this, table.getBorderWidth());
            case 207:
            // Bounding Box
            return new ColorArrayAttribute(this,
                    new BoundingBox(pageWriter.getPage(),
                            pageWriter.getDimensions().transformX(
                                    pageWriter.getPage().getDimensions(),
                                    table.getX(), table.getY()), pageWriter.getDimensions().transformY(
                                    pageWriter.getPage().getDimensions(),
                                    table.getX(), table.getY()),
                            table.getVisibleWidth(), table.getVisibleHeight(),
                            table.getAngle()).toArray());
            default:
            return resolveDefault(attribute, pageWriter);
        }
    }

    /**
     * Determines the TextArea attribute 
     * @return the TextArea attribute
     */
    private Object resolveTextAreaValue(TextArea textArea,
            PageWriter pageWriter, Attribute attribute) {

        switch (attribute.getValue()) {
            case 104:
            case 114:
            // Text Color 
            RgbColor rgbColor = textArea.getTextColor().asRgbColor();
            return new ColorArrayAttribute(this,
                    new float[] { rgbColor.getR(), rgbColor.getG(),
                            rgbColor.getB() });
            case 208:
            // Width	
            return new FloatAttribute(this, textArea.getWidth());
            // The height comes from the laid-out lines, not a stored height: line count times
            // leading. For example, 3 lines at a leading of 14 give 42. With no lines the height
            // is 0.
            case 209:
            // Height	
            return new FloatAttribute(this,
                    textArea.lines().size() * textArea.getLeading());
            case 211:
            // Text Decoration	
            if (textArea.getUnderline()) {
                return new EnumAttribute(this, TextDecorationType.UNDERLINE);
            } else {
                return new EnumAttribute(this, TextDecorationType.NONE);
            }
            case 113:
            // Line Height	
            return new FloatAttribute(this, textArea.getLeading());
            case 101:
            // Writing Mode	
            if (textArea.getRightToLeft()) {
                return new EnumAttribute(this, WritingMode.RLTB);
            } else {
                return new EnumAttribute(this, WritingMode.LRTB);
            }
            // The left margin is the left edge plus the page left margin plus the area's X in page
            // coordinates. For example, 0 + 36 + 100 = 136.
            case 105:
            // Left Margin	
            return new FloatAttribute(this,
                    pageWriter.getPage().getDimensions().getEdge().getLeft()
                            + pageWriter.getPage().getDimensions().getLeftMargin()
                            + pageWriter.getDimensions().transformX(
                                    pageWriter.getPage().getDimensions(), textArea.getX(), textArea.getY()));
            // This is the same right-margin formula, using the text area's own width. A result
            // below zero means the text runs past the right side of the page.
            case 106:
            // Right Margin	
            return new FloatAttribute(this,
                    pageWriter.getPage().getDimensions().getWidth()
                            - (pageWriter.getPage().getDimensions().getEdge().getLeft()
                                    + pageWriter.getPage().getDimensions().getLeftMargin()
                                    + pageWriter.getDimensions().transformX(
                                            pageWriter.getPage().getDimensions(),
                                            textArea.getX(), textArea.getY()) + textArea.getWidth()));
            case 107:
            // Indent	
            return new FloatAttribute(this, textArea.getParagraphIndent());
            case 206:
            // Margin	
            return new FloatAttribute(this, textArea.getParagraphSpacing());
            case 108:
            // Align	
            switch (textArea.getAlign().getValue()) {
                case 2:
                return new EnumAttribute(this, TextAlignAttribute.CENTER);
                case 3:
                return new EnumAttribute(this, TextAlignAttribute.END);
                case 4:
                return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
                case 5:
                return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
                case 1:
                return new EnumAttribute(this, TextAlignAttribute.START);
            }

            // Any other alignment value
            return new StringAttribute(this, "");
            case 205:
            // Paragraph Spacing	
            return new FloatAttribute(this, textArea.getParagraphSpacing());
            default:
            return resolveDefault(attribute, pageWriter);
            // Java matches a case label wherever it sits, so a Bounding Box request still reaches
            // this branch even though the default label comes earlier in the switch. Only values
            // that no label names fall through to resolveDefault.
            case 207:
            // Bounding Box	
            return new ColorArrayAttribute(this,
                    new BoundingBox(pageWriter.getPage(),
                            pageWriter.getDimensions().transformX(
                                    pageWriter.getPage().getDimensions(),
                                    textArea.getX(), textArea.getY()), pageWriter.getDimensions().transformY(
                                    pageWriter.getPage().getDimensions(),
                                    textArea.getX(), textArea.getY()),
                            textArea.getWidth(),
                            textArea.lines().size() * textArea.getLeading(),
                            textArea.getAngle()).toArray());
        }
    }

    /**
     * Determines the BarCode attribute 
     * @return the BarCode attribute
     */
    private Object resolveBarCodeValue(BarCode barCode, PageWriter pageWriter,
            Attribute attribute) {

        switch (attribute.getValue()) {
            case 104:
            // Color 
            RgbColor rgbColor = barCode.getColor().asRgbColor();
            return new ColorArrayAttribute(this,
                    new float[] { rgbColor.getR(), rgbColor.getG(),
                            rgbColor.getB() });
            case 208:
            // Width	
            return new FloatAttribute(this, barCode.getSymbolWidth());
            case 209:
            // Height	
            return new FloatAttribute(this, barCode.getHeight());
            default:
            return resolveDefault(attribute, pageWriter);
            // As with the text area, this label follows default but is still matched directly.
            // Only values that no label names reach resolveDefault.
            case 207:
            // Bounding Box	
            return new ColorArrayAttribute(this,
                    new BoundingBox(pageWriter.getPage(),
                            pageWriter.getDimensions().transformX(
                                    pageWriter.getPage().getDimensions(), barCode.getX(), barCode.getY()),
                            pageWriter.getDimensions().transformY(
                                    pageWriter.getPage().getDimensions(), barCode.getX(), barCode.getY()),
                            barCode.getSymbolWidth(), barCode.getHeight(),
                            barCode.getAngle()).toArray());
        }
    }

    /**
     * Determines Dim2Barcode attribute
     * @return Dim2Barcode attribute
     */
    private Object resolveDim2BarcodeValue(Dim2Barcode barCode,
            PageWriter pageWriter, Attribute attribute) {

        switch (attribute.getValue()) {
            case 104:
            // Color 
            RgbColor rgbColor = barCode.getColor().asRgbColor();
            return new ColorArrayAttribute(this,
                    new float[] { rgbColor.getR(), rgbColor.getG(),
                            rgbColor.getB() });
            case 208:
            // Width	
            return new FloatAttribute(this, barCode.getSymbolWidth());
            case 209:
            // Height	
            return new FloatAttribute(this, barCode.getSymbolHeight());
            default:
            return resolveDefault(attribute, pageWriter);
            case 207:
            // Bounding Box	
            return new ColorArrayAttribute(this,
                    new BoundingBox(pageWriter.getPage(),
                            pageWriter.getDimensions().transformX(
                                    pageWriter.getPage().getDimensions(), barCode.getX(), barCode.getY()),
                            pageWriter.getDimensions().transformY(
                                    pageWriter.getPage().getDimensions(), barCode.getX(), barCode.getY()),
                            barCode.getSymbolWidth(),
                            barCode.getSymbolHeight(), barCode.getAngle()).toArray());
        }
    }

    /**
     * Determines Chart attribute
     * @return Chart attribute
     */
    private Object resolveChartValue(Chart chart, PageWriter pageWriter,
            Attribute attribute) {

        switch (attribute.getValue()) {
            case 114:
            // Text Color 
            RgbColor rgbColor = chart.getTextColor().asRgbColor();
            return new ColorArrayAttribute(this,
                    new float[] { rgbColor.getR(), rgbColor.getG(),
                            rgbColor.getB() });
            case 208:
            // Width	
            return new FloatAttribute(this, chart.getWidth());
            case 209:
            // Height	
            return new FloatAttribute(this, chart.getHeight());
            case 103:
            // BorderWidth	
            return new FloatAttribute(this, chart.getBorderWidth());
            case 202:
            // BackgroundColor	
            rgbColor = chart.getBackgroundColor().asRgbColor();
            return new ColorArrayAttribute(this,
                    new float[] { rgbColor.getR(), rgbColor.getG(),
                            rgbColor.getB() });
            case 203:
            // BorderStyle	
            if (chart.getBorderStyle() == LineStyle.getSolid()) {
                return new EnumAttribute(this, BorderStyleAttribute.SOLID);
            } else if (chart.getBorderStyle() == LineStyle.getDots()) {
                return new EnumAttribute(this, BorderStyleAttribute.DOTTED);
            } else {
                return new EnumAttribute(this, BorderStyleAttribute.DASHED);
            }
            default:
            return resolveDefault(attribute, pageWriter);
            // This label and the one after it follow default but are still matched directly.
            // Moving them above default changes nothing.
            case 207:
            // Bounding Box	
            return new ColorArrayAttribute(this,
                    new BoundingBox(pageWriter.getPage(),
                            pageWriter.getDimensions().transformX(
                                    pageWriter.getPage().getDimensions(), chart.getX(), chart.getY()),
                            pageWriter.getDimensions().transformY(
                                    pageWriter.getPage().getDimensions(), chart.getX(), chart.getY()),
                            chart.getWidth(), chart.getHeight(),
                            chart.getAngle()).toArray());
            case 102:
            // BackgroundColor	
            rgbColor = chart.getBackgroundColor().asRgbColor();
            return new ColorArrayAttribute(this,
                    new float[] { rgbColor.getR(), rgbColor.getG(),
                            rgbColor.getB() });
        }
    }


    /**
     * Determines FormElement attribute
     * @return FormElement attribute
     */
    private Object resolveFormElementValue(FormElement formElement,
            PageWriter pageWriter, Attribute attribute) {

        switch (attribute.getValue()) {
            case 114:
            // Text Color 
            RgbColor rgbColor = formElement.getTextColor().asRgbColor();
            return new ColorArrayAttribute(this,
                    new float[] { rgbColor.getR(), rgbColor.getG(),
                            rgbColor.getB() });
            case 208:
            // Width	
            return new FloatAttribute(this, formElement.getWidth());
            case 209:
            // Height	
            return new FloatAttribute(this, formElement.getHeight());
            case 202:
            // Background Color	
            rgbColor = formElement.getBackgroundColor().asRgbColor();
            return new ColorArrayAttribute(this,
                    new float[] { rgbColor.getR(), rgbColor.getG(),
                            rgbColor.getB() });
            default:
            return resolveDefault(attribute, pageWriter);
            // This label and the two after it follow default and are still matched directly. Only
            // unnamed values reach resolveDefault.
            case 102:
            // Border Color	
            rgbColor = formElement.getBorderColor().asRgbColor();
            return new ColorArrayAttribute(this,
                    new float[] { rgbColor.getR(), rgbColor.getG(),
                            rgbColor.getB() });
            case 207:
            // Bounding Box	
            return new ColorArrayAttribute(this,
                    new BoundingBox(pageWriter.getPage(),
                            pageWriter.getDimensions().transformX(
                                    pageWriter.getPage().getDimensions(), formElement.getX(),
                                    formElement.getY()),
                            pageWriter.getDimensions().transformY(
                                    pageWriter.getPage().getDimensions(), formElement.getX(),
                                    formElement.getY()),
                            formElement.getWidth(), formElement.getHeight(),
                            0).toArray());
            // DASHED, SOLID and INSET are compared by reference against the form BorderStyle
            // constants.
            case 203: // BorderStyle	
            if (formElement.getBorderStyle() == BorderStyle.DASHED) {
                return new EnumAttribute(this, BorderStyleAttribute.DASHED);
            } else if (formElement.getBorderStyle() == BorderStyle.SOLID) {
                return new EnumAttribute(this, BorderStyleAttribute.SOLID);
            } else if (formElement.getBorderStyle() == BorderStyle.INSET) {
                return new EnumAttribute(this, BorderStyleAttribute.INSET);
            } else {
                // Any other form border style, including null, is passed on as the fixed
                // BORDERSTYLE attribute, not the attribute the caller asked for. The default
                // resolution decides that result.
                return resolveDefault(Attribute.BORDERSTYLE, pageWriter);
            }
        }
    }

    /**
     * This method clears a tag attribute.
     * @param attribute The attribute to be cleared.
     */
    private void clearAttribute(Attribute attribute) {
        // This stores a null value rather than removing the key, so the map still holds the
        // attribute with a null value. HashMap accepts null values.
        attributeMap.put(attribute, null);
    }

    /**
     * This method sets a float attribute.
     * @param attribute The attribute to be set.
     * @param value The value of the attribute.
     */
    private void setFloatAttribute(Attribute attribute, float value) {
        attributeMap.put(attribute, new FloatAttribute(this, value));
    }

    /**
     * This method sets an integer attribute.
     * @param attribute The attribute to be set.
     * @param value The value of the attribute.
     */
    private void setIntAttribute(Attribute attribute, int value) {
        attributeMap.put(attribute, new IntAttribute(this, value));
    }

    /**
     * This method sets an object attribute.
     * @param attribute The attribute to be set.
     * @param value The value of the attribute.
     */
    private void setObjectAttribute(Attribute attribute, Object value) {
        // Any object value is wrapped as an enum attribute, whatever its type.
        attributeMap.put(attribute, new EnumAttribute(this, value));
    }

    /**
     * This method sets a string attribute.
     * @param attribute The attribute to be set.
     * @param value The value of the attribute.
     */
    private void setStringAttribute(Attribute attribute, String value) {
        attributeMap.put(attribute, new StringAttribute(this, value));
    }
}
