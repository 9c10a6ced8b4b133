/*
 * Lays out text marked up with a small set of tags into lines of a fixed width and writes the
 * lines that fit the area's height onto a page, carrying leftover lines into further areas.
 * LineList parses the text into styled TextRuns grouped into WordGroups, packs the words into Line
 * objects and gives each line a top and a leading. ensureLayout builds that layout lazily whenever
 * the text, width or style changed, then counts the lines from startLine that fit. drawRotated
 * writes plain text runs and underlines, or hands over to writeText when the document is tagged;
 * writeText also opens paragraph and span structure elements and writes underlines as artifacts.
 * An overflow area shares the source's text and LineList and starts at the line after the source's
 * last shown line, while fields such as lastTm, underlineState, lastTextRise and spanOpen carry
 * state from run to run and from line to line during one write.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeType;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Counters;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StandardTagType;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.WebColor;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.FontFamilyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This element displays text in a positioned area on a page.
 */
public class FormattedTextArea extends RotatingPageElement implements IArea,
      ICoordinate, Splittable {
   // Encoded exception messages
   private static String[] messages = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")) };

   private boolean styleApplied;
   /**
    * Index into lines of the first line shown: zero after ensureLayout builds a layout, or the
    * line after the source area's last shown line in an overflow area.
    */
   private int startLine;
   /**
    * How many lines from startLine fit the height, from LineList.getLineCount, so at least one
    * while any remain; drawing stops after them and hasOverflowText compares their end with the
    * total.
    */
   private int lineCount;
   /**
    * Height of all lines from startLine to the end of the layout, from the top of the first to the
    * bottom of the last.
    */
   private float requiredHeight;
   /**
    * Top of the first shown line in layout coordinates; subtracting it from each line's baseline
    * offset puts the first shown line at the area's top. Zero for a fresh layout.
    */
   private float yOffset;
   /**
    * Cleared by setText, setStyle and setWidth so that the next ensureLayout rebuilds the lines;
    * setHeight only recounts lines while it is set.
    */
   private boolean layoutValid;
   /**
    * Set on overflow areas, whose lines belong to the source's layout; getText, setText(String),
    * setStyle and setWidth throw while it is set.
    */
   private boolean fixedText;
   private FontFamilyList fontFaces;
   /**
    * Kept by reference, not copied; LineList writes a space over each line feed, tab or return it
    * keeps, so the caller's array changes during layout.
    */
   private char[] text;
   private FormattedTextAreaStyle style;
   /**
    * Shared with overflow areas made from this one, which read lines from it at their own start
    * index.
    */
   private FormattedTextArea.LineList lines;
   private float width;
   /**
    * Line index from which writeLine measures a span's bounding box; writeText also sets it to a
    * paragraph's line count when it opens a child paragraph.
    */
   private int continuationLine;
   /**
    * x of the text position when the current span or paragraph began, taken from lastTm; writeLine
    * uses it as the box's left edge when the span continues from an earlier line.
    */
   private float savedX;
   /**
    * Baseline y passed to the previous writeLine call; zero until the first box is written, which
    * makes writeLine take the area's top instead.
    */
   private float prevY;
   /**
    * Set while a span opened by openSpan is still open, so it can be closed at a style change, at
    * a paragraph end or at the end of the write.
    */
   private boolean spanOpen;
   /**
    * Text index of the first character written in the current span; writeLine measures the box
    * width from there.
    */
   private int spanStart;
   /**
    * Characters written through writeTaggedTextRun since the last writeLine, which resets it; they
    * give the span box its width.
    */
   private int pendingCharCount;
   /**
    * Text rise of the open span; openSpan compares it with each run's rise to decide whether a new
    * span is needed.
    */
   private float lastTextRise;
   /**
    * x last passed to write_Tm, kept so that a text matrix is written again only when the x
    * changes.
    */
   private float lastTm;
   private VAlign vAlign;
   /**
    * Set by writeText when a line other than the last ends in a hard return or a paragraph end;
    * each paragraph then gets its own child structure element.
    */
   private boolean hasHardReturns;
   /**
    * Set when raised or underlined text is found. writeText first sets it from all lines, then
    * clears and sets it again for each paragraph. It is also set after a child paragraph opens, so
    * later lines of that paragraph don't open it again.
    */
   private boolean underlineFound;
   /**
    * Copy of the style the current layout was built with; ensureLayout compares it with style by
    * equals, so changes made inside the style object also trigger a new layout.
    */
   private FormattedTextAreaStyle cachedStyle;
   /**
    * Span element last opened by openSpan; writeLine writes its bounding box and does nothing
    * while it is null.
    */
   private StructureElement spanElement;
   /**
    * Makes openSpan open a new span even when underline and text rise are unchanged; it is set at
    * each new child paragraph and cleared once a span or paragraph is opened.
    */
   private boolean structureDirty;
   /**
    * Set while a paragraph element, either the whole-area one or the current child, is open and
    * still needs its box and a Tag.close.
    */
   private boolean paragraphOpen;
   /**
    * Set when the element's tag is not a structure element; writeText then opens only that tag,
    * opens no spans or paragraphs, and closes the tag at the end.
    */
   private boolean taggedExternally;
   /**
    * Underline state of the open span; openSpan starts a new span when a run's underline differs,
    * and a closing span's style is rebuilt from this and lastTextRise.
    */
   private boolean underlineState;

   /**
    * Builds a continuation of area with the same x, y zero and the given height. It expects area
    * to have lines past those it shows, since the line at the new startLine is read.
    */
   public FormattedTextArea(FormattedTextArea area, float height) {
      super(area.getX(), 0.0F, height);

      this.styleApplied = false;
      this.startLine = 0;
      this.lineCount = 0;
      this.requiredHeight = 0.0F;
      this.yOffset = 0.0F;
      this.layoutValid = false;
      this.fixedText = false;
      this.fontFaces = new FontFamilyList();
      this.width = 0.0F;
      this.continuationLine = 0;
      this.savedX = 0.0F;
      this.prevY = 0.0F;
      this.spanOpen = false;
      this.spanStart = 0;
      this.pendingCharCount = 0;
      this.lastTextRise = 0.0F;
      this.lastTm = 0.0F;
      this.vAlign = VAlign.TOP;
      this.hasHardReturns = false;
      this.underlineFound = false;
      this.cachedStyle = null;
      this.spanElement = null;
      this.structureDirty = true;
      this.paragraphOpen = false;
      this.taggedExternally = false;
      this.underlineState = false;
      // Marks the area as a continuation of a layout it doesn't own, after the defaults above; its
      // text, style and width can no longer be changed.
      this.fixedText = true;
      this.fontFaces = area.getFontFaces();
      this.width = area.getWidth();
      // Builds or refreshes the source's layout before its startLine and lineCount are read;
      // otherwise they could still be the zero defaults.
      area.ensureLayout();
      this.startLine = area.getStartLineIndex() + area.getLineCount();
      this.lines = area.getLines();
      this.text = area.text;
      // Counts the fitting lines against the height passed to super, starting at the first line
      // the source did not show.
      this.lineCount = this.lines.getLineCount(getHeight(), this.startLine);
      this.requiredHeight = this.lines.getRequiredHeight(this.startLine);
      // Baseline offset minus ascender is the new first line's top. E.g. baseline 52 and ascender
      // 10 give 42, and drawing subtracts 42 from every line's position so that this line starts
      // at this area's top.
      this.yOffset = area.getLines().getLine(this.startLine).getYOffset()
            - area.getLines().getLine(this.startLine).getAscender();
      this.layoutValid = true;
      this.style = area.getStyle();
      // Same object as style, so ensureLayout's equals test passes and it does not rebuild the
      // layout, which would reset startLine and yOffset to zero.
      this.cachedStyle = this.style;
   }

   /**
    * Used by getOverflowFormattedTextArea, which has already laid out the source through
    * hasOverflowText, so no ensureLayout call is made here. Unlike the public continuation
    * constructor, it takes x and y and keeps the source's vertical alignment.
    */
   private FormattedTextArea(FormattedTextArea area, float x, float y, float height) {
      super(x, y, height);

      this.styleApplied = false;
      this.startLine = 0;
      this.lineCount = 0;
      this.requiredHeight = 0.0F;
      this.yOffset = 0.0F;
      this.layoutValid = false;
      this.fixedText = false;
      this.fontFaces = new FontFamilyList();
      this.width = 0.0F;
      this.continuationLine = 0;
      this.savedX = 0.0F;
      this.prevY = 0.0F;
      this.spanOpen = false;
      this.spanStart = 0;
      this.pendingCharCount = 0;
      this.lastTextRise = 0.0F;
      this.lastTm = 0.0F;
      this.vAlign = VAlign.TOP;
      this.hasHardReturns = false;
      this.underlineFound = false;
      this.cachedStyle = null;
      this.spanElement = null;
      this.structureDirty = true;
      this.paragraphOpen = false;
      this.taggedExternally = false;
      this.underlineState = false;
      this.fixedText = true;
      this.fontFaces = area.getFontFaces();
      this.width = area.getWidth();
      this.startLine = area.getStartLineIndex() + area.getLineCount();
      this.lines = area.getLines();
      this.text = area.text;
      this.lineCount = this.lines.getLineCount(getHeight(), this.startLine);
      this.requiredHeight = this.lines.getRequiredHeight(this.startLine);
      this.yOffset = area.getLines().getLine(this.startLine).getYOffset()
            - area.getLines().getLine(this.startLine).getAscender();
      this.layoutValid = true;
      this.style = area.getStyle();
      this.cachedStyle = this.style;
      // Span boxes of this area are measured from its first shown line.
      this.continuationLine = this.startLine;
      this.vAlign = area.getVAlign();
   }

   /**
    * Wraps the font family, size and white-space setting in a new FormattedTextAreaStyle.
    */
   public FormattedTextArea(String text, float x, float y, float width,
         float height, FontFamily fontFamily, float fontSize, boolean preserveWhiteSpace) {
      this(text.toCharArray(), x, y, width, height,
            new FormattedTextAreaStyle(fontFamily, fontSize, preserveWhiteSpace));
   }

   public FormattedTextArea(String text, float x, float y, float width,
         float height, FormattedTextAreaStyle style) {
      this(text.toCharArray(), x, y, width, height, style);
   }

   public FormattedTextArea(char[] text, float x, float y, float width,
         float height, FontFamily fontFamily, float fontSize, boolean preserveWhiteSpace) {
      this(text, x, y, width, height,
            new FormattedTextAreaStyle(fontFamily, fontSize, preserveWhiteSpace));
   }

   /**
    * Only stores the arguments; nothing is laid out until ensureLayout runs on the first draw or
    * measurement.
    */
   public FormattedTextArea(char[] text, float x, float y, float width,
         float height, FormattedTextAreaStyle style) {
      super(x, y, height);

      this.styleApplied = false;
      this.startLine = 0;
      this.lineCount = 0;
      this.requiredHeight = 0.0F;
      this.yOffset = 0.0F;
      this.layoutValid = false;
      this.fixedText = false;
      this.fontFaces = new FontFamilyList();
      this.width = 0.0F;
      this.continuationLine = 0;
      this.savedX = 0.0F;
      this.prevY = 0.0F;
      this.spanOpen = false;
      this.spanStart = 0;
      this.pendingCharCount = 0;
      this.lastTextRise = 0.0F;
      this.lastTm = 0.0F;
      this.vAlign = VAlign.TOP;
      this.hasHardReturns = false;
      this.underlineFound = false;
      this.cachedStyle = null;
      this.spanElement = null;
      this.structureDirty = true;
      this.paragraphOpen = false;
      this.taggedExternally = false;
      this.underlineState = false;
      this.text = text;
      this.width = width;
      this.style = style;
   }

   private int getParagraphLength(int firstLine) {
      int lineIndex = firstLine;

      // A firstLine at or past the shown lines gets the same count as when no paragraph end is
      // found, without reading a line.
      if (!TaggablePageElement.alternateFlow && lineIndex >= this.lineCount + this.startLine) {
         return this.lineCount + this.startLine - firstLine + 1;
      }

      do {
         FormattedTextArea.Line line = this.lines.getLine(lineIndex);

         if (line.getHardReturn() || line.getEndParagraph()) {
            return lineIndex - firstLine + 1;
         }

         lineIndex++;
      } while (lineIndex < this.lineCount + this.startLine);

      return this.lineCount + this.startLine - firstLine + 1;
   }

   /**
    * Writes the bounding box of the current span, if any, and resets pendingCharCount so the next
    * span counts only its own characters. The box's left edge is the area's x unless the span
    * continues from the line before, when it starts at savedX. Its height is the font's default
    * leading times the lines it covers, and its width is the width of the span's characters,
    * capped at the area width.
    */
   private void writeLine(int lineIndex, FormattedTextAreaStyle style, PageWriter writer,
         float y, int start, int length) {
      boolean alternate = TaggablePageElement.alternateFlow;

      if (this.spanElement != null) {
         int nextLine = lineIndex + 1;
         float spanX;
         boolean continued;

         // The span continues when lineIndex + 1 equals continuationLine: continuationLine 4 and
         // lineIndex 3 give nextLine 5, a height of one leading, and continuationLine 4 again
         // afterwards.
         if (nextLine != 0 && nextLine - this.continuationLine != 0) {
            continued = false;
            spanX = getX();
         } else {
            nextLine++;
            continued = true;
            spanX = alternate ? getX() : this.savedX;
         }

         Font font = style.getFont();
         float leading = font.getDefaultLeading(style.font.size);
         float spanY;

         // The area's first box, before any box has set prevY, starts at the area's top plus the
         // vertical alignment offset; later boxes start one leading above the previous or the
         // given baseline.
         if (this.prevY == 0.0F && this.continuationLine == getStartLineIndex() && !alternate) {
            spanY = getY() + this.lines.getVAlignOffset(this.vAlign,
                  super.getHeight(), this.startLine, this.lineCount);
         } else if (this.prevY == 0.0F && this.continuationLine != 0 && !alternate) {
            spanY = y - leading;
         } else {
            spanY = this.prevY - leading;
         }

         // With continuationLine zero, one line fewer is counted: lineIndex 2 gives nextLine 3 and
         // a height of 2 leadings.
         if (this.continuationLine == 0) {
            leading *= (float) (nextLine - this.continuationLine - 1);

            if (alternate) {
               leading *= (float) (nextLine - this.continuationLine);
            }
         } else {
            leading *= (float) (nextLine - this.continuationLine);
         }

         char[] spanText = new char[length];

         System.arraycopy(this.text, start, spanText, 0, length);

         float textWidth = font.getTextWidth(spanText, style.font.size);
         // A run 250 points wide in a 200-point area gets a 200-point box.
         float spanWidth = textWidth > getWidth() ? getWidth() : textWidth;

         this.spanElement.writeBoundingBox(style, this, writer, leading, spanX, spanY, spanWidth);

         // Remembers this baseline and line so that the next box follows on from this one.
         this.prevY = y;
         this.continuationLine = continued ? nextLine - 1 : nextLine;
      }

      this.pendingCharCount = 0;
   }

   /**
    * Copies each attribute type and each attribute class into element. Class names get classIndex
    * appended, so a class named Body given index 7 becomes Body7, and every element opened with a
    * new index gets its own classes. Null lists add nothing.
    */
   private void applyAttributes(StructureElement element, AttributeTypeList attributeTypes,
         AttributeClassList attributeClasses, int classIndex) {
      boolean alternate = TaggablePageElement.alternateFlow;
      int classPosition = 0;

      if (attributeTypes != null) {
         int typePosition = 0;

         if (alternate || typePosition < attributeTypes.size()) {
            do {
               AttributeType attributeObject = attributeTypes
                     .getAttributeType(typePosition).copy();

               element.getAttributeLists().add(attributeObject);
            } while (++typePosition < attributeTypes.size());
         }
      }

      if (attributeClasses != null && (alternate || classPosition < attributeClasses.size())) {
         do {
            AttributeClass attributeClass = attributeClasses.getAttributeClass(classPosition)
                  .copy((HashMap) null);

            attributeClass.setName(attributeClass.getName() + classIndex);

            element.getClasses().add(attributeClass);
         } while (++classPosition < attributeClasses.size());
      }
   }

   /**
    * Tagged counterpart of drawRotated. It writes the same lines and runs while opening structure
    * elements: one per paragraph when the text has hard returns, and a span for each change of
    * underline or text rise. Underlines are written as artifacts so that they stay out of the
    * tagged content.
    */
   private void writeText(PageWriter writer) {
      boolean alternate = TaggablePageElement.alternateFlow;

      ensureLayout();
      writer.setTextMode();

      // Look for hard returns and for raised or underlined text in all lines
      int scanIndex = 0;
      boolean firstPass = alternate;

      // Scans every line of the layout, not only the shown ones. A hard return or paragraph end on
      // the last line doesn't count, and once a raised or underlined run is found, later lines are
      // no longer searched for one.
      while (firstPass || scanIndex < this.lines.size()) {
         firstPass = false;
         FormattedTextArea.Line scanLine = this.lines.getLine(scanIndex);

         if (scanIndex < this.lines.size() - 1 && (scanLine.getHardReturn() || scanLine.getEndParagraph())) {
            this.hasHardReturns = true;
         }

         if (!this.underlineFound) {
            Iterator wordIterator = scanLine.getWords().iterator();
            boolean firstWord = alternate;

            while (firstWord || wordIterator.hasNext()) {
               firstWord = false;
               Iterator runIterator = ((WordGroup) wordIterator.next()).getRuns().iterator();
               boolean firstRun = alternate;

               while (firstRun || runIterator.hasNext()) {
                  firstRun = false;
                  TextRun run = (TextRun) runIterator.next();

                  if (0.0F != run.getStyle().textRise || run.getStyle().underline) {
                     this.underlineFound = true;

                     if (!alternate) {
                        break;
                     }
                  }
               }
            }
         }

         scanIndex++;
      }

      // A layout of a single line never gets child paragraphs.
      if (this.lines.size() == 1) {
         this.hasHardReturns = false;
      }

      StructureElement paragraph;
      AttributeTypeList attributeTypes;
      AttributeClassList attributeClasses;

      // Chooses the outer element. With no tag it is a new paragraph; a structure-element tag is
      // used itself and opened only when it will hold child paragraphs or spans; any other tag is
      // opened alone, with no spans or paragraphs below it.
      if (getTag() == null) {
         paragraph = new StructureElement(TagType.getParagraph(), true);
         attributeTypes = null;
         attributeClasses = null;
      } else if (getTag().isStructureElement()) {
         paragraph = (StructureElement) getTag();
         paragraph.setOrder(getTagOrder());

         if (this.hasHardReturns || this.underlineFound) {
            paragraph.open(writer, this, writer.getDocument().getStructureTreeRoot());
            attributeTypes = paragraph.getAttributeTypeList();
            attributeClasses = paragraph.getAttributeClassList();
         } else {
            attributeTypes = null;
            attributeClasses = null;
         }
      } else {
         getTag().open(writer, this);
         this.taggedExternally = true;
         paragraph = null;
         attributeTypes = null;
         attributeClasses = null;
      }

      StructureElement currentParagraph;

      // With hard returns, each paragraph of text gets a child element of the outer element's tag
      // type. With neither hard returns nor raised or underlined text, the outer paragraph is
      // opened here and holds the whole area.
      if (!this.taggedExternally) {
         if (this.hasHardReturns || this.underlineFound) {
            if (this.hasHardReturns) {
               currentParagraph = new StructureElement((StandardTagType) paragraph.getTagType(), true);
               currentParagraph.setParent(paragraph);
            } else {
               currentParagraph = null;
            }

            if (!this.underlineFound) {
               this.structureDirty = false;
            }
         } else {
            paragraph.open(writer, this);
            this.paragraphOpen = true;
            this.structureDirty = false;
            currentParagraph = null;
         }
      } else {
         currentParagraph = null;
      }

      // From here on, underlineFound describes only the current paragraph.
      this.underlineFound = false;

      FormattedTextAreaStyle currentStyle = this.style;
      float vAlignOffset = this.lines.getVAlignOffset(this.vAlign, super.getHeight(),
            this.startLine, this.lineCount);

      UnderlineSegment segment = new UnderlineSegment(this, 0.0F, 0.0F, 0.0F, Grayscale.getBlack());

      // Look for raised or underlined text in the first visible paragraph
      if (!this.taggedExternally) {
         // Checks the first run of each word in the first shown paragraph, up to its first line
         // that ends in a hard return or a paragraph end.
         int paragraphLine = this.startLine;
         boolean firstLine = alternate;

         while (firstLine || paragraphLine < this.lineCount + this.startLine) {
            firstLine = false;
            FormattedTextArea.Line line = this.lines.getLine(paragraphLine);
            Iterator wordIterator = line.getWords().iterator();
            boolean firstWord = alternate;

            while (firstWord || wordIterator.hasNext()) {
               firstWord = false;
               WordGroup word = (WordGroup) wordIterator.next();

               if (0.0F != word.getRuns().get(0).getStyle().textRise
                     || word.getRuns().get(0).getStyle().underline) {
                  this.underlineFound = true;

                  if (!alternate) {
                     break;
                  }
               }
            }

            if (line.getHardReturn() || line.getEndParagraph()) {
               break;
            }

            paragraphLine++;
         }
      }

      int lineIndex = this.startLine;
      float underlineX = 0.0F;
      float riseX = 0.0F;
      float lineY = 0.0F;
      boolean underlining = false;
      boolean firstDraw = alternate;

      // Draws from startLine and stops at a later line whose baseline lies below the area's
      // height; the first line is drawn even if it doesn't fit.
      while (firstDraw || lineIndex < this.lineCount + this.startLine) {
         firstDraw = false;
         FormattedTextArea.Line line = this.lines.getLine(lineIndex);
         // Baseline relative to the area's top: a baseline of 52 in the layout, yOffset 42 and a
         // centring offset of 5 give 15.
         lineY = line.getYOffset() - this.yOffset + vAlignOffset;

         if (lineIndex != this.startLine && lineY > getHeight()) {
            break;
         }

         // Empty lines, from hard returns with no text, write nothing, but the paragraph handling
         // below still runs for them.
         if (line.getWords().count() > 0) {
            line.calculatePlacement();
            Counters position = new Counters(0.0F);

            this.alignLine(writer, line, lineY + getY(), position);

            float currentX = position.value;

            // Opens the child paragraph at the first written line of a paragraph with no raised or
            // underlined text. It gets a fresh attribute class index and a box as high as the
            // paragraph's lines, and setting underlineFound afterwards keeps later lines of the
            // paragraph from opening it again.
            if (!this.underlineFound && currentParagraph != null && !this.taggedExternally) {
               writer.getDocumentWriter().setAttributeClassIndex(
                     writer.getDocumentWriter().getAttributeClassIndex() + 1);
               currentParagraph.open(writer, null);
               this.applyAttributes(currentParagraph, attributeTypes, attributeClasses,
                     writer.getDocumentWriter().getAttributeClassIndex());

               int paragraphLength = this.getParagraphLength(lineIndex);

               if (paragraphLength < 1) {
                  paragraphLength = 1;
               }

               this.continuationLine = paragraphLength;

               float paragraphY;

               // A paragraph starting at layout line zero takes the area's y as its box top; other
               // paragraphs take the line's offset lineY.
               if (lineIndex == 0) {
                  paragraphY = getY();

                  if (alternate) {
                     paragraphY = lineY;
                  }
               } else {
                  paragraphY = lineY;
               }

               currentParagraph.writeBoundingBox(currentStyle, this, writer,
                     this.lines.getTextHeight(lineIndex, paragraphLength), currentX, paragraphY, getWidth());

               this.paragraphOpen = true;
               this.underlineFound = true;
               this.structureDirty = false;
            }

            Iterator wordIterator = line.getWords().iterator();
            int runStart = 0;
            ArrayList segments = null;
            int runLength = 0;

            // Walks every run of the line. It tracks underline changes to build segments, merges
            // runs that follow each other in the text into one write, and advances currentX by
            // each run's width.
            while (wordIterator.hasNext()) {
               Iterator runIterator = ((WordGroup) wordIterator.next()).getRuns().iterator();
               TextRun previousRun = null;

               while (runIterator.hasNext()) {
                  TextRun run = (TextRun) runIterator.next();

                  // When underline turns on, a segment starts at currentX with an offset of a
                  // tenth and a width of a twentieth of the font size, e.g. 1.2 and 0.6 at 12
                  // points. When it turns off, the segment ends at currentX less the previous
                  // run's trailing spaces in the same word, or at currentX for a word's first run.
                  if (underlining != run.getStyle().underline) {
                     boolean startsUnderline = run.getStyle().underline;

                     if (startsUnderline) {
                        if (segments == null) {
                           segments = new ArrayList<>();
                        }

                        segment = new UnderlineSegment(this, currentX,
                              run.getStyle().font.size * 0.1F,
                              run.getStyle().font.size * 0.05F,
                              run.getStyle().font.color);
                        underlineX = currentX;
                     }

                     if (!startsUnderline || alternate) {
                        if (previousRun == null) {
                           segment.endX = currentX;

                           if (alternate) {
                              segment.endX = currentX - previousRun.getTrailingWidth();
                           }
                        } else {
                           segment.endX = currentX - previousRun.getTrailingWidth();
                        }

                        segments.add(segment);
                     }

                     underlining = run.getStyle().underline;
                  }

                  // Runs change style only at a tag, whose characters lie between them in the
                  // text, so runs that meet in the text share a style and are written as one
                  // string. The first test of each line flushes the empty range 0,0, which writes
                  // nothing.
                  boolean contiguous = runStart + runLength == run.getStart();

                  if (contiguous) {
                     runLength += run.getLength();
                  }

                  if (!contiguous || alternate) {
                     positioning: {
                        // Before flushing underlined or raised text, sets the text matrix to where
                        // that text began, riseX or underlineX, and skips the write when lastTm
                        // already holds that x.
                        if (runLength > 0 && (currentStyle.underline || currentStyle.textRise != 0.0F)) {
                           if (currentStyle.underline && currentStyle.textRise != 0.0F) {
                              writer.write_Tm(riseX, getY() + lineY);

                              if (!alternate) {
                                 break positioning;
                              }
                           }

                           if (currentStyle.underline && underlineX != this.lastTm) {
                              writer.write_Tm(underlineX, getY() + lineY);
                              this.lastTm = underlineX;

                              if (!alternate) {
                                 break positioning;
                              }
                           }

                           if (currentStyle.textRise != 0.0F && riseX != this.lastTm) {
                              writer.write_Tm(riseX, getY() + lineY);
                              this.lastTm = riseX;
                           }
                        }
                     }

                     // Flushes the merged range in the style it began with; openSpan, called
                     // inside, opens a new span if the underline or the rise changed.
                     this.writeTaggedTextRun(writer, currentStyle, runStart, runLength,
                           line.getWordSpacing(), currentParagraph, attributeClasses,
                           attributeTypes, paragraph, lineIndex, lineY + getY());

                     // Segments collected so far are stroked as an artifact after the underlined
                     // text; the text position is then set back to currentX, the next run's start,
                     // unless lastTm already holds it.
                     if (currentStyle.underline && segments != null && segments.size() > 0) {
                        this.drawUnderlinesArtifact(writer, segments, lineY);

                        if (this.lastTm != currentX) {
                           writer.write_Tm(currentX, getY() + lineY);
                           this.lastTm = currentX;
                        }

                        segments.clear();
                     }

                     if (runLength > 0) {
                        if (this.underlineState != currentStyle.underline) {
                           this.underlineState = currentStyle.underline;
                        }

                        if (currentStyle.underline) {
                           underlineX = currentX;
                        }
                     }

                     if (this.lastTextRise != currentStyle.textRise && runLength > 0) {
                        this.lastTextRise = currentStyle.textRise;

                        if (this.lastTm != currentX) {
                           writer.write_Tm(currentX, getY() + lineY);
                           this.lastTm = currentX;
                        }
                     }

                     // Starts a new pending range at this run; riseX records where it begins, and
                     // so does underlineX when the run is both raised and underlined.
                     runStart = run.getStart();
                     runLength = run.getLength();
                     currentStyle = run.getStyle();

                     if (currentStyle.underline && currentStyle.textRise != 0.0F) {
                        riseX = currentX;
                        underlineX = riseX;
                     } else {
                        riseX = currentX;
                     }
                  }

                  currentX += run.getWidth();

                  // Justified lines also add the spacing that calculatePlacement set, so currentX
                  // keeps pace with what the writer draws: a run with 1 space at a word spacing of
                  // 5 adds 5.
                  if (line.getStyle().paragraph.align == TextAlign.JUSTIFY) {
                     currentX += run.getLength() * line.getCharacterSpacing()
                           + run.getSpaceCount() * line.getWordSpacing();
                  }

                  previousRun = run;
               }
            }

            // An underline still on at the end of the line is closed at the line's end, so
            // segments never cross lines.
            if (underlining) {
               segment.endX = currentX;
               segments.add(segment);
               underlining = false;
            }

            // Flushes the last pending range of the line, after moving back to where underlined
            // text began.
            if (currentStyle.underline && runLength > 0 && this.lastTm != underlineX) {
               writer.write_Tm(underlineX, getY() + lineY);
               this.lastTm = underlineX;
            }

            this.writeTaggedTextRun(writer, currentStyle, runStart, runLength,
                  line.getWordSpacing(), currentParagraph, attributeClasses,
                  attributeTypes, paragraph, lineIndex, lineY + getY());

            if (runLength > 0) {
               if (this.underlineState != currentStyle.underline) {
                  this.underlineState = currentStyle.underline;
               }

               if (this.lastTextRise != currentStyle.textRise) {
                  this.lastTextRise = currentStyle.textRise;
               }
            }

            if (segments != null && segments.size() > 0) {
               this.drawUnderlinesArtifact(writer, segments, lineY);
            }
         }

         // At a paragraph end, the open paragraph's span box is written and the paragraph is
         // closed. If more shown lines follow, any open span is closed too, a new child paragraph
         // is made, and the next paragraph is scanned for raised or underlined text.
         if ((line.getEndParagraph() || line.getHardReturn()) && !this.taggedExternally) {
            if (this.paragraphOpen) {
               this.writeLine(lineIndex, currentStyle, writer, lineY + getY(),
                     this.spanStart, this.pendingCharCount);
               Tag.close(writer);
               this.paragraphOpen = false;
            }

            int nextLine = lineIndex + 1;

            if (nextLine < this.lineCount + this.startLine) {
               if (this.spanOpen) {
                  this.writeLine(lineIndex, currentStyle, writer, lineY + getY(),
                        this.spanStart, this.pendingCharCount);
                  Tag.close(writer);
                  this.spanOpen = false;
               }

               currentParagraph = new StructureElement((StandardTagType) paragraph.getTagType(), true);
               // The next paragraph's boxes start from the x of the last text position.
               this.savedX = this.lastTm;
               currentParagraph.setParent(paragraph);
               this.structureDirty = true;
               this.underlineFound = false;

               // Look for raised or underlined text in the next paragraph
               boolean firstScan = alternate;

               while (firstScan || nextLine < this.lineCount + this.startLine) {
                  firstScan = false;
                  FormattedTextArea.Line nextParagraphLine = this.lines.getLine(nextLine);
                  Iterator nextWords = nextParagraphLine.getWords().iterator();
                  boolean firstWord = alternate;

                  while (firstWord || nextWords.hasNext()) {
                     firstWord = false;
                     WordGroup word = (WordGroup) nextWords.next();

                     if (0.0F != word.getRuns().get(0).getStyle().textRise
                           || word.getRuns().get(0).getStyle().underline) {
                        this.underlineFound = true;

                        if (!alternate) {
                           break;
                        }
                     }
                  }

                  if (nextParagraphLine.getHardReturn() || nextParagraphLine.getEndParagraph()) {
                     break;
                  }

                  nextLine++;
               }

               // With no raised or underlined text ahead, resetting underlineState and
               // lastTextRise after underlined or raised text keeps openSpan from opening a span
               // for the next paragraph's first run.
               if (!this.underlineFound) {
                  if (currentStyle.underline || currentStyle.textRise > 0.0F) {
                     this.underlineState = false;
                     this.lastTextRise = 0.0F;
                  }

                  this.structureDirty = false;
               }
            }
         }

         lineIndex++;
      }

      // Character spacing is reset here and text rise at the end, so the next element's text
      // starts from zero for both.
      writer.setCharacterSpacing(0.0F);

      // Closes whatever span or paragraph the loop left open, writing the span's box first; an
      // external tag is closed separately.
      if ((this.spanOpen || this.paragraphOpen) && !this.taggedExternally) {
         if (this.spanElement != null) {
            this.writeLine(this.lineCount + this.startLine, currentStyle, writer,
                  lineY + getY(), this.spanStart, this.pendingCharCount);
         }

         Tag.close(writer);
      }

      if (this.taggedExternally) {
         Tag.close(writer);
      }

      writer.setTextRise(0.0F);
   }

   /**
    * Returns the type of this element.
    *
    * @return The type of this element.
    */
   @Override
   public byte getElementType() {
      return 67;
   }

   @Override
   protected void onEvent(long value) {
   }

   /**
    * Returns <code>true</code> if the text of this formatted text area contains
    * underlined or raised text.
    *
    * @return <code>true</code> if the text of this formatted text area contains
    *         underlined or raised text.
    */
   public boolean hasUnderline() {
      // Only writeText sets this flag, clearing and setting it again for each paragraph, so the
      // result is its state after the last tagged write, and false before any write.
      return underlineFound;
   }

   /**
    * Returns <code>true</code> if the text of this formatted text area contains
    * hard returns.
    *
    * @return <code>true</code> if the text of this formatted text area contains
    *         hard returns.
    */
   public boolean hasHardReturns() {
      // Set only by writeText; false until a tagged write has scanned the lines.
      return hasHardReturns;
   }

   /**
    * Writes the shown lines as plain text; a document with a tag goes through writeText instead.
    * Underlines are collected for each line and stroked after that line's text.
    */
   @Override
   protected void drawRotated(PageWriter writer) {
      boolean alternate = TaggablePageElement.alternateFlow;

      if (writer.getDocument().getTag() != null) {
         this.writeText(writer);
         return;
      }

      this.ensureLayout();
      writer.setTextMode();

      FormattedTextAreaStyle currentStyle = this.style;
      float vAlignOffset = this.lines.getVAlignOffset(this.vAlign,
            super.getHeight(), this.startLine, this.lineCount);

      UnderlineSegment segment = new UnderlineSegment(this, 0.0F, 0.0F,
            0.0F, Grayscale.getBlack());

      int lineIndex = this.startLine;
      boolean underlining = false;

      // With no lines left to show, only the character spacing and the text rise are reset.
      if (!alternate && lineIndex >= this.lineCount + this.startLine) {
         writer.setCharacterSpacing(0.0F);
         writer.setTextRise(0.0F);
         return;
      }

      do {
         FormattedTextArea.Line line = this.lines.getLine(lineIndex);
         float lineY = line.getYOffset() - this.yOffset + vAlignOffset;

         // As in writeText, a later line whose baseline falls below the height ends the drawing,
         // while the first line is always drawn.
         if (lineIndex != this.startLine && lineY > getHeight()) {
            break;
         }

         if (line.getWords().count() > 0) {
            line.calculatePlacement();

            Counters position = new Counters(0.0F);

            this.alignLine(writer, line, getY() + lineY, position);

            float currentX = position.value;
            Iterator wordIterator = line.getWords().iterator();

            int runStart = 0;
            ArrayList segments = null;
            int runLength = 0;

            while (wordIterator.hasNext()) {
               Iterator runIterator = ((WordGroup) wordIterator.next()).getRuns().iterator();
               TextRun previousRun = null;

               while (runIterator.hasNext()) {
                  TextRun run = (TextRun) runIterator.next();

                  if (underlining != run.getStyle().underline) {
                     boolean startsUnderline = run.getStyle().underline;

                     if (startsUnderline) {
                        if (segments == null) {
                           segments = new ArrayList<>();
                        }

                        segment = new UnderlineSegment(this, currentX,
                              run.getStyle().font.size * 0.1F,
                              run.getStyle().font.size * 0.05F,
                              run.getStyle().font.color);
                     }

                     if (!startsUnderline || alternate) {
                        if (previousRun == null) {
                           segment.endX = currentX;

                           if (alternate) {
                              segment.endX = currentX - previousRun.getTrailingWidth();
                           }
                        } else {
                           segment.endX = currentX - previousRun.getTrailingWidth();
                        }

                        segments.add(segment);
                     }

                     underlining = run.getStyle().underline;
                  }

                  boolean contiguous = runStart + runLength == run.getStart();

                  if (contiguous) {
                     runLength += run.getLength();
                  }

                  // A run that doesn't follow the pending range writes that range in the style it
                  // started with and begins a new one; the empty range 0,0 flushed by each line's
                  // first test is skipped by writeTextRun.
                  if (!contiguous || alternate) {
                     this.writeTextRun(writer, currentStyle, runStart, runLength,
                           line.getWordSpacing());

                     runStart = run.getStart();
                     runLength = run.getLength();
                     currentStyle = run.getStyle();
                  }

                  currentX += run.getWidth();

                  if (line.getStyle().paragraph.align == TextAlign.JUSTIFY) {
                     currentX += run.getLength() * line.getCharacterSpacing()
                           + run.getSpaceCount() * line.getWordSpacing();
                  }

                  previousRun = run;
               }
            }

            if (underlining) {
               segment.endX = currentX;
               segments.add(segment);
               underlining = false;
            }

            this.writeTextRun(writer, currentStyle, runStart, runLength,
                  line.getWordSpacing());

            // The list exists only if a run of the line was underlined; an empty list strokes
            // nothing.
            if (segments != null) {
               this.drawUnderlines(writer, segments, lineY);
            }
         }

         lineIndex++;
      } while (lineIndex < this.lineCount + this.startLine);

      writer.setCharacterSpacing(0.0F);
      writer.setTextRise(0.0F);
   }

   /**
    * Distance from the top of the first shown line to its baseline, which is the largest ascender
    * on that line, read after layout.
    */
   public float getFirstLineOffset() {
      this.ensureLayout();
      return FormattedTextArea.Line.getTopOffset(this.lines.getLine(this.startLine));
   }

   /**
    * Returns the collection of font families used by this element.
    *
    * @return The collection of font families used by this element.
    */
   public FontFamilyList getFontFaces() {
      return this.fontFaces;
   }

   /**
    * Returns the height of this page element.
    *
    * @return The height of this page element.
    */
   @Override
   public float getHeight() {
      return super.getHeight();
   }

   protected int getLineCount() {
      return this.lineCount;
   }

   protected FormattedTextArea.LineList getLines() {
      return this.lines;
   }

   protected int getMaxSplitPointLine() {
      if (this.lineCount <= 1) {
         return this.startLine;
      }

      int lastLine = this.startLine + this.lineCount - 2;

      if (!this.lines.getLine(lastLine).getEndParagraph()
            && !this.lines.getLine(lastLine).getStyle().paragraph.allowOrphanLines) {
         lastLine--;

         if (lastLine >= 0 && !this.lines.getLine(lastLine).getEndParagraph()) {
            lastLine--;

            if (lastLine >= 0 && !this.lines.getLine(lastLine).getEndParagraph()) {
               return lastLine + 1;
            }
         }
      }

      return lastLine;
   }

   /**
    * Gives the first line at which a split may happen. When the first shown line neither ends a
    * paragraph nor allows orphan lines, the result moves past it. With two lines it is startLine +
    * 1; with three, startLine + 1 if the second line ends a paragraph and startLine + 2 otherwise;
    * with four or more, startLine + 2 only when the third line ends a paragraph and the second
    * doesn't, and startLine + 1 otherwise.
    */
   protected int getMinSplitPointLine() {
      if (!this.lines.getLine(this.startLine).getStyle().paragraph.allowOrphanLines
            && !this.lines.getLine(this.startLine).getEndParagraph()) {
         if (this.lineCount > 1) {
            if (this.lineCount != 2
                  && !this.lines.getLine(this.startLine + 1).getEndParagraph()) {
               if (this.lineCount != 3
                     && !this.lines.getLine(this.startLine + 2).getEndParagraph()) {
                  return this.startLine + 1;
               }

               return this.startLine + 2;
            }

            return this.startLine + 1;
         }
      }

      return this.startLine;
   }

   /**
    * Returns a formatted text area containing remaining text that did not
    * fit in the constraints of the original formatted text area.
    *
    * @param x
    *           The x-coordinate of the area.
    * @param y
    *           The y-coordinate of the area.
    * @param height
    *           The height of the area.
    * @return A formatted text area containing remaining text that did not
    *         fit in the constraints of the original formatted text area, or
    *         <code>null</code> if there is no overflow text.
    */
   public FormattedTextArea getOverflowFormattedTextArea(float x,
         float y, float height) {
      // Builds an area only when lines are left after those shown; the new area shares this area's
      // tag and tag order.
      if (this.hasOverflowText()) {
         FormattedTextArea area = new FormattedTextArea(this, x, y, height);

         area.setTag(this.getTag());
         area.setTagOrder(this.getTagOrder());

         return area;
      }

      return null;
   }

   /**
    * Returns a formatted text area containing remaining text that did not
    * fit in the constraints of the original formatted text area.
    *
    * @param x
    *           The x-coordinate of the area.
    * @param y
    *           The y-coordinate of the area.
    * @return A formatted text area containing remaining text that did not
    *         fit in the constraints of the original formatted text area.
    */
   public FormattedTextArea getOverflowFormattedTextArea(float x,
         float y) {
      // Uses this area's height.
      return this.getOverflowFormattedTextArea(x, y, this
            .getHeight());
   }

   /**
    * Returns a formatted text area containing remaining text that did not
    * fit in the constraints of the original formatted text area.
    *
    * @return A formatted text area containing remaining text that did not
    * fit in the constraints of the original formatted text area.
    */
   public FormattedTextArea getOverflowFormattedTextArea() {
      return this.getOverflowFormattedTextArea(super.getX(), super
            .getY(), getHeight());
   }

   /**
    * Gets the required height of the formatted text area.
    *
    * @return the required height of the formatted text area.
    */
   public float getRequiredHeight() {
      // Lays out first, so the height reflects the current text, width and style.
      this.ensureLayout();
      return this.requiredHeight;
   }

   /**
    * Index of the last line whose bottom lies within y, measured from the page. With startLine 4,
    * area y 100, y 160 and 12-point lines, five lines fit, giving 4 + 5 - 1 = 8; the result is
    * startLine - 1 when none fit.
    */
   protected int getSplitPointLine(float y) {
      return this.startLine
            + this.lines.getLineCountNoMin(y - getY(),
                  this.startLine) - 1;
   }

   protected int getStartLineIndex() {
      return this.startLine;
   }

   /**
    * Gets the style of the formatted text area.
    *
    * @return The style of the formatted text area.
    */
   public FormattedTextAreaStyle getStyle() {
      return this.style;
   }

   /**
    * Gets the text to be displayed in the formatted text area.
    * @return The text to be displayed in the formatted text area.
    */
   public String getText() {
      // Throws on continuation areas; otherwise returns a new string built from the text array, in
      // which layout may have turned kept line feeds, tabs and returns into spaces.
      if (this.fixedText) {
         throw new GeneratorException(messages[1]);
      }

      return new String(this.text);
   }

   /**
    * Gets the vertical alignment of the text in the formatted text area.
    * @return The vertical alignment of the text in the formatted text area.
    */
   public VAlign getVAlign() {
      return this.vAlign;
   }

   /**
    * Gets the width of the formatted text area.
    * @return The width of the formatted text area.
    */
   @Override
   public float getWidth() {
      return this.width;
   }

   protected float getYOffset() {
      return this.yOffset;
   }

   /**
    * Returns <code>true</code> if the formatted text area contains text which
    * was not displayed in the constraints of the formatted text area.
    * @return <code>true</code> if the formatted text area contains text which
    * was not displayed in the constraints of the formatted text area.
    */
   public boolean hasOverflowText() {
      this.ensureLayout();

      return (this.startLine + this.lineCount < this.lines.size());
   }

   /**
    * Sets the height of the formatted text area.
    * @param height  The height of the formatted text area.
    */
   @Override
   public void setHeight(float height) {
      // Without a valid layout, the count waits for ensureLayout.
      super.setHeight(height);

      if (this.layoutValid) {
         this.lineCount = this.lines.getLineCount(getHeight(),
               this.startLine);
      }
   }

   /**
    * Sets the style for the formatted text area.
    * <p>
    * Note: The formatted text area style can only be set on non-fixed
    * formatted text areas.
    * </p>
    * @param style The style for the formatted text area.
    */
   public void setStyle(FormattedTextAreaStyle style) {
      if (this.fixedText) {
         throw new GeneratorException(messages[3]);
      }

      this.layoutValid = false;
      this.style = style;
   }

   /**
    * Sets the text to be displayed in the formatted text area.
    * <p>
    * Note: The text of the formatted text area can only be set on non-fixed
    * formatted text areas.
    * </p>
    * @param text
    *           The text to be displayed in the formatted text area.
    */
   public void setText(String text) {
      if (this.fixedText) {
         throw new GeneratorException(messages[0]);
      }

      this.layoutValid = false;
      this.text = text.toCharArray();
   }

   /**
    * Keeps the array itself, which layout will rewrite in place, and marks the layout for
    * rebuilding.
    */
   @Override
   public void setText(char[] text) {
      this.layoutValid = false;
      this.text = text;
   }

   /**
    * Sets the vertical alignment of text in the formatted text area.
    * @param vAlign The vertical alignment of the text in the formatted text area.
    */
   public void setVAlign(VAlign vAlign) {
      // Doesn't invalidate the layout, since the alignment offset is worked out from the layout at
      // draw time.
      this.vAlign = vAlign;
   }

   /**
    * Sets the width of the formatted text area.
    * <p>
    * Note: The width of the formatted text area can only be set on non-fixed
    * formatted text areas.
    * </p>
    * @param width The width of the formatted text area.
    */
   @Override
   public void setWidth(float width) {
      if (this.fixedText) {
         throw new GeneratorException(messages[2]);
      }

      this.layoutValid = false;
      this.width = width;
   }

   /**
    * Sets the fill colour, font and text rise for a run on every call, without checking what the
    * writer already has.
    */
   private void applyStyle(PageWriter writer, FormattedTextAreaStyle style) {
      if (!this.styleApplied) {
         this.styleApplied = true;
      }

      writer.setFillColor(style.font.color);
      writer.setFont(style.getFont(), style.font.size);
      writer.setTextRise(style.textRise);
   }

   /**
    * XORs each character with one of five values chosen by its index modulo 5, working in place on
    * the array, and interns the resulting string; it builds the messages thrown by getText,
    * setText(String), setStyle and setWidth.
    */
   private static String decode(char[] chars) {
      int length = chars.length;

      for (int index = 0; length > index; index++) {
         char c = chars[index];
         int key = index % 5;

         chars[index] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 77 : 37 : 34 : 96 : 103));
      }

      return new String(chars).intern();
   }

   /**
    * Turns a string into its characters, XORing the character with 0x4d when there is exactly one.
    */
   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();

      if (chars.length == 1) {
         chars[0] ^= 0x4d;
      }

      return chars;
   }

   /**
    * Tagged version of writeTextRun. It opens a span first when needed and counts the characters
    * toward the span's box; empty ranges write nothing and open nothing.
    */
   private void writeTaggedTextRun(PageWriter writer,
         FormattedTextAreaStyle style, int start, int length, float wordSpacing,
         StructureElement paragraphElement, AttributeClassList attributeClasses,
         AttributeTypeList attributeTypes, StructureElement parentElement, int lineIndex, float y) {
      if (length <= 0)
         return;

      this.openSpan(writer, style, paragraphElement, attributeClasses, attributeTypes,
            parentElement, lineIndex, y, start, length);

      if (wordSpacing != 0.0F) {
         writer.write_TJ_tagged(this.text, start, length, wordSpacing, false);

         if (TaggablePageElement.alternateFlow)
            writer.write_Tj_tagged(this.text, start, length, false);
      } else {
         writer.write_Tj_tagged(this.text, start, length, false);
      }

      this.pendingCharCount += length;
   }

   /**
    * Starts a new span when the run's underline or text rise differs from the open span, or when a
    * paragraph change has set structureDirty, unless a non-structure tag covers the element.
    * Colour, font and rise are set for the run every time.
    */
   private void openSpan(PageWriter writer, FormattedTextAreaStyle style,
         StructureElement paragraphElement, AttributeClassList attributeClasses,
         AttributeTypeList attributeTypes, StructureElement parentElement, int lineIndex,
         float y, int start, int length) {
      if (!this.styleApplied) {
         this.styleApplied = true;
      }

      if ((this.underlineState != style.underline || this.structureDirty
            || this.lastTextRise != style.textRise) && !this.taggedExternally) {
         if (this.spanOpen) {
            // Close the previous span with the style it was opened with
            FormattedTextAreaStyle previousStyle = new FormattedTextAreaStyle(style);

            previousStyle.underline = this.underlineState;
            previousStyle.textRise = this.lastTextRise;

            // The box is written before Tag.close, while the span is still the open one.
            this.writeLine(lineIndex, previousStyle, writer, y, this.spanStart, this.pendingCharCount);

            Tag.close(writer);
         }

         this.spanElement = new StructureElement(TagType.getSpan(), true);

         DocumentWriter documentWriter = writer.getDocumentWriter();

         // Each span gets the next attribute class index, so its copied classes get unique names.
         documentWriter.setAttributeClassIndex(documentWriter.getAttributeClassIndex() + 1);

         this.applyAttributes(this.spanElement, attributeTypes, attributeClasses,
               documentWriter.getAttributeClassIndex());

         // Records where the span starts, for a box that continues on later lines.
         this.savedX = this.lastTm;

         // Spans go under the current child paragraph, or under the outer element when there is
         // none.
         if (paragraphElement == null) {
            this.spanElement.setParent(parentElement);
            this.spanElement.setIncludeDefaultAttributes(parentElement.getIncludeDefaultAttributes());

            if (TaggablePageElement.alternateFlow) {
               this.spanElement.setParent(paragraphElement);
               this.spanElement.setIncludeDefaultAttributes(paragraphElement
                     .getIncludeDefaultAttributes());
            }
         } else {
            this.spanElement.setParent(paragraphElement);
            this.spanElement.setIncludeDefaultAttributes(paragraphElement
                  .getIncludeDefaultAttributes());
         }

         this.spanElement.open(writer, null);

         this.spanStart = start;
         this.spanOpen = true;
         this.structureDirty = false;
      }

      writer.setFillColor(style.font.color);
      writer.setFont(style.getFont(), style.font.size);
      writer.setTextRise(style.textRise);
   }

   /**
    * Strokes each segment as a solid, butt-capped line at its offset below the baseline, in the
    * segment's colour and width, then returns to text mode. An empty list strokes nothing.
    */
   private void drawUnderlines(PageWriter writer, ArrayList segments, float lineY) {
      writer.setGraphicsMode();

      writer.setLineCap(LineCap.BUTT);
      writer.setLineStyle(LineStyle.getSolid());

      boolean alternate = TaggablePageElement.alternateFlow;
      int index = 0;

      if (alternate || index <= segments.size() - 1) {
         do {
            UnderlineSegment segment = (UnderlineSegment) segments.get(index);

            writer.setStrokeColor(segment.color);
            writer.setLineWidth(segment.lineWidth);

            writer.write_m_(segment.startX, super.getY() + lineY + segment.offsetY);
            writer.write_l_(segment.endX, super.getY() + lineY + segment.offsetY);
            writer.write_S();
         } while (++index <= segments.size() - 1);
      }

      if (writer.getDocument().getTag() != null) {
         this.spanOpen = true;
      }

      writer.setTextMode();
   }

   /**
    * Draws the same strokes as drawUnderlines, but opens an artifact and marks boundaries around
    * it, so the tagged content excludes them.
    */
   private void drawUnderlinesArtifact(PageWriter writer, ArrayList segments,
         float lineY) {
      writer.markArtifactBoundary();
      writer.setGraphicsMode();

      Artifact.open(writer);

      writer.setLineCap(LineCap.BUTT);
      writer.setLineStyle(LineStyle.getSolid());

      boolean alternate = TaggablePageElement.alternateFlow;
      int index = 0;

      if (alternate || index <= segments.size() - 1) {
         do {
            UnderlineSegment segment = (UnderlineSegment) segments.get(index);

            writer.setStrokeColor(segment.color);
            writer.setLineWidth(segment.lineWidth);

            writer.write_m_(segment.startX, super.getY() + lineY + segment.offsetY);
            writer.write_l_(segment.endX, super.getY() + lineY + segment.offsetY);
            writer.write_S();
         } while (++index <= segments.size() - 1);
      }

      writer.markArtifactBoundary();
      writer.setTextMode();
   }

   /**
    * Places the line's start at the area's x plus the left indent, plus the first-line indent on a
    * paragraph's first line. It then adds the free width for right alignment, or half of it for
    * centring. With x 50, maximum width 200 and line width 150, the start is 50 for left, 75
    * centred and 100 right; the character spacing is set, the text matrix written and the x
    * recorded in lastTm.
    */
   private void alignLine(PageWriter writer, FormattedTextArea.Line line, float y,
         Counters position) {
      position.value = super.getX() + line.getStyle().paragraph.leftIndent;

      if (line.getNewParagraph()) {
         position.value += line.getStyle().paragraph.indent;
      }

      int align = line.getStyle().paragraph.align.getValue();

      if (align != 2) {
         if (align == 3) {
            // right-aligned
            position.value += line.getMaximumWidth() - line.getWidth();

            if (TaggablePageElement.alternateFlow) {
               position.value += (line.getMaximumWidth() - line.getWidth()) / 2.0F;
            }
         }
      } else {
         // centered
         position.value += (line.getMaximumWidth() - line.getWidth()) / 2.0F;
      }

      writer.setCharacterSpacing(line.getCharacterSpacing());
      writer.write_Tm(position.value, y);

      this.lastTm = position.value;
   }

   private void ensureLayout() {
      if (!this.layoutValid || !this.cachedStyle.equals(this.style)) {
         // A copy, so later edits to the style object show up as a difference.
         this.cachedStyle = new FormattedTextAreaStyle(this.style);
         this.lines = new FormattedTextArea.LineList(this, this, this.text, 0);
         this.startLine = 0;
         this.yOffset = 0.0F;
         this.lineCount = this.lines.getLineCount(getHeight(), 0);
         this.requiredHeight = this.lines.getRequiredHeight(0);
         this.layoutValid = true;
      }
   }

   /**
    * Writes text[start, start+length) in the run's style: through TJ with the word spacing when
    * the line is justified by spaces, and as a plain string otherwise. Empty ranges write nothing.
    */
   private void writeTextRun(PageWriter writer, FormattedTextAreaStyle style,
         int start, int length, float wordSpacing) {
      if (length <= 0)
         return;

      this.applyStyle(writer, style);

      if (wordSpacing != 0.0F) {
         writer.write_TJ(this.text, start, length, wordSpacing, false);

         if (!TaggablePageElement.alternateFlow)
            return;
      }

      writer.write_Tj_(this.text, start, length, false);
   }

   /**
    * The words of a line.
    */
   static class WordList extends ArrayList<WordGroup> {
      int count() {
         return size();
      }
   }

   /**
    * A line of a formatted text area: its words, its style at its start, its metrics and where
    * its baseline is below the top of the text.
    */
   static class Line {
      private final WordList words = new WordList();
      private final FormattedTextAreaStyle style;
      private final boolean newParagraph;
      /**
       * Width the words may fill: the area width less both indents and, on a paragraph's first
       * line, less the first-line indent.
       */
      private final float maximumWidth;
      private boolean hardReturn;
      private boolean endParagraph;
      /**
       * Width of the words, not counting the last word's trailing spaces.
       */
      private float width;
      private float ascender;
      private float leading;
      /**
       * Distance from the top of the layout to the line's top, set by LineList.addLine.
       */
      private float top;
      private float wordSpacing;
      private float characterSpacing;

      /**
       * Width 300, indents of 10 left and 20 right, and a 15-point first-line indent give 255 on a
       * first line and 270 after.
       */
      Line(FormattedTextAreaStyle style, boolean newParagraph, float areaWidth) {
         this.style = style;
         this.newParagraph = newParagraph;
         this.maximumWidth = areaWidth - style.paragraph.leftIndent - style.paragraph.rightIndent
               - (newParagraph ? style.paragraph.indent : 0);
      }

      /** Tells whether a word fits after the words the line holds. */
      boolean fits(WordGroup word) {
         // An empty line takes any word, even one wider than the line, so a long word still gets
         // placed. Otherwise the previous word's trailing spaces plus the new word without its own
         // must fit: 180 + 4 + (17 - 3) = 198 fits in 200.
         return this.words.isEmpty() || this.width + this.words.get(this.words.size() - 1).getTrailingWidth()
               + word.getWidth() - word.getTrailingWidth() <= this.maximumWidth;
      }

      void add(WordGroup word) {
         if (!this.words.isEmpty()) {
            // Trailing spaces count once another word follows them.
            this.width += this.words.get(this.words.size() - 1).getTrailingWidth();
         }
         this.width += word.getWidth() - word.getTrailingWidth();
         this.words.add(word);
         for (TextRun run : word.getRuns()) {
            this.measure(run.getStyle());
         }
      }

      /** Takes the height of a style's font into the line's ascender and leading. */
      void measure(FormattedTextAreaStyle runStyle) {
         Font font = runStyle.getFont();
         // Ascender and leading are the largest over all runs, so one large run raises the whole
         // line.
         this.ascender = Math.max(this.ascender, font.getBaseLine(runStyle.font.size, font.getDefaultLeading(runStyle.font.size)));
         this.leading = Math.max(this.leading, font.getDefaultLeading(runStyle.font.size));
      }

      /** Works out the spacing that stretches a justified line to its maximum width. */
      void calculatePlacement() {
         // Justified lines that don't end in a paragraph end or hard return share the free width
         // among their interior spaces: 20 free points over 4 spaces give 5 each. Without interior
         // spaces the width goes between characters, so 10 points over 6 characters give 2. Other
         // lines get no extra spacing, and the line needs at least one word.
         this.wordSpacing = 0;
         this.characterSpacing = 0;
         if (this.style.paragraph.align != TextAlign.JUSTIFY || this.hardReturn || this.endParagraph) {
            return;
         }
         int spaces = 0;
         int chars = 0;
         for (WordGroup word : this.words) {
            for (TextRun run : word.getRuns()) {
               spaces += run.getSpaceCount();
               chars += run.getLength();
            }
         }
         WordGroup last = this.words.get(this.words.size() - 1);
         // A word's spaces all trail it, over as many runs as they change style.
         float trailingChars = 0;
         for (TextRun run : last.getRuns()) {
            trailingChars += run.getSpaceCount();
         }
         spaces -= trailingChars;
         if (spaces > 0) {
            this.wordSpacing = (this.maximumWidth - this.width) / spaces;
         } else if (chars > 1) {
            this.characterSpacing = (this.maximumWidth - this.width) / (chars - 1);
         }
      }

      /** Gets the distance from the top of a line to its baseline. */
      static float getTopOffset(Line line) {
         return line.ascender;
      }

      WordList getWords() {
         return this.words;
      }

      FormattedTextAreaStyle getStyle() {
         return this.style;
      }

      boolean getHardReturn() {
         return this.hardReturn;
      }

      boolean getEndParagraph() {
         return this.endParagraph;
      }

      boolean getNewParagraph() {
         return this.newParagraph;
      }

      float getMaximumWidth() {
         return this.maximumWidth;
      }

      float getWidth() {
         return this.width;
      }

      float getAscender() {
         return this.ascender;
      }

      /** Gets the baseline's distance below the top of the text. */
      float getYOffset() {
         return this.top + this.ascender;
      }

      float getWordSpacing() {
         return this.wordSpacing;
      }

      float getCharacterSpacing() {
         return this.characterSpacing;
      }

      float getBottom() {
         // Line bottom: top plus the largest leading.
         return this.top + this.leading;
      }
   }

   /**
    * The lines formatted text is laid out in. The text's tags set the style: b/strong, i/em, u,
    * sup, sub, font (face, size, color), br (a hard return) and p (a paragraph); others are
    * skipped. Runs point into the text, which is written as it is.
    */
   static class LineList {
      private final ArrayList<Line> lines = new ArrayList<Line>();
      private final FormattedTextArea area;
      private final FontFamilyList fontFaces;
      private final char[] text;
      /**
       * Style stack. The first entry copies the area's style and is never popped; each known
       * opening tag pushes a changed copy, and each known closing tag pops the top.
       */
      private final ArrayList<FormattedTextAreaStyle> styles = new ArrayList<FormattedTextAreaStyle>();
      private WordGroup word;
      private TextRun run;
      private Line line;
      /**
       * Set at the start and after each paragraph end, so the next new line gets the first-line
       * indent.
       */
      private boolean paragraphStart = true;
      /**
       * Running top for the next line, grown by each line's leading and by paragraph spacing.
       */
      private float top;

      /**
       * Parses the text in one pass. Tags change the style or end lines, white space is kept or
       * collapsed, other characters build words, endWord places finished words on lines, and the
       * last line is closed as a paragraph end.
       */
      LineList(FormattedTextArea area, FormattedTextArea owner, char[] text, int start) {
         this.area = area;
         this.fontFaces = owner.getFontFaces();
         this.text = text;
         this.styles.add(new FormattedTextAreaStyle(area.getStyle()));
         boolean preserve = area.getStyle().paragraph.preserveWhiteSpace;
         for (int i = start; i < text.length; i++) {
            char c = text[i];
            // A tag runs to the next '>' or to the end of the text. Setting i to its end skips the
            // tag, and clearing run makes the text after it start a new run in the style then
            // current.
            if (c == '<') {
               int end = i + 1;
               while (end < text.length && text[end] != '>') {
                  end++;
               }
               this.run = null;
               this.readTag(new String(text, i + 1, Math.max(0, end - i - 1)).trim());
               i = end;
            } else if (c == '\n' && preserve) {
               this.endLine(true, false);
            } else if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
               // The text a, two spaces, line feed, space, b keeps one space after a; white space
               // before any word is dropped too.
               if (!preserve && (this.word == null || this.word.getTrailingWidth() > 0)) {
                  // Collapsed white space: only the first space after a word is kept.
                  this.run = null;
                  continue;
               }
               // Runs are written from the text itself, so a line feed, tab or return kept
               // between words is turned into the space it stands for, in the text.
               text[i] = ' ';
               this.addChar(i);
            } else {
               // A character after trailing spaces starts a new word, so each word is its
               // characters followed by its spaces.
               if (this.word != null && this.word.getTrailingWidth() > 0) {
                  this.endWord();
               }
               this.addChar(i);
            }
         }
         this.endLine(false, true);
      }

      private FormattedTextAreaStyle style() {
         return this.styles.get(this.styles.size() - 1);
      }

      /**
       * Adds one character to the current run, starting a word or run as needed; its width is the
       * glyph width scaled by size/1000, so 500 at 12 points is 6.
       */
      private void addChar(int index) {
         if (this.word == null) {
            this.word = new WordGroup();
         }
         if (this.run == null) {
            this.run = new TextRun(index, this.style());
            this.word.getRuns().add(this.run);
         }
         FormattedTextAreaStyle style = this.run.getStyle();
         this.run.add(this.text[index], style.getFont().getGlyphWidth(this.text[index]) * style.font.size / 1000);
      }

      private void endWord() {
         if (this.word == null) {
            return;
         }
         if (this.line == null) {
            // A word that starts the first line of a paragraph opens that line in the current
            // style, with the first-line indent.
            this.line = new Line(this.style(), this.paragraphStart, this.area.getWidth());
            this.paragraphStart = false;
         } else if (!this.line.fits(this.word)) {
            this.addLine(this.line);
            this.line = new Line(this.word.getRuns().get(0).getStyle(), false, this.area.getWidth());
         }
         this.line.add(this.word);
         this.word = null;
         this.run = null;
      }

      /** Ends the line at a hard return or the end of a paragraph. */
      private void endLine(boolean hardReturn, boolean endParagraph) {
         // Places any pending word, then adds the line. With no line yet, a hard return adds an
         // empty line, while a paragraph end adds one unless the previous line already ended a
         // paragraph: a<br> yields a second, empty line, but <p>a</p> yields one line.
         this.endWord();
         if (this.line == null) {
            if (!hardReturn && (!endParagraph || this.paragraphStart && !this.lines.isEmpty()
                  || this.lines.isEmpty() && !endParagraph)) {
               return;
            }
            this.line = new Line(this.style(), this.paragraphStart, this.area.getWidth());
         }
         this.line.hardReturn = hardReturn;
         this.line.endParagraph = endParagraph;
         this.addLine(this.line);
         this.line = null;
         // Only a paragraph end gives the next line the first-line indent; addLine adds the
         // paragraph spacing.
         this.paragraphStart = endParagraph;
      }

      /**
       * An empty line gets its height from its own style. After a paragraph end, the previous
       * line's spacing after and this line's spacing before go above it: two 14-point lines with 6
       * after and 4 before put the third at 28 + 10 = 38.
       */
      private void addLine(Line next) {
         if (next.leading == 0) {
            next.measure(next.style);
         }
         if (!this.lines.isEmpty() && this.lines.get(this.lines.size() - 1).endParagraph) {
            this.top += this.lines.get(this.lines.size() - 1).style.paragraph.spacingAfter + next.style.paragraph.spacingBefore;
         }
         next.top = this.top;
         this.top += next.leading;
         this.lines.add(next);
      }

      /**
       * Closing and self-closing slashes are stripped, and the name is read up to the first space,
       * in lower case, so br and p act the same opened or closed. A closing tag pops whatever
       * style is on top, not the one its own name opened.
       */
      private void readTag(String tag) {
         boolean closing = tag.startsWith("/");
         String body = closing ? tag.substring(1).trim() : tag;
         if (body.endsWith("/")) {
            body = body.substring(0, body.length() - 1).trim();
         }
         int space = body.indexOf(' ');
         String name = (space < 0 ? body : body.substring(0, space)).toLowerCase();
         if (name.equals("br")) {
            this.endLine(true, false);
            return;
         }
         if (name.equals("p")) {
            if (this.line != null || this.word != null) {
               this.endLine(false, true);
            }
            return;
         }
         if (!name.equals("b") && !name.equals("strong") && !name.equals("i") && !name.equals("em")
               && !name.equals("u") && !name.equals("sup") && !name.equals("sub") && !name.equals("font")) {
            return;
         }
         if (closing) {
            // The base style is never popped, so stray closing tags do nothing.
            if (this.styles.size() > 1) {
               this.styles.remove(this.styles.size() - 1);
            }
            return;
         }
         FormattedTextAreaStyle style = new FormattedTextAreaStyle(this.style());
         if (name.equals("b") || name.equals("strong")) {
            style.font.bold = true;
         } else if (name.equals("i") || name.equals("em")) {
            style.font.italic = true;
         } else if (name.equals("u")) {
            style.underline = true;
         } else if (name.equals("sup")) {
            // At 12 points, sup gives a rise of 4 and a size of 8, and sub a rise of -2 and a size
            // of 8.
            style.textRise = style.font.size / 3;
            style.font.size = style.font.size * 2 / 3;
         } else if (name.equals("sub")) {
            style.textRise = -style.font.size / 6;
            style.font.size = style.font.size * 2 / 3;
         } else {
            String face = attribute(body, "face");
            // Faces are looked up by name in the element's font families; an unknown face keeps
            // the family.
            if (face != null && this.fontFaces.get(face) != null) {
               style.font.family = this.fontFaces.get(face);
            }
            String size = attribute(body, "size");
            if (size != null) {
               try {
                  style.font.size = Float.parseFloat(size);
               } catch (NumberFormatException e) {
                  // a size that is not a number keeps the size
               }
            }
            String color = attribute(body, "color");
            if (color != null) {
               try {
                  style.font.color = new WebColor(color);
               } catch (GeneratorException e) {
                  // a colour that is not six hex digits keeps the colour
               }
            }
         }
         this.styles.add(style);
      }

      /** Gets the value of an attribute of a tag (quoted or not), or null. */
      private static String attribute(String tag, String name) {
         String lower = tag.toLowerCase();
         int at = lower.indexOf(name + "=");
         if (at < 0) {
            return null;
         }
         int start = at + name.length() + 1;
         if (start < tag.length() && (tag.charAt(start) == '"' || tag.charAt(start) == '\'')) {
            int end = tag.indexOf(tag.charAt(start), start + 1);
            return tag.substring(start + 1, end < 0 ? tag.length() : end);
         }
         int end = tag.indexOf(' ', start);
         return tag.substring(start, end < 0 ? tag.length() : end);
      }

      int size() {
         return this.lines.size();
      }

      Line getLine(int index) {
         return this.lines.get(index);
      }

      /** Gets the number of lines from a line on that fit a height, at least one. */
      int getLineCount(float height, int startLine) {
         // At least one line while any remain, so a first line taller than the height still
         // counts, while no remaining lines give 0.
         return Math.max(Math.min(1, this.lines.size() - startLine), this.getLineCountNoMin(height, startLine));
      }

      /** Gets the number of lines from a line on that fit a height. */
      int getLineCountNoMin(float height, int startLine) {
         // Adds lines while the text from startLine through the next line stays within the height:
         // 12-point lines in 30 points give 2, since three need 36.
         int count = 0;
         while (startLine + count < this.lines.size()
               && this.getTextHeight(startLine, count + 1) <= height) {
            count++;
         }
         return count;
      }

      /** Gets the height of the lines from a line to the end. */
      float getRequiredHeight(int startLine) {
         return startLine >= this.lines.size() ? 0 : this.getTextHeight(startLine, this.lines.size() - startLine);
      }

      /** Gets the height of a number of lines from a line on. */
      float getTextHeight(int startLine, int count) {
         // Measures from the first line's top to the last line's bottom, so paragraph spacing
         // between them counts. A count reaching past the end is cut at the last line, and zero
         // lines give 0.
         int last = Math.min(startLine + count, this.lines.size()) - 1;
         return last < startLine ? 0 : this.lines.get(last).getBottom() - this.lines.get(startLine).top;
      }

      /** Gets how far down lines are moved to align them vertically in a height. */
      float getVAlignOffset(VAlign vAlign, float height, int startLine, int count) {
         // With 40 points of text in 100, CENTER moves it down 30, BOTTOM moves it down 60, and
         // any other alignment 0.
         float free = height - this.getTextHeight(startLine, count);
         return vAlign == VAlign.CENTER ? free / 2 : vAlign == VAlign.BOTTOM ? free : 0;
      }
   }

   /** Gets the distance between baselines of the area's text in its own style. */
   public float getTextLeading() {
      // Uses the area's base style, not the sizes set by tags in the text.
      return this.getStyle().getFont().getDefaultLeading(this.getStyle().font.size);
   }
}
