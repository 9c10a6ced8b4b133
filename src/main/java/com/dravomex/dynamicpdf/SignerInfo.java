/*
 * Builds one signer block by concatenating several parts and passing the result through
 * ByteTransform.transform. The parts are version 1, the certificate's issuer and serial, two
 * OID-based identifiers, the signature over the content made with the certificate's private key,
 * and optionally extra data under tag 0xA1. The signature is computed on the first call and kept,
 * so a later call after setExtraData signs nothing new. The algorithm name, the OID inputs and the
 * error message prefixes all come from encodedStrings.
 */
package com.dravomex.dynamicpdf;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

class SignerInfo	{
	/**
	 * Decoded when the class loads. Entry 0 names the Signature algorithm, entries 1 and 3 feed
	 * the OID encoder, and entries 2, 4 and 5 prefix the error messages.
	 */
	private static String[] encodedStrings = { 
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};
	private Certificate certificate;
	/**
	 * Null until buildSignatureBlock first signs; from then on the stored bytes are reused.
	 */
	private byte[] signature = null;
	private byte[] content;
	PrivateKey privateKey;
	private X509Certificate x509Certificate;
	private byte[] extraData;
 
	public SignerInfo(Certificate cer, byte[] content) {
		super();
		x509Certificate = cer.getX509Certificate();
		this.content = content;
		certificate = cer;
	}
 
	/**
	 * Returns a copy two bytes longer ending in 0x05 0x00; 4 input bytes give 6.
	 */
	private byte[] appendTrailer(byte[] bytes) {
		byte[] b = new byte[bytes.length + 2];
		System.arraycopy(bytes, 0, b, 0, bytes.length);
		b[b.length - 2] = 0x05;
		b[b.length - 1] = 0x00;
		return b;
	}
	/**
	 * Puts the issuer's encoded name first and the integer-encoded serial after it.
	 * BigInteger.toByteArray is big-endian two's complement, so serial 255 arrives as {0x00, 0xFF}
	 * before IntegerEncoder is applied.
	 */
	private byte[] buildIssuerAndSerial() {
		byte[] encoded = x509Certificate.getIssuerX500Principal().getEncoded();
		byte[] serialNumber = x509Certificate.getSerialNumber().toByteArray();
		IntegerEncoder enc = new IntegerEncoder();
		byte[] b = enc.encode(serialNumber);
		byte[] b3 = new byte [encoded.length + b.length];
		int pos = encoded.length;
		System.arraycopy(encoded, 0, b3, 0, encoded.length);
		System.arraycopy(b, 0, b3, encoded.length, b.length);
		return b3;
	}

	/**
	 * Index positions 1 and 2 share the same key; the key cycle repeats every five characters.
	 */
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 49;
				break;
			case 1:
			case 2:
				key = 38;
				break;
			case 3:
				key = 67;
				break;
			default:
				key = 81;
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x51;
		}
		return chars;
	}

	/**
	 * Reads GlobalSettings.converted on entry and afterwards may change Resource.converted, which
	 * SignatureContainer.buildSignature reads.
	 */
	byte[] buildSignatureBlock() {
		int converted = GlobalSettings.converted;
		String sMac = encodedStrings[1];
		String sCheck1 = encodedStrings[3];
 
		IntegerEncoder integerEncoder = new IntegerEncoder();
		byte[] version_SIZE = integerEncoder.encode(1);
		byte[] issuerAndSerial_SIZE2 = buildIssuerAndSerial();
		new ByteTransform();
		byte[] macAlgorithmIdentifier_SIZE3 = ByteTransform.transform(issuerAndSerial_SIZE2);
		ObjectIdentifier oidEncoder = new ObjectIdentifier();
		byte[] a1 = appendTrailer(oidEncoder.encode(sMac));
		byte[] digestAlgorithmIdentifier_SIZE4 = ByteTransform.transform(a1);
		byte[] a2 = appendTrailer(oidEncoder.encode(sCheck1));
		byte[] signatureAlgorithmIdentifier_SIZE5 = ByteTransform.transform(a2);
		OctetStringEncoder w2 = new OctetStringEncoder();
		byte[] encryptedDigest_SIZE6;
		try {
			// The content is fixed at construction, so signing only once still covers the same
			// bytes on every call.
			if (signature == null) {
				String sCheck = encodedStrings[0];
				Signature sgn = Signature.getInstance(sCheck);
				sgn.initSign(certificate.getPrivateKey());
				sgn.update(content);
				signature =  sgn.sign();
			}
			encryptedDigest_SIZE6 = w2.encode(signature);
		}
		catch (InvalidKeyException e) {
			// Each checked exception is rethrown as a GeneratorException whose message is a table
			// prefix followed by the exception's string form.
			throw (new GeneratorException(encodedStrings[5] + e));
		}
		catch (SignatureException e) {
			throw (new GeneratorException(encodedStrings[4] + e));
		}
		catch (NoSuchAlgorithmException e) {
			throw (new GeneratorException(encodedStrings[2] + e));
		}
		byte[] unsignedAttributes7 = null;
		if (extraData != null) {
			TlvEncoder entityEncoder = new TlvEncoder();
			unsignedAttributes7 = entityEncoder.encodeTlv((byte)0xA1, extraData);
		}
		byte[] b;
		// The array size is the sum of all parts; parts of 3, 40, 15, 15 and 260 bytes plus 20
		// bytes of extra data encoding total 353.
		if (extraData != null) {
			b = new byte[version_SIZE.length	+	macAlgorithmIdentifier_SIZE3.length +
							digestAlgorithmIdentifier_SIZE4.length + signatureAlgorithmIdentifier_SIZE5.length + (encryptedDigest_SIZE6.length)	+
							(unsignedAttributes7.length)];
		}
		else {
			b = new byte[version_SIZE.length	+	macAlgorithmIdentifier_SIZE3.length +
							digestAlgorithmIdentifier_SIZE4.length + signatureAlgorithmIdentifier_SIZE5.length +
							encryptedDigest_SIZE6.length];
		}
		int pos = 0;
		System.arraycopy(version_SIZE, 0, b, pos, version_SIZE.length);			
		pos += version_SIZE.length;
		System.arraycopy(macAlgorithmIdentifier_SIZE3, 0, b, pos, macAlgorithmIdentifier_SIZE3.length);			
		pos += macAlgorithmIdentifier_SIZE3.length;
		System.arraycopy(digestAlgorithmIdentifier_SIZE4, 0, b, pos, digestAlgorithmIdentifier_SIZE4.length);			
		pos += digestAlgorithmIdentifier_SIZE4.length;
		System.arraycopy(signatureAlgorithmIdentifier_SIZE5, 0, b, pos, signatureAlgorithmIdentifier_SIZE5.length);			
		pos += signatureAlgorithmIdentifier_SIZE5.length;
		System.arraycopy(encryptedDigest_SIZE6, 0, b, pos, encryptedDigest_SIZE6.length);			
		pos += encryptedDigest_SIZE6.length;
		if (extraData != null)
			System.arraycopy(unsignedAttributes7, 0, b, pos, unsignedAttributes7.length);
		byte[] signedData = ByteTransform.transform(b);
		// Resource.converted is incremented only when GlobalSettings.converted was nonzero on
		// entry.
		if (converted != 0)
			Resource.converted++;
		return signedData;
	}
	void setExtraData(byte[] b) {
		extraData = b;
	}
	byte[] getSignature() {
		return signature;
	}
}
