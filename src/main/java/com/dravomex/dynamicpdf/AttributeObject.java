package com.dravomex.dynamicpdf;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.Cell2Context;
import com.dravomex.dynamicpdf.pageelements.CellBox;
import com.dravomex.dynamicpdf.pageelements.Circle;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.HashMap;

public class AttributeObject extends AttributeType {
    private static String[] strings = new String[]{
        decode(prepareChars("")), // 0
        decode(prepareChars("")), // 1
        decode(prepareChars("")), // 2
        decode(prepareChars("")), // 3
        decode(prepareChars("")), // 4
        decode(prepareChars("")), // 5
        decode(prepareChars("")) // 6
    };
    private static byte[] firstBlock = {};
    private static byte[] secondBlock = {};
    private static byte[] thirdBlock = {};
    private static byte[] fourthBlock = {};
    private static byte[] fifthBlock = {};
    private static byte[] sixthBlock = {};
    private static byte[] seventhBlock = {};
    private static byte[] eighthBlock = {};
    private static byte[] ninthBlock = {};
    private static byte[] tenthBlock = {};
    private static byte[] eleventhBlock = {};
    private HashMap attributeMap = new HashMap();
    private AttributeOwner owner;
    private boolean autoMode = false;
    private boolean finished = false;

    public AttributeObject(AttributeOwner owner) {
        if (11 == owner.getValue()) {
            throw new GeneratorException(strings[3]);
        }
        this.owner = owner;
    }

