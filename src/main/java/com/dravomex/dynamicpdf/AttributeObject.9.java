package com.dravomex.dynamicpdf;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.Cell2Context;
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
import com.dravomex.dynamicpdf.pageelements.Note;
import com.dravomex.dynamicpdf.pageelements.PageNumberingLabel;
import com.dravomex.dynamicpdf.pageelements.Path;
import com.dravomex.dynamicpdf.pageelements.Rectangle;
import com.dravomex.dynamicpdf.pageelements.Row;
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
import java.util.Iterator;

/**
 * Contains a map of attributes as well as other utilities
 * for working with the tagged pdf structure.
 */
public class AttributeObject extends AttributeType
{
   private static byte[] bytesOne = { (byte)76,(byte)97,(byte)121,(byte)111,(byte)117,(byte)116 };
   private static byte[] bytesTwo = { (byte)84,(byte)97,(byte)98,(byte)108,(byte)101 };

   //Contains a map of attributes
   private HashMap attributeMap = new HashMap();

   //True when the BBOX, WIDTH, and HEIGHT have already been set.
   private boolean finished = false;

   /**
    * Applies element attributes to a cell2
    *
    * @param cell2 A cell2
    * @param context A layout context
    * @param isStyleChange True if the layout contains a style change
    */
   public void applyCell2Attributes(Cell2 cell2, Cell2Context context, boolean isStyleChange)
   {
      StructureElement tag = (StructureElement)cell2.getTag();
      HashMap attStructureElementMap = tag.getAttributeMap();

      // The bounding box is resolved once, before the loop, so every attribute in this pass
      // registers the same box as the variable bounding box.
      FloatArrayAttribute tagBBox = (FloatArrayAttribute) resolveCell2(cell2, context, Attribute.BBOX, false);
      // The keys are copied to an array because the loop may remove entries. Removing through the
      // live key set while iterating it would make the HashMap iterator fail.
      Object[] keys = attributeMap.keySet().toArray();

      for (int i = 0;i < keys.length;i++)
      {
         Attribute attribute = (Attribute)keys[i];

         // A null value marks an attribute that was requested but not yet resolved; only those
         // entries are filled in here. Entries that already hold a value are left alone.
         if (attributeMap.get(attribute) == null)
         {
            Object value = resolveCell2(cell2, context, attribute, isStyleChange);

            if (value == null)
            {
               // A null result drops the key, so the attribute is not resolved again and is never
               // written.
               attributeMap.remove(attribute);
               continue;
            }

            attributeMap.put(attribute, value);

            // 207 is stored directly; 208 and 209 also register the variable bounding box
            if ((attribute.getValue() == 207 || attribute.getValue() == 208 || attribute.getValue() == 209) && !attStructureElementMap.containsKey(attribute))
            {
               if (attribute.getValue() == 207)
               {
                  attStructureElementMap.put(attribute, value);
               }

               if (attribute.getValue() == 209 || attribute.getValue() == 208)
               {
                  // Only the first registration keeps its box. Later calls leave an existing
                  // variable bounding box unchanged, even if the cell has moved.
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
      StructureElement tag = (StructureElement)cell.getTag();
      HashMap attStructureElementMap = tag.getAttributeMap();

      FloatArrayAttribute tagBBox = (FloatArrayAttribute) resolveCell(cell, cellBox, Attribute.BBOX, false);
      // A live iterator is enough here because the loop only overwrites existing keys with put.
      // Overwriting a key is not a structural change, so the iterator stays valid.
      Iterator attributeMapKeySetIterator = attributeMap.keySet().iterator();

      while (attributeMapKeySetIterator.hasNext())
      {
         Attribute attribute = (Attribute)attributeMapKeySetIterator.next();

         if (attributeMap.get(attribute) == null)
         {
            Object value = resolveCell(cell, cellBox, attribute, isStyleChange);
            // A null result is stored as is, so the key stays unresolved and is resolved again on
            // the next call.
            attributeMap.put(attribute, value);

            if ((attribute.getValue() == 207 || attribute.getValue() == 208 || attribute.getValue() == 209) && !attStructureElementMap.containsKey(attribute))
            {
               if (attribute.getValue() == 207)
               {
                  attStructureElementMap.put(attribute, value);
               }

               if (attribute.getValue() == 209 || attribute.getValue() == 208)
               {
                  if (!attStructureElementMap.containsKey(Attribute.VARIABLE_BBOX))
                  {
                     attStructureElementMap.put(Attribute.VARIABLE_BBOX, tagBBox);
                  }

                  attStructureElementMap.put(attribute, value);
               }
            }

            // Take the structure element's object so both maps hold the same instance. The layout
            // methods use == to detect that sharing before updating bounds.
            if (attribute.getValue() == 207 || attribute.getValue() == 208 || attribute.getValue() == 209)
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
      // An explicit decoration or baseline shift already in the map wins over the style. A
      // textRise of 0 means no shift.
      if (textStyle.underline || textStyle.textRise != 0)
      {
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
      // Snapshot of the keys, so the loop does not depend on the map's iteration order while
      // values are being replaced.
      Object[] keys = attributeMap.keySet().toArray();

      for (int i = 0;i < keys.length;i++)
      {
         if (attributeMap.get(keys[i]) == null)
         {
            // Precondition: taggablePageElement must be a FormattedTextArea, or the cast throws
            // ClassCastException.
            attributeMap.put(keys[i], resolveFormattedTextAreaStyle(textStyle, (FormattedTextArea)taggablePageElement, pageWriter, absoluteX, absoluteY, width, (Attribute)keys[i], height));
         }
      }
   }

   /*
    * Set the attributes contained this AttributeObject on the row and cell tagged PDF elements
    */
   public void applyRow2Attributes(Row2 row, Cell2Context context)
   {
      StructureElement tag = (StructureElement)row.getTag();
      HashMap attStructureElementMap = tag.getAttributeMap();

      // The row's bounding box is resolved before the loop so every attribute in this pass shares
      // it.
      FloatArrayAttribute tagBBox = (FloatArrayAttribute) resolveRow2Value(row, context, Attribute.BBOX);
      Object[] keys = attributeMap.keySet().toArray();

      for (int i = 0;i < keys.length;i++)
      {
         Attribute attribute = (Attribute)keys[i];

         if (attributeMap.get(attribute) == null)
         {
            Object value = resolveRow2Value(row, context, attribute);

            // Unresolvable attributes are removed rather than kept as null.
            if (value == null)
            {
               attributeMap.remove(attribute);
               continue;
            }

            attributeMap.put(attribute, value);

            if ((attribute.getValue() == 207 || attribute.getValue() == 208 || attribute.getValue() == 209) && !attStructureElementMap.containsKey(attribute))
            {
               if (attribute.getValue() == 207)
               {
                  attStructureElementMap.put(attribute, value);
               }

               if (attribute.getValue() == 209 || attribute.getValue() == 208)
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
               // Rows update their bounds through the row context, not through
               // updateElementBounds.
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
      StructureElement tag = (StructureElement)row.getTag();
      HashMap attStructureElementMap = tag.getAttributeMap();

      FloatArrayAttribute tagBBox = (FloatArrayAttribute) resolveRowValue(row, cellBox, Attribute.BBOX);
      Iterator attributeMapKeySetIterator = attributeMap.keySet().iterator();

      while (attributeMapKeySetIterator.hasNext())
      {
         Attribute attribute = (Attribute)attributeMapKeySetIterator.next();

         if (attributeMap.get(attribute) == null)
         {
            Object value = this.resolveRowValue(row, cellBox, attribute);
            attributeMap.put(attribute, value);

            if ((attribute.getValue() == 207 || attribute.getValue() == 208 || attribute.getValue() == 209) && !attStructureElementMap.containsKey(attribute))
            {
               if (attribute.getValue() == 207)
               {
                  attStructureElementMap.put(attribute, value);
               }

               if (attribute.getValue() == 209 || attribute.getValue() == 208)
               {
                  if (!attStructureElementMap.containsKey(Attribute.VARIABLE_BBOX))
                  {
                     attStructureElementMap.put(Attribute.VARIABLE_BBOX, tagBBox);
                  }

                  attStructureElementMap.put(attribute, value);
               }
            }

            // Both maps must end up holding the same object, so later identity checks in
            // applyRowLayout can find it.
            if (attribute.getValue() == 207 || attribute.getValue() == 208 || attribute.getValue() == 209)
            {
               Object structureElementAttribute = attStructureElementMap.get(attribute);
               attributeMap.put(attribute, structureElementAttribute);
            }
         }
         else if (!finished)
         {
            if (attStructureElementMap.containsKey(attribute))
            {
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
      // With no element there is nothing to measure, so only the remaining values are filled.
      if (taggablePageElement == null)
      {
         this.fillMissingValues();
         return;
      }

      // Dispatch on the element's type code
      switch (taggablePageElement.getElementType())
      {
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
         this.applyBackgroundImageLayout((BackgroundImage)taggablePageElement, pageWriter);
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
         // Line height and underline are recorded even when the document excludes layout
         // attributes.
         if (attributeMap.get(Attribute.LINEHEIGHT) == null)
            attributeMap.put(Attribute.LINEHEIGHT, this.resolveCell(cell, cellBox, Attribute.LINEHEIGHT, isStyleChange));

         if (cell.getUnderline())
         {
            if (attributeMap.get(Attribute.TEXTDECORATIONTYPE) == null)
            {
               attributeMap.put(Attribute.TEXTDECORATIONTYPE, this.resolveCell(cell, cellBox, Attribute.TEXTDECORATIONTYPE, isStyleChange));
            }
         }

         // This path reads the document tag without a null check, so it expects the document to be
         // tagged.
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
      // With no tag there is no structure map. The short-circuit tag == null checks below keep it
      // from being dereferenced.
      HashMap attStructureElementMap = (tag == null ? null : tag.getAttributeMap());

      // An untagged document skips all bounds work and leaves finished false, so a later call can
      // still apply bounds.
      if (cellBox.getPage().getDocument().getTag() != null)
      {
         FloatArrayAttribute tagBBox = (FloatArrayAttribute) resolveCell(cell, cellBox, Attribute.BBOX, isStyleChange);

         // update BBox
         if (tag != null)
         {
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
            Object value = resolveCell(cell, cellBox, Attribute.HEIGHT, isStyleChange);
            attributeMap.put(Attribute.HEIGHT, value);

            if (tag != null)
            {
               // The variable bounding box and the height are registered together, so a later call
               // takes the update branch instead.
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
            Object value = resolveCell(cell, cellBox, Attribute.WIDTH, isStyleChange);
            attributeMap.put(Attribute.WIDTH, value);
            if (tag != null)
               attStructureElementMap.put(Attribute.WIDTH, value);
         }
         else if (tag != null && attributeMap.get(Attribute.WIDTH) == attStructureElementMap.get(Attribute.WIDTH))
         {
            attributeMap.put(Attribute.WIDTH, attStructureElementMap.get(Attribute.WIDTH));
            // Width is the only attribute passed with true to updateElementBounds. Height and
            // bounding box pass false.
            this.updateElementBounds(tag, Attribute.WIDTH, tagBBox, true);
         }

         // Marks the bounds as settled. The apply*Attributes methods then stop calling the bounds
         // updaters for resolved values.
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
      HashMap attStructureElementMap = (tag == null ? null : tag.getAttributeMap());

      // Past this point tag is not null, so the tag == null tests below are always false.
      if (row.getTag() == null || !row.getTag().isTagged())
         return;

      // Resolved before the updates below, so the variable bounding box reflects the row as it
      // stood at entry.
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
         // The resolved height goes only to the structure element. This object's own HEIGHT entry
         // is left as it was.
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
         Object value = resolveRowValue(row, cellBox, Attribute.WIDTH);
         // row.getTag() is not null here because of the early return, so this return is never
         // taken.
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
         if (attributeMap.get(Attribute.LINEHEIGHT) == null)
            attributeMap.put(Attribute.LINEHEIGHT, this.resolveCell2(cell2, context, Attribute.LINEHEIGHT, styleChange));

         // With an inherited underline, any recorded decoration is dropped so that it is not
         // written for this cell.
         if (cell2.getUnderline() != InheritableBoolean.INHERIT)
         {
            // An explicit setting adds the decoration only when the effective style is TRUE. An
            // explicit FALSE leaves an existing entry in place.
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

         // Alignment and indents are written only when the document asks for layout attributes.
         // This also requires the document to be tagged.
         if (!context.getPage().getDocument().getTag().getIncludeLayoutAttributes())
            return;

         // Without an effective alignment, any recorded TEXTALIGN is removed rather than resolved.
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
      HashMap attStructureElementMap = (tag == null ? null : tag.getAttributeMap());

      // The non-style path runs only in a tagged document. Otherwise finished stays false.
      if (context.getPage().getDocument().getTag() != null)
      {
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

         // Set only after all three bounds are handled, so an exception above leaves later
         // attribute calls still updating bounds.
         this.finished = true;
      }
   }
}
