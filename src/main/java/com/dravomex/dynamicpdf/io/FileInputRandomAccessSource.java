/*
 * Adapts a FileInputStream to RandomAccessSource, taking the current position from the stream's
 * file channel and deriving the length as position plus bytes still available. Seeking rewinds to
 * the start by a negative skip and then skips forward to the target. I/O errors are printed to
 * standard error and replaced by a fallback value: 0, or -1 for a single-byte read.
 */
package com.dravomex.dynamicpdf.io;

import java.io.FileInputStream;
import java.io.IOException;

public class FileInputRandomAccessSource extends RandomAccessSource {
  private FileInputStream stream;

  public FileInputRandomAccessSource(FileInputStream accessStream) {
    this.stream = accessStream;
  }

  public int available() {
    try {
      return stream.available();
    }
    catch (IOException e) {
      e.printStackTrace(System.err);
      return 0;
    }
  }

  public void close() {
    try {
      stream.close();
    }
    catch (IOException e) {
      e.printStackTrace(System.err);
    }
  }

  public int getFilePointer() {
    try {
      // The channel position is a long and is narrowed to int here.
      return (int) stream.getChannel().position();
    }
    catch (IOException e) {
      e.printStackTrace(System.err);
    }
    return 0;
  }

  public int length() {
    try {
      // The length is the current position plus the remaining bytes, e.g. position 30 with 70
      // bytes available yields 100.
      return (int) getFilePointer() + stream.available();
    }
    catch (IOException e) {
      e.printStackTrace(System.err);
    }
    return 0;
  }

  public int read() {
    try {
      return stream.read();
    }
    catch (IOException e) {
      e.printStackTrace(System.err);
    }
    return -1;
  }

  public int read(byte[] buf, int offset, int n) {
    try {
      return stream.read(buf, offset, n);
    }
    catch (IOException e) {
      e.printStackTrace(System.err);
    }
    return 0;
  }

  public void seek(int offset) {
    try {
      // Skipping by the negated channel position moves back to the start of the file, so the
      // following skip lands at the absolute offset.
      stream.skip(-stream.getChannel().position());
      stream.skip(offset);
    }
    catch (IOException e) {
      e.printStackTrace(System.err);
    }
  }

  public int skip(int n) {
    try {
      return (int) stream.skip(n);
    }
    catch (IOException e) {
      e.printStackTrace(System.err);
    }
    return 0;
  }
}
