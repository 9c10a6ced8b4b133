package com.dravomex.dynamicpdf.io;

/**
 * The fonts and images (XObjects) a page uses, by the names its content gives them.
 */
public class PageResources {
    private final PageFontList fonts = new PageFontList();
    private final PageXObjectList xObjects = new PageXObjectList();

    public PageFontList getFonts() {
        return this.fonts;
    }

    public PageXObjectList getXObjects() {
        return this.xObjects;
    }

    /** Writes the resource dictionary entry of the page. */
    public void draw(DocumentWriter writer) {
        writer.writeName("Resources");
        writer.writeDictionaryOpen();
        if (this.fonts.getCount() > 0) {
            writer.writeName("Font");
            writer.writeDictionaryOpen();
            this.fonts.drawEntries(writer);
            writer.writeDictionaryClose();
        }
        if (this.xObjects.getCount() > 0) {
            writer.writeName("XObject");
            writer.writeDictionaryOpen();
            this.xObjects.drawEntries(writer);
            writer.writeDictionaryClose();
        }
        writer.writeDictionaryClose();
    }
}
