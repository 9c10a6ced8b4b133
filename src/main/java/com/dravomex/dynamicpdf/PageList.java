/*
 * Keeps pages in insertion order and writes their page tree. getTreeObjectCount gives the number
 * of tree objects drawPageTree writes, so object numbers can be reserved before drawing. Up to 16
 * pages share one node; more get a root over nodes of up to 16 pages each.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PdfWriter;

import java.util.ArrayList;

/**
 * The pages of a document and their page tree: a root (object 1) and, past 16 pages, one
 * node for each 16 pages.
 */
public class PageList {
    private final ArrayList<Page> pages = new ArrayList<Page>();

    public void add(Page page) {
        this.pages.add(page);
    }

    public Page getPage(int index) {
        return this.pages.get(index);
    }

    public int size() {
        return this.pages.size();
    }

    public int getTreeObjectCount() {
        // Ceiling division counts the intermediate nodes: 40 pages give 1 + 55/16 = 4 objects, a
        // root and three nodes.
        return this.pages.size() > 16 ? 1 + (this.pages.size() + 15) / 16 : 1;
    }

    private static void drawNode(PdfWriter writer, int parent, int firstKid, int kidCount, int pageCount) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName("Pages");
        if (parent >= 0) {
            writer.writeName("Parent");
            writer.writeReferenceShallow(parent);
        }
        writer.writeName("Kids");
        writer.writeArrayOpen();
        for (int i = 0; i < kidCount; i++) {
            writer.writeReferenceShallow(firstKid + i);
        }
        writer.writeArrayClose();
        writer.writeName("Count");
        writer.writeNumber(pageCount);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /** Draws the page tree of the pages whose objects run from firstPage to lastPage. */
    public void drawPageTree(PdfWriter writer, int firstPage, int lastPage) {
        int count = lastPage - firstPage + 1;
        if (count <= 16) {
            drawNode(writer, -1, firstPage, count, count);
            return;
        }
        int nodes = this.getTreeObjectCount() - 1;
        drawNode(writer, -1, 2, nodes, count);
        for (int i = 0; i < nodes; i++) {
            // Each node takes the next 16 page objects under parent object 1; with 40 pages the
            // kid counts are 16, 16 and 8.
            drawNode(writer, 1, firstPage + 16 * i, Math.min(16, count - 16 * i), Math.min(16, count - 16 * i));
        }
    }
}
