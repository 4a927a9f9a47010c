/* Stand-in for the absent com.cyvavan framework: an icon scaled down to fit within a width and height, keeping its proportions. Written from its callers in this project. */
package com.cyvavan.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ScaledImageIcon extends ImageIcon {
    private static final long serialVersionUID = 1L;

    public ScaledImageIcon(Icon icon, int maxWidth, int maxHeight) {
        if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) return;
        int w = icon.getIconWidth(), h = icon.getIconHeight();
        double scale = 1.0;
        if (maxWidth > 0) scale = Math.min(scale, (double) maxWidth / w);
        if (maxHeight > 0) scale = Math.min(scale, (double) maxHeight / h);
        int sw = Math.max(1, (int) Math.round(w * scale)), sh = Math.max(1, (int) Math.round(h * scale));
        BufferedImage bi = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.scale(scale, scale);
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        setImage(bi);
    }
}
