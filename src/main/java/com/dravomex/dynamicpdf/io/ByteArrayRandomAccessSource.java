/*
 * Exposes an in-memory byte array through the RandomAccessSource operations by wrapping a
 * ByteArrayInputStream. The total length is captured once at construction, and the current
 * position is derived from how many bytes remain unread.
 */
package com.dravomex.dynamicpdf.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ByteArrayRandomAccessSource extends RandomAccessSource {
  private ByteArrayInputStream stream = null;

  private int length = 0;

  public ByteArrayRandomAccessSource(byte[] buf) {
    stream = new ByteArrayInputStream(buf);
    this.length = stream.available();
    // Marking position zero lets seek rewind with reset; ByteArrayInputStream ignores the
    // readlimit argument.
    stream.mark(0);
  }

  public int available() {
    return stream.available();
  }

  public void close() {
    try {
      stream.close();
      stream = null;
    }
    catch (IOException e) {
      e.printStackTrace(System.err);
    }
  }

  public int getFilePointer() {
    // The position is the total length minus the bytes remaining, e.g. length 100 with 40
    // available gives 60.
    return length - stream.available();
  }

  public int length() {
    return length;
  }

  public int read() {
    try {
      return stream.read();
    }
    catch (Exception e) {
      e.printStackTrace(System.err);
    }
    return -1;
  }

  public int read(byte[] buf, int offset, int n) {
    return stream.read(buf, offset, n);
  }

  public void seek(int offset) {
    // Returns to the start mark, then skips forward, so the offset is absolute.
    stream.reset();
    stream.skip(offset);
  }

  public int skip(int n) {
    return (int) stream.skip(n);
  }
}
