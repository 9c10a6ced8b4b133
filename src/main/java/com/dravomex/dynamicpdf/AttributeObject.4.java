package com.dravomex.dynamicpdf;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;
import com.dravomex.dynamicpdf.pageelements.Circle;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.Line;
import com.dravomex.dynamicpdf.pageelements.Link;
import com.dravomex.dynamicpdf.pageelements.List;
import com.dravomex.dynamicpdf.pageelements.Note;
import com.dravomex.dynamicpdf.pageelements.PageNumberingLabel;

import java.util.HashMap;

/**
 * Attributes for one structure element. Each apply method fills missing entries from a page
 * element and mirrors them into the element tag's own attribute map.
 */
public class AttributeObject extends AttributeType
{
    /**
     * Keyed by Attribute; values are attribute value objects. An entry already present is never
     * overwritten by the apply methods' resolve steps.
     */
    private HashMap attributeMap = new HashMap();

    /**
     * Set to true by the apply methods once their steps are done.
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
     * Each helper wraps the array in a typed value owned by this object and replaces any earlier
     * value for the key.
     */
    private void putFloats(Attribute key, float[] values)
    {
        attributeMap.put(key, new FloatArrayAttribute(this, values));
    }

    private void putInts(Attribute key, int[] values)
    {
        attributeMap.put(key, new IntArrayAttribute(this, values));
    }

    private void putColors(Attribute key, RgbColor[] colors)
    {
        attributeMap.put(key, new RgbArrayAttribute(this, colors));
    }

    private void putStrings(Attribute key, String[] values)
    {
        attributeMap.put(key, new StringsAttributeValue(this, values));
    }

    private void applyBackgroundImage(PageWriter pageWriter, BackgroundImage backgroundImage)
    {
        // Read once, so every step in this call sees the same setting. Nonzero makes values stored
        // in this call go through adjustSizeAttribute as well.
        int flowControl = Enums.flowControl;
        // The element must carry a StructureElement tag: a null tag throws NullPointerException at
        // getAttributes, and a tag of another type fails the cast.
        StructureElement structureElement = (StructureElement) backgroundImage.getTag();
        HashMap tagAttributes = structureElement.getAttributes();
        FloatArrayAttribute boundingBox = (FloatArrayAttribute) resolveBackgroundImage(backgroundImage, pageWriter, Attribute.BBOX);
        // A value stored just now is only compared again when flowControl is set
        boolean compare = true;
        // A value is resolved only when neither this object's map nor the tag's map has BBOX. If
        // either has one, nothing new is stored.
        if (attributeMap.get(Attribute.BBOX) == null && !tagAttributes.containsKey(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, resolveBackgroundImage(backgroundImage, pageWriter, Attribute.BBOX));
            tagAttributes.put(Attribute.BBOX, attributeMap.get(Attribute.BBOX));
            compare = flowControl != 0;
        }

        // The == is a reference check, not equals. It holds when both maps point at the same
        // instance, as they do right after the block above stores one value in both. A value the
        // tag got some other way is left as it is here.
        if (compare && attributeMap.get(Attribute.BBOX) == tagAttributes.get(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, tagAttributes.get(Attribute.BBOX));
            adjustSizeAttribute(structureElement, Attribute.BBOX, boundingBox, false);
        }

        // HEIGHT and WIDTH are added only when the document's tag asks for layout attributes. The
        // document must have a tag, or this throws NullPointerException.
        if (pageWriter.getDocument().getTag().getIncludeLayoutAttributes())
        {
            compare = true;
            // HEIGHT is written together with VARIABLE_BBOX, so the tag's VARIABLE_BBOX key, not
            // its HEIGHT key, marks the height as already set.
            if (attributeMap.get(Attribute.HEIGHT) == null && !tagAttributes.containsKey(Attribute.VARIABLE_BBOX))
            {
                attributeMap.put(Attribute.HEIGHT, resolveBackgroundImage(backgroundImage, pageWriter, Attribute.HEIGHT));
                // VARIABLE_BBOX gets the box resolved at the top of the method, the same one
                // passed to every adjustSizeAttribute call below.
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
                attributeMap.put(Attribute.WIDTH, resolveBackgroundImage(backgroundImage, pageWriter, Attribute.WIDTH));
                tagAttributes.put(Attribute.WIDTH, attributeMap.get(Attribute.WIDTH));
                compare = flowControl != 0;
            }

            if (compare && attributeMap.get(Attribute.WIDTH) == tagAttributes.get(Attribute.WIDTH))
            {
                attributeMap.put(Attribute.WIDTH, tagAttributes.get(Attribute.WIDTH));
                // Only the WIDTH adjustment passes true as the last argument; BBOX and HEIGHT pass
                // false.
                adjustSizeAttribute(structureElement, Attribute.WIDTH, boundingBox, true);
            }
        }

        // Set only after every step completes, so an exception above leaves the object unfinished.
        isFinished = true;
    }

