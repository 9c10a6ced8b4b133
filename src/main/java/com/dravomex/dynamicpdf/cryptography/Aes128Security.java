/*
 * Builds the standard security handler entries for 128-bit encryption and writes the encryption
 * dictionary. getEncrypter derives the permission flags first, then the owner entry from the
 * passwords, then the file key from the user password, owner entry, flags and document ID, and
 * last the user entry from the file key. Each step needs the result of the one before. One
 * MessageDigest is passed through all steps, and one static Rc4Cipher serves every instance. The
 * documentComponents setting decides the key buffer size, the metadata entry and the attachment
 * filter entries that draw writes.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.Rc4Cipher;
import com.dravomex.dynamicpdf.io.StandardEncrypter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Represents the security handler used to secure files.
 */
public class Aes128Security extends Security 
{
	/**
	 * Decoded at class load; index 1 names the digest algorithm and index 0 prefixes the error
	 * message when that algorithm is unavailable.
	 */
	private static String[] strings = new String[]{
		decode(toChars("")),	//  0
		decode(toChars(""))	//  1
	};
	/**
	 * Shared by every instance and every call through the static field.
	 */
	private static Rc4Cipher rc4Cipher = new Rc4Cipher();
	private static byte[] onlyAttachmentsStmName= new byte[] {};
	/**
	 * Written first in the ONLYFILEATTACHMENTS branch of draw.
	 */
	private static byte[] embeddedFilterName= new byte[] {(byte)'E', (byte)'F', (byte)'F'};
	private static byte[] secondFilterKey= new byte[] {};
	private static byte[] filterMethodName= new byte[] {};
	private static byte[] firstFilterKey= new byte[] {};
	private static byte[] subFilterEntryKey= new byte[] {};
	/**
	 * Written as the key of the crypt filter dictionary that draw opens right after it.
	 */
	private static byte[] cryptFilterName= new byte[] {(byte)'C',(byte)'F'};
	private static byte[] metadataFilterName = new byte[] {};
	private static byte[] attachmentsFilterName = new byte[] {};
	private static byte[] filterMethodKey = new byte[] {};
	private static byte[] subFilterName = new byte[] {};
	private static byte[] ownerKeyEmpty = new byte[] {};
	
	/**
	 * XORs each char in place with 121, 121, 9, 6 or 3, chosen by index modulo 5, then interns the
	 * result.
	 */
	private static String decode(char[] chars) {
		int length = chars.length;

		char mask;
		for(int index = 0; length > index; ++index) {
			char current = chars[index];
			switch(index % 5) {
			case 0:
				mask = 121;
				break;
			case 1:
				mask = 121;
				break;
			case 2:
				mask = 9;
				break;
			case 3:
				mask = 6;
				break;
			default:
				mask = 3;
			}

			current = (char)(current ^ mask);
			chars[index] = current;
		}

		return (new String(chars)).intern();
	}
	
	/**
	 * A one-character input is XORed with 3 before decode, which then applies its index-0 mask of
	 * 121 as well.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 3);
		}

		return chars;
	}
	
	/**
	 * Returns a copy with each byte XORed with value, so callers can derive several round keys
	 * from one base key; for example, 0x10 with value 3 gives 0x13.
	 */
	private byte[] xorBytes(byte[] source, byte value)
	{
		byte[] result = new byte[source.length];
		System.arraycopy(source, 0, result, 0, source.length);
		int index = 0;
		if (Aes256Security.controlFlag || index < source.length)
		{
			do 
			{
				result[index] = (byte)(result[index] ^ value);
			} while (++index < source.length);
		}
		
		return result;
	}
	

	/**
	 * Little-endian order: byte 0 holds the low eight bits. For example, 0x12345678 gives {0x78,
	 * 0x56, 0x34, 0x12}, and -4 gives {0xFC, 0xFF, 0xFF, 0xFF}.
	 */
	private byte[] intToBytes(int value)
	{
		byte[] result = new byte[4];
		int index = 3;
		int shiftBy = 24;
		do
		{
			result[index] = (byte)((value >> shiftBy) & 255);
			--index;
			shiftBy -= 8;
		} while (index >= 0);
		return result;
	}
	
