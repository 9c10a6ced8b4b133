package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.TextArea;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds one structure attribute dictionary, mapping Attribute keys to values. A null value marks
 * an entry still to be resolved from the page element it describes. Box, width and height entries
 * may be shared by reference with a structure element's own map.
 */
public class AttributeObject extends AttributeType {
    private HashMap attributeMap = new HashMap();
    private AttributeOwner owner;
    private boolean autoMode = false;
    private boolean finished = false;
    /**
     * Owner names written by writeTo after the owner key; which one is used depends on
     * owner.getValue().
     */
    static private byte[] layoutName = {76, 97, 121, 111, 117, 116};
    static private byte[] listName = {76, 105, 115, 116};
    static private byte[] printFieldName = {80, 114, 105, 110, 116, 70, 105, 101, 108, 100};
    static private byte[] tableName = {84, 97, 98, 108, 101};
    static private byte[] xmlName = {88, 77, 76, 45, 49, 46, 48, 48};
    static private byte[] html32Name = {72, 84, 77, 76, 45, 51, 46, 50, 48};
    static private byte[] html401Name = {72, 84, 77, 76, 45, 52, 46, 48, 49};
    static private byte[] oebName = {79, 69, 66, 45, 49, 46, 48, 48};
    static private byte[] rtfName = {82, 84, 70, 45, 49, 46, 48, 53};
    static private byte[] css1Name = {67, 83, 83, 45, 49, 46, 48, 48};
    static private byte[] css2Name = {67, 83, 83, 45, 50, 46, 48, 48};

    // Attribute codes: 207 = bounding box, 208 = width, 209 = height.
    private boolean adjustSizeAttribute(StructureElement element, Attribute attribute, FloatArrayAttribute bounds, boolean merged) {
        // Combines bounds into the element's size entries. For a bounding box only the element's
        // own box is changed, and merged comes back untouched. For width or height the element's
        // VARIABLE_BBOX is combined first, once per pass. merged says whether that has happened,
        // and the return value carries it to the next call, so a width adjusted after a height
        // reuses the same box.
        int flag = Enums.branchFlag;
        HashMap map = element.getAttributeMap();
        switch (attribute.getValue()) {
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
        // The element map must already hold VARIABLE_BBOX, plus a FloatAttribute under the width
        // or height key; if either is missing the call fails.
        FloatArrayAttribute variableBox = (FloatArrayAttribute) map.get(Attribute.VARIABLE_BBOX);
        if (!merged) {
            variableBox.setValues(mergeBounds(variableBox.getValues(), bounds.getValues()));
            merged = true;
        }

        // Sizes are differences of opposite corners: for a box of {10, 20, 110, 70}, height is 70
        // - 20 = 50 and width is 110 - 10 = 100.
        if (attribute.getValue() == 209) {
            ((FloatAttribute) map.get(attribute)).setValue(variableBox.getValues()[3] - variableBox.getValues()[1]);
            if (flag == 0) {
                return merged;
            }
        }

        if (attribute.getValue() == 208) {
            ((FloatAttribute) map.get(attribute)).setValue(variableBox.getValues()[2] - variableBox.getValues()[0]);
        }
        return merged;
    }

    /**
     * Replaces every null value with the result of resolveDefault, given no page writer. A put to
     * an existing key is not a structural change, so the key iterator stays valid.
     */
    private void fillMissingValues() {
        Iterator iter = attributeMap.keySet().iterator();
        if (Enums.branchFlag != 0 || iter.hasNext()) {
            do {
                Object attr = iter.next();
                if (attributeMap.get(attr) == null) {
                    attributeMap.put(attr, resolveDefault((Attribute) attr, (PageWriter) null));
                }
            } while (iter.hasNext());
        }
    }

    // XOR-decodes an obfuscated string literal with a five-value key.
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        // The array passed in is overwritten in place. The key cycles every five characters, and
        // the result is interned so equal strings share one instance.
        for (int index = 0; length > index; index++) {
            char value = chars[index];
            int keyIndex = index % 5;
            chars[index] = (char) (value ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 109 : 54 : 10 : 14 : 88));
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-character array is altered; two or more characters come back as they are.
     */
    private static char[] stringToChars(String text) {
        char chars[] = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }

        return chars;
    }

    @Override
    public int getCount() {
        return attributeMap.size();
    }

