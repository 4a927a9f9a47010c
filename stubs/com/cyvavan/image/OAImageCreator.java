/* Stand-in for the absent com.cyvavan framework: an image to draw on and write out as a PNG or GIF file. Written from its callers in this project. */
package com.cyvavan.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class OAImageCreator {
    private BufferedImage image;
    private Color transparentColor;

    /** A new image of the given size; draw on the returned Graphics, then call createPng or createGif. */
    public Graphics getGraphics(Dimension size) {
        image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height), BufferedImage.TYPE_INT_ARGB);
        return image.createGraphics();
    }

    /** Pixels of this color are written as transparent (GIF). */
    public void setTransparentColor(Color color) {
        this.transparentColor = color;
    }

    public void createPng(String fileName) throws IOException {
        write(image, "png", fileName);
    }

    public void createGif(String fileName) throws IOException {
        BufferedImage bi = image;
        if (transparentColor != null && bi != null) {
            int rgb = transparentColor.getRGB() & 0xFFFFFF;
            bi = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < bi.getHeight(); y++) {
                for (int x = 0; x < bi.getWidth(); x++) {
                    int p = image.getRGB(x, y);
                    bi.setRGB(x, y, (p & 0xFFFFFF) == rgb ? 0 : p);
                }
            }
        }
        write(bi, "gif", fileName);
    }

    private void write(BufferedImage bi, String format, String fileName) throws IOException {
        if (bi == null) throw new IOException("no image, call getGraphics first");
        File f = new File(fileName);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        if (!ImageIO.write(bi, format, f)) throw new IOException("no writer for " + format);
    }
}
