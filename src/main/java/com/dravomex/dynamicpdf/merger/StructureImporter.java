package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.StandardTagType;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTree;

import java.util.HashMap;

/**
 * Imports the logical structure (tags) of the pages of a document into a tagged document: the
 * elements a page's marked content and its tagged annotations belong to, with their types,
 * marked-content ids and parents up to the root.
 */
class StructureImporter {

    private static final int STRUCT_TREE_ROOT = 667615218;
    private static final int STRUCT_PARENTS = 664001781;
    private static final int STRUCT_PARENT = 663829106;
    private static final int ANNOTS = 29027271;
    private static final int PARENT_TREE = 617873419;
    private static final int NUMS = 3890035;
    private static final int KIDS = 3053875;
    private static final int S = 19;
    private static final int P = 16;

    private final PdfDocument source;
    // The elements imported so far, by the object number of the source's element.
    private final HashMap elements = new HashMap();

    StructureImporter(PdfDocument source) {
        this.source = source;
    }

    /**
     * Imports the structure of a page (given by its object number plus one) under the key of the
     * parent tree the page takes next. A document without a structure tree (not tagged) takes
     * none, and neither does a source without one.
     */
    void importPage(Document document, DocumentContext context, int pageObject, int count) {
        StructureTree tree = document.getStructTreeRoot();
        PdfObject root = XrefTable.find(this.source.getCatalog(), STRUCT_TREE_ROOT);
        PdfPage page = this.source.findPage(pageObject - 1);
        if (tree == null || !(root instanceof PdfDictionary) || page == null) {
            return;
        }
        int key = XrefTable.number(page.getPdfObject(), STRUCT_PARENTS, -1);
        PdfObject parentTree = XrefTable.find((PdfDictionary) root, PARENT_TREE);
        PdfObject marked = key < 0 || !(parentTree instanceof PdfDictionary) ? null : find((PdfDictionary) parentTree, key);
        marked = marked == null ? null : marked.dereference(null);
        // The array holds, at each marked-content id of the page, the element the content belongs to.
        for (int mcid = 0; marked instanceof PdfArray && mcid < ((PdfArray) marked).getCount(); mcid++) {
            StructureElement element = this.importElement(((PdfArray) marked).getItem(mcid));
            if (element != null) {
                tree.addMarkedContent(element, -1, document.getNextStructParents(), mcid);
            }
        }
        // A tagged annotation's own key gives its element.
        PdfObject annotations = XrefTable.find(page.getPdfObject(), ANNOTS);
        for (int i = 0; annotations instanceof PdfArray && parentTree instanceof PdfDictionary && i < ((PdfArray) annotations).getCount(); i++) {
            PdfObject annotation = ((PdfArray) annotations).getItem(i).dereference(null);
            int annotationKey = annotation instanceof PdfDictionary ? XrefTable.number((PdfDictionary) annotation, STRUCT_PARENT, -1) : -1;
            StructureElement element = annotationKey < 0 ? null : this.importElement(find((PdfDictionary) parentTree, annotationKey));
            if (element != null) {
                tree.addAnnotation(element, pageObject - 1, annotationKey);
            }
        }
    }

    // The value of a key in a number tree (its /Nums pairs, or its /Kids), as it stands there, or null.
    private static PdfObject find(PdfDictionary node, int key) {
        PdfObject nums = XrefTable.find(node, NUMS);
        for (int i = 0; nums instanceof PdfArray && i + 1 < ((PdfArray) nums).getCount(); i += 2) {
            PdfObject number = ((PdfArray) nums).getItem(i);
            if (number instanceof PdfNumber && ((PdfNumber) number).getIntValue() == key) {
                return ((PdfArray) nums).getItem(i + 1);
            }
        }
        PdfObject kids = XrefTable.find(node, KIDS);
        for (int i = 0; kids instanceof PdfArray && i < ((PdfArray) kids).getCount(); i++) {
            PdfObject kid = ((PdfArray) kids).getItem(i).dereference(null);
            PdfObject value = kid instanceof PdfDictionary ? find((PdfDictionary) kid, key) : null;
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    // The element a reference of the source gives, with its parents; null for the root (it has no type).
    private StructureElement importElement(PdfObject reference) {
        PdfObject object = reference == null ? null : reference.dereference(null);
        PdfObject type = object instanceof PdfDictionary ? XrefTable.find((PdfDictionary) object, S) : null;
        if (!(reference instanceof IndirectReference) || !(type instanceof PdfName)) {
            return null;
        }
        Integer number = new Integer(((IndirectReference) reference).getObjectNumber());
        StructureElement element = (StructureElement) this.elements.get(number);
        if (element == null) {
            element = new StructureElement(new StandardTagType(((PdfName) type).getName()), false);
            this.elements.put(number, element);
            PdfEntry parent = PdfDocument.entry((PdfDictionary) object, P);
            if (parent != null) {
                element.setParent(this.importElement(parent.getValue()));
            }
        }
        return element;
    }
}
