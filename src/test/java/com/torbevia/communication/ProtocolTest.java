/*
 * Checks Protocol's decoders on an identification frame and a campaign-configuration frame, then
 * its builders for the configuration command and the name commands, comparing whole byte arrays.
 */
package com.torbevia.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbevia.product.Campaign;
import com.torbevia.product.DisplayMode;
import com.torbevia.product.Kistock;
import com.torbevia.product.RecordMode;
import com.torbevia.product.StartCondition;
import com.torbevia.product.StopCondition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest
{
	/**
	 * Casts each int to a byte, keeping its low eight bits, so that frames can be written with
	 * values above 127 such as 0xC6.
	 */
	private static byte[] bytes(int... values)
	{
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = (byte) values[i];
		return result;
	}

	/** Big-endian fields, NUL-ended strings and bit fields lowest bit first, read and written alike. */
	@Test
	public void readsAndWritesTheFrameLayouts()
	{
		Kistock kistock = new Kistock(null);
		// The four bytes after the first, 0x61 0x30 0x47 0x40, read big-endian give 0x61304740,
		// which is the code 1630553920.
		assertTrue(Protocol.decodeReadIdentificationResponse(bytes(0xC6, 0x61, 0x30, 0x47, 0x40, 1, 'K', 'S', 0, 'K', 'S', ' ', '1', '.', '2', '.', '3', 0, 0x3F, 0xC0, 0, 0, 0x1C, 0x84), kistock));
		assertEquals(1630553920, kistock.getCode());
		assertTrue(kistock.getProtectionActive());
		assertEquals("KS 1.2.3", kistock.getSerialNumber());
		// 0x3F 0xC0 0 0 are the IEEE 754 single-precision bits of 1.5, and the last two bytes
		// 0x1C84 make the build 7300.
		assertEquals(1.5f, kistock.getVersion(), 0);
		assertEquals(7300, kistock.getBuild());

		Campaign campaign = kistock.getCampaign();
		assertTrue(Protocol.decodeReadCampaignConfigurationResponse(bytes(0x76, 0x15, 0x53, 0, 0, 0, 60, 0, 0, 0, 10, 0, 1, 0x51, 0x80), campaign));
		assertEquals(DisplayMode.Enabled, campaign.getDisplayMode());
		assertEquals(RecordMode.Instant, campaign.getRecordMode());
		assertEquals(StartCondition.PC, campaign.getStartCondition());
		assertEquals(StopCondition.Duration, campaign.getStopCondition());
		assertTrue(campaign.getWorkingLed() && campaign.getStopButton());
		assertEquals(10, campaign.getMeasureInterval());
		assertEquals(86400, campaign.getDurationConfiguration());
		// The command repeats the frame's bytes 0x15 0x53 and its last four bytes, 0x00015180
		// (86400, the duration asserted above), and leaves out the two four-byte fields holding 60
		// and 10.
		assertArrayEquals(bytes(0x84, 0x15, 0x53, 0, 1, 0x51, 0x80), Protocol.createWriteCampaignConfigurationCommand(campaign));
	}

	/** A string goes in pieces of 11 characters at their offset, the last one (12 at most) whole. */
	@Test
	public void writesStringsInPieces()
	{
		// In both commands the byte before the text is the number of characters sent plus their
		// NUL: eleven letters A to K give 12, and "NO" gives 3.
		assertArrayEquals(bytes(0x82, 11, 12, 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 0), Protocol.createWriteCampaignNameCommand(11, "ABCDEFGHIJKLM"));
		assertArrayEquals(bytes(0x88, 2, 22, 3, 'N', 'O', 0), Protocol.createWriteChannelNameCommand(2, 22, "NO"));
	}
}
