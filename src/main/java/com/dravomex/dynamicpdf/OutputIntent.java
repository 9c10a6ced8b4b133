package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A PDF/X output intent: the printing condition the document is made for, named by its
 * identifier in a registry of characterized conditions.
 */
public class OutputIntent {
    private final String outputConditionIdentifier;
    private final String registryName;
    private final String info;

    public OutputIntent(String outputConditionIdentifier, String registryName, String info) {
        this.outputConditionIdentifier = outputConditionIdentifier;
        this.registryName = registryName;
        this.info = info;
    }

    /** Writes the output intent dictionary. */
    void draw(DocumentWriter writer) {
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName("OutputIntent");
        writer.writeName("S");
        writer.writeName("GTS_PDFX");
        writer.writeName("OutputConditionIdentifier");
        writer.writeLiteralString(this.outputConditionIdentifier);
        writer.writeName("RegistryName");
        writer.writeLiteralString(this.registryName);
        writer.writeName("Info");
        writer.writeLiteralString(this.info);
        writer.writeDictionaryClose();
    }
}
