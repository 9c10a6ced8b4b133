package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.StandardTagType;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTree;

import java.util.HashMap;

/**
 * Imports the logical structure (tags) of the pages of a document into a tagged document: the
 * elements a page's marked content belongs to, with their types, marked-content ids and parents
 * up to the root.
 */
class StructureImporter {

    private static final int STRUCT_TREE_ROOT = 667615218;
    private static final int STRUCT_PARENTS = 664001781;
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
        if (!(marked instanceof PdfArray)) {
            return;
        }
        // The array holds, at each marked-content id of the page, the element the content belongs to.
        PdfArray array = (PdfArray) marked;
        for (int mcid = 0; mcid < array.getCount(); mcid++) {
            StructureElement element = this.importElement(array.getItem(mcid));
            if (element != null) {
                tree.addMarkedContent(element, -1, document.getNextStructParents(), mcid);
            }
        }
    }

    // The value of a key in a number tree (its /Nums pairs, or its /Kids), or null.
    private static PdfObject find(PdfDictionary node, int key) {
        PdfObject nums = XrefTable.find(node, NUMS);
        for (int i = 0; nums instanceof PdfArray && i + 1 < ((PdfArray) nums).getCount(); i += 2) {
            PdfObject number = ((PdfArray) nums).getItem(i);
            if (number instanceof PdfNumber && ((PdfNumber) number).getIntValue() == key) {
                return ((PdfArray) nums).getItem(i + 1).dereference(null);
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
        PdfObject object = reference.dereference(null);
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
