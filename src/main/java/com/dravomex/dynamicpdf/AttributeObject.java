/*
 * Builds one tagged-PDF attribute dictionary and keeps it in step with the StructureElement of the
 * page element it describes. Callers fill attributeMap through the public setters, either with a
 * value or with a null placeholder that also sets autoMode. writeElement makes a first pass for
 * one element, and writeElementAttributes or the cell, row and text-style methods make later
 * passes; each sends attribute codes through a private resolver chosen by element type. Bounding
 * box, width and height entries are shared with the tag's map and are grown in place through
 * mergeBounds as more pieces of an element are laid out. writeTo then emits the owner name and
 * every entry.
 */
package com.dravomex.dynamicpdf;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.Cell2Context;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.CellBox;
import com.dravomex.dynamicpdf.pageelements.Circle;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.dravomex.dynamicpdf.pageelements.FormattedTextAreaStyle;
import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.Line;
import com.dravomex.dynamicpdf.pageelements.Link;
import com.dravomex.dynamicpdf.pageelements.List;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.Note;
import com.dravomex.dynamicpdf.pageelements.PageNumberingLabel;
import com.dravomex.dynamicpdf.pageelements.Path;
import com.dravomex.dynamicpdf.pageelements.Rectangle;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;
import com.dravomex.dynamicpdf.pageelements.TextArea;
import com.dravomex.dynamicpdf.pageelements.barcoding.BarCode;
import com.dravomex.dynamicpdf.pageelements.barcoding.Dim2Barcode;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.FormElement;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Maps an attribute code from Attribute.getValue() to a value built from one page element's own
 * properties. Each resolver handles only the codes its element supports and hands every other code
 * to resolveDefault. Results are returned as Object because some branches return a bare String or
 * null instead of an attribute wrapper.
 *
 * Allows you to collect the attributes.
 *
 * Attributes for one structure element. Each apply method fills missing entries from a page
 * element and mirrors them into the element tag's own attribute map.
 *
 * Copies bounding box, height and width layout values of page elements into the structure tree.
 *
 * Holds the attribute entries for one tagged page element. A key whose value is null is still
 * unresolved. Each apply method resolves such keys against its element and copies width, height
 * and bounding box values onto the element's StructureElement tag. While finished is false it also
 * passes tag-held entries to adjustSizeAttribute.
 *
 * Collects the resolved attribute values of one tagged page element and folds its box, width and
 * height into the attribute map of its structure element, so that repeated calls add up. A null
 * value in attributeValues marks an attribute still to be resolved.
 *
 * Holds one structure attribute dictionary, mapping Attribute keys to values. A null value marks
 * an entry still to be resolved from the page element it describes. Box, width and height entries
 * may be shared by reference with a structure element's own map.
 *
 * Contains a map of attributes as well as other utilities
 * for working with the tagged pdf structure.
 */
public class AttributeObject extends AttributeType {
    /**
     * Built once when the class loads, through decode and prepareChars. Only indices 1, 3, 5 and 6
     * are read in this class: 3 is the constructor's exception message, 6 the message for a
     * missing bounding box in resolveDefault, and 1 and 5 are string default values.
     */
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
    /**
     * Keys are Attribute instances. A value may be an attribute object built with this as parent,
     * a null placeholder, or the very object held in a StructureElement's map. In the shared case,
     * an in-place change made through the tag, such as a merged box, is visible here too.
     */
    private HashMap attributeMap = new HashMap();
    /**
     * Fixed at construction. writeTo reads its value to choose the owner name it writes, and copy
     * and copyExtended pass it to the new object.
     */
    private AttributeOwner owner;
    /**
     * Set by every no-argument setter that leaves a null placeholder, and by copyExtended when it
     * copies or creates one. isAutoMode returns it, and copy carries it over.
     */
    private boolean autoMode = false;
    /**
     * Set to true by addLabelAttributes, addTextAreaAttributes, addListItemAttributes,
     * applyCellLayout and applyCell2Layout. While it is false, the per-key loops still pass
     * entries the tag already holds to adjustSizeAttribute, updateElementBounds or the table
     * updaters. The table updaters also read it to choose between visible size and zero.
     */
    private boolean finished = false;

    public AttributeObject(AttributeOwner owner) {
        // Owner value 11 is refused before anything is stored. writeTo writes a name only for
        // owner values 0 to 10; any other accepted value gives a dictionary with no owner name.
        if (11 == owner.getValue()) {
            throw new GeneratorException(strings[3]);
        }
        this.owner = owner;
    }

