/*
 * Parses a PDF dictionary from a shared byte buffer, starting at its '<<', into a singly linked
 * list of PdfEntry objects. It records start and end so the caller can continue parsing after it.
 * Lookups walk the list from firstEntry, match keys either by hash or by comparing names with the
 * keys array, and return the first match. draw writes the entries in parse order unless the
 * dictionary is marked invisible. hasStream inspects the byte right after the dictionary.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfDictionary extends PdfObject {

    /**
     * Names built once at class load through toCharBuffer and decryptChars. getDictType uses index
     * 0, and findSubtypeName uses index 1.
     */
    private static String[] keys = {
    		PdfDictionary.decryptChars(PdfDictionary.toCharBuffer("")),
    		PdfDictionary.decryptChars(PdfDictionary.toCharBuffer(""))
    	};

    private PdfEntry firstEntry = null;
    
    private int start;
    private int headerLength;
    private int endIndex;
    private int end;
    
    private Decryptor owner;
    
    /**
     * Shares the entry list and the owner with the source, so hiding or relinking an entry affects
     * both.
     */
    protected PdfDictionary(PdfDictionary src) {
        super(src.getData());
        this.owner = src.owner;
        this.start = src.start;
        this.headerLength = src.headerLength;
        this.endIndex = src.endIndex;
        this.end = src.end;
        this.firstEntry = src.firstEntry;
    }
    
    PdfDictionary(Decryptor owner, byte[] data, int start) {
        super(data);
        this.owner = owner;
        this.start = start;
        // The header covers the two characters of '<<' plus whatever skipWhiteSpace passes over.
        this.headerLength = skipWhiteSpace(start + 2) - start;
        int index = this.start + this.headerLength;
        PdfEntry last = null;
        // Parsing stops at the first '>' found at an entry boundary, which is taken as the start
        // of '>>'. endIndex points at it, and end is set past both characters and any trailing
        // whitespace.
        while (data[index] != '>') {
            PdfEntry entry = new PdfEntry(this.owner, this.getData(),
                    index);
            if (last == null) {
                this.firstEntry = entry;
            }
            else {
                last.setNext(entry);
            }
            // The next entry is parsed from the index where this entry's value ends.
            index = entry.getValue().getEnd();
            last = entry;
        }
        this.endIndex = index;
        index += 2;
        this.end =
            skipTrailingWhiteSpace(index);
    }
    
    /**
     * Turns a character array into an interned string. It XORs each character in place with one of
     * five fixed values, chosen by the character's index modulo 5.
     */
    private static String decryptChars(char[] encryptedChars)
    {
    	int len = encryptedChars.length;
    	for(int i = 0; len > i; i++)
    	{
    		int key;
            switch(i % 5)
            {
                case 0:
                        key = 3;
                        break;

                case 1:
                        key = 111;
                        break;

                case 2:
                        key = 23;
                        break;

                case 3:
                        key = 99;
                        break;

                default:
                        key = 112;
                        break;
            }
        		
            encryptedChars[i] = (char)(encryptedChars[i] ^ key);
    	}
    		
    	return new String(encryptedChars).intern();
    }
    
	/**
	 * Copies the string into a character array. A one-character array is XORed with 112 once more
	 * before decryptChars runs.
	 */
	private static char[] toCharBuffer(String str)
    {
    	char[] encryptedChars = str.toCharArray();
    	if(encryptedChars.length == 1)
    		encryptedChars[0] ^= 112;
    		
    	return encryptedChars;
    }
	
    @Override
    public int getStart() {
        return this.start;
    }

    /**
     * Passes objNum through each key's accumulate call in entry order and returns the final value.
     * With no entries, the input comes back unchanged.
     */
    public int accumulateKeys(int objNum) {
        for (PdfEntry entry = this.firstEntry;
                entry != null;
                entry = entry.getNext()) {
        
            objNum = entry.getKey().accumulate(objNum);
        }
        return objNum;
    }
    
    /** Gets the larger of a number and the numbers that end the keys (the resource names). */
    public int foldEntries(int max) {
        return accumulateKeys(max);
    }

    @Override
    public int getEnd() {
        return this.end;
    }

    /**
     * Returns the value of the first entry whose key hash equals key, but only when that value is
     * a PdfDictionary. A match of any other type returns null without checking later entries.
     */
    public PdfDictionary getDictionary(int key) {
        for (PdfEntry entry = this.getEntries();
                entry != null;
                entry = entry.getNext()) {
        
            if (entry.getKey().getHash() == key) {
                return entry.getValue() instanceof PdfDictionary ?
                        (PdfDictionary)entry.getValue() : null;
            }
        }
        return null;
    }
    
    /**
     * Runs the same first-match search as getDictionary, but accepts only IndirectReference
     * values.
     */
    public IndirectReference getReference(int key) {
        for (PdfEntry entry = this.getEntries();
                entry != null;
                entry = entry.getNext()) {
        
            if (entry.getKey().getHash() == key) {
                return entry.getValue() instanceof IndirectReference ?
                        (IndirectReference)entry.getValue() : null;
            }
        }
        return null;
    }
    
    @Override
    public void draw(DocumentWriter writer) {
        if (isVisible()) {
            writer.writeDictionaryOpen();
            this.drawEntries(writer);
            writer.writeDictionaryClose();
        }
    }
    
    public void drawEntries(DocumentWriter writer) {
        for (PdfEntry entry = this.firstEntry;
                entry != null;
                entry = entry.getNext()) {
            entry.draw(writer);
        }
    }

    // A dictionary followed by 's' (the stream keyword) carries a stream.
    public boolean hasStream() {
    	// end is the index just past the dictionary and its trailing whitespace, so this reads the
    	// first byte after it. If the dictionary closes the buffer, end equals the buffer length
    	// and this read throws.
    	return (this.getData()[this.end] == 's');
    }

    public PdfEntry getEntries() {
        return this.firstEntry;
    }
 
    public Decryptor getOwner() {
        return this.owner;
    }
    
    /**
     * Returns the name held by the first entry whose key equals keys[0]. It returns null when that
     * value is not a PdfName or when no such key exists.
     */
    public String getDictType() {
        for (PdfEntry entry = this.getEntries();
                entry != null;
                entry = entry.getNext()) {
            if (entry.getKey().getName().equals(PdfDictionary.keys[0])) {
                return entry.getValue() instanceof PdfName ? ((PdfName)
                        entry.getValue()).getName() : null;
            }
        }
        return null;
    }
    
    /**
     * Searches each entry hashed 567551866 whose value is an array, and each dictionary item in
     * it, for a key equal to keys[1]. The first match has its value cast to PdfName and its name
     * returned; if nothing matches, the result is null.
     */
    String findSubtypeName() {
        for (PdfEntry entry = this.getEntries();
                entry != null;
                entry = entry.getNext()) {
            
            if ((entry.getKey()).getHash() == 567551866) {
                if (entry.getValue() instanceof PdfArray) {
                    PdfArray arr = (PdfArray)entry.getValue();
                    // Walks the whole backing array, not just the first count items. The unused
                    // slots are null and fail the instanceof test.
                    for (int i = 0;
                            i < (arr.getitems()).length;
                            i++) {
                    
                        if (arr.getitems()[i] instanceof PdfDictionary) {
                            for (PdfEntry e = ((PdfDictionary)
                                    arr.getitems()[i])
                                    .firstEntry;
                                    e != null;
                                    e = e.getNext()) {
                            
                                if (e.getKey()
                                		.getName().equals(
                                        PdfDictionary.keys[1])) {
                                    return ((PdfName)
                                    		e.getValue()).getName();
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }    
}
