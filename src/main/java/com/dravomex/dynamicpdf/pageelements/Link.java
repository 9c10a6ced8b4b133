/*
 * Adds a clickable rectangle that opens a URI, without drawing anything into the page's content.
 * draw converts the element's box to page coordinates at once, then queues an annotation resource
 * on the page writer. That resource's own draw writes the annotation dictionary when the document
 * writer emits it.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * An area of the page that opens a web address when clicked (a link annotation).
 */
public class Link extends TaggablePageElement {
    private final float x;
    private final float y;
    private final float width;
    private final float height;
    private final String url;

    public Link(float x, float y, float width, float height, String url) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.url = url;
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

    @Override
    public byte getElementType() {
        return 53;
    }

    @Override
    public void draw(PageWriter writer) {
        AreaDimensions area = writer.getDimensions();
        // The rectangle takes two opposite corners. The first pair is the box's left edge and its
        // bottom edge, y + height. The second pair is the right edge, x + width, and the top, y.
        final float[] rect = {area.pdfX(this.x), area.pdfY(this.y + this.height), area.pdfX(this.x + this.width), area.pdfY(this.y)};
        writer.getAnnotations().add(new Resource() {
            @Override
            public void draw(DocumentWriter writer) {
                writer.writeBeginObject();
                writer.writeDictionaryOpen();
                writer.writeName(Resource.text_Type);
                writer.writeName("Annot");
                writer.writeName(Resource.text_SubType);
                writer.writeName("Link");
                writer.writeName("Rect");
                writer.writeArrayOpen();
                for (int i = 0; i < 4; i++) {
                    writer.writeNumber(rect[i]);
                }
                writer.writeArrayClose();
                // A Border array of three zeros gives the link no visible border.
                writer.writeName("Border");
                writer.writeArrayOpen();
                writer.writeNumber0();
                writer.writeNumber0();
                writer.writeNumber0();
                writer.writeArrayClose();
                // The A entry is a URI action dictionary, so a reader opens the stored address
                // when the area is clicked.
                writer.writeName("A");
                writer.writeDictionaryOpen();
                writer.writeName("S");
                writer.writeName("URI");
                writer.writeName("URI");
                writer.writeText(Link.this.url);
                writer.writeDictionaryClose();
                writer.writeDictionaryClose();
                writer.writeEndObject();
            }
        });
    }
}
