/*
 * Walks top-level tag-length-value items in a stream. It decodes the third integer item into the
 * number and reads the first sequence item into a certificate entry, which both getXref and
 * getStream return. Other items are read and discarded.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

class HeaderParser
{
	private int number = -1;
	private CertificateEntry xref = null;

	int getNumber()
	{
		return number;
	}

	void parse(InputStream stream)
	{
		int integerCount = 1;
		boolean readXref = true;
		int val;
		try
		{
			val = stream.read();
			
			// The loop ends at end of stream or at a zero tag byte; number stays -1 if fewer than
			// three integers were seen.
			while (val > 0)
			{
				int length = TlvEncoder.readLength(stream);
				
				if (val == 0x02)
				{
					// Only the third integer holds the number
					if (integerCount == 3)
					{
						byte[] data = new byte[length];
						stream.read(data, 0, length);
						IntegerEncoder u = new IntegerEncoder();
						number = u.decode(data);
					}
					else
						stream.read(new byte[length], 0, length);
					integerCount++;
				}
				else if (val == 0x30 && readXref)
				{
					xref = new CertificateEntry();
					xref.readStream(stream, length);
					readXref = false;
				}
				else if (length >= 0)
				{
					stream.read(new byte[length], 0, length);
				}

				val = stream.read();
			}
		}
		catch (IOException ie)
		{
			// Parsing stops at the first read error
		}
	}
	
	CertificateEntry getXref()
	{
		return xref;
	}

	CertificateEntry getStream()
	{
		return xref;
	}
}
