/*
 * Parses an indirect reference such as 12 0 R from a byte buffer and resolves its object number
 * through the owning PdfDocument's xref table; dereference caches the object it finds, while
 * resolve, writeObject and draw look it up again on each call.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class IndirectReference extends PdfObject {

	private PdfDocument document;
	private int objectNumber = 0;
	private int start;
	private int end;
	private PdfIndirectObject cachedObject = null;

	public IndirectReference(PdfDocument document,
			byte data[], int start) {
		super(data);
		this.document = document;
		this.start = start;
		// Accumulates the leading digits into objectNumber, e.g. 12 0 R gives 1 and then 12; the
		// generation number is passed over by scanning ahead to the R byte, and end lands after
		// any whitespace following it.
		if (flowFlag || isNumber(start))
			do {
				this.objectNumber *= 10;
				this.objectNumber += toUnsigned(this.getData()[start]) - '0';
				start++;
			} while (isNumber(start));
		while (this.getData()[start] != 'R')
			start++;
		start++;
		this.end = skipWhiteSpace(start);
	}

	private int toUnsigned(byte b) {
		int c = (int) b;
		if (c < 0) {
			c += 256;
		}
		return c;
	}

	@Override
	public int getStart() {
		return this.start;
	}

	public PdfIndirectObject resolve() {
		return document.getXrefTable()
				.getIndirectObject(this.objectNumber);
	}

	@Override
	public PdfObject dereference(DocumentContext document) {
		if (this.cachedObject == null) {
			this.cachedObject = this.document.getXrefTable()
					.getIndirectObject(this.objectNumber);
			// A miss returns null without caching anything, so a later call looks the object up
			// again.
			if (this.cachedObject == null)
				return null;
		}
		return this.cachedObject.getObject(document);
	}
    
    public void writeObject(DocumentWriter writer){
        PdfIndirectObject object = this.document.getXrefTable()
        .getIndirectObject(this.objectNumber);
        // A reference whose object is missing from the xref table is written as the null object.
        if (object == null) {
            writer.writeNull();
            if (!flowFlag)
                return;
        }
        object.write(writer);
    }

	@Override
	public int getEnd() {
		return this.end;
	}

	@Override
	public void draw(DocumentWriter writer) {
		PdfIndirectObject object = this.document.getXrefTable()
				.getIndirectObject(this.objectNumber);
		if (object == null) {
			writer.writeNull();
			if (!flowFlag)
				return;
		}
		object.drawReference(writer);
	}

	public PdfDocument getDocument() {
		return document;
	}

	public int getObjectNumber() {
		return objectNumber;
	}
}
