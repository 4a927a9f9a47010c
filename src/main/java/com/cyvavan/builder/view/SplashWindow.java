/*
 * Builds a borderless window holding a single label: the icon looked up from the SplashFileName
 * resource or, when that lookup yields nothing, the ApplicationName text padded out. Either way
 * the label is outlined in gray and the window is sized to fit it. The constructor only lays the
 * window out; showing and disposing it are left to the caller.
 */
package com.cyvavan.builder.view;

import com.cyvavan.builder.resource.Resource;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Startup window that shows the SplashFileName image, centered on the screen. Without the image
 * it shows the application name.
 */
public class SplashWindow extends JWindow {

    public SplashWindow() {
        Icon icon = Resource.getJarIcon(Resource.getValue("SplashFileName"));
        JLabel lbl;
        if (icon != null) {
            lbl = new JLabel(icon);
        } else {
            // An ApplicationName default of "" keeps the label from getting null text when the
            // resource is missing.
            lbl = new JLabel(Resource.getValue("ApplicationName", ""), JLabel.CENTER);
            lbl.setBorder(BorderFactory.createEmptyBorder(40, 80, 40, 80));
        }
        // The gray line is drawn outside whatever border the label already has, so in the text
        // case the 40/80 padding sits inside the outline.
        lbl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray), lbl.getBorder()));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(lbl, BorderLayout.CENTER);
        pack();
        // Centering with a null component places the window in the middle of the screen, after
        // pack has fixed its size.
        setLocationRelativeTo(null);
    }
}
