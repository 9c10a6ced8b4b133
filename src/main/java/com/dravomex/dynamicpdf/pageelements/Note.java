/*
 * Places a text annotation on the page: a reader shows an icon in the box and displays the stored
 * text when it is opened. As with a link, draw only converts the box and the colour, then queues
 * an annotation resource on the page writer. Nothing is written into the page's content stream,
 * and the dictionary is emitted when the document writer draws that resource.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A note on the page: a text annotation whose text a reader shows when its icon is opened.
 */
public class Note extends TaggablePageElement {
    private final String text;
    private final float x;
    private final float y;
    private final float width;
    private final float height;
    private final Color color;

    public Note(String text, float x, float y, float width, float height, Color color) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.color = color;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public Color getColor() {
        return this.color;
    }

    @Override
    public byte getElementType() {
        return 52;
    }

    @Override
    public void draw(PageWriter writer) {
        AreaDimensions area = writer.getDimensions();
        final float[] rect = {area.pdfX(this.x), area.pdfY(this.y + this.height), area.pdfX(this.x + this.width), area.pdfY(this.y)};
        // The colour is converted to RGB here because the C entry is written as three RGB
        // components, whatever colour space the element's colour uses.
        final RgbColor rgb = this.color.toRgbColor();
        writer.getAnnotations().add(new Resource() {
            @Override
            public void draw(DocumentWriter writer) {
                writer.writeBeginObject();
                writer.writeDictionaryOpen();
                writer.writeName(Resource.text_Type);
                writer.writeName("Annot");
                writer.writeName(Resource.text_SubType);
                writer.writeName("Text");
                writer.writeName("Rect");
                writer.writeArrayOpen();
                for (int i = 0; i < 4; i++) {
                    writer.writeNumber(rect[i]);
                }
                writer.writeArrayClose();
                // Contents holds the note's text, written as a PDF text string.
                writer.writeName("Contents");
                writer.writeText(Note.this.text);
                // C sets the colour used for the annotation's icon and its pop-up title bar.
                writer.writeName("C");
                writer.writeArrayOpen();
                writer.writeNumber(rgb.getR());
                writer.writeNumber(rgb.getG());
                writer.writeNumber(rgb.getB());
                writer.writeArrayClose();
                writer.writeDictionaryClose();
                writer.writeEndObject();
            }
        });
    }
}
