/*
 * Assembles a byte structure around a signer block: version 1, a digest of one OID-based
 * identifier, a second OID identifier, the certificate under tag 0xA0, and a digest of the signer
 * output. The constructor creates the SignerInfo that produces the signer output. A call to
 * setExtraData before buildSignature adds a second signer block, carrying the extra data, to the
 * digested content. parseStream separately reads a tagged stream and keeps only an attribute set
 * found inside a 0x30 element.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

class SignatureContainer	{
	/**
	 * Decoded once when the class loads; buildSignature uses entry 0 and entry 1 as the OID
	 * inputs.
	 */
	private static String[] encodedStrings = { 
		decode(toChars("")),
		decode(toChars(""))
	};
	private Certificate certificate;
	private byte[] contentBytes;
	private byte[] encodedCertificate;
	private X509Certificate x509Certificate;
	private SignerInfo signerInfo;
	private byte[] extraData = null;
	private AttributeSet attributes = null;
 
	SignatureContainer() {
		super();
	}
	
	public SignatureContainer(Certificate cer, byte[] contentBytes) {
		certificate = cer;
		this.contentBytes = contentBytes;
		x509Certificate = cer.getX509Certificate();
		signerInfo = new SignerInfo(certificate, contentBytes);
	}


	/**
	 * Returns a copy two bytes longer ending in 0x05 0x00; a 3-byte input becomes 5 bytes.
	 */
	private byte[] appendTrailer(byte[] bytes) {
		byte[] b = new byte[bytes.length + 2];
		System.arraycopy(bytes, 0, b, 0, bytes.length);
		b[b.length - 2] = 0x05;
		b[b.length - 1] = 0x00;
		return b;
	}

	/**
	 * XORs each character in place with a key chosen by its index modulo 5, then interns the
	 * result.
	 */
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 40;
				break;
			case 1:
				key = 77;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 41;
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x29;
		}
		return chars;
	}

	/**
	 * Reads a tag and then a length via TlvEncoder.readLength. Inside a 0x30 element it keeps
	 * reading child elements until read returns zero or less. A 0xA0 child is parsed into a new
	 * AttributeSet, which replaces any earlier one, and any other child is skipped by reading its
	 * length in bytes.
	 */
	void parseStream(InputStream inStream) {
		int nextTag = 0;
		try {
			// With GlobalSettings.converted nonzero, nextTag stays 0, so the first length read
			// leads to the non-0x30 branch and that body is skipped.
			if (GlobalSettings.converted == 0) {
				nextTag = inStream.read();
				if (nextTag <= 0)
					return;
			}
			do {
				int len = TlvEncoder.readLength(inStream);
				if (nextTag == 0x30) {
					for(;;) {
						nextTag = inStream.read();
						if (nextTag <= 0)
							break;
						len = TlvEncoder.readLength(inStream);
						if (nextTag == 0xa0) {
							attributes = new AttributeSet();
							attributes.readFrom(inStream);
						}
						else {
							byte[] b = new byte[len];
							inStream.read(b, 0, len);
						}
					}
				}
				else {
					byte[] b = new byte[len];
					inStream.read(b, 0, len);
				}
				nextTag = inStream.read();
			} while(nextTag > 0);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order of parts in b is fixed: version, first digest, second identifier, tagged
	 * certificate, content digest. Changing the order changes the output bytes.
	 */
	byte[] buildSignature() {
		int converted = GlobalSettings.converted;
		String sCheck1 = encodedStrings[0];
		String encodedString = encodedStrings[1];
 
		/* ASN.1 Encoding */		
		IntegerEncoder integerEncoder = new IntegerEncoder();
		new Digester();
		byte[] version_SIZE1 = integerEncoder.encode(1);
 
		try {
			encodedCertificate = x509Certificate.getEncoded();
		}
		catch (CertificateEncodingException e) {
			e.printStackTrace();
		}
		TlvEncoder entityEncoder = new TlvEncoder();
		ObjectIdentifier oidEncoder = new ObjectIdentifier();
		new ByteTransform();
		byte[] a1 = appendTrailer(oidEncoder.encode(sCheck1));
		byte[] encodedSetOfAttributes4 = Digester.digest(ByteTransform.transform(a1));
		byte[] encodedSequenceOfAttributes5 = ByteTransform.transform(oidEncoder.encode(encodedString));
		byte[] certificates_SIZE7 = entityEncoder.encodeTlv((byte)0xA0, encodedCertificate);
		// SignerInfo caches its signature after the first call, so the second block built after
		// setExtraData reuses the same signature bytes and adds only the tagged extra data.
		byte[] signedSignatureBlock = signerInfo.buildSignatureBlock();
 
		byte[] unsignedSignatureBlock = null;
		if (extraData != null) {
			signerInfo.setExtraData(extraData);
			unsignedSignatureBlock = signerInfo.buildSignatureBlock();
		}
		byte[] content;
		// With extra data, the digest input is both blocks back to back; blocks of 300 and 340
		// bytes give 640 bytes.
		if (extraData != null) {
			content = new byte[signedSignatureBlock.length	+	unsignedSignatureBlock.length];
		}
		else {
			content = new byte[signedSignatureBlock.length];
		}
		System.arraycopy(signedSignatureBlock, 0, content, 0, signedSignatureBlock.length);			
		if (extraData != null)
			System.arraycopy(unsignedSignatureBlock, 0, content, signedSignatureBlock.length, unsignedSignatureBlock.length);
		byte[] digestContentTypeID = Digester.digest(content);
		
		byte[] b = new byte[version_SIZE1.length	+	encodedSetOfAttributes4.length + encodedSequenceOfAttributes5.length +
							(certificates_SIZE7.length)	+ 	digestContentTypeID.length];
		int pos = 0;
		System.arraycopy(version_SIZE1, 0, b, pos, version_SIZE1.length);			
		pos += version_SIZE1.length;
		System.arraycopy(encodedSetOfAttributes4, 0, b, pos, encodedSetOfAttributes4.length);			
		pos += encodedSetOfAttributes4.length;
		System.arraycopy(encodedSequenceOfAttributes5, 0, b, pos, encodedSequenceOfAttributes5.length);			
		pos += encodedSequenceOfAttributes5.length;
		System.arraycopy(certificates_SIZE7, 0, b, pos, certificates_SIZE7.length);			
		pos += certificates_SIZE7.length;
		System.arraycopy(digestContentTypeID, 0, b, pos, digestContentTypeID.length);			
		byte[] signedData = ByteTransform.transform(b);
		// When Resource.converted is nonzero, GlobalSettings.converted is set to its value at
		// entry plus one.
		if (Resource.converted != 0)
			GlobalSettings.converted = converted + 1;
		return signedData;
	}
	SignerInfo getSignerInfo() {
		return signerInfo;
	}
	void setExtraData(byte[] b) {
		extraData = b;
	}
	AttributeSet getAttributes() {
		return attributes;
	}
}
