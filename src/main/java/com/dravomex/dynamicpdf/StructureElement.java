package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.WidgetResource;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.dravomex.dynamicpdf.pageelements.FormattedTextAreaStyle;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.PageElement;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An element of the structure tree of tagged PDF: its type, parent, attributes and the marked
 * content it owns on the page.
 */
public class StructureElement extends Tag {
    private final StandardTagType tagType;
    private boolean includeDefaultAttributes;
    private StructureElement parent;
    private int order;
    private String title;
    private int markedContentId = -1;
    private final AttributeTypeList attributeLists = new AttributeTypeList();
    private final AttributeClassList classes = new AttributeClassList();
    private StructureTree tree;
    // The box, width and height gathered from what the element marks, shared with its attribute objects.
    private final HashMap attributeMap = new HashMap();
    private final LayoutState layoutState = new LayoutState();
    // The layout attributes worked out from the page elements marked, when default attributes are included.
    private AttributeObject defaultAttributes;

    public StructureElement(StandardTagType tagType, boolean includeDefaultAttributes) {
        this.tagType = tagType;
        this.includeDefaultAttributes = includeDefaultAttributes;
    }

    /** Makes an annotation on a page a kid of the element, under a key of its own in the parent tree. */
    public void addReference(WidgetResource resource, int pageObject) {
        resource.setParentTreeKey(this.tree.addReference(this, resource));
    }

    /** Writes the key of an annotation's entry in the parent tree of the structure. */
    public void writeStructure(DocumentWriter writer, int key) {
        writer.writeName("StructParent");
        writer.writeNumber(key);
    }

    /** Gets the tree the element holds annotations in (an element of an imported annotation), or null. */
    public StructureTree getTree() {
        return this.tree;
    }

    void setTree(StructureTree tree) {
        this.tree = tree;
    }

    @Override
    public boolean isStructureElement() {
        return true;
    }

    public TagType getTagType() {
        return this.tagType;
    }

    public StructureElement getParent() {
        return this.parent;
    }

    public int getOrder() {
        return this.order;
    }

