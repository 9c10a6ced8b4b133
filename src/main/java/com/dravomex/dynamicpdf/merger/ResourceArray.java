/*
 * Turns the items of a page's annotation array into ResourceEntry objects: indirect references are
 * resolved through the xref table and create their own entry, and direct dictionaries become
 * WidgetAnnotations. The constructor also counts indirect and widget entries, which size the array
 * createResources returns, and gathers form fields for hidden or structured widgets.
 * writeResources, flattenForms, createResources and the annotation methods then walk the entries
 * in array order.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.merger.forms.PdfSignatureField;

import java.util.ArrayList;

/**
 * The resource entries of a page's annotation array.
 */
public class ResourceArray {

	/**
	 * There is one slot per array item; an item that is neither a reference nor a dictionary
	 * leaves its slot null.
	 */
	private ResourceEntry[]	entries;
	private int			indirectCount	= 0;
	private int			widgetCount		= 0;
	/**
	 * Holds a PdfFormField for each indirect widget that is hidden or structured; flattenForms
	 * draws each non-null one.
	 */
	private ArrayList	formFields		= new ArrayList();

	public ArrayList getFormFields() {
		return formFields;
	}

	ResourceArray(XrefTable xrefTable, PdfArray resourceArray,
			DocumentContext doc, PdfPage page) {
		int flowFlag = PdfDocument.flowFlag;
		this.entries = new ResourceEntry[resourceArray.getCount()];
		int t = 0;
		// The do-while body runs only when the array has items, unless flowFlag is set.
		if (flowFlag != 0 || t < entries.length)
			do {
				if (resourceArray.getItem(t) instanceof IndirectReference) {
					this.entries[t] = xrefTable.getIndirectObject(
							(IndirectReference) resourceArray.getItem(t))
							.createEntry(this, t, doc, page);
					// With flowFlag at 0, an indirect widget counts toward widgetCount only, and
					// any other indirect entry counts toward indirectCount.
					if (this.entries[t] instanceof WidgetAnnotation) {
						widgetCount++;
						if (flowFlag != 0)
							indirectCount++;
					} else
						indirectCount++;
				}
				if (resourceArray.getItem(t) instanceof PdfDictionary) {
					this.entries[t] = new WidgetAnnotation(this, t,
							(PdfDictionary) resourceArray.getItem(t), page);
					widgetCount++;
				}
                ResourceEntry resource = this.entries[t];
                if (resource instanceof WidgetAnnotation) {
                    if (resourceArray.getItem(t) instanceof IndirectReference && (((WidgetAnnotation) resource).isHidden() || ((WidgetAnnotation) resource).isStructured()))
                        formFields.add(xrefTable
                                                .getIndirectObject((IndirectReference) resourceArray
                                                        .getItem(t))
                                                .createFormField(
                                                        (IndirectReference) resourceArray
                                                                .getItem(t),
                                                        xrefTable.getDocument()
                                                                .getForm(), doc));                        
                    // Every indirect widget is given its top field, which later decides whether
                    // flattening keeps the widget and whether its field joins the new form.
                    if (resourceArray.getItem(t) instanceof IndirectReference)
                        ((WidgetAnnotation) resource).setField(xrefTable.getIndirectObject((IndirectReference) resourceArray.getItem(t))
                                .getTopField((IndirectReference) resourceArray.getItem(t), doc));
                }
				t++;
			} while (t < entries.length);
	}

    void writeResources(
            DocumentWriter writer,
            FormFieldList list,
            boolean mergeWidgets,
            boolean compress,
            int flags,
            boolean gen) {
        
		int t = 0;
		if (PdfDocument.flowFlag != 0 || t < entries.length)
			do {
				Resource resource = this.entries[t].createResource(
						writer.getDocument(), list, mergeWidgets,
						compress, flags, gen);
                // With form flattening on, a form field is referenced only if it is a signature
                // field and signatures are retained, and any other resource only if it is not
                // flattened. Without flattening, a resource is referenced unless it is excluded,
                // and a null resource is never written.
                if (null != writer.getDocument().getFormFlattening()) {
                    if (null != resource) {
                        if (resource instanceof FormField) {
                            if (resource instanceof SignatureField
                                    && writer.getDocument().getFormFlattening()
                                    .getDigitalSignatures() == SignatureFieldFlatteningOptions.RETAIN)
                                writer.writeReference(resource);
                        } else if (!resource.isFlattened())
                            writer.writeReference(resource);
                    }
                } else if (resource != null)
                    if (!resource.isExcluded())
                        writer.writeReference(resource);
				t++;
			} while (t < entries.length);
	}

