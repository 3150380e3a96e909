/*
 * Path-based methods load through ImageTools and scale with bilinear interpolation unless a type
 * is given. Repository methods build an ImageIcon from the zip bytes that GameRepository returns
 * for a file name. Every requested or native width and height passes through SizeManager.getSize
 * before scaling, and the icon variants wrap the scaled image in a new ImageIcon. getGameImage is
 * the only method that returns an image unscaled.
 */
package de.valmevel.demat.utils;

import de.valmevel.demat.data.GameRepository;
import de.valmevel.tools.media.ImageTools;

import java.awt.Image;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Loads images and scales them with the SizeManager.
 * 
 */

public class ImageManager {

  public static ImageIcon getImageIcon(String name, int width, int height) {
    BufferedImage image = ImageTools.loadImage(name);
    image = ImageTools.scaleImage(image, SizeManager.getSize(width), SizeManager.getSize(height), AffineTransformOp.TYPE_BILINEAR);
    ImageIcon symbol = new ImageIcon();
    symbol.setImage(image);
    return symbol;

  }

  /**
   * Keeps the image's own dimensions, mapped only through SizeManager.
   */
  public static BufferedImage getImage(String name) {
    BufferedImage image = ImageTools.loadImage(name);
    return ImageTools.scaleImage(image, SizeManager.getSize(image.getWidth()), SizeManager.getSize(image.getHeight()), AffineTransformOp.TYPE_BILINEAR);
  }
  
  public static ImageIcon getImageIcon(String name) {
    BufferedImage image = ImageTools.loadImage(name);
    image = ImageTools.scaleImage(image, SizeManager.getSize(image.getWidth()), SizeManager.getSize(image.getHeight()), AffineTransformOp.TYPE_BILINEAR);
    ImageIcon symbol = new ImageIcon();
    symbol.setImage(image);
    return symbol;
  }
  
  public static BufferedImage getImage(String name, int width, int height) {
    BufferedImage image = ImageTools.loadImage(name);
    return ImageTools.scaleImage(image, SizeManager.getSize(width), SizeManager.getSize(height), AffineTransformOp.TYPE_BILINEAR);
  }

  public static BufferedImage getImage(String name, int width, int height, int interpolationType) {
    BufferedImage image = ImageTools.loadImage(name);
    return ImageTools.scaleImage(image, SizeManager.getSize(width), SizeManager.getSize(height), interpolationType);

  }

  /**
   * The Image-based overloads call ImageTools' scaleImage without an interpolation type.
   */
  public static ImageIcon getImageIcon(Image image, int width, int height) {
    image = ImageTools.scaleImage(image, SizeManager.getSize(width), SizeManager.getSize(height));
    ImageIcon symbol = new ImageIcon();
    symbol.setImage(image);
    return symbol;
  }

  public static ImageIcon getImageIcon(Image image) {
    // Null observers read the size directly; the repository variants load through ImageIcon, whose
    // byte-array constructor waits for the image, so the size is known by then.
    image = ImageTools.scaleImage(image, SizeManager.getSize(image.getWidth(null)), SizeManager.getSize(image.getHeight(null)));
    ImageIcon symbol = new ImageIcon();
    symbol.setImage(image);
    return symbol;
  }

  public static ImageIcon getGameImageIcon(String filename) {
    ImageIcon icon = new ImageIcon(GameRepository.getInstance().getZipByte(GameRepository.getInstance().getFile(filename)));
    return getImageIcon(icon.getImage());
  }

  public static Image getGameImage(String filename) {
    ImageIcon icon = new ImageIcon(GameRepository.getInstance().getZipByte(GameRepository.getInstance().getFile(filename)));
    return icon.getImage();
  }

  public static ImageIcon getGameImageIcon(String filename, int width, int height) {
    ImageIcon icon = new ImageIcon(GameRepository.getInstance().getZipByte(GameRepository.getInstance().getFile(filename)));

    return getImageIcon(icon.getImage(), width, height);
  }

  public static ImageIcon getScaledGameImageIcon(String filename) {
    ImageIcon icon = new ImageIcon(GameRepository.getInstance().getZipByte(GameRepository.getInstance().getFile(filename)));
    // Scales twice: the stored size is multiplied by FACTOR here, and getImageIcon then applies
    // SizeManager.getSize, so a 100-pixel-wide image is requested at (int)(100 * FACTOR) before
    // getSize.
    int width = (int) (icon.getIconWidth() * SizeManager.FACTOR);
    int height = (int) (icon.getIconHeight() * SizeManager.FACTOR);
    return getImageIcon(icon.getImage(), width, height);
  }

  public static ImageIcon getSmallScaledGameImageIcon(String filename) {
    ImageIcon icon = new ImageIcon(GameRepository.getInstance().getZipByte(GameRepository.getInstance().getFile(filename)));
    // Same as getScaledGameImageIcon with an extra 0.8 factor, so 100 pixels become (int)(100 *
    // FACTOR * 0.8f) before getSize.
    int width = (int) (icon.getIconWidth() * SizeManager.FACTOR * 0.8f);
    int height = (int) (icon.getIconHeight() * SizeManager.FACTOR * 0.8f);
    return getImageIcon(icon.getImage(), width, height);
  }
}
