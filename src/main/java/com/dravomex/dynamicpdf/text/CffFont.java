/*
 * Parses a CFF font block embedded in a larger font file and writes it back out, either whole or
 * as a subset. The constructor reads the CFF start and length from a record in data. readIndexes
 * then reads the header and four INDEX tables, parses the Top DICT into offset fields, and uses
 * those offsets to read charset, private data, encoding, FDSelect, charstrings and local
 * subroutines, in an order where later reads depend on earlier ones. decodeCharString is the
 * shared DICT tokenizer for every parsing loop. writeFont either hands the parsed tables to
 * FontSubsetWriter, after rebuilding the Top DICT and string table for non-CID fonts, or writes
 * them back in sequence.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.CharStringCursor;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * All parsing happens in the constructor, so an instance is fully populated or construction has
 * thrown a GeneratorException.
 */
class CffFont
{
  /**
   * Built once at class load; entries 0, 1, 3 and 4 supply exception messages, entry 2 is the
   * charset name for decoding the font name, and entries 5 and 6 are added as strings to the
   * rebuilt string table.
   */
  private static String[] strings = {decryptString(stringToChars("")),
    decryptString(stringToChars("")),
    decryptString(stringToChars("")),
    decryptString(stringToChars("")),
    decryptString(stringToChars("")),
    decryptString(stringToChars("")),
    decryptString(stringToChars(""))};

  private static byte[] emptyBytes = new byte[0];
  private String fontName;
  private int encodingOffset;
  private int privateDictOffset;
  private int charsetOffset;
  private int charStringsOffset;
  private int fdSelectOffset;
  private ByteTable nameIndex;
  private ByteTable topDictIndex;
  private ByteTable stringIndex;
  private ByteTable globalSubrIndex;
  private FormatTable encoding;
  private CffFdSelect fdSelect;
  private ByteTable charset;
  private ByteTable charStrings;
  private byte[][] subrs;
  private ByteTable[] subrIndexes;
  /**
   * In CFF, SIDs below 391 name standard strings; writeOperator and buildCharStringData use the
   * literal 391 to tell custom-string SIDs from standard ones.
   */
  private final int subrBias = 391;
  /**
   * Single-slot arrays serve non-CID fonts; readCharStrings replaces them with one slot per
   * charstrings entry for CID-keyed fonts.
   */
  private int[] subrSizes = new int[1];
  private int[] subrOffsets = new int[1];
  private boolean cidKeyed = false;
  private byte[] privateData = null;

  /**
   * Filled from operator 5 in the Top DICT as four integers; stays all zero if that entry is
   * missing.
   */
  int[] fontBBox = new int[4];

  /**
   * Absolute position of the CFF header in the source; every seek below adds a DICT offset to it.
   */
  private int cffStart;
  /**
   * Upper bound that allocateCffBytes applies to every buffer it sizes from font data.
   */
  private int cffLength;

  CffFont(RandomAccessSource source, byte[] data, int offset)
  {
    // Skips the first two 4-byte fields of the record, then reads two big-endian ints: start, then
    // length.
    int pos = offset + 8;
    // b0 is left unmasked; shifting by 24 discards its sign-extended bits, so bytes 00 00 01 2C
    // still give 300.
    int b0 = data[(pos++)];
    int b1 = data[(pos++)] & 0xFF;
    int b2 = data[(pos++)] & 0xFF;
    int b3 = data[(pos++)] & 0xFF;
    this.cffStart = (b0 << 24 | b1 << 16 | b2 << 8 | b3);

    b0 = data[(pos++)];
    b1 = data[(pos++)] & 0xFF;
    b2 = data[(pos++)] & 0xFF;
    b3 = data[(pos++)] & 0xFF;
    this.cffLength = (b0 << 24 | b1 << 16 | b2 << 8 | b3);

    // Must follow the two assignments above, because seeking uses cffStart and allocateCffBytes
    // checks cffLength.
    readIndexes(source);
  }

