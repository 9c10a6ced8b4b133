/*
 * Reads one widget annotation dictionary into flags, creates its WidgetResource on request, and
 * writes the dictionary back with structure tree links and a page reference. createResource must
 * run before draw or writeResourceRef, since both use the resource it sets.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.merger.forms.PdfSignatureField;

/**
 * A widget annotation dictionary drawn on a page.
 */
public class WidgetAnnotation
		implements
		ResourceEntry {

	private boolean				printed				= false;
	private boolean				tagged				= false;
	private int					structParent		= -1;
	private PdfDictionary		dictionary;
	WidgetResource				resource			= null;
	private boolean				structured			= false;
	private boolean				hidden				= false;
	private ResourceArray		owner;
	private int					index;
	private PdfPage				page;
	private PdfFormField		field;

	public WidgetAnnotation(
			ResourceArray owner,
			int index,
			PdfDictionary dictionary,
			PdfPage page) {
		int flowFlag = PdfDocument.flowFlag;
		this.dictionary = dictionary;
		this.owner = owner;
		this.index = index;
		this.page = page;
		PdfEntry entry = dictionary.getEntries();
		// Each key is matched by its name hash, and the entries that set printed and tagged are
		// marked with setIncluded(false); for printed, draw writes a P entry referring to the page
		// in its place.
		if (flowFlag != 0 || entry != null)
			do {
				switch (entry.getKey().getHash()) {
				case 16:
					printed = true;
					entry.setIncluded(false);
					if (flowFlag == 0)
						break;
				case 663829106:
					this.tagged = true;
					// The value must be a PdfNumber; it becomes structParent, which draw uses to
					// find the structure element.
					this.structParent = ((PdfNumber) entry.getValue()).getIntValue();
					entry.setIncluded(false);
					if (flowFlag == 0)
						break;
				case 277293402:
					structured = true;
					if (flowFlag != 0)
						hidden = true;
					break;
				case 404:
					hidden = true;
					break;
				}
				entry = entry.getNext();
			} while (entry != null);
	}

	public void writeReference(DocumentWriter writer) {
		writer.writeReference(this.resource);
	}

	/** Sets the field at the top of the form the widget belongs to. */
	void setField(PdfFormField field) {
		this.field = field;
	}

	/** Tells whether flattening the form draws the widget onto its page: a signature field is kept. */
	boolean isFlattened() {
		return !(this.field instanceof PdfSignatureField);
	}

	/** Makes the widget's field a field of the new document's form, unless flattening draws it. */
	void addField(FormFieldList list, Document document) {
		// The field joins the list when flattening is off or when the field is a signature field
		// that flattening keeps; with flattening on, a non-signature field is left out.
		if (list != null && this.field != null && (document.getFormFlattening() == null || !this.isFlattened()))
			list.add(this.field);
	}

	public boolean isHidden() {
		return hidden;
	}

	public PdfDictionary getDictionary() {
		return dictionary;
	}

	public void writeResourceRef(DocumentWriter writer) {
		// A resource the writer has not yet numbered is written as null.
		Long key = new Long(resource.getUid());
		if (writer.getResources().getObjectNumbers().containsKey(key))
			writer.writeReferenceShallow(((Integer) writer.getResources().getObjectNumbers().get(key)).intValue());
		else
			writer.writeNull();
	}

	PdfPage getPage() {
		return this.page;
	}

	public boolean isStructured() {
		return structured;
	}

	@Override
	public Resource createResource(
			Document document,
			FormFieldList list,
			boolean includeResource,
			boolean includeMarkup,
			int flags,
			boolean master) {
		// Each call replaces the stored resource, and the resource is marked tagged only for the
		// master document. Without includeMarkup nothing is made and the previous resource stays.
		if (includeMarkup) {
			resource = new WidgetResource(this, flags);
			if(this.tagged && master)
				resource.setTagged(true);
			this.addField(list, document);
			return resource;
		} else
			return null;
	}

	public void draw(DocumentWriter writer) {
		StructureTree structTree = writer.getDocument().getStructureTree();
		StructureElement element = null;
		// A found element is linked both ways: the resource records the element, and the element
		// gets a reference to the resource under this page's object number before joining the
		// tree.
		if (this.tagged && structTree != null)
			element = structTree.getElement(this.page, this.structParent);
		if (element != null) {
			resource.setStructureElement(element);
			element.addReference(resource, this.page.getObjectNumber());
			structTree.add(element);
		}
		writer.writeDictionaryOpen();
		// The owning array and this widget's index are set only while the entries are drawn and
		// are cleared right after, so they apply only to this dictionary's entries.
		writer.setResourceArray(this.owner);
		writer.setResourceIndex(index);
		this.dictionary.drawEntries(writer);
		writer.setResourceArray(null);
		if (this.printed) {
			writer.writeName((byte) 'P');
			writer.writeReferenceShallow(page.getPageIndex());
		}
		if (resource.getParentTreeKey() != -1 && resource.getParentTree() != null)
			resource.getParentTree().write(writer, resource.getParentTreeKey());
		writer.writeDictionaryClose();
	}

	@Override
	public int getOriginalObjectNumber() {
		return -1;
	}

}
