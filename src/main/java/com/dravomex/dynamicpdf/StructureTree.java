package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.merger.WidgetResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * The logical structure of a tagged document: its elements and, for each page that has marked
 * content, the key of the page in the parent tree; each annotation an element holds has a key of its own.
 */
public class StructureTree {
    private final Document document;
    private final ArrayList elements = new ArrayList();
    private final HashMap pages = new HashMap();
    // The elements of the tagged annotations of imported pages, by source page object and key; each element's annotations.
    private final HashMap annotationElements = new HashMap();
    private final IdentityHashMap references = new IdentityHashMap();
    // The tree's own writing: each element's object, its marked content, the parent tree.
    private final IdentityHashMap resources = new IdentityHashMap();
    private final IdentityHashMap markedContent = new IdentityHashMap();
    private final NumberTree parentTree = new NumberTree();
    private final Resource root = new Resource() {
        @Override
        public void draw(DocumentWriter writer) {
            drawRoot(writer, this);
        }
    };

    public StructureTree(Document document) {
        this.document = document;
    }

    public void add(StructureElement element) {
        if (!this.elements.contains(element)) {
            this.elements.add(element);
        }
    }

    /** Enters a page (by its object number) under a key of the parent tree. */
    public void addPage(int structParents, int pageObject) {
        this.pages.put(new Integer(structParents), new Integer(pageObject));
    }

    /**
     * Enters the element of a tagged annotation of an imported page (and its parents), by the
     * object number of the source page and the annotation's key in the source.
     */
    public void addAnnotation(StructureElement element, int pageObject, int structParent) {
        for (StructureElement e = element; e != null; e = e.getParent()) {
            this.add(e);
        }
        element.setTree(this);
        this.annotationElements.put(pageObject + " " + structParent, element);
    }

    /** Gets the element of an annotation of an imported page, by its key in the source, or null. */
    public StructureElement getElement(PdfPage page, int structParent) {
        return (StructureElement) this.annotationElements.get(page.getObjectNumber() + " " + structParent);
    }

    /** Makes an annotation a kid of an element, under the next key of the parent tree, which it returns. */
    int addReference(StructureElement element, WidgetResource annotation) {
        ArrayList list = (ArrayList) this.references.get(element);
        if (list == null) {
            list = new ArrayList();
            this.references.put(element, list);
        }
        list.add(annotation);
        int key = this.document.getNextStructParents();
        this.document.setNextStructParents(key + 1);
        this.parentTree.set(key, 0, new Long(this.getResource(element).getUid()), true);
        return key;
    }

    /** Writes the key an annotation has in the parent tree. */
    public void write(DocumentWriter writer, int key) {
        writer.writeName("StructParent");
        writer.writeNumber(key);
    }

    /**
     * Records marked content of an element: its id on a page and the page's key in the parent
     * tree (a page object of -1: the page entered under that key, as an imported page is). The
     * element (and its parents) enter the tree the first time.
     */
    public void addMarkedContent(StructureElement element, int pageObject, int structParents, int mcid) {
        for (StructureElement e = element; e != null; e = e.getParent()) {
            this.add(e);
        }
        ArrayList list = (ArrayList) this.markedContent.get(element);
        if (list == null) {
            list = new ArrayList();
            this.markedContent.put(element, list);
        }
        list.add(new int[] {pageObject, mcid, structParents});
        this.parentTree.set(structParents, mcid, new Long(this.getResource(element).getUid()), false);
    }

    /** Gets how many marked-content ids a key of the parent tree holds: the next id its page may take. */
    public int getMarkedContentCount(int structParents) {
        ElementList keys = this.parentTree.getElements();
        ElementListItem item = structParents < keys.capacity() ? keys.get(structParents) : null;
        return item == null ? 0 : item.getEntries().getCount();
    }

    // The page object of marked content: the page given, or the one entered under its key.
    private int getPage(int[] mc) {
        return mc[0] >= 0 ? mc[0] : ((Integer) this.pages.get(new Integer(mc[2]))).intValue();
    }

