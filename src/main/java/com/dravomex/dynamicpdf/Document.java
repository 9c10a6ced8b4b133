package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PdfWriter;
import com.dravomex.dynamicpdf.merger.FormFlatteningOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A PDF document: its pages and information, drawn to a file.
 */
public class Document {
    private final PageList pages = new PageList();
    private final SectionList sections = new SectionList();
    private String title;
    private String author;
    private String creator;
    private Security security;
    private final OutputIntentList outputIntents = new OutputIntentList();
    private PdfXVersion pdfXVersion;
    private Trapped trapped;
    private int requiredLicense = LicenseChecker.FREE_LEVEL;
    private FormFlatteningOptions formFlattening;
    private final HashMap rootFields = new HashMap();
    private final ArrayList signatureFields = new ArrayList();
    private StructureTree structureTree;
    private int nextStructParents;
    private TagOptions tag;
    private FormFieldList form = new FormFieldList();

    public PageList getPages() {
        return this.pages;
    }

    public SectionList getSections() {
        return this.sections;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCreator() {
        return this.creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /** Gets the parent of the top structure elements: null, the tree's root holds the elements without a parent. */
    public StructureElement getStructureTreeRoot() {
        return null;
    }

    public Security getSecurity() {
        return this.security;
    }

    /** Sets the passwords and permissions the document is encrypted with. */
    public void setSecurity(Security security) {
        this.security = security;
    }

    public OutputIntentList getOutputIntents() {
        return this.outputIntents;
    }

    public PdfXVersion getPdfXVersion() {
        return this.pdfXVersion;
    }

    public void setPdfXVersion(PdfXVersion version) {
        this.pdfXVersion = version;
    }

    public Trapped getTrapped() {
        return this.trapped;
    }

    public void setTrapped(Trapped trapped) {
        this.trapped = trapped;
    }

    public PdfVersion getPdfVersion() {
        return PdfVersion.V1_4;
    }

    /** Gets the tagging options: null when the document is not tagged. */
    public TagOptions getTag() {
        return this.tag;
    }

    public void setTag(TagOptions tag) {
        this.tag = tag;
        if (tag != null && this.structureTree == null) {
            this.structureTree = new StructureTree(this);
        }
    }

    /** Records that the drawn content needs a licence level. */
    public void requireLicense(int level) {
        this.requiredLicense = Math.max(this.requiredLicense, level);
    }

    /** Tells whether the content drawn so far needs more than the licensed level. */
    public boolean hasWatermark() {
        return !LicenseChecker.isProductLicensed(this.requiredLicense);
    }

    /** Writes the outline root: the first object, before the page tree. */
    public void drawLeadingObjects(PdfWriter writer) {
        // Each drawing of a tagged document builds its structure tree anew, and each drawing its form
        // (what the viewer is asked to do stays).
        this.nextStructParents = 0;
        if (this.structureTree != null) {
            this.structureTree = new StructureTree(this);
        }
        boolean needsAppearances = this.form.needsAppearances();
        this.form = new FormFieldList();
        this.form.setNeedsAppearances(needsAppearances);
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName("Outlines");
        writer.writeName("Count");
        writer.writeNumber0();
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /** Writes the document catalog. */
    public void drawClosingObjects(PdfWriter writer) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName("Catalog");
        writer.writeName("Pages");
        writer.writeReference(1);
        writer.writeName("Outlines");
        writer.writeReference(0);
        if (this.form.size() > 0) {
            writer.writeName("AcroForm");
            this.form.draw(writer);
        }
        if (this.tag != null && this.structureTree != null) {
            writer.writeName("MarkInfo");
            writer.writeDictionaryOpen();
            writer.writeName("Marked");
            writer.writeBoolean(true);
            writer.writeDictionaryClose();
            writer.writeName("StructTreeRoot");
            this.structureTree.writeRoot(writer);
        }
        if (this.outputIntents.size() > 0) {
            writer.writeName("OutputIntents");
            this.outputIntents.draw(writer);
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /** Draws the document to a file. */
    public void draw(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PdfWriter(out, this).draw();
        try {
            FileOutputStream file = new FileOutputStream(path);
            try {
                out.writeTo(file);
            } finally {
                file.close();
            }
        } catch (IOException e) {
            throw new GeneratorException(e.toString());
        }
    }

    /** Gets how the form fields of imported pages are flattened, or null when they are kept. */
    public FormFlatteningOptions getFormFlattening() {
        return this.formFlattening;
    }

    public void setFormFlattening(FormFlatteningOptions formFlattening) {
        this.formFlattening = formFlattening;
    }

    /** Gets the list the form fields imported under a root field name go to (none: the form itself). */
    public FormFieldList getRootField(String name) {
        if (name == null || name.length() == 0) {
            return this.form;
        }
        FormFieldList list = (FormFieldList) this.rootFields.get(name);
        if (list == null) {
            list = new FormFieldList();
            this.rootFields.put(name, list);
        }
        return list;
    }

    /** Gets the interactive form of the document: its fields. */
    public FormFieldList getForm() {
        return this.form;
    }

    /** Gets the signature fields of the document. */
    public ArrayList getSignatureFields() {
        return this.signatureFields;
    }

    /** Gets the logical structure of the document, or null when it is not tagged. */
    public StructureTree getStructTreeRoot() {
        return this.structureTree;
    }

    public StructureTree getStructureTree() {
        return this.structureTree;
    }

    /** Gets the next free key of the structure parent tree. */
    public int getNextStructParents() {
        return this.nextStructParents;
    }

    public void setNextStructParents(int value) {
        this.nextStructParents = value;
    }
}