    void flattenForms(
            PageWriter writer,
            FormFieldList list,
            boolean mergeWidgets,
            boolean compress,
            int flags,
            boolean gen) {
        int flowFlag = PdfDocument.flowFlag;
        // Flattening draws two sets onto the page: field entries, skipping signature fields while
        // signatures are retained, and every non-null collected PdfFormField, built with the same
        // flags.
        if (writer.getDocument().getFormFlattening() != null) {
            int t = 0;
            if (flowFlag != 0 || t < entries.length)
                do {

                    if (entries[t] instanceof FieldEntry) {
                        if (!(((FieldEntry)entries[t]).getField() instanceof PdfSignatureField ) || writer.getDocument().getFormFlattening()
                        .getDigitalSignatures() != SignatureFieldFlatteningOptions.RETAIN) {
                            Resource resource = this.entries[t]
                                    .createResource(writer.getDocument(), list,
                                                    mergeWidgets, compress, flags, gen);
                            
                            if (resource instanceof FormField) {
                                ((FormField)resource).flatten(writer, flags);
                            }
                            
                            
                        }
                    }                   
                                   
                    
                    t++;
                } while (t < entries.length);
            int f = 0;
            if (flowFlag != 0 || f < getFormFields().size())
                do {
                    PdfFormField ff = (PdfFormField) getFormFields().get(f);
                    if (ff != null) {
                        ff.createField(flags).flatten(writer, flags);
                    }
                    f++;
                } while (f < getFormFields().size());
           
        }
    }
	
	public boolean containsField(PdfFormField ff){
	    // With indirectCount at 0 the answer is false at once; otherwise fields are matched by
	    // identity, not by equality.
	    if(indirectCount == 0)
	        return false;
	    int t=0;
	    if(PdfDocument.flowFlag != 0 || t<entries.length)
	        do{
	            if(entries[t] instanceof FieldEntry ){
	            if(ff == ((FieldEntry)entries[t]).getField())
	                return true;
	            
	            }
	            t++;
	        }while(t<entries.length);
	    
	    return false;
	    
	}

	boolean hasResources(boolean indirect, boolean widgets) {
		boolean hasResources = false;
		// The non-short-circuit operators just combine both requests. For example, asking for
		// indirect entries only, with indirectCount 0 and widgetCount 2, gives false.
		hasResources |= indirect & (indirectCount > 0);
		hasResources |= widgets & (widgetCount > 0);
		return hasResources;
	}

	Resource[] createResources(
			MergeContext useObject,
			boolean indirect,
			boolean widgets,
			ResourceMap objects) {
		// The array length is the sum of the requested counts; entries that yield null are
		// skipped, and any slots left beyond index stay null.
		int count = 0;
		if (indirect) {
			count += this.indirectCount;
		}
		if (widgets) {
			count += this.widgetCount;
		}
		Resource[] resources = new Resource[count];
		int index = 0;
		int t = 0;
		if (PdfDocument.flowFlag != 0 || t < entries.length)
			do {
				// The flags argument is the page count plus one, and indirect and widgets arrive
				// in createResource's includeResource and includeMarkup slots.
				Resource resource = entries[t].createResource(
						useObject.getDocument(), useObject.getFormFieldList(), indirect,
						widgets, useObject.getDocument().getPages()
								.size() + 1, useObject.isMaster());
				// Only entries with a positive original object number are recorded, mapped to
				// their resource even when it is null; WidgetAnnotations report -1 and so are
				// never recorded.
				if (objects != null && entries[t].getOriginalObjectNumber() > 0)
					objects.put(entries[t].getOriginalObjectNumber(), resource);
				if (resource != null)
					resources[index++] = resource;
				t++;
			} while (t < entries.length);
		return resources;
	}

	/** Tells whether the array has form fields or other annotations to import. */
	boolean hasFields(boolean formFields, boolean annotations) {
		// The arguments swap places: annotations is tested against the indirect count and
		// formFields against the widget count.
		return hasResources(annotations, formFields);
	}

	/** Creates the resources of the annotations an appended page imports. */
	Resource[] createAnnotations(ImportOptions options, boolean formFields, boolean annotations, String rootFieldName) {
		ArrayList resources = new ArrayList();
		for (int t = 0; t < entries.length; t++) {
			// Null slots are skipped here and the list is compacted, so the returned array has no
			// null elements.
			if (entries[t] == null)
				continue;
			// There is no target document or field list and flags is 0, so a WidgetAnnotation adds
			// no form field; annotations and formFields fill the includeResource and includeMarkup
			// slots.
			Resource resource = entries[t].createResource(null, null, annotations, formFields, 0,
					options.getLogicalStructure());
			if (resource != null)
				resources.add(resource);
		}
		return (Resource[]) resources.toArray(new Resource[resources.size()]);
	}

	/** Writes references to the annotations an imported page keeps. */
	void drawAnnotations(DocumentWriter writer, FormFieldList list, boolean formFields, boolean annotations,
			int flags, boolean logicalStructure) {
		// annotations and formFields pass through the mergeWidgets and compress slots of
		// writeResources, and so reach createResource in the same order createAnnotations uses.
		writeResources(writer, list, annotations, formFields, flags, logicalStructure);
	}

	/** Draws the form fields of an imported page onto it. */
	void flattenAnnotations(PageWriter writer, FormFieldList list, boolean formFields, boolean annotations,
			int flags, boolean logicalStructure) {
		// As in drawAnnotations, annotations and formFields travel in the mergeWidgets and
		// compress slots of flattenForms.
		flattenForms(writer, list, annotations, formFields, flags, logicalStructure);
	}
}
