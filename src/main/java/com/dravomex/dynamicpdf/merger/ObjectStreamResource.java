/*
 * Wraps a parsed dictionary, which may carry a stream, as a one-object Resource and adjusts what
 * it will write based on the document's security. The constructor walks the entries once, matching
 * keys by hash. It hides certain names, array items or whole entries by clearing their visibility,
 * so the later draw skips them. When the document uses AES-128 or AES-256 security that requires a
 * stream filter, draw writes the entries itself and appends its own filter and decode-parameter
 * arrays. Otherwise it writes the dictionary as is.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.cryptography.Aes256Security;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ObjectStreamResource extends Resource {

	private PdfDictionary dictionary;
	private static byte[] streamFilterName = { };
	private static byte[] decodeParmsName = { };
	private static byte[] predictorName = { };
	private static byte[] colorsName = { };
	/**
	 * Names built once at class load by passing each string through toCharBuffer and then
	 * decryptChars. Index 1 is compared with names under the key hashed 111594775, and index 0
	 * with keys of dictionaries under the key hashed 567551866.
	 */
	private static String[] keys = { 
			ObjectStreamResource.decryptChars(ObjectStreamResource.toCharBuffer("")),
			ObjectStreamResource.decryptChars(ObjectStreamResource.toCharBuffer(""))
	};
	
	public ObjectStreamResource(PdfDictionary dict, DocumentWriter writer) {

		this.dictionary = dict;

		// Entries are matched by the hash of their key.
		for (PdfEntry entry = dict.getEntries();
				entry != null;
				entry = entry.getNext()) {
		
			switch (entry.getKey().getHash()) {
			case 111594775:
				if (entry.getValue() instanceof PdfArray) {
					PdfArray arr = (PdfArray)entry.getValue();
					for (int i = 0;i < arr.getCount();i++) {
						// Each item is cast to PdfName, so every item of this array must be a
						// name.
						if (((PdfName)arr.getItem(i)).getName().equals(ObjectStreamResource.keys[1])) {
							arr.getItem(i).setVisible(false);
						}
					}
				}
				else if ((entry.getValue() instanceof PdfName) &&
						((PdfName)entry.getValue()).getName().equals(ObjectStreamResource.keys[1])) {
					entry.getValue().setVisible(false);
				}
				break;
			case 567551866:
				if (entry.getValue() instanceof PdfArray) {
					PdfArray arr = (PdfArray)entry.getValue();
					for (int i = 0;i < arr.getCount();i++) {
						if (arr.getItem(i) instanceof PdfDictionary) {
							PdfDictionary dc = (PdfDictionary)arr.getItem(i);
							for (PdfEntry e = dc.getEntries();
									e != null;
									e = e.getNext()) {
							
								if (e.getKey().getName().equals(ObjectStreamResource.keys[0])) {
									// A single matching key hides the whole dictionary item, not
									// just that entry.
									arr.getItem(i).setVisible(false);
								}
							}
						}
					}
				}
				break;
			case 211216860:
				// The entry is hidden under exactly the condition that makes draw write its own
				// filter and decode-parameter arrays.
				if (((writer.getDocument().getSecurity() instanceof Aes128Security) ||
					(writer.getDocument().getSecurity() instanceof Aes256Security)) &&
					(writer.getDocument().getSecurity().requiresStreamFilter())) {
					
					entry.setVisible(false);
				}
				break;
			}
		}
	}

	@Override
	public int getRequiredPdfObjects() {
		return 1;
	}
	
	@Override
	public void draw(DocumentWriter writer) {
		if ((writer.getDocument().getSecurity() instanceof Aes128Security) ||
				(writer.getDocument().getSecurity() instanceof Aes256Security)) {					
			if (writer.getDocument().getSecurity().requiresStreamFilter()) {
				// The dictionary is written with its own filter chain in place of the removed entries.
				writer.writeBeginObject();
				writer.writeDictionaryOpen();
				for (PdfEntry cur = dictionary.getEntries();
					cur != null;
					cur = cur.getNext()) {

					cur.draw(writer);
				}
				writer.writeName(Resource.text_Filter);
				writer.writeArrayOpen();
				writer.writeName(streamFilterName);
				writer.writeName(Resource.text_FlateDecode);
				writer.writeArrayClose();
				writer.writeName(decodeParmsName);
				writer.writeArrayOpen();
				writer.writeDictionaryOpen();
				writer.writeName(predictorName);
				writer.writeName(colorsName);
				writer.writeDictionaryClose();
				// The null follows the dictionary, so the decode-parameter array has two slots to
				// match the two names in the filter array.
				writer.writeNull();
				writer.writeArrayClose();
				// A dictionary that carries a stream must be a ContentStream for this cast to
				// succeed. The dictionary is closed here only when there is no stream.
				if (dictionary.hasStream()) {				
					((ContentStream)dictionary).writeStream(writer);
				}
				else {
					writer.writeDictionaryClose();
				}
				writer.writeEndObject();
				return;
			}
		}
		writer.writeBeginObject();
		dictionary.draw(writer);
		writer.writeEndObject();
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
					key = 127;
					break;
					
				case 1:
					key = 120;
					break;
					
				case 2:
					key = 65;
					break;
					
				case 3:
					key = 54;
					break;
				default:
					key = 32;
					break;
			}
			
			encryptedChars[i] = (char)(encryptedChars[i] ^ key);
		}
		
		return new String(encryptedChars).intern();
	}

	/**
	 * Copies the string into a character array. A one-character array is XORed with 32 once more
	 * before decryptChars runs.
	 */
	private static char[] toCharBuffer(String str)
	{
		char[] encryptedChars = str.toCharArray();
		if(encryptedChars.length == 1)
			encryptedChars[0] ^= 32;
		
		return encryptedChars;
	}

}
