/*
 * Represents one node of a page tree and lazily works out the page attributes it inherits. On the
 * first call to any getter, load takes resources, rotation and box settings from the parent node,
 * then lets this node's own dictionary entries override them. The results are cached, so the
 * DocumentContext passed on that first call is the one used to resolve references.
 */
package com.dravomex.dynamicpdf.merger;

public class PageNode {

    PageNode(PdfDocument pdfdocument, PdfDictionary pdfdictionary, PageNode pagenode) {
        loaded = false;
        rotation = 0;
        document = pdfdocument;
        node = pdfdictionary;
        parent = pagenode;
    }

    /**
     * Runs at most once per node, and every getter calls it first. Parent values are fetched
     * before the node's own entries are read so that a child entry overrides what it inherits; for
     * example, a parent rotation of 90 stays 90 unless this node has its own rotation entry.
     */
    private void load(DocumentContext documentcontext) {
        if (loaded) {
            return;
        }
        // Inherited values come from the parent node
        if (parent == null) {
            // A root node starts with an empty builder, no resources and rotation 0.
            annotations = new PageDimensionsBuilder();
        } else {
            // The parent's resource writer object is shared, not copied; a node with its own
            // resources entry replaces the reference rather than changing the parent's object.
            resources = parent.getResources(documentcontext);
            rotation = parent.getRotation(documentcontext);
            // getAnnotations hands back a copy, so setting a box below changes only this node's
            // builder and not the parent's.
            annotations = parent.getAnnotations(documentcontext);
        }
        for (PdfEntry pdfentry = node.getEntries(); pdfentry != null; pdfentry = pdfentry.getNext()) {
            switch (pdfentry.getKey().getHashCode()) {
            case 63633402:
                PdfArray cropArray = (PdfArray) pdfentry.getValue().resolve(documentcontext);
                if (cropArray != null) {
                    annotations.setCropBox(new AnnotationWrapper(cropArray));
                }
                break;

            case 227959193:
                PdfArray pdfarray = (PdfArray) pdfentry.getValue().resolve(documentcontext);
                if (pdfarray != null) {
                    annotations.setMediaBox(new AnnotationWrapper(pdfarray));
                }
                break;

            case 314525777:
                // The value must resolve to a PdfNumber; any other type fails the cast.
                rotation = ((PdfNumber) pdfentry.getValue().resolve(documentcontext)).getIntValue();
                break;

            case 308085382:
                resources = new PageResourceWriter((PdfDictionary) pdfentry.getValue().resolve(documentcontext), documentcontext);
                break;
            }
        }

        // Set only after every entry is read, so an exception above leaves the node unloaded and
        // the next getter tries again.
        loaded = true;
    }

    PdfDocument getDocument() {
        return document;
    }

    PageResourceWriter getResources(DocumentContext documentcontext) {
        load(documentcontext);
        if (resources != null) {
            return resources;
        } else {
            return null;
        }
    }

    PageDimensionsBuilder getAnnotations(DocumentContext documentcontext) {
        load(documentcontext);
        if (annotations != null) {
            // Returns a copy so callers and child nodes can change boxes without affecting this
            // node.
            return annotations.copy();
        } else {
            return null;
        }
    }

    int getRotation(DocumentContext documentcontext) {
        load(documentcontext);
        return rotation;
    }

    private PdfDocument document;
    private PdfDictionary node;
    private PageNode parent;
    private PageResourceWriter resources;
    private PageDimensionsBuilder annotations;
    private boolean loaded;
    private int rotation;
}
