package com.dravomex.dynamicpdf;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;
import com.dravomex.dynamicpdf.pageelements.Path;
import com.dravomex.dynamicpdf.pageelements.Rectangle;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.barcoding.BarCode;
import com.dravomex.dynamicpdf.pageelements.barcoding.Dim2Barcode;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.forms.FormElement;

import java.util.HashMap;
import java.util.Iterator;

// Copies bounding box, height and width layout values of page elements into the structure tree.
public class AttributeObject extends AttributeType {
    private static byte[] layoutName = {76, 97, 121, 111, 117, 116};
    private static byte[] listName = {76, 105, 115, 116};
    private static byte[] tableName = {84, 97, 98, 108, 101};
    /**
     * Values resolved for this object, keyed by Attribute. For bounding box, height and width an
     * entry is shared with the tag's map when it was first resolved here, and later steps test
     * that sharing with ==, not equals().
     */
    private HashMap attributeValues = new HashMap();
    /**
     * Set at every exit of the element-specific applyLayoutAttributes methods; the background
     * image pass only adjusts sizes while this is still false.
     */
    private boolean layoutApplied = false;

    private void applyLayoutAttributes(PageWriter writer, Path path, AttributeObject object) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)path.getTag();
        HashMap map = tag.m();
        // Resolved once here and passed to every size adjustment and to VARIABLE_BBOX. The
        // bounding box stored at the next step is a second resolve, so bounds and that value need
        // not be the same instance.
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolvePath(path, writer, Attribute.BBOX);
        bboxBlock: {
            if (this.attributeValues.get(Attribute.BBOX) == null && !map.containsKey(Attribute.BBOX)) {
                Object value = this.resolvePath(path, writer, Attribute.BBOX);
                this.attributeValues.put(Attribute.BBOX, value);
                map.put(Attribute.BBOX, value);
                // With branchFlag at 0 a value that was just resolved and stored is not adjusted
                // on the same call; otherwise control falls through to the identity check, which
                // then holds and adjusts it.
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            // Reference comparison: this holds only when this object and the tag hold the same
            // instance. An equal but separately resolved value does not count, so the size
            // adjustment runs only for a value this object supplied or adopted.
            if (this.attributeValues.get(Attribute.BBOX) == map.get(Attribute.BBOX)) {
                this.attributeValues.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.adjustSizeAttribute(tag, Attribute.BBOX, bounds, false);
            }
        }

        // Height and width are only written when the document's tag asks for layout attributes.
        // This overload reads getTag() without a null check, so the document must have a tag.
        if (writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            heightBlock: {
                // The guard tests VARIABLE_BBOX, not HEIGHT. If another element has already set a
                // variable bounding box on this tag, this element's height is neither resolved nor
                // written.
                if (this.attributeValues.get(Attribute.HEIGHT) == null && !map.containsKey(Attribute.VARIABLE_BBOX)) {
                    Object value = this.resolvePath(path, writer, Attribute.HEIGHT);
                    this.attributeValues.put(Attribute.HEIGHT, value);
                    // VARIABLE_BBOX receives the bounds resolved at the top of the method, not the
                    // height value.
                    map.put(Attribute.VARIABLE_BBOX, bounds);
                    map.put(Attribute.HEIGHT, value);
                    if (branchFlag == 0) {
                        break heightBlock;
                    }
                }

                if (this.attributeValues.get(Attribute.HEIGHT) == map.get(Attribute.HEIGHT)) {
                    this.attributeValues.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                    this.adjustSizeAttribute(tag, Attribute.HEIGHT, bounds, false);
                }
            }

            if (this.attributeValues.get(Attribute.WIDTH) == null && !map.containsKey(Attribute.WIDTH)) {
                Object value = this.resolvePath(path, writer, Attribute.WIDTH);
                this.attributeValues.put(Attribute.WIDTH, value);
                map.put(Attribute.WIDTH, value);
                if (branchFlag == 0) {
                    this.layoutApplied = true;
                    return;
                }
            }

            if (this.attributeValues.get(Attribute.WIDTH) == map.get(Attribute.WIDTH)) {
                this.attributeValues.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
                // Width is the only attribute adjusted with the last argument true; bounding box
                // and height pass false.
                this.adjustSizeAttribute(tag, Attribute.WIDTH, bounds, true);
            }
        }

        this.layoutApplied = true;
    }

    private void applyLayoutAttributes(PageWriter writer, Rectangle rectangle, AttributeObject object) {
        int branchFlag = Enums.branchFlag;
        // The tag and its map are dereferenced without a null check, so the rectangle must carry a
        // StructureElement tag.
        StructureElement tag = (StructureElement)rectangle.getTag();
        HashMap map = tag.m();
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveRectangle(rectangle, writer, Attribute.BBOX);
        bboxBlock: {
            if (this.attributeValues.get(Attribute.BBOX) == null && !map.containsKey(Attribute.BBOX)) {
                Object value = this.resolveRectangle(rectangle, writer, Attribute.BBOX);
                this.attributeValues.put(Attribute.BBOX, value);
                map.put(Attribute.BBOX, value);
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            if (this.attributeValues.get(Attribute.BBOX) == map.get(Attribute.BBOX)) {
                this.attributeValues.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.adjustSizeAttribute(tag, Attribute.BBOX, bounds, false);
            }
        }

        if (writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            heightBlock: {
                // As in the Path overload, a height is only added when the tag has no
                // VARIABLE_BBOX yet.
                if (this.attributeValues.get(Attribute.HEIGHT) == null && !map.containsKey(Attribute.VARIABLE_BBOX)) {
                    Object value = this.resolveRectangle(rectangle, writer, Attribute.HEIGHT);
                    this.attributeValues.put(Attribute.HEIGHT, value);
                    map.put(Attribute.VARIABLE_BBOX, bounds);
                    map.put(Attribute.HEIGHT, value);
                    if (branchFlag == 0) {
                        break heightBlock;
                    }
                }

                if (this.attributeValues.get(Attribute.HEIGHT) == map.get(Attribute.HEIGHT)) {
                    this.attributeValues.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                    this.adjustSizeAttribute(tag, Attribute.HEIGHT, bounds, false);
                }
            }

            if (this.attributeValues.get(Attribute.WIDTH) == null && !map.containsKey(Attribute.WIDTH)) {
                Object value = this.resolveRectangle(rectangle, writer, Attribute.WIDTH);
                this.attributeValues.put(Attribute.WIDTH, value);
                map.put(Attribute.WIDTH, value);
                if (branchFlag == 0) {
                    this.layoutApplied = true;
                    return;
                }
            }

            if (this.attributeValues.get(Attribute.WIDTH) == map.get(Attribute.WIDTH)) {
                this.attributeValues.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
                this.adjustSizeAttribute(tag, Attribute.WIDTH, bounds, true);
            }
        }

        this.layoutApplied = true;
    }

    private void applyLayoutAttributes(PageWriter writer, Table2 table) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)table.getTag();
        // Unlike the Path and Rectangle overloads, a table without a tag is accepted. Values are
        // then kept only in attributeValues and nothing is written to a tag map.
        HashMap map = tag == null ? null : tag.m();
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveTable2Value(table, writer, Attribute.BBOX);
        bboxBlock: {
            // && binds tighter than ||, so a null tag always resolves. With a tag, it resolves
            // only when neither this object nor the tag has a bounding box yet.
            if (tag == null || this.attributeValues.get(Attribute.BBOX) == null && !map.containsKey(Attribute.BBOX)) {
                Object value = this.resolveTable2Value(table, writer, Attribute.BBOX);
                this.attributeValues.put(Attribute.BBOX, value);
                if (tag == null) {
                    break bboxBlock;
                }
                map.put(Attribute.BBOX, value);
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            if (tag != null && this.attributeValues.get(Attribute.BBOX) == tag.m().get(Attribute.BBOX)) {
                this.attributeValues.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.updateTable2Bounds(table, tag, Attribute.BBOX, bounds, false);
            }
        }

        // Border thickness and color are resolved once and kept only in attributeValues; they are
        // never copied into the tag map.
        if (this.attributeValues.get(Attribute.BORDERTHICKNESS) == null) {
            Object value = this.resolveTable2Value(table, writer, Attribute.BORDERTHICKNESS);
            this.attributeValues.put(Attribute.BORDERTHICKNESS, value);
        }

        if (this.attributeValues.get(Attribute.BORDERCOLOR) == null) {
            Object value = this.resolveTable2Value(table, writer, Attribute.BORDERCOLOR);
            this.attributeValues.put(Attribute.BORDERCOLOR, value);
        }

        // Null-checks the document tag, so tables without document-level tagging still get their
        // bounding box and border values.
        if (writer.getDocument().getTag() != null && writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            heightBlock: {
                // For tables the height guard tests HEIGHT itself, not VARIABLE_BBOX as in the
                // Path, Rectangle, Dim2Barcode and Chart overloads.
                if (tag == null || this.attributeValues.get(Attribute.HEIGHT) == null && !map.containsKey(Attribute.HEIGHT)) {
                    Object value = this.resolveTable2Value(table, writer, Attribute.HEIGHT);
                    this.attributeValues.put(Attribute.HEIGHT, value);
                    if (tag == null) {
                        break heightBlock;
                    }
                    map.put(Attribute.VARIABLE_BBOX, bounds);
                    map.put(Attribute.HEIGHT, value);
                    if (branchFlag == 0) {
                        break heightBlock;
                    }
                }

                if (tag != null && this.attributeValues.get(Attribute.HEIGHT) == tag.m().get(Attribute.HEIGHT)) {
                    this.attributeValues.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                    this.updateTable2Bounds(table, tag, Attribute.HEIGHT, bounds, false);
                }
            }

            if (tag == null || this.attributeValues.get(Attribute.WIDTH) == null && !map.containsKey(Attribute.WIDTH)) {
                Object value = this.resolveTable2Value(table, writer, Attribute.WIDTH);
                this.attributeValues.put(Attribute.WIDTH, value);
                // With no tag the width is kept locally, and the method returns early after
                // marking the layout as applied.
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

            if (tag != null && this.attributeValues.get(Attribute.WIDTH) == tag.m().get(Attribute.WIDTH)) {
                this.attributeValues.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
                this.updateTable2Bounds(table, tag, Attribute.WIDTH, bounds, true);
            }
        }

        this.layoutApplied = true;
    }

    /**
     * Same flow as the Table2 overload, but resolves and adjusts through the Table-specific
     * helpers.
     */
    private void applyLayoutAttributes(PageWriter writer, Table table) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)table.getTag();
        HashMap map = tag == null ? null : tag.m();
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveTableValue(table, writer, Attribute.BBOX);
        bboxBlock: {
            if (tag == null || this.attributeValues.get(Attribute.BBOX) == null && !map.containsKey(Attribute.BBOX)) {
                Object value = this.resolveTableValue(table, writer, Attribute.BBOX);
                this.attributeValues.put(Attribute.BBOX, value);
                if (tag == null) {
                    break bboxBlock;
                }
                map.put(Attribute.BBOX, value);
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            if (tag != null && this.attributeValues.get(Attribute.BBOX) == map.get(Attribute.BBOX)) {
                this.attributeValues.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.updateTableBounds(table, tag, Attribute.BBOX, bounds, false);
            }
        }

        if (this.attributeValues.get(Attribute.BORDERTHICKNESS) == null) {
            Object value = this.resolveTableValue(table, writer, Attribute.BORDERTHICKNESS);
            this.attributeValues.put(Attribute.BORDERTHICKNESS, value);
        }

        if (this.attributeValues.get(Attribute.BORDERCOLOR) == null) {
            Object value = this.resolveTableValue(table, writer, Attribute.BORDERCOLOR);
            this.attributeValues.put(Attribute.BORDERCOLOR, value);
        }

        if (writer.getDocument().getTag() != null && writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            heightBlock: {
                if (tag == null || this.attributeValues.get(Attribute.HEIGHT) == null && !map.containsKey(Attribute.HEIGHT)) {
                    Object value = this.resolveTableValue(table, writer, Attribute.HEIGHT);
                    this.attributeValues.put(Attribute.HEIGHT, value);
                    if (tag == null) {
                        break heightBlock;
                    }
                    map.put(Attribute.VARIABLE_BBOX, bounds);
                    map.put(Attribute.HEIGHT, value);
                    if (branchFlag == 0) {
                        break heightBlock;
                    }
                }

                if (tag != null && this.attributeValues.get(Attribute.HEIGHT) == map.get(Attribute.HEIGHT)) {
                    this.attributeValues.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                    this.updateTableBounds(table, tag, Attribute.HEIGHT, bounds, false);
                }
            }

            if (tag == null || this.attributeValues.get(Attribute.WIDTH) == null && !map.containsKey(Attribute.WIDTH)) {
                Object value = this.resolveTableValue(table, writer, Attribute.WIDTH);
                this.attributeValues.put(Attribute.WIDTH, value);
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

            if (tag != null && this.attributeValues.get(Attribute.WIDTH) == map.get(Attribute.WIDTH)) {
                this.attributeValues.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
                this.updateTableBounds(table, tag, Attribute.WIDTH, bounds, true);
            }
        }

        this.layoutApplied = true;
    }

    private void applyLayoutAttributes(PageWriter writer, BarCode code, AttributeObject object) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)code.getTag();
        // Requires a tagged barcode. The height guard tests HEIGHT here, while the Dim2Barcode
        // overload tests VARIABLE_BBOX.
        HashMap map = tag.m();
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveBarCodeValue(code, writer, Attribute.BBOX);
        bboxBlock: {
            if (this.attributeValues.get(Attribute.BBOX) == null && !map.containsKey(Attribute.BBOX)) {
                Object value = this.resolveBarCodeValue(code, writer, Attribute.BBOX);
                this.attributeValues.put(Attribute.BBOX, value);
                map.put(Attribute.BBOX, value);
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            if (this.attributeValues.get(Attribute.BBOX) == map.get(Attribute.BBOX)) {
                this.attributeValues.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.adjustSizeAttribute(tag, Attribute.BBOX, bounds, false);
            }
        }

        if (writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            heightBlock: {
                if (this.attributeValues.get(Attribute.HEIGHT) == null && !map.containsKey(Attribute.HEIGHT)) {
                    Object value = this.resolveBarCodeValue(code, writer, Attribute.HEIGHT);
                    this.attributeValues.put(Attribute.HEIGHT, value);
                    map.put(Attribute.VARIABLE_BBOX, bounds);
                    map.put(Attribute.HEIGHT, value);
                    if (branchFlag == 0) {
                        break heightBlock;
                    }
                }

                if (this.attributeValues.get(Attribute.HEIGHT) == map.get(Attribute.HEIGHT)) {
                    this.attributeValues.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                    this.adjustSizeAttribute(tag, Attribute.HEIGHT, bounds, false);
                }
            }

            if (this.attributeValues.get(Attribute.WIDTH) == null && !map.containsKey(Attribute.WIDTH)) {
                Object value = this.resolveBarCodeValue(code, writer, Attribute.WIDTH);
                this.attributeValues.put(Attribute.WIDTH, value);
                map.put(Attribute.WIDTH, value);
                if (branchFlag == 0) {
                    this.layoutApplied = true;
                    return;
                }
            }

            if (this.attributeValues.get(Attribute.WIDTH) == map.get(Attribute.WIDTH)) {
                this.attributeValues.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
                this.adjustSizeAttribute(tag, Attribute.WIDTH, bounds, true);
            }
        }

        this.layoutApplied = true;
    }

    private void applyLayoutAttributes(PageWriter writer, Dim2Barcode barcode, AttributeObject object) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)barcode.getTag();
        HashMap map = tag.m();
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveDim2BarcodeValue(barcode, writer, Attribute.BBOX);
        bboxBlock: {
            if (this.attributeValues.get(Attribute.BBOX) == null && !map.containsKey(Attribute.BBOX)) {
                Object value = this.resolveDim2BarcodeValue(barcode, writer, Attribute.BBOX);
                this.attributeValues.put(Attribute.BBOX, value);
                map.put(Attribute.BBOX, value);
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            if (this.attributeValues.get(Attribute.BBOX) == map.get(Attribute.BBOX)) {
                this.attributeValues.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.adjustSizeAttribute(tag, Attribute.BBOX, bounds, false);
            }
        }

        if (writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            heightBlock: {
                // Guarded by VARIABLE_BBOX, so an existing variable bounding box on the tag
                // suppresses this height.
                if (this.attributeValues.get(Attribute.HEIGHT) == null && !map.containsKey(Attribute.VARIABLE_BBOX)) {
                    Object value = this.resolveDim2BarcodeValue(barcode, writer, Attribute.HEIGHT);
                    this.attributeValues.put(Attribute.HEIGHT, value);
                    map.put(Attribute.VARIABLE_BBOX, bounds);
                    map.put(Attribute.HEIGHT, value);
                    if (branchFlag == 0) {
                        break heightBlock;
                    }
                }

                if (this.attributeValues.get(Attribute.HEIGHT) == map.get(Attribute.HEIGHT)) {
                    this.attributeValues.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                    this.adjustSizeAttribute(tag, Attribute.HEIGHT, bounds, false);
                }
            }

            if (this.attributeValues.get(Attribute.WIDTH) == null && !map.containsKey(Attribute.WIDTH)) {
                Object value = this.resolveDim2BarcodeValue(barcode, writer, Attribute.WIDTH);
                this.attributeValues.put(Attribute.WIDTH, value);
                map.put(Attribute.WIDTH, value);
                if (branchFlag == 0) {
                    this.layoutApplied = true;
                    return;
                }
            }

            if (this.attributeValues.get(Attribute.WIDTH) == map.get(Attribute.WIDTH)) {
                this.attributeValues.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
                this.adjustSizeAttribute(tag, Attribute.WIDTH, bounds, true);
            }
        }

        this.layoutApplied = true;
    }

    private void applyLayoutAttributes(PageWriter writer, Chart chart) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)chart.getTag();
        // Bounds are resolved before the null check on the tag, so resolving them must not depend
        // on the chart being tagged.
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveChartValue(chart, writer, Attribute.BBOX);
        HashMap map = tag == null ? null : tag.m();
        bboxBlock: {
            // A chart without a tag keeps its values only in attributeValues, as the table
            // overloads do.
            if (tag == null || this.attributeValues.get(Attribute.BBOX) == null && !map.containsKey(Attribute.BBOX)) {
                Object value = this.resolveChartValue(chart, writer, Attribute.BBOX);
                this.attributeValues.put(Attribute.BBOX, value);
                if (tag == null) {
                    break bboxBlock;
                }
                map.put(Attribute.BBOX, value);
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            if (tag != null && this.attributeValues.get(Attribute.BBOX) == map.get(Attribute.BBOX)) {
                this.attributeValues.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.adjustSizeAttribute(tag, Attribute.BBOX, bounds, false);
            }
        }

        if (writer.getDocument().getTag() != null && writer.getDocument().getTag().getIncludeLayoutAttributes()) {
            heightBlock: {
                if (tag == null || this.attributeValues.get(Attribute.HEIGHT) == null && !map.containsKey(Attribute.VARIABLE_BBOX)) {
                    Object value = this.resolveChartValue(chart, writer, Attribute.HEIGHT);
                    this.attributeValues.put(Attribute.HEIGHT, value);
                    if (tag == null) {
                        break heightBlock;
                    }
                    map.put(Attribute.VARIABLE_BBOX, bounds);
                    map.put(Attribute.HEIGHT, value);
                    if (branchFlag == 0) {
                        break heightBlock;
                    }
                }

                if (tag != null && this.attributeValues.get(Attribute.HEIGHT) == map.get(Attribute.HEIGHT)) {
                    this.attributeValues.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                    this.adjustSizeAttribute(tag, Attribute.HEIGHT, bounds, false);
                }
            }

            if (tag == null || this.attributeValues.get(Attribute.WIDTH) == null && !map.containsKey(Attribute.WIDTH)) {
                Object value = this.resolveChartValue(chart, writer, Attribute.WIDTH);
                this.attributeValues.put(Attribute.WIDTH, value);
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

            if (tag != null && this.attributeValues.get(Attribute.WIDTH) == map.get(Attribute.WIDTH)) {
                this.attributeValues.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
                this.adjustSizeAttribute(tag, Attribute.WIDTH, bounds, true);
            }
        }

        this.layoutApplied = true;
    }

    /**
     * Form elements ignore attributeValues when deciding what to add: only the tag map's keys are
     * checked.
     */
    private void applyLayoutAttributes(PageWriter writer, FormElement element, AttributeObject object) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)element.getTag();
        HashMap map = tag.m();
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveFormElementValue(element, writer, Attribute.BBOX);
        bboxBlock: {
            // The resolved value goes only into the tag map, so attributeValues keeps whatever it
            // held before. The identity check below holds only if that earlier entry is the very
            // instance now in the map.
            if (!map.containsKey(Attribute.BBOX)) {
                Object value = this.resolveFormElementValue(element, writer, Attribute.BBOX);
                map.put(Attribute.BBOX, value);
                if (branchFlag == 0) {
                    break bboxBlock;
                }
            }

            if (this.attributeValues.get(Attribute.BBOX) == map.get(Attribute.BBOX)) {
                this.attributeValues.put(Attribute.BBOX, map.get(Attribute.BBOX));
                this.adjustSizeAttribute(tag, Attribute.BBOX, bounds, false);
            }
        }

        // Height and width are written regardless of the document's layout attribute setting,
        // unlike the other overloads.
        heightBlock: {
            if (!map.containsKey(Attribute.VARIABLE_BBOX)) {
                Object value = this.resolveFormElementValue(element, writer, Attribute.HEIGHT);
                map.put(Attribute.VARIABLE_BBOX, bounds);
                map.put(Attribute.HEIGHT, value);
                if (branchFlag == 0) {
                    break heightBlock;
                }
            }

            if (this.attributeValues.get(Attribute.HEIGHT) == map.get(Attribute.HEIGHT)) {
                this.attributeValues.put(Attribute.HEIGHT, map.get(Attribute.HEIGHT));
                this.adjustSizeAttribute(tag, Attribute.HEIGHT, bounds, false);
            }
        }

        if (!map.containsKey(Attribute.WIDTH)) {
            Object value = this.resolveFormElementValue(element, writer, Attribute.WIDTH);
            map.put(Attribute.WIDTH, value);
            if (branchFlag == 0) {
                this.layoutApplied = true;
                return;
            }
        }

        if (this.attributeValues.get(Attribute.WIDTH) == map.get(Attribute.WIDTH)) {
            this.attributeValues.put(Attribute.WIDTH, map.get(Attribute.WIDTH));
            this.adjustSizeAttribute(tag, Attribute.WIDTH, bounds, true);
        }

        this.layoutApplied = true;
    }

    /**
     * Processes only attributes already present as keys in attributeValues. A key with a null
     * value marks an attribute still to be resolved.
     */
    private void applyLayoutAttributes(BackgroundImage image, PageWriter writer) {
        int branchFlag = Enums.branchFlag;
        StructureElement tag = (StructureElement)image.getTag();
        HashMap map = tag.m();
        // Only existing keys are put back while iterating. Replacing the value of an existing
        // HashMap key is not a structural change, so the iterator stays valid; adding a new key
        // here would make it fail.
        Iterator iterator = this.attributeValues.keySet().iterator();
        FloatArrayAttribute bounds = (FloatArrayAttribute)this.resolveBackgroundImage(image, writer, Attribute.BBOX);
        // Carries the result of each adjustSizeAttribute call into the next one as its last
        // argument.
        boolean sizeAdjusted = false;

        if (branchFlag != 0 || iterator.hasNext()) {
            do {
                Attribute attribute = (Attribute)iterator.next();
                if (this.attributeValues.get(attribute) == null) {
                    Object value = this.resolveBackgroundImage(image, writer, attribute);
                    this.attributeValues.put(attribute, value);
                    // only the bounding box, height and width attributes are mirrored into the tag
                    if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                        continue;
                    }

                    // The tag already holding this attribute takes precedence: control goes to the
                    // adoption step below, which replaces the freshly resolved value with the
                    // tag's instance.
                    if (!map.containsKey(attribute)) {
                        if (attribute.getValue() == 207) {
                            map.put(attribute, value);
                            if (branchFlag == 0) {
                                continue;
                            }
                        }

                        if (attribute.getValue() != 209 && attribute.getValue() != 208) {
                            continue;
                        }

                        // The first of these attributes to be added also seeds VARIABLE_BBOX with
                        // the bounds from above; later ones leave it as set.
                        if (!map.containsKey(Attribute.VARIABLE_BBOX)) {
                            map.put(Attribute.VARIABLE_BBOX, bounds);
                        }

                        map.put(attribute, value);
                        if (branchFlag == 0) {
                            continue;
                        }
                    }

                    // Adopting the tag's own instance keeps both maps sharing one object, which
                    // the identity checks in the element-specific methods rely on.
                    Object existing = map.get(attribute);
                    this.attributeValues.put(attribute, existing);
                    if (branchFlag == 0) {
                        continue;
                    }
                }

                // Attributes already resolved before this pass are size-adjusted here only if no
                // element-specific method has applied layout and the tag holds the attribute.
                if (!this.layoutApplied && map.containsKey(attribute)) {
                    sizeAdjusted = this.adjustSizeAttribute(tag, attribute, bounds, sizeAdjusted);
                }
            } while (iterator.hasNext());
        }
    }
}
