package com.torbevia.product;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Kilog File reader to manage data extraction
 */
public class KilogFileDataReader {

    private FileInputStream stream;

    /**
     * The reader uses the given stream directly, and close() closes it.
     */
    public KilogFileDataReader(FileInputStream stream)
    {
        this.stream = stream;
    }

    /**
     * Read BYTE from stream
     * @return INTEGER value extracted
     * @throws IOException
     */
    public int readByte() throws IOException {
        // Returns 0 to 255, or -1 once the end of the stream is reached.
        return stream.read();
    }

    /**
     * Read BYTE collection from stream
     * @param count Number of bytes to read
     * @return BYTE array extracted
     * @throws IOException
     */
    public byte[] readByteArray(int count) throws IOException {
        byte[] buffer = new byte[count];
        stream.read(buffer);
        return buffer;
    }

    /**
     * Read INTEGER 32 bits from stream
     * @return INTEGER 32 bits
     * @throws IOException
     */
    public int readInt32() throws IOException {
        // Little-endian, first byte lowest: 0x34 0x12 0x00 0x00 gives 4660. A top byte of 0x80 or
        // more wraps to a negative int, as for a signed 32-bit value.
        int u1  = readByte();
        int u2  = readByte() * 0x100;
        int u3  = readByte() * 0x10000;
        int u4  = readByte() * 0x1000000;

        return (u1 + u2 + u3 + u4);
    }

    /**
     * Read INTEGER 16 bits from stream
     * @return INTEGER 16 bits
     * @throws IOException
     */
    public int readInt16() throws IOException {
        // Unsigned 0 to 65535, low byte first. There is no sign extension.
        int u1 = readByte();
        int u2 = readByte() * 0x100;
        return (u1 + u2);
    }

    /**
     * Read String from stream
     * @return String value
     * @throws IOException
     */
    public String  readString () throws IOException
    {
        // Reads until a 0 byte or end of stream (-1). Each byte becomes one char, matching the
        // ISO-8859-1 bytes from writeString.
        int i = readByte();

        String str = "";
        while (i > 0)
        {
            str += (char)i;
            i = readByte();
        }
        return str;
    }

    /**
     * Read fixed String from stream
     * @param size Size to read
     * @return String value
     * @throws IOException
     */
    public String readFixedString(int size) throws IOException
    {
        // Always consumes exactly size bytes. NUL padding is kept in the result.
        String nameStr = "";
        for(int i = 0; i < size; i++)
        {
            nameStr += (char)readByte();
        }
        return nameStr;
    }

    /**
     * Read float from stream
     * @return Float value
     * @throws IOException
     */
    public float readSingle() throws IOException
    {
        byte[] buffer =  readByteArray(4);

        // Little-endian, matching writeSingle. Position is reset because put left it at 4.
        ByteBuffer byteBuf =  (ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)).put(buffer);
        byteBuf.position(0);
        return byteBuf.getFloat();
    }

    /**
     * Read Date from stream
     * @return Date value
     * @throws IOException
     */
    public Date readDateTime() throws IOException
    {
        // The 9-byte layout is day, month (1-based), year low byte, year high byte, hour, minute,
        // second, then two unused bytes. It is read as UTC, with year = low + high * 256.
        GregorianCalendar c = new GregorianCalendar();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.DAY_OF_MONTH, readByte());
        c.set(Calendar.MONTH, readByte() - 1);
        c.set(Calendar.YEAR, readByte() + readByte() * 256);
        c.set(Calendar.HOUR_OF_DAY , readByte());
        c.set(Calendar.MINUTE, readByte());
        c.set(Calendar.SECOND, (int)(readByte()));
        c.set(Calendar.MILLISECOND, 0);
        // The two trailing bytes are skipped to keep the stream aligned with writeDateTime.
        readByte();
        readByte();

        return c.getTime();
    }

    /**
     * Close stream
     * @throws IOException
     */
    public void close() throws IOException {
        stream.close();
    }
}
