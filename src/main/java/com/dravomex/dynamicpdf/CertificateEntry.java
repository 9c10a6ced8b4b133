/*
 * Holds a name and a byte payload, read from or written to a tag-length-value byte stream.
 * readStream fills the name from tag 0x30 elements (text read by StringCodec) and the payload from
 * tag 0x04 elements (raw bytes). encodeBytes concatenates the two encodings and passes the result
 * through ByteTransform.transform. The two getter pairs return the same two fields.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

class CertificateEntry {
	private String name;
	private byte[] data;

	CertificateEntry() {
		super();
	}
	
	CertificateEntry(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}
	void readStream(InputStream inStream, int lenLimit) {
		int nextTag = 0;
		// When GlobalSettings.converted is nonzero no tag is read up front, so nextTag stays 0 and
		// the first element matches neither case below.
		if (GlobalSettings.converted == 0) {
			if (lenLimit <= 0)
				return;
			try {
				nextTag = inStream.read();
				if (nextTag <= 0)
					return;
			}
			catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		do {
			try {
				int len = TlvEncoder.readLength(inStream);
				// Each element uses up its length plus two bytes of the budget; with lenLimit 20
				// and a name of length 6, 12 remains and the loop reads another tag.
				lenLimit -= (len + 2);
				switch (nextTag) {
				case 0x30:
					{
						StringCodec s = new StringCodec();
						s.read(inStream);
						name = s.getText();
					}
					break;
				case 0x04:
					data = new byte[len];
					inStream.read(data, 0, len);
					break;
				}
				if (lenLimit <= 0)
					break;
				nextTag = inStream.read();
			}
			catch (IOException e) {
				e.printStackTrace();
				break;
			}
		} while(nextTag > 0);
	}
 
	byte[] encodeBytes() {
		StringCodec writer = new StringCodec(name);
		byte[] bTmp = writer.encode();
		OctetStringEncoder w2 = new OctetStringEncoder();
		byte[] b2 = w2.encode(data);
		byte[] b = new byte[bTmp.length + b2.length];
		System.arraycopy(bTmp, 0, b, 0, bTmp.length);			
		System.arraycopy(b2, 0, b, bTmp.length, b2.length);
		return ByteTransform.transform(b);
	}
 
	byte[] getData () {
		return data;
	}
	String getName () {
		return name;
	}
	byte[] getBytes() {
		return data;
	}
	String getText() {
		return name;
	}
}
