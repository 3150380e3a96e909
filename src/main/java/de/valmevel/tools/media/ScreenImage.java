package de.valmevel.tools.media;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * Speichert das Bild einer Komponente als PNG-Datei.
 */
public class ScreenImage {

	private static final int LICENCE_LINE = 20;

	/**
	 * Malt die Komponente in eine PNG-Datei und schreibt den registrierten Benutzer darunter.
	 * @param component die Komponente
	 * @param fileName die Datei
	 * @param user der registrierte Benutzer
	 */
	public static void createImage(JComponent component, String fileName, String user) throws IOException {
		int width = Math.max(1, component.getWidth());
		int height = Math.max(1, component.getHeight());
		BufferedImage image = new BufferedImage(width, height + LICENCE_LINE, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height + LICENCE_LINE);
		component.paint(g);
		g.setColor(Color.darkGray);
		g.setFont(new Font("Dialog", Font.PLAIN, 11));
		g.drawString("Lizenz: " + user, 4, height + LICENCE_LINE - 6);
		g.dispose();
		ImageIO.write(image, "png", new File(fileName));
	}
}