  /**
   * Builds a one-entry INDEX whose single element is the DICT bytes "0 0 18", meaning a
   * private-dictionary size and offset of zero.
   */
  private ByteTable buildSubrTable(CharStringWriter writer)
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    ByteTable table = new ByteTable();
    // With offSize 1 and count 1 the offset array needs count + 1 = 2 bytes.
    table.setCount(1);
    table.setOffSize((byte)1);
    table.setOffsetData(new byte[2]);

    // INDEX offsets are 1-based, so the first element starts at offset 1.
    table.setOffset(0, stream.size() + 1);

    // Each call emits the 5-byte integer form (byte 29 plus four bytes), so the data is 11 bytes
    // and the closing offset is 12.
    writeCallGsubr(0, stream);
    writeCallGsubr(0, stream);
    stream.write(18);

    table.setOffset(table.getCount(), stream.size() + 1);
    table.setData(stream.toByteArray());
    return table;
  }

  /**
   * Walks the first Top DICT entry by entry and records the operands the rest of the parse needs.
   */
  private void parseTopDict()
  {
    boolean flag = ControlFlags.enabled;
    // The loop ends when the cursor reaches this value, the end of the first dictionary as
    // ByteTable reports it.
    int end = this.topDictIndex.getOffset(1);

    NumberStack stack = new NumberStack();
    int i = 0;
    // When ControlFlags.enabled is set, the do-while body runs at least once even if end is 0.
    if (flag || i < end)
    {
      do
      {
        CharStringCursor cursor = new CharStringCursor(i);
        decodeCharString(cursor, this.topDictIndex.getData(), stack);
        i = cursor.value;
        // With ControlFlags.enabled false, each case stores only its own operands; when true,
        // control falls through into the later cases as well.
        switch (stack.getOperator())
        {
        case 5:
          this.fontBBox[0] = stack.getOperands()[0];
          this.fontBBox[1] = stack.getOperands()[1];
          this.fontBBox[2] = stack.getOperands()[2];
          this.fontBBox[3] = stack.getOperands()[3];
          if (!flag)
            break;
        case 15:
          this.encodingOffset = stack.getOperands()[0];
          if (!flag)
            break;
        case 16:
          this.privateDictOffset = stack.getOperands()[0];
          if (!flag)
            break;
        case 17:
          this.charsetOffset = stack.getOperands()[0];
          if (!flag)
            break;
        case 18:
          this.subrSizes[0] = stack.getOperands()[0];
          this.subrOffsets[0] = stack.getOperands()[1];
          if (!flag)
            break;
        // 3102 is 12 << 8 | 30, the combined escape operator decodeCharString builds; its presence
        // alone marks the font CID-keyed.
        case 3102:
          this.cidKeyed = true;
          if (!flag)
            break;
        case 3108:
          this.charStringsOffset = stack.getOperands()[0];
          if (!flag)
            break;
        case 3109:
          this.fdSelectOffset = stack.getOperands()[0];
        }
      }
      while (i < end);
    }
  }

  /**
   * Writes value as a DICT 5-byte integer: byte 29, then four big-endian bytes; write(int) keeps
   * only the low 8 bits, so 392 becomes 1D 00 00 01 88.
   */
  private void writeCallGsubr(int value, ByteArrayOutputStream stream)
  {
    stream.write(29);
    stream.write(value >> 24);
    stream.write(value >> 16);
    stream.write(value >> 8);
    stream.write(value);
  }

  /**
   * Leaves every field parsed; later steps read charset, cidKeyed and the offsets filled by
   * earlier steps.
   */
  private void readIndexes(RandomAccessSource source)
  {
    source.seek(this.cffStart);

    // The first two header bytes must be 1 and 0; the third is the header size, used on the next
    // line to skip to the Name INDEX.
    if ((source.read() != 1) || (source.read() != 0))
      throw new GeneratorException(strings[3]);
    source.seek(this.cffStart + source.read());

    this.nameIndex = new ByteTable(source);

    this.topDictIndex = new ByteTable(source);

    this.stringIndex = new ByteTable(source);

    this.globalSubrIndex = new ByteTable(source);

    // Without a Top DICT entry, fontName and every offset stay at their defaults, and the
    // offset-guarded reads below are skipped.
    if (this.topDictIndex.getCount() > 0)
    {
      try
      {
        // Decodes the first name-table entry with the charset named by strings[2]; an unsupported
        // charset becomes a GeneratorException.
        this.fontName = new String(this.nameIndex.getData(), this.nameIndex.getOffset(0), this.nameIndex.getOffset(1), strings[2]);
      }
      catch (UnsupportedEncodingException exception)
      {
        throw new GeneratorException(strings[4] + exception);
      }

      parseTopDict();
    }

    // Throughout this method a zero offset means the structure is absent.
    if (this.charsetOffset > 0)
    {
      source.seek(this.cffStart + this.charsetOffset);
      this.charset = new ByteTable(source);
    }

    // The private bytes are taken as the span from privateDictOffset up to encodingOffset; for
    // example, 1000 and 1200 give 200 bytes. A reversed pair makes allocateCffBytes throw.
    if ((this.privateDictOffset > 0) && (this.encodingOffset > 0))
    {
      source.seek(this.cffStart + this.privateDictOffset);
      this.privateData = allocateCffBytes(this.encodingOffset - this.privateDictOffset);
      source.read(this.privateData, 0, this.privateData.length);
    }

    // readEncoding takes its glyph count from charset, so it must run after charset is read.
    if (this.encodingOffset > 0)
      readEncoding(source);

    // readFdSelect also sizes its format-0 table from charset, and charStrings must be set before
    // readCharStrings walks it.
    if (this.cidKeyed)
    {
      if (this.fdSelectOffset > 0)
        readFdSelect(source);

      if (this.charStringsOffset > 0)
      {
        source.seek(this.cffStart + this.charStringsOffset);
        this.charStrings = new ByteTable(source);
      }

    }

    // readLocalSubrIndexes iterates subrs, which readCharStrings fills, so this order is required.
    readCharStrings(source);
    readLocalSubrIndexes(source);
  }

  /**
   * value is a SID; custom strings get the next free SID in writer and have their bytes copied
   * there, while standard SIDs are written unchanged.
   */
  private void writeOperator(CharStringWriter writer, ByteArrayOutputStream stream, int value, byte op)
  {
    if (value >= 391)
    {
      value -= 391;
      // The new SID is 391 plus the writer's count before the copy; for example, value 395 with 2
      // strings already in writer writes 393 and copies string 4.
      writeCallGsubr(writer.getCount() + 391, stream);
      stream.write(op & 0xFF);
      // Entry length is the difference between consecutive offsets of the string table.
      writer.addStringBytes(this.stringIndex.getData(), this.stringIndex.getOffset(value), this.stringIndex.getOffset(value + 1) - this.stringIndex.getOffset(value));
      // With ControlFlags.enabled true, the original value is also written by the lines below.
      if (!ControlFlags.enabled)
        return;
    }
    writeCallGsubr(value, stream);
    stream.write(op & 0xFF);
  }

  /**
   * Same remapping as writeOperator, for two-byte escape operators written as op1 then op2.
   */
  private void writeOperatorPair(CharStringWriter writer, ByteArrayOutputStream stream, int value, byte op1, byte op2)
  {
    if (value >= 391)
    {
      value -= 391;
      writeCallGsubr(writer.getCount() + 391, stream);
      stream.write(op1 & 0xFF);
      stream.write(op2 & 0xFF);
      writer.addStringBytes(this.stringIndex.getData(), this.stringIndex.getOffset(value), this.stringIndex.getOffset(value + 1) - this.stringIndex.getOffset(value));
      if (!ControlFlags.enabled)
        return;
    }
    writeCallGsubr(value, stream);
    stream.write(op1 & 0xFF);
    stream.write(op2 & 0xFF);
  }

  // Reads DICT operands onto the stack until an operator has been read.
  static void decodeCharString(CharStringCursor cursor, byte[] data, NumberStack stack)
  {
    // cursor.value is advanced in place, so callers read it afterwards as the start of the next
    // entry.
    boolean flag = ControlFlags.enabled;

    stack.clear();
    // Skips decoding when the operator is already non-negative after clear, unless
    // ControlFlags.enabled is set.
    if (!flag && stack.getOperator() >= 0)
      return;
    do
    {
      // Bytes 22–27, 31 and 255 match no branch and are skipped without effect.
      int b0 = data[(cursor.value++)] & 0xFF;

      // 29 introduces a 32-bit big-endian integer.
      if (b0 == 29)
      {
        int b1 = data[(cursor.value++)] & 0xFF;
        int b2 = data[(cursor.value++)] & 0xFF;
        int b3 = data[(cursor.value++)] & 0xFF;
        int b4 = data[(cursor.value++)] & 0xFF;

        int value = b1 << 24 | b2 << 16 | b3 << 8 | b4;
        // The count is kept as a byte, so & 0xFF reads it as 0–255.
        stack.getOperands()[(stack.getOperandCount() & 0xFF)] = value;
        stack.setOperandCount((byte)((stack.getOperandCount() & 0xFF) + 1));
      }
      else if (b0 == 28)
      {
        int b1 = data[(cursor.value++)] & 0xFF;
        int b2 = data[(cursor.value++)] & 0xFF;

        // 28 introduces a signed 16-bit value; the short cast restores the sign, so FF 38 gives
        // -200.
        int value = (short)(b1 << 8 | b2);
        stack.getOperands()[(stack.getOperandCount() & 0xFF)] = value;
        stack.setOperandCount((byte)((stack.getOperandCount() & 0xFF) + 1));
      }
      else if ((b0 >= 32) && (b0 <= 246))
      {
        // A single byte covers -107 to 107: 32 gives -107 and 139 gives 0.
        stack.getOperands()[(stack.getOperandCount() & 0xFF)] = (b0 - 139);
        stack.setOperandCount((byte)((stack.getOperandCount() & 0xFF) + 1));
      }
      else if ((b0 >= 247) && (b0 <= 250))
      {
        int b1 = data[(cursor.value++)] & 0xFF;
        // Covers 108 to 1131; for example, 250 then 255 gives 3*256 + 255 + 108 = 1131.
        int value = (b0 - 247) * 256 + b1 + 108;
        stack.getOperands()[(stack.getOperandCount() & 0xFF)] = value;
        stack.setOperandCount((byte)((stack.getOperandCount() & 0xFF) + 1));
      }
      else if ((b0 >= 251) && (b0 <= 254))
      {
        int b1 = data[(cursor.value++)] & 0xFF;
        // Mirrors the positive form: 254 then 255 gives -1131.
        int value = -(b0 - 251) * 256 - b1 - 108;
        stack.getOperands()[(stack.getOperandCount() & 0xFF)] = value;
        stack.setOperandCount((byte)((stack.getOperandCount() & 0xFF) + 1));
      }
      else if (b0 == 30)
      {
        // real number: its nibbles are skipped and -1 is pushed instead
        boolean end;
        // Only the low nibble of each byte decides the end, so 0x1F stops the loop while 0xF1 does
        // not.
        do
        {
          int nibbles = data[(cursor.value++)] & 0xFF;
          isOperator(nibbles >> 4 & 0xF);
          end = isOperator(nibbles & 0xF);
        }
        while (!end);
        stack.getOperands()[stack.getOperandCount()] = -1;
        stack.setOperandCount((byte)(stack.getOperandCount() + 1));
      }
      else if (b0 <= 21)
      {
        // With ControlFlags.enabled false, a byte other than 12 is the whole operator; otherwise
        // the next line also runs and overwrites it.
        if (b0 != 12)
        {
          stack.setOperator(b0);
          if (!flag)
            continue;
        }
        // Escape 12 combines with the following byte, so 12 30 becomes 3102.
        stack.setOperator(b0 << 8 | data[(cursor.value++)] & 0xFF);
      }
    }
    while (stack.getOperator() < 0);
  }

  static void readOperator(CharStringCursor cursor, byte[] data, NumberStack stack)
  {
    decodeCharString(cursor, data, stack);
  }

  /**
   * Returns true only for 13 and 15; digits 0–9 and the real-number codes 10, 11, 12 and 14
   * continue the number.
   */
  private static boolean isOperator(int nibble)
  {
    switch (nibble)
    {
    case 10:
    case 11:
    case 12:
    case 14:
      return false;
    case 15:
      return true;
    default:
      if ((nibble >= 0) && (nibble <= 9))
        return false;
      return true;
    }
  }

  /**
   * Builds a replacement Top DICT for non-CID subsets: a fixed header of escape entries, followed
   * by the original entries either copied, dropped or rewritten with remapped SIDs.
   */
  private ByteTable buildCharStringData(CharStringWriter writer)
  {
    boolean flag = ControlFlags.enabled;
    ByteArrayOutputStream stream = new ByteArrayOutputStream();

    // These two strings are added before any copied string, so they come first among the writer's
    // custom entries.
    writer.addString(strings[5]);
    writer.addString(strings[6]);
    // Writes operands 391, 392, 0 with escape 12 30, then 0 with 12 36 and 0 with 12 37: the
    // operators parseTopDict reads as 3102, 3108 and 3109.
    writeCallGsubr(391, stream);
    writeCallGsubr(392, stream);
    writeCallGsubr(0, stream);
    stream.write(12);
    stream.write(30);
    writeCallGsubr(0, stream);
    stream.write(12);
    stream.write(36);
    writeCallGsubr(0, stream);
    stream.write(12);
    stream.write(37);

    int end = this.topDictIndex.getOffset(1);
    NumberStack stack = new NumberStack();
    int i = 0;
    if (flag || i < end)
    {
      do
      {
        CharStringCursor cursor = new CharStringCursor(i);
        decodeCharString(cursor, this.topDictIndex.getData(), stack);
        int next = cursor.value;
        // Cases fall through as in parseTopDict, so with ControlFlags.enabled true every entry
        // ends in the raw copy under default.
        switch (stack.getOperator())
        {
        // These entries are dropped when ControlFlags.enabled is false; the header above replaces
        // the escape entries.
        case 16:
        case 3093:
        case 3102:
        case 3103:
        case 3104:
        case 3105:
        case 3106:
        case 3107:
        case 3108:
        case 3109:
        case 3110:
          // these entries are left out of the rebuilt dictionary
          if (!flag)
            break;
        // Operators 0–4 and 12 0 take a string SID in CFF, so their operand goes through
        // writeOperator.
        case 2:
          writeOperator(writer, stream, stack.getOperands()[0], (byte)2);
          if (!flag)
            break;
        case 3:
          writeOperator(writer, stream, stack.getOperands()[0], (byte)3);
          if (!flag)
            break;
        case 4:
          writeOperator(writer, stream, stack.getOperands()[0], (byte)4);
          if (!flag)
            break;
        case 3072:
          writeOperatorPair(writer, stream, stack.getOperands()[0], (byte)12, (byte)0);
          if (!flag)
            break;
        case 1:
          writeOperator(writer, stream, stack.getOperands()[0], (byte)1);
          if (!flag)
            break;
        case 0:
          writeOperator(writer, stream, stack.getOperands()[0], (byte)0);
          if (!flag)
            break;
        // Any other entry is copied byte for byte from its start i to the cursor position.
        default:
          stream.write(this.topDictIndex.getData(), i, next - i);
        }
        i = next;
      }
      while (i < end);
    }

    ByteTable table = new ByteTable();
    table.setCount(1);
    // Picks the smallest offset width for the data: for example, 300 bytes gives offSize 2.
    chooseOffSize:
    {
      if (stream.size() < 255)
      {
        table.setOffSize((byte)1);
        if (!flag)
          break chooseOffSize;
      }
      if (stream.size() < 65535)
      {
        table.setOffSize((byte)2);
        if (!flag)
          break chooseOffSize;
      }
      if (stream.size() < 1048575)
      {
        table.setOffSize((byte)3);
        if (flag)
          table.setCount(4);
      }
      else
      {
        table.setCount(4);
      }
    }
    // Room for count + 1 offsets of offSize bytes each; count 1 with offSize 2 gives 4 bytes.
    table.setOffsetData(new byte[(table.getCount() + 1) * (table.getOffSize() & 0xFF)]);

    // The element spans from offset 1 to size + 1, following the 1-based INDEX convention.
    table.setOffset(0, 1);
    table.setOffset(1, stream.size() + 1);
    table.setData(stream.toByteArray());

    return table;
  }

  /**
   * Scans each private dictionary in subrs for operator 19 and reads the subroutine INDEX it
   * points to; null slots stay null.
   */
  private void readLocalSubrIndexes(RandomAccessSource source)
  {
    boolean flag = ControlFlags.enabled;
    this.subrIndexes = new ByteTable[this.subrs.length];
    NumberStack stack = new NumberStack();
    int i = 0;
    if (flag || i < this.subrs.length)
    {
      do
      {
        byte[] subr = this.subrs[i];
        if (subr != null)
        {
          int length = subr.length;
          CharStringCursor cursor = new CharStringCursor(0);
          int pos = 0;
          if (flag || pos < length)
          {
            do
            {
              decodeCharString(cursor, this.subrs[i], stack);
              pos = cursor.value;
              if (stack.getOperator() == 19)
              {
                // Operator 19's offset is relative to its private dictionary; a dictionary at 5000
                // with operand 120 reads at cffStart + 5120.
                source.seek(this.cffStart + this.subrOffsets[i] + stack.getOperands()[0]);

                this.subrIndexes[i] = new ByteTable(source);
              }
            }
            while (pos < length);
          }
        }
        i++;
      }
      while (i < this.subrs.length);
    }
  }

  /**
   * Loads private-dictionary bytes: one per charstrings entry for CID-keyed fonts, or the single
   * one named by the Top DICT otherwise.
   */
  private void readCharStrings(RandomAccessSource source)
  {
    boolean flag = ControlFlags.enabled;

    if (this.cidKeyed)
    {
      // All three arrays are sized to the entry count; entries with no operator 18 keep a null
      // slot and zero size and offset.
      this.subrs = new byte[this.charStrings.getCount()][];
      this.subrOffsets = new int[this.charStrings.getCount()];
      this.subrSizes = new int[this.charStrings.getCount()];

      NumberStack stack = new NumberStack();
      int i = 0;
      if (flag || i < this.charStrings.getCount())
      {
        do
        {
          int start = this.charStrings.getOffset(i);
          int end = this.charStrings.getOffset(i + 1);
          CharStringCursor cursor = new CharStringCursor(start);
          if (flag || start < end)
          {
            do
            {
              decodeCharString(cursor, this.charStrings.getData(), stack);
              start = cursor.value;
              // Operator 18 carries the size first and the offset second, both relative to
              // cffStart.
              if (stack.getOperator() == 18)
              {
                this.subrOffsets[i] = stack.getOperands()[1];
                this.subrSizes[i] = stack.getOperands()[0];

                this.subrs[i] = allocateCffBytes(this.subrSizes[i]);
                source.seek(this.cffStart + this.subrOffsets[i]);
                source.read(this.subrs[i], 0, this.subrSizes[i]);
              }
            }
            while (start < end);
          }
          i++;
        }
        while (i < this.charStrings.getCount());
      }
    }
    else
    {
      // The non-CID path reads only when both size and offset from the Top DICT are positive;
      // otherwise subrs keeps its previous value.
      int size = this.subrSizes[0];
      if (size > 0)
      {
        int offset = this.subrOffsets[0];
        if (offset > 0)
        {
          this.subrs = new byte[1][];
          this.subrs[0] = allocateCffBytes(size);
          source.seek(this.cffStart + offset);
          source.read(this.subrs[0], 0, this.subrSizes[0]);
        }
      }
    }
  }

  static byte[] getEmptyBytes()
  {
    return emptyBytes;
  }

  /**
   * Every buffer whose size comes from font data is allocated here, so a bad size fails before
   * allocation.
   */
  private byte[] allocateCffBytes(int size)
  {
    // Negative sizes or sizes above the whole CFF length throw; with cffLength 40000, size 50000
    // is rejected.
    if (size < 0 || size > this.cffLength)
      throw new GeneratorException(strings[3]);
    return new byte[size];
  }

  /**
   * Format 0 stores one FD byte per charset entry; format 3 stores 16-bit-first ranges ended by a
   * 16-bit sentinel.
   */
  private void readFdSelect(RandomAccessSource source)
  {
    boolean flag = ControlFlags.enabled;

    source.seek(this.cffStart + this.fdSelectOffset);
    byte format = (byte)source.read();
    CffFdSelect select = new CffFdSelect(format);
    this.fdSelect = select;
    int i = 0;

    if (format != 0)
    {
      if (format == 3)
      {
        // Java evaluates the left read first, so the first byte becomes the high byte.
        select.setRangeCount(source.read() << 8 | source.read());

        this.fdSelect.setRanges(new CodeRange[this.fdSelect.getRangeCount()]);
        if (flag || i < this.fdSelect.getRangeCount())
        {
          // Each range is a 16-bit first glyph followed by an 8-bit FD index.
          do
            this.fdSelect.getRanges()[i] = new CodeRange(source.read() << 8 | source.read(), (byte)source.read());
          while (++i < this.fdSelect.getRangeCount());
        }
        this.fdSelect.setSentinel(source.read() << 8 | source.read());

        if (!flag)
          return;
      }
      // Reached by every format other than 0 and 3, and by format 3 when ControlFlags.enabled is
      // true.
      throw new GeneratorException(strings[1]);
    }
    // Format 0 takes its length from charset, which readIndexes reads earlier.
    select.setFdIndexes(new byte[this.charset.getCount()]);
    if (flag || i < this.charset.getCount())
    {
      do
        this.fdSelect.getFdIndexes()[i] = ((byte)source.read());
      while (++i < this.charset.getCount());
    }
  }

  /**
   * Reads the structure at encodingOffset in one of three layouts chosen by its first byte; any
   * other format byte throws.
   */
  private void readEncoding(RandomAccessSource source)
  {
    boolean flag = ControlFlags.enabled;

    source.seek(this.cffStart + this.encodingOffset);
    byte format = (byte)source.read();
    // Coverage target is one less than the charset count.
    int remaining = this.charset.getCount() - 1;

    FormatTable table = this.encoding = new FormatTable(format);
    int i = 0;
    if (format == 0)
    {
      table.setCodes(new int[this.charset.getCount() - 1]);
      if (flag || i < this.encoding.getCodes().length)
      {
        do
        {
          // Format 0 stores one big-endian 16-bit code per covered glyph.
          this.encoding.getCodes()[i] = (source.read() << 8 | source.read());
        }
        while (++i < this.encoding.getCodes().length);
      }
    }
    else if (format == 1)
    {
      // Format 1 ranges have an 8-bit count of extra glyphs; with 101 charset entries, ranges (1,
      // 49) and (51, 49) cover the 100 needed and stop the loop.
      if (flag || remaining > 0 && this.encoding.getGlyphCount() < this.charset.getCount())
      {
        do
        {
          int first = source.read() << 8 | source.read();
          int left = source.read();
          this.encoding.addRange(new EncodingRange(first, left));
          // Each range covers its first glyph plus left more, hence left + 1.
          remaining -= left + 1;
        }
        while (remaining > 0 && this.encoding.getGlyphCount() < this.charset.getCount());
      }
    }
    else if (format == 2)
    {
      if (flag || remaining > 0 && this.encoding.getGlyphCount() < this.charset.getCount())
      {
        do
        {
          int first = source.read() << 8 | source.read();
          int left = source.read() << 8 | source.read();
          this.encoding.addRange(new EncodingRange(first, left));
          remaining -= left + 1;
        }
        while (remaining > 0 && this.encoding.getGlyphCount() < this.charset.getCount());
      }
    }
    else
    {
      // Format bytes other than 0, 1 and 2 end the parse.
      throw new GeneratorException(strings[0]);
    }
  }

  /**
   * XORs each char in place with one of five fixed values chosen by its position modulo 5, then
   * interns the result.
   */
  private static String decryptString(char[] chars)
  {
    int length = chars.length;

    int j = 0;

    while (length > j)
    {
      char c = chars[j];
      switch (j % 5)
      {
      case 0:
        c = (char)(c ^ 0x8);
        break;
      case 1:
        c = (char)(c ^ 0x70);
        break;
      case 2:
        c = (char)(c ^ 0x7D);
        break;
      case 3:
        c = (char)(c ^ 0x1B);
        break;
      case 4:
        c = (char)(c ^ 0x69);
      }
      chars[j] = c;

      j++;
    }
    // Interning lets equal results share one String instance.
    return new String(chars).intern();
  }

  /**
   * Only single-character inputs are altered, by XOR with 'i'; longer or empty inputs pass through
   * unchanged.
   */
  private static char[] stringToChars(String value)
  {
    char[] chars = value.toCharArray();

    if (chars.length == 1)
    {
      char first = chars[0];
      first = (char)(first ^ 'i'); chars[0] = first;
    }

    return chars;
  }

  /**
   * Subset mode delegates to FontSubsetWriter; otherwise the parsed tables are written back in the
   * order they were read.
   */
  void writeFont(ContentStream stream, boolean subset)
  {
    boolean flag = ControlFlags.enabled;
    if (subset)
    {
      // CID-keyed subsets reuse the original tables and return here when ControlFlags.enabled is
      // false.
      if (this.cidKeyed)
      {
        new FontSubsetWriter(stream, this.nameIndex, this.topDictIndex, this.stringIndex, this.globalSubrIndex, this.encoding, this.fdSelect, this.charset, this.charStrings, this.subrs, this.subrIndexes)
          .write();
        if (!flag)
          return;
      }
      // Sized from the existing string table: its offset-array length divided by offSize gives the
      // number of stored offsets.
      CharStringWriter writer = new CharStringWriter(this.stringIndex.getOffsetData().length / this.stringIndex.getOffSize(), this.stringIndex.getData().length);
      // Must run before writer.toIndex below, because it adds strings to writer.
      ByteTable topDict = buildCharStringData(writer);
      ByteTable subrTable = buildSubrTable(writer);
      // A CffFdSelect with format 10 is passed in place of the parsed one.
      CffFdSelect select = new CffFdSelect((byte)10);
      new FontSubsetWriter(stream, this.nameIndex, topDict, writer.toIndex(), this.globalSubrIndex, this.encoding, select, this.charset, subrTable, this.subrs, this.subrIndexes)
        .write();
      if (!flag)
        return;
    }

    // emptyBytes is zero-length, so this writes nothing.
    stream.writeBytes(emptyBytes);

    this.nameIndex.writeTo(stream);
    this.topDictIndex.writeTo(stream);
    this.stringIndex.writeTo(stream);
    this.globalSubrIndex.writeTo(stream);

    // Private data exists only when both its offset and encodingOffset were positive.
    if (this.privateData != null)
      stream.writeBytes(this.privateData);

    this.encoding.writeTo(stream);

    if (this.fdSelect != null)
      this.fdSelect.writeTo(stream);

    this.charset.writeTo(stream);
    if (this.charStrings != null)
      this.charStrings.writeTo(stream);

    // Each loaded private dictionary is written byte by byte, followed by any subroutine INDEXes
    // found in them.
    int length = this.subrs.length;
    int i = 0;
    if (flag || i < length)
    {
      do
      {
        int j = 0;
        if (flag || j < this.subrs[i].length)
        {
          do
          {
            stream.writeByte(this.subrs[i][j]);
            j++;
          }
          while (j < this.subrs[i].length);
        }
        i++;
      }
      while (i < length);
    }

    int k = 0;
    if (flag || k < this.subrIndexes.length)
    {
      do
      {
        ByteTable table = this.subrIndexes[k];
        if (table != null)
          table.writeTo(stream);
        k++;
      }
      while (k < this.subrIndexes.length);
    }
  }

  /**
   * True once parseTopDict has seen operator 3102.
   */
  boolean isCidFont()
  {
    return this.cidKeyed;
  }
}
