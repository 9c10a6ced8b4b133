/*
 * Picks selected entries out of a PDF dictionary and writes them back out as name/value pairs.
 * parseChildren walks the dictionary's entry chain and matches each key by its hash. It resolves
 * each matched value through the DocumentContext and keeps single values in fields, while array
 * items are flattened into lists. draw2 then writes each value that is present after its key, in a
 * fixed order. If setRoot has supplied an array, draw2 writes only that array, so parseChildren's
 * results are written only when no root is set.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.IndirectReference;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfEntry;
import com.dravomex.dynamicpdf.merger.PdfName;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;

import java.util.ArrayList;

public class PageContents {
 
	private static byte[] rootKey = {};		
	private static byte[] altKey = {};		
	private static byte[] contentKey = {};	
	private static byte[] firstListKey = {0x4f, 0x4e};	
	private static byte[] secondListKey = {};	
	private static byte[] layoutKey = {};	
	private static byte[] tailKey = {};	
	private static byte[] thirdListKey = {0x41, 0x53};	
	private static byte[] leafListKey = {};	
	private static byte[] fourthListKey = {};	
	private static byte[] fifthListKey = {};	
	private PdfString header = null;
	private PdfString footer = null;
	private PdfName pageStyle = null;
	private PdfObject annotation = null;
	private PdfName resourceSet = null;
	/**
	 * images, fonts and leaves keep the array items as they are, while pageRefs, links and forms
	 * keep the resolved dictionaries, so draw2 writes the latter inline.
	 */
	private ArrayList images = new ArrayList();
	private ArrayList fonts = new ArrayList();
	private ArrayList pageRefs = new ArrayList();
	private ArrayList leaves = new ArrayList();
	private ArrayList links = new ArrayList();
	private ArrayList forms = new ArrayList();
	
	/**
	 * Once set, replaces all other output of draw2.
	 */
	private PdfArray root = null;
 
	public PageContents() {
		super();
	}
 
	/**
	 * Only reached for values that did not resolve to a dictionary; the value must be a PdfArray
	 * or the cast fails.
	 */
	private void collectLeaf(PdfObject leaf, DocumentContext ctx) {
		PdfArray a = (PdfArray)leaf;
		int count = a.getCount();
		for (int i=0; i < count; i++) {
			leaves.add(a.getItem(i));
		}
	}
	private void collectImages(PdfArray a, DocumentContext ctx) {
		int count = a.getCount();
		for (int i=0; i < count; i++) {
			images.add(a.getItem(i));
		}
	}
	private void collectFonts(PdfArray a, DocumentContext ctx) {
		int count = a.getCount();
		for (int i=0; i < count; i++) {
			fonts.add(a.getItem(i));
		}
	}
	/**
	 * Resolving each item means a reference in the source array is written out as the full
	 * dictionary, not as a reference.
	 */
	private void collectPageRefs(PdfArray a, DocumentContext ctx) {
		int count = a.getCount();
		for (int i=0; i < count; i++) {
			pageRefs.add((PdfDictionary)a.getItem(i).resolve(ctx));
		}
	}
	private void collectLinks(PdfArray a, DocumentContext ctx) {
		int count = a.getCount();
		for (int i=0; i < count; i++) {
			links.add((PdfDictionary)a.getItem(i).resolve(ctx));
		}
	}
	private void collectForms(PdfArray a, DocumentContext ctx) {
		int count = a.getCount();
		for (int i=0; i < count; i++) {
			forms.add((PdfDictionary)a.getItem(i).resolve(ctx));
		}
	}
	/**
	 * Writes key/value pairs only; no dictionary delimiters are written here, so the caller must
	 * supply them around this output.
	 */
	void draw2(DocumentWriter doc) {
		if (root != null) {
			root.draw(doc);
			return;
		}
		
		if (header != null) {
			doc.writeName(rootKey);
			header.draw(doc);			
		}
 
		if (footer != null) {
			doc.writeName(altKey);
			footer.draw(doc);			
		}
 
		if (pageStyle != null) {			
			doc.writeName(contentKey);		
			pageStyle.draw(doc);
		}
 
		// Each list is written as its key followed by a bracketed array and is skipped entirely
		// when empty.
		int count = images.size();
		if (count > 0) {
			doc.writeName(firstListKey);
			doc.writeArrayOpen();
			for (int i=0; i < count; i++) {
				// Items are cast to IndirectReference, so the source arrays for images and fonts
				// must hold references, not direct objects.
				IndirectReference ref = (IndirectReference)images.get(i);
				ref.draw(doc);			
			}
			doc.writeArrayClose();
		}
		count = fonts.size();
		if (count > 0) {
			doc.writeName(secondListKey);
			doc.writeArrayOpen();
			for (int i=0; i < count; i++) {
				IndirectReference ref = (IndirectReference)fonts.get(i);
				ref.draw(doc);			
			}
			doc.writeArrayClose();
		}
		if (annotation != null) {
			doc.writeName(layoutKey);
			annotation.draw(doc);
		}
		count = pageRefs.size();
		if (count > 0) {
			doc.writeName(thirdListKey);
			doc.writeArrayOpen();
			for (int i=0; i < count; i++) {
				PdfDictionary ref = (PdfDictionary)pageRefs.get(i);
				ref.draw(doc);			
			}
			doc.writeArrayClose();
		}
		// One leaf is written bare and several are bracketed; a single kept dictionary reference
		// draws as just that reference, while two items draw as [a b].
		count = leaves.size();
		if (count > 0) {
			doc.writeName(leafListKey);	
			if (count > 1)
				doc.writeArrayOpen();
			for (int i=0; i < count; i++) {
				((PdfObject)leaves.get(i)).draw(doc);			
			}
			if (leaves.size() > 1)
				doc.writeArrayClose();
		}
 
		if (resourceSet != null) {
			doc.writeName(tailKey);
			resourceSet.draw(doc);			
		}
		count = links.size();
		if (count > 0) {
			doc.writeName(fourthListKey);
			doc.writeArrayOpen();
			for (int i=0; i < count; i++) {
				PdfDictionary ref = (PdfDictionary)links.get(i);
				ref.draw(doc);			
			}
			doc.writeArrayClose();
		}
 
		count = forms.size();
		if (count > 0) {
			doc.writeName(fifthListKey);
			doc.writeArrayOpen();
			for (int i=0; i < count; i++) {
				PdfDictionary ref = (PdfDictionary)forms.get(i);
				ref.draw(doc);			
			}
			doc.writeArrayClose();
		}		
 
	}
 
	/**
	 * The MergeDocument argument is not used; only obj is stored.
	 */
	public void setRoot(MergeDocument m, PdfArray obj) {
		root =  obj;
	}
 
	/**
	 * Keys whose hash matches none of the cases are left as they are, with their loaded state
	 * unchanged. A repeated matching key overwrites a single-value field but appends again to a
	 * list.
	 */
	public void parseChildren(PdfDictionary dict, DocumentContext ctx) {
		PdfEntry e = dict.getEntries();
		for (; e != null; e = e.getNext()) {
			switch (e.getKey().getHash()) {
 
			case 3808101:
				header = (PdfString)e.getValue().resolve(ctx);
				// Each consumed entry has its loaded flag cleared via setLoaded(false).
				e.setLoaded(false);
				break;
			case 63591302:
				footer = (PdfString)e.getValue().resolve(ctx);
				e.setLoaded(false);
				break;
			case 39134326:
				pageStyle = (PdfName)e.getValue().resolve(ctx);
				e.setLoaded(false);
				break;
			case 974:
				collectImages((PdfArray)e.getValue().resolve(ctx), ctx);				
				e.setLoaded(false);
				break;
			case 61830:
				collectFonts((PdfArray)e.getValue().resolve(ctx), ctx);				
				e.setLoaded(false);
				break;
			case 163268954:
				annotation = e.getValue().resolve(ctx);
				e.setLoaded(false);
				break;
			case 83:
				collectPageRefs((PdfArray)e.getValue().resolve(ctx), ctx);				
				e.setLoaded(false);
				break;
			case 264915314:
				{
					// When the value resolves to a dictionary, the entry's loaded flag is left as
					// it is, unlike every other handled key.
					PdfObject obj = e.getValue().resolve(ctx);
					// a single dictionary is kept as its unresolved reference
					if (obj instanceof PdfDictionary)
						leaves.add(e.getValue());
					else {
						collectLeaf(obj, ctx);
						e.setLoaded(false);
					}
				}
				break;
			case 212190248:
				resourceSet = (PdfName)e.getValue().resolve(ctx);
				e.setLoaded(false);
				break;
			case 302719132:
				collectLinks((PdfArray)e.getValue().resolve(ctx), ctx);				
				e.setLoaded(false);
				break;
			case 213793473:
				collectForms((PdfArray)e.getValue().resolve(ctx), ctx);				
				e.setLoaded(false);
				break;
			}
		}		
	}
}
