package com.torbevia.product;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Kilog File write to manage data writing
 */
public class KilogFileDataWriter {
    private FileOutputStream stream;

    public KilogFileDataWriter(FileOutputStream stream) throws UnsupportedEncodingException {
        this.stream = stream;
    }

    /**
     * Write BYTE to stream
     * @param value INTEGER value to write
     */
    public void writeByte(int value) throws IOException {
        // Only the low 8 bits of value are written.
        stream.write(value);
    }

    /**
     * Write BYTE array to stream
     * @param value Byte array collection to write
     */
    public void writeByteArray(byte[] value) throws IOException {
        stream.write(value);
    }

    /**
     * Write INTEGER array to stream
     * Cast as byte array
     * @param value INTEGER array collection to write
     */
    public void writeByteArray(int[] value) throws IOException {
        // Each int becomes a single byte, keeping only its low 8 bits.
        for (int aValue : value) {
            stream.write(aValue);
        }
    }

    /**
     * Write BYTE array to stream
     * @param value Byte array collection to write
     * @param off Collection offset
     * @param len Data length
     */
    public void writeByteArray(byte[] value, int off, int len) throws IOException {
        stream.write(value, off, len);
    }

    /**
     * Write INTEGER 32 bits to stream
     * @param value INTEGER 32 bits value to write
     */
    public void writeInt32(int value) throws IOException {
        // Splits the value into little-endian bytes: 0x01020304 is written as 04 03 02 01,
        // matching readInt32.
        int u1 = value & 0xFFFFFF;
        int u2 = u1 & 0xFFFF;
        writeByte(u2 % 256);
        writeByte(u2 / 256);
        writeByte(u1 / (256 * 256));
        writeByte(value >>> 24);
    }

    /**
     * Write INTEGER 16 bits to stream
     * @param value INTEGER 16 bits value to write
     */
    public void writeInt16(short value) throws IOException {
        // Low byte first, matching readInt16: 0x1234 is written as 0x34, 0x12.
        writeByte(value % 256);
        writeByte(value / 256);
    }

    /**
     * Write INTEGER 16 bits to stream
     * @param value INTEGER 16 bits value to write
     */
    public void writeInt16(int value) throws IOException {
        writeByte(value % 256);
        writeByte(value / 256);
    }

    /**
     * Write String to stream
     * Cast as Iso8859 stream
     * @param str String to write
     */
    public void writeString(String str, boolean addEmptyByte) throws IOException {
        // ISO-8859-1 gives one byte per char, which is what readString maps back. Characters
        // outside it become '?'. readString needs the terminating 0, so addEmptyByte must be true
        // for strings read back that way.
        writeByteArray(str.getBytes(Charset.forName("ISO-8859-1")));
        if(addEmptyByte) writeByte(0);
    }

    /**
     * Write String to stream
     * Cast as Iso8859 stream
     * @param str String to write
     */
    public void writeFixedString(String str, int fixedLen) throws IOException {
        // copyOf truncates or zero-pads to exactly fixedLen bytes: "AB" with 4 gives 41 42 00 00.
        writeByteArray(Arrays.copyOf(str.getBytes(Charset.forName("ISO-8859-1")), fixedLen));
    }

    /**
     * Write float to stream
     * @param value Float value to write
     */
    public void writeSingle(float value) throws IOException {
        // Little-endian IEEE 754, matching readSingle.
        byte[] bytes = (ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)).putFloat(value).array();
        writeByteArray(bytes);
    }

    /**
     * Write Date to stream
     * @param date Date value to write
     */
    public void writeDateTime(Date date) throws IOException {
        // Writes the same 9-byte UTC layout that readDateTime expects. The month is stored
        // 1-based, the year is split into low and high bytes, and milliseconds are not written.
        GregorianCalendar c = new GregorianCalendar();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.setTime(date);

        writeByte(c.get(Calendar.DAY_OF_MONTH));
        writeByte(c.get(Calendar.MONTH) + 1);
        writeByte(c.get(Calendar.YEAR) % 256);
        writeByte(c.get(Calendar.YEAR) / 256);
        writeByte(c.get(Calendar.HOUR_OF_DAY));
        writeByte(c.get(Calendar.MINUTE));
        writeByte((int)(c.get(Calendar.SECOND)));
        // Two padding bytes, which readDateTime skips.
        writeByte(0);
        writeByte(0);
    }

    /**
     * Flush stream content
     * @throws IOException
     */
    public void Flush() throws IOException {
        stream.flush();
    }

    /**
     * Close stream
     * @throws IOException
     */
    public void close() throws IOException {
        // Closes the stream that was passed to the constructor.
        stream.close();
    }
}
