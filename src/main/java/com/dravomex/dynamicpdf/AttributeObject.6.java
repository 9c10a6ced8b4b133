package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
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

import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the attribute entries for one tagged page element. A key whose value is null is still
 * unresolved. Each apply method resolves such keys against its element and copies width, height
 * and bounding box values onto the element's StructureElement tag. While finished is false it also
 * passes tag-held entries to adjustSizeAttribute.
 */
public class AttributeObject extends AttributeType {
   /**
    * The apply methods only replace values of keys already present, never add keys, because they
    * do so while iterating keySet(). A put on an existing key is not a structural change to a
    * HashMap, but adding a key there would make the next iterator.next() throw
    * ConcurrentModificationException.
    */
   private HashMap attributeMap = new HashMap();
   private static byte[] bytesOne = new byte[]{(byte)76, (byte)97, (byte)121, (byte)111, (byte)117, (byte)116};
   private static byte[] encodedNameTwo = new byte[]{(byte)76, (byte)105, (byte)115, (byte)116};
   private static byte[] bytesTwo = new byte[]{(byte)84, (byte)97, (byte)98, (byte)108, (byte)101};
   private static byte[] bytesThree = new byte[]{(byte)88, (byte)77, (byte)76, (byte)45, (byte)49, (byte)46, (byte)48, (byte)48};
   /**
    * While true, no apply method calls adjustSizeAttribute. Resolving entries and copying them to
    * the tag still happen.
    */
   private boolean finished = false;

   /**
    * Resolves this object's pending entries for a circle and moves size-related ones onto the
    * circle's tag.
    */
   private void applyCircleAttributes(Circle circle, PageWriter pageWriter) {
      int controlFlag = Enums.controlFlag;
      StructureElement tag = (StructureElement)circle.getTag();
      HashMap tagAttributes = tag.getAttributeMap();
      // Resolved once before the loop, even when the map has no BBOX key. It is shared by
      // VARIABLE_BBOX and every adjustSizeAttribute call below. The cast requires resolveCircle to
      // return a FloatArrayAttribute or null for BBOX.
      FloatArrayAttribute boundingBox = (FloatArrayAttribute)this.resolveCircle(circle, pageWriter, Attribute.BBOX);
      Iterator iterator = this.attributeMap.keySet().iterator();
      boolean adjusted = false;
      // With controlFlag zero, an empty map skips the loop entirely.
      if(controlFlag != 0 || iterator.hasNext()) {
         do {
            Attribute attribute = (Attribute)iterator.next();
            if(this.attributeMap.get(attribute) == null) {
               Object value = this.resolveCircle(circle, pageWriter, attribute);
               // Caches the resolved value so later calls skip resolving. If the resolver returns
               // null, the entry stays unresolved and is resolved again on the next call.
               this.attributeMap.put(attribute, value);
               // 207 is the bounding box, 208 the width and 209 the height attribute
               if(attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                  continue;
               }

               if(!tagAttributes.containsKey(attribute)) {
                  if(attribute.getValue() == 207) {
                     tagAttributes.put(attribute, value);
                     // A bounding box goes no further this pass either way. With controlFlag
                     // non-zero, the width/height check below skips it.
                     if(controlFlag == 0) {
                        continue;
                     }
                  }

                  if(attribute.getValue() != 209 && attribute.getValue() != 208) {
                     continue;
                  }

                  // Width and height are written together with the element's bounding box under
                  // VARIABLE_BBOX. An existing VARIABLE_BBOX on the tag is kept.
                  if(!tagAttributes.containsKey(Attribute.VARIABLE_BBOX)) {
                     tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                  }

                  tagAttributes.put(attribute, value);
                  if(controlFlag == 0) {
                     continue;
                  }
               }

               // The tag already holds this attribute, so the tag's value replaces the one just
               // resolved. A value already on the tag is never overwritten here.
               Object existing = tagAttributes.get(attribute);
               this.attributeMap.put(attribute, existing);
               if(controlFlag == 0) {
                  continue;
               }
            }

            // Reached for entries that were already resolved on entry. When controlFlag is
            // non-zero, it is also reached right after a size attribute was resolved. adjusted
            // carries from one attribute to the next within this call and starts false on every
            // call.
            if(!this.finished && tagAttributes.containsKey(attribute)) {
               adjusted = this.adjustSizeAttribute(tag, attribute, boundingBox, adjusted);
            }
         } while(iterator.hasNext());
      }
   }

