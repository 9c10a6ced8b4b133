package com.torbevia.charting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GiffleTest
{
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/** Encodes one frame through Giffle as the app does and decodes it back. */
	private BufferedImage encode(int[] pixels, int width, int height, int nbcpal) throws Exception
	{
		File gif = dossier.newFile("chart.gif");
		Giffle giffle = new Giffle();
		assertEquals(0, giffle.Init(gif.getPath(), width, height, nbcpal, 10, 50));
		assertEquals(0, giffle.AddFrame(pixels));
		giffle.Close();
		BufferedImage image = ImageIO.read(gif);
		assertEquals(width, image.getWidth());
		assertEquals(height, image.getHeight());
		return image;
	}

	@Test
	public void encodesTheExactColoursOfAFewColourPicture() throws Exception
	{
		int[] couleurs = { 0xffffffff, 0xff1e90ff, 0xffdc143c, 0xff000000 };
		int[] pixels = new int[7 * 5];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = couleurs[(i / 3 + i % 7) % 4];
		BufferedImage image = encode(pixels, 7, 5, 256);
		for (int i = 0; i < pixels.length; i++)
			assertEquals(pixels[i], image.getRGB(i % 7, i / 7));
	}

	@Test
	public void reducesAManyColourPictureToThePalette() throws Exception
	{
		// random colours: the code table fills and restarts several times
		Random random = new Random(4);
		int[] pixels = new int[200 * 150];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = 0xff000000 | random.nextInt(0x1000000);
		BufferedImage image = encode(pixels, 200, 150, 16);
		for (int i = 0; i < pixels.length; i++)
		{
			int decode = image.getRGB(i % 200, i / 200);
			for (int shift = 0; shift < 24; shift += 8)
				assertTrue(Math.abs((decode >> shift & 0xff) - (pixels[i] >> shift & 0xff)) <= 64);
		}
	}
}
