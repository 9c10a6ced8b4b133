/*
 * Adapts a FileInputStream to the PdfReader interface, so the merger can read, skip and seek in a
 * file through the stream and its file channel. Every I/O failure is printed to standard error and
 * turned into a neutral result: 0 for sizes, positions and skips, -1 for reads, and nothing for
 * close and seek.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.FileInputStream;
import java.io.IOException;

public class FileStreamReader extends PdfReader {
	
	private int offset = 0;
	private FileInputStream stream;
	
	public FileStreamReader(FileInputStream stream) {
		this.stream = stream;
	}
	
	public int available() {
		try {
			return this.stream.available();
		}
		catch (IOException e) {
			e.printStackTrace(System.err);
		}
		return 0;
	}
	
    @Override
    public void close() {
		try {
			this.stream.close();
		}
		catch (IOException e) {
			e.printStackTrace(System.err);
		}
    }
    
    @Override
    public int getFilePointer() {
		try {
			return (int)this.stream.getChannel().position();
		}
		catch (IOException e) {
			e.printStackTrace(System.err);
		}
		return 0;
    }
    
	@Override
	public int length() {
		try {
			// The total length is worked out as the current position plus the bytes still
			// available. For example, at position 100 with 400 bytes left, this returns 500.
			return this.getFilePointer() + this.stream.available();
		}
		catch (IOException e) {
			e.printStackTrace(System.err);
		}
		return 0;
	}
	
	@Override
	public int read() {
		try {
			return this.stream.read();
		}
		catch (IOException e) {
			e.printStackTrace(System.err);
		}
		return -1;
	}
	
	@Override
	public int read(byte[] buffer, int offset, int length) {
		try {
			return this.stream.read(buffer, offset, length);
		}
		catch (IOException e) {
			e.printStackTrace(System.err);
		}
		return -1;
	}

	@Override
	public void seek(int pos) {
		try {
			// Rewind to the start, then move forward to the position.
			this.stream.skip(-this.stream.getChannel().position());
			this.stream.skip(pos);
		}
		catch (IOException e) {
			e.printStackTrace(System.err);
		}
	}
	
	@Override
	public int skip(int count) {
		try {
			// Returns the number of bytes actually skipped, which can be less than count.
			return (int)this.stream.skip(count);
		}
		catch (IOException e) {
			e.printStackTrace(System.err);
		}
		return 0;
	}
	
}
