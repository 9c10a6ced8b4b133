/*
 * Turns encoded PDF string values into Java text using CMap data read from bundled resources or
 * from a supplied content stream. All loading happens during construction. loadCMap parses the
 * named CMap's sections into codeToCid and the two range lists, parsing any CMap it references
 * before the main text. loadCMapFile then fills cidMap from a second resource. decode later splits
 * a value into codes checked against those ranges, maps each code through codeToCid and then
 * cidMap, and builds a string from the results. Many branches take another path when
 * PdfDocument.controlFlag is nonzero; the notes below follow the zero case.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Only decode, lookupCharCode, stripAngleBrackets and extractBrackets are package-visible; every
 * other method is private and feeds either the loading done in the constructor or the decoding
 * done by decode.
 */
class CMapParser {

    // Cached class used to load the bundled CMap resources.
    static Class resourceClass;

    /**
     * Each entry is built when the class loads by passing a literal through toChars and then
     * decodeChars. Methods pick entries by index as section markers for indexOf, resource path
     * prefixes, charset names and exception messages, so the order of this array must not change.
     */
    private static String[] strings = {decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")),
            decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")),
            decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars(""))};

    /**
     * Trimmed lines from the section between strings[13] and strings[16], one range per line.
     * matchesCodespace reads them, and while the list is null both splitters skip the codespace
     * check.
     */
    private ArrayList referencedCMaps;
    /**
     * Trimmed lines from the section between strings[8] and strings[12] of the CMap text.
     * matchesCodeRange and minCodeLength split each line on spaces into a low and a high bound,
     * and they expect this list to be non-null.
     */
    private ArrayList fallbackRanges;
    /**
     * Untrimmed lines from the same strings[8] to strings[12] section, but taken from the resource
     * that loadCMapFile reads.
     */
    private ArrayList fileFallbackRanges;
    /**
     * Maps a Long character code to an Integer value and is filled by parseBfRanges and
     * parseSingleMappings. A later put for the same code replaces the earlier value, which is why
     * the parse order in loadCMap matters.
     */
    private Hashtable codeToCid;
    /**
     * Indexed directly by code, so only codes 0 to 65535 fit. The first parseCidRanges or
     * parseCidRangesAlt call allocates it with 65536 zeroed slots, and lookupChar treats a zero
     * slot as unmapped.
     */
    private long[] cidMap;
    /**
     * Allocated with 65536 slots by parseBfRanges and parseSingleMappings when still null.
     */
    private long[] unicodeMap;
    /**
     * Compared with strings[19] and strings[20] to decide whether loadCMap parses anything and
     * which path decode takes. It must be non-null because equals is called on it.
     */
    private String cmapName;

    /**
     * Nothing later in this class reloads data, so the instance is ready for decode once this
     * returns. loadCMap runs last because it reads cmapName and writes into the fresh codeToCid,
     * both set just above.
     */
    CMapParser(String cmapName, String resourceName, ContentStream stream) {
        this.cmapName = null;
        this.unicodeMap = null;
        this.cidMap = null;
        this.codeToCid = new Hashtable();

        this.cmapName = cmapName;

        this.loadCMap(resourceName, stream);
    }

    /**
     * Returns the smallest byte length among the high bounds in fallbackRanges, never more than 4;
     * a high bound of n hex digits counts as n/2 bytes. Example: ranges "<00> <80>" and "<8140>
     * <9FFC>" give 1 and 2, so the result is 1. With an empty list the loop is skipped and 4 is
     * returned. toCodes calls it when no codespace range matched.
     */
    private int minCodeLength() {
        int flag = PdfDocument.controlFlag;
        int length = 4;
        int i = 0;
        // The flag test lets the do-while run its body even for an empty list; with the flag at
        // zero it behaves as a guarded loop over every entry, the same idiom used throughout this
        // class.
        if (flag != 0 || i < this.fallbackRanges.size()) {
            do {
                String[] parts = this.fallbackRanges.get(i).toString().split(" ");
                this.stripAngleBrackets(parts[0]);
                String end = this.stripAngleBrackets(parts[1]);
                if (end.length() / 2 < length) {
                    length = end.length() / 2;
                }
            } while (++i < this.fallbackRanges.size());
        }
        return length;
    }

    /**
     * Returns the cidMap value for code, or Long.MIN_VALUE as a sentinel when cidMap is not yet
     * allocated or holds zero at that slot. Once cidMap exists, code must lie within 0 to 65535.
     */
    private long lookupChar(int code) {
        long[] map = this.cidMap;
        if (map != null) {
            long value = map[code];
            if (value != 0L) {
                return value;
            }
        }

        return Long.MIN_VALUE;
    }

    /**
     * Treats the value's bytes as ASCII hex text with four digits per code, so their count must be
     * a multiple of four. Example: the bytes of "00410042" give codes 0x41 and 0x42. Each code is
     * looked up in cidMap directly, without going through codeToCid.
     */
    private String decodeHexCodes(PdfStringValue value) {
        int flag = PdfDocument.controlFlag;
        StringBuffer buffer = new StringBuffer();
        byte[] scratch = new byte[value.getBytes().length * 2];
        byte[] bytes = value.getBytes();

        int i = 0;
        if (flag != 0 || i < bytes.length) {
            do {
                // toAsciiString turns the four bytes at i into a string that Integer.valueOf reads
                // as hex; a byte that is not a hex digit throws NumberFormatException.
                int code = Integer.valueOf(this.toAsciiString(bytes, i, 4), 16);
                if (this.lookupChar(code) != Long.MIN_VALUE) {
                    buffer.append((char) this.lookupChar(code));
                    if (flag != 0) {
                        buffer.append(' ');
                    }
                } else {
                    // An unmapped code still takes one output position as a space, so with the
                    // flag at zero the result has exactly one char per four digits.
                    buffer.append(' ');
                }

                i += 4;
            } while (i < bytes.length);
        }

        return buffer.toString();
    }

    /**
     * Looks up each entry of codes in cidMap and appends the value cast to char. The entries are
     * the Integer values the splitters took from codeToCid, so this is the second step of the
     * two-step mapping.
     */
    private String mapCodesToString(ArrayList codes) {
        StringBuffer buffer = new StringBuffer();
        int flag = PdfDocument.controlFlag;

        int i = 0;
        if (flag != 0 || i < codes.size()) {
            do {
                if (this.lookupChar(((Integer) codes.get(i)).intValue()) != -2147483648L) {
                    buffer.append((char) this.lookupChar(((Integer) codes.get(i)).intValue()));
                }
            } while (++i < codes.size());
        }

        return buffer.toString();
    }

    /**
     * Copies length bytes from start into chars one for one, without any charset; start + length
     * must not run past the end of bytes.
     */
    private String toAsciiString(byte[] bytes, int start, int length) {
        char[] chars = new char[length];
        int flag = PdfDocument.controlFlag;

        int j = 0;
        int end = start + length;
        if (flag != 0 || start < end) {
            do {
                chars[j] = (char) bytes[start];
                j++;
            } while (++start < end);
        }

        return new String(chars);
    }

    /**
     * Splits raw bytes into codes by growing a pending run one byte at a time. After each byte,
     * the run is tested against fallbackRanges at its current length. On a match, the run's joined
     * hex is looked up in codeToCid and the run restarts. After four bytes with no match,
     * matchesCodespace on referencedCMaps decides how many leading bytes form the code.
     */
    private ArrayList splitByteCodes(byte[] bytes) {
        int flag = PdfDocument.controlFlag;
        ArrayList codes = new ArrayList();
        ArrayList pending = new ArrayList();

        int codeLength = 1;
        int position = 0;
        if (flag != 0 || position < bytes.length) {
            do {
                // OR-ing 0x100 and dropping the first digit pads every byte to two hex digits:
                // byte 0x05 gives "105" and then "05", so joined runs parse as one number.
                pending.add(Integer.toHexString(0x100 | ByteUtil.toUnsigned(bytes[position])).substring(1));
                // codeLength equals pending.size() at this point, so matchesCodeRange compares
                // every pending byte.
                if (this.matchesCodeRange(pending, codeLength)) {
                    // Example: pending ["81","40"] joins to "8140", which is looked up as key
                    // 0x8140.
                    String hex = "";
                    int i = 0;
                    if (flag != 0 || i < pending.size()) {
                        do {
                            hex = hex + pending.get(i);
                        } while (++i < pending.size());
                    }

                    mapped: {
                        // With the flag at zero, a joined code that is found is added and the
                        // labelled block is left at once.
                        if (this.codeToCid.get(Long.valueOf(hex, 16)) != null) {
                            codes.add(this.codeToCid.get(Long.valueOf(hex, 16)));
                            if (flag == 0) {
                                break mapped;
                            }
                        }

                        int j = 0;
                        if (flag != 0 || j < pending.size()) {
                            do {
                                if (this.codeToCid.get(Long.valueOf(hex, 16)) != null) {
                                    codes.add(this.codeToCid.get(Long.valueOf((String) pending.get(j), 16)));
                                }
                            } while (++j < pending.size());
                        }
                    }

                    // A matched code ends the run, so the next byte starts a fresh one of length
                    // 1.
                    pending = new ArrayList();
                    codeLength = 1;
                    if (flag != 0) {
                        codeLength++;
                    }
                } else {
                    codeLength++;
                }

                // Reaching 5 means four bytes were read with no range match; codeLength is stepped
                // back to 4 so it again equals the four entries in pending.
                if (codeLength == 5) {
                    codeLength--;
                    int matchedLength;
                    // Without codespace ranges, matchedLength is -1, which no case handles, so no
                    // code is added for these four bytes.
                    if (this.referencedCMaps != null) {
                        matchedLength = this.matchesCodespace(pending);
                        if (flag != 0) {
                            matchedLength = -1;
                        }
                    } else {
                        matchedLength = -1;
                    }

                    String hex = "";
                    // The case sets how many leading pending bytes form the code: 1 uses the first
                    // byte, 2 joins the first two, 3 the first three and 4 all four. A result of 0
                    // is handled like 1.
                    switch (matchedLength) {
                        case 0:
                        case 1:
                            codes.add(this.codeToCid.get(Long.valueOf((String) pending.get(0), 16)));
                            if (flag == 0) {
                                break;
                            }
                            // falls through
                        case 2:
                            for (int i = 0; i < pending.size() - 2; i++) {
                                hex = hex + pending.get(i);
                            }
                            codes.add(this.codeToCid.get(Long.valueOf(hex, 16)));
                            break;
                        case 3:
                            for (int i = 0; i < pending.size() - 1; i++) {
                                hex = hex + pending.get(i);
                            }
                            codes.add(this.codeToCid.get(Long.valueOf(hex, 16)));
                            break;
                        case 4:
                            for (int i = 0; i < pending.size(); i++) {
                                hex = hex + pending.get(i);
                            }
                            codes.add(this.codeToCid.get(Long.valueOf(hex, 16)));
                            break;
                    }

                    pending = new ArrayList();
                    // position moves by matchedLength, or by one when it is 0, before the loop's
                    // own increment below.
                    if (matchedLength != 0) {
                        position += matchedLength;
                    } else {
                        position++;
                    }

                    codeLength = 1;
                }

                position++;
            } while (position < bytes.length);
        }

        return codes;
    }

    /**
     * Parses the lines between a start marker at start and an end marker at end. The body begins a
     * fixed 12 characters past start and stops one character before end. Each line with at least
     * two tokens gives a source code and a value, which is stored in codeToCid and replaces any
     * earlier value for that code.
     */
    private void parseSingleMappings(int start, int end, String text) {
        int flag = PdfDocument.controlFlag;
        int offset = start + 12;
        // end + offset - offset - 1 is simply end - 1: with start 100 and end 200, the substring
        // runs from 112 to 199.
        String[] lines = text.substring(offset, end + offset - offset - 1).trim().split("\n");
        if (this.unicodeMap == null) {
            this.unicodeMap = new long[65536];
        }

        int i = 0;
        if (flag != 0 || i < lines.length) {
            do {
                // Each line is trimmed in place and then split on single spaces, so repeated
                // spaces produce empty tokens.
                String[] parts = (lines[i] = lines[i].trim()).split(" ");
                if (parts.length >= 2) {
                    String source = parts[0];
                    // The source token loses its first and last characters, so "<0041>" is read as
                    // hex 0041, which is 65.
                    long code = Integer.valueOf(source.substring(1, source.length() - 2 + 1), 16).longValue();
                    int cid;
                    parsed: {
                        if (parts[1].startsWith("")) {
                            String hex = this.stripAngleBrackets(parts[1]);
                            // Hex values of up to four digits are read as a single hex number.
                            if (hex.length() < 5) {
                                cid = Integer.parseInt(hex, 16);
                                if (flag == 0) {
                                    break parsed;
                                }
                            }

                            // Longer hex values are cut into four-digit groups, each group is
                            // turned into its decimal form, and the decimal strings are joined.
                            // Example: "00410042" becomes "65" + "66", so the stored value is
                            // 6566. A third group is added only when there are 9 to 12 digits.
                            String joined = Integer.valueOf(hex.substring(0, 4), 16).toString()
                                    + Integer.valueOf(hex.substring(4, 8), 16).intValue();
                            if (hex.length() > 8 && hex.length() < 13) {
                                joined = joined + Integer.valueOf(hex.substring(8, 12), 16).intValue();
                            }

                            cid = Integer.valueOf(joined);
                            if (flag == 0) {
                                break parsed;
                            }
                        }

                        if (parts[1].startsWith("") || parts[1].startsWith("")) {
                            CharCodeLookup lookup = new CharCodeLookup();
                            int found;
                            if (parts[1].startsWith("")) {
                                String name = parts[1];
                                found = lookup.getCode(name.substring(1, name.lastIndexOf("") - 1));
                                if (flag != 0) {
                                    found = lookup.getCode(parts[1].substring(1));
                                }
                            } else {
                                found = lookup.getCode(parts[1].substring(1));
                            }

                            // A getCode result of -1 is stored as 0.
                            cid = found != -1 ? found : 0;
                            if (flag != 0) {
                                cid = Integer.parseInt(parts[1]);
                            }
                        } else {
                            // Any other value is read as a decimal integer; a non-numeric token
                            // throws NumberFormatException.
                            cid = Integer.parseInt(parts[1]);
                        }
                    }

                    Long key = new Long(code);
                    Integer value = new Integer(cid);
                    this.codeToCid.put(key, value);
                    key.longValue();
                    value.intValue();
                }
            } while (++i < lines.length);
        }
    }

    /**
     * Parses one CMap text in a fixed order. The strings[8] to strings[12] section goes into
     * fallbackRanges and the strings[13] to strings[16] section into referencedCMaps. Then every
     * strings[15]/strings[14] pair goes through parseBfRanges and every strings[18]/strings[17]
     * pair through parseSingleMappings. Text lacking a marker just skips that part.
     */
    private void parseCMapSections(String text) {
        int start = text.indexOf(strings[8]);
        int end = text.indexOf(strings[12]);
        if (start != -1 && end != -1) {
            this.parseNotdefRanges(text, start, end);
        }

        int codespaceStart = text.indexOf(strings[13]);
        int codespaceEnd = text.indexOf(strings[16]);
        if (codespaceStart != -1 && codespaceEnd != -1) {
            this.parseCodespaceRanges(text, codespaceStart, codespaceEnd);
        }

        int begin = -1;
        int finish = -1;

        // Each pass searches for both markers starting one past the previous hit, so the nth start
        // marker is paired with the nth end marker. The loop ends once no further start marker is
        // found.
        do {
            begin = text.indexOf(strings[15], begin + 1);
            finish = text.indexOf(strings[14], finish + 1);
            if (begin != -1 && finish != -1) {
                this.parseBfRanges(begin, finish, text);
            }
        } while (begin != -1);

        int charBegin = -1;
        int charFinish = -1;

        do {
            charBegin = text.indexOf(strings[18], charBegin + 1);
            charFinish = text.indexOf(strings[17], charFinish + 1);
            if (charBegin != -1 && charFinish != -1) {
                this.parseSingleMappings(charBegin, charFinish, text);
            }
        } while (charBegin != -1);
    }

    /**
     * Appends each trimmed line of the section to fallbackRanges. The list is kept across calls,
     * so lines from a referenced CMap and from the main text end up together.
     */
    private void parseNotdefRanges(String text, int start, int end) {
        if (this.fallbackRanges == null) {
            this.fallbackRanges = new ArrayList();
        }

        // The body starts a fixed 19 characters past start and ends one character before end.
        int offset = start + 19;
        String[] lines = text.substring(offset, end + offset - offset - 1).trim().split("\n");
        int flag = PdfDocument.controlFlag;
        int i = 0;
        if (flag != 0 || i < lines.length) {
            do {
                this.fallbackRanges.add(lines[i].trim());
            } while (++i < lines.length);
        }
    }

    /**
     * Parses any referenced CMap first, then the CMap text itself, and always finishes with
     * loadCMapFile. The strings[19] and strings[20] names skip the text parsing entirely and leave
     * codeToCid empty, which is why decode takes its direct cidMap path for them.
     */
    private void loadCMap(String resourceName, ContentStream stream) {
        if (!this.cmapName.equals(strings[19]) && !this.cmapName.equals(strings[20])) {
            // The resource is opened even when a stream is given, but its text is read only when
            // stream is null.
            String path = strings[22] + this.cmapName;
            Class cls = resourceClass;
            if (cls == null) {
                cls = findClass(strings[2]);
                resourceClass = cls;
            }

            InputStream in = cls.getResourceAsStream(path);
            String content;
            if (stream == null) {
                Writer writer = new StringWriter();
                char[] buffer = new char[1024];

                try {
                    // The resource is decoded with the charset named by strings[3] and copied in
                    // 1024-char chunks.
                    Reader reader = new BufferedReader(new InputStreamReader(in, strings[3]));
                    int read;
                    while ((read = reader.read(buffer)) != -1) {
                        writer.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    // Any failure while reading is rethrown as GeneratorException. An exception
                    // thrown by close in the finally block would take its place.
                    throw new GeneratorException(strings[11]);
                } finally {
                    try {
                        in.close();
                    } catch (Exception e) {
                        throw new GeneratorException(strings[9]);
                    }
                }

                content = writer.toString();
            } else {
                // A supplied stream's data is decoded with the charset in strings[25]; a failure
                // there becomes MergerException.
                byte[] data = stream.getData();

                try {
                    content = new String(data, strings[25]);
                } catch (Exception e) {
                    throw new MergerException(strings[23]);
                }
            }

            // Text containing strings[24] points to another CMap, whose name comes from the first
            // line ending with that marker.
            if (content.indexOf(strings[24]) != -1) {
                String[] lines = content.split("\n");
                int flag = PdfDocument.controlFlag;
                int i = 0;
                String usedName;
                search: {
                    if (flag != 0 || i < lines.length) {
                        do {
                            if (lines[i].endsWith(strings[24])) {
                                String line = lines[i];
                                // The name runs from the second character to two characters before
                                // the first space and is then trimmed. A line with no space makes
                                // indexOf return -1, and substring then throws.
                                usedName = line.substring(1, line.indexOf(" ") - 1).trim();
                                break search;
                            }
                        } while (++i < lines.length);
                    }

                    usedName = null;
                }

                String usedPath = strings[22] + usedName;
                Class usedCls = resourceClass;
                if (usedCls == null) {
                    usedCls = findClass(strings[2]);
                    resourceClass = usedCls;
                }

                InputStream usedIn = usedCls.getResourceAsStream(usedPath);
                String usedContent;
                // A missing referenced resource yields empty text, which parseCMapSections passes
                // over without changing anything.
                if (usedIn != null) {
                    Writer usedWriter = new StringWriter();
                    char[] buffer = new char[1024];

                    try {
                        Reader reader = new BufferedReader(new InputStreamReader(usedIn, strings[3]));
                        int read;
                        while ((read = reader.read(buffer)) != -1) {
                            usedWriter.write(buffer, 0, read);
                        }
                    } catch (Exception e) {
                        throw new GeneratorException(strings[11]);
                    } finally {
                        try {
                            usedIn.close();
                        } catch (Exception e) {
                            throw new GeneratorException(strings[9]);
                        }
                    }

                    usedContent = usedWriter.toString();
                } else {
                    usedContent = "";
                }

                // The referenced CMap is parsed before the main text, so codeToCid entries written
                // later by the main text replace any earlier ones for the same code.
                this.parseCMapSections(usedContent);
            }

            this.parseCMapSections(content);
        }

        // Runs for every cmapName, including the two names that skip the parsing above.
        this.loadCMapFile(resourceName);
    }

    /**
     * Returns true when the pending bytes fall inside any fallbackRanges entry whose high bound
     * has exactly length bytes. Each byte is checked on its own against the matching bytes of low
     * and high, so an entry acts as a box rather than one numeric interval. Example: for "<8140>
     * <9FFC>", ["81","40"] matches, but ["82","00"] does not, because 0x00 is below 0x40.
     */
    private boolean matchesCodeRange(ArrayList pending, int length) {
        int flag = PdfDocument.controlFlag;
        int i = 0;
        if (flag != 0 || i < this.fallbackRanges.size()) {
            do {
                String[] parts = this.fallbackRanges.get(i).toString().split(" ");
                // Lines with extra spaces split into empty tokens; the non-empty tokens are packed
                // into a two-slot array so that parts[0] and parts[1] are the bounds.
                if (parts.length > 2) {
                    String[] compact = new String[2];
                    int j = 0;
                    int count = 0;
                    if (flag != 0 || j < parts.length) {
                        do {
                            if (!parts[j].equals("")) {
                                compact[count] = parts[j];
                                count++;
                            }
                        } while (++j < parts.length);
                    }

                    parts = compact;
                }

                String low = this.stripAngleBrackets(parts[0]);
                String high = this.stripAngleBrackets(parts[1]);
                // Lengths outside 1 to 4 match no case, so the entry is skipped; pending must hold
                // at least length entries.
                switch (length) {
                    case 1:
                        if (high.length() == 2) {
                            int first = Integer.valueOf((String) pending.get(0), 16);
                            if (first >= Integer.valueOf(low, 16) && first <= Integer.valueOf(high, 16)) {
                                return true;
                            }
                        }
                        break;
                    case 2:
                        if (high.length() == 4) {
                            String low1 = low.substring(0, 2);
                            String low2 = low.substring(2, 4);
                            String high1 = high.substring(0, 2);
                            String high2 = high.substring(2, 4);
                            int first = Integer.valueOf((String) pending.get(0), 16);
                            int second = Integer.valueOf((String) pending.get(1), 16);
                            if (first >= Integer.valueOf(low1, 16)
                                    && first <= Integer.valueOf(high1, 16)
                                    && second >= Integer.valueOf(low2, 16)
                                    && second <= Integer.valueOf(high2, 16)) {
                                return true;
                            }
                        }
                        break;
                    case 3:
                        if (high.length() == 6) {
                            String low1 = low.substring(0, 2);
                            String low2 = low.substring(2, 4);
                            String low3 = low.substring(4, 6);
                            String high1 = high.substring(0, 2);
                            String high2 = high.substring(2, 4);
                            String high3 = high.substring(4, 6);
                            int first = Integer.valueOf((String) pending.get(0), 16);
                            int second = Integer.valueOf((String) pending.get(1), 16);
                            int third = Integer.valueOf((String) pending.get(2), 16);
                            if (first >= Integer.valueOf(low1, 16)
                                    && first <= Integer.valueOf(high1, 16)
                                    && second >= Integer.valueOf(low2, 16)
                                    && second <= Integer.valueOf(high2, 16)
                                    && third >= Integer.valueOf(low3, 16)
                                    && third <= Integer.valueOf(high3, 16)) {
                                return true;
                            }
                        }
                        break;
                    case 4:
                        if (high.length() == 8) {
                            String low1 = low.substring(0, 2);
                            String low2 = low.substring(2, 4);
                            String low3 = low.substring(4, 6);
                            String low4 = low.substring(6, 8);
                            String high1 = high.substring(0, 2);
                            String high2 = high.substring(2, 4);
                            String high3 = high.substring(4, 6);
                            String high4 = high.substring(6, 8);
                            int first = Integer.valueOf((String) pending.get(0), 16);
                            int second = Integer.valueOf((String) pending.get(1), 16);
                            int third = Integer.valueOf((String) pending.get(2), 16);
                            int fourth = Integer.valueOf((String) pending.get(3), 16);
                            if (first >= Integer.valueOf(low1, 16)
                                    && first <= Integer.valueOf(high1, 16)
                                    && second >= Integer.valueOf(low2, 16)
                                    && second <= Integer.valueOf(high2, 16)
                                    && third >= Integer.valueOf(low3, 16)
                                    && third <= Integer.valueOf(high3, 16)
                                    && fourth >= Integer.valueOf(low4, 16)
                                    && fourth <= Integer.valueOf(high4, 16)) {
                                return true;
                            }
                        }
                        break;
                }
            } while (++i < this.fallbackRanges.size());
        }

        return false;
    }

    /**
     * Returns the byte count, 1 to 4, of the first referencedCMaps entry that the leading pending
     * bytes fall in, or 0 when none matches. Bytes are tested one by one as in matchesCodeRange,
     * and the low bound's length picks the count. Both splitters call this only with four pending
     * bytes. Example: ["81","40","00","00"] against "<8140> <9FFC>" returns 2.
     */
    private int matchesCodespace(ArrayList pending) {
        int i = 0;
        if (PdfDocument.controlFlag != 0 || i < this.referencedCMaps.size()) {
            do {
                String[] parts = this.referencedCMaps.get(i).toString().split(" ");
                String low = this.stripAngleBrackets(parts[0]);
                String high = this.stripAngleBrackets(parts[1]);
                // Low bounds of any other length match no case.
                switch (low.length()) {
                    case 2: {
                        int first = Integer.valueOf((String) pending.get(0), 16);
                        if (first >= Integer.valueOf(low, 16) && first <= Integer.valueOf(high, 16)) {
                            return 1;
                        }
                        break;
                    }
                    case 4: {
                        String low1 = low.substring(0, 2);
                        String low2 = low.substring(2, 4);
                        String high1 = high.substring(0, 2);
                        String high2 = high.substring(2, 4);
                        int first = Integer.valueOf((String) pending.get(0), 16);
                        int second = Integer.valueOf((String) pending.get(1), 16);
                        if (first >= Integer.valueOf(low1, 16)
                                && first <= Integer.valueOf(high1, 16)
                                && second >= Integer.valueOf(low2, 16)
                                && second <= Integer.valueOf(high2, 16)) {
                            return 2;
                        }
                        break;
                    }
                    case 6: {
                        String low1 = low.substring(0, 2);
                        String low2 = low.substring(2, 4);
                        String low3 = low.substring(4, 6);
                        String high1 = high.substring(0, 2);
                        String high2 = high.substring(2, 4);
                        String high3 = high.substring(4, 6);
                        int first = Integer.valueOf((String) pending.get(0), 16);
                        int second = Integer.valueOf((String) pending.get(1), 16);
                        int third = Integer.valueOf((String) pending.get(2), 16);
                        if (first >= Integer.valueOf(low1, 16)
                                && first <= Integer.valueOf(high1, 16)
                                && second >= Integer.valueOf(low2, 16)
                                && second <= Integer.valueOf(high2, 16)
                                && third >= Integer.valueOf(low3, 16)
                                && third <= Integer.valueOf(high3, 16)) {
                            return 3;
                        }
                        break;
                    }
                    case 8: {
                        String low1 = low.substring(0, 2);
                        String low2 = low.substring(2, 4);
                        String low3 = low.substring(4, 6);
                        String low4 = low.substring(6, 8);
                        String high1 = high.substring(0, 2);
                        String high2 = high.substring(2, 4);
                        String high3 = high.substring(4, 6);
                        String high4 = high.substring(6, 8);
                        int first = Integer.valueOf((String) pending.get(0), 16);
                        int second = Integer.valueOf((String) pending.get(1), 16);
                        int third = Integer.valueOf((String) pending.get(2), 16);
                        int fourth = Integer.valueOf((String) pending.get(3), 16);
                        if (first >= Integer.valueOf(low1, 16)
                                && first <= Integer.valueOf(high1, 16)
                                && second >= Integer.valueOf(low2, 16)
                                && second <= Integer.valueOf(high2, 16)
                                && third >= Integer.valueOf(low3, 16)
                                && third <= Integer.valueOf(high3, 16)
                                && fourth >= Integer.valueOf(low4, 16)
                                && fourth <= Integer.valueOf(high4, 16)) {
                            return 4;
                        }
                        break;
                    }
                }
            } while (++i < this.referencedCMaps.size());
        }

        return 0;
    }

    /**
     * Returns a new array of count * 2 slots with values copied to its start; count * 2 must be at
     * least values.length, or arraycopy throws.
     */
    private String[] growArray(String[] values, int count) {
        String[] grown = new String[count * 2];
        System.arraycopy(values, 0, grown, 0, values.length);
        return grown;
    }

    /**
     * Reads raw bytes in big-endian pairs as 16-bit codes, maps each through cidMap, and writes a
     * space for each unmapped code. The first byte is not padded, which does not change the
     * number: bytes 0x01 0x02 give "1" + "02" = "102", that is 0x102. An odd byte count throws on
     * bytes[i + 1].
     */
    private String decodeByteCodes(PdfStringValue value) {
        StringBuffer buffer = new StringBuffer();
        byte[] bytes = value.getBytes();

        for (int i = 0; i < bytes.length; i += 2) {
            String hex = Integer.toHexString(ByteUtil.toUnsigned(bytes[i])) + Integer.toHexString(0x100 | ByteUtil.toUnsigned(bytes[i + 1])).substring(1);
            if (this.lookupChar(Integer.valueOf(hex, 16)) != -2147483648L) {
                buffer.append((char) this.lookupChar(Integer.valueOf(hex, 16)));
                // With the flag at zero, a mapped char is not followed by anything; the shared
                // space below is reached only for unmapped codes.
                if (PdfDocument.controlFlag == 0) {
                    continue;
                }
            }

            buffer.append(' ');
        }

        return buffer.toString();
    }

    /**
     * Parses range lines between a start and an end marker into codeToCid; each line holds a low
     * code, a high code and a destination. A hex or decimal start value rises by one for each code
     * in the range, while a looked-up name gives every code the same value. Example: "<20> <22>
     * <0041>" stores 0x20→0x41, 0x21→0x42 and 0x22→0x43.
     */
    private void parseBfRanges(int start, int end, String text) {
        int flag = PdfDocument.controlFlag;
        if (this.unicodeMap == null) {
            this.unicodeMap = new long[65536];
        }

        // The body starts a fixed 13 characters past start and ends one character before end.
        int offset = start + 13;
        String body = text.substring(offset, offset + end - offset - 1).trim().trim();
        String[] lines = body.split("\n");
        // If splitting on newlines yields only one line, the body is split on carriage returns
        // instead, so either line ending is accepted.
        if (lines == null || lines.length == 1) {
            lines = body.split("\r");
        }

        CharCodeLookup lookup = null;
        int lineIndex = 0;
        while (lineIndex < lines.length) {
            if (flag != 0) {
                lines[lineIndex] = lines[lineIndex].replaceAll(strings[21], " ");
            }

            // Repeats replaceAll with a space until indexOf no longer finds strings[21] in the
            // line.
            while (lines[lineIndex].indexOf(strings[21]) != -1) {
                lines[lineIndex] = lines[lineIndex].replaceAll(strings[21], " ");
            }

            String[] parts;
            if (lines[lineIndex].matches(" ")) {
                parts = lines[lineIndex].split(" ");
            } else {
                // Otherwise the line is cut at a delimiter into three parts: parts[0] up to and
                // including the first delimiter, parts[1] up to and including the second, and
                // parts[2] the rest. With '>', "<20> <22> <0041>" gives "<20>", " <22>" and "
                // <0041>".
                parts = new String[3];
                String line = lines[lineIndex].trim();
                String first = line.substring(0, 1);
                int delimiter;
                choose: {
                    if (first.equals("")) {
                        delimiter = ')';
                        if (flag == 0) {
                            break choose;
                        }
                    } else {
                        delimiter = ' ';
                    }

                    if (first.equals("")) {
                        delimiter = '>';
                    }
                }

                parts[0] = line.substring(0, line.indexOf(delimiter) + 1);
                int next = line.indexOf(delimiter) + 1;
                parts[1] = line.substring(next, line.indexOf(delimiter, next) + next + 1 - next);
                parts[2] = line.substring(line.indexOf(delimiter, line.indexOf(delimiter) + 1) + 1);
            }

            if (parts.length > 1) {
                int i = 0;
                if (flag != 0 || i < parts.length) {
                    do {
                        // Trimming here removes the spaces left over from the delimiter cut.
                        parts[i] = parts[i].trim();
                    } while (++i < parts.length);
                }

                String from = this.stripAngleBrackets(parts[0]);
                String to = this.stripAngleBrackets(parts[1]);
                // Both bounds are parsed as hex longs. With the flag at zero, a range whose low
                // exceeds its high stores nothing.
                long code = Long.parseLong(from, 16);
                long last = Long.parseLong(to, 16);
                if ((parts[2] = parts[2].trim()).startsWith("")) {
                    String[] values = this.extractBrackets(parts[2]);
                    if (flag != 0 || code <= last) {
                        do {
                            int index = (int) code;
                            int cid;
                            parsed: {
                                if (values[index].length() > 10) {
                                    StringBuffer buffer = new StringBuffer();
                                    Integer.valueOf(values[index].substring(1, 4), 16);
                                    cid = Integer.valueOf(buffer.append(Integer.toString(lineIndex))
                                            .append(Integer.valueOf(values[index].substring(5, 4), 16).toString())
                                            .append(Integer.valueOf(values[index].substring(9, 4), 16).toString())
                                            .toString());
                                    if (flag == 0) {
                                        break parsed;
                                    }
                                }

                                if (values[index].length() > 6) {
                                    cid = Integer.parseInt(Integer.valueOf(values[index].substring(1, 4), 16).toString()
                                            + Integer.valueOf(values[index].substring(5, 4), 16).toString());
                                    if (flag != 0) {
                                        cid = Integer.valueOf(values[index].substring(1, 4), 16);
                                    }
                                } else {
                                    cid = Integer.valueOf(values[index].substring(1, 4), 16);
                                }
                            }

                            Long key = new Long(code);
                            Integer value = new Integer(cid);
                            this.codeToCid.put(key, value);
                            key.longValue();
                            value.intValue();
                            code += 1L;
                        } while (code <= last);
                    }
                } else if (parts[2].startsWith("")) {
                    // Consecutive codes get consecutive values, starting at the hex destination.
                    int cid = Integer.parseInt(this.stripAngleBrackets(parts[2]), 16);
                    if (flag != 0 || code <= last) {
                        do {
                            Long key = new Long(code);
                            Integer value = new Integer(cid);
                            this.codeToCid.put(key, value);
                            key.longValue();
                            cid = value.intValue() + 1;
                            code += 1L;
                        } while (code <= last);
                    }
                } else if (!parts[2].startsWith("") && !parts[2].startsWith("")) {
                    // The values start at the parsed decimal integer and rise by one per code; any
                    // existing key is removed before each put.
                    int cid = Integer.parseInt(parts[2]);
                    if (flag != 0 || code <= last) {
                        do {
                            Long key = new Long(code);
                            if (this.codeToCid.containsKey(key)) {
                                this.codeToCid.remove(key);
                                key.longValue();
                            }

                            Integer value = new Integer(cid);
                            this.codeToCid.put(key, value);
                            key.longValue();
                            cid = value.intValue() + 1;
                            code += 1L;
                        } while (code <= last);
                    }
                } else {
                    // The lookup object is created once per call and reused for later name lines.
                    if (lookup == null) {
                        lookup = new CharCodeLookup();
                    }

                    String name;
                    if (parts[2].startsWith("")) {
                        name = parts[2].substring(1);
                    } else {
                        String value = parts[2];
                        name = value.substring(1, value.lastIndexOf("") - 1);
                    }

                    int cid = lookup.getCode(name);
                    // A getCode result of -1 is stored as 0.
                    if (cid == -1) {
                        cid = 0;
                    }

                    if (flag != 0 || code <= last) {
                        do {
                            Long key = new Long(code);
                            Integer value = new Integer(cid);
                            this.codeToCid.put(key, value);
                            key.longValue();
                            // Assigning value back to cid keeps the same number, so every code in
                            // this range gets one value.
                            cid = value;
                            code += 1L;
                        } while (code <= last);
                    }
                }
            }

            lineIndex++;
        }
    }

    /**
     * Appends strings[5] to resourceName, loads that name from under strings[7], and fills cidMap
     * from it. The strings[8] to strings[12] section goes into fileFallbackRanges,
     * strings[6]/strings[1] pairs through parseCidRangesAlt, and strings[0]/strings[10] pairs
     * through parseCidRanges. Names ending in strings[4] are skipped. A missing resource gives
     * empty text, leaving cidMap null so lookupChar returns its sentinel for every code.
     */
    private void loadCMapFile(String resourceName) {
        String fileName = resourceName + strings[5];
        if (!resourceName.endsWith(strings[4])) {
            String path = strings[7] + fileName;
            Class cls = resourceClass;
            if (cls == null) {
                cls = findClass(strings[2]);
                resourceClass = cls;
            }

            InputStream in = cls.getResourceAsStream(path);
            Writer writer;
            if (in != null) {
                writer = new StringWriter();
                char[] buffer = new char[1024];

                try {
                    Reader reader = new BufferedReader(new InputStreamReader(in, strings[3]));
                    int read;
                    while ((read = reader.read(buffer)) != -1) {
                        writer.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    throw new GeneratorException(strings[11]);
                } finally {
                    try {
                        in.close();
                    } catch (Exception e) {
                        throw new GeneratorException(strings[9]);
                    }
                }
            } else {
                writer = new StringWriter();
            }

            String content = writer.toString();
            int start = content.indexOf(strings[8]);
            int end = content.indexOf(strings[12]);
            if (start != -1 && end != -1) {
                if (this.fileFallbackRanges == null) {
                    this.fileFallbackRanges = new ArrayList();
                }

                // The body starts a fixed 19 characters past the marker; end - start - 1 + start
                // reduces to end - 1.
                start += 19;
                String[] lines = content.substring(start, end - start - 1 + start).trim().split("\n");
                int i = 0;
                if (PdfDocument.controlFlag != 0 || i < lines.length) {
                    do {
                        this.fileFallbackRanges.add(lines[i]);
                    } while (++i < lines.length);
                }
            }

            int begin = -1;
            int finish = -1;
            // Markers are paired in order as in parseCMapSections, so each start and end pair is
            // parsed as a separate block.
            do {
                begin = content.indexOf(strings[6], begin + 1);
                finish = content.indexOf(strings[1], finish + 1);
                if (begin != -1 && finish != -1) {
                    this.parseCidRangesAlt(begin, finish, content);
                }
            } while (begin != -1);

            int charBegin = -1;
            int charFinish = -1;
            do {
                charBegin = content.indexOf(strings[0], charBegin + 1);
                charFinish = content.indexOf(strings[10], charFinish + 1);
                if (charBegin != -1 && charFinish != -1) {
                    this.parseCidRanges(charBegin, charFinish, content);
                }
            } while (charBegin != -1);
        }
    }

    /**
     * Appends each trimmed line of the section, starting a fixed 16 characters past start, to
     * referencedCMaps; entries from several texts accumulate in the one list.
     */
    private void parseCodespaceRanges(String text, int start, int end) {
        if (this.referencedCMaps == null) {
            this.referencedCMaps = new ArrayList();
        }

        int offset = start + 16;
        String[] lines = text.substring(offset, end + offset - offset - 1).trim().split("\n");
        int flag = PdfDocument.controlFlag;
        int i = 0;
        if (flag != 0 || i < lines.length) {
            do {
                this.referencedCMaps.add(lines[i].trim());
            } while (++i < lines.length);
        }
    }

    /**
     * Hex-text counterpart of splitByteCodes: text holds two hex digits per byte and must have
     * even length. Runs are grown and tested against fallbackRanges the same way. After four
     * unmatched bytes, though, the position moves back so bytes not used by the chosen code are
     * read again.
     */
    private ArrayList toCodes(String text) {
        int flag = PdfDocument.controlFlag;
        ArrayList codes = new ArrayList();
        ArrayList pending = new ArrayList();

        int codeLength = 1;
        int position = 0;
        if (flag != 0 || position < text.length()) {
            do {
                // Two characters form one pending byte and are kept exactly as written, so upper-
                // and lowercase hex digits both parse.
                char[] pair = {text.charAt(position), text.charAt(position + 1)};
                String digits = new String(pair);
                pending.add(new String(digits));
                boolean matched = this.matchesCodeRange(pending, codeLength);
                String hex = "";
                if (matched) {
                    String joined = "";
                    for (int i = 0; i < pending.size(); i++) {
                        joined = joined + pending.get(i);
                    }

                    codes.add(this.codeToCid.get(Long.valueOf(joined, 16)));
                    pending = new ArrayList();
                    codeLength = 1;
                    if (flag != 0) {
                        codeLength++;
                    }
                } else {
                    codeLength++;
                }

                if (codeLength == 5) {
                    codeLength--;
                    int matchedLength;
                    if (this.referencedCMaps != null) {
                        matchedLength = this.matchesCodespace(pending);
                        if (flag != 0) {
                            matchedLength = -1;
                        }
                    } else {
                        matchedLength = -1;
                    }

                    if (matchedLength == 0) {
                        // When no codespace range matches, the shortest fallback range length is
                        // used instead.
                        matchedLength = this.minCodeLength();
                    }

                    switch (matchedLength) {
                        case 0:
                        case 1:
                            codes.add(this.codeToCid.get(Long.valueOf((String) pending.get(0), 16)));
                            if (flag == 0) {
                                break;
                            }
                            // falls through
                        case 2:
                            for (int i = 0; i < pending.size() - 2; i++) {
                                hex = hex + pending.get(i);
                            }
                            codes.add(this.codeToCid.get(Long.valueOf(hex, 16)));
                            break;
                        case 3:
                            for (int i = 0; i < pending.size() - 1; i++) {
                                hex = hex + pending.get(i);
                            }
                            codes.add(this.codeToCid.get(Long.valueOf(hex, 16)));
                            break;
                        case 4:
                            for (int i = 0; i < pending.size(); i++) {
                                hex = hex + pending.get(i);
                            }
                            codes.add(this.codeToCid.get(Long.valueOf(hex, 16)));
                            break;
                    }

                    pending = new ArrayList();
                    if (matchedLength != 0) {
                        // codeLength becomes the number of pending bytes that the chosen code did
                        // not use.
                        codeLength -= matchedLength;
                    } else {
                        codeLength--;
                    }

                    // Worked case: the fourth byte sits at characters p and p+1. matchedLength 2
                    // leaves codeLength at 2, so position drops to p - 4. The increment below then
                    // makes it p - 2, where the third byte starts, so that byte is read again.
                    position -= codeLength * 2;
                    codeLength = 1;
                }

                position += 2;
            } while (position < text.length());
        }

        return codes;
    }

    /**
     * Parses single-code lines between a start and an end marker into cidMap, starting a fixed 11
     * characters past start. Each line gives a code, read from its first token minus the first and
     * last character, and a value. The code must be below 65536. Values are worked out as in
     * parseSingleMappings.
     */
    private void parseCidRanges(int start, int end, String text) {
        int flag = PdfDocument.controlFlag;
        int offset = start + 11;
        String[] lines = text.substring(offset, end - offset - 1 + offset).trim().split("\n");
        if (this.cidMap == null) {
            this.cidMap = new long[65536];
        }

        int lineIndex = 0;
        if (flag != 0 || lineIndex < lines.length) {
            do {
                // Lines are trimmed and split on single spaces, and the empty tokens from repeated
                // spaces are packed out into compact.
                String[] parts = (lines[lineIndex] = lines[lineIndex].trim()).split(" ");
                String[] compact = new String[parts.length];
                int j = 0;
                int count = 0;
                if (flag != 0 || j < parts.length) {
                    do {
                        if (!parts[j].equals("")) {
                            compact[count] = parts[j];
                            count++;
                        }
                    } while (++j < parts.length);
                }

                this.growArray(compact, count);
                if (compact.length >= 2) {
                    int last = compact[0].length() - 2;
                    int code = Integer.valueOf(compact[0].substring(1, last + 1), 16);
                    long cid;
                    parsed: {
                        if (compact[1].startsWith("")) {
                            String hex = this.stripAngleBrackets(compact[1]);
                            if (hex.length() < 5) {
                                cid = Integer.parseInt(hex, 16);
                                if (flag == 0) {
                                    break parsed;
                                }
                            }

                            // Longer hex values join the decimal forms of their four-digit groups,
                            // so "00410042" gives 6566, with a third group added for 9 to 12
                            // digits. Parsing the result as a long allows joined strings longer
                            // than an int can hold.
                            String joined = Integer.valueOf(hex.substring(0, 4), 16).toString()
                                    + Integer.valueOf(hex.substring(4, 8), 16).toString();
                            if (hex.length() > 8 && hex.length() < 13) {
                                joined = joined + Integer.valueOf(hex.substring(8, 12), 16).toString();
                            }

                            cid = Long.parseLong(joined);
                            if (flag == 0) {
                                break parsed;
                            }
                        }

                        if (compact[1].startsWith("") || compact[1].startsWith("")) {
                            CharCodeLookup lookup = new CharCodeLookup();
                            if (compact[1].startsWith("")) {
                                String name = compact[1];
                                cid = lookup.getCode(name.substring(1, name.lastIndexOf("") - 1));
                                if (flag == 0) {
                                    break parsed;
                                }
                            }

                            cid = lookup.getCode(compact[1].substring(1));
                            if (flag != 0) {
                                cid = Integer.parseInt(compact[1]);
                            }
                        } else {
                            cid = Integer.parseInt(compact[1]);
                        }
                    }

                    // Writes the value into the code's slot; a later line for the same code
                    // overwrites it.
                    this.cidMap[code] = cid;
                }
            } while (++lineIndex < lines.length);
        }
    }

    /**
     * Range counterpart of parseCidRanges. It reads low, high and destination from each line much
     * as parseBfRanges does, but stores into cidMap by int code. A hex or decimal start value
     * rises by one per code, while a name lookup fills the whole range with one value.
     */
    private void parseCidRangesAlt(int start, int end, String text) {
        int flag = PdfDocument.controlFlag;
        if (this.cidMap == null) {
            this.cidMap = new long[65536];
        }

        // The body starts a fixed 12 characters past start and ends one character before end. If
        // splitting on newlines gives only one line, carriage returns are used instead.
        int offset = start + 12;
        String body = text.substring(offset, end - offset - 1 + offset).trim();
        String[] lines = body.split("\n");
        if (lines == null || lines.length == 1) {
            lines = body.split("\r");
        }

        CharCodeLookup lookup = null;
        for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
            String[] parts;
            // Lines containing a space are split on spaces directly; all other lines are cut at a
            // delimiter.
            if (lines[lineIndex].indexOf(" ") >= 0) {
                parts = lines[lineIndex].split(" ");
            } else {
                parts = new String[3];
                String line = lines[lineIndex].trim();
                String first = line.substring(0, 1);
                int delimiter;
                choose: {
                    if (first.equals("")) {
                        delimiter = ')';
                        if (flag == 0) {
                            break choose;
                        }
                    } else {
                        delimiter = ' ';
                    }

                    if (first.equals("")) {
                        delimiter = '>';
                    }
                }

                parts[0] = line.substring(0, line.indexOf(delimiter) + 1);
                int next = line.indexOf(delimiter) + 1;
                parts[1] = line.substring(next, line.indexOf(delimiter, next) + 1 - next);
                parts[2] = line.substring(line.indexOf(delimiter, line.indexOf(delimiter) + 1) + 1);
            }

            if (parts.length > 1) {
                int i = 0;
                if (flag != 0 || i < parts.length) {
                    do {
                        parts[i] = parts[i].trim();
                    } while (++i < parts.length);
                }

                String from = this.stripAngleBrackets(parts[0]);
                String to = this.stripAngleBrackets(parts[1]);
                int code = Integer.valueOf(from, 16);
                int last = Integer.valueOf(to, 16);
                if ((parts[2] = parts[2].trim()).startsWith("")) {
                    String[] values = this.extractBrackets(parts[2]);
                    if (flag != 0 || code <= last) {
                        do {
                            long value;
                            parsed: {
                                if (values[code].length() > 10) {
                                    value = Integer.valueOf(Integer.valueOf(values[code].substring(1, 4), 16).toString()
                                            + Integer.valueOf(values[code].substring(5, 4), 16).toString()
                                            + Integer.valueOf(values[code].substring(9, 4), 16).toString()).longValue();
                                    if (flag == 0) {
                                        break parsed;
                                    }
                                }

                                if (values[code].length() > 6) {
                                    value = Long.valueOf(Integer.valueOf(values[code].substring(1, 4), 16).toString()
                                            + Integer.valueOf(values[code].substring(5, 4), 16).toString());
                                    if (flag != 0) {
                                        value = Long.parseLong(values[code].substring(1, 4), 16);
                                    }
                                } else {
                                    value = Long.parseLong(values[code].substring(1, 4), 16);
                                }
                            }

                            this.cidMap[code] = value;
                            code++;
                        } while (code <= last);
                    }
                } else if (parts[2].startsWith("")) {
                    long value = Long.parseLong(this.stripAngleBrackets(parts[2]).toString(), 16);
                    if (flag != 0 || code <= last) {
                        do {
                            // Example: low 0x20, high 0x22 and start value 0x41 fill slots 0x20 to
                            // 0x22 with 0x41, 0x42 and 0x43.
                            this.cidMap[code] = value;
                            value += 1L;
                            code++;
                        } while (code <= last);
                    }
                } else if (!parts[2].startsWith("") && !parts[2].startsWith("")) {
                    long value = Integer.parseInt(parts[2]);
                    if (flag != 0 || code <= last) {
                        do {
                            this.cidMap[code] = value;
                            value += 1L;
                            code++;
                        } while (code <= last);
                    }
                } else {
                    if (lookup == null) {
                        lookup = new CharCodeLookup();
                    }

                    String name;
                    if (parts[2].startsWith("")) {
                        name = parts[2].substring(1);
                    } else {
                        String value = parts[2];
                        name = value.substring(1, value.lastIndexOf("") - 1);
                    }

                    long value = lookup.getCode(name);
                    if (flag != 0 || code <= last) {
                        do {
                            this.cidMap[code] = value;
                            code++;
                        } while (code <= last);
                    }
                }
            }
        }
    }

    /**
     * Resolves the class by name through Class.forName and turns the checked
     * ClassNotFoundException into NoClassDefFoundError, so callers need no try block.
     */
    static Class findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * XORs each char in place with one of five keys, chosen by its index modulo 5, and returns the
     * interned string. The input array is overwritten, and equal results share one String
     * instance.
     */
    private static String decodeChars(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char current = chars[i];
            int key = 118;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 69;
                    break;
            }

            chars[i] = (char) (current ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * Returns the literal's characters as an array; a one-character literal is XORed with 0x76 in
     * place first.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x76;
        }

        return chars;
    }

    /**
     * Entry point for text extraction. For names other than strings[19] and strings[20], the value
     * is split into codes and mapped through codeToCid to cidMap: splitByteCodes handles binary
     * values and toCodes hex text. For those two names codeToCid was never filled, so
     * decodeByteCodes or decodeHexCodes read the codes straight from cidMap.
     */
    String decode(PdfStringValue value) {
        if (!this.cmapName.equals(strings[19]) && !this.cmapName.equals(strings[20])) {
            ArrayList codes;
            if (value.isBinary()) {
                codes = this.splitByteCodes(value.getBytes());
            } else {
                codes = this.toCodes(value.getText());
            }

            return this.mapCodesToString(codes);
        } else if (value.isBinary()) {
            return this.decodeByteCodes(value);
        } else {
            return this.decodeHexCodes(value);
        }
    }

    /**
     * Parses hex as the code, so "0041" gives 65, and returns that code's cidMap value cast to
     * char. hex must be valid, non-empty hex, and once cidMap exists it must be below 0x10000.
     */
    char lookupCharCode(String hex) {
        int code = Integer.parseInt(hex, 16);
        if (this.lookupChar(code) != -2147483648L) {
            return (char) this.lookupChar(code);
        } else {
            char blank = ' ';
            return blank;
        }
    }

    /**
     * Returns the text between the first '<' and the first '>', so "<00FF>" gives "00FF". With no
     * '<', the text from the start is used; a missing '>' makes substring throw.
     */
    String stripAngleBrackets(String text) {
        return text.substring(text.indexOf(60) + 1, text.indexOf(62));
    }

    /**
     * Returns the trimmed text between the first '[' and the first ']' as a one-element array, so
     * "[<0041> <0042>]" gives {"<0041> <0042>"}. No splitting into separate values happens here.
     */
    String[] extractBrackets(String text) {
        return new String[]{text.substring(text.indexOf(91) + 1, text.indexOf(93)).trim()};
    }
}
