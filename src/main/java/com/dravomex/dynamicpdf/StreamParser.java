/*
 * Reads a stream of tagged sequences. The first sequence tag is only stepped into, and the second
 * is read into a byte table. Each later one copies all remaining bytes into data, then parses a
 * trailer from the same point. The getters return 0, null or an empty string when no trailer was
 * parsed.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

class StreamParser
{
	private InputStream stream;
	private byte[] data = null;
	private ByteSink table = null;
	private Trailer trailer = null;

	StreamParser(InputStream ms)
	{
		stream = ms;
	}
	
	void parse()
	{
		boolean skipHeader = true;
		boolean readTable = true;
		int val;
		try
		{
			while ((val = stream.read()) > 0)
			{
				if (val == 0x30)
				{
					int length = TlvEncoder.readLength(stream);
					if (skipHeader)
					{
						// The outer sequence is entered, not read
						skipHeader = false;
					}
					else if (readTable)
					{
						// The stream must support mark and reset, which let the table read its
						// bytes and then rewind. The skip loop retries short skips and reads
						// single bytes when skip makes no progress, so the stream ends just past
						// the table.
						stream.mark(length);
						table = new ByteSink();
						table.readStream(stream, length);
						stream.reset();
						int skipped = (int)stream.skip((long)length);
						while (skipped < length)
						{
							long n = stream.skip((long)(length - skipped));
							if (n <= 0)
							{
								if (stream.read() < 0)
									break;
								n = 1;
							}
							skipped += (int)n;
						}
						readTable = false;
					}
					else
					{
						stream.mark(stream.available());
						data = new byte[(int)stream.available()];
						stream.read(data, 0, (int)stream.available());
						stream.reset();
						trailer = new Trailer();
						trailer.parse(stream);
					}
				}
			}
		}
		catch (IOException ie)
		{
			ie.printStackTrace();
		}
	}
	
	byte[] getData()
	{
		return data;
	}

	/**
	 * The time stamp token as a whole: the content info read into data.
	 */
	byte[] getResponseBytes()
	{
		return SequenceEncoder.encode(data);
	}
	
	int getEntryCount()
	{
		return table.getCount();
	}
	
	int getObjectNumber()
	{
		if (trailer != null)
			return trailer.getBody().getContent().getItem().getNumber();
		else
			return 0;
	}
	
	byte[] getStreamBytes()
	{
		if (trailer != null)
			return trailer.getBody().getContent().getItem().getStream().getBytes();
		else
			return null;
	}
	
	String getStreamString()
	{
		if (trailer != null)
			return trailer.getBody().getContent().getItem().getStream().getText();
		else
			return "";
	}
}
