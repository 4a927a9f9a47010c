package com.cyvavan.builder.util;

import java.awt.Desktop;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Util {
    private static Logger LOG = Logger.getLogger(Util.class.getName());

    /**
     * Opens the url in the desktop's browser. Does nothing when the url is empty or browsing is not
     * supported; errors are logged, never thrown.
     */
    public static void lauchBrowser(String url) {
        // Blank or null urls return before any desktop call.
        if (url == null || url.trim().length() == 0) return;
        try {
            if (!Desktop.isDesktopSupported()) return;
            Desktop desktop = Desktop.getDesktop();
            if (!desktop.isSupported(Desktop.Action.BROWSE)) return;
            desktop.browse(new URI(url.trim()));
        } catch (Throwable t) {
            LOG.log(Level.WARNING, "could not open browser for " + url, t);
        }
    }
}
