package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

import java.util.ArrayList;

/**
 * A field of an interactive form, written as an object of the document; flattening draws its
 * appearance onto the page instead.
 */
public abstract class FormField extends Resource {
    public static final byte[] text_AP = "AP".getBytes();
    public static final byte[] text_Annot = "Annot".getBytes();
    public static final byte[] text_BC = "BC".getBytes();
    public static final byte[] text_BG = "BG".getBytes();
    public static final byte[] text_DV = "DV".getBytes();
    public static final byte[] text_F = "F".getBytes();
    public static final byte[] text_MK = "MK".getBytes();
    public static final byte[] text_P = "P".getBytes();
    public static final byte[] text_Rect = "Rect".getBytes();
    public static final byte[] text_V = "V".getBytes();
    public static final byte[] text_Widget = "Widget".getBytes();
    private final ArrayList childAnnotations = new ArrayList() {
        @Override
        public boolean add(Object child) {
            if (child instanceof FormField) {
                ((FormField) child).parent = FormField.this;
            }
            return super.add(child);
        }
    };
    private String name;
    private FieldFlags flag = FieldFlags.NONE;
    private String alternateName;
    private String mappingName;
    private FormField parent;
    private boolean child;
    FormFieldList form;

    /** A field read from another document, which writes its own dictionary. */
    protected FormField() {
    }

    protected FormField(String name, FieldFlags flag) {
        this.name = name;
        this.flag = flag;
    }

    /** Gets the widget annotations of the field written as objects of their own. */
    public ArrayList getChildFields() {
        return this.childAnnotations;
    }

    /** Writes references to the field's widget annotations. */
    public void drawChildAnnotations(DocumentWriter writer) {
        for (int i = 0; i < this.childAnnotations.size(); i++) {
            writer.writeReference((Resource) this.childAnnotations.get(i));
        }
    }

    /** Writes a reference to the field (in the form's list of fields). */
    public void writeReference(DocumentWriter writer) {
        writer.writeReference(this);
    }

    /** Draws the field's appearance onto a page. */
    public abstract void flatten(PageWriter writer, int pageNumber);

    public String getName() {
        return this.name;
    }

    /** Gets the field whose kid this one is, or null. */
    public FormField getParent() {
        return this.parent;
    }

    /** Gets the form of the document the field belongs to. */
    public FormFieldList getForm() {
        return this.form != null || this.parent == null ? this.form : this.parent.getForm();
    }

    /** Gets the field flags (Ff). */
    public FieldFlags getFlags() {
        return this.flag;
    }

    protected void setFlag(FieldFlags flag) {
        this.flag = flag;
    }

    /** Sets the name shown to the user (TU), a tool tip. */
    protected void setAlternateName(String name) {
        this.alternateName = name;
    }

    /** Sets the name the field's data is exported under (TM). */
    protected void setMappingName(String name) {
        this.mappingName = name;
    }

    /** Makes the field a kid of a field of the same name: it takes its name and value from it. */
    public void markAsChild() {
        this.child = true;
    }

    public boolean hasChildFields() {
        return !this.childAnnotations.isEmpty();
    }

    public boolean inheritsName() {
        return this.child;
    }

    public boolean inheritsValue() {
        return this.child;
    }

    /** Gets the colour the field's background is filled with, or null. */
    public RgbColor getBackgroundColor() {
        return null;
    }

    /** Gets the colour of the field's border, or null. */
    public DeviceColor getBorderColor() {
        return null;
    }

    /** Gets the style of the field's border, or null. */
    public BorderStyle getBorderStyle() {
        return null;
    }

    /** Gets the colour of the field's text, or null. */
    public DeviceColor getTextColor() {
        return null;
    }

    /** Gets the font of the field's text, or null when it has none of its own. */
    public Font getFont() {
        return null;
    }

    /** Gets the rotation of the field in degrees. */
    public int getRotate() {
        return 0;
    }

    /** Fields without a font of their own draw with the form's substitute font. */
    public boolean getUseSubstituteFont() {
        return true;
    }

    /** Gets the structure element of the field in a tagged document (none: fields are not tagged). */
    public StructureElement getStructureElement() {
        return null;
    }

    /** Gets the key of the field in the structure's parent tree, -1 when it has none. */
    public int getStructureKey() {
        return -1;
    }

    /** Makes the appearance the widget's AP refers to; a field without one has none. */
    public void createAppearance(DocumentWriter writer) {
    }

    /** Draws the appearance onto a page (flattening). */
    public void drawAppearance(PageWriter writer) {
    }

    /** Writes the entries of the field: its name, flags and tool tip, or its parent; its kids. */
    protected void drawDictionary(DocumentWriter writer) {
        if (this.inheritsName()) {
            writer.writeName("Parent");
            writer.writeReference(this.parent);
        } else {
            writer.writeName("T");
            writer.writeText(this.name);
            if (this.flag.getValue() != 0) {
                writer.writeName("Ff");
                writer.writeNumber(this.flag.getValue());
            }
            if (this.alternateName != null) {
                writer.writeName("TU");
                writer.writeText(this.alternateName);
            }
            if (this.mappingName != null) {
                writer.writeName("TM");
                writer.writeText(this.mappingName);
            }
        }
        if (this.hasChildFields()) {
            writer.writeName("Kids");
            writer.writeArrayOpen();
            this.drawChildAnnotations(writer);
            writer.writeArrayClose();
        }
    }

    /** Writes the field object, making its appearance first unless the viewer is to make it. */
    @Override
    public void draw(DocumentWriter writer) {
        if (!this.hasChildFields() && !this.getForm().needsAppearances()) {
            this.createAppearance(writer);
        }
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        this.drawDictionary(writer);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }
}