   /**
    * Same flow as for a circle. A formatted text area may yield no bounding box, width or height
    * from its resolver, so each is derived from the area's own geometry.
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
               // Entries other than bounding box, width and height are only cached here. They
               // never reach the tag or the adjust step in the pass that resolves them.
               if(attribute.getValue() != 207 && attribute.getValue() != 208 && attribute.getValue() != 209) {
                  continue;
               }

               if(!tagAttributes.containsKey(attribute)) {
                  if(attribute.getValue() == 207) {
                     // Fallback box built from the area's x, y, width, height and angle as they
                     // stand. Unlike the label and list versions, x and y are not translated
                     // through the writer's dimensions.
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

                  // Built fresh for each width or height attribute instead of once before the
                  // loop.
                  FloatArrayAttribute boundingBox = new FloatArrayAttribute(this, (new BoundingBox(pageWriter.getPage(), formattedTextArea.getX(), formattedTextArea.getY(), formattedTextArea.getWidth(), formattedTextArea.getHeight(), formattedTextArea.getAngle())).toArray());
                  if(!tagAttributes.containsKey(Attribute.VARIABLE_BBOX)) {
                     tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                  }

                  sizeValue: {
                     // When the resolver gives nothing, width and height fall back to the area's
                     // own size.
                     if(value == null && attribute.getValue() == 209) {
                        value = new FloatAttribute(this, formattedTextArea.getHeight());
                        if(controlFlag == 0) {
                           // This break only skips the width check, which cannot match once the
                           // attribute is the height.
                           break sizeValue;
                        }
                     }

                     if(value == null && attribute.getValue() == 208) {
                        value = new FloatAttribute(this, formattedTextArea.getWidth());
                     }
                  }

                  // Stored on the tag even if both fallbacks failed to produce a value.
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
               // A fresh box per call, so adjustSizeAttribute sees the area's geometry as it is
               // now.
               adjusted = this.adjustSizeAttribute(tag, attribute, new FloatArrayAttribute(this, (new BoundingBox(pageWriter.getPage(), formattedTextArea.getX(), formattedTextArea.getY(), formattedTextArea.getWidth(), formattedTextArea.getHeight(), formattedTextArea.getAngle())).toArray()), adjusted);
            }
         } while(iterator.hasNext());
      }
   }

   /**
    * Same flow as for a circle, resolved against an image. The bounding box is resolved once up
    * front and reused.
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
                  if(attribute.getValue() == 207) {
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
    * Same flow as for a formatted text area. A label's box and height come from its text lines,
    * not from getHeight().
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
                  if(attribute.getValue() == 207) {
                     if(value == null) {
                        Page page = pageWriter.getPage();
                        // x and y are translated from the writer's dimensions into the page's
                        // dimensions before the box is built.
                        float x = pageWriter.getDimensions().translateX(pageWriter.getPage().getDimensions(), label.getX(), label.getY());
                        float y = pageWriter.getDimensions().translateY(pageWriter.getPage().getDimensions(), label.getX(), label.getY());
                        float width = label.getWidth();
                        // Height is line count times leading. For example, 3 lines at a leading of
                        // 12 give a height of 36.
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

                  // The same box as the fallback above, rebuilt here for VARIABLE_BBOX.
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

                  sizeValue: {
                     // Height falls back to the same text height as the box. For example, 4 lines
                     // at a leading of 14 give 56.
                     if(value == null && attribute.getValue() == 209) {
                        float textHeight = label.getTextLines().size() * label.getTextLines().getLeading();
                        value = new FloatAttribute(this, textHeight);
                        if(controlFlag == 0) {
                           // Skips only the width check, which cannot match for a height
                           // attribute.
                           break sizeValue;
                        }
                     }

                     if(value == null && attribute.getValue() == 208) {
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

            if(!this.finished && tagAttributes.containsKey(attribute)) {
               // Recomputed for each adjusted attribute, so adjustSizeAttribute uses the label's
               // current text lines.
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
    * Same flow as for a circle, resolved against a line. The bounding box is resolved once up
    * front and reused.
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
                  if(attribute.getValue() == 207) {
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
    * Same flow as for a circle, resolved against a link. The bounding box is resolved once up
    * front and reused.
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
                  if(attribute.getValue() == 207) {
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
    * Same flow as for a circle, except there is no fallback for a null value. The list's bounding
    * box is built from its geometry rather than resolved.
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
                  if(attribute.getValue() == 207) {
                     tagAttributes.put(attribute, value);
                     if(controlFlag == 0) {
                        continue;
                     }
                  }

                  if(attribute.getValue() != 209 && attribute.getValue() != 208) {
                     continue;
                  }

                  // Built only when a width or height attribute is first copied to the tag. It
                  // uses the list's translated x and y with its width, height and angle.
                  FloatArrayAttribute boundingBox = new FloatArrayAttribute(this, (new BoundingBox(pageWriter.getPage(), pageWriter.getDimensions().translateX(pageWriter.getPage().getDimensions(), list.getX(), list.getY()), pageWriter.getPage().getDimensions().translateY(pageWriter.getPage().getDimensions(), list.getX(), list.getY()), list.getWidth(), list.getHeight(), list.getAngle())).toArray());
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
               // A fresh box per call, from the list's current position and size.
               adjusted = this.adjustSizeAttribute(tag, attribute, new FloatArrayAttribute(this, (new BoundingBox(pageWriter.getPage(), pageWriter.getDimensions().translateX(pageWriter.getPage().getDimensions(), list.getX(), list.getY()), pageWriter.getDimensions().translateY(pageWriter.getPage().getDimensions(), list.getX(), list.getY()), list.getWidth(), list.getHeight(), list.getAngle())).toArray()), adjusted);
            }
         } while(iterator.hasNext());
      }
   }

   /**
    * Same flow as for a circle, resolved against a note. The bounding box is resolved once up
    * front and reused.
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
                  if(attribute.getValue() == 207) {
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
    * Same flow as for a formatted text area. Width and height fall back to the label's getWidth()
    * and getHeight(), and x and y are translated into page dimensions.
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
                  if(attribute.getValue() == 207) {
                     tagAttributes.put(attribute, value);
                     if(controlFlag == 0) {
                        continue;
                     }
                  }

                  if(attribute.getValue() != 209 && attribute.getValue() != 208) {
                     continue;
                  }

                  // Built only when a width or height attribute is first copied to the tag.
                  FloatArrayAttribute boundingBox = new FloatArrayAttribute(this, (new BoundingBox(pageWriter.getPage(), pageWriter.getDimensions().translateX(pageWriter.getPage().getDimensions(), pageNumberingLabel.getX(), pageNumberingLabel.getY()), pageWriter.getDimensions().translateY(pageWriter.getPage().getDimensions(), pageNumberingLabel.getX(), pageNumberingLabel.getY()), pageNumberingLabel.getWidth(), pageNumberingLabel.getHeight(), pageNumberingLabel.getAngle())).toArray());
                  if(!tagAttributes.containsKey(Attribute.VARIABLE_BBOX)) {
                     tagAttributes.put(Attribute.VARIABLE_BBOX, boundingBox);
                  }

                  sizeValue: {
                     // When the resolver gives nothing, the height falls back to the label's own
                     // height.
                     if(value == null && attribute.getValue() == 209) {
                        value = new FloatAttribute(this, pageNumberingLabel.getHeight());
                        if(controlFlag == 0) {
                           break sizeValue;
                        }
                     }

                     if(value == null && attribute.getValue() == 208) {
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
               // A fresh box per call, from the label's current position and size.
               adjusted = this.adjustSizeAttribute(tag, attribute, new FloatArrayAttribute(this, (new BoundingBox(pageWriter.getPage(), pageWriter.getDimensions().translateX(pageWriter.getPage().getDimensions(), pageNumberingLabel.getX(), pageNumberingLabel.getY()), pageWriter.getDimensions().translateY(pageWriter.getPage().getDimensions(), pageNumberingLabel.getX(), pageNumberingLabel.getY()), pageNumberingLabel.getWidth(), pageNumberingLabel.getHeight(), pageNumberingLabel.getAngle())).toArray()), adjusted);
            }
         } while(iterator.hasNext());
      }
   }

   /**
    * Same flow as for a circle, resolved against a path. The bounding box is resolved once up
    * front and reused.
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
                  if(attribute.getValue() == 207) {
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
    * Same flow as for a circle, resolved against a rectangle. The bounding box is resolved once up
    * front and reused.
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
                  if(attribute.getValue() == 207) {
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
}