    /** Writes a reference to the root of the tree (from the catalog). */
    public void writeRoot(DocumentWriter writer) {
        writer.writeReference(this.root);
    }

    private Resource getResource(final StructureElement element) {
        Resource resource = (Resource) this.resources.get(element);
        if (resource == null) {
            resource = new Resource() {
                @Override
                public void draw(DocumentWriter writer) {
                    drawElement(writer, element);
                }
            };
            this.resources.put(element, resource);
        }
        return resource;
    }

    // The elements whose parent is the one given (null: the root), in their order.
    private ArrayList getKids(StructureElement parent) {
        ArrayList kids = new ArrayList();
        for (int i = 0; i < this.elements.size(); i++) {
            StructureElement element = (StructureElement) this.elements.get(i);
            if (element.getParent() == parent) {
                int at = kids.size();
                while (at > 0 && ((StructureElement) kids.get(at - 1)).getOrder() > element.getOrder()) {
                    at--;
                }
                kids.add(at, element);
            }
        }
        return kids;
    }

    private void drawRoot(DocumentWriter writer, Resource root) {
        // Every element has its object number before the parent tree is written.
        for (int i = 0; i < this.elements.size(); i++) {
            writer.getResources().getObjectNumber(this.getResource((StructureElement) this.elements.get(i)));
        }
        NumberTreeResource parentTreeResource = new NumberTreeResource(this.parentTree);
        this.parentTree.setObjectNumbers(writer.getResources().getObjectNumbers());
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName("StructTreeRoot");
        writer.writeName("K");
        writer.writeArrayOpen();
        ArrayList kids = this.getKids(null);
        for (int i = 0; i < kids.size(); i++) {
            writer.writeReference(this.getResource((StructureElement) kids.get(i)));
        }
        writer.writeArrayClose();
        writer.writeName("ParentTree");
        writer.writeReference(parentTreeResource);
        writer.writeName("ParentTreeNextKey");
        writer.writeNumber(writer.getDocument().getNextStructParents());
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    private void drawElement(DocumentWriter writer, StructureElement element) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName("StructElem");
        writer.writeName("S");
        writer.writeName(element.getTagType().getName());
        writer.writeName("P");
        writer.writeReferenceShallow(writer.getResources().getObjectNumber(element.getParent() == null ? this.root : this.getResource(element.getParent())));
        if (element.getTitle() != null) {
            writer.writeName("T");
            writer.writeText(element.getTitle());
        }
        ArrayList content = (ArrayList) this.markedContent.get(element);
        if (content != null) {
            writer.writeName("Pg");
            writer.writeReferenceShallow(this.getPage((int[]) content.get(0)));
        }
        element.drawAttributes(writer);
        writer.writeName("K");
        writer.writeArrayOpen();
        for (int i = 0; content != null && i < content.size(); i++) {
            int[] mc = (int[]) content.get(i);
            if (this.getPage(mc) == this.getPage((int[]) content.get(0))) {
                writer.writeNumber(mc[1]);
            } else {
                // Marked content on another page than the element's.
                writer.writeDictionaryOpen();
                writer.writeName(Resource.text_Type);
                writer.writeName("MCR");
                writer.writeName("Pg");
                writer.writeReferenceShallow(this.getPage(mc));
                writer.writeName("MCID");
                writer.writeNumber(mc[1]);
                writer.writeDictionaryClose();
            }
        }
        ArrayList annotations = (ArrayList) this.references.get(element);
        for (int i = 0; annotations != null && i < annotations.size(); i++) {
            WidgetResource annotation = (WidgetResource) annotations.get(i);
            writer.writeDictionaryOpen();
            writer.writeName(Resource.text_Type);
            writer.writeName("OBJR");
            writer.writeName("Obj");
            writer.writeReference(annotation);
            writer.writeName("Pg");
            writer.writeReferenceShallow(annotation.getPageObject());
            writer.writeDictionaryClose();
        }
        ArrayList kids = this.getKids(element);
        for (int i = 0; i < kids.size(); i++) {
            writer.writeReference(this.getResource((StructureElement) kids.get(i)));
        }
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }
}
