/*
 * Loads images from disk into ARGB buffers and derives scaled, rotated or color-keyed copies from
 * them. loadImage is the one reading path: loadVolatileImage and makeColorTransparent start from
 * its copy and return null when it does, so their callers must check for null. The scaling and
 * rotating methods read no files; each draws into a new TYPE_INT_ARGB image and leaves its input
 * unchanged.
 */
package de.valmevel.tools.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Laden, Skalieren und Drehen von Bildern. Pfade sind relativ zum Arbeitsverzeichnis.
 */
public class ImageTools {

	/**
	 * Lädt ein Bild, bei jedem Aufruf ein neues.
	 * @param path der Pfad des Bildes
	 * @return das Bild, null wenn es nicht gelesen werden kann
	 */
	public static BufferedImage loadImage(String path) {
		// ImageIO.read returns null rather than throwing when no reader accepts the file, so that
		// case is turned into an IOException and ends in the same null result.
		try {
			BufferedImage image = ImageIO.read(new File(path));
			if (image == null) throw new IOException("Kein Bildformat: " + path);
			// Redrawing into TYPE_INT_ARGB gives every caller one pixel layout with an alpha
			// channel, whatever the file's format; makeColorTransparent needs that alpha to write
			// transparent pixels.
			BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = copy.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
			return copy;
		} catch (IOException e) {
			System.err.println("Bild nicht lesbar: " + path + " (" + e.getMessage() + ")");
			return null;
		}
	}

	/**
	 * Lädt ein Bild in den Grafikspeicher.
	 */
	public static VolatileImage loadVolatileImage(String path) {
		BufferedImage image = loadImage(path);
		if (image == null) return null;
		VolatileImage volatileImage = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration().createCompatibleVolatileImage(image.getWidth(), image.getHeight());
		Graphics2D g = volatileImage.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return volatileImage;
	}

	/**
	 * Skaliert ein Bild auf die angegebene Größe.
	 */
	public static BufferedImage scaleImage(Image image, int width, int height) {
		// Sizes below 1 become 1 because BufferedImage rejects zero or negative dimensions; the
		// image is stretched to fill the target without keeping its aspect ratio.
		BufferedImage scaled = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
		g.dispose();
		return scaled;
	}

	/**
	 * Skaliert ein Bild mit einer Interpolation (<code>AffineTransformOp.TYPE_*</code>).
	 */
	public static BufferedImage scaleImage(BufferedImage image, int width, int height, int interpolation) {
		width = Math.max(1, width);
		height = Math.max(1, height);
		// Each axis scales by target over source size: 200×100 to 100×100 gives 0.5 horizontally
		// and 1.0 vertically.
		AffineTransform transform = AffineTransform.getScaleInstance((double) width / image.getWidth(), (double) height / image.getHeight());
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		new AffineTransformOp(transform, interpolation).filter(image, scaled);
		return scaled;
	}

	/**
	 * Lädt ein Bild und macht eine Farbe darin durchsichtig.
	 */
	public static BufferedImage makeColorTransparent(String path, Color color) {
		BufferedImage image = loadImage(path);
		if (image == null) return null;
		// Alpha is forced to 0xFF on both sides, so only RGB is compared and a half-transparent
		// pixel of the key color is cleared too.
		int rgb = color.getRGB() | 0xFF000000;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if ((image.getRGB(x, y) | 0xFF000000) == rgb) {
					image.setRGB(x, y, 0);
				}
			}
		}
		return image;
	}

	/**
	 * Dreht ein Bild um 90, 180 oder 270 Grad.
	 */
	public static BufferedImage rotate(BufferedImage image, int degrees) {
		boolean quarter = degrees % 180 != 0;
		int width = quarter ? image.getHeight() : image.getWidth();
		int height = quarter ? image.getWidth() : image.getHeight();
		BufferedImage rotated = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = rotated.createGraphics();
		// Moves the origin to the canvas center, rotates, then shifts back by half the source
		// size: a 40×20 image at 90 degrees gets a 20×40 canvas, and the source center (20,10)
		// lands on (10,20).
		g.translate(width / 2.0, height / 2.0);
		g.rotate(Math.toRadians(degrees));
		g.translate(-image.getWidth() / 2.0, -image.getHeight() / 2.0);
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return rotated;
	}
}