    // With flag set, resolves the text attributes of the cell's content; otherwise those of the cell box.
    private Object resolveCell(Cell cell, CellBox box, Attribute attr, boolean flag) {
        PageWriter pw = box.getWriter();
        if (flag) {
            TextLineList lines = cell.getTextLines();
            switch (attr.getValue()) {
                case 101: {
                    WritingMode mode = cell.getRightToLeft()
                            ? WritingMode.RLTB
                            : WritingMode.LRTB;
                    return new EnumAttribute(this, mode);
                }
                case 104: {
                    float[] color = new float[3];
                    color[0] = cell.getTextColor().toRgbColor().getR();
                    color[1] = cell.getTextColor().toRgbColor().getG();
                    color[2] = cell.getTextColor().toRgbColor().getB();
                    return new ColorArrayAttribute(this, color);
                }
                case 107: {
                    float paraIndent = lines.getParagraphIndent();
                    return new FloatAttribute(this, paraIndent);
                }
                case 108: {
                    switch (cell.getAlign().getValue()) {
                        case 1: {
                            TextAlignAttribute align = TextAlignAttribute.START;
                            return new EnumAttribute(this, align);
                        }
                        case 2: {
                            TextAlignAttribute align = TextAlignAttribute.CENTER;
                            return new EnumAttribute(this, align);
                        }
                        case 3: {
                            TextAlignAttribute align = TextAlignAttribute.END;
                            return new EnumAttribute(this, align);
                        }
                        case 4: {
                            TextAlignAttribute align = TextAlignAttribute.JUSTIFY;
                            return new EnumAttribute(this, align);
                        }
                        case 5: {
                            TextAlignAttribute align = TextAlignAttribute.JUSTIFY;
                            return new EnumAttribute(this, align);
                        }
                    }
                    if (Enums.controlFlag == 0) {
                        return "";
                    }
                    float width = lines.getWidth();
                    return new FloatAttribute(this, width);
                }
                case 113: {
                    float leading = lines.getLeading();
                    return new FloatAttribute(this, leading);
                }
                case 114: {
                    float[] color = new float[3];
                    color[0] = cell.getTextColor().toRgbColor().getR();
                    color[1] = cell.getTextColor().toRgbColor().getG();
                    color[2] = cell.getTextColor().toRgbColor().getB();
                    return new ColorArrayAttribute(this, color);
                }
                case 208: {
                    float width = lines.getWidth();
                    return new FloatAttribute(this, width);
                }
                case 209: {
                    FloatAttribute h = null;
                    if (lines.hasNoLines()) {
                        return h;
                    }
                    float y = lines.size() * lines.getLeading();
                    return new FloatAttribute(this, y);
                }
                case 205: {
                    float y = lines.getParagraphSpacing();
                    return new FloatAttribute(this, y);
                }
                case 206: {
                    float y = lines.getParagraphSpacing();
                    return new FloatAttribute(this, y);
                }
                case 211: {
                    TextDecorationType type = cell.getUnderline()
                            ? TextDecorationType.UNDERLINE
                            : TextDecorationType.NONE;
                    return new EnumAttribute(this, type);
                }
                case 202: {
                    float[] color = new float[3];
                    color[0] = cell.getBackgroundColor().toRgbColor().getR();
                    color[1] = cell.getBackgroundColor().toRgbColor().getG();
                    color[2] = cell.getBackgroundColor().toRgbColor().getB();
                    return new ColorArrayAttribute(this, color);
                }
            }
            return this.resolveDefault(attr, pw);
        }

        switch (attr.getValue()) {
            case 102: {
                float[] colors = new float[3];
                colors[0] = box.getTable().getBorderColor().toRgbColor().getR();
                colors[1] = box.getTable().getBorderColor().toRgbColor().getG();
                colors[2] = box.getTable().getBorderColor().toRgbColor().getB();
                return new ColorArrayAttribute(this, colors);
            }
            case 103: {
                float width = box.getTable().getBorderWidth();
                return new FloatAttribute(this, width);
            }
            case 111: {
                BorderStyleAttribute style = BorderStyleAttribute.SOLID;
                return new EnumAttribute(this, style);
            }
            case 112: {
                float padding = cell.getPadding();
                return new FloatAttribute(this, padding);
            }
            case 202: {
                float[] colors = new float[3];
                colors[0] = cell.getBackgroundColor().toRgbColor().getR();
                colors[1] = cell.getBackgroundColor().toRgbColor().getG();
                colors[2] = cell.getBackgroundColor().toRgbColor().getB();
                return new ColorArrayAttribute(this, colors);
            }
            case 203: {
                BorderStyleAttribute style = BorderStyleAttribute.SOLID;
                return new EnumAttribute(this, style);
            }
            case 204: {
                float padding = cell.getPadding();
                return new FloatAttribute(this, padding);
            }
            case 207: {
                Page page = box.getWriter().getPage();
                float cellX = box.getX();
                float paddingX = cell.getPadding();
                float cellY = box.getY();
                float paddingY = cell.getPadding();
                float availW = cell.getWidth();
                float paddingW = cell.getPadding();
                float availH = cell.getHeight();
                float paddingH = cell.getPadding();
                float[] boxData = (new BoundingBox(page, cellX + paddingX, cellY + paddingY, availW - 2.0F
                        * paddingW, availH - 2.0F * paddingH,
                        box.getTable().getAngle())).toArray();
                return new ColorArrayAttribute(this, boxData);
            }
            case 208: {
                float cellWidth = cell.getWidth();
                return new FloatAttribute(this, cellWidth);
            }
            case 209: {
                float cellHeight = cell.getHeight();
                return new FloatAttribute(this, cellHeight);
            }
            case 123: {
                int rows = cell.getRowSpan();
                return new IntAttribute(this, rows);
            }
            case 124: {
                int cols = cell.getColumnSpan();
                return new IntAttribute(this, cols);
            }
        }
        return this.resolveDefault(attr, pw);
    }

