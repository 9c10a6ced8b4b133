package com.dravomex.dynamicpdf.merger;

/**
 * What is imported with the pages of a PDF document besides their content.
 */
public class ImportOptions {

    private boolean importAnnotations = true;
    private boolean importFormFields = true;
    private boolean allOtherData = true;
    private boolean logicalStructure = true;
    private String rootFieldName = null;

    public boolean getImportAnnotations() {
        return this.importAnnotations;
    }

    public void setImportAnnotations(boolean value) {
        this.importAnnotations = value;
    }

    public boolean getImportFormFields() {
        return this.importFormFields;
    }

    public void setImportFormFields(boolean value) {
        this.importFormFields = value;
    }

    /** Gets whether the other entries of the page dictionaries are imported. */
    public boolean getAllOtherData() {
        return this.allOtherData;
    }

    public void setAllOtherData(boolean value) {
        this.allOtherData = value;
    }

    public boolean getLogicalStructure() {
        return this.logicalStructure;
    }

    public void setLogicalStructure(boolean value) {
        this.logicalStructure = value;
    }

    /** Gets the name of the field the imported form fields are put under, or null. */
    public String getRootFieldName() {
        return this.rootFieldName;
    }

    public void setRootFieldName(String value) {
        this.rootFieldName = value;
    }
}
