/*
 * Builds a PDF report from a campaign saved by CampaignFiles with charts turned off, reads its
 * text back with the pdftotext tool and checks that each label is followed by its campaign value.
 */
package com.torbevia.global;

import static org.junit.Assert.assertTrue;

import com.torbevia.product.Campaign;
import com.torbevia.product.CampaignFiles;
import com.torbevia.product.Kistock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportPDFTest
{
	@Test
	public void theTemplatesLabelCodesGiveTheCampaignValues() throws Exception
	{
		CampaignFiles.save("2024_05_02", "Serre", 30);
		Campaign campaign = new Campaign(new Kistock(null));
		campaign.Load("2024_05_02", "Serre.kfk");
		ExportPDF export = new ExportPDF(campaign);
		export.exportGraphiques = false;
		File pdf = new File(GeneralOptions.getApplicationExportFolder(), "Serre.pdf");

		export.CreateDynamicPdf(RuntimeEnvironment.getApplication(), pdf.getPath());

		// pdftotext must be installed where the test runs; "-" sends the text to standard output,
		// and -layout keeps each label on the line of its value.
		Process p = new ProcessBuilder("pdftotext", "-layout", pdf.getPath(), "-").start();
		String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replaceAll(" +", " ");
		// The serial is expected as KT 12.03.45678 although CampaignFiles sets KT 12.3.45678, the
		// form CampaignTest also gets back after a load.
		for (String line : new String[] { "Nom de la campagne Serre", "Nombre de points 30", "KT 12.03.45678",
				"Intervalle d'enregistrement 10 minutes", "Commentaire Chambre froide", "Vint1 Temperature [°C]",
				"Minimum 3.9 Maximum 6.3", "Vint2 Humidite [%HR]", "Minimum 58.9 Maximum 63.1" })
			assertTrue(line + " in\n" + text, text.contains(line));
	}
}
