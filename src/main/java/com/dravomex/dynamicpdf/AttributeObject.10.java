package com.dravomex.dynamicpdf;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;
import com.dravomex.dynamicpdf.pageelements.Cell2Context;
import com.dravomex.dynamicpdf.pageelements.Circle;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.Line;
import com.dravomex.dynamicpdf.pageelements.Link;
import com.dravomex.dynamicpdf.pageelements.List;
import com.dravomex.dynamicpdf.pageelements.Note;
import com.dravomex.dynamicpdf.pageelements.PageNumberingLabel;
import com.dravomex.dynamicpdf.pageelements.Path;
import com.dravomex.dynamicpdf.pageelements.Rectangle;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;
import com.dravomex.dynamicpdf.pageelements.TextArea;
import com.dravomex.dynamicpdf.pageelements.barcoding.BarCode;
import com.dravomex.dynamicpdf.pageelements.barcoding.Dim2Barcode;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.forms.FormElement;

import java.util.HashMap;

public class AttributeObject extends AttributeType {

    private static byte[] bytesOne = {76, 97, 121, 111, 117, 116};
    private static byte[] encodedNameTwo = {76, 105, 115, 116};
    private static byte[] markerBytesC = {80, 114, 105, 110, 116, 70, 105, 101, 108, 100};
    private static byte[] bytesTwo = {84, 97, 98, 108, 101};
    private static byte[] bytesThree = {88, 77, 76, 45, 49, 46, 48, 48};

    private HashMap attributeMap = new HashMap<>();
    private boolean autoMode = false;
    private boolean finished = false;
    /**
     * copy() hands this same owner to the new object.
     */
    private AttributeOwner owner;