    /**
     * Same steps as applyBackgroundImage, with values from resolveCircle.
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

    private void applyFormattedTextArea(PageWriter pageWriter, FormattedTextArea formattedTextArea, AttributeObject attributeObject)
    {
        int flowControl = Enums.flowControl;
        // Text attributes are filled only when absent, so values set beforehand win. LINEHEIGHT is
        // kept whatever the layout setting.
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

        // Without a tag only the text attributes are kept, and isFinished stays false.
        if (formattedTextArea.getTag() != null)
        {
            StructureElement structureElement = (StructureElement) formattedTextArea.getTag();
            HashMap tagAttributes = structureElement.getAttributes();
            // The box uses the area's position translated from the writer's dimensions into the
            // page's, plus the area's own width, height and angle.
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

            // No identity check here, unlike the other element types. An existing BBOX in the tag
            // is always adjusted; a freshly stored one is adjusted only when flowControl is
            // nonzero.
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

            // This block and the next run whatever getIncludeLayoutAttributes returns, unlike the
            // text attributes above.
            if (!tagAttributes.containsKey(Attribute.VARIABLE_BBOX))
            {
                // HEIGHT and WIDTH come straight from the area's own size, not from a resolve
                // call.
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

    private void applyImage(PageWriter pageWriter, Image image)
    {
        int flowControl = Enums.flowControl;
        HashMap tagAttributes;

        StructureElement structureElement = (StructureElement) image.getTag();

        // Unlike the other element types, an untagged image is accepted: values go into this
        // object's map only, and tagAttributes stays null.
        if(structureElement == null)
            tagAttributes = null;
        else
            tagAttributes = structureElement.getAttributes();

        FloatArrayAttribute boundingBox = (FloatArrayAttribute) resolveImage(image, pageWriter, Attribute.BBOX);
        boolean compare = true;
        // This reads as null tag OR (both maps lack BBOX). Short-circuiting keeps tagAttributes
        // from being read when it is null.
        if(structureElement == null || attributeMap.get(Attribute.BBOX) == null && !tagAttributes.containsKey(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, resolveImage(image, pageWriter, Attribute.BBOX));
            if(structureElement != null)
            {
                tagAttributes.put(Attribute.BBOX, attributeMap.get(Attribute.BBOX));
                compare = flowControl != 0;
            }
        }
        // The null check guards tagAttributes here because compare stays true for an untagged
        // image.
        if(compare && structureElement != null && attributeMap.get(Attribute.BBOX) == tagAttributes.get(Attribute.BBOX))
        {
            attributeMap.put(Attribute.BBOX, tagAttributes.get(Attribute.BBOX));
            adjustSizeAttribute(structureElement, Attribute.BBOX, boundingBox, false);
        }

        // Also tolerates a document without a tag, in which case the layout attributes are
        // skipped.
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
                // An untagged image stops here with isFinished set, since there is no tag map to
                // update.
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
     * Same steps as applyBackgroundImage, with values from resolveLine.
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

    private void applyLink(PageWriter pageWriter, Link link, AttributeObject attributeObject)
    {
        int flowControl = Enums.flowControl;
        StructureElement structureElement;
        HashMap tagAttributes;
        structureElement = (StructureElement) link.getTag();
        tagAttributes = structureElement.getAttributes();

        FloatArrayAttribute boundingBox = (FloatArrayAttribute) resolveLink(link, pageWriter, Attribute.BBOX);

        boolean compare = true;
        // Only the tag's map is checked and written. This object's map gets BBOX only through the
        // identity check below, which passes only if it already holds that same instance.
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

        // Height and width are written for every link, with no check of
        // getIncludeLayoutAttributes.
        compare = true;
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
     * Same steps as applyBackgroundImage, with values from resolveList.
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

    private void applyNote(PageWriter pageWriter, Note note, AttributeObject attributeObject)
    {
        int flowControl = Enums.flowControl;
        StructureElement structureElement;
        HashMap tagAttributes;

        structureElement = (StructureElement) note.getTag();
        tagAttributes = structureElement.getAttributes();

        FloatArrayAttribute boundingBox = (FloatArrayAttribute) resolveNote(note, pageWriter, Attribute.BBOX);

        boolean compare = true;
        // As with links, only the tag's map is written here, and this object's map changes only
        // through the identity check.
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

        // Unlike links, a note's size attributes depend on the document's layout setting.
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
     * The text attributes are kept in this object's map only; the size attributes go into the
     * tag's map.
     */
    private void applyPageNumberingLabel(PageWriter pageWriter, PageNumberingLabel pageNumberingLabel, AttributeObject attributeObject)
    {
        int flowControl = Enums.flowControl;
        // TEXTDECORATIONTYPE is resolved only for underlined labels, and only if not already set.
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
        
        // The tag is read after the text attributes are stored, so a missing tag throws only after
        // those entries are in this map.
        StructureElement structureElement = (StructureElement) pageNumberingLabel.getTag();
        HashMap tagAttributes = structureElement.getAttributes();

        FloatArrayAttribute boundingBox = (FloatArrayAttribute) resolvePageNumberingLabel(pageNumberingLabel, pageWriter, Attribute.BBOX);

        // Same pattern as the formatted text area: an existing BBOX is always adjusted, a new one
        // only when flowControl is nonzero.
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

        // The label's HEIGHT is written together with VARIABLE_BBOX, which marks it as set.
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
}
