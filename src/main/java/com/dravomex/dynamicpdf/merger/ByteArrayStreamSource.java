/*
 * Serves a ByteArrayInputStream as a document source; every getReader call wraps the same stream
 * in a new ByteArrayReader, and close closes only the last one built.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayInputStream;

class ByteArrayStreamSource
		extends
		DocumentContext {

	private ByteArrayReader	stream;
	private ByteArrayInputStream input;

	ByteArrayStreamSource(ByteArrayInputStream input) {
		this.input = input;
	}

	@Override
	public void close() {
		if (this.stream != null)
			this.stream.close();
	}

	@Override
	public PdfReader getReader() {
		return this.stream = new ByteArrayReader(input);
	}
}