	/**
	 * Starts from -4, which sets every bit except bits 0 and 1. Each denied permission clears one
	 * bit: print clears bit 2 (giving -8), then edit bit 3, copy bit 4, annotations and fields bit
	 * 5, form filling bit 8, accessibility bit 9, assembly bit 10 and high-resolution printing bit
	 * 11. For example, denying print and copy gives -8 & ~16 = -24.
	 */
	private int getPermissionFlags()
	{
		int permissionFlags = -4;
		if (!this.getAllowPrint())
		{
			permissionFlags = -8;
		}
		if (!this.getAllowEdit())
		{
			permissionFlags &= ~(1 << 3);
		}
		if (!this.getAllowCopy())
		{
			permissionFlags &= ~(1 << 4);
		}
		if (!this.getAllowUpdateAnnotsAndFields())
		{
			permissionFlags &= ~(1 << 5);
		}
		if (!this.getAllowFormFilling())
		{
			permissionFlags &= ~(1 << 8);
		}
		if (!this.getAllowAccessibility())
		{
			permissionFlags &= ~(1 << 9);
		}
		if (!this.getAllowDocumentAssembly())
		{
			permissionFlags &= ~(1 << 10);
		}
		if (!this.getAllowHighResolutionPrinting())
		{
			permissionFlags &= ~(1 << 11);
		}
		return permissionFlags;
	}
	
	/**
	 * The key buffer holds 32 padded user-password bytes, the first 32 owner-entry bytes, 4
	 * little-endian permission bytes and 16 document ID bytes. That needs at least 32, 32 and 16
	 * bytes from those inputs. The buffer is hashed, rehashed 50 more times, and the first 16
	 * bytes become the file key.
	 */
	private byte[] computeFileKey(MessageDigest messageDigest,
			byte[] documentId, byte[] ownerEntry, int permissionFlags)
	{
		byte[] keyBuffer = null;
		byte[] result = new byte[16];
		if(this.getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA)
		{
			// The four extra bytes hold the 0xFF marker written at positions 84 to 87.
			keyBuffer = new byte[88];
			if (Aes256Security.controlFlag)
			{
				keyBuffer = new byte[84];
			}
		}
		else
		{
			keyBuffer = new byte[84];
		}
		System.arraycopy(this.binPassword(this.getUserPassword()), 0, keyBuffer,
				0, 32);
		System.arraycopy(ownerEntry, 0, keyBuffer, 0 + 32, 32);
		System.arraycopy(this.intToBytes(permissionFlags), 0, keyBuffer, 0 + 32 + 32,
				4);
		System.arraycopy(documentId, 0, keyBuffer, 0 + 32 + 32 + 4, 16);
		if(this.getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA)
		{
			keyBuffer[84] = (byte)((byte)(0xFF));
			keyBuffer[85] = (byte)((byte)(0xFF));
			keyBuffer[86] = (byte)((byte)(0xFF));
			keyBuffer[87] = (byte)((byte)(0xFF));
		}
		messageDigest.update(keyBuffer);
		// digest() after update hashes the buffer and resets the digest for the rehash loop.
		keyBuffer = messageDigest.digest();
		int count = 0;
		do
		{
			// The loop body runs 50 times, once for each count from 0 to 49.
			keyBuffer = messageDigest.digest(keyBuffer);
		}
		while (++count < 50);
		System.arraycopy(keyBuffer, 0, result, 0, 16);
		return result;
	}
	
	private byte[] computeOwnerKey(MessageDigest messageDigest)
	{
		byte[] result = new byte[16];
		byte[] buffer;
		// Hashes the padded owner password, then rehashes it 50 times; the first 16 bytes become
		// the RC4 key.
		messageDigest.update(this.binPassword(this.getOwnerPassword()));
		buffer = messageDigest.digest();
		int count = 0;
		do
		{
			buffer = messageDigest.digest(buffer);
			count++;
		}
		while (count < 50);
		System.arraycopy(buffer, 0, result, 0, 16);
		byte[] ownerEntry = this.binPassword(this.getUserPassword());
		// The padded user password is passed through crypt with that key, then 19 more times with
		// the key XORed with the pass number 1 to 19. The result is returned as the owner entry.
		rc4Cipher.crypt(ownerEntry, result);
		count = 1;
		do
		{
			byte[] dos = this.xorBytes(result, (byte)count);
			rc4Cipher.crypt(ownerEntry, dos);
			count++;
		}
		while (count < 20);
		return ownerEntry;
	}
	