    // With flag set, resolves the text attributes of the cell's content; otherwise those of the cell box.
    private Object resolveCell2(Cell2 cell, Cell2Context cellCtx, Attribute attr,
            boolean flag) {
        PageWriter pw = cellCtx.getWriter();
        if (flag) {
            TextLineList lines = cell.getTextLines();
            switch (attr.getValue()) {
                case 101: {
                    if (cell.getCellStyle() == null) {
                        return null;
                    }
                    if (cell.getCellStyle().getRightToLeft() == InheritableBoolean.INHERIT) {
                        return null;
                    }
                    WritingMode mode = cell.getCellStyle().getRightToLeft() == InheritableBoolean.TRUE
                            ? WritingMode.RLTB
                            : WritingMode.LRTB;
                    return new EnumAttribute(this, mode);
                }
                case 104: {
                    if (cell.getCellStyle() == null) {
                        return null;
                    }
                    float[] color = new float[3];
                    color[0] = cell.getCellStyle().getTextColor().toRgbColor().getR();
                    color[1] = cell.getCellStyle().getTextColor().toRgbColor().getG();
                    color[2] = cell.getCellStyle().getTextColor().toRgbColor().getB();
                    return new ColorArrayAttribute(this, color);
                }
                case 107: {
                    float y = lines.getParagraphIndent();
                    return new FloatAttribute(this, y);
                }
                case 108: {
                    if (cell.getCellStyle() == null) {
                        return null;
                    }
                    if (cell.getCellStyle().getAlign() == null) {
                        return null;
                    }
                    switch (cell.getCellStyle().getAlign().getValue()) {
                        case 1: {
                            TextAlignAttribute align = TextAlignAttribute.START;
                            return new EnumAttribute(this, align);
                        }
                        case 2: {
                            TextAlignAttribute align = TextAlignAttribute.CENTER;
                            return new EnumAttribute(this, align);
                        }
                        case 3: {
                            TextAlignAttribute align = TextAlignAttribute.END;
                            return new EnumAttribute(this, align);
                        }
                        case 4: {
                            TextAlignAttribute align = TextAlignAttribute.JUSTIFY;
                            return new EnumAttribute(this, align);
                        }
                        case 5: {
                            TextAlignAttribute align = TextAlignAttribute.JUSTIFY;
                            return new EnumAttribute(this, align);
                        }
                    }
                    if (Enums.controlFlag == 0) {
                        return "";
                    }
                    float width = lines.getWidth();
                    return new FloatAttribute(this, width);
                }
                case 113: {
                    float leading = lines.getLeading();
                    return new FloatAttribute(this, leading);
                }
                case 114: {
                    if (cell.getCellStyle() == null) {
                        return null;
                    }
                    float[] color = new float[3];
                    color[0] = cell.getCellStyle().getTextColor().toRgbColor().getR();
                    color[1] = cell.getCellStyle().getTextColor().toRgbColor().getG();
                    color[2] = cell.getCellStyle().getTextColor().toRgbColor().getB();
                    return new ColorArrayAttribute(this, color);
                }
                case 208: {
                    float width = lines.getWidth();
                    return new FloatAttribute(this, width);
                }
                case 209: {
                    FloatAttribute h = null;
                    if (lines.hasNoLines()) {
                        return h;
                    }
                    float y = lines.size() * lines.getLeading();
                    return new FloatAttribute(this, y);
                }
                case 205: {
                    float y = lines.getParagraphSpacing();
                    return new FloatAttribute(this, y);
                }
                case 206: {
                    float y = lines.getParagraphSpacing();
                    return new FloatAttribute(this, y);
                }
                case 211: {
                    if (cell.getCellStyle() == null) {
                        return null;
                    }
                    if (cell.getCellStyle().getUnderline() == InheritableBoolean.INHERIT) {
                        return null;
                    }
                    TextDecorationType type = cell.getCellStyle().getUnderline() == InheritableBoolean.TRUE
                            ? TextDecorationType.UNDERLINE
                            : TextDecorationType.NONE;
                    return new EnumAttribute(this, type);
                }
            }
            return this.resolveDefault(attr, pw);
        }

        float pad;
        if (cell.getPadding().isUniform()) {
            if (cell.getPadding().getTop() == Float.MIN_VALUE) {
                pad = 0.0F;
            }
            else {
                pad = cell.getPadding().getTop();
            }
        }
        else {
            if (cell.getPadding().getValue() == Float.MIN_VALUE) {
                pad = 0.0F;
            }
            else {
                pad = cell.getPadding().getValue();
            }
        }
        switch (attr.getValue()) {
            case 102: {
                if (cell.getBorder().isColorUniform()) {
                    if (cell.getBorder().getTop().getColor() == null) {
                        return null;
                    }
                    float[] color = new float[3];
                    color[0] = cell.getBorder().getTop().getColor().toRgbColor().getR();
                    color[1] = cell.getBorder().getTop().getColor().toRgbColor().getG();
                    color[2] = cell.getBorder().getTop().getColor().toRgbColor().getB();
                    return new ColorArrayAttribute(this, color);
                }
                ColorValueHolder holder = new ColorValueHolder(this,
                        new RgbColor[]{cell.getBorder().getTop().getActualColor(),
                            cell.getBorder().getBottom().getActualColor(),
                            cell.getBorder().getLeft().getActualColor(),
                            cell.getBorder().getRight().getActualColor()});
                return holder;
            }
            case 103: {
                if (cell.getBorder().isWidthUniform()) {
                    if (cell.getBorder().getTop().getWidth() == Float.MIN_VALUE) {
                        return null;
                    }
                    float y = cell.getBorder().getTop().getWidth();
                    return new FloatAttribute(this, y);
                }
                float[] widths = new float[]{
                    cell.getBorder().getTop().getActualWidth(),
                    cell.getBorder().getBottom().getActualWidth(),
                    cell.getBorder().getLeft().getActualWidth(),
                    cell.getBorder().getRight().getActualWidth()
                };
                return new ColorArrayAttribute(this, widths);
            }
            case 111:
            case 203: {
                if (cell.getBorder().isStyleUniform()) {
                    if (cell.getBorder().getTop().getLineStyle() == null) {
                        return null;
                    }
                    BorderStyleAttribute style = cell.getBorder().getTop().getLineStyle().toBorderStyle();
                    return new EnumAttribute(this, style);
                }
                String[] styles = new String[]{
                    cell.getBorder().getTop().getStyleName(),
                    cell.getBorder().getBottom().getStyleName(),
                    cell.getBorder().getLeft().getStyleName(),
                    cell.getBorder().getRight().getStyleName()
                };
                return new StringArrayAttribute(this, styles);
            }
            case 112:
            case 204: {
                if (cell.getPadding().isUniform()) {
                    if (cell.getPadding().getTop() == Float.MIN_VALUE) {
                        return null;
                    }
                    float p = cell.getPadding().getTop();
                    return new FloatAttribute(this, p);
                }
                float[] ps = new float[]{
                    cell.getPadding().getTopValue(),
                    cell.getPadding().getBottomValue(),
                    cell.getPadding().getLeftValue(),
                    cell.getPadding().getRightValue()
                };
                return new ColorArrayAttribute(this, ps);
            }
            case 202: {
                if (cell.getCellStyle() == null) {
                    return null;
                }
                if (cell.getCellStyle().getBackgroundColor() == null) {
                    return null;
                }
                float[] colors = new float[3];
                colors[0] = cell.getCellStyle().getBackgroundColor().toRgbColor().getR();
                colors[1] = cell.getCellStyle().getBackgroundColor().toRgbColor().getG();
                colors[2] = cell.getCellStyle().getBackgroundColor().toRgbColor().getB();
                return new ColorArrayAttribute(this, colors);
            }
            case 207: {
                float doubled = pad * 2.0F;
                float[] boxData = (new BoundingBox(cellCtx.getWriter().getPage(),
                        cellCtx.getX() + pad, cellCtx.getY() + pad,
                        cell.getWidth() - doubled, cell.getHeight()
                        - pad * 2.0F, cellCtx.getTable().getAngle())).toArray();
                return new ColorArrayAttribute(this, boxData);
            }
            case 208: {
                float cellWidth = cell.getWidth();
                return new FloatAttribute(this, cellWidth);
            }
            case 209: {
                float cellHeight = cell.getHeight();
                return new FloatAttribute(this, cellHeight);
            }
            case 123: {
                int rows = cell.getRowSpan();
                return new IntAttribute(this, rows);
            }
            case 124: {
                int cols = cell.getColumnSpan();
                return new IntAttribute(this, cols);
            }
        }
        return this.resolveDefault(attr, pw);
    }