    public void applyRow2Attributes(Cell2Context cell2Context, Row2 row) {
        int flowFlag = Enums.flowFlag;
        // The tag must be a StructureElement or null; any other tag type throws
        // ClassCastException.
        StructureElement structureElement = (StructureElement) row.getTag();
        HashMap hashMap;
        if (structureElement == null) {
            hashMap = null;
        } else {
            hashMap = structureElement.getAttributeMap();
        }
        // Rows with no tag or no layout attributes are left alone, so hashMap is only read once it
        // is non-null.
        if (structureElement != null && structureElement.hasLayoutAttributes()) {
            // Resolved separately from the BBOX value stored below. When the first row sets the
            // height, this object becomes the VARIABLE_BBOX value, so it must be fetched before
            // any branch can return.
            FloatArrayAttribute floatArrayAttribute = (FloatArrayAttribute) resolveRow2Value(row, cell2Context, Attribute.BBOX);
            boundingBox: {
                if (!hashMap.containsKey(Attribute.BBOX)) {
                    Object value = resolveRow2Value(row, cell2Context, Attribute.BBOX);
                    hashMap.put(Attribute.BBOX, value);
                    if (flowFlag == 0) {
                        break boundingBox;
                    }
                }
                // == compares references, not contents. The row bounds are merged only while this
                // object and the element hold the very same BBOX instance, so a box set here by
                // other means is never widened by rows.
                if (this.attributeMap.get(Attribute.BBOX) == hashMap.get(Attribute.BBOX)) {
                    this.attributeMap.put(Attribute.BBOX, hashMap.get(Attribute.BBOX));
                    updateRowBounds(cell2Context, row, Attribute.BBOX);
                }
            }
            height: {
                // This object having no HEIGHT and the element having no VARIABLE_BBOX marks the
                // first row for the height. Only that row seeds both values.
                if ((structureElement == null)
                        || ((this.attributeMap.get(Attribute.HEIGHT) == null) && (!hashMap.containsKey(Attribute.VARIABLE_BBOX)))) {
                    Object value = resolveRow2Value(row, cell2Context, Attribute.HEIGHT);
                    if (structureElement == null) {
                        break height;
                    }
                    // VARIABLE_BBOX holds the running box from which updateRowBounds recomputes
                    // HEIGHT. It has to be stored together with HEIGHT, or the later height update
                    // finds no box and throws.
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
            // Unlike the height, the width's first-row test looks at WIDTH in both maps.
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
            // The same identity rule as for BBOX applies. Each matching row adds its column span
            // to the stored width.
            if (structureElement != null && this.attributeMap.get(Attribute.WIDTH) == hashMap.get(Attribute.WIDTH)) {
                this.attributeMap.put(Attribute.WIDTH, hashMap.get(Attribute.WIDTH));
                updateRowBounds(cell2Context, row, Attribute.WIDTH);
            }
        }
    }

    public void updateRowBounds(Cell2Context cell2Context, Row2 row, Attribute structuralAttribute) {
        int flowFlag = Enums.flowFlag;
        // The row's tag must be a StructureElement with a map; a null tag throws here, since this
        // method does not check for one.
        HashMap hashMap = ((StructureElement) row.getTag()).getAttributeMap();
        // Box for the current row, built from the cell context position, the table width, the
        // row's actual height and the table angle.
        float[] floatArray = new BoundingBox(cell2Context.getWriter().getPage(), cell2Context.getX(), cell2Context.getY(),
                cell2Context.getTable().getWidth(), row.getActualRowHeight(), cell2Context.getTable().getAngle()).getCoordinates();
        // Cases match on the attribute's numeric value. Any other value returns without changing
        // either map.
        switch (structuralAttribute.getValue()) {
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
            case 208: {
                // adds up the widths of the covered columns
                Table2 table2 = cell2Context.getTable();
                // The sum is added to the stored width rather than replacing it, so every call
                // grows the value. The width attribute must already be in the map, or this throws
                // NullPointerException.
                float f = 0.0f;
                int k = table2.getStartColumn();
                // Sums columns from getStartColumn() up to, but not including, getEndColumn() +
                // getRepeatRowHeaderCount(). For example, start 1, end 3 and one repeated header
                // gives columns 1, 2 and 3.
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
     * Returns the live map, so changes made by the caller act on this object.
     */
    public HashMap getAttributes() {
        return this.attributeMap;
    }

    /**
     * Chooses the apply method by the element's type byte; types not listed write nothing.
     */
    public void writeElement(TaggablePageElement taggablePageElement, PageWriter pageWriter) {
        int flowFlag = Enums.flowFlag;
        byte typeID = taggablePageElement.getElementType();
        // when the flag is set, each case goes on into the ones below it
        switch (typeID) {
            case 65:
                addTextAreaAttributes(pageWriter, (TextArea) taggablePageElement);
                if (flowFlag == 0) {
                    return;
                }
            case 66:
                applyLabel(pageWriter, (Label) taggablePageElement);
                if (flowFlag == 0) {
                    return;
                }
            case 67:
                applyFormattedTextArea(pageWriter, (FormattedTextArea) taggablePageElement, null);
                if (flowFlag == 0) {
                    return;
                }
            case 68:
                applyChartLayout(pageWriter, (Chart) taggablePageElement);
                if (flowFlag == 0) {
                    return;
                }
            case 48:
                applyTableLayout(pageWriter, (Table) taggablePageElement);
                if (flowFlag == 0) {
                    return;
                }
            case 80:
                applyTable2Layout(pageWriter, (Table2) taggablePageElement);
                if (flowFlag == 0) {
                    return;
                }
            case 49:
                applyRectangleLayout(pageWriter, (Rectangle) taggablePageElement, null);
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
                applyPathLayout(pageWriter, (Path) taggablePageElement, null);
                if (flowFlag == 0) {
                    return;
                }
            case 55:
                applyImage(pageWriter, (Image) taggablePageElement);
                if (flowFlag == 0) {
                    return;
                }
            case 32:
                applyBarCodeLayout(pageWriter, (BarCode) taggablePageElement, null);
                if (flowFlag == 0) {
                    return;
                }
            case 33:
                applyDim2BarcodeLayout(pageWriter, (Dim2Barcode) taggablePageElement, null);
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
                applyFormElementLayout(pageWriter, (FormElement) taggablePageElement, null);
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
                // The last case in the chain; it stops here whatever the flag holds.
                break;
            default:
                break;
        }
    }

    /**
     * The copy gets the same owner. HashMap.clone is shallow, so attribute value objects are
     * shared, and in-place edits to one, such as those updateRowBounds makes to
     * FloatArrayAttribute.values, show in both.
     */
    public AttributeObject copy() {
        AttributeObject obj = new AttributeObject(this.owner);
        obj.autoMode = this.autoMode;
        obj.finished = this.finished;
        obj.attributeMap = (HashMap) this.attributeMap.clone();
        return obj;
    }

    public boolean isAutoMode() {
        return this.autoMode;
    }

    @Override
    public AttributeOwner getOwner() {
        return this.owner;
    }

    /**
     * Stores a shared string from encodedStrings instead of removing the attribute, which is what
     * setGlyphOrientationVertical() does.
     */
    public void setAutoGlyphOrientationVertical() {
        setStringAttribute(Attribute.GLYPHORIENTATIONVERTICAL, encodedStrings[1]);
    }

    public void setAutoGlyphOrientationVertical(int n) {
        int flowFlag = Enums.flowFlag;
        // Only multiples of 90 from -180 to 360 are stored. For example, -90 and 270 pass, while
        // 45 and 450 throw.
        if (n % 90 == 0 && -180 <= n && n <= 360) {
            setIntAttribute(Attribute.GLYPHORIENTATIONVERTICAL, n);
            if (flowFlag == 0) {
                return;
            }
        }
        throw new GeneratorException(encodedStrings[4]);
    }

    /**
     * Stores the shared string in HEIGHT, while setHeight() with no arguments removes HEIGHT and
     * sets auto mode. The two calls do not leave the same state.
     */
    public void setAutoHeight() {
        setStringAttribute(Attribute.HEIGHT, encodedStrings[1]);
    }

    /**
     * Stores the shared string in WIDTH, while setWidth() with no arguments removes WIDTH and sets
     * auto mode.
     */
    public void setAutoWidth() {
        setStringAttribute(Attribute.WIDTH, encodedStrings[1]);
    }

    /**
     * Like every no-argument setter here, this sets auto mode and removes the attribute. No shown
     * setter turns auto mode back off, and copy() carries the flag over.
     */
    public void setBackgroundColor() {
        this.autoMode = true;
        clearAttribute(Attribute.BACKGROUNDCOLOR);
    }

    public void setBackgroundColor(float f, float f2, float f3) {
        // Each component must lie in 0 to 1 inclusive. For example, 1.0f passes, while 1.01f or
        // -0.1f throws before anything is stored.
        if ((f < 0.0f) || (f > 1.0f) || (f2 < 0.0f) || (f2 > 1.0f) || (f3 < 0.0f) || (f3 > 1.0f)) {
            throw new GeneratorException(encodedStrings[0]);
        }
        putFloats(Attribute.BACKGROUNDCOLOR, new float[]{f, f2, f3});
    }

    public void setBackgroundColor(RgbColor rgbColor) {
        // Components are taken from the RgbColor as given, without the 0 to 1 check of the float
        // overload.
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

    public void setBorderColor(float f, float f2, float f3) {
        if ((f < 0.0f) || (f > 1.0f) || (f2 < 0.0f) || (f2 > 1.0f) || (f3 < 0.0f) || (f3 > 1.0f)) {
            throw new GeneratorException(encodedStrings[0]);
        }
        putFloats(Attribute.BORDERCOLOR, new float[]{f, f2, f3});
    }

    public void setBorderColor(RgbColor rgbColor) {
        putFloats(Attribute.BORDERCOLOR, new float[]{rgbColor.getR(), rgbColor.getG(), rgbColor.getB()});
    }

    /**
     * The four colours are stored as one entry, in argument order.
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

    public void setBorderStyle(BorderStyleAttribute borderStyleAttribute, BorderStyleAttribute borderStyleAttribute2, BorderStyleAttribute borderStyleAttribute3, BorderStyleAttribute borderStyleAttribute4) {
        // Each style is stored as its toString text. A null argument throws NullPointerException
        // before anything is stored.
        putStrings(Attribute.BORDERSTYLE, new String[]{borderStyleAttribute.toString(), borderStyleAttribute2.toString(), borderStyleAttribute3.toString(), borderStyleAttribute4.toString()});
    }

    public void setBorderThickness() {
        this.autoMode = true;
        clearAttribute(Attribute.BORDERTHICKNESS);
    }

    public void setBorderThickness(float f) {
        setFloatAttribute(Attribute.BORDERTHICKNESS, f);
    }

    public void setBorderThickness(float f, float f2, float f3, float f4) {
        putFloats(Attribute.BORDERTHICKNESS, new float[]{f, f2, f3, f4});
    }

    public void setBoundingBox() {
        this.autoMode = true;
        clearAttribute(Attribute.BBOX);
    }

    public void setBoundingBox(float f, float f2, float f3, float f4) {
        putFloats(Attribute.BBOX, new float[]{f, f2, f3, f4});
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        // A box without coordinates throws rather than storing a null array.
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

    public void setColor(float f, float f2, float f3) {
        if ((f < 0.0f) || (f > 1.0f) || (f2 < 0.0f) || (f2 > 1.0f) || (f3 < 0.0f) || (f3 > 1.0f)) {
            throw new GeneratorException(encodedStrings[0]);
        }
        putFloats(Attribute.COLOR, new float[]{f, f2, f3});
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
     * Stores the whole array as one entry, while setColumnGap(float) stores a single value.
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

    /**
     * Stores the whole array as one entry, while setColumnWidths(float) stores a single value.
     */
    public void setColumnWidths(float[] fArray) {
        putFloats(Attribute.COLUMNWIDTHS, fArray);
    }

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

    public void setTextDecorationColor(float f, float f2, float f3) {
        if ((f < 0.0f) || (f > 1.0f) || (f2 < 0.0f) || (f2 > 1.0f) || (f3 < 0.0f) || (f3 > 1.0f)) {
            throw new GeneratorException(encodedStrings[0]);
        }
        putFloats(Attribute.TEXTDECORATIONCOLOR, new float[]{f, f2, f3});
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

    public void setWritingMode(WritingMode writingMode) {
        setObjectAttribute(Attribute.WRITINGMODE, writingMode);
    }

}