    // With flag set, resolves the text attributes of the cell's content; otherwise those of the cell box.
    private Object resolveCell(Cell cell, CellBox box, Attribute attr, boolean flag) {
        // The writer comes from the cell box. In this method it is only passed on to
        // resolveDefault, which reads the body width from it for code 213.
        PageWriter pw = box.getWriter();
        if (flag) {
            // Only codes in the text branch read these laid-out lines. The geometry branch below
            // works from the cell and its box alone.
            TextLineList lines = cell.getTextLines();
            switch (attr.getValue()) {
                case 101: {
                    // A cell marked right-to-left maps to RLTB and any other cell to LRTB. No
                    // INHERIT state is checked here, unlike the Cell2 variant.
                    WritingMode mode = cell.getRightToLeft()
                            ? WritingMode.RLTB
                            : WritingMode.LRTB;
                    return new EnumAttribute(this, mode);
                }
                case 104: {
                    // Color arrays hold the channels of the color's RGB form in R, G, B order. The
                    // conversion is repeated for each channel rather than stored once.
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
                    // Alignment values 1 to 5 map to START, CENTER, END, JUSTIFY and JUSTIFY. For
                    // any other value, the result is a bare String when Enums.controlFlag is zero;
                    // otherwise the code falls through to a FloatAttribute holding the text width.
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
                    // An empty line list yields null instead of a zero height, so the caller
                    // stores no usable value for that key. For example, 3 lines at leading 14 give
                    // 42.
                    if (lines.hasNoLines()) {
                        return h;
                    }
                    float y = lines.size() * lines.getLeading();
                    return new FloatAttribute(this, y);
                }
                // Codes 205 and 206 both report the paragraph spacing of the text lines, so they
                // always come out equal for a cell.
                case 205: {
                    float y = lines.getParagraphSpacing();
                    return new FloatAttribute(this, y);
                }
                case 206: {
                    float y = lines.getParagraphSpacing();
                    return new FloatAttribute(this, y);
                }
                case 211: {
                    // Underline is a plain boolean on Cell, so the result is UNDERLINE or NONE and
                    // never another decoration.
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

        // Without the flag, the attributes describe the cell box. Border color and width come from
        // the owning table, the border style is always SOLID, and padding, spans and size come
        // from the cell itself.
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
                // Codes 112 and 204 read the same single padding value, because Cell padding has
                // no separate sides here.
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
                // The box is inset by the padding on every side. With a box at x 100 and y 200, a
                // cell of 80 by 30 and padding 5, the BoundingBox starts at (105, 205), measures
                // 70 by 20 and is rotated by the table's angle.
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
            // Row and column spans are reported as integers straight from the cell. resolveDefault
            // supplies 1 for both when a resolver does not handle them.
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
        // Unlike resolveCell, many codes here can return null: when the cell has no style, when a
        // flag is INHERIT, or when a border color or width is unset. applyCell2Attributes removes
        // such keys instead of storing them.
        PageWriter pw = cellCtx.getWriter();
        if (flag) {
            TextLineList lines = cell.getTextLines();
            switch (attr.getValue()) {
                case 101: {
                    if (cell.getCellStyle() == null) {
                        return null;
                    }
                    // INHERIT means the cell sets no writing mode of its own, so no attribute is
                    // produced. TRUE maps to RLTB and FALSE to LRTB.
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
                    // A style without an alignment yields null in the same way as a missing style,
                    // before the value switch is reached.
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
                // Leading and paragraph indent come from the laid-out text lines, which every
                // Cell2 has, so these codes never return null.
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

        // The padding used to inset the box is the top value when padding is uniform, and
        // otherwise getValue(). Float.MIN_VALUE marks an unset value and is treated as zero.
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
                // Uniform border colors give one RGB triple taken from the top side, or null when
                // that side has no color. Mixed colors give a ColorValueHolder with the four
                // actual colors in top, bottom, left, right order.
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
                // A uniform width equal to Float.MIN_VALUE counts as unset and gives null. Mixed
                // widths give four actual widths in top, bottom, left, right order, wrapped like
                // the other float arrays.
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
            // Codes 111 and 203 share this logic. A uniform style becomes one enum converted from
            // the top side's line style, and mixed styles become four style names.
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
            // Padding mirrors the border handling: one float when uniform and set, null for the
            // Float.MIN_VALUE marker, and otherwise four side values in top, bottom, left, right
            // order.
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
            // The background comes only from the cell style, and is null when there is no style or
            // no background color. resolveCell reads it from the cell itself instead.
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
                // doubled is pad * 2; the height term computes the same amount inline. A pad of 4
                // on a 100 by 40 cell at (10, 20) gives a box starting at (14, 24) that measures
                // 92 by 32, rotated by the table's angle.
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
        // Codes not matched in the geometry switch, including text-only codes asked for without
        // the flag, go to resolveDefault.
        return this.resolveDefault(attr, pw);
    }

    /**
     * Answers border, fill and geometry codes for a circle. Width and height are twice the X and Y
     * radii, so radii of 10 and 5 give 20 and 10.
     */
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
                // The style is compared by identity against the shared solid and dots LineStyle
                // instances. Any other style object reports DASHED.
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
                // The corners are built directly instead of through BoundingBox. x runs from left
                // margin plus translated centre x, minus and plus radiusX. y is page height minus
                // top margin minus translated centre y, minus and plus radiusY. For a centre
                // translating to (50, 60), radii 10 and 5, left margin 20, page height 800 and top
                // margin 40, the array is [60, 695, 80, 705].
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

    /**
     * Computes the image's box once from the writer's dimensions and the paddings, then answers
     * only 207, 208 and 209 from it. Every other code goes to resolveDefault.
     */
    private Object resolveBackgroundImage(BackgroundImage bgImage, PageWriter pw,
            Attribute attr) {
        float boxW;
        float boxH;
        float boxX;
        float boxY;
        // When margins are used, the box is the body size less the paddings, with its origin at
        // the paddings. The assignments after it replace all four values with the edge-based ones
        // when Enums.controlFlag is non-zero.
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
            // Without margins, the box covers the page edge less the paddings. An edge of width
            // 612 at left 0, with left padding 10 and right padding 20, gives x 10 and width 582.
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
                // The origin is translated into page coordinates, and the BoundingBox is built
                // with angle zero, because a background image is not rotated here.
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
                // 0.0E-45F is a zero float literal, so these defaults are exactly 0.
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
                // A bounding box has no default, so this code throws. fillMissingValues therefore
                // fails on a BBOX placeholder, and only element-aware passes can fill one.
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
                // 213 is the only default that needs the writer. A null writer, as
                // fillMissingValues passes, gives 0 instead of the body width.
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
            // Code 114 and code 104 below both default to black, and 102 and 202 both default to
            // white.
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
	private static byte[] layoutBytes = new byte[]{
	76, 97, 121, 111, 117, 116 //Layout
	};
			
	private static byte[] tableBytes = new byte[]{
	84, 97, 98, 108, 101 //Table
	};
			
	private static byte[] xmlVersionBytes = new byte[]{
	88, 77, 76, 45, 49, 46, 48, 48 //XML-1.00
	};
	
	private static byte[] rtfVersionBytes = new byte[]{
	82, 84, 70, 45, 49, 46, 48, 53 //RTF-1.05
	};
			
	private static byte[] cssVersionBytes = new byte[]{
	67, 83, 83, 45, 50, 46, 48, 48 //CSS-2.00
	};
	
	/**
	 * The nested ifs pick off 113, 114 and 211 first, and the switch handles the rest. Codes that
	 * break out of the switch, namely 207 and an unknown alignment when Enums.controlFlag is
	 * non-zero, reach the bounding-box return at the end.
	 */
	private Object resolveFormattedTextArea(FormattedTextArea e, PageWriter w, Attribute a)
	{
		int _attrValue = a.getValue();
		RgbColor color;

		if (_attrValue != 113)
		{
			if (_attrValue != 114)
			{
				if (_attrValue != 211)
				{
					switch (_attrValue)
					{
						case 104:
						{
							// Codes 104 and 114 both read the style's font color, so they always
							// report the same triple for one text area.
							color = e.getStyle().font.color.toRgbColor();
							return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
						}
						case 105:
							// Start indent is the page's edge left plus left margin plus the
							// translated element x. For example, 0 + 36 + 100 gives 136.
							return new FloatAttribute(this, w.getPage().getDimensions().getEdge().getLeft() + w.getPage().getDimensions().getLeftMargin() +
									w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()) );
						case 106:
							// End indent is the space left on the right: page width minus the sum
							// of edge left, left margin, translated x and element width. With
							// width 612 and 0 + 36 + 100 + 300, the result is 176.
							return new FloatAttribute(this, w.getPage().getDimensions().getWidth() - 
									(w.getPage().getDimensions().getEdge().getLeft() + 
									w.getPage().getDimensions().getLeftMargin() + 
									w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()) + 
									e.getWidth()) );
						case 107:
							return new FloatAttribute(this, e.getStyle().paragraph.indent);
						case 108:
						{
							int align_direction;
							align_direction = e.getStyle().paragraph.align.getValue();

							if (align_direction != 1)
							{
								if (align_direction != 2)
								{
									switch (align_direction)
									{
										case 3:
											return new EnumAttribute(this, TextAlignAttribute.END);
										case 4:
											return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
										case 5:
											return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
										default:
											// When controlFlag is zero, an unknown alignment gives
											// a StringAttribute from an empty literal. Otherwise
											// the break below leaves the outer switch and the
											// bounding box is returned.
											if (Enums.controlFlag == 0)
												return new StringAttribute(this, "");
									}

									break;
								}

								return new EnumAttribute(this, TextAlignAttribute.CENTER);
							}

							return new EnumAttribute(this, TextAlignAttribute.START);
						}

						// The inner switch holds the paragraph codes. Here 207 breaks to the
						// common bounding-box return, and any unknown code goes to resolveDefault.
						default:
							switch (_attrValue)
							{
								case 205:
									return new FloatAttribute(this, e.getStyle().paragraph.spacingBefore);
								case 206:
									return new FloatAttribute(this, e.getStyle().paragraph.spacingAfter);
								case 207:
									break;
								case 208:
									return new FloatAttribute(this, e.getWidth());
								case 209:
									return new FloatAttribute(this, e.getHeight());
								default:
									return resolveDefault(a, w);
							}
							break;
					}

					// The box uses the translated element position, the element's width and
					// height, and its angle. It is the shared target of every branch that breaks
					// out.
					return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
							w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), 
							e.getHeight(), e.getAngle()).toArray());
				}

				return new EnumAttribute(this, e.getStyle().underline ? TextDecorationType.UNDERLINE : TextDecorationType.NONE);
			}

			color = e.getStyle().font.color.toRgbColor();
			return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
		}

		// Reached only for code 113. Line height is reported as the element's text leading.
		return new FloatAttribute(this, e.getTextLeading());
	}
	
	/**
	 * Uses the same code mapping as resolveFormattedTextArea, but for one style run. textX and
	 * textY give the position, width and textAreaHeight give the size, and only the angle is read
	 * from the text area e1.
	 */
	private Object resolveFormattedTextAreaStyle(FormattedTextAreaStyle e, FormattedTextArea e1, PageWriter w, float textAreaHeight,
			 float textX, float textY, Attribute a, float width)
	{
		int alignDirection;
		RgbColor color;
		int attributeValue = a.getValue();
		if (attributeValue != 113)
		{
			if (attributeValue != 114)
			{
				switch (attributeValue)
				{
					case 104:
					{
						color = e.font.color.toRgbColor();
						return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
					}

					case 105:
						// Indents use the run's position parameters in the same formula as for the
						// whole element: edge left plus left margin plus the translated x.
						return new FloatAttribute(this, w.getPage().getDimensions().getEdge().getLeft() + w.getPage().getDimensions().getLeftMargin() +
								w.getDimensions().translateX(w.getPage().getDimensions(), textX, textY));

					case 106:
						return new FloatAttribute(this, w.getPage().getDimensions().getWidth() - (w.getPage().getDimensions().getEdge().getLeft() + 
								w.getPage().getDimensions().getLeftMargin() + 
								w.getDimensions().translateX(w.getPage().getDimensions(), textX, textY) + 
								width) );

					case 107:
						return new FloatAttribute(this, e.paragraph.indent);

					case 108:
					{
						alignDirection = e.paragraph.align.getValue();

						if (alignDirection != 1)
						{
							if (alignDirection != 2)
							{
								switch (alignDirection)
								{
									case 3:
										return new EnumAttribute(this, TextAlignAttribute.END);

									case 4:
										return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);

									case 5:
										return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);

									default:
										// Unlike the element version, an unknown alignment returns
										// a bare String here rather than a StringAttribute, when
										// controlFlag is zero.
										if (Enums.controlFlag == 0)
											return "";
								}

								break;
							}

							return new EnumAttribute(this, TextAlignAttribute.CENTER);
						}

						return new EnumAttribute(this, TextAlignAttribute.START);
					}
					
					default:
						switch (attributeValue)
						{
							case 205:
								return new FloatAttribute(this, e.paragraph.spacingBefore);

							case 206:
								return new FloatAttribute(this, e.paragraph.spacingAfter);

							case 207:
								break;

							case 208:
								return new FloatAttribute(this, width);

							case 209:
								return new FloatAttribute(this, textAreaHeight);

							default:
								return resolveDefault(a, w);
						}
						break;
				}

				// The run's box is built from the parameters and rotated by the owning text area's
				// angle.
				return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), textX, textY),
						w.getDimensions().translateY(w.getPage().getDimensions(), textX, textY), width, textAreaHeight, e1.getAngle()).toArray());
			}

			color = e.font.color.toRgbColor();

			return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
		}

		// For this style, 113 reports the line leading of the style itself, not the text area's.
		return new FloatAttribute(this, e.line.leading);
	}
	
	/**
	 * Images answer only the geometry codes. Colors and every other code come from resolveDefault.
	 */
	private Object resolveImage(Image e, PageWriter w, Attribute a)
	{
		switch (a.getValue())
		{
			case 207:
				// Position is translated through the writer's dimensions, and the box is rotated
				// by the image's angle.
				return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()),
						w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), 
						e.getHeight(), e.getAngle()).toArray());

			case 208:
				return new FloatAttribute(this, e.getWidth());

			case 209:
				return new FloatAttribute(this, e.getHeight());

			default:
				return resolveDefault(a, w);
		}
	}
	
	/**
	 * A label's height is always line count times leading, both for 209 and for the box. For
	 * example, 2 lines at leading 12 give 24.
	 */
	private Object resolveLabel(Label e, PageWriter w, Attribute a)
	{
		int alignDirection;
		int attributeValue = a.getValue();

		// 101 returns the writing mode at the end, and 108 takes the else branch. All other codes
		// are tested first by the ifs and then by the switches.
		if (attributeValue != 101)
		{
			if (attributeValue != 108)
			{
				if (attributeValue == 211)
					return new EnumAttribute(this, e.getUnderline() ? TextDecorationType.UNDERLINE : TextDecorationType.NONE);

				if (attributeValue == 113)
					return new FloatAttribute(this, e.getTextLines().getLeading());

				if (attributeValue == 114)
				{
					RgbColor color = e.getTextColor().toRgbColor();
					return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
				}

				switch (attributeValue)
				{
					case 104:
					{
						RgbColor color = e.getTextColor().toRgbColor();
						return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
					}

					case 105:
						return new FloatAttribute(this, w.getPage().getDimensions().getEdge().getLeft() + w.getPage().getDimensions().getLeftMargin() +
								w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()) );

					case 106:
						return new FloatAttribute(this, w.getPage().getDimensions().getWidth() - (w.getPage().getDimensions().getEdge().getLeft() + 
								w.getPage().getDimensions().getLeftMargin() + 
								w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()) + 
								e.getWidth()) );

					default:
						switch (attributeValue)
						{
							// 207 breaks out of both switches to the bounding-box return at the
							// end of the method.
							case 207:
								break;

							case 208:
								return new FloatAttribute(this, e.getWidth());

							case 209:
								return new FloatAttribute(this, e.getTextLines().size() * e.getTextLines().getLeading());

							default:
								return resolveDefault(a, w);
						}
						break;
				}
			}
			else
			{
				// Alignment values 1 to 5 map as in the other text resolvers. An unknown value
				// with controlFlag non-zero falls out of the if chain and returns the bounding
				// box.
				alignDirection = e.getAlign().getValue();
				if (alignDirection == 1)
				{
					return new EnumAttribute(this, TextAlignAttribute.START);
				}
				if (alignDirection == 2)
				{
					return new EnumAttribute(this, TextAlignAttribute.CENTER);
				}
				if (alignDirection == 3)
				{
					return new EnumAttribute(this, TextAlignAttribute.END);
				}
				if (alignDirection == 4)
				{
					return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
				}
				if (alignDirection == 5)
				{
					return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
				}
				if (Enums.controlFlag == 0)
				{
					return new StringAttribute(this, "");
				}
			}

			return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
					w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), e.getTextLines().size() * e.getTextLines().getLeading(), 
					e.getAngle()).toArray());
		}

		// Only code 101 reaches here, and it reports RLTB for right-to-left labels and LRTB
		// otherwise.
		return new EnumAttribute(this, e.getRightToLeft() ? WritingMode.RLTB : WritingMode.LRTB);
	}
	
	/**
	 * Codes 102, 104 and 202 all report the line's color. 203 maps the line style as the circle
	 * resolver does, and the geometry codes come from the end points.
	 */
	private Object resolveLine(Line e, PageWriter w, Attribute a)
	{
		int _attrValue = a.getValue();
		RgbColor color;

		if (_attrValue != 102)
		{
			if (_attrValue != 104)
			{
				if (_attrValue != 202)
				{
					if (_attrValue != 203)
					{
						switch (_attrValue)
						{
							case 207:
								// The box takes its left x from point 1, its top from point 2, its
								// right x from point 2 and its bottom from point 1. Each x is
								// shifted by the left margin, and each y is measured down from
								// page height minus top margin.
								return new FloatArrayAttribute(this, new float[] {w.getPage().getDimensions().getLeftMargin() + 
										w.getDimensions().translateX(w.getPage().getDimensions(), e.getX1(), e.getY1()), 
										w.getPage().getDimensions().getHeight() - 
										w.getPage().getDimensions().getTopMargin() - 
										w.getDimensions().translateY(w.getPage().getDimensions(), e.getX2(), e.getY2()), 
										w.getPage().getDimensions().getLeftMargin() + w.getDimensions().translateX(w.getPage().getDimensions(), e.getX2(), e.getY2()), w.getPage().getDimensions().getHeight() - 
										w.getPage().getDimensions().getTopMargin() - 
										w.getDimensions().translateY(w.getPage().getDimensions(), e.getX1(), e.getY1())} );

							case 208:
								// Width and height are signed differences of the raw coordinates.
								// For example, x1 10 and x2 4 give -6.
								return new FloatAttribute(this, e.getX2() - e.getX1());

							case 209:
								return new FloatAttribute(this, e.getY2() - e.getY1());

							default:
								return resolveDefault(a, w);
						}
					}

					if (e.getStyle() == LineStyle.getSolid())
					{
						return new EnumAttribute(this, BorderStyleAttribute.SOLID);
					}
					if (e.getStyle() == LineStyle.getDots())
					{
						return new EnumAttribute(this, BorderStyleAttribute.DOTTED);
					}
					return new EnumAttribute(this, BorderStyleAttribute.DASHED);
				}

				color = e.getColor().toRgbColor();
				return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
			}

			color = e.getColor().toRgbColor();
			return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
		}

		color = e.getColor().toRgbColor();
		return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
	}
	
	/**
	 * Links answer only the geometry codes, and their box is built with angle zero.
	 */
	private Object resolveLink(Link e, PageWriter w, Attribute a)
	{
		switch (a.getValue())
		{
			case 207:
				return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
						w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), e.getHeight(), 0.0F).toArray());

			case 208:
				return new FloatAttribute(this, e.getWidth());

			case 209:
				return new FloatAttribute(this, e.getHeight());

			default:
				return resolveDefault(a, w);
		}
	}

	private Object resolveList(List e, PageWriter w, Attribute a)
	{
		int _attrValue = a.getValue();

		// 101 and 211 are handled by the returns at the end. For lists, 211 reports LINETHROUGH
		// when strike-through is set, and NONE otherwise.
		if (_attrValue != 101)
		{
			if (_attrValue != 211)
			{
				switch (_attrValue)
				{
					case 207:
						return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
								w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), 
								e.getHeight(), e.getAngle()).toArray());

					case 208:
						return new FloatAttribute(this, e.getWidth());

					case 209:
						return new FloatAttribute(this, e.getHeight());

					default:
						return resolveDefault(a, w);
				}
			}

			return new EnumAttribute(this, e.getStrikeThrough() ? TextDecorationType.LINETHROUGH : TextDecorationType.NONE);
		}

		return new EnumAttribute(this, e.getRightToLeft() ? WritingMode.RLTB : WritingMode.LRTB);
	}
	
	/**
	 * The position comes from the x and y parameters rather than from the item, so the caller
	 * decides where each laid-out item sits.
	 */
	private Object resolveListItem(ListItem e, float x, float y, PageWriter w, Attribute a)
	{
		int _attrValue = a.getValue();
		RgbColor color;
		int alignDirection;

		if (_attrValue != 101)
		{
			if (_attrValue != 211)
			{
				if (_attrValue != 113)
				{
					if (_attrValue != 114)
					{
						switch (_attrValue)
						{
							case 104:
								color = e.getTextColor().toRgbColor();
								return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );

							case 105:
								// Start indent here adds the left margin and the translated x,
								// without the edge-left term the other text resolvers add.
								return new FloatAttribute(this, w.getPage().getDimensions().getLeftMargin() + w.getDimensions().translateX(w.getPage().getDimensions(), x, y));

							// 106 breaks out of the switch to the end-indent return below. An
							// unknown alignment does the same when controlFlag is non-zero.
							case 106:
								break;

							case 107:
								return new FloatAttribute(this, e.getParagraphIndent());

							case 108:
							{
								alignDirection = e.getTextAlign().getValue();

								if (alignDirection != 1)
								{
									if (alignDirection != 2)
									{
										switch (alignDirection)
										{
											case 3:
												return new EnumAttribute(this, TextAlignAttribute.END);
											case 4:
												return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
											case 5:
												return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);

											default:
												// An unknown alignment with controlFlag zero returns
												// null, so the key keeps its placeholder value.
												if (Enums.controlFlag == 0)
													return null;
										}

										break;
									}

									return new EnumAttribute(this, TextAlignAttribute.CENTER);
								}

								return new EnumAttribute(this, TextAlignAttribute.START);
							}

							default:
								switch (_attrValue)
								{
									case 206:
										// Space after is the sum of the item's top and bottom
										// margins. For example, 4 and 6 give 10.
										return new FloatAttribute(this, e.getListItemBottomMargine() + e.getListItemTopMargine());

									case 207:
										// The box height is text line count times leading, and the
										// angle is zero. Code 209 uses getRequiredHeight instead,
										// so the two heights can differ.
										return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions()
												.translateX(w.getPage().getDimensions(), x, y), w.getDimensions().translateY(w.getPage().getDimensions(), x, y), 
												e.getWidth(), e.getTextLines().size() * e.getLeading(), 0.0F).toArray());

									case 208:
										return new FloatAttribute(this, e.getWidth());

									case 209:
										return new FloatAttribute(this, e.getRequiredHeight());

									default:
										return resolveDefault(a, w);
								}
						}

						// Reached by 106 and by the alignment break. The result is page width
						// minus the sum of edge left, left margin, translated x and item width.
						return new FloatAttribute(this, 
								w.getPage().getDimensions().getWidth() - (w.getPage().getDimensions().getEdge().getLeft() + 
								w.getPage().getDimensions().getLeftMargin() + 
								w.getDimensions().translateX(w.getPage().getDimensions(), x, y) + 
								e.getWidth()) );
					}

					color = e.getTextColor().toRgbColor();
					return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
				}

				return new FloatAttribute(this, e.getLeading());
			}

			// Strike-through takes precedence: an item that is both struck through and underlined
			// reports LINETHROUGH.
			return new EnumAttribute(this, e.getStrikeThrough() ? TextDecorationType.LINETHROUGH : 
				e.getUnderline() ? TextDecorationType.UNDERLINE : TextDecorationType.NONE);
		}

		return new EnumAttribute(this, e.getRightToLeft() ? WritingMode.RLTB : WritingMode.LRTB);
	}
	
	private Object resolveNote(Note e, PageWriter w, Attribute a)
	{
		RgbColor color;
		int _attrValue = a.getValue();
		// Only code 104 returns the note's color. Geometry codes use an unrotated box, and all
		// other codes get defaults.
		if (_attrValue != 104)
		{
			switch (_attrValue)
			{
				case 207:
					return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
							w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), e.getHeight(), 0.0F).toArray());

				case 208:
					return new FloatAttribute(this, e.getWidth());

				case 209:
					return new FloatAttribute(this, e.getHeight());

				default:
					return resolveDefault(a, w);
			}
		}

		color = e.getColor().toRgbColor();
		return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()});
	}
	
	private Object resolvePageNumberingLabel(PageNumberingLabel e, PageWriter w, Attribute a)
	{
		RgbColor color;
		int attributeValue = a.getValue();
		int alignDirection;
		
		// 108 takes the else branch. 207, and an unknown alignment when controlFlag is non-zero,
		// reach the bounding-box return at the end.
		if (attributeValue != 108)
		{
			if (attributeValue == 114)
			{
				color = e.getTextColor().toRgbColor();
				return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
			}
			if (attributeValue == 211)
				return new EnumAttribute(this, e.getUnderline() ? TextDecorationType.UNDERLINE : TextDecorationType.NONE);

			switch (attributeValue)
			{
				case 104:
				{
					color = e.getTextColor().toRgbColor();
					return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
				}

				case 105:
					// Indent formulas match the label's, but the height used by the box and by 209
					// is the label's own getHeight rather than a line count.
					return new FloatAttribute(this, w.getPage().getDimensions().getEdge().getLeft() + 
							w.getPage().getDimensions().getLeftMargin() +
							w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()));

				case 106:
					return new FloatAttribute(this, w.getPage().getDimensions().getWidth() - 
							(w.getPage().getDimensions().getEdge().getLeft() + 
							w.getPage().getDimensions().getLeftMargin() +
							w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()) + e.getWidth()));

				default:
					switch (attributeValue)
					{
						case 207:
							break;

						case 208:
							return new FloatAttribute(this, e.getWidth());

						case 209:
							return new FloatAttribute(this, e.getHeight());

						default:
							return resolveDefault(a, w);
					}
					break;
			}
		}
		else
		{
			alignDirection = e.getAlign().getValue();
			if (alignDirection == 1)
			{
				return new EnumAttribute(this, TextAlignAttribute.START);
			}
			if (alignDirection == 2)
			{
				return new EnumAttribute(this, TextAlignAttribute.CENTER);
			}
			if (alignDirection == 3)
			{
				return new EnumAttribute(this, TextAlignAttribute.END);
			}
			if (alignDirection == 4)
			{
				return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
			}
			if (alignDirection == 5)
			{
				return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
			}
			// With controlFlag zero, an unknown alignment returns a bare String rather than an
			// attribute object.
			if (Enums.controlFlag == 0)
			{
				return "";
			}
		}
		
		return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
				w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), e.getHeight(), e.getAngle()).toArray());
	}
	
	/**
	 * Geometry comes from the path's own bounds method, called with the translated origin. Width
	 * is bounds[2] - bounds[0] and height is bounds[3] - bounds[1], and each request computes the
	 * bounds again.
	 */
	private Object resolvePath(Path e, PageWriter w, Attribute a)
	{
		float[] points;
		RgbColor color;
		int _getAttribute = a.getValue();
		
		// Codes 102 and 202 both report the fill color; the path has no separate border color read
		// here.
		if (_getAttribute != 102)
		{
			if (_getAttribute != 202)
			{
				switch (_getAttribute)
				{
					case 207:
						return new FloatArrayAttribute(this, e.getBounds(w, w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
								w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY())));
					case 208:
						points = e.getBounds(w, w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
								w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()));
						return new FloatAttribute(this, points[2] - points[0]);
					case 209:
						points = e.getBounds(w, w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
								w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()));
						return new FloatAttribute(this, points[3] - points[1]);
					default:
						return resolveDefault(a, w);
				}
			}
			color = e.getFillColor().toRgbColor();
			return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
		}

		color = e.getFillColor().toRgbColor();
		return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
	}
	
	/**
	 * Border color, border width, fill and style each come from their own rectangle property. The
	 * box is rotated by the rectangle's angle.
	 */
	private Object resolveRectangle(Rectangle e, PageWriter w, Attribute a)
	{
		RgbColor color;
		int _attrValue = a.getValue();
	 
		if (_attrValue != 102)
		{
			if (_attrValue != 103)
			{
				if (_attrValue != 202)
				{
					if (_attrValue != 203)
					{
						switch (_attrValue)
						{
							case 207:
								return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
										w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), e.getHeight(), e.getAngle()).toArray());

							case 208:
								return new FloatAttribute(this, e.getWidth());

							case 209:
								return new FloatAttribute(this, e.getHeight());

							default:
								return resolveDefault(a, w);
						}
					}

					// The style match is by identity with the shared solid and dots LineStyle
					// instances, and any other style gives DASHED.
					if (e.getBorderStyle() == LineStyle.getSolid())
					{
						return new EnumAttribute(this, BorderStyleAttribute.SOLID);
					}
					if (e.getBorderStyle() == LineStyle.getDots())
					{
						return new EnumAttribute(this, BorderStyleAttribute.DOTTED);
					}
					return new EnumAttribute(this, BorderStyleAttribute.DASHED);
				}

				color = e.getFillColor().toRgbColor();
				return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
			}

			return new FloatAttribute(this, e.getBorderWidth());
		}

		color = e.getBorderColor().toRgbColor();
		return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
	}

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
     * Determines the Row2 attribute
     * @return the Row2 attribute
     */
    private Object resolveRow2Value(Row2 row2, Cell2Context context,
            Attribute attribute) {
        // The writer is used only for resolveDefault. Geometry comes from the context's position
        // and the context's table.
        PageWriter pageWriter = context.getWriter();

        // Border and padding values come from the row's cell defaults. Null results signal an
        // unset value, and applyRow2Attributes drops such keys.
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
            // An untagged row reports the table's visible width. A tagged row adds the widths of
            // the first headerColumnCount + repeatRowHeaderCount columns, so columns of 50 and 70
            // give 120.
            if (row2.getTag() == null) {
                width = table2.getVisibleWidth();
            } else {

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
            // The row box starts at the context position, spans the full table width and the row's
            // actual height, and is rotated by the table's angle.
            case 207:
            // Bounding Box
            return new ColorArrayAttribute(this,
                    new BoundingBox(context.getWriter().getPage(),
                            context.getX(), context.getY(),
                            context.getTable().getWidth(), row2.getActualRowHeight(),
                            context.getTable().getAngle()).toArray());
            // Same rule as for a cell: one triple for a uniform, set border color, and four
            // per-side colors otherwise.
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
                return new ColorValueHolder(this,
                        new RgbColor[] {
                                row2.getCellDefault().getBorder().getTop().colorValue(),
                                row2.getCellDefault().getBorder().getBottom().colorValue(),
                                row2.getCellDefault().getBorder().getLeft().colorValue(),
                                row2.getCellDefault().getBorder().getRight().colorValue() });
            }
            case 103:
            // Border Width
            if (row2.getCellDefault().getBorder().isWidthUniform()) {
                // Float.MIN_VALUE marks an unset border width and produces null instead of a
                // number.
                if (row2.getCellDefault().getBorder().getTop().getWidth() == Float.MIN_VALUE) {
                    return null;
                } else {
                    return new FloatAttribute(this,
                            row2.getCellDefault().getBorder().getTop().getWidth());
                }
            } else {
                return new ColorArrayAttribute(this,
                        new float[] {
                                row2.getCellDefault().getBorder().getTop().widthValue(),
                                row2.getCellDefault().getBorder().getBottom().widthValue(),
                                row2.getCellDefault().getBorder().getLeft().widthValue(),
                                row2.getCellDefault().getBorder().getRight().widthValue() });
            }
            // The style name array is in top, bottom, left, right order, matching the four-color
            // and four-width forms.
            case 111:
            case 203: // BorderStyle
            if (row2.getCellDefault().getBorder().isStyleUniform()) {
                if (row2.getCellDefault().getBorder().getTop().getLineStyle() == null) {
                    return null;
                } else {
                    return new EnumAttribute(this,
                            row2.getCellDefault().getBorder().getTop().getLineStyle().toBorderStyleAttribute());
                }
            } else {
                return new StringArrayAttribute(this,
                        new String[] {
                                row2.getCellDefault().getBorder().getTop().styleValue(),
                                row2.getCellDefault().getBorder().getBottom().styleValue(),
                                row2.getCellDefault().getBorder().getLeft().styleValue(),
                                row2.getCellDefault().getBorder().getRight().styleValue() });
            }
            case 112: // Padding
            case 204: // CellPadding
            // Padding is one float when uniform and set, null when unset, and four side values
            // otherwise.
            if (row2.getCellDefault().getPadding().isUniform()) {
                if (row2.getCellDefault().getPadding().getTop() == Float.MIN_VALUE) {
                    return null;
                } else {
                    return new FloatAttribute(this,
                            row2.getCellDefault().getPadding().getTop());
                }
            } else {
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
        // Unlike Row2, a Row takes its border color, width and style from the table, and its
        // padding from the row itself.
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

            // Width follows the same rule as for Row2: the visible width when untagged, otherwise
            // the sum of the header and repeated header column widths.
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
            case 207:
            // Bounding Box
            return new ColorArrayAttribute(this,
                    new BoundingBox(cellBox.getWriter().getPage(),
                            cellBox.getX(), cellBox.getY(),
                            cellBox.getTable().getWidth(), row.getActualRowHeight(),
                            cellBox.getTable().getAngle()).toArray());
            case 102:
            // Border Color
            return new ColorArrayAttribute(this,
                    new float[] { cellBox.getTable().getBorderColor().asRgbColor().getR(),
                            cellBox.getTable().getBorderColor().asRgbColor().getG(),
                            cellBox.getTable().getBorderColor().asRgbColor().getB() });
            case 103:
            // Border Width
            return new FloatAttribute(this, cellBox.getTable().getBorderWidth());
            // Codes 111 and 203 always report SOLID for a Row, whatever the table draws.
            case 111:
            case 203: // BorderStyle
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

        // Table-wide values come from the table's cell defaults. The null results for unset style,
        // padding, color and background let writeTable2Attributes drop those keys.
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
                if (table2.getCellDefault().getPadding().getTop() == Float.MIN_VALUE) {
                    return null;
                } else {
                    return new FloatAttribute(this,
                            table2.getCellDefault().getPadding().getTop());
                }
            } else {
                // Mixed padding is listed in top, bottom, left, right order.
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
            // Right margin is page width minus the sum of edge left, left margin, transformed
            // table x and visible width. For example, 612 - (0 + 36 + 50 + 400) gives 126.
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
                return new ColorValueHolder(this,
                        new RgbColor[] {
                                table2.getCellDefault().getBorder().getTop().colorValue(),
                                table2.getCellDefault().getBorder().getBottom().colorValue(),
                                table2.getCellDefault().getBorder().getLeft().colorValue(),
                                table2.getCellDefault().getBorder().getRight().colorValue() });
            }
            // 104 and 114 both read the cell-default text color, with no null check.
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
            // A uniform border width is returned as stored, without the Float.MIN_VALUE check used
            // for Row2 and Cell2.
            case 103:
            // Border Width
            if (table2.getCellDefault().getBorder().isWidthUniform()) {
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
            // The table box uses the transformed position, the visible width and height, and the
            // table's angle.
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
            // A plain Table has a single padding value, so both padding codes report it. Border
            // values are always SOLID, or read directly from the table.
            case 112: // CellPadding
            case 204: // CellPadding
            return new FloatAttribute(this, table.getPadding());
            case 208:
            // Width
            return new FloatAttribute(this, table.getVisibleWidth());
            case 209:
            // Height
            return new FloatAttribute(this, table.getVisibleHeight());
            // Same right-margin formula as for Table2, using this table's position and visible
            // width.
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

        // Text area height is the line count times leading wherever it is needed. The box and code
        // 209 both use it.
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
            case 105:
            // Left Margin	
            return new FloatAttribute(this,
                    pageWriter.getPage().getDimensions().getEdge().getLeft()
                            + pageWriter.getPage().getDimensions().getLeftMargin()
                            + pageWriter.getDimensions().transformX(
                                    pageWriter.getPage().getDimensions(), textArea.getX(), textArea.getY()));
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
            // 205 and 206 both report the same paragraph spacing.
            case 206:
            // Margin	
            return new FloatAttribute(this, textArea.getParagraphSpacing());
            // Values 1 to 5 map as elsewhere. Any other alignment value gives a StringAttribute
            // from an empty literal, whatever controlFlag holds.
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
            // The position of this default label among the cases does not matter. Codes not
            // listed, 207 included only by its own case, still go to resolveDefault.
            default:
            return resolveDefault(attribute, pageWriter);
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

        // Width is the symbol width rather than the element width. The height is the barcode's
        // height.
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

        // Both sizes come from the symbol, so the box fits the printed symbol.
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

        // The chart's border style follows the same identity test against solid and dots. Codes
        // 102 and 202 return the same background triple.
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
            // Border width is taken directly from the chart.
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

        // The box has angle zero. 203 maps three form border styles and sends any other style to
        // the default for BORDERSTYLE.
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
            case 203: // BorderStyle	
            if (formElement.getBorderStyle() == BorderStyle.DASHED) {
                return new EnumAttribute(this, BorderStyleAttribute.DASHED);
            } else if (formElement.getBorderStyle() == BorderStyle.SOLID) {
                return new EnumAttribute(this, BorderStyleAttribute.SOLID);
            } else if (formElement.getBorderStyle() == BorderStyle.INSET) {
                return new EnumAttribute(this, BorderStyleAttribute.INSET);
            } else {
                // The default is looked up by the BORDERSTYLE key rather than by the incoming
                // attribute.
                return resolveDefault(Attribute.BORDERSTYLE, pageWriter);
            }
        }
    }

    /**
     * This method clears a tag attribute.
     * @param attribute The attribute to be cleared.
     */
    private void clearAttribute(Attribute attribute) {
        // The key is kept with a null value, which marks it for resolving. The resolve loops
        // iterate over keys, so only keys that were cleared or set ever get processed.
        attributeMap.put(attribute, null);
    }

    /**
     * This method sets a float attribute.
     * @param attribute The attribute to be set.
     * @param value The value of the attribute.
     */
    private void setFloatAttribute(Attribute attribute, float value) {
        // Each typed setter replaces any earlier value for the key with a new wrapper whose parent
        // is this object.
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
        // Any enum-like value, such as an alignment or a border style, is wrapped the same way.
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

    /**
     * Set at the end of the single-element passes reached from writeElement. The per-key loops
     * test finished instead, and the layoutApplied flag covers the applyLayoutAttributes
     * overloads.
     */
    private boolean isFinished = false;

    // Attribute owner names as ASCII bytes
    private static byte[] bytesOne = new byte[] { 76, 97, 121, 111, 117, 116 };

    private static byte[] encodedNameTwo = new byte[] { 76, 105, 115, 116 };

    private static byte[] encodedByteSet = new byte[] { 80, 114, 105, 110, 116, 70, 105, 101, 108, 100 };

    private static byte[] bytesTwo = new byte[] { 84, 97, 98, 108, 101 };

    private static byte[] bytesThree = new byte[] { 88, 77, 76, 45, 49, 46, 48, 48 };

    private static byte[] scratchF = new byte[] { 72, 84, 77, 76, 45, 51, 46, 50, 48 };

    private static byte[] markerBytesJ = new byte[] { 67, 83, 83, 45, 49, 46, 48, 48 };

    /**
     * The float array is handed to the wrapper as given; the caller builds a fresh array for each
     * call.
     */
    private void putFloats(Attribute key, float[] values)
    {
        attributeMap.put(key, new FloatArrayAttribute(this, values));
    }

    private void putInts(Attribute key, int[] values)
    {
        attributeMap.put(key, new IntArrayAttribute(this, values));
    }

    /**
     * Stores four colors. Resolvers that build four-sided values use top, bottom, left, right
     * order.
     */
    private void putColors(Attribute key, RgbColor[] colors)
    {
        attributeMap.put(key, new RgbArrayAttribute(this, colors));
    }

    private void putStrings(Attribute key, String[] values)
    {
        attributeMap.put(key, new StringArrayAttribute(this, values));
    }

    /**
     * Runs the same three steps for BBOX, HEIGHT and WIDTH. If neither map holds a value, one is
     * resolved and stored in both as the same object. Otherwise, or when flowControl is non-zero,
     * a value shared by both maps is widened through adjustSizeAttribute with this element's box.
     */
    private void applyBackgroundImage(PageWriter pageWriter, BackgroundImage backgroundImage)
    {
        // Read once. When it is non-zero, a value stored just now is also merged straight away.
        int flowControl = Enums.flowControl;
        StructureElement structureElement = (StructureElement) backgroundImage.getTag();
        HashMap tagAttributes = structureElement.getAttributes();
        // Resolved apart from the stored value, so the merge source is a separate array, never the
        // stored one.
        FloatArrayAttribute boundingBox = (FloatArrayAttribute) resolveBackgroundImage(backgroundImage, pageWriter, Attribute.BBOX);
        // A value stored just now is only compared again when flowControl is set
        boolean compare = true;
        // get returns null both for an absent key and for a placeholder, so either case counts as
        // missing here.
        if (attributeMap.get(Attribute.BBOX) == null && !tagAttributes.containsKey(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, resolveBackgroundImage(backgroundImage, pageWriter, Attribute.BBOX));
            tagAttributes.put(Attribute.BBOX, attributeMap.get(Attribute.BBOX));
            compare = flowControl != 0;
        }

        // The comparison is by identity. A caller's own value here that differs from the tag's
        // object is left alone, and the tag is not widened from it.
        if (compare && attributeMap.get(Attribute.BBOX) == tagAttributes.get(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, tagAttributes.get(Attribute.BBOX));
            adjustSizeAttribute(structureElement, Attribute.BBOX, boundingBox, false);
        }

        // Height and width are handled only when the document tag asks for layout attributes; the
        // box is always handled.
        if (pageWriter.getDocument().getTag().getIncludeLayoutAttributes())
        {
            compare = true;
            // Height is guarded by VARIABLE_BBOX. That key holds the running union box from which
            // height and width are derived, and it is registered together with HEIGHT.
            if (attributeMap.get(Attribute.HEIGHT) == null && !tagAttributes.containsKey(Attribute.VARIABLE_BBOX))
            {
                attributeMap.put(Attribute.HEIGHT, resolveBackgroundImage(backgroundImage, pageWriter, Attribute.HEIGHT));
                tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                tagAttributes.put(Attribute.HEIGHT, attributeMap.get(Attribute.HEIGHT));
                compare = flowControl != 0;
            }

            if (compare && attributeMap.get(Attribute.HEIGHT) == tagAttributes.get(Attribute.HEIGHT))
            {
                attributeMap.put(Attribute.HEIGHT, tagAttributes.get(Attribute.HEIGHT));
                // Passing false here merges the variable box once. The WIDTH call below passes
                // true, so the same box is not merged twice in one pass.
                adjustSizeAttribute(structureElement, Attribute.HEIGHT, boundingBox, false);
            }
            compare = true;
            if (attributeMap.get(Attribute.WIDTH) == null && !tagAttributes.containsKey(Attribute.WIDTH))
            {
                attributeMap.put(Attribute.WIDTH, resolveBackgroundImage(backgroundImage, pageWriter, Attribute.WIDTH));
                tagAttributes.put(Attribute.WIDTH, attributeMap.get(Attribute.WIDTH));
                compare = flowControl != 0;
            }

            if (compare && attributeMap.get(Attribute.WIDTH) == tagAttributes.get(Attribute.WIDTH))
            {
                attributeMap.put(Attribute.WIDTH, tagAttributes.get(Attribute.WIDTH));
                adjustSizeAttribute(structureElement, Attribute.WIDTH, boundingBox, true);
            }
        }

        isFinished = true;
    }

    /**
     * Runs the same BBOX, HEIGHT, WIDTH sequence as applyBackgroundImage, with values from
     * resolveCircle.
     */
    private void applyCircle(PageWriter pageWriter, Circle circle, AttributeObject attributeObject)
    {
        int flowControl = Enums.flowControl;
        StructureElement structureElement = (StructureElement) circle.getTag();
        HashMap tagAttributes = structureElement.getAttributes();
        FloatArrayAttribute boundingBox = (FloatArrayAttribute) resolveCircle(circle, pageWriter, Attribute.BBOX);
        boolean compare = true;
        if (attributeMap.get(Attribute.BBOX) == null && !tagAttributes.containsKey(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, resolveCircle(circle, pageWriter, Attribute.BBOX));
            tagAttributes.put(Attribute.BBOX, attributeMap.get(Attribute.BBOX));
            compare = flowControl != 0;
        }

        if (compare && attributeMap.get(Attribute.BBOX) == tagAttributes.get(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, tagAttributes.get(Attribute.BBOX));
            adjustSizeAttribute(structureElement, Attribute.BBOX, boundingBox, false);
        }
        if (pageWriter.getDocument().getTag().getIncludeLayoutAttributes())
        {
            compare = true;
            if (attributeMap.get(Attribute.HEIGHT) == null && !tagAttributes.containsKey(Attribute.VARIABLE_BBOX))
            {
                attributeMap.put(Attribute.HEIGHT, resolveCircle(circle, pageWriter, Attribute.HEIGHT));
                tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                tagAttributes.put(Attribute.HEIGHT, attributeMap.get(Attribute.HEIGHT));
                compare = flowControl != 0;
            }

            if (compare && attributeMap.get(Attribute.HEIGHT) == tagAttributes.get(Attribute.HEIGHT))
            {
                attributeMap.put(Attribute.HEIGHT, tagAttributes.get(Attribute.HEIGHT));
                adjustSizeAttribute(structureElement, Attribute.HEIGHT, boundingBox, false);
            }
            compare = true;
            if (attributeMap.get(Attribute.WIDTH) == null && !tagAttributes.containsKey(Attribute.WIDTH))
            {
                attributeMap.put(Attribute.WIDTH, resolveCircle(circle, pageWriter, Attribute.WIDTH));
                tagAttributes.put(Attribute.WIDTH, attributeMap.get(Attribute.WIDTH));
                compare = flowControl != 0;
            }

            if (compare && attributeMap.get(Attribute.WIDTH) == tagAttributes.get(Attribute.WIDTH))
            {
                attributeMap.put(Attribute.WIDTH, tagAttributes.get(Attribute.WIDTH));
                adjustSizeAttribute(structureElement, Attribute.WIDTH, boundingBox, true);
            }
        }
        
        isFinished = true;
    }

    /**
     * First fills the text placeholders in this map. Then, when the element is tagged, it grows
     * only the tag's geometry from a box built from the element's translated position, size and
     * angle.
     */
    private void applyFormattedTextArea(PageWriter pageWriter, FormattedTextArea formattedTextArea, AttributeObject attributeObject)
    {
        int flowControl = Enums.flowControl;
        // The line height is filled whatever the layout flag holds. Alignment and indents below
        // depend on it.
        if (attributeMap.get(Attribute.LINEHEIGHT) == null)
        {
            attributeMap.put(Attribute.LINEHEIGHT, resolveFormattedTextArea(formattedTextArea, pageWriter, Attribute.LINEHEIGHT));
        }

        if (pageWriter.getDocument().getTag().getIncludeLayoutAttributes())
        {
            if (attributeMap.get(Attribute.TEXTALIGN) == null)
            {
                attributeMap.put(Attribute.TEXTALIGN, resolveFormattedTextArea(formattedTextArea, pageWriter, Attribute.TEXTALIGN));
            }

            if (attributeMap.get(Attribute.STARTINDENT) == null)
            {
                attributeMap.put(Attribute.STARTINDENT, resolveFormattedTextArea(formattedTextArea, pageWriter, Attribute.STARTINDENT));
            }

            if (attributeMap.get(Attribute.ENDINDENT) == null)
            {
                attributeMap.put(Attribute.ENDINDENT, resolveFormattedTextArea(formattedTextArea, pageWriter, Attribute.ENDINDENT));
            }
        }

        // Untagged text areas stop after the text attributes, and isFinished stays as it was.
        if (formattedTextArea.getTag() != null)
        {
            StructureElement structureElement = (StructureElement) formattedTextArea.getTag();
            HashMap tagAttributes = structureElement.getAttributes();
            BoundingBox boundingBox = new BoundingBox
            (
                pageWriter.getPage(), 
                pageWriter.getDimensions().translateX(pageWriter.getPage().getDimensions(), formattedTextArea.getX(), formattedTextArea.getY()),
                pageWriter.getDimensions().translateY(pageWriter.getPage().getDimensions(), formattedTextArea.getX(), formattedTextArea.getY()),
                formattedTextArea.getWidth(), 
                formattedTextArea.getHeight(), 
                formattedTextArea.getAngle()
            );

            FloatArrayAttribute floatArrayAttribute = new FloatArrayAttribute(this, boundingBox.toArray());

            // On the first visit the box is stored and merged only when flowControl is non-zero.
            // On later visits the tag's box is widened by this piece.
            if (!tagAttributes.containsKey(Attribute.BBOX))
            {
                tagAttributes.put(Attribute.BBOX, floatArrayAttribute);
                if (flowControl != 0)
                {
                    adjustSizeAttribute(structureElement, Attribute.BBOX, floatArrayAttribute, false);
                }
            } else
            {
                adjustSizeAttribute(structureElement, Attribute.BBOX, floatArrayAttribute, false);
            }

            // HEIGHT is written when VARIABLE_BBOX is missing, and both keys then share the box
            // attribute.
            if (!tagAttributes.containsKey(Attribute.VARIABLE_BBOX))
            {
                FloatAttribute floatAttribute = new FloatAttribute(this, formattedTextArea.getHeight());
                tagAttributes.put(Attribute.VARIABLE_BBOX, floatArrayAttribute);
                tagAttributes.put(Attribute.HEIGHT, floatAttribute);
                if (flowControl != 0)
                {
                    adjustSizeAttribute(structureElement, Attribute.HEIGHT, floatArrayAttribute, false);
                }
            } else
            {
                adjustSizeAttribute(structureElement, Attribute.HEIGHT, floatArrayAttribute, false);
            }

            // WIDTH passes true so the variable box, already merged for height, is not merged
            // again.
            if (!tagAttributes.containsKey(Attribute.WIDTH))
            {
                FloatAttribute floatAttribute = new FloatAttribute(this, formattedTextArea.getWidth());
                tagAttributes.put(Attribute.WIDTH, floatAttribute);
                if (flowControl != 0)
                {
                    adjustSizeAttribute(structureElement, Attribute.WIDTH, floatArrayAttribute, true);
                }
            } else
            {
                adjustSizeAttribute(structureElement, Attribute.WIDTH, floatArrayAttribute, true);
            }

            isFinished = true;
        }
    }

    /**
     * The only element pass here that accepts a missing tag: values then go only into this map,
     * and no merge happens.
     */
    private void applyImage(PageWriter pageWriter, Image image)
    {
        int flowControl = Enums.flowControl;
        HashMap tagAttributes;

        StructureElement structureElement = (StructureElement) image.getTag();

        if(structureElement == null)
            tagAttributes = null;
        else
            tagAttributes = structureElement.getAttributes();

        FloatArrayAttribute boundingBox = (FloatArrayAttribute) resolveImage(image, pageWriter, Attribute.BBOX);
        boolean compare = true;
        // With no tag, the box is resolved again on every call, whatever this map held.
        if(structureElement == null || attributeMap.get(Attribute.BBOX) == null && !tagAttributes.containsKey(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, resolveImage(image, pageWriter, Attribute.BBOX));
            if(structureElement != null)
            {
                tagAttributes.put(Attribute.BBOX, attributeMap.get(Attribute.BBOX));
                compare = flowControl != 0;
            }
        }
        if(compare && structureElement != null && attributeMap.get(Attribute.BBOX) == tagAttributes.get(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, tagAttributes.get(Attribute.BBOX));
            adjustSizeAttribute(structureElement, Attribute.BBOX, boundingBox, false);
        }

        // The document tag is checked for null before its layout flag is read.
        if(pageWriter.getDocument().getTag() != null && pageWriter.getDocument().getTag().getIncludeLayoutAttributes())
        {
            compare = true;
            if(structureElement == null || attributeMap.get(Attribute.HEIGHT) == null && !tagAttributes.containsKey(Attribute.VARIABLE_BBOX))
            {
                attributeMap.put(Attribute.HEIGHT, resolveImage(image, pageWriter, Attribute.HEIGHT));
                if(structureElement != null)
                {
                    tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                    tagAttributes.put(Attribute.HEIGHT, attributeMap.get(Attribute.HEIGHT));
                    compare = flowControl != 0;
                }
            }
            if(compare && structureElement != null && attributeMap.get(Attribute.HEIGHT) == tagAttributes.get(Attribute.HEIGHT))
            {
                attributeMap.put(Attribute.HEIGHT, tagAttributes.get(Attribute.HEIGHT));
                adjustSizeAttribute(structureElement, Attribute.HEIGHT, boundingBox, false);
            }

            compare = true;
            if(structureElement == null || attributeMap.get(Attribute.WIDTH) == null && !tagAttributes.containsKey(Attribute.WIDTH))
            {
                attributeMap.put(Attribute.WIDTH, resolveImage(image, pageWriter, Attribute.WIDTH));
                // An untagged image returns here after storing the width, so the width-merge step
                // is skipped.
                if(structureElement == null)
                {
                    isFinished = true;
                    return;
                }
                tagAttributes.put(Attribute.WIDTH, attributeMap.get(Attribute.WIDTH));
                compare = flowControl != 0;
            }
            if(compare && structureElement != null && attributeMap.get(Attribute.WIDTH) == tagAttributes.get(Attribute.WIDTH))
            {
                attributeMap.put(Attribute.WIDTH, tagAttributes.get(Attribute.WIDTH));
                adjustSizeAttribute(structureElement, Attribute.WIDTH, boundingBox, true);
            }
        }

        isFinished = true;
    }

    /**
     * Runs the same sequence as applyBackgroundImage, with resolveLine supplying the box, height
     * and width.
     */
    private void applyLine(PageWriter pageWriter, Line line, AttributeObject attributeObject)
    {
        int flowControl = Enums.flowControl;
        StructureElement structureElement = (StructureElement) line.getTag();
        HashMap tagAttributes = structureElement.getAttributes();
        FloatArrayAttribute boundingBox = (FloatArrayAttribute) resolveLine(line, pageWriter, Attribute.BBOX);

        boolean compare = true;
        if (attributeMap.get(Attribute.BBOX) == null && !tagAttributes.containsKey(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, resolveLine(line, pageWriter, Attribute.BBOX));
            tagAttributes.put(Attribute.BBOX, attributeMap.get(Attribute.BBOX));
            compare = flowControl != 0;
        }

        if (compare && attributeMap.get(Attribute.BBOX) == tagAttributes.get(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, tagAttributes.get(Attribute.BBOX));
            adjustSizeAttribute(structureElement, Attribute.BBOX, boundingBox, false);
        }

        if (pageWriter.getDocument().getTag().getIncludeLayoutAttributes())
        {
            compare = true;
            if (attributeMap.get(Attribute.HEIGHT) == null && !tagAttributes.containsKey(Attribute.VARIABLE_BBOX))
            {
                attributeMap.put(Attribute.HEIGHT, resolveLine(line, pageWriter, Attribute.HEIGHT));
                tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                tagAttributes.put(Attribute.HEIGHT, attributeMap.get(Attribute.HEIGHT));
                compare = flowControl != 0;
            }

            if (compare && attributeMap.get(Attribute.HEIGHT) == tagAttributes.get(Attribute.HEIGHT))
            {
                attributeMap.put(Attribute.HEIGHT, tagAttributes.get(Attribute.HEIGHT));
                adjustSizeAttribute(structureElement, Attribute.HEIGHT, boundingBox, false);
            }
            compare = true;
            if (attributeMap.get(Attribute.WIDTH) == null && !tagAttributes.containsKey(Attribute.WIDTH))
            {
                attributeMap.put(Attribute.WIDTH, resolveLine(line, pageWriter, Attribute.WIDTH));
                tagAttributes.put(Attribute.WIDTH, attributeMap.get(Attribute.WIDTH));
                compare = flowControl != 0;
            }

            if (compare && attributeMap.get(Attribute.WIDTH) == tagAttributes.get(Attribute.WIDTH))
            {
                attributeMap.put(Attribute.WIDTH, tagAttributes.get(Attribute.WIDTH));
                adjustSizeAttribute(structureElement, Attribute.WIDTH, boundingBox, true);
            }
        }
                    
        isFinished = true;
    }

    /**
     * Resolved values go only into the tag map, never into this map. The merge step runs only when
     * this map already holds the tag's own object. Height and width are processed whether or not
     * layout attributes are enabled.
     */
    private void applyLink(PageWriter pageWriter, Link link, AttributeObject attributeObject)
    {
        int flowControl = Enums.flowControl;
        StructureElement structureElement;
        HashMap tagAttributes;
        structureElement = (StructureElement) link.getTag();
        tagAttributes = structureElement.getAttributes();

        FloatArrayAttribute boundingBox = (FloatArrayAttribute) resolveLink(link, pageWriter, Attribute.BBOX);

        boolean compare = true;
        // Only the tag's key is tested, so a value held in this map alone does not stop a fresh
        // value being written to the tag.
        if (!tagAttributes.containsKey(Attribute.BBOX))
        {
            tagAttributes.put(Attribute.BBOX, resolveLink(link, pageWriter, Attribute.BBOX));
            compare = flowControl != 0;
        }

        if (compare && attributeMap.get(Attribute.BBOX) == tagAttributes.get(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, tagAttributes.get(Attribute.BBOX));
            adjustSizeAttribute(structureElement, Attribute.BBOX, boundingBox, false);
        }

        compare = true;
        // The box resolved at the start becomes the variable box, and a freshly resolved height
        // goes beside it.
        if (!tagAttributes.containsKey(Attribute.VARIABLE_BBOX)) 
        {
            Object height = resolveLink(link, pageWriter, Attribute.HEIGHT);
            tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
            tagAttributes.put(Attribute.HEIGHT, height);
            compare = flowControl != 0;
        }

        if (compare && attributeMap.get(Attribute.HEIGHT) == tagAttributes.get(Attribute.HEIGHT))
        {
            attributeMap.put(Attribute.HEIGHT, tagAttributes.get(Attribute.HEIGHT));
            adjustSizeAttribute(structureElement, Attribute.HEIGHT, boundingBox, false);
        }

        compare = true;
        if (!tagAttributes.containsKey(Attribute.WIDTH))
        {
            tagAttributes.put(Attribute.WIDTH, resolveLink(link, pageWriter, Attribute.WIDTH));
            compare = flowControl != 0;
        }

        if (compare && attributeMap.get(Attribute.WIDTH) == tagAttributes.get(Attribute.WIDTH))
        {
            attributeMap.put(Attribute.WIDTH, tagAttributes.get(Attribute.WIDTH));
            adjustSizeAttribute(structureElement, Attribute.WIDTH, boundingBox, true);
        }

        isFinished = true;
    }

    /**
     * Runs the same sequence as applyBackgroundImage for a list, with values from resolveList.
     */
    private void applyList(PageWriter pageWriter, List list, AttributeObject attributeObject)
    {
        int flowControl = Enums.flowControl;
        StructureElement structureElement = (StructureElement) list.getTag();
        HashMap tagAttributes = structureElement.getAttributes();

        FloatArrayAttribute boundingBox = (FloatArrayAttribute) resolveList(list, pageWriter, Attribute.BBOX);

        boolean compare = true;
        if (attributeMap.get(Attribute.BBOX) == null && !tagAttributes.containsKey(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, resolveList(list, pageWriter, Attribute.BBOX));
            tagAttributes.put(Attribute.BBOX, attributeMap.get(Attribute.BBOX));
            compare = flowControl != 0;
        }

        if (compare && attributeMap.get(Attribute.BBOX) == tagAttributes.get(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, tagAttributes.get(Attribute.BBOX));
            adjustSizeAttribute(structureElement, Attribute.BBOX, boundingBox, false);
        }

        if (pageWriter.getDocument().getTag().getIncludeLayoutAttributes())
        {
            compare = true;
            if (attributeMap.get(Attribute.HEIGHT) == null && !tagAttributes.containsKey(Attribute.VARIABLE_BBOX))
            {
                attributeMap.put(Attribute.HEIGHT, resolveList(list, pageWriter, Attribute.HEIGHT));
                tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                tagAttributes.put(Attribute.HEIGHT, attributeMap.get(Attribute.HEIGHT));
                compare = flowControl != 0;
            }

            if (compare && attributeMap.get(Attribute.HEIGHT) == tagAttributes.get(Attribute.HEIGHT))
            {
                attributeMap.put(Attribute.HEIGHT, tagAttributes.get(Attribute.HEIGHT));
                adjustSizeAttribute(structureElement, Attribute.HEIGHT, boundingBox, false);
            }
            compare = true;
            if (attributeMap.get(Attribute.WIDTH) == null && !tagAttributes.containsKey(Attribute.WIDTH))
            {
                attributeMap.put(Attribute.WIDTH, resolveList(list, pageWriter, Attribute.WIDTH));
                tagAttributes.put(Attribute.WIDTH, attributeMap.get(Attribute.WIDTH));
                compare = flowControl != 0;
            }

            if (compare && attributeMap.get(Attribute.WIDTH) == tagAttributes.get(Attribute.WIDTH))
            {
                attributeMap.put(Attribute.WIDTH, tagAttributes.get(Attribute.WIDTH));
                adjustSizeAttribute(structureElement, Attribute.WIDTH, boundingBox, true);
            }
        }
        
        isFinished = true;
    }

    /**
     * Like applyLink, resolved values go only into the tag map. Unlike it, height and width depend
     * on the document's layout flag.
     */
    private void applyNote(PageWriter pageWriter, Note note, AttributeObject attributeObject)
    {
        int flowControl = Enums.flowControl;
        StructureElement structureElement;
        HashMap tagAttributes;

        structureElement = (StructureElement) note.getTag();
        tagAttributes = structureElement.getAttributes();

        FloatArrayAttribute boundingBox = (FloatArrayAttribute) resolveNote(note, pageWriter, Attribute.BBOX);

        boolean compare = true;
        // Only the tag's key is checked, so a note with a caller-set BBOX here still gets a
        // resolved box in the tag.
        if (!tagAttributes.containsKey(Attribute.BBOX)) 
        {
            tagAttributes.put(Attribute.BBOX, resolveNote(note, pageWriter, Attribute.BBOX));
            compare = flowControl != 0;
        }

        if (compare && attributeMap.get(Attribute.BBOX) == tagAttributes.get(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, tagAttributes.get(Attribute.BBOX));
            adjustSizeAttribute(structureElement, Attribute.BBOX, boundingBox, false);
        }

        if (pageWriter.getDocument().getTag().getIncludeLayoutAttributes())
        {
            compare = true;
            if (!tagAttributes.containsKey(Attribute.VARIABLE_BBOX))
            {
                Object height = resolveNote(note, pageWriter, Attribute.HEIGHT);
                tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                tagAttributes.put(Attribute.HEIGHT, height);
                compare = flowControl != 0;
            }

            if (compare && attributeMap.get(Attribute.HEIGHT) == tagAttributes.get(Attribute.HEIGHT))
            {
                attributeMap.put(Attribute.HEIGHT, tagAttributes.get(Attribute.HEIGHT));
                adjustSizeAttribute(structureElement, Attribute.HEIGHT, boundingBox, false);
            }

            compare = true;
            if (!tagAttributes.containsKey(Attribute.WIDTH))
            {
                tagAttributes.put(Attribute.WIDTH, resolveNote(note, pageWriter, Attribute.WIDTH));
                compare = flowControl != 0;
            }

            if (compare && attributeMap.get(Attribute.WIDTH) == tagAttributes.get(Attribute.WIDTH))
            {
                attributeMap.put(Attribute.WIDTH, tagAttributes.get(Attribute.WIDTH));
                adjustSizeAttribute(structureElement, Attribute.WIDTH, boundingBox, true);
            }
        }
        
        isFinished = true;
    }

    /**
     * Adds text decoration only for an underlined label, then the layout text attributes, then
     * grows the tag's geometry. The tag is dereferenced without a null check.
     */
    private void applyPageNumberingLabel(PageWriter pageWriter, PageNumberingLabel pageNumberingLabel, AttributeObject attributeObject)
    {
        int flowControl = Enums.flowControl;
        // A label without underline gets no decoration entry, so the default NONE is never written
        // for it here.
        if (pageNumberingLabel.getUnderline() && attributeMap.get(Attribute.TEXTDECORATIONTYPE) == null)
        {
            attributeMap.put(Attribute.TEXTDECORATIONTYPE, resolvePageNumberingLabel(pageNumberingLabel, pageWriter, Attribute.TEXTDECORATIONTYPE));
        }

        if (pageWriter.getDocument().getTag().getIncludeLayoutAttributes())
        {
            if (attributeMap.get(Attribute.TEXTALIGN) == null)
            {
                attributeMap.put(Attribute.TEXTALIGN, resolvePageNumberingLabel(pageNumberingLabel, pageWriter, Attribute.TEXTALIGN));
            }

            if (attributeMap.get(Attribute.STARTINDENT) == null)
            {
                attributeMap.put(Attribute.STARTINDENT, resolvePageNumberingLabel(pageNumberingLabel, pageWriter, Attribute.STARTINDENT));
            }

            if (attributeMap.get(Attribute.ENDINDENT) == null)
            {
                attributeMap.put(Attribute.ENDINDENT, resolvePageNumberingLabel(pageNumberingLabel, pageWriter, Attribute.ENDINDENT));
            }
        }
        
        StructureElement structureElement = (StructureElement) pageNumberingLabel.getTag();
        HashMap tagAttributes = structureElement.getAttributes();

        FloatArrayAttribute boundingBox = (FloatArrayAttribute) resolvePageNumberingLabel(pageNumberingLabel, pageWriter, Attribute.BBOX);

        // On the first visit the box is stored and merged only when flowControl is non-zero. Later
        // visits widen the stored box with this label's box.
        if (!tagAttributes.containsKey(Attribute.BBOX))
        {
            tagAttributes.put(Attribute.BBOX, boundingBox);
            if (flowControl != 0)
            {
                adjustSizeAttribute(structureElement, Attribute.BBOX, boundingBox, false);
            }
        } else
        {
            adjustSizeAttribute(structureElement, Attribute.BBOX, boundingBox, false);
        }

        // HEIGHT is written together with VARIABLE_BBOX, and both keys refer to the label's box
        // object.
        if (!tagAttributes.containsKey(Attribute.VARIABLE_BBOX))
        {
            Object height = resolvePageNumberingLabel(pageNumberingLabel, pageWriter, Attribute.HEIGHT);
            tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
            tagAttributes.put(Attribute.HEIGHT, height);
            if (flowControl != 0)
            {
                adjustSizeAttribute(structureElement, Attribute.HEIGHT, boundingBox, false);
            }
        } else
        {
            adjustSizeAttribute(structureElement, Attribute.HEIGHT, boundingBox, false);
        }

        if (!tagAttributes.containsKey(Attribute.WIDTH))
        {
            tagAttributes.put(Attribute.WIDTH, resolvePageNumberingLabel(pageNumberingLabel, pageWriter, Attribute.WIDTH));
            if (flowControl != 0)
            {
                adjustSizeAttribute(structureElement, Attribute.WIDTH, boundingBox, true);
            }
        } else
        {
            adjustSizeAttribute(structureElement, Attribute.WIDTH, boundingBox, true);
        }
        isFinished = true;
    }
    /**
     * Owner names for owner values 0, 1 and 3 in writeTo.
     */
    private static byte[] layoutName = {76, 97, 121, 111, 117, 116};
    private static byte[] listName = {76, 105, 115, 116};
    private static byte[] tableName = {84, 97, 98, 108, 101};
    /**
     * Set at the end of every applyLayoutAttributes overload. The BackgroundImage loop checks it
     * before adjusting sizes.
     */
    private boolean layoutApplied = false;

    /**
     * The labelled blocks give the same steps as applyBackgroundImage. When branchFlag is zero, a
     * value stored just now leaves its block instead of also being merged.
     */
    private void applyLayoutAttributes(PageWriter writer, Path path, AttributeObject object) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)path.getTag();
        HashMap map = tag.getAttributeMap();
        // Resolved first and kept apart from the stored value; it is used for the merge and as the
        // variable box.
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolvePath(path, writer, Attribute.BBOX);
        bboxBlock: {
            if (this.attributeMap.get(Attribute.BBOX) == null && !map.containsKey(Attribute.BBOX)) {
                Object value = this.resolvePath(path, writer, Attribute.BBOX);
                this.attributeMap.put(Attribute.BBOX, value);
                map.put(Attribute.BBOX, value);
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            // The identity test keeps caller-supplied values from being overwritten by the tag's.
            if (this.attributeMap.get(Attribute.BBOX) == map.get(Attribute.BBOX)) {
                this.attributeMap.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.adjustSizeAttribute(tag, Attribute.BBOX, bounds, false);
            }
        }

        if (writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            heightBlock: {
                // The VARIABLE_BBOX guard means height is added only once per tag. Later pieces
                // widen it through adjustSizeAttribute.
                if (this.attributeMap.get(Attribute.HEIGHT) == null && !map.containsKey(Attribute.VARIABLE_BBOX)) {
                    Object value = this.resolvePath(path, writer, Attribute.HEIGHT);
                    this.attributeMap.put(Attribute.HEIGHT, value);
                    map.put(Attribute.VARIABLE_BBOX, bounds);
                    map.put(Attribute.HEIGHT, value);
                    if (branchFlag == 0) {
                        break heightBlock;
                    }
                }

                if (this.attributeMap.get(Attribute.HEIGHT) == map.get(Attribute.HEIGHT)) {
                    this.attributeMap.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                    this.adjustSizeAttribute(tag, Attribute.HEIGHT, bounds, false);
                }
            }

            if (this.attributeMap.get(Attribute.WIDTH) == null && !map.containsKey(Attribute.WIDTH)) {
                Object value = this.resolvePath(path, writer, Attribute.WIDTH);
                this.attributeMap.put(Attribute.WIDTH, value);
                map.put(Attribute.WIDTH, value);
                // When branchFlag is zero, the method returns straight after storing a new width,
                // and sets layoutApplied first.
                if (branchFlag == 0) {
                    this.layoutApplied = true;
                    return;
                }
            }

            if (this.attributeMap.get(Attribute.WIDTH) == map.get(Attribute.WIDTH)) {
                this.attributeMap.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
                this.adjustSizeAttribute(tag, Attribute.WIDTH, bounds, true);
            }
        }

        this.layoutApplied = true;
    }

    /**
     * Rectangle version of the same sequence, resolved through resolveRectangle.
     */
    private void applyLayoutAttributes(PageWriter writer, Rectangle rectangle, AttributeObject object) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)rectangle.getTag();
        HashMap map = tag.getAttributeMap();
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveRectangle(rectangle, writer, Attribute.BBOX);
        bboxBlock: {
            if (this.attributeMap.get(Attribute.BBOX) == null && !map.containsKey(Attribute.BBOX)) {
                Object value = this.resolveRectangle(rectangle, writer, Attribute.BBOX);
                this.attributeMap.put(Attribute.BBOX, value);
                map.put(Attribute.BBOX, value);
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            if (this.attributeMap.get(Attribute.BBOX) == map.get(Attribute.BBOX)) {
                this.attributeMap.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.adjustSizeAttribute(tag, Attribute.BBOX, bounds, false);
            }
        }

        if (writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            heightBlock: {
                if (this.attributeMap.get(Attribute.HEIGHT) == null && !map.containsKey(Attribute.VARIABLE_BBOX)) {
                    Object value = this.resolveRectangle(rectangle, writer, Attribute.HEIGHT);
                    this.attributeMap.put(Attribute.HEIGHT, value);
                    map.put(Attribute.VARIABLE_BBOX, bounds);
                    map.put(Attribute.HEIGHT, value);
                    if (branchFlag == 0) {
                        break heightBlock;
                    }
                }

                if (this.attributeMap.get(Attribute.HEIGHT) == map.get(Attribute.HEIGHT)) {
                    this.attributeMap.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                    this.adjustSizeAttribute(tag, Attribute.HEIGHT, bounds, false);
                }
            }

            if (this.attributeMap.get(Attribute.WIDTH) == null && !map.containsKey(Attribute.WIDTH)) {
                Object value = this.resolveRectangle(rectangle, writer, Attribute.WIDTH);
                this.attributeMap.put(Attribute.WIDTH, value);
                map.put(Attribute.WIDTH, value);
                if (branchFlag == 0) {
                    this.layoutApplied = true;
                    return;
                }
            }

            if (this.attributeMap.get(Attribute.WIDTH) == map.get(Attribute.WIDTH)) {
                this.attributeMap.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
                this.adjustSizeAttribute(tag, Attribute.WIDTH, bounds, true);
            }
        }

        this.layoutApplied = true;
    }

    /**
     * The table variant accepts a missing tag and fills this map only. It also fills border
     * thickness and color here, and grows the tag's geometry through updateTable2Bounds, which
     * sums columns and rows.
     */
    private void applyLayoutAttributes(PageWriter writer, Table2 table) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)table.getTag();
        // With no tag, map stays null. Every later use of map is guarded by a tag check.
        HashMap map = tag == null ? null : tag.getAttributeMap();
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveTable2Value(table, writer, Attribute.BBOX);
        bboxBlock: {
            // A missing tag or a missing value in both maps triggers resolving; with no tag, the
            // value goes only here.
            if (tag == null || this.attributeMap.get(Attribute.BBOX) == null && !map.containsKey(Attribute.BBOX)) {
                Object value = this.resolveTable2Value(table, writer, Attribute.BBOX);
                this.attributeMap.put(Attribute.BBOX, value);
                if (tag == null) {
                    break bboxBlock;
                }
                map.put(Attribute.BBOX, value);
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            // Compared with a fresh lookup in the tag's map, which is the same map object as map.
            if (tag != null && this.attributeMap.get(Attribute.BBOX) == tag.getAttributeMap().get(Attribute.BBOX)) {
                this.attributeMap.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.updateTable2Bounds(table, tag, Attribute.BBOX, bounds, false);
            }
        }

        // Border thickness and color are copied into this map only. They can stay null when the
        // cell defaults leave them unset.
        if (this.attributeMap.get(Attribute.BORDERTHICKNESS) == null) {
            Object value = this.resolveTable2Value(table, writer, Attribute.BORDERTHICKNESS);
            this.attributeMap.put(Attribute.BORDERTHICKNESS, value);
        }

        if (this.attributeMap.get(Attribute.BORDERCOLOR) == null) {
            Object value = this.resolveTable2Value(table, writer, Attribute.BORDERCOLOR);
            this.attributeMap.put(Attribute.BORDERCOLOR, value);
        }

        if (writer.getDocument().getTag() != null && writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            heightBlock: {
                // Height is guarded by the HEIGHT key itself, not by VARIABLE_BBOX as in the
                // single-element passes.
                if (tag == null || this.attributeMap.get(Attribute.HEIGHT) == null && !map.containsKey(Attribute.HEIGHT)) {
                    Object value = this.resolveTable2Value(table, writer, Attribute.HEIGHT);
                    this.attributeMap.put(Attribute.HEIGHT, value);
                    if (tag == null) {
                        break heightBlock;
                    }
                    map.put(Attribute.VARIABLE_BBOX, bounds);
                    map.put(Attribute.HEIGHT, value);
                    if (branchFlag == 0) {
                        break heightBlock;
                    }
                }

                if (tag != null && this.attributeMap.get(Attribute.HEIGHT) == tag.getAttributeMap().get(Attribute.HEIGHT)) {
                    this.attributeMap.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                    this.updateTable2Bounds(table, tag, Attribute.HEIGHT, bounds, false);
                }
            }

            // Width handling matches height, but the method returns as soon as it stores a fresh
            // value, with no tag or with branchFlag zero.
            if (tag == null || this.attributeMap.get(Attribute.WIDTH) == null && !map.containsKey(Attribute.WIDTH)) {
                Object value = this.resolveTable2Value(table, writer, Attribute.WIDTH);
                this.attributeMap.put(Attribute.WIDTH, value);
                if (tag == null) {
                    this.layoutApplied = true;
                    return;
                }

                map.put(Attribute.WIDTH, value);
                if (branchFlag == 0) {
                    this.layoutApplied = true;
                    return;
                }
            }

            if (tag != null && this.attributeMap.get(Attribute.WIDTH) == tag.getAttributeMap().get(Attribute.WIDTH)) {
                this.attributeMap.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
                this.updateTable2Bounds(table, tag, Attribute.WIDTH, bounds, true);
            }
        }

        this.layoutApplied = true;
    }

    /**
     * Same steps as the Table2 overload, using resolveTableValue and updateTableBounds.
     */
    private void applyLayoutAttributes(PageWriter writer, Table table) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)table.getTag();
        HashMap map = tag == null ? null : tag.getAttributeMap();
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveTableValue(table, writer, Attribute.BBOX);
        bboxBlock: {
            // With no tag the map is null, so the tag check comes first to keep the containsKey
            // call from running.
            if (tag == null || this.attributeMap.get(Attribute.BBOX) == null && !map.containsKey(Attribute.BBOX)) {
                Object value = this.resolveTableValue(table, writer, Attribute.BBOX);
                this.attributeMap.put(Attribute.BBOX, value);
                if (tag == null) {
                    break bboxBlock;
                }
                map.put(Attribute.BBOX, value);
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            if (tag != null && this.attributeMap.get(Attribute.BBOX) == map.get(Attribute.BBOX)) {
                this.attributeMap.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.updateTableBounds(table, tag, Attribute.BBOX, bounds, false);
            }
        }

        // Unlike Table2, a plain Table always resolves these to values, because its border color
        // and width are always set.
        if (this.attributeMap.get(Attribute.BORDERTHICKNESS) == null) {
            Object value = this.resolveTableValue(table, writer, Attribute.BORDERTHICKNESS);
            this.attributeMap.put(Attribute.BORDERTHICKNESS, value);
        }

        if (this.attributeMap.get(Attribute.BORDERCOLOR) == null) {
            Object value = this.resolveTableValue(table, writer, Attribute.BORDERCOLOR);
            this.attributeMap.put(Attribute.BORDERCOLOR, value);
        }

        if (writer.getDocument().getTag() != null && writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            heightBlock: {
                // As with Table2, HEIGHT is guarded by its own key.
                if (tag == null || this.attributeMap.get(Attribute.HEIGHT) == null && !map.containsKey(Attribute.HEIGHT)) {
                    Object value = this.resolveTableValue(table, writer, Attribute.HEIGHT);
                    this.attributeMap.put(Attribute.HEIGHT, value);
                    if (tag == null) {
                        break heightBlock;
                    }
                    map.put(Attribute.VARIABLE_BBOX, bounds);
                    map.put(Attribute.HEIGHT, value);
                    if (branchFlag == 0) {
                        break heightBlock;
                    }
                }

                if (tag != null && this.attributeMap.get(Attribute.HEIGHT) == map.get(Attribute.HEIGHT)) {
                    this.attributeMap.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                    this.updateTableBounds(table, tag, Attribute.HEIGHT, bounds, false);
                }
            }

            if (tag == null || this.attributeMap.get(Attribute.WIDTH) == null && !map.containsKey(Attribute.WIDTH)) {
                Object value = this.resolveTableValue(table, writer, Attribute.WIDTH);
                this.attributeMap.put(Attribute.WIDTH, value);
                if (tag == null) {
                    this.layoutApplied = true;
                    return;
                }

                map.put(Attribute.WIDTH, value);
                if (branchFlag == 0) {
                    this.layoutApplied = true;
                    return;
                }
            }

            if (tag != null && this.attributeMap.get(Attribute.WIDTH) == map.get(Attribute.WIDTH)) {
                this.attributeMap.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
                this.updateTableBounds(table, tag, Attribute.WIDTH, bounds, true);
            }
        }

        this.layoutApplied = true;
    }

    /**
     * Barcode version, with geometry from the symbol. Height is guarded by the HEIGHT key rather
     * than by VARIABLE_BBOX.
     */
    private void applyLayoutAttributes(PageWriter writer, BarCode code, AttributeObject object) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)code.getTag();
        HashMap map = tag.getAttributeMap();
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveBarCodeValue(code, writer, Attribute.BBOX);
        bboxBlock: {
            if (this.attributeMap.get(Attribute.BBOX) == null && !map.containsKey(Attribute.BBOX)) {
                Object value = this.resolveBarCodeValue(code, writer, Attribute.BBOX);
                this.attributeMap.put(Attribute.BBOX, value);
                map.put(Attribute.BBOX, value);
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            if (this.attributeMap.get(Attribute.BBOX) == map.get(Attribute.BBOX)) {
                this.attributeMap.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.adjustSizeAttribute(tag, Attribute.BBOX, bounds, false);
            }
        }

        if (writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            heightBlock: {
                // The variable box is registered even though the guard does not look at it. A tag
                // that has VARIABLE_BBOX but no HEIGHT gets its variable box replaced.
                if (this.attributeMap.get(Attribute.HEIGHT) == null && !map.containsKey(Attribute.HEIGHT)) {
                    Object value = this.resolveBarCodeValue(code, writer, Attribute.HEIGHT);
                    this.attributeMap.put(Attribute.HEIGHT, value);
                    map.put(Attribute.VARIABLE_BBOX, bounds);
                    map.put(Attribute.HEIGHT, value);
                    if (branchFlag == 0) {
                        break heightBlock;
                    }
                }

                if (this.attributeMap.get(Attribute.HEIGHT) == map.get(Attribute.HEIGHT)) {
                    this.attributeMap.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                    this.adjustSizeAttribute(tag, Attribute.HEIGHT, bounds, false);
                }
            }

            if (this.attributeMap.get(Attribute.WIDTH) == null && !map.containsKey(Attribute.WIDTH)) {
                Object value = this.resolveBarCodeValue(code, writer, Attribute.WIDTH);
                this.attributeMap.put(Attribute.WIDTH, value);
                map.put(Attribute.WIDTH, value);
                if (branchFlag == 0) {
                    this.layoutApplied = true;
                    return;
                }
            }

            if (this.attributeMap.get(Attribute.WIDTH) == map.get(Attribute.WIDTH)) {
                this.attributeMap.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
                this.adjustSizeAttribute(tag, Attribute.WIDTH, bounds, true);
            }
        }

        this.layoutApplied = true;
    }

    /**
     * Two-dimensional barcode version. Height is guarded by VARIABLE_BBOX, as in the
     * single-element passes.
     */
    private void applyLayoutAttributes(PageWriter writer, Dim2Barcode barcode, AttributeObject object) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)barcode.getTag();
        HashMap map = tag.getAttributeMap();
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveDim2BarcodeValue(barcode, writer, Attribute.BBOX);
        bboxBlock: {
            if (this.attributeMap.get(Attribute.BBOX) == null && !map.containsKey(Attribute.BBOX)) {
                Object value = this.resolveDim2BarcodeValue(barcode, writer, Attribute.BBOX);
                this.attributeMap.put(Attribute.BBOX, value);
                map.put(Attribute.BBOX, value);
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            if (this.attributeMap.get(Attribute.BBOX) == map.get(Attribute.BBOX)) {
                this.attributeMap.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.adjustSizeAttribute(tag, Attribute.BBOX, bounds, false);
            }
        }

        if (writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            heightBlock: {
                // The same box object becomes the tag's variable box, and later merges change its
                // values in place.
                if (this.attributeMap.get(Attribute.HEIGHT) == null && !map.containsKey(Attribute.VARIABLE_BBOX)) {
                    Object value = this.resolveDim2BarcodeValue(barcode, writer, Attribute.HEIGHT);
                    this.attributeMap.put(Attribute.HEIGHT, value);
                    map.put(Attribute.VARIABLE_BBOX, bounds);
                    map.put(Attribute.HEIGHT, value);
                    if (branchFlag == 0) {
                        break heightBlock;
                    }
                }

                if (this.attributeMap.get(Attribute.HEIGHT) == map.get(Attribute.HEIGHT)) {
                    this.attributeMap.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                    this.adjustSizeAttribute(tag, Attribute.HEIGHT, bounds, false);
                }
            }

            if (this.attributeMap.get(Attribute.WIDTH) == null && !map.containsKey(Attribute.WIDTH)) {
                Object value = this.resolveDim2BarcodeValue(barcode, writer, Attribute.WIDTH);
                this.attributeMap.put(Attribute.WIDTH, value);
                map.put(Attribute.WIDTH, value);
                if (branchFlag == 0) {
                    this.layoutApplied = true;
                    return;
                }
            }

            if (this.attributeMap.get(Attribute.WIDTH) == map.get(Attribute.WIDTH)) {
                this.attributeMap.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
                this.adjustSizeAttribute(tag, Attribute.WIDTH, bounds, true);
            }
        }

        this.layoutApplied = true;
    }

    /**
     * Chart version, which also accepts a missing tag and then fills this map only.
     */
    private void applyLayoutAttributes(PageWriter writer, Chart chart) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)chart.getTag();
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveChartValue(chart, writer, Attribute.BBOX);
        // The box is resolved before the tag check, because the resolver does not need the tag.
        HashMap map = tag == null ? null : tag.getAttributeMap();
        bboxBlock: {
            if (tag == null || this.attributeMap.get(Attribute.BBOX) == null && !map.containsKey(Attribute.BBOX)) {
                Object value = this.resolveChartValue(chart, writer, Attribute.BBOX);
                this.attributeMap.put(Attribute.BBOX, value);
                if (tag == null) {
                    break bboxBlock;
                }
                map.put(Attribute.BBOX, value);
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            if (tag != null && this.attributeMap.get(Attribute.BBOX) == map.get(Attribute.BBOX)) {
                this.attributeMap.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.adjustSizeAttribute(tag, Attribute.BBOX, bounds, false);
            }
        }

        if (writer.getDocument().getTag() != null && writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            heightBlock: {
                if (tag == null || this.attributeMap.get(Attribute.HEIGHT) == null && !map.containsKey(Attribute.VARIABLE_BBOX)) {
                    Object value = this.resolveChartValue(chart, writer, Attribute.HEIGHT);
                    this.attributeMap.put(Attribute.HEIGHT, value);
                    if (tag == null) {
                        break heightBlock;
                    }
                    map.put(Attribute.VARIABLE_BBOX, bounds);
                    map.put(Attribute.HEIGHT, value);
                    if (branchFlag == 0) {
                        break heightBlock;
                    }
                }

                if (tag != null && this.attributeMap.get(Attribute.HEIGHT) == map.get(Attribute.HEIGHT)) {
                    this.attributeMap.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                    this.adjustSizeAttribute(tag, Attribute.HEIGHT, bounds, false);
                }
            }

            if (tag == null || this.attributeMap.get(Attribute.WIDTH) == null && !map.containsKey(Attribute.WIDTH)) {
                Object value = this.resolveChartValue(chart, writer, Attribute.WIDTH);
                this.attributeMap.put(Attribute.WIDTH, value);
                if (tag == null) {
                    this.layoutApplied = true;
                    return;
                }

                map.put(Attribute.WIDTH, value);
                if (branchFlag == 0) {
                    this.layoutApplied = true;
                    return;
                }
            }

            if (tag != null && this.attributeMap.get(Attribute.WIDTH) == map.get(Attribute.WIDTH)) {
                this.attributeMap.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
                this.adjustSizeAttribute(tag, Attribute.WIDTH, bounds, true);
            }
        }

        this.layoutApplied = true;
    }

    /**
     * Form elements update only the tag map. This map takes part only when it already holds the
     * tag's own object, and no layout flag is checked.
     */
    private void applyLayoutAttributes(PageWriter writer, FormElement element, AttributeObject object) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)element.getTag();
        HashMap map = tag.getAttributeMap();
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveFormElementValue(element, writer, Attribute.BBOX);
        bboxBlock: {
            // Only the tag's key is tested, so each new tag receives its own resolved box.
            if (!map.containsKey(Attribute.BBOX)) {
                Object value = this.resolveFormElementValue(element, writer, Attribute.BBOX);
                map.put(Attribute.BBOX, value);
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            // The merge runs only when a value shared earlier is still the same object in both
            // maps.
            if (this.attributeMap.get(Attribute.BBOX) == map.get(Attribute.BBOX)) {
                this.attributeMap.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.adjustSizeAttribute(tag, Attribute.BBOX, bounds, false);
            }
        }

        // Height is guarded by VARIABLE_BBOX and stored next to the box. This map is not written
        // here.
        heightBlock: {
            if (!map.containsKey(Attribute.VARIABLE_BBOX)) {
                Object value = this.resolveFormElementValue(element, writer, Attribute.HEIGHT);
                map.put(Attribute.VARIABLE_BBOX, bounds);
                map.put(Attribute.HEIGHT, value);
                if (branchFlag == 0) {
                    break heightBlock;
                }
            }

            if (this.attributeMap.get(Attribute.HEIGHT) == map.get(Attribute.HEIGHT)) {
                this.attributeMap.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                this.adjustSizeAttribute(tag, Attribute.HEIGHT, bounds, false);
            }
        }

        // With branchFlag zero the method returns after a new width, so no merge happens for a
        // first visit.
        if (!map.containsKey(Attribute.WIDTH)) {
            Object value = this.resolveFormElementValue(element, writer, Attribute.WIDTH);
            map.put(Attribute.WIDTH, value);
            if (branchFlag == 0) {
                this.layoutApplied = true;
                return;
            }
        }

        if (this.attributeMap.get(Attribute.WIDTH) == map.get(Attribute.WIDTH)) {
            this.attributeMap.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
            this.adjustSizeAttribute(tag, Attribute.WIDTH, bounds, true);
        }

        this.layoutApplied = true;
    }

    /**
     * Processes only attributes already present as keys in attributeMap. A key with a null
     * value marks an attribute still to be resolved.
     */
    private void applyLayoutAttributes(BackgroundImage image, PageWriter writer) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)image.getTag();
        HashMap map = tag.getAttributeMap();
        // Iterating while calling put for keys that already exist does not change the HashMap's
        // structure, so the iterator stays valid.
        Iterator iterator = this.attributeMap.keySet().iterator();
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveBackgroundImage(image, writer, Attribute.BBOX);
        boolean sizeAdjusted = false;

        // When branchFlag is zero, the loop runs only if there is at least one key.
        if (branchFlag != 0 || iterator.hasNext()) {
            do {
                Attribute attribute = (Attribute)iterator.next();
                // Only placeholders are resolved. Keys that already have a value go straight to
                // the size adjustment below.
                if (this.attributeMap.get(attribute) == null) {
                    Object value = this.resolveBackgroundImage(image, writer, attribute);
                    this.attributeMap.put(attribute, value);
                    // only the bounding box, height and width attributes are mirrored into the tag
                    if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                        // Non-geometry values stay in this map only; nothing is copied to the tag.
                        continue;
                    }

                    // The first time the tag sees a geometry key, it receives this map's value
                    // object, so both maps share it.
                    if (!map.containsKey(attribute)) {
                        if (attribute.getValue() == Attribute.BBOX.getValue()) {
                            map.put(attribute, value);
                            if (branchFlag == 0) {
                                continue;
                            }
                        }

                        // Only width and height get here. Any geometry code other than those two
                        // stops at this point.
                        if (attribute.getValue() != 209 && attribute.getValue() != 208) {
                            continue;
                        }

                        // The variable box is registered only once, together with the first width
                        // or height.
                        if (!map.containsKey(Attribute.VARIABLE_BBOX)) {
                            map.put(Attribute.VARIABLE_BBOX, bounds);
                        }

                        map.put(attribute, value);
                        if (branchFlag == 0) {
                            continue;
                        }
                    }

                    // When the tag already has the key, its object replaces the value just
                    // resolved, so this map and the tag keep sharing one object.
                    Object existing = map.get(attribute);
                    this.attributeMap.put(attribute, existing);
                    if (branchFlag == 0) {
                        continue;
                    }
                }

                // layoutApplied, set by the applyLayoutAttributes overloads, stops this loop from
                // growing the tag again. The boolean return makes only the first width or height
                // merge the variable box.
                if (!this.layoutApplied && map.containsKey(attribute)) {
                    sizeAdjusted = this.adjustSizeAttribute(tag, attribute, bounds, sizeAdjusted);
                }
            } while (iterator.hasNext());
        }
    }

   /**
    * Per-key loop for circles. It follows applyLayoutAttributes for BackgroundImage, but tests
    * finished instead of layoutApplied.
    */
   private void applyCircleAttributes(Circle circle, PageWriter pageWriter) {
      int controlFlag = Enums.controlFlag;
      StructureElement tag = (StructureElement)circle.getTag();
      HashMap tagAttributes = tag.getAttributeMap();
      FloatArrayAttribute boundingBox = (FloatArrayAttribute)this.resolveCircle(circle, pageWriter, Attribute.BBOX);
      // Placeholders are resolved through resolveCircle. Existing values are only passed to
      // adjustSizeAttribute while finished is false.
      Iterator iterator = this.attributeMap.keySet().iterator();
      boolean adjusted = false;
      if(controlFlag != 0 || iterator.hasNext()) {
         do {
            Attribute attribute = (Attribute)iterator.next();
            if(this.attributeMap.get(attribute) == null) {
               Object value = this.resolveCircle(circle, pageWriter, attribute);
               this.attributeMap.put(attribute, value);
               // 207 is the bounding box, 208 the width and 209 the height attribute
               if(attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                  continue;
               }

               // A geometry key new to the tag is shared with it: BBOX directly, and width or
               // height together with the circle's box as variable box.
               if(!tagAttributes.containsKey(attribute)) {
                  if(attribute.getValue() == Attribute.BBOX.getValue()) {
                     tagAttributes.put(attribute, value);
                     if(controlFlag == 0) {
                        continue;
                     }
                  }

                  if(attribute.getValue() != 209 && attribute.getValue() != 208) {
                     continue;
                  }

                  if(!tagAttributes.containsKey(Attribute.VARIABLE_BBOX)) {
                     tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                  }

                  tagAttributes.put(attribute, value);
                  if(controlFlag == 0) {
                     continue;
                  }
               }

               // The tag's own object wins, so sizes grown earlier through the tag stay visible
               // here.
               Object existing = tagAttributes.get(attribute);
               this.attributeMap.put(attribute, existing);
               if(controlFlag == 0) {
                  continue;
               }
            }

            // adjusted carries over between keys, so the variable box is merged only for the first
            // size key in the map.
            if(!this.finished && tagAttributes.containsKey(attribute)) {
               adjusted = this.adjustSizeAttribute(tag, attribute, boundingBox, adjusted);
            }
         } while(iterator.hasNext());
      }
   }

   /**
    * Formatted text area loop. It builds fallback boxes and sizes when the resolver gives null,
    * and its boxes use the element's own x and y without translation.
    */
   private void applyFormattedTextAreaAttributes(FormattedTextArea formattedTextArea, PageWriter pageWriter) {
      int controlFlag = Enums.controlFlag;
      StructureElement tag = (StructureElement)formattedTextArea.getTag();
      HashMap tagAttributes = tag.getAttributeMap();
      Iterator iterator = this.attributeMap.keySet().iterator();
      boolean adjusted = false;
      if(controlFlag != 0 || iterator.hasNext()) {
         do {
            Attribute attribute = (Attribute)iterator.next();
            if(this.attributeMap.get(attribute) == null) {
               Object value = this.resolveFormattedTextArea(formattedTextArea, pageWriter, attribute);
               this.attributeMap.put(attribute, value);
               if(attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                  continue;
               }

               if(!tagAttributes.containsKey(attribute)) {
                  if(attribute.getValue() == Attribute.BBOX.getValue()) {
                     // A null box is replaced by one built from the raw position, size and angle
                     // of the element.
                     if(value == null) {
                        value = new FloatArrayAttribute(this, (new BoundingBox(pageWriter.getPage(), formattedTextArea.getX(), formattedTextArea.getY(), formattedTextArea.getWidth(), formattedTextArea.getHeight(), formattedTextArea.getAngle())).toArray());
                     }

                     tagAttributes.put(attribute, value);
                     if(controlFlag == 0) {
                        continue;
                     }
                  }

                  if(attribute.getValue() != 209 && attribute.getValue() != 208) {
                     continue;
                  }

                  // A new box is built for every width or height key. It becomes the variable box
                  // only if the tag has none yet.
                  FloatArrayAttribute boundingBox = new FloatArrayAttribute(this, (new BoundingBox(pageWriter.getPage(), formattedTextArea.getX(), formattedTextArea.getY(), formattedTextArea.getWidth(), formattedTextArea.getHeight(), formattedTextArea.getAngle())).toArray());
                  if(!tagAttributes.containsKey(Attribute.VARIABLE_BBOX)) {
                     tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                  }

                  // Missing height or width values fall back to the element's own height and
                  // width. The labelled block ends after height when controlFlag is zero.
                  sizeValue: {
                     if(value == null && attribute.getValue() == Attribute.HEIGHT.getValue()) {
                        value = new FloatAttribute(this, formattedTextArea.getHeight());
                        if(controlFlag == 0) {
                           break sizeValue;
                        }
                     }

                     if(value == null && attribute.getValue() == Attribute.WIDTH.getValue()) {
                        value = new FloatAttribute(this, formattedTextArea.getWidth());
                     }
                  }

                  tagAttributes.put(attribute, value);
                  if(controlFlag == 0) {
                     continue;
                  }
               }

               Object existing = tagAttributes.get(attribute);
               this.attributeMap.put(attribute, existing);
               if(controlFlag == 0) {
                  continue;
               }
            }

            // The box passed for adjustment is rebuilt from the element each time rather than
            // resolved once.
            if(!this.finished && tagAttributes.containsKey(attribute)) {
               adjusted = this.adjustSizeAttribute(tag, attribute, new FloatArrayAttribute(this, (new BoundingBox(pageWriter.getPage(), formattedTextArea.getX(), formattedTextArea.getY(), formattedTextArea.getWidth(), formattedTextArea.getHeight(), formattedTextArea.getAngle())).toArray()), adjusted);
            }
         } while(iterator.hasNext());
      }
   }

   /**
    * Image loop, which resolves the box once through resolveImage and uses it as both the variable
    * box and the merge source.
    */
   private void applyImageAttributes(Image image, PageWriter pageWriter) {
      int controlFlag = Enums.controlFlag;
      StructureElement tag = (StructureElement)image.getTag();
      HashMap tagAttributes = tag.getAttributeMap();
      FloatArrayAttribute boundingBox = (FloatArrayAttribute)this.resolveImage(image, pageWriter, Attribute.BBOX);
      Iterator iterator = this.attributeMap.keySet().iterator();
      boolean adjusted = false;
      if(controlFlag != 0 || iterator.hasNext()) {
         do {
            Attribute attribute = (Attribute)iterator.next();
            if(this.attributeMap.get(attribute) == null) {
               Object value = this.resolveImage(image, pageWriter, attribute);
               this.attributeMap.put(attribute, value);
               if(attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                  continue;
               }

               if(!tagAttributes.containsKey(attribute)) {
                  if(attribute.getValue() == Attribute.BBOX.getValue()) {
                     tagAttributes.put(attribute, value);
                     if(controlFlag == 0) {
                        continue;
                     }
                  }

                  if(attribute.getValue() != 209 && attribute.getValue() != 208) {
                     continue;
                  }

                  if(!tagAttributes.containsKey(Attribute.VARIABLE_BBOX)) {
                     tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                  }

                  tagAttributes.put(attribute, value);
                  if(controlFlag == 0) {
                     continue;
                  }
               }

               Object existing = tagAttributes.get(attribute);
               this.attributeMap.put(attribute, existing);
               if(controlFlag == 0) {
                  continue;
               }
            }

            if(!this.finished && tagAttributes.containsKey(attribute)) {
               adjusted = this.adjustSizeAttribute(tag, attribute, boundingBox, adjusted);
            }
         } while(iterator.hasNext());
      }
   }

   /**
    * Label loop. Fallback boxes use the translated position, the label width and a height of line
    * count times leading.
    */
   private void applyLabelAttributes(Label label, PageWriter pageWriter) {
      int controlFlag = Enums.controlFlag;
      StructureElement tag = (StructureElement)label.getTag();
      HashMap tagAttributes = tag.getAttributeMap();
      Iterator iterator = this.attributeMap.keySet().iterator();
      boolean adjusted = false;
      if(controlFlag != 0 || iterator.hasNext()) {
         do {
            Attribute attribute = (Attribute)iterator.next();
            if(this.attributeMap.get(attribute) == null) {
               Object value = this.resolveLabel(label, pageWriter, attribute);
               this.attributeMap.put(attribute, value);
               if(attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                  continue;
               }

               if(!tagAttributes.containsKey(attribute)) {
                  if(attribute.getValue() == Attribute.BBOX.getValue()) {
                     // A null box is replaced by one computed like resolveLabel's: 3 lines at
                     // leading 10 give a height of 30.
                     if(value == null) {
                        Page page = pageWriter.getPage();
                        float x = pageWriter.getDimensions().translateX(pageWriter.getPage().getDimensions(), label.getX(), label.getY());
                        float y = pageWriter.getDimensions().translateY(pageWriter.getPage().getDimensions(), label.getX(), label.getY());
                        float width = label.getWidth();
                        float height = label.getTextLines().size() * label.getTextLines().getLeading();
                        float angle = label.getAngle();
                        float[] coordinates = new BoundingBox(page, x, y, width, height, angle).toArray();
                        value = new FloatArrayAttribute(this, coordinates);
                     }

                     tagAttributes.put(attribute, value);
                     if(controlFlag == 0) {
                        continue;
                     }
                  }

                  if(attribute.getValue() != 209 && attribute.getValue() != 208) {
                     continue;
                  }

                  // The same box is computed again here for the variable-box entry.
                  Page page = pageWriter.getPage();
                  float x = pageWriter.getDimensions().translateX(pageWriter.getPage().getDimensions(), label.getX(), label.getY());
                  float y = pageWriter.getDimensions().translateY(pageWriter.getPage().getDimensions(), label.getX(), label.getY());
                  float width = label.getWidth();
                  float height = label.getTextLines().size() * label.getTextLines().getLeading();
                  float angle = label.getAngle();
                  float[] coordinates = new BoundingBox(page, x, y, width, height, angle).toArray();
                  FloatArrayAttribute boundingBox = new FloatArrayAttribute(this, coordinates);
                  if(!tagAttributes.containsKey(Attribute.VARIABLE_BBOX)) {
                     tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                  }

                  // Null sizes fall back to line count times leading for height and to the label
                  // width for width.
                  sizeValue: {
                     if(value == null && attribute.getValue() == Attribute.HEIGHT.getValue()) {
                        float textHeight = label.getTextLines().size() * label.getTextLines().getLeading();
                        value = new FloatAttribute(this, textHeight);
                        if(controlFlag == 0) {
                           break sizeValue;
                        }
                     }

                     if(value == null && attribute.getValue() == Attribute.WIDTH.getValue()) {
                        float labelWidth = label.getWidth();
                        value = new FloatAttribute(this, labelWidth);
                     }
                  }

                  tagAttributes.put(attribute, value);
                  if(controlFlag == 0) {
                     continue;
                  }
               }

               Object existing = tagAttributes.get(attribute);
               this.attributeMap.put(attribute, existing);
               if(controlFlag == 0) {
                  continue;
               }
            }

            // The merge source is rebuilt on each pass, so it reflects the label's current lines.
            if(!this.finished && tagAttributes.containsKey(attribute)) {
               Page page = pageWriter.getPage();
               float x = pageWriter.getDimensions().translateX(pageWriter.getPage().getDimensions(), label.getX(), label.getY());
               float y = pageWriter.getDimensions().translateY(pageWriter.getPage().getDimensions(), label.getX(), label.getY());
               float width = label.getWidth();
               float lineCount = label.getTextLines().size();
               float height = label.getTextLines().getLeading() * lineCount;
               float angle = label.getAngle();
               float[] coordinates = new BoundingBox(page, x, y, width, height, angle).toArray();
               adjusted = this.adjustSizeAttribute(tag, attribute, new FloatArrayAttribute(this, coordinates), adjusted);
            }
         } while(iterator.hasNext());
      }
   }

   /**
    * Line loop, with the box taken from the two end points through resolveLine.
    */
   private void applyLineAttributes(Line line, PageWriter pageWriter) {
      int controlFlag = Enums.controlFlag;
      StructureElement tag = (StructureElement)line.getTag();
      HashMap tagAttributes = tag.getAttributeMap();
      FloatArrayAttribute boundingBox = (FloatArrayAttribute)this.resolveLine(line, pageWriter, Attribute.BBOX);
      Iterator iterator = this.attributeMap.keySet().iterator();
      boolean adjusted = false;
      if(controlFlag != 0 || iterator.hasNext()) {
         do {
            Attribute attribute = (Attribute)iterator.next();
            if(this.attributeMap.get(attribute) == null) {
               Object value = this.resolveLine(line, pageWriter, attribute);
               this.attributeMap.put(attribute, value);
               if(attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                  continue;
               }

               if(!tagAttributes.containsKey(attribute)) {
                  if(attribute.getValue() == Attribute.BBOX.getValue()) {
                     tagAttributes.put(attribute, value);
                     if(controlFlag == 0) {
                        continue;
                     }
                  }

                  if(attribute.getValue() != 209 && attribute.getValue() != 208) {
                     continue;
                  }

                  if(!tagAttributes.containsKey(Attribute.VARIABLE_BBOX)) {
                     tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                  }

                  tagAttributes.put(attribute, value);
                  if(controlFlag == 0) {
                     continue;
                  }
               }

               Object existing = tagAttributes.get(attribute);
               this.attributeMap.put(attribute, existing);
               if(controlFlag == 0) {
                  continue;
               }
            }

            if(!this.finished && tagAttributes.containsKey(attribute)) {
               adjusted = this.adjustSizeAttribute(tag, attribute, boundingBox, adjusted);
            }
         } while(iterator.hasNext());
      }
   }

   /**
    * Link loop, which uses the unrotated box from resolveLink.
    */
   private void applyLinkAttributes(Link link, PageWriter pageWriter) {
      int controlFlag = Enums.controlFlag;
      StructureElement tag = (StructureElement)link.getTag();
      HashMap tagAttributes = tag.getAttributeMap();
      FloatArrayAttribute boundingBox = (FloatArrayAttribute)this.resolveLink(link, pageWriter, Attribute.BBOX);
      Iterator iterator = this.attributeMap.keySet().iterator();
      boolean adjusted = false;
      if(controlFlag != 0 || iterator.hasNext()) {
         do {
            Attribute attribute = (Attribute)iterator.next();
            if(this.attributeMap.get(attribute) == null) {
               Object value = this.resolveLink(link, pageWriter, attribute);
               this.attributeMap.put(attribute, value);
               if(attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                  continue;
               }

               if(!tagAttributes.containsKey(attribute)) {
                  if(attribute.getValue() == Attribute.BBOX.getValue()) {
                     tagAttributes.put(attribute, value);
                     if(controlFlag == 0) {
                        continue;
                     }
                  }

                  if(attribute.getValue() != 209 && attribute.getValue() != 208) {
                     continue;
                  }

                  if(!tagAttributes.containsKey(Attribute.VARIABLE_BBOX)) {
                     tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                  }

                  tagAttributes.put(attribute, value);
                  if(controlFlag == 0) {
                     continue;
                  }
               }

               Object existing = tagAttributes.get(attribute);
               this.attributeMap.put(attribute, existing);
               if(controlFlag == 0) {
                  continue;
               }
            }

            if(!this.finished && tagAttributes.containsKey(attribute)) {
               adjusted = this.adjustSizeAttribute(tag, attribute, boundingBox, adjusted);
            }
         } while(iterator.hasNext());
      }
   }

   /**
    * List loop. It rebuilds the list's translated, rotated box wherever a variable box or a merge
    * source is needed.
    */
   private void applyListAttributes(List list, PageWriter pageWriter) {
      int controlFlag = Enums.controlFlag;
      StructureElement tag = (StructureElement)list.getTag();
      HashMap tagAttributes = tag.getAttributeMap();
      Iterator iterator = this.attributeMap.keySet().iterator();
      boolean adjusted = false;
      if(controlFlag != 0 || iterator.hasNext()) {
         do {
            Attribute attribute = (Attribute)iterator.next();
            if(this.attributeMap.get(attribute) == null) {
               Object value = this.resolveList(list, pageWriter, attribute);
               this.attributeMap.put(attribute, value);
               if(attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                  continue;
               }

               if(!tagAttributes.containsKey(attribute)) {
                  if(attribute.getValue() == Attribute.BBOX.getValue()) {
                     tagAttributes.put(attribute, value);
                     if(controlFlag == 0) {
                        continue;
                     }
                  }

                  if(attribute.getValue() != 209 && attribute.getValue() != 208) {
                     continue;
                  }

                  // Built for each width or height key, but stored only when the tag has no
                  // variable box yet.
                  FloatArrayAttribute boundingBox = new FloatArrayAttribute(this, (new BoundingBox(pageWriter.getPage(), pageWriter.getDimensions().translateX(pageWriter.getPage().getDimensions(), list.getX(), list.getY()), pageWriter.getDimensions().translateY(pageWriter.getPage().getDimensions(), list.getX(), list.getY()), list.getWidth(), list.getHeight(), list.getAngle())).toArray());
                  if(!tagAttributes.containsKey(Attribute.VARIABLE_BBOX)) {
                     tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                  }

                  tagAttributes.put(attribute, value);
                  if(controlFlag == 0) {
                     continue;
                  }
               }

               Object existing = tagAttributes.get(attribute);
               this.attributeMap.put(attribute, existing);
               if(controlFlag == 0) {
                  continue;
               }
            }

            if(!this.finished && tagAttributes.containsKey(attribute)) {
               adjusted = this.adjustSizeAttribute(tag, attribute, new FloatArrayAttribute(this, (new BoundingBox(pageWriter.getPage(), pageWriter.getDimensions().translateX(pageWriter.getPage().getDimensions(), list.getX(), list.getY()), pageWriter.getDimensions().translateY(pageWriter.getPage().getDimensions(), list.getX(), list.getY()), list.getWidth(), list.getHeight(), list.getAngle())).toArray()), adjusted);
            }
         } while(iterator.hasNext());
      }
   }

   /**
    * Note loop, with the unrotated box from resolveNote.
    */
   private void applyNoteAttributes(Note note, PageWriter pageWriter) {
      int controlFlag = Enums.controlFlag;
      StructureElement tag = (StructureElement)note.getTag();
      HashMap tagAttributes = tag.getAttributeMap();
      FloatArrayAttribute boundingBox = (FloatArrayAttribute)this.resolveNote(note, pageWriter, Attribute.BBOX);
      Iterator iterator = this.attributeMap.keySet().iterator();
      boolean adjusted = false;
      if(controlFlag != 0 || iterator.hasNext()) {
         do {
            Attribute attribute = (Attribute)iterator.next();
            if(this.attributeMap.get(attribute) == null) {
               Object value = this.resolveNote(note, pageWriter, attribute);
               this.attributeMap.put(attribute, value);
               if(attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                  continue;
               }

               if(!tagAttributes.containsKey(attribute)) {
                  if(attribute.getValue() == Attribute.BBOX.getValue()) {
                     tagAttributes.put(attribute, value);
                     if(controlFlag == 0) {
                        continue;
                     }
                  }

                  if(attribute.getValue() != 209 && attribute.getValue() != 208) {
                     continue;
                  }

                  if(!tagAttributes.containsKey(Attribute.VARIABLE_BBOX)) {
                     tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                  }

                  tagAttributes.put(attribute, value);
                  if(controlFlag == 0) {
                     continue;
                  }
               }

               Object existing = tagAttributes.get(attribute);
               this.attributeMap.put(attribute, existing);
               if(controlFlag == 0) {
                  continue;
               }
            }

            if(!this.finished && tagAttributes.containsKey(attribute)) {
               adjusted = this.adjustSizeAttribute(tag, attribute, boundingBox, adjusted);
            }
         } while(iterator.hasNext());
      }
   }

   /**
    * Page numbering label loop, which builds boxes from the label's translated position, its own
    * width and height, and its angle.
    */
   private void applyPageNumberingLabelAttributes(PageNumberingLabel pageNumberingLabel, PageWriter pageWriter) {
      int controlFlag = Enums.controlFlag;
      StructureElement tag = (StructureElement)pageNumberingLabel.getTag();
      HashMap tagAttributes = tag.getAttributeMap();
      Iterator iterator = this.attributeMap.keySet().iterator();
      boolean adjusted = false;
      if(controlFlag != 0 || iterator.hasNext()) {
         do {
            Attribute attribute = (Attribute)iterator.next();
            if(this.attributeMap.get(attribute) == null) {
               Object value = this.resolvePageNumberingLabel(pageNumberingLabel, pageWriter, attribute);
               this.attributeMap.put(attribute, value);
               if(attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                  continue;
               }

               if(!tagAttributes.containsKey(attribute)) {
                  if(attribute.getValue() == Attribute.BBOX.getValue()) {
                     tagAttributes.put(attribute, value);
                     if(controlFlag == 0) {
                        continue;
                     }
                  }

                  if(attribute.getValue() != 209 && attribute.getValue() != 208) {
                     continue;
                  }

                  // A fresh box becomes the variable box only when the tag has none.
                  FloatArrayAttribute boundingBox = new FloatArrayAttribute(this, (new BoundingBox(pageWriter.getPage(), pageWriter.getDimensions().translateX(pageWriter.getPage().getDimensions(), pageNumberingLabel.getX(), pageNumberingLabel.getY()), pageWriter.getDimensions().translateY(pageWriter.getPage().getDimensions(), pageNumberingLabel.getX(), pageNumberingLabel.getY()), pageNumberingLabel.getWidth(), pageNumberingLabel.getHeight(), pageNumberingLabel.getAngle())).toArray());
                  if(!tagAttributes.containsKey(Attribute.VARIABLE_BBOX)) {
                     tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                  }

                  // Null sizes fall back to the label's height and width.
                  sizeValue: {
                     if(value == null && attribute.getValue() == Attribute.HEIGHT.getValue()) {
                        value = new FloatAttribute(this, pageNumberingLabel.getHeight());
                        if(controlFlag == 0) {
                           break sizeValue;
                        }
                     }

                     if(value == null && attribute.getValue() == Attribute.WIDTH.getValue()) {
                        value = new FloatAttribute(this, pageNumberingLabel.getWidth());
                     }
                  }

                  tagAttributes.put(attribute, value);
                  if(controlFlag == 0) {
                     continue;
                  }
               }

               Object existing = tagAttributes.get(attribute);
               this.attributeMap.put(attribute, existing);
               if(controlFlag == 0) {
                  continue;
               }
            }

            if(!this.finished && tagAttributes.containsKey(attribute)) {
               adjusted = this.adjustSizeAttribute(tag, attribute, new FloatArrayAttribute(this, (new BoundingBox(pageWriter.getPage(), pageWriter.getDimensions().translateX(pageWriter.getPage().getDimensions(), pageNumberingLabel.getX(), pageNumberingLabel.getY()), pageWriter.getDimensions().translateY(pageWriter.getPage().getDimensions(), pageNumberingLabel.getX(), pageNumberingLabel.getY()), pageNumberingLabel.getWidth(), pageNumberingLabel.getHeight(), pageNumberingLabel.getAngle())).toArray()), adjusted);
            }
         } while(iterator.hasNext());
      }
   }

   /**
    * Path loop. The box comes from the path's bounds method through resolvePath.
    */
   private void applyPathAttributes(Path path, PageWriter pageWriter) {
      int controlFlag = Enums.controlFlag;
      StructureElement tag = (StructureElement)path.getTag();
      HashMap tagAttributes = tag.getAttributeMap();
      FloatArrayAttribute boundingBox = (FloatArrayAttribute)this.resolvePath(path, pageWriter, Attribute.BBOX);
      Iterator iterator = this.attributeMap.keySet().iterator();
      boolean adjusted = false;
      if(controlFlag != 0 || iterator.hasNext()) {
         do {
            Attribute attribute = (Attribute)iterator.next();
            if(this.attributeMap.get(attribute) == null) {
               Object value = this.resolvePath(path, pageWriter, attribute);
               this.attributeMap.put(attribute, value);
               if(attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                  continue;
               }

               if(!tagAttributes.containsKey(attribute)) {
                  if(attribute.getValue() == Attribute.BBOX.getValue()) {
                     tagAttributes.put(attribute, value);
                     if(controlFlag == 0) {
                        continue;
                     }
                  }

                  if(attribute.getValue() != 209 && attribute.getValue() != 208) {
                     continue;
                  }

                  if(!tagAttributes.containsKey(Attribute.VARIABLE_BBOX)) {
                     tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                  }

                  tagAttributes.put(attribute, value);
                  if(controlFlag == 0) {
                     continue;
                  }
               }

               Object existing = tagAttributes.get(attribute);
               this.attributeMap.put(attribute, existing);
               if(controlFlag == 0) {
                  continue;
               }
            }

            if(!this.finished && tagAttributes.containsKey(attribute)) {
               adjusted = this.adjustSizeAttribute(tag, attribute, boundingBox, adjusted);
            }
         } while(iterator.hasNext());
      }
   }

   /**
    * Rectangle loop, using the rotated box from resolveRectangle.
    */
   private void applyRectangleAttributes(Rectangle rectangle, PageWriter pageWriter) {
      int controlFlag = Enums.controlFlag;
      StructureElement tag = (StructureElement)rectangle.getTag();
      HashMap tagAttributes = tag.getAttributeMap();
      FloatArrayAttribute boundingBox = (FloatArrayAttribute)this.resolveRectangle(rectangle, pageWriter, Attribute.BBOX);
      Iterator iterator = this.attributeMap.keySet().iterator();
      boolean adjusted = false;
      if(controlFlag != 0 || iterator.hasNext()) {
         do {
            Attribute attribute = (Attribute)iterator.next();
            if(this.attributeMap.get(attribute) == null) {
               Object value = this.resolveRectangle(rectangle, pageWriter, attribute);
               this.attributeMap.put(attribute, value);
               if(attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                  continue;
               }

               if(!tagAttributes.containsKey(attribute)) {
                  if(attribute.getValue() == Attribute.BBOX.getValue()) {
                     tagAttributes.put(attribute, value);
                     if(controlFlag == 0) {
                        continue;
                     }
                  }

                  if(attribute.getValue() != 209 && attribute.getValue() != 208) {
                     continue;
                  }

                  if(!tagAttributes.containsKey(Attribute.VARIABLE_BBOX)) {
                     tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                  }

                  tagAttributes.put(attribute, value);
                  if(controlFlag == 0) {
                     continue;
                  }
               }

               Object existing = tagAttributes.get(attribute);
               this.attributeMap.put(attribute, existing);
               if(controlFlag == 0) {
                  continue;
               }
            }

            if(!this.finished && tagAttributes.containsKey(attribute)) {
               adjusted = this.adjustSizeAttribute(tag, attribute, boundingBox, adjusted);
            }
         } while(iterator.hasNext());
      }
   }
    private static byte[] layoutOwner = new byte[]{
            (byte) 'L', (byte) 'a', (byte) 'y', (byte) 'o', (byte) 'u', (byte) 't'
    };
    private static byte[] listOwner = new byte[]{
            (byte) 'L', (byte) 'i', (byte) 's', (byte) 't'
    };
    private static byte[] tableOwner = new byte[]{
            (byte) 'T', (byte) 'a', (byte) 'b', (byte) 'l', (byte) 'e'
    };
    private static byte[] xmlOwner = new byte[]{
            (byte) 'X', (byte) 'M', (byte) 'L', (byte) '-', (byte) '1', (byte) '.', (byte) '0', (byte) '0'
    };

    /**
     * Table2 loop. Keys whose resolved value is null are removed, so the loop walks an array copy
     * of the keys instead of a live iterator.
     */
    private void writeTable2Attributes(Table2 tableObj, PageWriter writer) {
        int i = Enums.flowMode;
        Table2 table = tableObj;
        StructureElement tag = (StructureElement) table.getTag();
        HashMap structElemAttr = tag.getAttributeMap();
        FloatArrayAttribute floatArrayAttribute =
                (FloatArrayAttribute) this.resolveTable2Value(table, writer, Attribute.BBOX);
        // The array is taken before any removal, so removing a key cannot disturb the walk.
        Object[] objArray = this.attributeMap.keySet().toArray();
        boolean flag = false;
        int attributeCollectorKey = 0;
        // When flowMode is zero, an empty map returns here; otherwise the do-while body needs at
        // least one key.
        if (i == 0 && attributeCollectorKey >= objArray.length) {
            return;
        }
        do {
            Attribute attribute = (Attribute) objArray[attributeCollectorKey];
            if (attributeMap.get(attribute) == null) {
                Object value = this.resolveTable2Value(table, writer, attribute);
                // Null means the table defaults leave the attribute unset, and the key is dropped
                // so writeTo never meets it.
                if (value == null) {
                    attributeMap.remove(attribute);
                    // In a do-while, continue goes to the condition, which advances the index.
                    if (i == 0) {
                        continue;
                    }
                }
                attributeMap.put(attribute, value);
                if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                    continue;
                }
                // The tag's first geometry value is this map's object; width and height also
                // register the box as variable box.
                if (!structElemAttr.containsKey(attribute)) {
                    if (attribute.getValue() == Attribute.BBOX.getValue()) {
                        structElemAttr.put(attribute, value);
                        if (i == 0) {
                            continue;
                        }
                    }
                    if (attribute.getValue() != 209 && attribute.getValue() != 208) {
                        continue;
                    }
                    // The table's resolved box is used as the running union for the width and
                    // height sums.
                    if (!structElemAttr.containsKey(Attribute.VARIABLE_BBOX)) {
                        structElemAttr.put(Attribute.VARIABLE_BBOX, floatArrayAttribute);
                    }
                    structElemAttr.put(attribute, value);
                    if (i == 0) {
                        continue;
                    }
                }
                // the structure element already holds a value: share it
                attributeMap.put(attribute, structElemAttr.get(attribute));
                if (i == 0) {
                    continue;
                }
            }
            // Table geometry is grown through updateTable2Bounds, which adds column and row sizes
            // rather than only merging boxes.
            if (!finished && structElemAttr.containsKey(attribute)) {
                flag = this.updateTable2Bounds(table, tag, attribute, floatArrayAttribute, flag);
            }
        }
        while (++attributeCollectorKey < objArray.length);
    }

    /**
     * Plain Table loop. No key is removed here, so a live iterator is safe to use.
     */
    private void writeTableAttributes(Table tableObj, PageWriter writer) {
        int i = Enums.flowMode;
        Table table = tableObj;
        StructureElement tag = (StructureElement) table.getTag();
        HashMap structElemAttr = tag.getAttributeMap();
        FloatArrayAttribute floatArrayAttribute =
                (FloatArrayAttribute) this.resolveTableValue(table, writer, Attribute.BBOX);
        // Values put for existing keys do not change the map's structure, so the iterator stays
        // valid.
        Iterator attributeIter = this.attributeMap.keySet().iterator();
        boolean flag = false;
        if (i != 0 || attributeIter.hasNext()) {
            do {
                Attribute attribute = (Attribute) attributeIter.next();
                if (attributeMap.get(attribute) == null) {
                    Object attributeValue = this.resolveTableValue(table, writer, attribute);
                    attributeMap.put(attribute, attributeValue);
                    if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                        continue;
                    }
                    if (!structElemAttr.containsKey(attribute)) {
                        if (attribute.getValue() == Attribute.BBOX.getValue()) {
                            structElemAttr.put(attribute, attributeValue);
                            if (i == 0) {
                                continue;
                            }
                        }
                        if (attribute.getValue() != 209 && attribute.getValue() != 208) {
                            continue;
                        }
                        if (!structElemAttr.containsKey(Attribute.VARIABLE_BBOX)) {
                            structElemAttr.put(Attribute.VARIABLE_BBOX, floatArrayAttribute);
                        }
                        structElemAttr.put(attribute, attributeValue);
                        if (i == 0) {
                            continue;
                        }
                    }
                    // When the tag already has the key, its object replaces the value just
                    // resolved.
                    attributeMap.put(attribute, structElemAttr.get(attribute));
                    if (i == 0) {
                        continue;
                    }
                }
                // The table variant of the size update adds the covered column widths and row
                // heights to the stored values.
                if (!finished && structElemAttr.containsKey(attribute)) {
                    flag = this.updateTableBounds(table, tag, attribute, floatArrayAttribute, flag);
                }
            }
            while (attributeIter.hasNext());
        }
    }

    /**
     * Text area loop. Fallback boxes use the area's raw x and y and a height of line count times
     * leading.
     */
    private void writeTextAreaAttributes(TextArea textAreaObj, PageWriter writer) {
        int i = Enums.flowMode;
        TextArea textArea = textAreaObj;
        StructureElement tag = (StructureElement) textArea.getTag();
        HashMap structElemAttr = tag.getAttributeMap();
        Iterator localIterator = this.attributeMap.keySet().iterator();
        boolean flag = false;
        if (i != 0 || localIterator.hasNext()) {
            do {
                Attribute attribute = (Attribute) localIterator.next();
                if (attributeMap.get(attribute) == null) {
                    Object attributeValue = this.resolveTextAreaValue(textArea, writer, attribute);
                    attributeMap.put(attribute, attributeValue);
                    if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                        continue;
                    }
                    if (!structElemAttr.containsKey(attribute)) {
                        if (attribute.getValue() == Attribute.BBOX.getValue()) {
                            // A null box is built from the area itself: 4 lines at leading 12 give
                            // a height of 48.
                            if (attributeValue == null) {
                                attributeValue = new FloatArrayAttribute(this,
                                        new BoundingBox(writer.getPage(), textArea.getX(), textArea.getY(), textArea.getWidth(), textArea.getLines().size() * textArea.getLeading(), textArea.getAngle()).toArray());
                            }
                            structElemAttr.put(attribute, attributeValue);
                            if (i == 0) {
                                continue;
                            }
                        }
                        if (attribute.getValue() != 209 && attribute.getValue() != 208) {
                            continue;
                        }
                        // The variable box is built for every size key, but stored only when the
                        // tag lacks one.
                        FloatArrayAttribute floatArrayAttribute =
                                new FloatArrayAttribute(this, new BoundingBox(writer.getPage(), textArea.getX(), textArea.getY(), textArea.getWidth(), textArea.getLines().size() * textArea.getLeading(), textArea.getAngle()).toArray());
                        if (!structElemAttr.containsKey(Attribute.VARIABLE_BBOX)) {
                            structElemAttr.put(Attribute.VARIABLE_BBOX, floatArrayAttribute);
                        }
                        // Null sizes fall back to the line-based height and the area width.
                        if (attributeValue == null && (attribute.getValue() == Attribute.HEIGHT.getValue())) {
                            attributeValue = new FloatAttribute(this, textArea.getLines().size() * textArea.getLeading());
                        } else if (attributeValue == null && attribute.getValue() == Attribute.WIDTH.getValue()) {
                            attributeValue = new FloatAttribute(this, textArea.getWidth());
                        }
                        structElemAttr.put(attribute, attributeValue);
                        if (i == 0) {
                            continue;
                        }
                    }
                    attributeMap.put(attribute, structElemAttr.get(attribute));
                    if (i == 0) {
                        continue;
                    }
                }
                // A new box object is built for each merge, from the current line count.
                if ((!finished) && (structElemAttr.containsKey(attribute))) {
                    flag =
                            this.adjustSizeAttribute(tag, attribute, new FloatArrayAttribute(this,
                                    new BoundingBox(writer.getPage(), textArea.getX(), textArea.getY(), textArea.getWidth(), textArea.getLines().size() * textArea.getLeading(), textArea.getAngle()).toArray()), flag);
                }
            }
            while (localIterator.hasNext());
        }
    }

    /**
     * Barcode loop, which uses the box from resolveBarCodeValue for both the variable box and the
     * merge.
     */
    private void writeBarCodeAttributes(BarCode barCodeObj, PageWriter writer) {
        int i = Enums.flowMode;
        BarCode barCode = barCodeObj;
        StructureElement tag = (StructureElement) barCode.getTag();
        HashMap structElemAttr = tag.getAttributeMap();
        // Resolved once before the loop, so every key in this pass merges the same box.
        FloatArrayAttribute floatArrayAttribute =
                (FloatArrayAttribute) this.resolveBarCodeValue(barCode, writer, Attribute.BBOX);
        Iterator localIterator = this.attributeMap.keySet().iterator();
        boolean flag = false;
        if (i != 0 || localIterator.hasNext()) {
            do {
                Attribute attribute = (Attribute) localIterator.next();
                if (attributeMap.get(attribute) == null) {
                    Object v = this.resolveBarCodeValue(barCode, writer, attribute);
                    attributeMap.put(attribute, v);
                    if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                        continue;
                    }
                    if (!structElemAttr.containsKey(attribute)) {
                        if (attribute.getValue() == Attribute.BBOX.getValue()) {
                            structElemAttr.put(attribute, v);
                            if (i == 0) {
                                continue;
                            }
                        }
                        if (attribute.getValue() != 209 && attribute.getValue() != 208) {
                            continue;
                        }
                        if (!structElemAttr.containsKey(Attribute.VARIABLE_BBOX)) {
                            structElemAttr.put(Attribute.VARIABLE_BBOX, floatArrayAttribute);
                        }
                        structElemAttr.put(attribute, v);
                        if (i == 0) {
                            continue;
                        }
                    }
                    attributeMap.put(attribute, structElemAttr.get(attribute));
                    if (i == 0) {
                        continue;
                    }
                }
                if (!finished && structElemAttr.containsKey(attribute)) {
                    flag = this.adjustSizeAttribute(tag, attribute, floatArrayAttribute, flag);
                }
            }
            while (localIterator.hasNext());
        }
    }

    /**
     * Two-dimensional barcode loop, identical in shape to the barcode loop.
     */
    private void writeDim2BarcodeAttributes(Dim2Barcode dim2BarcodeObj, PageWriter writer) {
        int i = Enums.flowMode;
        Dim2Barcode barcode = dim2BarcodeObj;
        StructureElement tag = (StructureElement) barcode.getTag();
        HashMap structElemAttr = tag.getAttributeMap();
        Iterator localIterator = this.attributeMap.keySet().iterator();
        FloatArrayAttribute floatArrayAttribute =
                (FloatArrayAttribute) this.resolveDim2BarcodeValue(barcode, writer, Attribute.BBOX);
        boolean flag = false;
        if (i != 0 || localIterator.hasNext()) {
            do {
                Attribute attribute = (Attribute) localIterator.next();
                if (attributeMap.get(attribute) == null) {
                    Object v = this.resolveDim2BarcodeValue(barcode, writer, attribute);
                    attributeMap.put(attribute, v);
                    if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                        continue;
                    }
                    if (!structElemAttr.containsKey(attribute)) {
                        if (attribute.getValue() == Attribute.BBOX.getValue()) {
                            structElemAttr.put(attribute, v);
                            if (i == 0) {
                                continue;
                            }
                        }
                        if (attribute.getValue() != 209 && attribute.getValue() != 208) {
                            continue;
                        }
                        if (!structElemAttr.containsKey(Attribute.VARIABLE_BBOX)) {
                            structElemAttr.put(Attribute.VARIABLE_BBOX, floatArrayAttribute);
                        }
                        structElemAttr.put(attribute, v);
                        if (i == 0) {
                            continue;
                        }
                    }
                    attributeMap.put(attribute, structElemAttr.get(attribute));
                    if (i == 0) {
                        continue;
                    }
                }
                if (!finished && structElemAttr.containsKey(attribute)) {
                    flag = this.adjustSizeAttribute(tag, attribute, floatArrayAttribute, flag);
                }
            }
            while (localIterator.hasNext());
        }
    }

    /**
     * Chart loop, identical in shape to the barcode loop.
     */
    private void writeChartAttributes(Chart chartObj, PageWriter writer) {
        int i = Enums.flowMode;
        StructureElement tag = (StructureElement) chartObj.getTag();
        HashMap structElemAttr = tag.getAttributeMap();
        FloatArrayAttribute floatArrayAttribute =
                (FloatArrayAttribute) this.resolveChartValue(chartObj, writer, Attribute.BBOX);
        Iterator localIterator = this.attributeMap.keySet().iterator();
        boolean flag = false;
        if ((i != 0) || localIterator.hasNext()) {
            do {
                Attribute attribute = (Attribute) localIterator.next();
                if (attributeMap.get(attribute) == null) {
                    Object v = this.resolveChartValue(chartObj, writer, attribute);
                    attributeMap.put(attribute, v);
                    if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                        continue;
                    }
                    if (!structElemAttr.containsKey(attribute)) {
                        if (attribute.getValue() == Attribute.BBOX.getValue()) {
                            structElemAttr.put(attribute, v);
                            if (i == 0) {
                                continue;
                            }
                        }
                        if (attribute.getValue() != 209 && attribute.getValue() != 208) {
                            continue;
                        }
                        if (!structElemAttr.containsKey(Attribute.VARIABLE_BBOX)) {
                            structElemAttr.put(Attribute.VARIABLE_BBOX, floatArrayAttribute);
                        }
                        structElemAttr.put(attribute, v);
                        if (i == 0) {
                            continue;
                        }
                    }
                    attributeMap.put(attribute, structElemAttr.get(attribute));
                    if (i == 0) {
                        continue;
                    }
                }
                if ((!finished) && (structElemAttr.containsKey(attribute))) {
                    flag = this.adjustSizeAttribute(tag, attribute, floatArrayAttribute, flag);
                }
            }
            while (localIterator.hasNext());
        }
    }

    /**
     * Form element loop, using the unrotated box from resolveFormElementValue.
     */
    private void writeFormElementAttributes(FormElement formElemObj, PageWriter writer) {
        int i = Enums.flowMode;
        FormElement formElement = formElemObj;
        StructureElement tag = (StructureElement) formElement.getTag();
        HashMap structElemAttr = tag.getAttributeMap();
        FloatArrayAttribute floatArrayAttribute =
                (FloatArrayAttribute) this.resolveFormElementValue(formElement, writer, Attribute.BBOX);
        Iterator localIterator = this.attributeMap.keySet().iterator();
        boolean flag = false;
        if (i != 0 || localIterator.hasNext()) {
            do {
                Attribute attribute = (Attribute) localIterator.next();
                if (attributeMap.get(attribute) == null) {
                    Object v = this.resolveFormElementValue(formElement, writer, attribute);
                    attributeMap.put(attribute, v);
                    if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                        continue;
                    }
                    if (!structElemAttr.containsKey(attribute)) {
                        if (attribute.getValue() == Attribute.BBOX.getValue()) {
                            structElemAttr.put(attribute, v);
                            if (i == 0) {
                                continue;
                            }
                        }
                        if (attribute.getValue() != 209 && attribute.getValue() != 208) {
                            continue;
                        }
                        if (!structElemAttr.containsKey(Attribute.VARIABLE_BBOX)) {
                            structElemAttr.put(Attribute.VARIABLE_BBOX, floatArrayAttribute);
                        }
                        structElemAttr.put(attribute, v);
                        if (i == 0) {
                            continue;
                        }
                    }
                    attributeMap.put(attribute, structElemAttr.get(attribute));
                    if (i == 0) {
                        continue;
                    }
                }
                if ((!finished) && (structElemAttr.containsKey(attribute))) {
                    flag = this.adjustSizeAttribute(tag, attribute, floatArrayAttribute, flag);
                }
            }
            while (localIterator.hasNext());
        }
    }

    /**
     * Grows a Row's tag geometry for one row piece. The box is merged into BBOX, height is derived
     * from the merged variable box, and the covered column widths are added to the stored width.
     */
    private void applyRowBounds(CellBox cellBox, Row row, Attribute attribute) {
        int i = Enums.flowMode;
        HashMap base = ((StructureElement) row.getTag()).getAttributeMap();
        // The row piece spans the full table width at the cell box's position, with the row's
        // actual height and the table's angle.
        float[] bounds =
                new BoundingBox(cellBox.getWriter().getPage(), cellBox.getX(), cellBox.getY(),
                        cellBox.getTable().getWidth(), row.getActualRowHeight(),
                        cellBox.getTable().getAngle()).toArray();
        // When flowMode is zero, 207 returns after merging, 209 goes to the height step and
        // returns, and 208 jumps past it to the width sum.
        widthCase:
        {
            switch (attribute.getValue()) {
                case 207: {
                    FloatArrayAttribute boundsAttr = (FloatArrayAttribute) base.get(attribute);
                    ((FloatArrayAttribute) base.get(attribute)).values =
                            mergeBounds(boundsAttr.values, bounds);
                    if (i != 0) {
                        break;
                    }
                    return;
                }
                // Breaking the labelled block skips the variable-box step, so width never merges
                // the variable box here.
                case 208:
                    break widthCase;
                case 209:
                    break;
                default:
                    return;
            }
            // A merged variable box of [10, 100, 200, 160] gives a height of 160 - 100, which is
            // 60.
            FloatArrayAttribute variableBboxAttr =
                    (FloatArrayAttribute) base.get(Attribute.VARIABLE_BBOX);
            variableBboxAttr.values = mergeBounds(variableBboxAttr.values, bounds);
            ((FloatAttribute) base.get(attribute)).value =
                    (variableBboxAttr.values[3] - variableBboxAttr.values[1]);
            if (i == 0) {
                return;
            }
        }
        // width: add the widths of the columns in range
        Table table = cellBox.getTable();
        // Columns from the start column up to, but not including, endColumn + repeatRowHeaderCount
        // are summed. With start 1, end 3 and widths 40 and 60, the stored width grows by 100.
        int parent = table.getStartColumn();
        float columnWidth = 0.0F;
        // When flowMode is zero, the loop is skipped if the range is empty, and nothing is added.
        if (i != 0 || parent < table.getEndColumn() + table.getRepeatRowHeaderCount()) {
            do {
                columnWidth += table.getColumns().getColumn(parent).getWidth();
            } while (++parent < table.getEndColumn() + table.getRepeatRowHeaderCount());
        }
        ((FloatAttribute) base.get(attribute)).value =
                (columnWidth + ((FloatAttribute) base.get(attribute)).value);
    }

    /**
     * Same rules as adjustSizeAttribute, used for cells. The BBOX case reads the stored box
     * without a null check, and the attribute is compared with HEIGHT and WIDTH by identity.
     */
    private boolean updateElementBounds(StructureElement structElement, Attribute attribute,
                                        FloatArrayAttribute floatArrayAttribute, boolean flag) {
        int i = Enums.flowMode;
        HashMap base = structElement.getAttributeMap();
        // The return value tells the caller whether the variable box has already been merged in
        // this pass.
        switch (attribute.getValue()) {
            case 207: {
                FloatArrayAttribute baseBbox = (FloatArrayAttribute) base.get(attribute);
                ((FloatArrayAttribute) base.get(attribute)).values =
                        mergeBounds(baseBbox.values, floatArrayAttribute.values);
                if (i != 0) {
                    break;
                }
                return flag;
            }
            case 208:
            case 209:
                break;
            default:
                return flag;
        }
        // The variable box is the running union from which both width and height are read.
        FloatArrayAttribute variableBboxAttr =
                (FloatArrayAttribute) base.get(Attribute.VARIABLE_BBOX);
        // Merged only on the first size key of a pass. Later calls with flag true reuse the union.
        if (!flag) {
            variableBboxAttr.values =
                    mergeBounds(variableBboxAttr.values, floatArrayAttribute.values);
            flag = true;
        }
        // Height is the difference between indices 3 and 1 of the union, and width, below, the
        // difference between indices 2 and 0.
        if (attribute == Attribute.HEIGHT) {
            ((FloatAttribute) base.get(attribute)).value =
                    (variableBboxAttr.values[3] - variableBboxAttr.values[1]);
            if (i == 0) {
                return flag;
            }
        }
        if (attribute == Attribute.WIDTH) {
            ((FloatAttribute) base.get(attribute)).value =
                    (variableBboxAttr.values[2] - variableBboxAttr.values[0]);
        }
        return flag;
    }

    /**
     * Adds this table piece to the Table2 tag's stored geometry. BBOX is merged, width gains
     * either the visible width or the sum of the covered columns, and height gains either the
     * visible height or the sum of the covered rows.
     */
    private boolean updateTable2Bounds(Table2 table2Obj, StructureElement structElement,
                                       Attribute attribute,
                                       FloatArrayAttribute floatArrayAttribute, boolean flag) {
        int i = Enums.flowMode;
        Table2 table = table2Obj;
        StructureElement container = structElement;
        // The layout state is read from the table's own tag, which may differ from the structure
        // element whose map is updated.
        StructureElement tag = (StructureElement) table.getTag();
        HashMap base = container.getAttributeMap();
        float tableHeight = 0.0F;
        heightCase:
        {
            switch (attribute.getValue()) {
                // When flowMode is zero, the box is merged and the method returns; the sizes are
                // left alone.
                case 207: {
                    float[] arrayBaseBbox = ((FloatArrayAttribute) base.get(attribute)).values;
                    ((FloatArrayAttribute) base.get(attribute)).values =
                            mergeBounds(arrayBaseBbox, floatArrayAttribute.values);
                    if (i != 0) {
                        break;
                    }
                    return flag;
                }
                // 208 leaves only the switch, so it reaches the width block. 209 breaks the outer
                // label and goes to the height code.
                case 208:
                    break;
                case 209:
                    break heightCase;
                default:
                    return flag;
            }
            float tableWidth;
            sumColumns:
            {
                // When the layout's row index is past the last row, width grows by the visible
                // width, or by nothing once finished is set. Otherwise the covered columns are
                // summed.
                if (tag.getLayoutState().getRowIndex() > table.getRows().size()) {
                    if (finished) {
                        tableWidth = 0.0F;
                        break sumColumns;
                    }
                    tableWidth = table.getVisibleWidth();
                    if (i == 0) {
                        break sumColumns;
                    }
                } else {
                    tableWidth = 0.0F;
                }
                // The column range excludes its end: with start 0, end 2 and no repeated headers,
                // columns 0 and 1 are added.
                int columnKey = table.getStartColumn();
                if (i != 0 || columnKey < table.getEndColumn() + table.getRepeatRowHeaderCount()) {
                    do {
                        tableWidth += table.getColumns().getColumn2(columnKey).getWidth();
                    } while (++columnKey < table.getEndColumn() + table.getRepeatRowHeaderCount());
                }
            }
            ((FloatAttribute) base.get(attribute)).value =
                    (tableWidth + ((FloatAttribute) base.get(attribute)).value);
            if (i == 0) {
                return flag;
            }
        }
        // While the row index is within the rows, height grows by the visible height, or by
        // nothing once finished is set. Past the rows, the covered row heights are summed.
        if (tag.getLayoutState().getRowIndex() <= table.getRows().size()) {
            if (finished) {
                ((FloatAttribute) base.get(attribute)).value =
                        (tableHeight + ((FloatAttribute) base.get(attribute)).value);
                return flag;
            }
            // The visible height is used as a whole, and the row loop below is skipped when
            // flowMode is zero.
            tableHeight = table.getVisibleHeight();
            if (i == 0) {
                ((FloatAttribute) base.get(attribute)).value =
                        (tableHeight + ((FloatAttribute) base.get(attribute)).value);
                return flag;
            }
        }
        // The row range includes its end: start 0 and end 2 add the heights of rows 0, 1 and 2,
        // plus repeated column headers.
        int rowKey = table.getStartRow();
        if (i != 0 || rowKey <= table.getEndRow() + table.getRepeatColumnHeaderCount()) {
            do {
                tableHeight += table.getRows().getRow2(rowKey).getActualRowHeight();
            } while (++rowKey <= table.getEndRow() + table.getRepeatColumnHeaderCount());
        }
        ((FloatAttribute) base.get(attribute)).value =
                (tableHeight + ((FloatAttribute) base.get(attribute)).value);
        return flag;
    }

    /**
     * Plain Table version of updateTable2Bounds, with the same branches.
     */
    private boolean updateTableBounds(Table tableObj, StructureElement structElement,
                                      Attribute attribute, FloatArrayAttribute floatArrayAttribute,
                                      boolean flag) {
        int i = Enums.flowMode;
        Table table = tableObj;
        StructureElement container = structElement;
        StructureElement tag = (StructureElement) table.getTag();
        HashMap base = container.getAttributeMap();
        float tableHeight = 0.0F;
        heightCase:
        {
            switch (attribute.getValue()) {
                case 207: {
                    float[] arrayBaseBbox = ((FloatArrayAttribute) base.get(attribute)).values;
                    ((FloatArrayAttribute) base.get(attribute)).values =
                            mergeBounds(arrayBaseBbox, floatArrayAttribute.values);
                    if (i != 0) {
                        break;
                    }
                    return flag;
                }
                case 208:
                    break;
                case 209:
                    break heightCase;
                default:
                    return flag;
            }
            float tableWidth;
            sumColumns:
            {
                // The width branch depends on the row index exactly as in updateTable2Bounds.
                if (tag.getLayoutState().getRowIndex() > table.getRows().size()) {
                    if (finished) {
                        tableWidth = 0.0F;
                        break sumColumns;
                    }
                    tableWidth = table.getVisibleWidth();
                    if (i == 0) {
                        break sumColumns;
                    }
                } else {
                    tableWidth = 0.0F;
                }
                int columnIndex = table.getStartColumn();
                if (i != 0 || columnIndex < table.getEndColumn() + table.getRepeatRowHeaderCount()) {
                    do {
                        tableWidth += table.getColumns().getColumn(columnIndex).getWidth();
                    } while (++columnIndex < table.getEndColumn() + table.getRepeatRowHeaderCount());
                }
            }
            ((FloatAttribute) base.get(attribute)).value =
                    (tableWidth + ((FloatAttribute) base.get(attribute)).value);
            if (i == 0) {
                return flag;
            }
        }
        if (tag.getLayoutState().getRowIndex() <= table.getRows().size()) {
            if (finished) {
                ((FloatAttribute) base.get(attribute)).value =
                        (tableHeight + ((FloatAttribute) base.get(attribute)).value);
                return flag;
            }
            tableHeight = table.getVisibleHeight();
            if (i == 0) {
                ((FloatAttribute) base.get(attribute)).value =
                        (tableHeight + ((FloatAttribute) base.get(attribute)).value);
                return flag;
            }
        }
        // The inclusive row range is walked as before.
        int rowIndex = table.getStartRow();
        if (i != 0 || rowIndex <= table.getEndRow() + table.getRepeatColumnHeaderCount()) {
            do {
                // Rows at or past the row count are skipped, so a range running over the end adds
                // nothing for those indices.
                if (rowIndex < table.getRows().size()) {
                    tableHeight += table.getRows().getRow(rowIndex).getActualRowHeight();
                }
            } while (++rowIndex <= table.getEndRow() + table.getRepeatColumnHeaderCount());
        }
        ((FloatAttribute) base.get(attribute)).value =
                (tableHeight + ((FloatAttribute) base.get(attribute)).value);
        return flag;
    }

    // Joins two boxes; where a coordinate is negative in both, the opposite extreme is taken.
    private static float[] mergeBounds(float[] top, float[] bottom) {
        // Read once; when zero, each coordinate uses the first rule that matches below.
        int i = Enums.flowMode;
        // When one side is null, the other array itself is returned, not a copy.
        if ((top == null) && (bottom != null)) {
            return bottom;
        }
        if ((top != null) && (bottom == null)) {
            return top;
        }
        // The result is a new array, so neither input is changed.
        float[] outBounds = new float[4];
        // Left and bottom normally take the smaller value; when both values are negative, the
        // larger. [10, 20, 100, 200] merged with [5, 30, 90, 250] gives [5, 20, 100, 250].
        if ((top[0] < 0.0F)
                && (bottom[0] < 0.0F)) {
            outBounds[0] = (top[0] > bottom[0] ? top[0] : bottom[0]);
            if (i != 0) {
                outBounds[0] = (top[0] > bottom[0] ? bottom[0] : top[0]);
            }
        } else {
            outBounds[0] =
                    (top[0] > bottom[0] ? bottom[0] : top[0]);
        }
        if ((top[1] < 0.0F)
                && (bottom[1] < 0.0F)) {
            outBounds[1] = (top[1] > bottom[1] ? top[1] : bottom[1]);
            if (i != 0) {
                outBounds[1] = (top[1] > bottom[1] ? bottom[1] : top[1]);
            }
        } else {
            outBounds[1] =
                    (top[1] > bottom[1] ? bottom[1] : top[1]);
        }
        // Right and top normally take the larger value; when both values are negative, the
        // smaller. For -10 and -5, this gives -10.
        if ((top[2] < 0.0F)
                && (bottom[2] < 0.0F)) {
            outBounds[2] = (top[2] > bottom[2] ? bottom[2] : top[2]);
            if (i != 0) {
                outBounds[2] = (top[2] > bottom[2] ? top[2] : bottom[2]);
            }
        } else {
            outBounds[2] =
                    (top[2] > bottom[2] ? top[2] : bottom[2]);
        }
        // When flowMode is zero and both values are negative, the method returns early; otherwise
        // the larger value is assigned below.
        if ((top[3] < 0.0F)
                && (bottom[3] < 0.0F)) {
            outBounds[3] = (top[3] > bottom[3] ? bottom[3] : top[3]);
            if (i == 0) {
                return outBounds;
            }
        }
        outBounds[3] =
                (top[3] > bottom[3] ? top[3] : bottom[3]);
        return outBounds;
    }
    /**
     * Owner names for writeTo: printFieldName for owner 2, xmlName 4, html32Name 5, html401Name 6,
     * oebName 7, rtfName 8, css1Name 9 and css2Name 10.
     */
    static private byte[] printFieldName = {80, 114, 105, 110, 116, 70, 105, 101, 108, 100};
    static private byte[] xmlName = {88, 77, 76, 45, 49, 46, 48, 48};
    static private byte[] html32Name = {72, 84, 77, 76, 45, 51, 46, 50, 48};
    static private byte[] html401Name = {72, 84, 77, 76, 45, 52, 46, 48, 49};
    static private byte[] oebName = {79, 69, 66, 45, 49, 46, 48, 48};
    static private byte[] rtfName = {82, 84, 70, 45, 49, 46, 48, 53};
    static private byte[] css1Name = {67, 83, 83, 45, 49, 46, 48, 48};
    static private byte[] css2Name = {67, 83, 83, 45, 50, 46, 48, 48};

    // Attribute codes: 207 = bounding box, 208 = width, 209 = height.
    private boolean adjustSizeAttribute(StructureElement element, Attribute attribute, FloatArrayAttribute bounds, boolean merged) {
        int flag = Enums.branchFlag;
        HashMap map = element.getAttributeMap();
        switch (attribute.getValue()) {
        // An absent BBOX entry is left absent, and the method returns the incoming flag unchanged.
        case 207:
            Object obj = map.get(attribute);
            if (obj != null) {
                FloatArrayAttribute arrayAttr = (FloatArrayAttribute) obj;
                arrayAttr.setValues(mergeBounds(arrayAttr.getValues(), bounds.getValues()));
                if (flag != 0) {
                    break;
                }
            }
            return merged;
        case 208:
        case 209:
            break;
        default:
            return merged;
        }
        // The variable box must be present for size keys; the single-element passes store it
        // together with HEIGHT.
        FloatArrayAttribute variableBox = (FloatArrayAttribute) map.get(Attribute.VARIABLE_BBOX);
        // Merged once per pass. A variable box [0, 0, 100, 50] merged with [0, 40, 120, 90]
        // becomes [0, 0, 120, 90], giving a width of 120 and a height of 90.
        if (!merged) {
            variableBox.setValues(mergeBounds(variableBox.getValues(), bounds.getValues()));
            merged = true;
        }

        // When branchFlag is zero, the height key returns after setting its value, and the width
        // test is skipped.
        if (attribute.getValue() == Attribute.HEIGHT.getValue()) {
            ((FloatAttribute) map.get(attribute)).setValue(variableBox.getValues()[3] - variableBox.getValues()[1]);
            if (flag == 0) {
                return merged;
            }
        }

        if (attribute.getValue() == Attribute.WIDTH.getValue()) {
            ((FloatAttribute) map.get(attribute)).setValue(variableBox.getValues()[2] - variableBox.getValues()[0]);
        }
        return merged;
    }

    /**
     * Used when there is no element to resolve against. Every placeholder gets the resolveDefault
     * value with a null writer.
     */
    private void fillMissingValues() {
        Iterator iter = attributeMap.keySet().iterator();
        if (Enums.branchFlag != 0 || iter.hasNext()) {
            do {
                Object attr = iter.next();
                // Putting a value for an existing key keeps the iterator valid. A BBOX placeholder
                // makes resolveDefault throw.
                if (attributeMap.get(attr) == null) {
                    attributeMap.put(attr, resolveDefault((Attribute) attr, (PageWriter) null));
                }
            } while (iter.hasNext());
        }
    }

    // XOR-decodes an obfuscated string literal with a five-value key.
    private static String decodeChars(char[] chars) {
        // Works on the array passed in, so the caller's chars are changed before the interned
        // String is built.
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char value = chars[index];
            int keyIndex = index % 5;
            chars[index] = (char) (value ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 109 : 54 : 10 : 14 : 88));
        }
        return new String(chars).intern();
    }

    private static char[] stringToChars(String text) {
        char chars[] = text.toCharArray();
        // Only single-character input is changed here; longer text is returned as its plain char
        // array.
        if (chars.length == 1) {
            chars[0] ^= 0x6d;
        }

        return chars;
    }

    /**
     * Counts every key, placeholders included, so a map of only placeholders is not empty.
     */
    @Override
    public int getCount() {
        return attributeMap.size();
    }

    /**
     * Builds a child object for the same owner that keeps only keys whose code is above 200.
     * Values identical to the parent's become placeholders again, so the child resolves them
     * afresh. Returns null when no such key exists.
     */
    public AttributeObject copyExtended(HashMap parentMap) {
        int flag = Enums.branchFlag;
        AttributeObject attrObj = new AttributeObject(getOwner());
        Iterator iter = attributeMap.keySet().iterator();
        if (flag != 0 || iter.hasNext()) {
            do {
                Attribute attr = (Attribute) iter.next();
                // Codes of 200 or below are dropped from the copy.
                if (attr.getValue() > 200) {
                    // The identity test with the parent's map marks values that were shared from
                    // the parent.
                    if (parentMap != null && parentMap.get(attr) == attributeMap.get(attr)) {
                        attrObj.attributeMap.put(attr, null);
                        attrObj.autoMode = true;
                        if (flag == 0) {
                            continue;
                        }
                    }

                    // Other values are copied by reference, so the child and this object hold the
                    // same attribute object.
                    Object obj = attributeMap.get(attr);
                    attrObj.attributeMap.put(attr, obj);
                    if (obj == null) {
                        attrObj.autoMode = true;
                    }
                }
            } while (iter.hasNext());
        }
        // The result is null rather than an empty object, so callers need to check it.
        if (attrObj.attributeMap.size() != 0) {
            return attrObj;
        } else {
            return null;
        }
    }

    /**
     * Fills only existing placeholders for BBOX, HEIGHT and WIDTH, from a position, a height and
     * the lines' width. Keys that are absent, or already hold values, are left alone.
     */
    public void initGeometry(float x, float y, float height, TextLineList lines, PageWriter writer) {
        // The box uses the translated position, the lines' width, the given height and angle zero.
        if (attributeMap.containsKey(Attribute.BBOX) && attributeMap.get(Attribute.BBOX) == null) {
            attributeMap.put(Attribute.BBOX, new FloatArrayAttribute(this, (new BoundingBox(writer.getPage(), writer.getDimensions().translateX(writer.getPage().getDimensions(), x, y), writer.getDimensions().translateY(writer.getPage().getDimensions(), x, y), lines.getWidth(), height, 0.0F)).toArray()));
        }

        if (attributeMap.containsKey(Attribute.HEIGHT) && attributeMap.get(Attribute.HEIGHT) == null) {
            attributeMap.put(Attribute.HEIGHT, new FloatAttribute(this, height));
        }

        if (attributeMap.containsKey(Attribute.WIDTH) && attributeMap.get(Attribute.WIDTH) == null) {
            attributeMap.put(Attribute.WIDTH, new FloatAttribute(this, lines.getWidth()));
        }
    }

    /**
     * Emits the map as a dictionary: a single-byte name key, the owner name, and then each key's
     * name followed by its value. An empty map writes nothing at all.
     */
    @Override
    public void writeTo(DocumentWriter writer) {
        int flag = Enums.branchFlag;
        // Every value is cast to AttributeValue, so placeholders are expected to be resolved
        // before this call.
        if (attributeMap.size() > 0) {
            writer.writeDictionaryOpen();
            writer.writeName((byte) 79);
        } else {
            return;
        }
        // When branchFlag is zero, each case writes one owner name. When it is non-zero, a case
        // falls through and also writes every name below it.
        switch (owner.getValue()) {
        case 0:
            writer.writeName(layoutName);
            if (flag == 0) {
                break;
            }

        case 9:
            writer.writeName(css1Name);
            if (flag == 0) {
                break;
            }

        case 10:
            writer.writeName(css2Name);
            if (flag == 0) {
                break;
            }

        case 5:
            writer.writeName(html32Name);
            if (flag == 0) {
                break;
            }

        case 6:
            writer.writeName(html401Name);
            if (flag == 0) {
                break;
            }

        case 1:
            writer.writeName(listName);
            if (flag == 0) {
                break;
            }

        case 7:
            writer.writeName(oebName);
            if (flag == 0) {
                break;
            }

        case 2:
            writer.writeName(printFieldName);
            if (flag == 0) {
                break;
            }

        case 8:
            writer.writeName(rtfName);
            if (flag == 0) {
                break;
            }

        case 3:
            writer.writeName(tableName);
            if (flag == 0) {
                break;
            }

        case 4:
            writer.writeName(xmlName);
        default:
            break;
        }
        // Keys are written in the HashMap's iteration order, which the code does not sort.
        Iterator iter = attributeMap.keySet().iterator();
        if (flag != 0 || iter.hasNext()) {
            do {
                Object obj = iter.next();
                writer.writeName(obj.toString());
                ((AttributeValue) attributeMap.get(obj)).writeTo(writer);
            } while (iter.hasNext());
        }
        writer.writeDictionaryClose();
    }

    /**
     * First pass for a label. It fills the text placeholders in this map, then grows only the
     * tag's geometry from the label's translated box, and sets finished when tagged.
     */
    public void addLabelAttributes(PageWriter writer, Label label) {
        int flag = Enums.branchFlag;
        Object obj;
        BoundingBox bbox;
        float bounds[];
        FloatArrayAttribute arrAttr;
        // Line height is resolved whatever the layout flag holds.
        if (attributeMap.get(Attribute.LINEHEIGHT) == null) {
            obj = resolveLabel(label, writer, Attribute.LINEHEIGHT);
            attributeMap.put(Attribute.LINEHEIGHT, obj);
        }
        // Only underlined labels get a decoration entry.
        if (label.getUnderline() && attributeMap.get(Attribute.TEXTDECORATIONTYPE) == null) {
            obj = resolveLabel(label, writer, Attribute.TEXTDECORATIONTYPE);
            attributeMap.put(Attribute.TEXTDECORATIONTYPE, obj);
        }
        if (writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            if (attributeMap.get(Attribute.TEXTALIGN) == null) {
                obj = resolveLabel(label, writer, Attribute.TEXTALIGN);
                attributeMap.put(Attribute.TEXTALIGN, obj);
            }
            if (attributeMap.get(Attribute.STARTINDENT) == null) {
                obj = resolveLabel(label, writer, Attribute.STARTINDENT);
                attributeMap.put(Attribute.STARTINDENT, obj);
            }
            if (attributeMap.get(Attribute.ENDINDENT) == null) {
                obj = resolveLabel(label, writer, Attribute.ENDINDENT);
                attributeMap.put(Attribute.ENDINDENT, obj);
            }
        }
        // An untagged label keeps finished unchanged, so later per-key loops still adjust sizes.
        if (label.getTag() != null) {
            StructureElement structElem = (StructureElement) label.getTag();
            HashMap map = structElem.getAttributeMap();
            Page page = writer.getPage();
            float left = writer.getDimensions().translateX(writer.getPage().getDimensions(), label.getX(), label.getY());
            float top = writer.getDimensions().translateY(writer.getPage().getDimensions(), label.getX(), label.getY());
            float width = label.getWidth();
            float lineCount = label.getTextLines().size();
            float height = label.getTextLines().getLeading() * lineCount;
            float angle = label.getAngle();
            // The box height is line count times leading: 2 lines at leading 12 give 24.
            bbox = new BoundingBox(page, left, top, width, height, angle);
            bounds = bbox.toArray();
            arrAttr = new FloatArrayAttribute(this, bounds);
            // On the first visit the box is stored and merged only when branchFlag is non-zero;
            // later visits widen the stored box.
            if (!map.containsKey(Attribute.BBOX)) {
                map.put(Attribute.BBOX, arrAttr);
                if (flag != 0) {
                    adjustSizeAttribute(structElem, Attribute.BBOX, arrAttr, false);
                }
            } else {
                adjustSizeAttribute(structElem, Attribute.BBOX, arrAttr, false);
            }
            // VARIABLE_BBOX and HEIGHT are written together, and the variable box is the same
            // object as the box just stored.
            if (!map.containsKey(Attribute.VARIABLE_BBOX)) {
                Object heightAttr = resolveLabel(label, writer, Attribute.HEIGHT);
                map.put(Attribute.VARIABLE_BBOX, arrAttr);
                map.put(Attribute.HEIGHT, heightAttr);
                if (flag != 0) {
                    adjustSizeAttribute(structElem, Attribute.HEIGHT, arrAttr, false);
                }
            } else {
                adjustSizeAttribute(structElem, Attribute.HEIGHT, arrAttr, false);
            }
            // Width passes true, so the variable box merged for height is not merged again.
            if (!map.containsKey(Attribute.WIDTH)) {
                Object widthAttr = resolveLabel(label, writer, Attribute.WIDTH);
                map.put(Attribute.WIDTH, widthAttr);
                if (flag != 0) {
                    adjustSizeAttribute(structElem, Attribute.WIDTH, arrAttr, true);
                }
            } else {
                adjustSizeAttribute(structElem, Attribute.WIDTH, arrAttr, true);
            }

            // From here on the per-key loops skip their size adjustment for this object.
            finished = true;
        }
    }

    /**
     * First pass for a list item. With useListItemTag it works on the item's list-item tag;
     * otherwise on the item's own tag, with a box sized from the item's required height. Either
     * way the text decoration is filled last, unless the first path returns early.
     */
    public void addListItemAttributes(PageWriter writer, ListItem item, float x, float y, AttributeObject parent, boolean useListItemTag) {
        int flag = Enums.branchFlag;
        // The indents and space after come from resolveListItem and go into this map only.
        if (useListItemTag) {
            StructureElement structItem = (StructureElement) item.getListItemTag();
            HashMap map = structItem.getAttributeMap();
            Object value;
            if (attributeMap.get(Attribute.STARTINDENT) == null) {
                value = resolveListItem(item, x, y, writer,
                        Attribute.STARTINDENT);
                attributeMap.put(Attribute.STARTINDENT, value);
            }
            if (attributeMap.get(Attribute.SPACEAFTER) == null) {
                value = resolveListItem(item, x, y, writer,
                        Attribute.SPACEAFTER);
                attributeMap.put(Attribute.SPACEAFTER, value);
            }

            if (attributeMap.get(Attribute.ENDINDENT) == null) {
                value = resolveListItem(item, x, y, writer,
                        Attribute.ENDINDENT);
                attributeMap.put(Attribute.ENDINDENT, value);
            }

            // The item's box comes from resolveListItem, with height from its text lines and angle
            // zero.
            FloatArrayAttribute boxAttr = (FloatArrayAttribute) resolveListItem(
                    item, x, y, writer, Attribute.BBOX);
            if (!map.containsKey(Attribute.BBOX)) {
                map.put(Attribute.BBOX, boxAttr);
                if (flag != 0) {
                    adjustSizeAttribute(structItem, Attribute.BBOX, boxAttr, false);
                }
            } else {
                adjustSizeAttribute(structItem, Attribute.BBOX, boxAttr, false);
            }

            if (!map.containsKey(Attribute.VARIABLE_BBOX)) {
                Object heightAttr = resolveListItem(item, x, y, writer,
                        Attribute.HEIGHT);
                map.put(Attribute.VARIABLE_BBOX, boxAttr);
                map.put(Attribute.HEIGHT, heightAttr);
                if (flag != 0) {
                    adjustSizeAttribute(structItem, Attribute.HEIGHT, boxAttr, false);
                }
            } else {
                adjustSizeAttribute(structItem, Attribute.HEIGHT, boxAttr, false);
            }

            if (!map.containsKey(Attribute.WIDTH)) {
                Object widthAttr = resolveListItem(item, x, y, writer,
                        Attribute.WIDTH);
                map.put(Attribute.WIDTH, widthAttr);
                if (flag != 0) {
                    adjustSizeAttribute(structItem, Attribute.WIDTH, boxAttr, true);
                }
            } else {
                adjustSizeAttribute(structItem, Attribute.WIDTH, boxAttr, true);
            }

            finished = true;
            // When branchFlag is zero the method ends here, so the second path and the decoration
            // step are skipped.
            if (flag == 0) {
                return;
            }
        }
        // This path writes to both maps as the single-element passes do, with the box height taken
        // from getRequiredHeight(null).
        if (item.getTag() != null) {
            StructureElement structElem = (StructureElement) item.getTag();
            HashMap tagMap = structElem.getAttributeMap();
            // The required height here can differ from the line-based height used by
            // resolveListItem's box.
            float bounds[] = (new BoundingBox(writer.getPage(),
                    writer.getDimensions().translateX(writer.getPage().getDimensions(), x, y),
                    writer.getDimensions().translateY(writer.getPage().getDimensions(), x, y),
                    item.getWidth(),
                    item.getRequiredHeight(null),
                    0.0F)).toArray();
            FloatArrayAttribute arrAttr = new FloatArrayAttribute(this, bounds);
            bboxBlock: {
                // A new box is stored in both maps as one object; when branchFlag is zero, merging
                // waits for a later visit.
                if (attributeMap.get(Attribute.BBOX) == null && !tagMap.containsKey(Attribute.BBOX)) {
                    attributeMap.put(Attribute.BBOX, arrAttr);
                    tagMap.put(Attribute.BBOX, arrAttr);
                    if (flag == 0) {
                        break bboxBlock;
                    }
                }
                if (attributeMap.get(Attribute.BBOX) == tagMap.get(Attribute.BBOX)) {
                    attributeMap.put(Attribute.BBOX, tagMap.get(Attribute.BBOX));
                    adjustSizeAttribute(structElem, Attribute.BBOX, arrAttr, false);
                }
            }

            heightBlock: {
                // The height is the required height, and it is shared by both maps along with the
                // variable box.
                if (attributeMap.get(Attribute.HEIGHT) == null && !tagMap.containsKey(Attribute.VARIABLE_BBOX)) {
                    FloatAttribute heightAttr = new FloatAttribute(this, item.getRequiredHeight(null));
                    attributeMap.put(Attribute.HEIGHT, heightAttr);
                    tagMap.put(Attribute.VARIABLE_BBOX, arrAttr);
                    tagMap.put(Attribute.HEIGHT, heightAttr);
                    if (flag == 0) {
                        break heightBlock;
                    }
                }
                if (attributeMap.get(Attribute.HEIGHT) == tagMap.get(Attribute.HEIGHT)) {
                    attributeMap.put(Attribute.HEIGHT, tagMap.get(Attribute.HEIGHT));
                    adjustSizeAttribute(structElem, Attribute.HEIGHT, arrAttr, false);
                }
            }

            widthBlock: {
                if (attributeMap.get(Attribute.WIDTH) == null && !tagMap.containsKey(Attribute.WIDTH)) {
                    FloatAttribute widthAttr = new FloatAttribute(this, item.getWidth());
                    attributeMap.put(Attribute.WIDTH, widthAttr);
                    tagMap.put(Attribute.WIDTH, widthAttr);
                    if (flag == 0) {
                        break widthBlock;
                    }
                }
                if (attributeMap.get(Attribute.WIDTH) == tagMap.get(Attribute.WIDTH)) {
                    attributeMap.put(Attribute.WIDTH, tagMap.get(Attribute.WIDTH));
                    adjustSizeAttribute(structElem, Attribute.WIDTH, arrAttr, true);
                }
            }

            finished = true;
        }
        // Filled after either path; resolveListItem gives LINETHROUGH, UNDERLINE or NONE.
        if (attributeMap.get(Attribute.TEXTDECORATIONTYPE) == null) {
            Object value = resolveListItem(item, x, y, writer,
                    Attribute.TEXTDECORATIONTYPE);
            attributeMap.put(Attribute.TEXTDECORATIONTYPE, value);
        }
    }

    /**
     * Later pass over a list item's placeholders. With useItemBounds, geometry values come from
     * one box sized by the required height; otherwise each one comes from resolveListItem.
     */
    void updateListItemAttributes(PageWriter writer, ListItem item, float x, float y, boolean useItemBounds) {
        int flag = Enums.branchFlag;
        StructureElement structElem = (StructureElement) item.getTag();
        HashMap map = structElem.getAttributeMap();
        // The box is built once for this call and used for every geometry key and merge.
        if (useItemBounds) {
            float bounds[] = (new BoundingBox(writer.getPage(),
                    writer.getDimensions().translateX(writer.getPage().getDimensions(), x, y),
                    writer.getDimensions().translateY(writer.getPage().getDimensions(), x, y),
                    item.getWidth(),
                    item.getRequiredHeight(null),
                    0.0F)).toArray();
            FloatArrayAttribute arrAttr = new FloatArrayAttribute(this, bounds);
            Iterator iter = attributeMap.keySet().iterator();
            boolean changed = false;
            // When branchFlag is zero, an empty map returns here before the do-while needs a key.
            if (flag == 0 && !iter.hasNext()) {
                return;
            }
            do {
                Attribute attr = (Attribute) iter.next();
                if (attributeMap.get(attr) == null) {
                    // A BBOX placeholder takes the box. It is copied to the tag only when the tag
                    // has none, and no sharing swap is made.
                    if (attr.getValue() == Attribute.BBOX.getValue()) {
                        attributeMap.put(attr, arrAttr);
                        // When the tag already has a box, this map keeps its own box rather than
                        // the tag's object.
                        if (map.containsKey(attr)) {
                            continue;
                        }
                        map.put(attr, arrAttr);
                        if (flag == 0) {
                            continue;
                        }
                    }

                    // A height placeholder takes the required height. The variable box and height
                    // go to the tag only when it has no variable box yet.
                    if (attr.getValue() == Attribute.HEIGHT.getValue()) {
                        FloatAttribute heightAttr = new FloatAttribute(this, item.getRequiredHeight(null));
                        attributeMap.put(attr, heightAttr);
                        if (map.containsKey(Attribute.VARIABLE_BBOX)) {
                            continue;
                        }
                        map.put(Attribute.VARIABLE_BBOX, arrAttr);
                        map.put(attr, heightAttr);
                        if (flag == 0) {
                            continue;
                        }
                    }

                    // Width registers the variable box even when the tag already holds a width.
                    if (attr.getValue() == Attribute.WIDTH.getValue()) {
                        FloatAttribute widthAttr = new FloatAttribute(this, item.getWidth());
                        attributeMap.put(attr, widthAttr);
                        if (!map.containsKey(Attribute.VARIABLE_BBOX)) {
                            map.put(Attribute.VARIABLE_BBOX, arrAttr);
                        }
                        if (map.containsKey(attr)) {
                            continue;
                        }
                        map.put(attr, widthAttr);
                        if (flag == 0) {
                            continue;
                        }
                    }

                    // Non-geometry placeholders are resolved through resolveListItem.
                    attributeMap.put(attr, resolveListItem(item, x, y, writer, attr));
                    if (flag == 0) {
                        continue;
                    }
                }
                // Values set earlier are merged into the tag's entries until finished is set.
                if (!finished && map.containsKey(attr)) {
                    changed = adjustSizeAttribute(structElem, attr, arrAttr, changed);
                }
            } while (iter.hasNext());
        } else {
            // Follows the general per-key loop, but resolves the box again for each variable-box
            // entry and for each merge.
            Iterator iter = attributeMap.keySet().iterator();
            boolean changed = false;
            if (flag == 0 && !iter.hasNext()) {
                return;
            }
            do {
                Attribute attr = (Attribute) iter.next();
                if (attributeMap.get(attr) == null) {
                    Object obj = resolveListItem(item, x, y, writer, attr);
                    attributeMap.put(attr, obj);
                    if (attr.getValue() != 207 && attr.getValue() != 208 && attr.getValue() != 209) {
                        continue;
                    }
                    if (!map.containsKey(attr)) {
                        if (attr.getValue() == Attribute.BBOX.getValue()) {
                            map.put(attr, obj);
                            if (flag == 0) {
                                continue;
                            }
                        }
                        if (attr.getValue() != 209 && attr.getValue() != 208) {
                            continue;
                        }
                        // The resolved box becomes the variable box only if the tag lacks one.
                        FloatArrayAttribute boxAttr = (FloatArrayAttribute) resolveListItem(item, x, y, writer, Attribute.BBOX);
                        if (!map.containsKey(Attribute.VARIABLE_BBOX)) {
                            map.put(Attribute.VARIABLE_BBOX, boxAttr);
                        }
                        map.put(attr, obj);
                        if (flag == 0) {
                            continue;
                        }
                    }
                    Object shared = map.get(attr);
                    attributeMap.put(attr, shared);
                    if (flag == 0) {
                        continue;
                    }
                }
                if (!finished && map.containsKey(attr)) {
                    // A new box is resolved for every adjusted key.
                    changed = adjustSizeAttribute(structElem, attr, (FloatArrayAttribute) resolveListItem(item, x, y, writer, Attribute.BBOX), changed);
                }
            } while (iter.hasNext());
        }
    }

    /**
     * First pass for a text area, in the same order as addLabelAttributes. Height is line count
     * times leading, and the box is rotated by the area's angle.
     */
    public void addTextAreaAttributes(PageWriter writer, TextArea area) {
        int flag = Enums.branchFlag;
        Object obj;
        BoundingBox bbox;
        float bounds[];
        FloatArrayAttribute arrAttr;
        if (this.attributeMap.get(Attribute.LINEHEIGHT) == null) {
            obj = resolveTextAreaValue(area, writer, Attribute.LINEHEIGHT);
            attributeMap.put(Attribute.LINEHEIGHT, obj);
        }
        // Only underlined areas get a decoration entry.
        if (area.getUnderline() && attributeMap.get(Attribute.TEXTDECORATIONTYPE) == null) {
            obj = resolveTextAreaValue(area, writer, Attribute.TEXTDECORATIONTYPE);
            attributeMap.put(Attribute.TEXTDECORATIONTYPE, obj);
        }
        if (writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            if (attributeMap.get(Attribute.TEXTALIGN) == null) {
                obj = resolveTextAreaValue(area, writer, Attribute.TEXTALIGN);
                attributeMap.put(Attribute.TEXTALIGN, obj);
            }
            if (attributeMap.get(Attribute.STARTINDENT) == null) {
                obj = resolveTextAreaValue(area, writer, Attribute.STARTINDENT);
                attributeMap.put(Attribute.STARTINDENT, obj);
            }
            if (attributeMap.get(Attribute.ENDINDENT) == null) {
                obj = resolveTextAreaValue(area, writer, Attribute.ENDINDENT);
                attributeMap.put(Attribute.ENDINDENT, obj);
            }
        }

        // Untagged areas stop here, and finished stays unchanged.
        if (area.getTag() != null) {
            StructureElement structElem = (StructureElement) area.getTag();
            HashMap map = structElem.getAttributeMap();
            // A box for 4 lines at leading 12 is 48 high, at the translated position.
            bbox = new BoundingBox(writer.getPage(),
                    writer.getDimensions().translateX(writer.getPage().getDimensions(), area.getX(), area.getY()),
                    writer.getDimensions().translateY(writer.getPage().getDimensions(), area.getX(), area.getY()),
                    area.getWidth(),
                    area.getTextLines().size() * area.getTextLines().getLeading(),
                    area.getAngle());
            bounds = bbox.toArray();
            arrAttr = new FloatArrayAttribute(this, bounds);
            if (!map.containsKey(Attribute.BBOX)) {
                map.put(Attribute.BBOX, arrAttr);
                if (flag != 0) {
                    adjustSizeAttribute(structElem, Attribute.BBOX, arrAttr, false);
                }
            } else {
                adjustSizeAttribute(structElem, Attribute.BBOX, arrAttr, false);
            }

            if (!map.containsKey(Attribute.VARIABLE_BBOX)) {
                FloatAttribute heightAttr = new FloatAttribute(this, area.getTextLines().size() * area.getTextLines().getLeading());
                map.put(Attribute.VARIABLE_BBOX, arrAttr);
                map.put(Attribute.HEIGHT, heightAttr);
                if (flag != 0) {
                    adjustSizeAttribute(structElem, Attribute.HEIGHT, arrAttr, false);
                }
            } else {
                adjustSizeAttribute(structElem, Attribute.HEIGHT, arrAttr, false);
            }

            if (!map.containsKey(Attribute.WIDTH)) {
                FloatAttribute widthAttr = new FloatAttribute(this, area.getWidth());
                map.put(Attribute.WIDTH, widthAttr);
                if (flag != 0) {
                    adjustSizeAttribute(structElem, Attribute.WIDTH, arrAttr, true);
                }
            } else {
                adjustSizeAttribute(structElem, Attribute.WIDTH, arrAttr, true);
            }

            // From now on, the per-key loops leave this object's tag sizes alone.
            finished = true;
        }
    }

   /**
    * Applies element attributes to a cell2
    *
    * @param cell2 A cell2
    * @param context A layout context
    * @param isStyleChange True if the layout contains a style change
    */
   public void applyCell2Attributes(Cell2 cell2, Cell2Context context, boolean isStyleChange)
   {
      // The tag is dereferenced without a null check, so this method expects a tagged cell.
      StructureElement tag = (StructureElement)cell2.getTag();
      HashMap attStructureElementMap = tag.getAttributeMap();

      // The box always comes from the geometry branch (flag false), even during a style change.
      FloatArrayAttribute tagBBox = (FloatArrayAttribute) resolveCell2(cell2, context, Attribute.BBOX, false);
      // An array copy of the keys allows the removals below during the walk.
      Object[] keys = attributeMap.keySet().toArray();

      for (int i = 0;i < keys.length;i++)
      {
         Attribute attribute = (Attribute)keys[i];

         if (attributeMap.get(attribute) == null)
         {
            // isStyleChange picks the text branch of resolveCell2, so geometry codes then come
            // from the text lines.
            Object value = resolveCell2(cell2, context, attribute, isStyleChange);

            // A null result drops the key, so an unset style or border adds nothing to the
            // dictionary.
            if (value == null)
            {
               attributeMap.remove(attribute);
               continue;
            }

            attributeMap.put(attribute, value);

            // 207 is stored directly; 208 and 209 also register the variable bounding box
            if ((attribute.getValue() == Attribute.BBOX.getValue() || attribute.getValue() == Attribute.WIDTH.getValue() || attribute.getValue() == Attribute.HEIGHT.getValue()) && !attStructureElementMap.containsKey(attribute))
            {
               // A new box goes to the tag as the same object held here.
               if (attribute.getValue() == Attribute.BBOX.getValue())
               {
                  attStructureElementMap.put(attribute, value);
               }

               // Width and height first register the cell's box as variable box, then store the
               // value itself.
               if (attribute.getValue() == Attribute.HEIGHT.getValue() || attribute.getValue() == Attribute.WIDTH.getValue())
               {
                  if (!attStructureElementMap.containsKey(Attribute.VARIABLE_BBOX))
                  {
                     attStructureElementMap.put(Attribute.VARIABLE_BBOX, tagBBox);
                  }

                  attStructureElementMap.put(attribute, value);
               }
            }
         }
         else if (!finished)
         {
            // Keys that already have values grow the tag only while finished is false, and each
            // call merges the variable box afresh.
            if (attStructureElementMap.containsKey(attribute))
            {
               this.updateElementBounds(tag, attribute, tagBBox, false);
            }
         }
      }
   }

   /**
    * Applies element attributes to a cell
    *
    * @param cell A cell
    * @param cellBox A cellbox
    * @param isStyleChange True when there is a style change
    */
   public void applyCellAttributes(Cell cell, CellBox cellBox, boolean isStyleChange)
   {
      // Same flow as applyCell2Attributes for a plain Cell, except that null results are stored
      // and not removed.
      StructureElement tag = (StructureElement)cell.getTag();
      HashMap attStructureElementMap = tag.getAttributeMap();

      FloatArrayAttribute tagBBox = (FloatArrayAttribute) resolveCell(cell, cellBox, Attribute.BBOX, false);
      // No key is removed, so a live iterator is enough here.
      Iterator attributeMapKeySetIterator = attributeMap.keySet().iterator();

      while (attributeMapKeySetIterator.hasNext())
      {
         Attribute attribute = (Attribute)attributeMapKeySetIterator.next();

         if (attributeMap.get(attribute) == null)
         {
            Object value = resolveCell(cell, cellBox, attribute, isStyleChange);
            // A null result stays as the value, so the key keeps waiting to be resolved.
            attributeMap.put(attribute, value);

            if ((attribute.getValue() == Attribute.BBOX.getValue() || attribute.getValue() == Attribute.WIDTH.getValue() || attribute.getValue() == Attribute.HEIGHT.getValue()) && !attStructureElementMap.containsKey(attribute))
            {
               if (attribute.getValue() == Attribute.BBOX.getValue())
               {
                  attStructureElementMap.put(attribute, value);
               }

               if (attribute.getValue() == Attribute.HEIGHT.getValue() || attribute.getValue() == Attribute.WIDTH.getValue())
               {
                  if (!attStructureElementMap.containsKey(Attribute.VARIABLE_BBOX))
                  {
                     attStructureElementMap.put(Attribute.VARIABLE_BBOX, tagBBox);
                  }

                  attStructureElementMap.put(attribute, value);
               }
            }

            // After registration, this map takes the tag's object for each geometry key, so the
            // two maps share one value even when the tag had its own.
            if (attribute.getValue() == Attribute.BBOX.getValue() || attribute.getValue() == Attribute.WIDTH.getValue() || attribute.getValue() == Attribute.HEIGHT.getValue())
            {
               Object structureElementAttribute = attStructureElementMap.get(attribute);
               attributeMap.put(attribute, structureElementAttribute);
            }
         }
         else if (!finished)
         {
            if (attStructureElementMap.containsKey(attribute))
            {
               this.updateElementBounds(tag, attribute, tagBBox, false);
            }
         }
      }
   }

   /**
    * Applies text style decorations to the attribute map
    *
    * @param textStyle A text style
    * @param taggablePageElement A taggable text page element
    * @param pageWriter The page writer
    * @param absoluteX An absolute x position on the page
    * @param absoluteY An absolute y position on the page
    */
   public void applyTextStyleDecorations(FormattedTextAreaStyle textStyle, TaggablePageElement taggablePageElement, PageWriter pageWriter, float absoluteX, float absoluteY)
   {
      // Only underline and a non-zero text rise produce entries. The element, writer and position
      // parameters are not read.
      if (textStyle.underline || textStyle.textRise != 0)
      {
         // get returns null for a missing key too, so this adds the key when absent. It never
         // overwrites a value the caller set.
         if (textStyle.underline && attributeMap.get(Attribute.TEXTDECORATIONTYPE) == null)
         {
            setTextDecorationType(TextDecorationType.UNDERLINE);
         }

         if (textStyle.textRise != 0 && attributeMap.get(Attribute.BASELINESHIFT) == null)
         {
            setBaselineShift(textStyle.textRise);
         }
      }
   }

   /*
    * Fill in the missing stylistic attributes at this point
    */
   public void fillMissingTextAttributes(FormattedTextAreaStyle textStyle, TaggablePageElement taggablePageElement, PageWriter pageWriter, float absoluteX, float absoluteY, float width, float height)
   {
      // Array copy of the keys; the loop only replaces values for existing keys.
      Object[] keys = attributeMap.keySet().toArray();

      for (int i = 0;i < keys.length;i++)
      {
         if (attributeMap.get(keys[i]) == null)
         {
            // Each placeholder is resolved for this style run, with the style, the element cast to
            // FormattedTextArea, the writer and the four floats passed in the order shown.
            attributeMap.put(keys[i], resolveFormattedTextAreaStyle(textStyle, (FormattedTextArea)taggablePageElement, pageWriter, absoluteX, absoluteY, width, (Attribute)keys[i], height));
         }
      }
   }

   /*
    * Set the attributes contained this AttributeObject on the row and cell tagged PDF elements
    */
   public void applyRow2Attributes(Row2 row, Cell2Context context)
   {
      // Expects a tagged row. The box comes from resolveRow2Value and is used as the variable box.
      StructureElement tag = (StructureElement)row.getTag();
      HashMap attStructureElementMap = tag.getAttributeMap();

      // The row's box at the context position serves as the variable box for its size keys.
      FloatArrayAttribute tagBBox = (FloatArrayAttribute) resolveRow2Value(row, context, Attribute.BBOX);
      Object[] keys = attributeMap.keySet().toArray();

      for (int i = 0;i < keys.length;i++)
      {
         Attribute attribute = (Attribute)keys[i];

         if (attributeMap.get(attribute) == null)
         {
            // Null results, such as an unset background, remove the key.
            Object value = resolveRow2Value(row, context, attribute);

            if (value == null)
            {
               attributeMap.remove(attribute);
               continue;
            }

            attributeMap.put(attribute, value);

            if ((attribute.getValue() == Attribute.BBOX.getValue() || attribute.getValue() == Attribute.WIDTH.getValue() || attribute.getValue() == Attribute.HEIGHT.getValue()) && !attStructureElementMap.containsKey(attribute))
            {
               if (attribute.getValue() == Attribute.BBOX.getValue())
               {
                  attStructureElementMap.put(attribute, value);
               }

               if (attribute.getValue() == Attribute.HEIGHT.getValue() || attribute.getValue() == Attribute.WIDTH.getValue())
               {
                  if (!attStructureElementMap.containsKey(Attribute.VARIABLE_BBOX))
                  {
                     attStructureElementMap.put(Attribute.VARIABLE_BBOX, tagBBox);
                  }

                  attStructureElementMap.put(attribute, value);
               }
            }
         }
         else if (!finished)
         {
            if (attStructureElementMap.containsKey(attribute))
            {
               // Existing values grow the row tag through updateRowBounds while finished is false.
               this.updateRowBounds(context, row, attribute);
            }
         }
      }
   }

   /*
    * Set the attributes contained this AttributeObject on the row and cell tagged PDF elements
    */
   public void applyRowAttributes(Row row, CellBox cellBox)
   {
      // Same flow as applyRow2Attributes for a plain Row. Null values are kept, and the tag's
      // objects replace this map's after registration.
      StructureElement tag = (StructureElement)row.getTag();
      HashMap attStructureElementMap = tag.getAttributeMap();

      FloatArrayAttribute tagBBox = (FloatArrayAttribute) resolveRowValue(row, cellBox, Attribute.BBOX);
      Iterator attributeMapKeySetIterator = attributeMap.keySet().iterator();

      while (attributeMapKeySetIterator.hasNext())
      {
         Attribute attribute = (Attribute)attributeMapKeySetIterator.next();

         if (attributeMap.get(attribute) == null)
         {
            // Every code resolves to a value or a default here, except a BBOX from resolveDefault,
            // which is never reached because Row handles 207.
            Object value = this.resolveRowValue(row, cellBox, attribute);
            attributeMap.put(attribute, value);

            if ((attribute.getValue() == Attribute.BBOX.getValue() || attribute.getValue() == Attribute.WIDTH.getValue() || attribute.getValue() == Attribute.HEIGHT.getValue()) && !attStructureElementMap.containsKey(attribute))
            {
               if (attribute.getValue() == Attribute.BBOX.getValue())
               {
                  attStructureElementMap.put(attribute, value);
               }

               if (attribute.getValue() == Attribute.HEIGHT.getValue() || attribute.getValue() == Attribute.WIDTH.getValue())
               {
                  if (!attStructureElementMap.containsKey(Attribute.VARIABLE_BBOX))
                  {
                     attStructureElementMap.put(Attribute.VARIABLE_BBOX, tagBBox);
                  }

                  attStructureElementMap.put(attribute, value);
               }
            }

            // This map takes the tag's geometry objects, so the maps stay in step.
            if (attribute.getValue() == Attribute.BBOX.getValue() || attribute.getValue() == Attribute.WIDTH.getValue() || attribute.getValue() == Attribute.HEIGHT.getValue())
            {
               Object structureElementAttribute = attStructureElementMap.get(attribute);
               attributeMap.put(attribute, structureElementAttribute);
            }
         }
         else if (!finished)
         {
            if (attStructureElementMap.containsKey(attribute))
            {
               // Existing values are grown through applyRowBounds while finished is false.
               this.applyRowBounds(cellBox, row, attribute);
            }
         }
      }
   }

   /*
    * Set the attributes contained this AttributeObject on the given element
    */
   public void writeElementAttributes(TaggablePageElement taggablePageElement, PageWriter pageWriter)
   {
      // With no element, placeholders get their element-free defaults, and a BBOX placeholder
      // would make resolveDefault throw.
      if (taggablePageElement == null)
      {
         this.fillMissingValues();
         return;
      }

      // Dispatch on the element's type code
      switch (taggablePageElement.getElementType())
      {
      // The element's type code picks one per-key loop. A type code not listed leaves the map
      // unchanged.
      case 55:
         this.applyImageAttributes((Image)taggablePageElement, pageWriter);
         break;
      case 32:
         this.writeBarCodeAttributes((BarCode)taggablePageElement, pageWriter);
         break;
      case 33:
         this.writeDim2BarcodeAttributes((Dim2Barcode)taggablePageElement, pageWriter);
         break;
      case 68:
         this.writeChartAttributes((Chart)taggablePageElement, pageWriter);
         break;
      case 64:
         this.writeFormElementAttributes((FormElement)taggablePageElement, pageWriter);
         break;
      case 67:
         this.applyFormattedTextAreaAttributes((FormattedTextArea)taggablePageElement, pageWriter);
         break;
      case 52:
         this.applyNoteAttributes((Note)taggablePageElement, pageWriter);
         break;
      case 53:
         this.applyLinkAttributes((Link)taggablePageElement, pageWriter);
         break;
      case 56:
         this.applyCircleAttributes((Circle)taggablePageElement, pageWriter);
         break;
      case 49:
         this.applyRectangleAttributes((Rectangle)taggablePageElement, pageWriter);
         break;
      case 54:
         this.applyLineAttributes((Line)taggablePageElement, pageWriter);
         break;
      case 50:
         this.applyPathAttributes((Path)taggablePageElement, pageWriter);
         break;
      case 48:
         this.writeTableAttributes((Table)taggablePageElement, pageWriter);
         break;
      case 80:
         this.writeTable2Attributes((Table2)taggablePageElement, pageWriter);
         break;
      case 51:
         this.applyPageNumberingLabelAttributes((PageNumberingLabel)taggablePageElement, pageWriter);
         break;
      case 66:
         this.applyLabelAttributes((Label)taggablePageElement, pageWriter);
         break;
      case 96:
         this.applyListAttributes((List)taggablePageElement, pageWriter);
         break;
      case 65:
         this.writeTextAreaAttributes((TextArea)taggablePageElement, pageWriter);
         break;
      case 57:
         this.applyLayoutAttributes((BackgroundImage)taggablePageElement, pageWriter);
         break;
      }
   }

   /*
    * Apply layout attributes to the given cell, determined by the provided styleChange parameter
    */
   public void applyCellLayout(CellBox cellBox, Cell cell, boolean isStyleChange)
   {
      // On a style change only the text layout attributes are applied
      if (isStyleChange)
      {
         // Line height is always resolved in the style-change path.
         if (attributeMap.get(Attribute.LINEHEIGHT) == null)
            attributeMap.put(Attribute.LINEHEIGHT, this.resolveCell(cell, cellBox, Attribute.LINEHEIGHT, isStyleChange));

         // Decoration is added only for underlined cells, and only when the key is missing or a
         // placeholder.
         if (cell.getUnderline())
         {
            if (attributeMap.get(Attribute.TEXTDECORATIONTYPE) == null)
            {
               attributeMap.put(Attribute.TEXTDECORATIONTYPE, this.resolveCell(cell, cellBox, Attribute.TEXTDECORATIONTYPE, isStyleChange));
            }
         }

         // Without layout attributes the method stops after the line height and the decoration.
         if (!cellBox.getPage().getDocument().getTag().getIncludeLayoutAttributes())
            return;

         if (attributeMap.get(Attribute.TEXTALIGN) == null)
            attributeMap.put(Attribute.TEXTALIGN, this.resolveCell(cell, cellBox, Attribute.TEXTALIGN, isStyleChange));

         if (attributeMap.get(Attribute.STARTINDENT) == null)
            attributeMap.put(Attribute.STARTINDENT, this.resolveCell(cell, cellBox, Attribute.STARTINDENT, isStyleChange));

         if (attributeMap.get(Attribute.ENDINDENT) == null)
            attributeMap.put(Attribute.ENDINDENT, this.resolveCell(cell, cellBox, Attribute.ENDINDENT, isStyleChange));

         return;
      }

      // Update the tagged attribute dictionaries as they change during layout

      StructureElement tag = (StructureElement)cell.getTag();
      // The map stays null for an untagged cell. Later steps test tag before using it.
      HashMap attStructureElementMap = (tag == null ? null : tag.getAttributeMap());

      // Nothing happens, and finished is not set, when the document has no tag.
      if (cellBox.getPage().getDocument().getTag() != null)
      {
         FloatArrayAttribute tagBBox = (FloatArrayAttribute) resolveCell(cell, cellBox, Attribute.BBOX, isStyleChange);

         // update BBox
         if (tag != null)
         {
            // A new box goes to the tag only; this map is left as it was.
            if (!attStructureElementMap.containsKey(Attribute.BBOX))
            {
               Object value = resolveCell(cell, cellBox, Attribute.BBOX, isStyleChange);
               attStructureElementMap.put(Attribute.BBOX, value);
            }
            else if (attributeMap.get(Attribute.BBOX) == attStructureElementMap.get(Attribute.BBOX))
            {
               attributeMap.put(Attribute.BBOX, attStructureElementMap.get(Attribute.BBOX));
               this.updateElementBounds(tag, Attribute.BBOX, tagBBox, false);
            }
         }

         // update height
         if (tag == null || attributeMap.get(Attribute.HEIGHT) == null && !attStructureElementMap.containsKey(Attribute.VARIABLE_BBOX))
         {
            // Height is resolved with the incoming flag, which is false on this path, so the cell
            // height is used.
            Object value = resolveCell(cell, cellBox, Attribute.HEIGHT, isStyleChange);
            attributeMap.put(Attribute.HEIGHT, value);

            if (tag != null)
            {
               attStructureElementMap.put(Attribute.VARIABLE_BBOX, tagBBox);
               attStructureElementMap.put(Attribute.HEIGHT, value);
            }
         }
         else if (tag != null && attributeMap.get(Attribute.HEIGHT) == attStructureElementMap.get(Attribute.HEIGHT))
         {
            attributeMap.put(Attribute.HEIGHT, attStructureElementMap.get(Attribute.HEIGHT));
            this.updateElementBounds(tag, Attribute.HEIGHT, tagBBox, false);
         }

         // update width
         if (tag == null || attributeMap.get(Attribute.WIDTH) == null && !attStructureElementMap.containsKey(Attribute.WIDTH))
         {
            // Width always lands in this map; the tag gets the same object when present.
            Object value = resolveCell(cell, cellBox, Attribute.WIDTH, isStyleChange);
            attributeMap.put(Attribute.WIDTH, value);
            if (tag != null)
               attStructureElementMap.put(Attribute.WIDTH, value);
         }
         else if (tag != null && attributeMap.get(Attribute.WIDTH) == attStructureElementMap.get(Attribute.WIDTH))
         {
            attributeMap.put(Attribute.WIDTH, attStructureElementMap.get(Attribute.WIDTH));
            this.updateElementBounds(tag, Attribute.WIDTH, tagBBox, true);
         }

         // Set once the document is tagged, even if the cell itself is untagged.
         this.finished = true;
      }
   }

   /*
    * Apply layout attributes to the current row
    */
   public void applyRowLayout(CellBox cellBox, Row row)
   {
      // Update the tagged attribute dictionaries as they change during layout

      StructureElement tag = (StructureElement)row.getTag();
      // Computed before the tagged check; the returns below keep a null map from being used.
      HashMap attStructureElementMap = (tag == null ? null : tag.getAttributeMap());

      // A row without a tag, or with a tag that is not marked tagged, gets no layout update.
      if (row.getTag() == null || !row.getTag().isTagged())
         return;

      // Resolved once and used as the variable box for height.
      FloatArrayAttribute tagBBox = (FloatArrayAttribute) resolveRowValue(row, cellBox, Attribute.BBOX);

      // update bbox
      if (!attStructureElementMap.containsKey(Attribute.BBOX))
         attStructureElementMap.put(Attribute.BBOX, this.resolveRowValue(row, cellBox, Attribute.BBOX));
      else if (attributeMap.get(Attribute.BBOX) == attStructureElementMap.get(Attribute.BBOX))
      {
         attributeMap.put(Attribute.BBOX, attStructureElementMap.get(Attribute.BBOX));
         this.applyRowBounds(cellBox, row, Attribute.BBOX);
      }

      // update height
      if (tag == null || attributeMap.get(Attribute.HEIGHT) == null && !attStructureElementMap.containsKey(Attribute.VARIABLE_BBOX))
      {
         // The resolved height goes only to the tag; this map is not written on this path.
         Object value = resolveRowValue(row, cellBox, Attribute.HEIGHT);

         if (row.getTag() != null)
         {
            // Mark the bounding box as variable
            attStructureElementMap.put(Attribute.VARIABLE_BBOX, tagBBox);
            attStructureElementMap.put(Attribute.HEIGHT, value);
         }
      }
      else if (tag != null && attributeMap.get(Attribute.HEIGHT) == attStructureElementMap.get(Attribute.HEIGHT))
      {
         attributeMap.put(Attribute.HEIGHT, attStructureElementMap.get(Attribute.HEIGHT));
         this.applyRowBounds(cellBox, row, Attribute.HEIGHT);
      }

      // update width
      if (tag == null || attributeMap.get(Attribute.WIDTH) == null && !attStructureElementMap.containsKey(Attribute.WIDTH))
      {
         // Width follows the same tag-only rule as height.
         Object value = resolveRowValue(row, cellBox, Attribute.WIDTH);
         if (row.getTag() == null)
            return;

         attStructureElementMap.put(Attribute.WIDTH, value);
      }
      else if (tag != null && attributeMap.get(Attribute.WIDTH) == attStructureElementMap.get(Attribute.WIDTH))
      {
         attributeMap.put(Attribute.WIDTH, attStructureElementMap.get(Attribute.WIDTH));
         this.applyRowBounds(cellBox, row, Attribute.WIDTH);
      }
   }

   /*
    * Apply layout attributes to the given cell2, determined by the styleChange parameter
    */
   public void applyCell2Layout(Cell2Context context, Cell2 cell2, boolean styleChange)
   {
      // On a style change only the text layout attributes are applied
      if (styleChange)
      {
         // Line height is always resolved for a style change.
         if (attributeMap.get(Attribute.LINEHEIGHT) == null)
            attributeMap.put(Attribute.LINEHEIGHT, this.resolveCell2(cell2, context, Attribute.LINEHEIGHT, styleChange));

         // An INHERIT underline removes any decoration entry, so the cell carries no decoration of
         // its own. TRUE adds one when it is missing.
         if (cell2.getUnderline() != InheritableBoolean.INHERIT)
         {
            if (cell2.getEffectiveStyle().getUnderline() == InheritableBoolean.TRUE)
            {
               if (attributeMap.get(Attribute.TEXTDECORATIONTYPE) == null)
               {
                  attributeMap.put(Attribute.TEXTDECORATIONTYPE, this.resolveCell2(cell2, context, Attribute.TEXTDECORATIONTYPE, styleChange));
               }
            }
         }
         else if (attributeMap.containsKey(Attribute.TEXTDECORATIONTYPE))
            attributeMap.remove(Attribute.TEXTDECORATIONTYPE);

         if (!context.getPage().getDocument().getTag().getIncludeLayoutAttributes())
            return;

         // Without an effective alignment, the TEXTALIGN key is removed rather than left as a
         // placeholder.
         if (cell2.getEffectiveStyle() == null || cell2.getEffectiveStyle().getAlign() == null)
         {
            if (attributeMap.containsKey(Attribute.TEXTALIGN))
               attributeMap.remove(Attribute.TEXTALIGN);
         }
         else if (attributeMap.get(Attribute.TEXTALIGN) == null)
            attributeMap.put(Attribute.TEXTALIGN, this.resolveCell2(cell2, context, Attribute.TEXTALIGN, styleChange));

         if (attributeMap.get(Attribute.STARTINDENT) == null)
            attributeMap.put(Attribute.STARTINDENT, this.resolveCell2(cell2, context, Attribute.STARTINDENT, styleChange));

         if (attributeMap.get(Attribute.ENDINDENT) == null)
            attributeMap.put(Attribute.ENDINDENT, this.resolveCell2(cell2, context, Attribute.ENDINDENT, styleChange));

         return;
      }

      // Update the tagged attribute dictionaries as they change during layout

      StructureElement tag = (StructureElement)cell2.getTag();
      // Null for an untagged cell; every later use checks tag first.
      HashMap attStructureElementMap = (tag == null ? null : tag.getAttributeMap());

      if (context.getPage().getDocument().getTag() != null)
      {
         // Box and sizes come from resolveCell2's geometry branch, because styleChange is false on
         // this path.
         FloatArrayAttribute tagBBox = (FloatArrayAttribute) resolveCell2(cell2, context, Attribute.BBOX, styleChange);

         // update BBox
         if (tag != null)
         {
            if (!attStructureElementMap.containsKey(Attribute.BBOX))
            {
               Object value = resolveCell2(cell2, context, Attribute.BBOX, styleChange);
               attStructureElementMap.put(Attribute.BBOX, value);
            }
            else if (attributeMap.get(Attribute.BBOX) == tag.getAttributeMap().get(Attribute.BBOX))
            {
               attributeMap.put(Attribute.BBOX, attStructureElementMap.get(Attribute.BBOX));
               this.updateElementBounds(tag, Attribute.BBOX, tagBBox, false);
            }
         }

         // update height
         if (tag == null || attributeMap.get(Attribute.HEIGHT) == null && !attStructureElementMap.containsKey(Attribute.VARIABLE_BBOX))
         {
            Object value = resolveCell2(cell2, context, Attribute.HEIGHT, styleChange);
            attributeMap.put(Attribute.HEIGHT, value);

            if (tag != null)
            {
               attStructureElementMap.put(Attribute.VARIABLE_BBOX, tagBBox);
               attStructureElementMap.put(Attribute.HEIGHT, value);
            }
         }
         else if (tag != null && attributeMap.get(Attribute.HEIGHT) == tag.getAttributeMap().get(Attribute.HEIGHT))
         {
            attributeMap.put(Attribute.HEIGHT, attStructureElementMap.get(Attribute.HEIGHT));
            this.updateElementBounds(tag, Attribute.HEIGHT, tagBBox, false);
         }

         // update width
         if (tag == null || attributeMap.get(Attribute.WIDTH) == null && !attStructureElementMap.containsKey(Attribute.WIDTH))
         {
            Object value = resolveCell2(cell2, context, Attribute.WIDTH, styleChange);
            attributeMap.put(Attribute.WIDTH, value);
            if (tag != null)
               attStructureElementMap.put(Attribute.WIDTH, value);
         }
         else if (tag != null && attributeMap.get(Attribute.WIDTH) == tag.getAttributeMap().get(Attribute.WIDTH))
         {
            attributeMap.put(Attribute.WIDTH, attStructureElementMap.get(Attribute.WIDTH));
            this.updateElementBounds(tag, Attribute.WIDTH, tagBBox, true);
         }

         // Set whenever the document is tagged, as in applyCellLayout.
         this.finished = true;
      }
   }
    private static byte[] markerBytesC = {80, 114, 105, 110, 116, 70, 105, 101, 108, 100};

    /**
     * Layout-time update of a Row2's tag, run only when the tag carries layout attributes. New
     * values go to the tag only, and shared values are grown through updateRowBounds.
     */
    public void applyRow2Attributes(Cell2Context cell2Context, Row2 row) {
        int flowFlag = Enums.flowFlag;
        StructureElement structureElement = (StructureElement) row.getTag();
        HashMap hashMap;
        if (structureElement == null) {
            hashMap = null;
        } else {
            hashMap = structureElement.getAttributeMap();
        }
        // A missing tag or a tag without layout attributes ends the method at once.
        if (structureElement != null && structureElement.hasLayoutAttributes()) {
            FloatArrayAttribute floatArrayAttribute = (FloatArrayAttribute) resolveRow2Value(row, cell2Context, Attribute.BBOX);
            boundingBox: {
                // A new box is written to the tag only, and merging waits for a later call unless
                // flowFlag is set.
                if (!hashMap.containsKey(Attribute.BBOX)) {
                    Object value = resolveRow2Value(row, cell2Context, Attribute.BBOX);
                    hashMap.put(Attribute.BBOX, value);
                    if (flowFlag == 0) {
                        break boundingBox;
                    }
                }
                if (this.attributeMap.get(Attribute.BBOX) == hashMap.get(Attribute.BBOX)) {
                    this.attributeMap.put(Attribute.BBOX, hashMap.get(Attribute.BBOX));
                    updateRowBounds(cell2Context, row, Attribute.BBOX);
                }
            }
            height: {
                // The null checks on structureElement repeat the guard already made at the top.
                if ((structureElement == null)
                        || ((this.attributeMap.get(Attribute.HEIGHT) == null) && (!hashMap.containsKey(Attribute.VARIABLE_BBOX)))) {
                    Object value = resolveRow2Value(row, cell2Context, Attribute.HEIGHT);
                    if (structureElement == null) {
                        break height;
                    }
                    hashMap.put(Attribute.VARIABLE_BBOX, floatArrayAttribute);
                    hashMap.put(Attribute.HEIGHT, value);
                    if (flowFlag == 0) {
                        break height;
                    }
                }
                if (structureElement != null && this.attributeMap.get(Attribute.HEIGHT) == hashMap.get(Attribute.HEIGHT)) {
                    this.attributeMap.put(Attribute.HEIGHT, hashMap.get(Attribute.HEIGHT));
                    updateRowBounds(cell2Context, row, Attribute.HEIGHT);
                }
            }
            // With flowFlag zero, the method returns after storing a new width in the tag.
            if ((structureElement == null) || ((this.attributeMap.get(Attribute.WIDTH) == null) && (!hashMap.containsKey(Attribute.WIDTH)))) {
                Object value = resolveRow2Value(row, cell2Context, Attribute.WIDTH);
                if (structureElement == null) {
                    return;
                }
                hashMap.put(Attribute.WIDTH, value);
                if (flowFlag == 0) {
                    return;
                }
            }
            if (structureElement != null && this.attributeMap.get(Attribute.WIDTH) == hashMap.get(Attribute.WIDTH)) {
                this.attributeMap.put(Attribute.WIDTH, hashMap.get(Attribute.WIDTH));
                updateRowBounds(cell2Context, row, Attribute.WIDTH);
            }
        }
    }

    /**
     * Grows a Row2 tag's geometry with one row piece: BBOX by merging, height from the merged
     * variable box, and width by adding the covered column widths.
     */
    public void updateRowBounds(Cell2Context cell2Context, Row2 row, Attribute structuralAttribute) {
        int flowFlag = Enums.flowFlag;
        HashMap hashMap = ((StructureElement) row.getTag()).getAttributeMap();
        // The row piece spans the full table width at the context position, with the row's actual
        // height and the table's angle.
        float[] floatArray = new BoundingBox(cell2Context.getWriter().getPage(), cell2Context.getX(), cell2Context.getY(),
                cell2Context.getTable().getWidth(), row.getActualRowHeight(), cell2Context.getTable().getAngle()).getCoordinates();
        switch (structuralAttribute.getValue()) {
            // With flowFlag non-zero, 207 goes on into the height and width cases, and 209 goes on
            // into width.
            case 207: {
                // merges the row's box into the stored box
                FloatArrayAttribute floatArrayAttribute = (FloatArrayAttribute) hashMap.get(structuralAttribute);
                ((FloatArrayAttribute) hashMap.get(structuralAttribute)).values = mergeBounds(floatArrayAttribute.values, floatArray);
                if (flowFlag == 0) {
                    return;
                }
            }
            case 209: {
                // height taken from the merged variable box
                FloatArrayAttribute floatArrayAttribute1 = (FloatArrayAttribute) hashMap.get(Attribute.VARIABLE_BBOX);
                floatArrayAttribute1.values = mergeBounds(floatArrayAttribute1.values, floatArray);
                ((FloatAttribute) hashMap.get(structuralAttribute)).value = floatArrayAttribute1.values[3] - floatArrayAttribute1.values[1];
                if (flowFlag == 0) {
                    return;
                }
            }
            // Columns from the start up to, but not including, endColumn + repeatRowHeaderCount
            // are added. With widths 30 and 45 in range, the stored width grows by 75.
            case 208: {
                // adds up the widths of the covered columns
                Table2 table2 = cell2Context.getTable();
                float f = 0.0f;
                int k = table2.getStartColumn();
                if (flowFlag != 0 || k < table2.getEndColumn() + table2.getRepeatRowHeaderCount()) {
                    do {
                        f += table2.getColumns().getColumn2(k).getWidth();
                    } while (++k < table2.getEndColumn() + table2.getRepeatRowHeaderCount());
                }
                ((FloatAttribute) hashMap.get((Object) structuralAttribute)).value = f + ((FloatAttribute) hashMap.get((Object) structuralAttribute)).value;
                break;
            }
            default:
                return;
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller affect this object and what
     * writeTo emits.
     */
    public HashMap getAttributes() {
        return this.attributeMap;
    }

    /**
     * First pass for one element, chosen by its type code, using the apply and add methods that
     * fill both maps. writeElementAttributes does the later, per-key passes.
     */
    public void writeElement(TaggablePageElement taggablePageElement, PageWriter pageWriter) {
        int flowFlag = Enums.flowFlag;
        // The type code is read once and drives the switch.
        byte typeID = taggablePageElement.getElementType();
        // when the flag is set, each case goes on into the ones below it
        switch (typeID) {
            // With flowFlag zero, each case handles one element type and returns. When the flag is
            // non-zero, a case goes on into those below it.
            case 65:
                addTextAreaAttributes(pageWriter, (TextArea) taggablePageElement);
                if (flowFlag == 0) {
                    return;
                }
            case 66:
                addLabelAttributes(pageWriter, (Label) taggablePageElement);
                if (flowFlag == 0) {
                    return;
                }
            case 67:
                applyFormattedTextArea(pageWriter, (FormattedTextArea) taggablePageElement, null);
                if (flowFlag == 0) {
                    return;
                }
            case 68:
                applyLayoutAttributes(pageWriter, (Chart) taggablePageElement);
                if (flowFlag == 0) {
                    return;
                }
            case 48:
                applyLayoutAttributes(pageWriter, (Table) taggablePageElement);
                if (flowFlag == 0) {
                    return;
                }
            case 80:
                applyLayoutAttributes(pageWriter, (Table2) taggablePageElement);
                if (flowFlag == 0) {
                    return;
                }
            case 49:
                applyLayoutAttributes(pageWriter, (Rectangle) taggablePageElement, null);
                if (flowFlag == 0) {
                    return;
                }
            case 56:
                applyCircle(pageWriter, (Circle) taggablePageElement, null);
                if (flowFlag == 0) {
                    return;
                }
            case 54:
                applyLine(pageWriter, (Line) taggablePageElement, null);
                if (flowFlag == 0) {
                    return;
                }
            case 50:
                applyLayoutAttributes(pageWriter, (Path) taggablePageElement, null);
                if (flowFlag == 0) {
                    return;
                }
            case 55:
                applyImage(pageWriter, (Image) taggablePageElement);
                if (flowFlag == 0) {
                    return;
                }
            case 32:
                applyLayoutAttributes(pageWriter, (BarCode) taggablePageElement, null);
                if (flowFlag == 0) {
                    return;
                }
            case 33:
                applyLayoutAttributes(pageWriter, (Dim2Barcode) taggablePageElement, null);
                if (flowFlag == 0) {
                    return;
                }
            case 96:
                applyList(pageWriter, (List) taggablePageElement, null);
                if (flowFlag == 0) {
                    return;
                }
            case 57:
                applyBackgroundImage(pageWriter, (BackgroundImage) taggablePageElement);
                if (flowFlag == 0) {
                    return;
                }
            case 51:
                applyPageNumberingLabel(pageWriter, (PageNumberingLabel) taggablePageElement, null);
                if (flowFlag == 0) {
                    return;
                }
            case 64:
                applyLayoutAttributes(pageWriter, (FormElement) taggablePageElement, null);
                if (flowFlag == 0) {
                    return;
                }
            case 52:
                applyNote(pageWriter, (Note) taggablePageElement, null);
                if (flowFlag == 0) {
                    return;
                }
            case 53:
                applyLink(pageWriter, (Link) taggablePageElement, null);
                // The last case breaks instead of returning, and an unknown type does nothing.
                break;
            default:
                break;
        }
    }

    /**
     * A shallow copy: the map is cloned, but keys and value objects are shared, so in-place merges
     * on a value show in both objects.
     */
    public AttributeObject copy() {
        AttributeObject obj = new AttributeObject(this.owner);
        obj.autoMode = this.autoMode;
        obj.finished = this.finished;
        // HashMap.clone copies the entries but not the attribute objects they refer to.
        obj.attributeMap = (HashMap) this.attributeMap.clone();
        return obj;
    }

    /**
     * True once any placeholder has been requested through a setter or created by copyExtended.
     */
    public boolean isAutoMode() {
        return this.autoMode;
    }

    @Override
    public AttributeOwner getOwner() {
        return this.owner;
    }

    /**
     * Stores the string at index 1 of encodedStrings instead of a number, as setAutoHeight and
     * setAutoWidth do.
     */
    public void setAutoGlyphOrientationVertical() {
        setStringAttribute(Attribute.GLYPHORIENTATIONVERTICAL, encodedStrings[1]);
    }

    public void setAutoGlyphOrientationVertical(int n) {
        int flowFlag = Enums.flowFlag;
        // Accepts multiples of 90 from -180 to 360: -180, -90, 0, 90, 180, 270 and 360. Values
        // such as 45 or 450 throw a GeneratorException.
        if (n % 90 == 0 && -180 <= n && n <= 360) {
            setIntAttribute(Attribute.GLYPHORIENTATIONVERTICAL, n);
            if (flowFlag == 0) {
                return;
            }
        }
        throw new GeneratorException(encodedStrings[4]);
    }

    /**
     * Height and width can hold this string in place of a number; the resolvers' defaults for 208
     * and 209 use a string form as well.
     */
    public void setAutoHeight() {
        setStringAttribute(Attribute.HEIGHT, encodedStrings[1]);
    }

    public void setAutoWidth() {
        setStringAttribute(Attribute.WIDTH, encodedStrings[1]);
    }

    /**
     * Leaves a placeholder so that a later pass resolves the background from the element.
     */
    public void setBackgroundColor() {
        this.autoMode = true;
        clearAttribute(Attribute.BACKGROUNDCOLOR);
    }

    public void setBackgroundColor(float red, float green, float blue) {
        // Each channel must lie between 0 and 1 inclusive; 1.2 or -0.1 in any channel throws.
        if ((red < 0.0f) || (red > 1.0f) || (green < 0.0f) || (green > 1.0f) || (blue < 0.0f) || (blue > 1.0f)) {
            throw new GeneratorException(encodedStrings[0]);
        }
        putFloats(Attribute.BACKGROUNDCOLOR, new float[]{red, green, blue});
    }

    /**
     * No range check is made on an RgbColor's channels.
     */
    public void setBackgroundColor(RgbColor rgbColor) {
        putFloats(Attribute.BACKGROUNDCOLOR, new float[]{rgbColor.getR(), rgbColor.getG(), rgbColor.getB()});
    }

    public void setBaselineShift() {
        this.autoMode = true;
        clearAttribute(Attribute.BASELINESHIFT);
    }

    public void setBaselineShift(float f) {
        setFloatAttribute(Attribute.BASELINESHIFT, f);
    }

    public void setBlockAlign() {
        this.autoMode = true;
        clearAttribute(Attribute.BLOCKALIGN);
    }

    public void setBlockAlign(BlockAlign blockAlign) {
        setObjectAttribute(Attribute.BLOCKALIGN, blockAlign);
    }

    public void setBorderColor() {
        this.autoMode = true;
        clearAttribute(Attribute.BORDERCOLOR);
    }

    public void setBorderColor(float red, float green, float blue) {
        if ((red < 0.0f) || (red > 1.0f) || (green < 0.0f) || (green > 1.0f) || (blue < 0.0f) || (blue > 1.0f)) {
            throw new GeneratorException(encodedStrings[0]);
        }
        putFloats(Attribute.BORDERCOLOR, new float[]{red, green, blue});
    }

    public void setBorderColor(RgbColor rgbColor) {
        putFloats(Attribute.BORDERCOLOR, new float[]{rgbColor.getR(), rgbColor.getG(), rgbColor.getB()});
    }

    /**
     * Four colors are stored in the order given; the resolvers build four-sided values in top,
     * bottom, left, right order.
     */
    public void setBorderColor(RgbColor rgbColor, RgbColor rgbColor2, RgbColor rgbColor3, RgbColor rgbColor4) {
        putColors(Attribute.BORDERCOLOR, new RgbColor[]{rgbColor, rgbColor2, rgbColor3, rgbColor4});
    }

    public void setBorderStyle() {
        this.autoMode = true;
        clearAttribute(Attribute.BORDERSTYLE);
    }

    public void setBorderStyle(BorderStyleAttribute borderStyleAttribute) {
        setObjectAttribute(Attribute.BORDERSTYLE, borderStyleAttribute);
    }

    /**
     * Each style is stored by its string form, in the order given.
     */
    public void setBorderStyle(BorderStyleAttribute borderStyleAttribute, BorderStyleAttribute borderStyleAttribute2, BorderStyleAttribute borderStyleAttribute3, BorderStyleAttribute borderStyleAttribute4) {
        putStrings(Attribute.BORDERSTYLE, new String[]{borderStyleAttribute.toString(), borderStyleAttribute2.toString(), borderStyleAttribute3.toString(), borderStyleAttribute4.toString()});
    }

    public void setBorderThickness() {
        this.autoMode = true;
        clearAttribute(Attribute.BORDERTHICKNESS);
    }

    public void setBorderThickness(float f) {
        setFloatAttribute(Attribute.BORDERTHICKNESS, f);
    }

    /**
     * Four thicknesses are stored in the order given, with no range check.
     */
    public void setBorderThickness(float f, float f2, float f3, float f4) {
        putFloats(Attribute.BORDERTHICKNESS, new float[]{f, f2, f3, f4});
    }

    public void setBoundingBox() {
        this.autoMode = true;
        clearAttribute(Attribute.BBOX);
    }

    /**
     * The four coordinates are stored in the order given and are later merged index by index
     * through mergeBounds.
     */
    public void setBoundingBox(float f, float f2, float f3, float f4) {
        putFloats(Attribute.BBOX, new float[]{f, f2, f3, f4});
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        // A box without coordinates throws a GeneratorException before anything is stored.
        if (boundingBox.getCoordinates() == null) {
            throw new GeneratorException(encodedStrings[2]);
        }
        putFloats(Attribute.BBOX, boundingBox.getCoordinates());
    }

    public void setChecked() {
        this.autoMode = true;
        clearAttribute(Attribute.CHECKED);
    }

    public void setChecked(Checked checked) {
        setObjectAttribute(Attribute.CHECKED, checked);
    }

    public void setColor() {
        this.autoMode = true;
        clearAttribute(Attribute.COLOR);
    }

    public void setColor(float red, float green, float blue) {
        if ((red < 0.0f) || (red > 1.0f) || (green < 0.0f) || (green > 1.0f) || (blue < 0.0f) || (blue > 1.0f)) {
            throw new GeneratorException(encodedStrings[0]);
        }
        putFloats(Attribute.COLOR, new float[]{red, green, blue});
    }

    public void setColor(RgbColor rgbColor) {
        putFloats(Attribute.COLOR, new float[]{rgbColor.getR(), rgbColor.getG(), rgbColor.getB()});
    }

    public void setColumnCount() {
        this.autoMode = true;
        clearAttribute(Attribute.COLUMNCOUNT);
    }

    public void setColumnCount(int n) {
        setIntAttribute(Attribute.COLUMNCOUNT, n);
    }

    public void setColumnGap() {
        this.autoMode = true;
        clearAttribute(Attribute.COLUMNGAP);
    }

    public void setColumnGap(float f) {
        setFloatAttribute(Attribute.COLUMNGAP, f);
    }

    /**
     * The array is stored as passed.
     */
    public void setColumnGap(float[] fArray) {
        putFloats(Attribute.COLUMNGAP, fArray);
    }

    public void setColumnSpan() {
        this.autoMode = true;
        clearAttribute(Attribute.COLSPAN);
    }

    public void setColumnSpan(int n) {
        setIntAttribute(Attribute.COLSPAN, n);
    }

    public void setColumnWidths() {
        this.autoMode = true;
        clearAttribute(Attribute.COLUMNWIDTHS);
    }

    public void setColumnWidths(float f) {
        setFloatAttribute(Attribute.COLUMNWIDTHS, f);
    }

    public void setColumnWidths(float[] fArray) {
        putFloats(Attribute.COLUMNWIDTHS, fArray);
    }

    /**
     * Description, role and summary have no placeholder form, so they are always set explicitly.
     */
    public void setDescription(String string) {
        setStringAttribute(Attribute.DESC, string);
    }

    public void setEndIndent() {
        this.autoMode = true;
        clearAttribute(Attribute.ENDINDENT);
    }

    public void setEndIndent(float f) {
        setFloatAttribute(Attribute.ENDINDENT, f);
    }

    /**
     * Leaves a placeholder that resolveDefault does not list, so it resolves to the empty-literal
     * StringAttribute fallback.
     */
    public void setGlyphOrientationVertical() {
        this.autoMode = true;
        clearAttribute(Attribute.GLYPHORIENTATIONVERTICAL);
    }

    public void setHeaders() {
        this.autoMode = true;
        clearAttribute(Attribute.HEADERS);
    }

    public void setHeaders(String[] stringArray) {
        putStrings(Attribute.HEADERS, stringArray);
    }

    public void setHeight() {
        this.autoMode = true;
        clearAttribute(Attribute.HEIGHT);
    }

    public void setHeight(float f) {
        setFloatAttribute(Attribute.HEIGHT, f);
    }

    public void setInlineAlign() {
        this.autoMode = true;
        clearAttribute(Attribute.INLINEALIGN);
    }

    public void setInlineAlign(InlineAlign inlineAlign) {
        setObjectAttribute(Attribute.INLINEALIGN, inlineAlign);
    }

    public void setLineHeight() {
        this.autoMode = true;
        clearAttribute(Attribute.LINEHEIGHT);
    }

    public void setLineHeight(float f) {
        setFloatAttribute(Attribute.LINEHEIGHT, f);
    }

    /**
     * Line height can hold a number or a LineHeight enum; resolveDefault uses NORMAL when it is
     * unset.
     */
    public void setLineHeight(LineHeight lineHeight) {
        setObjectAttribute(Attribute.LINEHEIGHT, lineHeight);
    }

    public void setListNumbering() {
        this.autoMode = true;
        clearAttribute(Attribute.LISTNUMBERING);
    }

    public void setListNumbering(ListNumbering listNumbering) {
        setObjectAttribute(Attribute.LISTNUMBERING, listNumbering);
    }

    public void setPadding() {
        this.autoMode = true;
        clearAttribute(Attribute.PADDING);
    }

    public void setPadding(float f) {
        setFloatAttribute(Attribute.PADDING, f);
    }

    /**
     * Four paddings are stored in the order given.
     */
    public void setPadding(float f, float f2, float f3, float f4) {
        putFloats(Attribute.PADDING, new float[]{f, f2, f3, f4});
    }

    public void setPlacement() {
        this.autoMode = true;
        clearAttribute(Attribute.PLACEMENT);
    }

    public void setPlacement(Placement placement) {
        setObjectAttribute(Attribute.PLACEMENT, placement);
    }

    /**
     * Stored through the same enum wrapper as the other enum-valued setters.
     */
    public void setRole(Role role) {
        setObjectAttribute(Attribute.ROLE, role);
    }

    public void setRowSpan() {
        this.autoMode = true;
        clearAttribute(Attribute.ROWSPAN);
    }

    public void setRowSpan(int n) {
        setIntAttribute(Attribute.ROWSPAN, n);
    }

    public void setRubyAlign() {
        this.autoMode = true;
        clearAttribute(Attribute.RUBYALIGN);
    }

    public void setRubyAlign(RubyAlign rubyAlign) {
        setObjectAttribute(Attribute.RUBYALIGN, rubyAlign);
    }

    public void setRubyPosition() {
        this.autoMode = true;
        clearAttribute(Attribute.RUBYPOSITION);
    }

    public void setRubyPosition(RubyPosition rubyPosition) {
        setObjectAttribute(Attribute.RUBYPOSITION, rubyPosition);
    }

    public void setScope() {
        this.autoMode = true;
        clearAttribute(Attribute.SCOPE);
    }

    public void setScope(Scope scope) {
        setObjectAttribute(Attribute.SCOPE, scope);
    }

    public void setSpaceAfter() {
        this.autoMode = true;
        clearAttribute(Attribute.SPACEAFTER);
    }

    public void setSpaceAfter(float f) {
        setFloatAttribute(Attribute.SPACEAFTER, f);
    }

    public void setSpaceBefore() {
        this.autoMode = true;
        clearAttribute(Attribute.SPACEBEFORE);
    }

    public void setSpaceBefore(float f) {

        setFloatAttribute(Attribute.SPACEBEFORE, f);
    }

    public void setStartIndent() {
        this.autoMode = true;
        clearAttribute(Attribute.STARTINDENT);
    }

    public void setStartIndent(float f) {
        setFloatAttribute(Attribute.STARTINDENT, f);
    }

    /**
     * The summary is stored as a plain string attribute.
     */
    public void setSummary(String string) {
        setStringAttribute(Attribute.SUMMARY, string);
    }

    public void setTableCellBorderStyle() {
        this.autoMode = true;
        clearAttribute(Attribute.TBORDERSTYLE);
    }

    public void setTableCellBorderStyle(BorderStyleAttribute borderStyleAttribute) {
        setObjectAttribute(Attribute.TBORDERSTYLE, borderStyleAttribute);
    }

    /**
     * Table-cell border styles use the same four-name form as setBorderStyle, under their own key.
     */
    public void setTableCellBorderStyle(BorderStyleAttribute borderStyleAttribute, BorderStyleAttribute borderStyleAttribute2, BorderStyleAttribute borderStyleAttribute3, BorderStyleAttribute borderStyleAttribute4) {
        putStrings(Attribute.TBORDERSTYLE, new String[]{borderStyleAttribute.toString(), borderStyleAttribute2.toString(), borderStyleAttribute3.toString(), borderStyleAttribute4.toString()});
    }

    public void setTableCellPadding() {
        this.autoMode = true;
        clearAttribute(Attribute.TPADDING);
    }

    public void setTableCellPadding(float f) {
        setFloatAttribute(Attribute.TPADDING, f);
    }

    public void setTableCellPadding(float f, float f2, float f3, float f4) {
        putFloats(Attribute.TPADDING, new float[]{f, f2, f3, f4});
    }

    public void setTextAlign() {
        this.autoMode = true;
        clearAttribute(Attribute.TEXTALIGN);
    }

    public void setTextAlign(TextAlignAttribute textAlignAttribute) {
        setObjectAttribute(Attribute.TEXTALIGN, textAlignAttribute);
    }

    public void setTextDecorationColor() {
        this.autoMode = true;
        clearAttribute(Attribute.TEXTDECORATIONCOLOR);
    }

    public void setTextDecorationColor(float red, float green, float blue) {
        if ((red < 0.0f) || (red > 1.0f) || (green < 0.0f) || (green > 1.0f) || (blue < 0.0f) || (blue > 1.0f)) {
            throw new GeneratorException(encodedStrings[0]);
        }
        putFloats(Attribute.TEXTDECORATIONCOLOR, new float[]{red, green, blue});
    }

    public void setTextDecorationColor(RgbColor rgbColor) {
        putFloats(Attribute.TEXTDECORATIONCOLOR, new float[]{rgbColor.getR(), rgbColor.getG(), rgbColor.getB()});
    }

    public void setTextDecorationThickness() {
        this.autoMode = true;
        clearAttribute(Attribute.TEXTDECORATIONTHICKNESS);
    }

    public void setTextDecorationThickness(float f) {
        setFloatAttribute(Attribute.TEXTDECORATIONTHICKNESS, f);
    }

    public void setTextDecorationType() {
        this.autoMode = true;
        clearAttribute(Attribute.TEXTDECORATIONTYPE);
    }

    public void setTextDecorationType(TextDecorationType textDecorationType) {
        setObjectAttribute(Attribute.TEXTDECORATIONTYPE, textDecorationType);
    }

    public void setTextIndent() {
        this.autoMode = true;
        clearAttribute(Attribute.TEXTINDENT);
    }

    public void setTextIndent(float f) {
        setFloatAttribute(Attribute.TEXTINDENT, f);
    }

    public void setWidth() {
        this.autoMode = true;
        clearAttribute(Attribute.WIDTH);
    }

    public void setWidth(float f) {
        setFloatAttribute(Attribute.WIDTH, f);
    }

    public void setWritingMode() {
        this.autoMode = true;
        clearAttribute(Attribute.WRITINGMODE);
    }

    /**
     * The writing mode is stored as an enum; the resolvers otherwise choose between RLTB and LRTB
     * from the element.
     */
    public void setWritingMode(WritingMode writingMode) {
        setObjectAttribute(Attribute.WRITINGMODE, writingMode);
    }
}
