package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * The resources of a document (fonts, images, content streams), each given its object
 * numbers when first referenced and written once after the pages.
 */
public class DocumentResourceList {
    final ArrayList resources = new ArrayList();
    private final IdentityHashMap objectNumbers = new IdentityHashMap();
    private final HashMap uidNumbers = new HashMap();
    private int nextObject;

    DocumentResourceList(int firstObject) {
        this.nextObject = firstObject;
    }

    /** Gets the object number of a resource, adding the resource when it is new. */
    public int getObjectNumber(Resource resource) {
        Integer number = (Integer) this.objectNumbers.get(resource);
        if (number == null) {
            number = new Integer(this.addUnique(resource));
            this.objectNumbers.put(resource, number);
            this.uidNumbers.put(new Long(resource.getUid()), number);
        }
        return number.intValue();
    }

    /** Adds a resource (once) and returns its object number. */
    public int add(Resource resource) {
        return this.getObjectNumber(resource);
    }

    /** Gets the object numbers of the resources referenced so far, by their uid. */
    public HashMap getObjectNumbers() {
        return this.uidNumbers;
    }

    /** Adds a resource that is referenced once and returns its object number. */
    int addUnique(Resource resource) {
        int number = this.nextObject;
        this.resources.add(resource);
        this.nextObject += resource.getRequiredPdfObjects();
        return number;
    }
}