    /**
     * Copies only attributes whose code is above 200. autoMode is set on the copy whenever a
     * copied value is null.
     */
    public AttributeObject copyExtended(HashMap parentMap) {
        int flag = Enums.branchFlag;
        AttributeObject attrObj = new AttributeObject(getOwner());
        Iterator iter = attributeMap.keySet().iterator();
        if (flag != 0 || iter.hasNext()) {
            do {
                Attribute attr = (Attribute) iter.next();
                if (attr.getValue() > 200) {
                    // This compares by identity, not equals. An entry holding the very object the
                    // parent holds is copied as null so it resolves again for the copy, and
                    // autoMode marks that pending work.
                    if (parentMap != null && parentMap.get(attr) == attributeMap.get(attr)) {
                        attrObj.attributeMap.put(attr, null);
                        attrObj.autoMode = true;
                        if (flag == 0) {
                            continue;
                        }
                    }

                    Object obj = attributeMap.get(attr);
                    attrObj.attributeMap.put(attr, obj);
                    if (obj == null) {
                        attrObj.autoMode = true;
                    }
                }
            } while (iter.hasNext());
        }
        // An empty copy is returned as null rather than as an empty object.
        if (attrObj.attributeMap.size() != 0) {
            return attrObj;
        } else {
            return null;
        }
    }

