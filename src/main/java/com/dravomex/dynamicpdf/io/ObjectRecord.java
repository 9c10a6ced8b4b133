/*
 * Holds one entry of an object table: readFrom stores the object number's text as a span of a
 * PdfWriter's buffer, and children holds the dependent records. Each recursive walk sets a busy
 * flag, so a cycle among records returns instead of recursing forever. countReferences and
 * collectSubtree never clear their flags, so each runs once per record. isBefore orders records by
 * priority; a priority at or above 0x7FFFFF98 makes both write walks emit an entry for the record
 * itself, and 0x7FFFFFFF, set by release, stops updatePriority.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class ObjectRecord extends EntrySource
{

    public static boolean strictMode;

    /**
     * Begins the GeneratorException messages raised when a write fails.
     */
    private static String errorPrefix = decrypt(toChars(""));

    /**
     * Written before and after the children's output in writeTo.
     */
    private static byte[] streamPrefix = new byte[]{};
    private static byte[] streamSuffix = new byte[]{};

/**
 * The PdfWriter's buffer; start and length mark the object number's text inside it.
 */
private byte[] data;

private boolean countBusy = false;

private boolean sizeBusy = false;

private boolean writeBusy = false;

private boolean flattenBusy = false;

private boolean setBusy = false;

private boolean clearBusy = false;

private boolean refBusy = false;

private int index = -1;

/**
 * Compared as unsigned in isBefore.
 */
private byte generation = 64;

private int start = 0;
private int length = 0;

/**
 * Starts at Integer.MIN_VALUE, so a new record sorts before any record whose priority has been
 * set.
 */
private int priority = 0x80000000;

private ObjectTable2 children;

private int mark = 0;
private int size = 0;

private int sequence;

    ObjectRecord(int sequence)
    {
        this.children = new ObjectTable2();
        this.sequence = sequence;
    }

/**
 * Maps a signed byte to 0..255; for example, -56 becomes 200.
 */
private static int unsigned(byte b) {
        return b < 0 ? b + 256 : b;
    }

    // Decodes an obfuscated string constant.
    private static String decrypt(char[] chars)
    {
        int len=chars.length;
        for(int i = 0;i<len;i++)
        {
            char c = chars[i];
            switch(i%5){case 0:c ^= 119;break;case 1:c ^= 85;break;case 2:c ^= 88;break;case 3:c ^= 127;break;default:c ^= 33;}
            chars[i]=c;
        }
    	return new String(chars).intern();
    }


    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
    		chars[0] ^= 33;
    	return chars;
    }

    int getSize() {
        return size;
    }

    void setMark(int mark) {
        this.mark = mark;
    }

    /**
     * Emits entry (0, 2) for itself when the priority has reached the threshold, then visits the
     * children.
     */
    void writeFlat(ObjectSink sink) {
        if (flattenBusy) {
            return;
        }
        flattenBusy = true;
        if (priority >= 0x7FFFFF98) {
            sink.writeEntry(0, 2);
        }
        children.applyVisitor(sink);
        flattenBusy = false;
    }

    /**
     * Same walk, but the record's own entry carries its offset from offsets and the given
     * generation.
     */
    void writeWithOffsets(ObjectSink sink, int generation, ObjectOffsets offsets) {
        if (writeBusy) {
            return;
        }
        writeBusy = true;
        if (priority >= 0x7FFFFF98) {
            sink.writeEntry(offsets.getOffset(index), generation);
        }
        children.applyVisitor(sink, generation, offsets);
        writeBusy = false;
    }

    void readChildren(PdfWriter pdfWriter)
    {
        children.setEncrypter2(pdfWriter, index);
    }

    /**
     * Keeps the start and length of the digits writeInteger produces; copyData and writeData later
     * replay exactly that span.
     */
    void readFrom(PdfWriter pdfWriter, int i)
    {
        this.index = i;
        pdfWriter.ensureCapacity(10);
        this.data = pdfWriter.getBuffer();
        start = pdfWriter.getPosition();
        pdfWriter.writeInteger(i);
        this.length = pdfWriter.getPosition() - start;
    }

    void writeTo(OutputStream outputStream)
    {
        try {
            writeData(outputStream);
            outputStream.write(streamPrefix, 0, streamPrefix.length);
            children.writeTo(outputStream);
            outputStream.write(streamSuffix, 0, streamSuffix.length);
        } catch (IOException ioException) {
            throw new GeneratorException(errorPrefix + ioException);
        }
    }

    void copyData(byte[] bs, int index)
    {
        System.arraycopy(data, start, bs, index, length);
    }

    /**
     * Orders records by priority, then by unsigned generation, then by creation sequence. For
     * example, at equal priority a record with generation 64 sorts before one with byte -56,
     * because -56 counts as 200.
     */
    boolean isBefore(ObjectRecord other) {
        if (priority < other.priority)
        {
            return true;
        }
        if (priority > other.priority) {
            return false;
        }
        if (unsigned(generation) == unsigned(other.generation)) {
            return sequence < other.sequence;
        }
        return unsigned(generation) < unsigned(other.generation);
    }

    int getIndex() {
        return index;
    }

    public void setGeneration(byte generation) {
        this.generation = generation;
    }

    /**
     * A released record returns at once and leaves setBusy set. Above the threshold, the priority
     * takes i. Below it, a different i collapses the priority to the threshold: for example,
     * priority 5 with i = 7 becomes 0x7FFFFF98. Any change is passed on to the children.
     */
    void updatePriority(int i)
    {
        if(setBusy)return;
        setBusy = true;
        int oldPriority = priority;
        if (oldPriority == 0x7FFFFFFF)
        {
            return;
        }
        if(oldPriority>0x7FFFFF98)
        {
            priority = i;
        }
        else if(priority<0x7FFFFF98&&priority!=i)
        {
            priority = 0x7FFFFF98;
        }
        if(oldPriority!=priority)
        {
            children.setGeneration(i);
        }
        setBusy = false;
    }

    void writeData(OutputStream outputStream)
    {
        try {
            outputStream.write(data, start, length);
        } catch (IOException ioException) {
            throw new GeneratorException(errorPrefix + ioException);
        }
    }

    int getMark() {
        return mark;
    }

    void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Adds 15 bytes to the record's own length plus the children's total.
     */
    int computeSize() {
        size = length + (15 + children.getTotalLength());
        return size;
    }

    int getLength() {
        return length;
    }

    int countReferences() {
        if (countBusy) {
            return 0;
        }
        countBusy = true;
        return children.countEntries();
    }

    /**
     * Counts one more when the record emits its own entry.
     */
    int countStreamReferences() {
        if (sizeBusy) {
            return 0;
        }
        sizeBusy = true;
        int total = children.getDataLength();
        if (priority >= 0x7FFFFF98) {
            ++total;
        }
        sizeBusy = false;
        return total;
    }

    int collectSubtree() {
        if (refBusy) {
            return 0;
        }
        refBusy = true;
        return children.getDeferredCount();
    }

    /**
     * Sets the terminal priority; children are finished only on the first release.
     */
    void release()
    {
        if(clearBusy)return;
        clearBusy = true;
        int oldPriority = priority;
        priority = 0x7FFFFFFF;
        if(oldPriority!=0x7FFFFFFF)
        {
            children.finish();
            clearBusy = false;
        }
    }

    int getPriority() {
        return priority;
    }

    public byte getGeneration() {
        return generation;
    }

    ObjectTable2 getChildren() {
        return children;
    }

}
