package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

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
    private int requiredLicense = LicenseChecker.FREE_LEVEL;
    private TagOptions tag;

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

    public Security getSecurity() {
        return this.security;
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
}