    public void initGeometry(float x, float y, float height, TextLineList lines, PageWriter writer) {
        // Only keys already present with a null value are filled, and absent keys are never added.
        // The box starts at (x, y) in page coordinates, with the lines' width, the given height
        // and no rotation.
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

    @Override
    public void writeTo(DocumentWriter writer) {
        int flag = Enums.branchFlag;
        // An empty map writes nothing, not even an empty dictionary.
        if (attributeMap.size() > 0) {
            writer.writeDictionaryOpen();
            writer.writeName((byte) 79);
        } else {
            return;
        }
        // With Enums.branchFlag at zero each case writes its one owner name and stops.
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
        // Every value must be an AttributeValue by now, and a null left unresolved fails here, so
        // fillMissingValues or an add method has to run first. Keys are written under their
        // toString() names.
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

    public void addLabelAttributes(PageWriter writer, Label label) {
        int flag = Enums.branchFlag;
        Object obj;
        BoundingBox bbox;
        float bounds[];
        FloatArrayAttribute arrAttr;
        // Only null entries are resolved, so values set earlier are kept.
        if (attributeMap.get(Attribute.LINEHEIGHT) == null) {
            obj = resolveLabel(label, writer, Attribute.LINEHEIGHT);
            attributeMap.put(Attribute.LINEHEIGHT, obj);
        }
        if (label.getUnderline() && attributeMap.get(Attribute.TEXTDECORATIONTYPE) == null) {
            obj = resolveLabel(label, writer, Attribute.TEXTDECORATIONTYPE);
            attributeMap.put(Attribute.TEXTDECORATIONTYPE, obj);
        }
        // Alignment and indents are added only when the document tag asks for layout attributes.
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
        if (label.getTag() != null) {
            StructureElement structElem = (StructureElement) label.getTag();
            HashMap map = structElem.getAttributeMap();
            Page page = writer.getPage();
            float left = writer.getDimensions().translateX(writer.getPage().getDimensions(), label.getX(), label.getY());
            float top = writer.getDimensions().translateY(writer.getPage().getDimensions(), label.getX(), label.getY());
            float width = label.getWidth();
            float lineCount = label.getTextLines().size();
            // Height is leading times line count: three lines at a leading of 12 give 36.
            float height = label.getTextLines().getLeading() * lineCount;
            float angle = label.getAngle();
            bbox = new BoundingBox(page, left, top, width, height, angle);
            bounds = bbox.toArray();
            arrAttr = new FloatArrayAttribute(this, bounds);
            // A new box is stored as it is, while an existing one is combined with this label's
            // box.
            if (!map.containsKey(Attribute.BBOX)) {
                map.put(Attribute.BBOX, arrAttr);
                if (flag != 0) {
                    adjustSizeAttribute(structElem, Attribute.BBOX, arrAttr, false);
                }
            } else {
                adjustSizeAttribute(structElem, Attribute.BBOX, arrAttr, false);
            }
            // When the tag has no variable box yet, VARIABLE_BBOX gets the very object that may
            // also sit under BBOX, so a later setValues on one changes the other.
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
            // Width passes merged as true because the height step has already combined or
            // installed VARIABLE_BBOX, so it is not combined a second time.
            if (!map.containsKey(Attribute.WIDTH)) {
                Object widthAttr = resolveLabel(label, writer, Attribute.WIDTH);
                map.put(Attribute.WIDTH, widthAttr);
                if (flag != 0) {
                    adjustSizeAttribute(structElem, Attribute.WIDTH, arrAttr, true);
                }
            } else {
                adjustSizeAttribute(structElem, Attribute.WIDTH, arrAttr, true);
            }

            // This marks the sizes as set from the tag, and updateListItemAttributes then skips
            // its own size adjustments.
            finished = true;
        }
    }

    public void addListItemAttributes(PageWriter writer, ListItem item, float x, float y, AttributeObject parent, boolean useListItemTag) {
        int flag = Enums.branchFlag;
        // This path fills indents and spacing and sizes the list-item tag. With Enums.branchFlag
        // at zero it returns without touching item.getTag() or the text decoration.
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
            if (flag == 0) {
                return;
            }
        }
        if (item.getTag() != null) {
            StructureElement structElem = (StructureElement) item.getTag();
            HashMap tagMap = structElem.getAttributeMap();
            // Item boxes are never rotated and take their height from getRequiredHeight(null).
            float bounds[] = (new BoundingBox(writer.getPage(),
                    writer.getDimensions().translateX(writer.getPage().getDimensions(), x, y),
                    writer.getDimensions().translateY(writer.getPage().getDimensions(), x, y),
                    item.getWidth(),
                    item.getRequiredHeight(null),
                    0.0F)).toArray();
            FloatArrayAttribute arrAttr = new FloatArrayAttribute(this, bounds);
            bboxBlock: {
                // If neither side has a box, one new attribute goes into both maps. Otherwise only
                // an entry that is the same object in both maps is adjusted, and an own value that
                // differs from the tag's is left alone.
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
                // The test is on VARIABLE_BBOX, not HEIGHT: a fresh height is only set while the
                // tag has no variable box.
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
        if (attributeMap.get(Attribute.TEXTDECORATIONTYPE) == null) {
            Object value = resolveListItem(item, x, y, writer,
                    Attribute.TEXTDECORATIONTYPE);
            attributeMap.put(Attribute.TEXTDECORATIONTYPE, value);
        }
    }

    /**
     * item.getTag() must be a StructureElement; its attribute map receives the box, width and
     * height entries.
     */
    void updateListItemAttributes(PageWriter writer, ListItem item, float x, float y, boolean useItemBounds) {
        int flag = Enums.branchFlag;
        StructureElement structElem = (StructureElement) item.getTag();
        HashMap map = structElem.getAttributeMap();
        // With useItemBounds the size entries are built from the item itself, and otherwise every
        // value comes from resolveListItem.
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
            if (flag == 0 && !iter.hasNext()) {
                return;
            }
            do {
                Attribute attr = (Attribute) iter.next();
                if (attributeMap.get(attr) == null) {
                    // A missing box, height or width gets a new attribute, which goes to the tag
                    // only if the tag lacks it. With Enums.branchFlag at zero the loop then moves
                    // on without adjusting.
                    if (attr.getValue() == 207) {
                        attributeMap.put(attr, arrAttr);
                        if (map.containsKey(attr)) {
                            continue;
                        }
                        map.put(attr, arrAttr);
                        if (flag == 0) {
                            continue;
                        }
                    }

                    if (attr.getValue() == 209) {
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

                    if (attr.getValue() == 208) {
                        FloatAttribute widthAttr = new FloatAttribute(this, item.getWidth());
                        attributeMap.put(attr, widthAttr);
                        // A width is measured from a variable box, so one is installed if the tag
                        // has none.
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

                    attributeMap.put(attr, resolveListItem(item, x, y, writer, attr));
                    if (flag == 0) {
                        continue;
                    }
                }
                // Existing values are adjusted only until an add method has marked this object
                // finished. changed carries across keys, so VARIABLE_BBOX is combined at most once
                // per call.
                if (!finished && map.containsKey(attr)) {
                    changed = adjustSizeAttribute(structElem, attr, arrAttr, changed);
                }
            } while (iter.hasNext());
        } else {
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
                    // Only box, width and height are mirrored into the tag map.
                    if (attr.getValue() != 207 && attr.getValue() != 208 && attr.getValue() != 209) {
                        continue;
                    }
                    if (!map.containsKey(attr)) {
                        if (attr.getValue() == 207) {
                            map.put(attr, obj);
                            if (flag == 0) {
                                continue;
                            }
                        }
                        if (attr.getValue() != 209 && attr.getValue() != 208) {
                            continue;
                        }
                        FloatArrayAttribute boxAttr = (FloatArrayAttribute) resolveListItem(item, x, y, writer, Attribute.BBOX);
                        if (!map.containsKey(Attribute.VARIABLE_BBOX)) {
                            map.put(Attribute.VARIABLE_BBOX, boxAttr);
                        }
                        map.put(attr, obj);
                        if (flag == 0) {
                            continue;
                        }
                    }
                    // When the tag already holds the key, this object takes the tag's value so
                    // that both refer to one attribute.
                    Object shared = map.get(attr);
                    attributeMap.put(attr, shared);
                    if (flag == 0) {
                        continue;
                    }
                }
                if (!finished && map.containsKey(attr)) {
                    // Each adjustment resolves the item's box anew rather than reusing one.
                    changed = adjustSizeAttribute(structElem, attr, (FloatArrayAttribute) resolveListItem(item, x, y, writer, Attribute.BBOX), changed);
                }
            } while (iter.hasNext());
        }
    }

    /**
     * Same steps as addLabelAttributes, with height taken as line count times leading and the
     * area's own angle for the box.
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

        if (area.getTag() != null) {
            StructureElement structElem = (StructureElement) area.getTag();
            HashMap map = structElem.getAttributeMap();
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

            finished = true;
        }
    }
}
