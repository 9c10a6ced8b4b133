/*
 * Holds a page's resource dictionary, split into its Font, ExtGState, XObject, ColorSpace,
 * Pattern, Properties and Shading subdictionaries, and writes it out to a DocumentWriter. The
 * constructor resolves each subdictionary once. draw writes the original dictionary unchanged,
 * while drawWithResources and merge write a rebuilt dictionary that combines the page's entries
 * with those of a PageResources holding the new content's resources. getCount derives a value from
 * all the subdictionaries the first time it is asked for and caches it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;

class PageResourceWriter {

    /**
     * Cached result of computeCount, valid only once countComputed is true.
     */
    private int count = 0;
    private boolean countComputed = false;
    private String unusedText = null;

    /**
     * The whole resource dictionary as read; draw writes it unchanged.
     */
    private PdfDictionary content;
    /**
     * Each category field stays null when the dictionary has no matching key.
     */
    private PdfDictionary fontEntries;
    private PdfDictionary extGStateEntries;
    private PdfDictionary xObjectEntries;
    private PdfDictionary colorSpaceEntries;
    private PdfDictionary patternEntries;
    private PdfDictionary propertyEntries;
    private PdfDictionary shadingEntries;

    /**
     * Walks the entry list once and resolves each recognised subdictionary through the context, so
     * indirect references are followed here rather than when writing. Keys that match no case are
     * kept only in content. A value that resolves to something other than a PdfDictionary fails
     * the cast.
     */
    PageResourceWriter(PdfDictionary pdfdictionary, DocumentContext documentcontext) {
        content = pdfdictionary;
        PdfEntry pdfentry = pdfdictionary.getEntries();
        do {
            // The loop stops at the end of the linked entry list; an empty dictionary leaves every
            // category null.
            if (pdfentry == null) {
                break;
            }
            // Entries are matched by the hash code of their key name.
            switch (pdfentry.getKey().getHashCode()) {
            case 1768372:
                fontEntries = (PdfDictionary) pdfentry.getValue().resolve(documentcontext);
                break;

            case 87121142:
                extGStateEntries = (PdfDictionary) pdfentry.getValue().resolve(documentcontext);
                break;

            case 406725201:
                xObjectEntries = (PdfDictionary) pdfentry.getValue().resolve(documentcontext);
                break;

            case 276615959:
                colorSpaceEntries = (PdfDictionary) pdfentry.getValue().resolve(documentcontext);
                break;

            case 277299595:
                patternEntries = (PdfDictionary) pdfentry.getValue().resolve(documentcontext);
                break;

            case 572024150:
                propertyEntries = (PdfDictionary) pdfentry.getValue().resolve(documentcontext);
                break;

            case 329388686:
                shadingEntries = (PdfDictionary) pdfentry.getValue().resolve(documentcontext);
                break;
            }
            pdfentry = pdfentry.getNext();
        } while (true);
    }

    /**
     * Computed on the first call and cached for the lifetime of the writer.
     */
    int getCount() {
        computeCount();
        return count;
    }

    /**
     * Threads one running value through foldEntries of each present subdictionary in a fixed
     * order, starting at -1, and stores that value plus one. With no subdictionaries the value
     * stays -1 and the count is 0. Later changes to the subdictionaries are not seen, because the
     * result is cached.
     */
    private void computeCount() {
        if (!countComputed) {
            int i = -1;
            if (fontEntries != null) {
                i = fontEntries.foldEntries(i);
            }
            if (extGStateEntries != null) {
                i = extGStateEntries.foldEntries(i);
            }
            if (xObjectEntries != null) {
                i = xObjectEntries.foldEntries(i);
            }
            if (colorSpaceEntries != null) {
                i = colorSpaceEntries.foldEntries(i);
            }
            if (patternEntries != null) {
                i = patternEntries.foldEntries(i);
            }
            if (propertyEntries != null) {
                i = propertyEntries.foldEntries(i);
            }
            if (shadingEntries != null) {
                i = shadingEntries.foldEntries(i);
            }
            count = i + 1;
        }
        countComputed = true;
    }

    /**
     * Writes the resources key followed by the page's original dictionary and ignores any new
     * resources.
     */
    void draw(DocumentWriter documentwriter) {
        documentwriter.writeName(resourcesKey);
        content.draw(documentwriter);
    }

    /**
     * Rebuilds the dictionary rather than copying it: a fixed ProcSet array first, then the
     * categories in the order Font, XObject, ExtGState, ColorSpace, Pattern, Properties, Shading.
     * A category is written when the page's subdictionary has at least one entry or the new
     * resources have some; inside it, the new entries come before the page's own.
     */
    void drawWithResources(DocumentWriter documentwriter, PageResources pageresources) {
        // Without new resources, the page's dictionary is written as it stands.
        if (pageresources == null) {
            draw(documentwriter);
            return;
        }
        // The resources key is written once, and every category below goes inside this one
        // dictionary.
        documentwriter.writeName(resourcesKey);
        documentwriter.writeDictionaryOpen();
        documentwriter.writeName(procSetKey);
        documentwriter.writeArrayOpen();
        documentwriter.writeName(pdfProcName);
        documentwriter.writeName(textProcName);
        documentwriter.writeName(imageBProcName);
        documentwriter.writeName(imageCProcName);
        documentwriter.writeName(imageIProcName);
        documentwriter.writeArrayClose();
        // && binds tighter than ||, so this reads: the page has a non-empty font dictionary, or
        // new fonts exist. An empty page dictionary with no new fonts writes no font key at all.
        if (fontEntries != null && fontEntries.getEntries() != null || pageresources.getFonts().size() > 0) {
            documentwriter.writeName(fontKey);
            documentwriter.writeDictionaryOpen();
            if (pageresources.getFonts().size() > 0) {
                pageresources.getFonts().drawEntries(documentwriter);
            }
            if (fontEntries != null) {
                fontEntries.drawEntries(documentwriter);
            }
            documentwriter.writeDictionaryClose();
        }
        // Same test and order for XObjects; the remaining categories repeat the pattern with their
        // own keys.
        if (xObjectEntries != null && xObjectEntries.getEntries() != null || pageresources.getXObjects().size() > 0) {
            documentwriter.writeName(xObjectKey);
            documentwriter.writeDictionaryOpen();
            if (pageresources.getXObjects().size() > 0) {
                pageresources.getXObjects().drawEntries(documentwriter);
            }
            if (xObjectEntries != null) {
                xObjectEntries.drawEntries(documentwriter);
            }
            documentwriter.writeDictionaryClose();
        }
        if (extGStateEntries != null && extGStateEntries.getEntries() != null || pageresources.getExtGStates().size() > 0) {
            documentwriter.writeName(extGStateKey);
            documentwriter.writeDictionaryOpen();
            if (pageresources.getExtGStates().size() > 0) {
                pageresources.getExtGStates().drawEntries(documentwriter);
            }
            if (extGStateEntries != null) {
                extGStateEntries.drawEntries(documentwriter);
            }
            documentwriter.writeDictionaryClose();
        }
        if (colorSpaceEntries != null && colorSpaceEntries.getEntries() != null || pageresources.getColorSpaces().size() > 0) {
            documentwriter.writeName(colorSpaceKey);
            documentwriter.writeDictionaryOpen();
            if (pageresources.getColorSpaces().size() > 0) {
                pageresources.getColorSpaces().drawEntries(documentwriter);
            }
            if (colorSpaceEntries != null) {
                colorSpaceEntries.drawEntries(documentwriter);
            }
            documentwriter.writeDictionaryClose();
        }
        if (patternEntries != null && patternEntries.getEntries() != null || pageresources.getPatterns().size() > 0) {
            documentwriter.writeName(patternKey);
            documentwriter.writeDictionaryOpen();
            if (pageresources.getPatterns().size() > 0) {
                pageresources.getPatterns().drawEntries(documentwriter);
            }
            if (patternEntries != null) {
                patternEntries.drawEntries(documentwriter);
            }
            documentwriter.writeDictionaryClose();
        }
        if (propertyEntries != null && propertyEntries.getEntries() != null || pageresources.getProperties().size() > 0) {
            documentwriter.writeName(propertiesKey);
            documentwriter.writeDictionaryOpen();
            if (pageresources.getProperties().size() > 0) {
                pageresources.getProperties().drawEntries(documentwriter);
            }
            if (propertyEntries != null) {
                propertyEntries.drawEntries(documentwriter);
            }
            documentwriter.writeDictionaryClose();
        }
        if (shadingEntries != null && shadingEntries.getEntries() != null || pageresources.getShadings().size() > 0) {
            documentwriter.writeName(shadingKey);
            documentwriter.writeDictionaryOpen();
            if (pageresources.getShadings().size() > 0) {
                pageresources.getShadings().drawEntries(documentwriter);
            }
            if (shadingEntries != null) {
                shadingEntries.drawEntries(documentwriter);
            }
            documentwriter.writeDictionaryClose();
        }
        // Closes the outer dictionary opened after the resources key.
        documentwriter.writeDictionaryClose();
    }

    /** Gets the number the names of new resources start from, past the numbers of the page's own names. */
    int getNameCount() {
        return this.getCount();
    }

    /** Writes the page's resources merged with the resources of the content drawn over it. */
    void merge(DocumentWriter documentwriter, PageResources pageresources) {
        // Writes the same ProcSet and category order as drawWithResources, but spells the keys as
        // literal strings and puts the page's own entries before the new ones in each category.
        // pageresources must not be null here, since its sizes are read directly.
        documentwriter.writeName("Resources");
        documentwriter.writeDictionaryOpen();
        documentwriter.writeName("ProcSet");
        documentwriter.writeArrayOpen();
        documentwriter.writeName("PDF");
        documentwriter.writeName("Text");
        documentwriter.writeName("ImageB");
        documentwriter.writeName("ImageC");
        documentwriter.writeName("ImageI");
        documentwriter.writeArrayClose();
        // mergeEntries has already opened the Font dictionary and written the page's fonts; true
        // means new fonts follow, and this block must close the dictionary.
        if (this.mergeEntries(documentwriter, "Font", this.fontEntries, pageresources.getFonts().size())) {
            pageresources.getFonts().drawEntries(documentwriter);
            documentwriter.writeDictionaryClose();
        }
        if (this.mergeEntries(documentwriter, "XObject", this.xObjectEntries, pageresources.getXObjects().size())) {
            pageresources.getXObjects().drawEntries(documentwriter);
            documentwriter.writeDictionaryClose();
        }
        if (this.mergeEntries(documentwriter, "ExtGState", this.extGStateEntries, pageresources.getExtGStates().size())) {
            pageresources.getExtGStates().drawEntries(documentwriter);
            documentwriter.writeDictionaryClose();
        }
        if (this.mergeEntries(documentwriter, "ColorSpace", this.colorSpaceEntries, pageresources.getColorSpaces().size())) {
            pageresources.getColorSpaces().drawEntries(documentwriter);
            documentwriter.writeDictionaryClose();
        }
        if (this.mergeEntries(documentwriter, "Pattern", this.patternEntries, pageresources.getPatterns().size())) {
            pageresources.getPatterns().drawEntries(documentwriter);
            documentwriter.writeDictionaryClose();
        }
        if (this.mergeEntries(documentwriter, "Properties", this.propertyEntries, pageresources.getProperties().size())) {
            pageresources.getProperties().drawEntries(documentwriter);
            documentwriter.writeDictionaryClose();
        }
        if (this.mergeEntries(documentwriter, "Shading", this.shadingEntries, pageresources.getShadings().size())) {
            pageresources.getShadings().drawEntries(documentwriter);
            documentwriter.writeDictionaryClose();
        }
        documentwriter.writeDictionaryClose();
    }

    // Opens a resource category the page or the content drawn over it has and writes the page's own entries of it;
    // it closes the category when nothing new is drawn, else the caller adds the new entries and closes it.
    private boolean mergeEntries(DocumentWriter documentwriter, String name, PdfDictionary entries, int newCount) {
        // Three outcomes: nothing is written when both sides are empty; the dictionary is opened,
        // filled with page entries and closed when only the page has entries; it is opened and
        // left open for the caller when new entries exist. A page with two fonts and no new fonts
        // gives a complete Font dictionary and returns false.
        if ((entries == null || entries.getEntries() == null) && newCount == 0) {
            return false;
        }
        documentwriter.writeName(name);
        documentwriter.writeDictionaryOpen();
        // entries may be null when only new entries exist, giving an open dictionary with no page
        // entries.
        if (entries != null) {
            entries.drawEntries(documentwriter);
        }
        if (newCount == 0) {
            documentwriter.writeDictionaryClose();
            return false;
        }
        return true;
    }

    /**
     * Returns the resolved subdictionary, or null when the page has none.
     */
    PdfDictionary getFontEntries() {
        return fontEntries;
    }

    PdfDictionary getXObjectEntries() {
        return xObjectEntries;
    }

    private static byte resourcesKey[] = {
    };
    private static byte procSetKey[] = {
    };
    private static byte pdfProcName[] = {
    };
    private static byte textProcName[] = {
    };
    private static byte imageBProcName[] = {
    };
    private static byte imageCProcName[] = {
    };
    private static byte imageIProcName[] = {
    };
    private static byte fontKey[] = {
    };
    private static byte colorSpaceKey[] = {
    };
    private static byte extGStateKey[] = {
    };
    private static byte patternKey[] = {
    };
    private static byte propertiesKey[] = {
    };
    private static byte shadingKey[] = {
    };
    private static byte xObjectKey[] = {
    };

}