    public void setParent(StructureElement parent) {
        this.parent = parent;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getIncludeDefaultAttributes() {
        return this.includeDefaultAttributes;
    }

    public void setIncludeDefaultAttributes(boolean includeDefaultAttributes) {
        this.includeDefaultAttributes = includeDefaultAttributes;
    }

    /** Gets the attribute objects given to this element. */
    public ArrayList<AttributeType> getAttributeLists() {
        return this.attributeLists;
    }

    /** Gets the attribute classes given to this element. */
    public ArrayList<AttributeClass> getClasses() {
        return this.classes;
    }

    /** Gets the attribute objects given to this element, which the elements it is split into take copies of. */
    public AttributeTypeList getAttributeTypeList() {
        return this.attributeLists;
    }

    /** Gets the attribute classes given to this element, which the elements it is split into take copies of. */
    public AttributeClassList getAttributeClassList() {
        return this.classes;
    }

    /** Opens marked content with the element's type and the page's next marked-content id. */
    @Override
    public void open(PageWriter writer, PageElement element) {
        this.markedContentId = writer.nextMarkedContentId();
        StructureTree tree = writer.getDocument().getStructureTree();
        if (tree != null) {
            Page page = writer.getPage();
            if (page.getStructParents() < 0) {
                page.setStructParents(writer.getDocument().getNextStructParents());
                writer.getDocument().setNextStructParents(page.getStructParents() + 1);
            }
            tree.addMarkedContent(this, writer.getDocumentWriter().getCurrentPageObjectNumber(), page.getStructParents(), this.markedContentId);
            if (element instanceof TaggablePageElement && ((TaggablePageElement) element).getTag() == this) {
                this.resolveAttributes(writer, (TaggablePageElement) element);
            }
        }
        writer.write(("/" + this.tagType.getName() + " <</MCID " + this.markedContentId + ">> BDC\n").getBytes());
    }

    /**
     * Starts the element of an area whose paragraphs are elements of their own, as a child of a
     * root element when it has no parent yet: the paragraphs carry the marked content, and the
     * element enters the structure tree as their parent.
     */
    public void open(PageWriter writer, FormattedTextArea area, StructureElement root) {
        if (this.parent == null) {
            this.parent = root;
        }
        if (writer.getDocument().getStructureTree() != null && area.getTag() == this) {
            this.resolveAttributes(writer, area);
        }
    }

    /** Opens the marked content of a list item's bullet drawn at a point. */
    public void beginBulletTag(PageWriter writer, ListItem listItem, float x, float y) {
        this.open(writer, null);
    }

    /**
     * Works out the values the element's attribute objects leave to be worked out from the text
     * it marks: its style and the box it covers in the area.
     */
    public void writeBoundingBox(FormattedTextAreaStyle style, FormattedTextArea area, PageWriter writer, float height, float x, float y, float width) {
        for (int i = 0; i < this.attributeLists.size(); i++) {
            if (this.attributeLists.get(i) instanceof AttributeObject) {
                ((AttributeObject) this.attributeLists.get(i)).fillMissingTextAttributes(style, area, writer, height, x, y, width);
            }
        }
    }

    /**
     * Works out the attributes of the element from a page element it marks: the default layout
     * attributes (and the box and size gathered over every page element it marks), and the values
     * its attribute objects leave to be worked out.
     */
    private void resolveAttributes(PageWriter writer, TaggablePageElement element) {
        if (this.includeDefaultAttributes) {
            if (this.defaultAttributes == null) {
                this.defaultAttributes = new AttributeObject(AttributeOwner.LAYOUT);
            }
            this.defaultAttributes.writeElement(element, writer);
        }
        for (int i = 0; i < this.attributeLists.size(); i++) {
            if (this.attributeLists.get(i) instanceof AttributeObject) {
                ((AttributeObject) this.attributeLists.get(i)).writeElementAttributes(element, writer);
            }
        }
    }

    /** Writes the element's attribute objects (/A) and classes (/C), when it has any. */
    void drawAttributes(DocumentWriter writer) {
        ArrayList<AttributeType> objects = new ArrayList<AttributeType>();
        if (this.defaultAttributes != null && this.defaultAttributes.getCount() > 0) {
            objects.add(this.defaultAttributes);
        }
        for (int i = 0; i < this.attributeLists.size(); i++) {
            AttributeType object = this.attributeLists.get(i);
            if (object instanceof AttributeObject) {
                // Values nothing worked out (no page element marked) take their defaults.
                ((AttributeObject) object).writeElementAttributes(null, null);
            }
            if (object.getCount() > 0) {
                objects.add(object);
            }
        }
        if (objects.size() > 0) {
            writer.writeName("A");
            writer.writeArrayOpen();
            for (int i = 0; i < objects.size(); i++) {
                objects.get(i).writeTo(writer);
            }
            writer.writeArrayClose();
        }
        if (this.classes.size() > 0) {
            writer.writeName("C");
            writer.writeArrayOpen();
            for (int i = 0; i < this.classes.size(); i++) {
                writer.writeName(this.classes.get(i).getName());
            }
            writer.writeArrayClose();
        }
    }

    /** Gets the box, width and height gathered from the page elements the element marks. */
    public HashMap getAttributeMap() {
        return this.attributeMap;
    }

    public HashMap getAttributes() {
        return this.attributeMap;
    }

    /** Tells whether layout values were gathered for the element. */
    public boolean hasLayoutAttributes() {
        return !this.attributeMap.isEmpty();
    }

    /** Gets how far the table the element marks has been drawn. */
    public LayoutState getLayoutState() {
        return this.layoutState;
    }

    /** How far a table has been drawn: the row after the last one drawn (0: not followed here). */
    public static class LayoutState {
        private int rowIndex;

        public int getRowIndex() {
            return this.rowIndex;
        }
    }
}
