/*
 * Gathers the seven per-page name lists (fonts, XObjects, colour spaces, graphics states,
 * patterns, marked-content properties and shadings) and gives them one shared starting number for
 * new names. Writers add resources to these lists while the page content is produced. draw then
 * writes the lists as the page's Resources entry, so it reflects only what was added before it is
 * called.
 */
package com.dravomex.dynamicpdf.io;

/**
 * The fonts and images (XObjects) a page uses, by the names its content gives them.
 */
public class PageResources {
    /**
     * Each list is created once with the object, so every getter returns the same list on each
     * call.
     */
    private final PageFontList fonts = new PageFontList();
    private final PageXObjectList xObjects = new PageXObjectList();
    private final PageColorSpaceList colorSpaces = new PageColorSpaceList();
    private final PageExtGStateList extGStates = new PageExtGStateList();
    private final PagePatternList patterns = new PagePatternList();
    private final PagePropertiesList properties = new PagePropertiesList();
    private final PageShadingList shadings = new PageShadingList();

    public PageFontList getFonts() {
        return this.fonts;
    }

    public PageXObjectList getXObjects() {
        return this.xObjects;
    }

    public PageColorSpaceList getColorSpaces() {
        return this.colorSpaces;
    }

    public PageExtGStateList getExtGStates() {
        return this.extGStates;
    }

    public PagePatternList getPatterns() {
        return this.patterns;
    }

    public PagePropertiesList getProperties() {
        return this.properties;
    }

    public PageShadingList getShadings() {
        return this.shadings;
    }

    /** Makes the names of new resources start from a number (past the names a page has already). */
    public void setStartingNameNumber(int number) {
        // All seven lists get the same number, so new names of every kind start past the ones the
        // page already has.
        this.fonts.setStartingNameNumber(number);
        this.xObjects.setStartingNameNumber(number);
        this.colorSpaces.setStartingNameNumber(number);
        this.extGStates.setStartingNameNumber(number);
        this.patterns.setStartingNameNumber(number);
        this.properties.setStartingNameNumber(number);
        this.shadings.setStartingNameNumber(number);
    }

    /** Writes the resource dictionary entry of the page. */
    public void draw(DocumentWriter writer) {
        // The Resources entry is always written, so a page with no resources gets an empty
        // dictionary here.
        writer.writeName("Resources");
        writer.writeDictionaryOpen();
        // Each subdictionary is written only when its list has entries, which keeps empty Font or
        // XObject dictionaries out of the file.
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
        if (this.colorSpaces.getCount() > 0) {
            writer.writeName("ColorSpace");
            writer.writeDictionaryOpen();
            this.colorSpaces.drawEntries(writer);
            writer.writeDictionaryClose();
        }
        if (this.extGStates.getCount() > 0) {
            writer.writeName("ExtGState");
            writer.writeDictionaryOpen();
            this.extGStates.drawEntries(writer);
            writer.writeDictionaryClose();
        }
        if (this.patterns.getCount() > 0) {
            writer.writeName("Pattern");
            writer.writeDictionaryOpen();
            this.patterns.drawEntries(writer);
            writer.writeDictionaryClose();
        }
        // Shadings are written before Properties, unlike the field order; key order carries no
        // meaning in a PDF dictionary.
        if (this.shadings.getCount() > 0) {
            writer.writeName("Shading");
            writer.writeDictionaryOpen();
            this.shadings.drawEntries(writer);
            writer.writeDictionaryClose();
        }
        if (this.properties.getCount() > 0) {
            writer.writeName("Properties");
            writer.writeDictionaryOpen();
            this.properties.drawEntries(writer);
            writer.writeDictionaryClose();
        }
        // Closes the Resources dictionary, because each inner dictionary was already closed in its
        // own branch.
        writer.writeDictionaryClose();
    }
}
