package com.dravomex.dynamicpdf.merger;

/**
 * What is imported with the pages of a PDF document besides their content.
 */
public class ImportOptions {

    private final boolean importAnnotations = true;
    private final boolean importFormFields = true;
    private final boolean allOtherData = true;
    private final boolean logicalStructure = true;
    private final String rootFieldName = null;

    public boolean getImportAnnotations() {
        return this.importAnnotations;
    }

    public boolean getImportFormFields() {
        return this.importFormFields;
    }

    /** Gets whether the other entries of the page dictionaries are imported. */
    public boolean getAllOtherData() {
        return this.allOtherData;
    }

    public boolean getLogicalStructure() {
        return this.logicalStructure;
    }

    /** Gets the name of the field the imported form fields are put under, or null. */
    public String getRootFieldName() {
        return this.rootFieldName;
    }
}
