package com.dravomex.dynamicpdf;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.CellBox;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.TextArea;
import com.dravomex.dynamicpdf.pageelements.barcoding.BarCode;
import com.dravomex.dynamicpdf.pageelements.barcoding.Dim2Barcode;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.forms.FormElement;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Collects the resolved attribute values of one tagged page element and folds its box, width and
 * height into the attribute map of its structure element, so that repeated calls add up. A null
 * value in attributeValues marks an attribute still to be resolved.
 */
public class AttributeObject extends AttributeType {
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
     * Keys are Attribute instances. A value can become the very object held by the structure
     * element's map, so changing one changes both.
     */
    private HashMap attributeValues = new HashMap<>();

    private boolean finished = false;

    /**
     * Resolves every pending attribute. On first resolution a 207, 208 or 209 value either seeds
     * the structure element's entry or is swapped for the entry already there. On later calls,
     * while finished is false, this element's bounds are merged into that entry.
     */
    private void writeTable2Attributes(Table2 tableObj, PageWriter writer) {
        int i = Enums.flowMode;
        Table2 table = tableObj;
        StructureElement tag = (StructureElement) table.getTag();
        HashMap structElemAttr = tag.getAttributeMap();
        // Resolved once before the loop. It seeds VARIABLE_BBOX and is the box merged into the 207
        // entry on each pass.
        FloatArrayAttribute floatArrayAttribute =
                (FloatArrayAttribute) this.resolveTable2Value(table, writer, Attribute.BBOX);
        // A snapshot of the keys is taken because this loop may remove keys. Removing from the map
        // while walking its live keySet would throw ConcurrentModificationException on the next
        // step.
        Object[] objArray = this.attributeValues.keySet().toArray();
        boolean flag = false;
        int attributeCollectorKey = 0;
        // The do-while runs its body before the test, so an empty key set must leave here or
        // objArray[0] would throw.
        if (i == 0 && attributeCollectorKey >= objArray.length) {
            return;
        }
        // A continue inside this do-while still reaches the while test, so the index advances on
        // every path.
        do {
            Attribute attribute = (Attribute) objArray[attributeCollectorKey];
            if (attributeValues.get(attribute) == null) {
                Object value = this.resolveTable2Value(table, writer, attribute);
                // When flowMode is 0, an attribute that resolves to null is dropped from the map,
                // so later passes do not retry it.
                if (value == null) {
                    attributeValues.remove(attribute);
                    if (i == 0) {
                        continue;
                    }
                }
                attributeValues.put(attribute, value);
                // Only 207, 208 and 209 are mirrored into the structure element. Any other
                // attribute just keeps its resolved value.
                if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                    continue;
                }
                // The first element to reach the structure element seeds the entry with its own
                // value.
                if (!structElemAttr.containsKey(attribute)) {
                    if (attribute.getValue() == 207) {
                        structElemAttr.put(attribute, value);
                        if (i == 0) {
                            continue;
                        }
                    }
                    if (attribute.getValue() != 209 && attribute.getValue() != 208) {
                        continue;
                    }
                    // 209 values are later recomputed from VARIABLE_BBOX, so it is seeded once
                    // from this element's box before a 208 or 209 value is stored.
                    if (!structElemAttr.containsKey(Attribute.VARIABLE_BBOX)) {
                        structElemAttr.put(Attribute.VARIABLE_BBOX, floatArrayAttribute);
                    }
                    structElemAttr.put(attribute, value);
                    if (i == 0) {
                        continue;
                    }
                }
                // the structure element already holds a value: share it
                attributeValues.put(attribute, structElemAttr.get(attribute));
                if (i == 0) {
                    continue;
                }
            }
            // With flowMode 0, every branch that resolves an attribute continues before this
            // point. So bounds are merged only for attributes resolved on an earlier call.
            if (!finished && structElemAttr.containsKey(attribute)) {
                flag = this.updateTable2Bounds(table, tag, attribute, floatArrayAttribute, flag);
            }
        }
        while (++attributeCollectorKey < objArray.length);
    }

    /**
     * Same flow as writeTable2Attributes, but the keys are walked with the live iterator and never
     * removed. A null resolution is stored as null and is tried again on the next pass.
     */
    private void writeTableAttributes(Table tableObj, PageWriter writer) {
        int i = Enums.flowMode;
        Table table = tableObj;
        StructureElement tag = (StructureElement) table.getTag();
        HashMap structElemAttr = tag.getAttributeMap();
        FloatArrayAttribute floatArrayAttribute =
                (FloatArrayAttribute) this.resolveTableValue(table, writer, Attribute.BBOX);
        // Only existing keys are put back below. That is not a structural change to a HashMap, so
        // this iterator stays valid.
        Iterator attributeIter = this.attributeValues.keySet().iterator();
        boolean flag = false;
        // The do-while calls next() before any test. On an empty key set that would throw
        // NoSuchElementException.
        if (i != 0 || attributeIter.hasNext()) {
            do {
                Attribute attribute = (Attribute) attributeIter.next();
                if (attributeValues.get(attribute) == null) {
                    Object attributeValue = this.resolveTableValue(table, writer, attribute);
                    attributeValues.put(attribute, attributeValue);
                    if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                        continue;
                    }
                    if (!structElemAttr.containsKey(attribute)) {
                        if (attribute.getValue() == 207) {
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
                    attributeValues.put(attribute, structElemAttr.get(attribute));
                    if (i == 0) {
                        continue;
                    }
                }
                if (!finished && structElemAttr.containsKey(attribute)) {
                    flag = this.updateTableBounds(table, tag, attribute, floatArrayAttribute, flag);
                }
            }
            while (attributeIter.hasNext());
        }
    }

    /**
     * Same flow as writeTableAttributes, but a null box, width or height is filled in from the
     * text area's own geometry. Its height is the line count times the leading: 3 lines at a
     * leading of 12 give 36.
     */
    private void writeTextAreaAttributes(TextArea textAreaObj, PageWriter writer) {
        int i = Enums.flowMode;
        TextArea textArea = textAreaObj;
        StructureElement tag = (StructureElement) textArea.getTag();
        HashMap structElemAttr = tag.getAttributeMap();
        Iterator localIterator = this.attributeValues.keySet().iterator();
        boolean flag = false;
        if (i != 0 || localIterator.hasNext()) {
            do {
                Attribute attribute = (Attribute) localIterator.next();
                if (attributeValues.get(attribute) == null) {
                    Object attributeValue = this.resolveTextAreaValue(textArea, writer, attribute);
                    attributeValues.put(attribute, attributeValue);
                    if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                        continue;
                    }
                    if (!structElemAttr.containsKey(attribute)) {
                        if (attribute.getValue() == 207) {
                            if (attributeValue == null) {
                                // A null resolved box falls back to one built from position,
                                // width, total line height and angle.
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
                        FloatArrayAttribute floatArrayAttribute =
                                new FloatArrayAttribute(this, new BoundingBox(writer.getPage(), textArea.getX(), textArea.getY(), textArea.getWidth(), textArea.getLines().size() * textArea.getLeading(), textArea.getAngle()).toArray());
                        if (!structElemAttr.containsKey(Attribute.VARIABLE_BBOX)) {
                            structElemAttr.put(Attribute.VARIABLE_BBOX, floatArrayAttribute);
                        }
                        // 209 falls back to the text height and 208 to the text area width.
                        if (attributeValue == null && (attribute.getValue() == 209)) {
                            attributeValue = new FloatAttribute(this, textArea.getLines().size() * textArea.getLeading());
                        } else if (attributeValue == null && attribute.getValue() == 208) {
                            attributeValue = new FloatAttribute(this, textArea.getWidth());
                        }
                        structElemAttr.put(attribute, attributeValue);
                        if (i == 0) {
                            continue;
                        }
                    }
                    attributeValues.put(attribute, structElemAttr.get(attribute));
                    if (i == 0) {
                        continue;
                    }
                }
                // The merged box is rebuilt on each pass from the current lines and leading, not
                // taken from the resolved value.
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
     * Same flow as writeTableAttributes. Sizes are merged through adjustSizeAttribute, using the
     * bar code's own resolved box.
     */
    private void writeBarCodeAttributes(BarCode barCodeObj, PageWriter writer) {
        int i = Enums.flowMode;
        BarCode barCode = barCodeObj;
        StructureElement tag = (StructureElement) barCode.getTag();
        HashMap structElemAttr = tag.getAttributeMap();
        FloatArrayAttribute floatArrayAttribute =
                (FloatArrayAttribute) this.resolveBarCodeValue(barCode, writer, Attribute.BBOX);
        Iterator localIterator = this.attributeValues.keySet().iterator();
        boolean flag = false;
        if (i != 0 || localIterator.hasNext()) {
            do {
                Attribute attribute = (Attribute) localIterator.next();
                if (attributeValues.get(attribute) == null) {
                    Object v = this.resolveBarCodeValue(barCode, writer, attribute);
                    attributeValues.put(attribute, v);
                    if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                        continue;
                    }
                    if (!structElemAttr.containsKey(attribute)) {
                        if (attribute.getValue() == 207) {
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
                    attributeValues.put(attribute, structElemAttr.get(attribute));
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
     * Same flow as writeBarCodeAttributes, for a two-dimensional bar code.
     */
    private void writeDim2BarcodeAttributes(Dim2Barcode dim2BarcodeObj, PageWriter writer) {
        int i = Enums.flowMode;
        Dim2Barcode barcode = dim2BarcodeObj;
        StructureElement tag = (StructureElement) barcode.getTag();
        HashMap structElemAttr = tag.getAttributeMap();
        Iterator localIterator = this.attributeValues.keySet().iterator();
        FloatArrayAttribute floatArrayAttribute =
                (FloatArrayAttribute) this.resolveDim2BarcodeValue(barcode, writer, Attribute.BBOX);
        boolean flag = false;
        if (i != 0 || localIterator.hasNext()) {
            do {
                Attribute attribute = (Attribute) localIterator.next();
                if (attributeValues.get(attribute) == null) {
                    Object v = this.resolveDim2BarcodeValue(barcode, writer, attribute);
                    attributeValues.put(attribute, v);
                    if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                        continue;
                    }
                    if (!structElemAttr.containsKey(attribute)) {
                        if (attribute.getValue() == 207) {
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
                    attributeValues.put(attribute, structElemAttr.get(attribute));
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
     * Same flow as writeBarCodeAttributes, for a chart.
     */
    private void writeChartAttributes(Chart chartObj, PageWriter writer) {
        int i = Enums.flowMode;
        StructureElement tag = (StructureElement) chartObj.getTag();
        HashMap structElemAttr = tag.getAttributeMap();
        FloatArrayAttribute floatArrayAttribute =
                (FloatArrayAttribute) this.resolveChartValue(chartObj, writer, Attribute.BBOX);
        Iterator localIterator = this.attributeValues.keySet().iterator();
        boolean flag = false;
        if ((i != 0) || localIterator.hasNext()) {
            do {
                Attribute attribute = (Attribute) localIterator.next();
                if (attributeValues.get(attribute) == null) {
                    Object v = this.resolveChartValue(chartObj, writer, attribute);
                    attributeValues.put(attribute, v);
                    if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                        continue;
                    }
                    if (!structElemAttr.containsKey(attribute)) {
                        if (attribute.getValue() == 207) {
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
                    attributeValues.put(attribute, structElemAttr.get(attribute));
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
     * Same flow as writeBarCodeAttributes, for a form element.
     */
    private void writeFormElementAttributes(FormElement formElemObj, PageWriter writer) {
        int i = Enums.flowMode;
        FormElement formElement = formElemObj;
        StructureElement tag = (StructureElement) formElement.getTag();
        HashMap structElemAttr = tag.getAttributeMap();
        FloatArrayAttribute floatArrayAttribute =
                (FloatArrayAttribute) this.resolveFormElementValue(formElement, writer, Attribute.BBOX);
        Iterator localIterator = this.attributeValues.keySet().iterator();
        boolean flag = false;
        if (i != 0 || localIterator.hasNext()) {
            do {
                Attribute attribute = (Attribute) localIterator.next();
                if (attributeValues.get(attribute) == null) {
                    Object v = this.resolveFormElementValue(formElement, writer, attribute);
                    attributeValues.put(attribute, v);
                    if (attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                        continue;
                    }
                    if (!structElemAttr.containsKey(attribute)) {
                        if (attribute.getValue() == 207) {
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
                    attributeValues.put(attribute, structElemAttr.get(attribute));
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
     * Folds one row into the row's structure element. The row's map must already hold the
     * attribute, and VARIABLE_BBOX for 208 and 209, or reading their fields throws
     * NullPointerException.
     */
    private void applyRowBounds(CellBox cellBox, Row row, Attribute attribute) {
        int i = Enums.flowMode;
        HashMap base = ((StructureElement) row.getTag()).getAttributeMap();
        // The row box starts at the cell's position and spans the whole table width and the row's
        // laid-out height.
        float[] bounds =
                new BoundingBox(cellBox.getWriter().getPage(), cellBox.getX(), cellBox.getY(),
                        cellBox.getTable().getWidth(), row.getActualRowHeight(),
                        cellBox.getTable().getAngle()).toArray();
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
                // 208 skips the box merge and goes straight to the column sum below.
                case 208:
                    break widthCase;
                case 209:
                    break;
                default:
                    return;
            }
            // 209 is replaced, not added to, by the height of the merged VARIABLE_BBOX, index 3
            // minus index 1: values {0, 100, 200, 160} give 60.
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
        // Width accumulates: the column sum is added to the stored value. Columns run from the
        // start column up to, but not including, end column plus repeated header count. Start 0,
        // end 3 and 1 repeated header give columns 0 to 3.
        int parent = table.getStartColumn();
        float columnWidth = 0.0F;
        if (i != 0 || parent < table.getEndColumn() + table.getRepeatRowHeaderCount()) {
            do {
                columnWidth += table.getColumns().getColumn(parent).getWidth();
            } while (++parent < table.getEndColumn() + table.getRepeatRowHeaderCount());
        }
        ((FloatAttribute) base.get(attribute)).value =
                (columnWidth + ((FloatAttribute) base.get(attribute)).value);
    }

    /**
     * Generic bounds merge for a structure element. flag records whether VARIABLE_BBOX was already
     * merged on this pass, so the box is merged once even when both 208 and 209 are present. The
     * caller must pass the returned flag back in.
     */
    private boolean updateElementBounds(StructureElement structElement, Attribute attribute,
                                        FloatArrayAttribute floatArrayAttribute, boolean flag) {
        int i = Enums.flowMode;
        HashMap base = structElement.getAttributeMap();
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
        FloatArrayAttribute variableBboxAttr =
                (FloatArrayAttribute) base.get(Attribute.VARIABLE_BBOX);
        if (!flag) {
            variableBboxAttr.values =
                    mergeBounds(variableBboxAttr.values, floatArrayAttribute.values);
            flag = true;
        }
        // Height is index 3 minus index 1 and width is index 2 minus index 0 of the merged box:
        // {10, 20, 110, 70} gives height 50 and width 100. Both are set, not added.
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
     * Adds this slice of the table to the structure element. Width and height are added on top of
     * the stored value on each call. When the layout row index is past getRows().size(), width is
     * the visible width and height the row sum. Otherwise width is the column sum and height the
     * visible height.
     */
    private boolean updateTable2Bounds(Table2 table2Obj, StructureElement structElement,
                                       Attribute attribute,
                                       FloatArrayAttribute floatArrayAttribute, boolean flag) {
        int i = Enums.flowMode;
        Table2 table = table2Obj;
        StructureElement container = structElement;
        StructureElement tag = (StructureElement) table.getTag();
        HashMap base = container.getAttributeMap();
        // Stays 0 when finished is set, so height then adds nothing.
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
                // Columns stop before end column plus repeated header count.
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
        // Rows include the end: start 2, end 5 and 1 repeated header give rows 2 to 6, unlike the
        // exclusive column range. getRow2 is read with no size check, so every row in that range
        // must exist.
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
     * Same as updateTable2Bounds for a Table, except that row indexes at or past getRows().size()
     * are skipped instead of read.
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
        int rowIndex = table.getStartRow();
        if (i != 0 || rowIndex <= table.getEndRow() + table.getRepeatColumnHeaderCount()) {
            do {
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
        int i = Enums.flowMode;
        // If only one side is null, that same array is returned, not a copy, so the caller's
        // attribute then shares it with the input. If both are null, reading top[0] throws
        // NullPointerException.
        if ((top == null) && (bottom != null)) {
            return bottom;
        }
        if ((top != null) && (bottom == null)) {
            return top;
        }
        // Otherwise the result is a new array, and both inputs need at least four entries. With
        // flowMode 0, {10, 20, 100, 200} and {5, 30, 90, 250} give {5, 20, 100, 250}. With index 0
        // negative in both, -10 and -30 give -10.
        float[] outBounds = new float[4];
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
}
