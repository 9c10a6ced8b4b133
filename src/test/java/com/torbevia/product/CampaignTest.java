/*
 * Round-trips a campaign through Campaign.Save and Load, comparing it channel by channel, and
 * checks that Load refuses the file once one byte of it has been changed.
 */
package com.torbevia.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbevia.global.GeneralOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CampaignTest
{
	@Test
	public void saveThenLoadGivesBackChannelsSamplesAndStatistics() throws Exception
	{
		Campaign saved = CampaignFiles.save("2024_05_02", "Serre", 30);
		Campaign loaded = new Campaign(new Kistock(null));

		// Load takes the dated folder and the file name, the pair under which CampaignFiles.save
		// wrote the file in the data folder.
		assertTrue(loaded.Load("2024_05_02", "Serre.kfk"));
		assertEquals("Serre", loaded.getName());
		// The serial saved as KT 12.3.45678 comes back as KT 12.03.45678.
		assertEquals("KT 12.03.45678", loaded.getDevice().getSerialNumber());
		assertEquals(30, loaded.getSampleNumber());
		assertEquals(2, loaded.getChannelsCount());
		for (int c = 0; c < 2; c++)
		{
			Channel a = saved.getChannel(c), b = loaded.getChannel(c);
			assertEquals(a.getName(), b.getName());
			assertEquals(a.getUnit(), b.getUnit());
			assertEquals(a.getProbe(), b.getProbe());
			assertEquals(a.getValues(), b.getValues());
			assertEquals(a.getDates(), b.getDates());
			// A tolerance of zero means every statistic must come back exactly equal to the saved
			// float.
			assertEquals(a.getStatistics().getMinimum(), b.getStatistics().getMinimum(), 0);
			assertEquals(a.getStatistics().getMaximum(), b.getStatistics().getMaximum(), 0);
			assertEquals(a.getStatistics().getAverage(), b.getStatistics().getAverage(), 0);
			assertEquals(a.getStatistics().getStandardDeviation(), b.getStatistics().getStandardDeviation(), 0);
		}
		// With 30 samples the stop date is the date of the last one, index 29, which lies 29 × 10
		// minutes after the start.
		assertEquals(saved.getChannel(0).getDates().get(29), loaded.getStopDate());
	}

	@Test
	public void aFileOfAnotherSubtypeIsRefused() throws Exception
	{
		CampaignFiles.save("2024_05_02", "Serre", 30);
		try (RandomAccessFile file = new RandomAccessFile(GeneralOptions.getApplicationDataFolder() + "2024_05_02/Serre.kfk", "rw"))
		{
			// Writing 5 at offset 1 changes only that byte, so the refusal comes from that byte
			// alone.
			file.seek(1);
			file.write(5);
		}

		assertFalse(new Campaign(new Kistock(null)).Load("2024_05_02", "Serre.kfk"));
	}
}
