package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/**
 * The fields of a form. The document's form (its AcroForm) also holds the fonts of the fields'
 * default resources and tells whether the viewer is to make the fields' appearances.
 */
public class FormFieldList {
    private final ArrayList fields = new ArrayList();
    private final FormFontList fonts = new FormFontList();
    private boolean needsAppearances;

    /** Adds a field, once. */
    public void add(FormField field) {
        if (this.fields.contains(field)) {
            return;
        }
        this.fields.add(field);
        if (field.form == null) {
            field.form = this;
        }
    }

    /** Takes a field out of the list (it became the kid of a field of the same name). */
    public void remove(FormField field) {
        this.fields.remove(field);
    }

    public int size() {
        return this.fields.size();
    }

    /** Gets the field of a name, or null. */
    public FormField getField(String name) {
        for (int i = 0; i < this.fields.size(); i++) {
            FormField field = (FormField) this.fields.get(i);
            if (name.equals(field.getName())) {
                return field;
            }
        }
        return null;
    }

    /** Gets the font of fields that have none: Helvetica. */
    public Font getDefaultFont() {
        return Font.getHelvetica();
    }

    /** Gets the font drawn with in place of one a field cannot draw with: Helvetica. */
    public Font getSubstituteFont() {
        return Font.getHelvetica();
    }

    /** Gets the fonts of the default resources. */
    public FormFontList getFontList() {
        return this.fonts;
    }

    public FormFontList getFontCollection() {
        return this.fonts;
    }

    /** Tells whether the viewer is to make the fields' appearances (no AP is written). */
    public boolean needsAppearances() {
        return this.needsAppearances;
    }

    public void setNeedsAppearances(boolean needsAppearances) {
        this.needsAppearances = needsAppearances;
    }

    /** Writes the default resources (DR): the fonts the fields' texts are drawn with. */
    public void writeDefaultResources(DocumentWriter writer) {
        writer.writeName("DR");
        writer.writeDictionaryOpen();
        writer.writeName("Font");
        this.fonts.draw(writer);
        writer.writeDictionaryClose();
    }

    /** Writes the default appearance (DA): font, size (0: fitted) and colour of a text. */
    public void writeDefaultAppearance(DocumentWriter writer, Font font, float fontSize, DeviceColor color) {
        StringBuffer appearance = new StringBuffer("/").append(font.getResourceName()).append(' ');
        appearance.append(fontSize > 0 ? String.valueOf(fontSize) : "0").append(" Tf ");
        DeviceColor textColor = color != null ? color : Grayscale.getBlack();
        textColor.toStringBuffer(appearance);
        appearance.append(textColor.getComponents() == 1 ? " g" : textColor.getComponents() == 4 ? " k" : " rg");
        writer.writeName("DA");
        writer.writeText(appearance.toString());
    }

    /** Writes the form dictionary (AcroForm) of the document. */
    public void draw(DocumentWriter writer) {
        writer.writeDictionaryOpen();
        writer.writeName("Fields");
        writer.writeArrayOpen();
        for (int i = 0; i < this.fields.size(); i++) {
            ((FormField) this.fields.get(i)).writeReference(writer);
        }
        writer.writeArrayClose();
        // The fields are written after the catalog: their fonts are listed here first.
        this.fonts.add(this.getDefaultFont());
        for (int i = 0; i < this.fields.size(); i++) {
            this.fonts.add(((FormField) this.fields.get(i)).getFont());
        }
        this.writeDefaultResources(writer);
        if (this.needsAppearances) {
            writer.writeName("NeedAppearances");
            writer.writeBoolean(true);
        }
        writer.writeDictionaryClose();
    }
}
