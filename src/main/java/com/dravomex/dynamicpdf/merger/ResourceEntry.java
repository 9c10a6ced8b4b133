package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldList;

/**
 * An item of a page's annotation array that gives a resource of the new document.
 */
interface ResourceEntry {

    /**
     * Gets the resource of the item, or null when it is not imported.
     *
     * @param includeResource whether annotations other than widgets are imported
     * @param includeMarkup whether widgets (form fields) are imported
     */
    Resource createResource(Document document, FormFieldList list, boolean includeResource, boolean includeMarkup,
            int flags, boolean master);

    /** Gets the object number of the item in its source, or -1 for a direct object. */
    int getOriginalObjectNumber();
}
