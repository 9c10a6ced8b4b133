package com.torbevia.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.torbevia.Phone;
import com.torbevia.global.GeneralOptions;
import com.torbevia.stubs.DataLogger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class KistockTest
{
	@Rule
	public Phone phone = new Phone();

	private final DataLogger logger = new DataLogger("00:11:22:33:44:55", "KISTOCK 1");
	private BluetoothDevice device;

	private Kistock connect()
	{
		logger.channels.add(new DataLogger.Channel(0x11, "Temp", 0x10, t -> 4 + (int) t / 60 % 10 / 2.0));
		logger.channels.add(new DataLogger.Channel(0x16, "Hum", 0x20, t -> 50));
		logger.start();
		logger.advance(3600);
		device = logger.putInRange();
		Kistock kistock = new Kistock(device);
		assertTrue(kistock.connect() && kistock.readIdentification() && kistock.readCampaignConfiguration());
		return kistock;
	}

	/** The running campaign is stopped, then the device holds the new configuration, erased and waiting. */
	@Test
	public void reconfiguresTheDevice()
	{
		Kistock kistock = connect();
		Campaign campaign = kistock.getCampaign();
		campaign.setName("Chambre froide numero 12");
		campaign.setRecordInterval(300);
		campaign.setStartCondition(StartCondition.Date);
		campaign.setStartDate(new Date(1800000000000L));
		campaign.setStopCondition(StopCondition.RecordNumber);
		campaign.setPointsNumberToRecord(500);
		Channel humidity = campaign.getChannel(1);
		humidity.setName("Humidite");
		humidity.setThresholdEnabled(true);
		humidity.setHighThreshold(70);
		assertTrue(kistock.writeCampaignConfiguration(false));

		Kistock again = new Kistock(device);
		assertTrue(again.readCampaignConfiguration());
		Campaign held = again.getCampaign();
		assertEquals("Chambre froide numero 12", held.getName());
		assertEquals(CampaignState.Waiting, held.getState());
		assertEquals(0, held.getPointsNumber());
		assertEquals(300, held.getRecordInterval());
		assertEquals(StartCondition.Date, held.getStartCondition());
		assertEquals(1800000000 - 946684800, logger.startAt);
		assertEquals(500, held.getPointsNumberToRecord());
		assertEquals("Humidite", held.getChannel(1).getName());
		assertTrue(held.getChannel(1).getThresholdEnabled());
		assertEquals(70, held.getChannel(1).getHighThreshold(), 0);
		assertEquals(System.currentTimeMillis() / 1000 - 946684800, logger.clock, 2);
	}

	/** Every sample comes over, a lost packet being asked again, and the .kfk file reads back the same. */
	@Test
	public void unloadsTheCampaignToAKfkFile() throws Exception
	{
		logger.serial = "KS 200.130.12345";
		logger.losePacket = 20;
		Kistock kistock = connect();
		assertTrue(kistock.readCampaignState() && kistock.downloadingCampaignData(null));
		assertEquals(-1, logger.losePacket);
		assertTrue(kistock.getCampaign().Save(new File(GeneralOptions.getApplicationDataFolder() + "2026_01_01", "run.kfk")));

		Campaign loaded = new Campaign(new Kistock(null));
		assertTrue(loaded.Load("2026_01_01", "run.kfk"));
		assertEquals("KS 200.130.12345", loaded.getDevice().getSerialNumber());
		assertEquals(61, loaded.getSampleNumber());
		Channel temperature = loaded.getChannel(0);
		for (int k = 0; k < 61; k++)
			assertEquals(4 + (temperature.getDates().get(k).getTime() / 1000 - 946684800) / 60 % 10 / 2.0, temperature.getValues().get(k), 0);
	}
}
