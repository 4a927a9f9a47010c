/* Stand-in for the absent com.cyvavan framework: an icon that shows several images side by side, vertically centered. Written from its callers in this project. */
package com.cyvavan.image;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class MultiImageIcon extends ImageIcon {
    private static final long serialVersionUID = 1L;

    public MultiImageIcon(Image[] images) {
        this(images, 2);
    }

    /** gap: pixels between two images. */
    public MultiImageIcon(Image[] images, int gap) {
        List<ImageIcon> icons = new ArrayList<>();
        int w = 0, h = 0;
        for (Image img : images) {
            if (img == null) continue;
            ImageIcon ii = new ImageIcon(img); // waits until the image is loaded
            if (ii.getIconWidth() <= 0 || ii.getIconHeight() <= 0) continue;
            w += ii.getIconWidth() + (icons.isEmpty() ? 0 : gap);
            h = Math.max(h, ii.getIconHeight());
            icons.add(ii);
        }
        BufferedImage bi = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        int x = 0;
        for (ImageIcon ii : icons) {
            g.drawImage(ii.getImage(), x, (h - ii.getIconHeight()) / 2, null);
            x += ii.getIconWidth() + gap;
        }
        g.dispose();
        setImage(bi);
    }
}
