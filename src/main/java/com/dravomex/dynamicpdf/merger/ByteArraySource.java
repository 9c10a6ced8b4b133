/*
 * Supplies a ByteArrayReader over an in-memory byte array; each getReader call builds a new
 * reader, and close releases only the latest one.
 */
package com.dravomex.dynamicpdf.merger;

class ByteArraySource
		extends
		DocumentContext {

	private PdfReader	stream;
	private byte[]		data;

	ByteArraySource(byte[] data) {
		this.data = data;
	}

	@Override
	public void close() {
		if (this.stream != null)
			this.stream.close();
	}

	@Override
	public PdfReader getReader() {
		return this.stream = new ByteArrayReader(data);
	}
}