	/**
	 * Hashes 32 filler bytes followed by the document ID, then runs crypt on the hash with the
	 * file key and with 19 XOR variants of it. The entry is the first 16 resulting bytes plus 16
	 * filler bytes, 32 in all.
	 */
	private byte[] computeUserEntry(MessageDigest messageDigest,
			byte[] documentId, byte[] fileKey)
	{
		int count;
		byte[] userEntry = new byte[32];
		// 48 bytes fit the 32-byte filler plus a document ID of up to 16 bytes.
		byte[] buffer = new byte[48];
		System.arraycopy(Security.getFiller(), 0, buffer, 0, Security
				.getFiller().length);
		System.arraycopy(documentId, 0, buffer, 0 + 32, documentId.length);
		// digest() with no input completes and resets any pending state, so the next call hashes
		// only buffer.
		messageDigest.digest();
		byte[] hash = messageDigest.digest(buffer);
		rc4Cipher.crypt(hash, fileKey);
		count = 1;
		do
		{
			byte[] roundKey = this.xorBytes(fileKey, (byte)count);
			rc4Cipher.crypt(hash, roundKey);
			++count;
		}
		while (count < 20);
		System.arraycopy(hash, 0, userEntry, 0, 16);
		System.arraycopy(Security.getFiller(), 0, userEntry, 0 + 16,
				16);
		return userEntry;
	}
	
	/**
	 * Initializes a new instance of the Aes128Security class.
	 */
	public Aes128Security()
	{
		super();
	}
	
	/**
	 * Initializes a new instance of the Aes128Security class.
	 * @param ownerPassword Owner password to add to the document.
	 */
	public Aes128Security(String ownerPassword)
	{
		super(ownerPassword);
	}
	
	/**
	 * Initializes a new instance of the Aes128Security class.
	 * @param ownerPassword Owner password to add to the document.
	 * @param userPassword User password to add to the document.
	 */
	public Aes128Security(String ownerPassword, String userPassword)
	{
		super(ownerPassword, userPassword);
	}
	
	/**
	 * Creates an Encrypter instance.
	 * @param docId A byte array representing the document ID to generate the Encrypter from.
	 */
	@Override
	public Encrypter getEncrypter(byte[] docId)
	{
		MessageDigest messageDigest = null;
		try
		{
			// An unavailable algorithm becomes a GeneratorException that carries the cause's text.
			messageDigest = MessageDigest.getInstance(Aes128Security.strings[1]);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new GeneratorException(Aes128Security.strings[0] + e);
		}
		int permissionFlags = this.getPermissionFlags();
		// The owner entry must come before the file key, which includes it; the file key must come
		// before the user entry, which is derived from it.
		byte[] ownerEntry = this.computeOwnerKey(messageDigest);
		byte[] fileKey = this.computeFileKey(messageDigest, docId, ownerEntry,
				permissionFlags);
		byte[] userEntry = this.computeUserEntry(messageDigest, docId, fileKey);
		return new StandardEncrypter(ownerEntry, userEntry, fileKey,
				permissionFlags, this.getDocumentComponents());
	}
	