    private Object resolveCircle(Circle circle, PageWriter pw, Attribute attr) {
        switch (attr.getValue()) {
            case 102: {
                float[] colors = new float[3];
                colors[0] = circle.getBorderColor().toRgbColor().getR();
                colors[1] = circle.getBorderColor().toRgbColor().getG();
                colors[2] = circle.getBorderColor().toRgbColor().getB();
                return new ColorArrayAttribute(this, colors);
            }
            case 103: {
                float bw = circle.getBorderWidth();
                return new FloatAttribute(this, bw);
            }
            case 202: {
                float[] colors = new float[3];
                colors[0] = circle.getFillColor().toRgbColor().getR();
                colors[1] = circle.getFillColor().toRgbColor().getG();
                colors[2] = circle.getFillColor().toRgbColor().getB();
                return new ColorArrayAttribute(this, colors);
            }
            case 203: {
                if (circle.getBorderStyle() == LineStyle.getSolid()) {
                    return new EnumAttribute(this,
                            BorderStyleAttribute.SOLID);
                }
                if (circle.getBorderStyle() == LineStyle.getDots()) {
                    return new EnumAttribute(this,
                            BorderStyleAttribute.DOTTED);
                }
                return new EnumAttribute(this, BorderStyleAttribute.DASHED);
            }
            case 207: {
                float[] boxData = new float[]{
                    pw.getPage().getDimensions().getLeftMargin()
                    + pw.getDimensions().translateX(
                            pw.getPage().getDimensions(),
                            circle.getX(), circle.getY())
                    - circle.getRadiusX(),
                    pw.getPage().getDimensions().getHeight()
                    - pw.getPage().getDimensions().getTopMargin()
                    - pw.getDimensions().translateY(
                            pw.getPage().getDimensions(),
                            circle.getX(), circle.getY())
                    - circle.getRadiusY(),
                    pw.getPage().getDimensions().getLeftMargin()
                    + pw.getDimensions().translateX(
                            pw.getPage().getDimensions(),
                            circle.getX(), circle.getY())
                    + circle.getRadiusX(),
                    pw.getPage().getDimensions().getHeight()
                    - pw.getPage().getDimensions().getTopMargin()
                    - pw.getDimensions().translateY(
                            pw.getPage().getDimensions(),
                            circle.getX(), circle.getY())
                    + circle.getRadiusY()
                };
                return new ColorArrayAttribute(this, boxData);
            }
            case 208: {
                float width = circle.getRadiusX() * 2.0F;
                return new FloatAttribute(this, width);
            }
            case 209: {
                float height = circle.getRadiusY() * 2.0F;
                return new FloatAttribute(this, height);
            }
        }
        return this.resolveDefault(attr, pw);
    }

