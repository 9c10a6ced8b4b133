/*
 * Checks that ProtocolDataWriter writes a date as four big-endian bytes of whole seconds counted
 * from 2000-01-01, for both of its date writers, with the default time zone set to UTC for the
 * run.
 */
package com.torbevia.communication;

import static org.junit.Assert.assertArrayEquals;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class ProtocolDataWriterTest
{
	/** Dates are whole seconds since 2000-01-01 whatever the current milliseconds are. */
	@Test
	public void writesDatesAsSecondsSince2000()
	{
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try
		{
			// 100600 ms is 100.6 s past the 2000 epoch; the two writes are expected to give 101
			// and 102, four bytes each.
			Date date = new Date(946684800000L + 100600);	// 2000-01-01 00:01:40.600 UTC
			ProtocolDataWriter writer = new ProtocolDataWriter();
			writer.writeDateTime(date);
			writer.writeDecalDateTime(date);
			assertArrayEquals(new byte[] { 0, 0, 0, 101, 0, 0, 0, 102 }, writer.getBytes());
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}
}