	/**
	 * Draws the instance to a DocumentWriter.
	 * @param documentWriter DocumentWriter to use for the drawing operations.
	 * @param encrypter The Encrypter to draw.
	 */
	@Override
	public void draw(DocumentWriter documentWriter, Encrypter encrypter)
	{
		documentWriter.writeDictionaryOpen();
		documentWriter.writeName(Security.text_Filter);
		documentWriter.writeName(Security.text_Standard);
		documentWriter.writeName(cryptFilterName);
		documentWriter.writeDictionaryOpen();
		documentWriter.writeName(subFilterName);
		documentWriter.writeDictionaryOpen();
		documentWriter.writeName(Security.text_Length);
		// 16 bytes in the crypt filter matches the 128-bit length written below.
		documentWriter.writeNumber(16);
		documentWriter.writeName(filterMethodKey);
		if(this.getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
		{
			documentWriter.writeName(onlyAttachmentsStmName);
			if (Aes256Security.controlFlag)
			{
				Resource.counter++;
				documentWriter.writeName(filterMethodName);
			}
		}
		else
		{
			documentWriter.writeName(filterMethodName);
		}
		documentWriter.writeName(subFilterEntryKey);
		documentWriter.writeName(ownerKeyEmpty);
		documentWriter.writeDictionaryClose();
		documentWriter.writeDictionaryClose();
		// Revision 4 and version 4 are written with single-byte names.
		documentWriter.writeName((byte)'R');
		documentWriter.writeNumber(4);
		documentWriter.writeName((byte)'V');
		documentWriter.writeNumber(4);
		documentWriter.writeName(Security.text_Length);
		documentWriter.writeNumber(128);
		if(this.getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA)
		{
			// Only ALLEXCEPTMETADATA writes this entry, with the value false.
			documentWriter.writeName(metadataFilterName);
			documentWriter.writeBoolean(false);
		}
		if(this.getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
		{
			documentWriter.writeName(embeddedFilterName);
			documentWriter.writeName(subFilterName);
			documentWriter.writeName(firstFilterKey);
			documentWriter.writeName(attachmentsFilterName);
			documentWriter.writeName(secondFilterKey);
			documentWriter.writeName(attachmentsFilterName);
			// The attachments-only branch normally finishes here, so the default filter entries
			// below are skipped for it.
			if (!Aes256Security.controlFlag)
			{
				encrypter.draw(documentWriter);
				documentWriter.writeDictionaryClose();
				return;
			}
		}
		documentWriter.writeName(firstFilterKey);
		documentWriter.writeName(subFilterName);
		documentWriter.writeName(secondFilterKey);
		documentWriter.writeName(subFilterName);
		encrypter.draw(documentWriter);
		documentWriter.writeDictionaryClose();
	}
	
	/**
	 * Gets a value indicating whether to allow filling of form fields.
	 */
	public boolean getAllowFormFilling()
	{
		// Read by getPermissionFlags; false clears bit 8.
		return super.isFormFillingAllowed();
	}
	
	/**
	 * Sets a value indicating whether to allow filling of form fields.
	 */
	public void setAllowFormFilling(boolean allowFormFilling)
	{
		super.setFormFillingAllowed(allowFormFilling);
	}
	
	/**
	 * Gets a value indicating whether to allow extraction of text and images for accessibility purposes.
	 */
	public boolean getAllowAccessibility()
	{
		// Read by getPermissionFlags; false clears bit 9.
		return super.isAccessibilityAllowed();
	}
	
	/**
	 * Sets a value indicating whether to allow extraction of text and images for accessibility purposes.
	 */
	public void setAllowAccessibility(boolean allowAccessibility)
	{
		super.setAccessibilityAllowed(allowAccessibility);
	}
	
	/**
	 * Gets a value indicating whether to allow document assembly.
	 */
	public boolean getAllowDocumentAssembly()
	{
		// Read by getPermissionFlags; false clears bit 10.
		return super.isDocumentAssemblyAllowed();
	}
	
	/**
	 * Sets a value indicating whether to allow document assembly.
	 */
	public void setAllowDocumentAssembly(boolean allowDocumentAssembly)
	{
		super.setDocumentAssemblyAllowed(allowDocumentAssembly);
	}
	
	/**
	 * Gets a value indicating whether to allow print high resolution.
	 */
	public boolean getAllowHighResolutionPrinting()
	{
		// Read by getPermissionFlags; false clears bit 11.
		return super.isHighResolutionPrintingAllowed();
	}
	
	/**
	 * Sets a value indicating whether to allow print high resolution.
	 */
	public void setAllowHighResolutionPrinting(boolean allowHighResolutionPrinting)
	{
		super.setHighResolutionPrintingAllowed(allowHighResolutionPrinting);
	}
	
	/**
	 * Gets a value indicating which parts of the PDF file are encrypted.
	 */
	public EncryptDocumentComponents getDocumentComponents()
	{
		return this.documentComponents;
	}
	
	/**
	 * Sets a value indicating which parts of the PDF file are encrypted.
	 */
	public void setDocumentComponents(EncryptDocumentComponents documentComponents)
	{
		// Also sets the superclass flags. ALLEXCEPTMETADATA turns both off, ONLYFILEATTACHMENTS
		// turns both on, and ALL encrypts metadata but not attachments only. Any other value, such
		// as null, leaves them unchanged.
		this.documentComponents = documentComponents;
		if(documentComponents == EncryptDocumentComponents.ALLEXCEPTMETADATA)
		{
			super.setEncryptMetadata(false);
			super.setEncryptOnlyAttachments(false);
		}
		if(documentComponents == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
		{
			super.setEncryptOnlyAttachments(true);
			super.setEncryptMetadata(true);
		}
		if(documentComponents == EncryptDocumentComponents.ALL)
		{
			super.setEncryptMetadata(true);
			super.setEncryptOnlyAttachments(false);
		}
	}
	/**
	 * Defaults to ALL; computeFileKey and draw read it through getDocumentComponents.
	 */
	private EncryptDocumentComponents documentComponents = EncryptDocumentComponents.ALL;
}