    private Object resolveBackgroundImage(BackgroundImage bgImage, PageWriter pw,
            Attribute attr) {
        float boxW;
        float boxH;
        float boxX;
        float boxY;
        if (bgImage.getUseMargins()) {
            boxW = pw.getDimensions().getBody().getWidth()
                    - bgImage.getRightPadding() - bgImage.getLeftPadding();
            boxH = pw.getDimensions().getBody().getHeight()
                    - bgImage.getTopPadding() - bgImage.getBottomPadding();
            boxX = bgImage.getLeftPadding();
            boxY = bgImage.getTopPadding();
            if (Enums.controlFlag != 0) {
                boxW = pw.getDimensions().getEdge().getWidth()
                        - bgImage.getRightPadding()
                        - bgImage.getLeftPadding();
                boxH = pw.getDimensions().getEdge().getHeight()
                        - bgImage.getTopPadding()
                        - bgImage.getBottomPadding();
                boxX = pw.getDimensions().getEdge().getLeft()
                        + bgImage.getLeftPadding();
                boxY = pw.getDimensions().getEdge().getTop()
                        + bgImage.getTopPadding();
            }
        }
        else {
            boxW = pw.getDimensions().getEdge().getWidth()
                    - bgImage.getRightPadding() - bgImage.getLeftPadding();
            boxH = pw.getDimensions().getEdge().getHeight()
                    - bgImage.getTopPadding() - bgImage.getBottomPadding();
            boxX = pw.getDimensions().getEdge().getLeft()
                    + bgImage.getLeftPadding();
            boxY = pw.getDimensions().getEdge().getTop()
                    + bgImage.getTopPadding();
        }
        switch (attr.getValue()) {
            case 207: {
                float devX = pw.getDimensions().translateX(pw.getPage().getDimensions(),
                        boxX, boxY);
                float devY = pw.getDimensions().translateY(pw.getPage().getDimensions(),
                        boxX, boxY);

                BoundingBox box = new BoundingBox(pw.getPage(), devX, devY,
                        boxW, boxH, 0.0F);
                return new ColorArrayAttribute(this, box.toArray());
            }
            case 208: {
                return new FloatAttribute(this, boxW);
            }
            case 209: {
                return new FloatAttribute(this, boxH);
            }
        }
        return this.resolveDefault(attr, pw);
    }

