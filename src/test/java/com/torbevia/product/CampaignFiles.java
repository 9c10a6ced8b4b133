package com.torbevia.product;

import com.torbevia.global.GeneralOptions;

import java.io.File;
import java.util.Collections;
import java.util.Date;

/**
 * Set-up shared by the tests and RunApp: a campaign of a temperature-humidity logger built through
 * the app's classes and written by Campaign.Save, as the unloading screen writes it.
 */
public final class CampaignFiles
{
	/**
	 * Saves <name>.kfk in the dated folder (yyyy_MM_dd) of the app's data folder: two channels of
	 * points samples ten minutes apart, with their statistics.
	 */
	public static Campaign save(String folder, String name, int points) throws Exception
	{
		Kistock device = new Kistock(null);
		device.setCode(1630555456);
		device.setDesignation("KT 20");
		device.setSerialNumber("KT 12.3.45678");
		device.setVersion(1.5f);
		device.setBuild(7);
		Campaign campaign = device.getCampaign();
		campaign.setName(name);
		campaign.setComment("Chambre froide");
		campaign.setRecordInterval(600);
		campaign.setMeasureInterval(600);
		campaign.setRecordMode(RecordMode.Instant);
		campaign.setState(CampaignState.Finish);
		campaign.setStartDate(new Date(1700000000000L));
		campaign.setPointsNumber(points);
		campaign.setSampleNumber(points);
		campaign.setChannelsCount(2);
		for (int c = 0; c < 2; c++)
		{
			Channel channel = campaign.getChannel(c);
			channel.setIsRecord(true);
			channel.setProbe(Probe.InternalTemperatureHumidityProbe);
			channel.setMeasure(c == 0 ? MeasureType.Temperature : MeasureType.Hygro);
			channel.setUnit(c == 0 ? Unit.C : Unit.HR);
			channel.setName(c == 0 ? "Temperature" : "Humidite");
			float sum = 0, sum2 = 0;
			for (int i = 0; i < points; i++)
			{
				float v = (c == 0 ? 4 : 60) + (c + 1) * (float) Math.sin(i / 4.0) + i * 0.05f;
				channel.addDate(new Date(1700000000000L + i * 600000L));
				channel.addValue(v);
				sum += v;
				sum2 += v * v;
			}
			Statistics s = channel.getStatistics();
			s.setMinimum(Collections.min(channel.getValues()));
			s.setMaximum(Collections.max(channel.getValues()));
			s.setAverage(sum / points);
			s.setStandardDeviation((float) Math.sqrt(sum2 / points - (sum / points) * (sum / points)));
		}
		if (!campaign.Save(new File(GeneralOptions.getApplicationDataFolder() + folder, name + ".kfk")))
			throw new IllegalStateException("Campaign.Save failed");
		return campaign;
	}
}