    // Default value of an attribute that the element does not set itself.
    private Object resolveDefault(Attribute attr, PageWriter pw) {
        switch (attr.getValue()) {
            case 103: {
                return new FloatAttribute(this, 0.0E-45F);
            }
            case 111: {
                return new EnumAttribute(this, BorderStyleAttribute.NONE);
            }
            case 112: {
                return new FloatAttribute(this, 0.0E-45F);
            }
            case 202: {
                float[] color = new float[3];
                color[0] = 1.0F;
                color[1] = 1.0F;
                color[2] = 1.0F;
                return new ColorArrayAttribute(this, color);
            }
            case 203: {
                return new EnumAttribute(this, BorderStyleAttribute.NONE);
            }
            case 204: {
                return new FloatAttribute(this, 0.0E-45F);
            }
            case 205: {
                return new FloatAttribute(this, 0.0E-45F);
            }
            case 206: {
                return new FloatAttribute(this, 0.0E-45F);
            }
            case 207: {
                throw new GeneratorException(strings[6]);
            }
            case 208: {
                return new StringAttribute(this, strings[1]);
            }
            case 209: {
                return new StringAttribute(this, strings[1]);
            }
            case 210: {
                return new FloatAttribute(this, 0.0E-45F);
            }
            case 211: {
                return new EnumAttribute(this, TextDecorationType.NONE);
            }
            case 212: {
                return new IntAttribute(this, 1);
            }
            case 213: {
                float width = pw != null ? pw.getDimensions().getBody().getWidth() : 0.0F;
                return new FloatAttribute(this, width);
            }
            case 214: {
                return new FloatAttribute(this, 0.0F);
            }
            case 123: {
                return new IntAttribute(this, 1);
            }
            case 124: {
                return new IntAttribute(this, 1);
            }
            case 117: {
                return new EnumAttribute(this, RubyAlign.DISTRIBUTE);
            }
            case 118: {
                return new EnumAttribute(this, RubyPosition.BEFORE);
            }
            case 122: {
                return new EnumAttribute(this, ListNumbering.NONE);
            }
            case 115: {
                return new FloatAttribute(this, 0.0E-45F);
            }
            case 116: {
                return new StringAttribute(this, strings[1]);
            }
            case 120: {
                return new EnumAttribute(this, Checked.OFF);
            }
            case 201: {
                return new EnumAttribute(this, Placement.INLINE);
            }
            case 109: {
                return new EnumAttribute(this, BlockAlign.BEFORE);
            }
            case 125: {
                return new StringAttribute(this, strings[5]);
            }
            case 126: {
                return new EnumAttribute(this, Scope.ROW);
            }
            case 101: {
                return new EnumAttribute(this, WritingMode.LRTB);
            }
            case 113: {
                return new EnumAttribute(this, LineHeight.NORMAL);
            }
            case 114: {
                float[] color = new float[3];
                color[0] = 0.0E-45F;
                color[1] = 0.0E-45F;
                color[2] = 0.0E-45F;
                return new ColorArrayAttribute(this, color);
            }
            case 110: {
                return new EnumAttribute(this, InlineAlign.START);
            }
            case 108: {
                return new EnumAttribute(this, TextAlignAttribute.START);
            }
            case 107: {
                return new FloatAttribute(this, 0.0E-45F);
            }
            case 106: {
                return new FloatAttribute(this, 0.0E-45F);
            }
            case 105: {
                return new FloatAttribute(this, 0.0E-45F);
            }
            case 104: {
                float[] color = new float[3];
                color[0] = 0.0E-45F;
                color[1] = 0.0E-45F;
                color[2] = 0.0E-45F;
                return new ColorArrayAttribute(this, color);
            }
            case 102: {
                float[] color = new float[3];
                color[0] = 1.0F;
                color[1] = 1.0F;
                color[2] = 1.0F;
                return new ColorArrayAttribute(this, color);
            }
        }

        return new StringAttribute(this, "");
    }

}
