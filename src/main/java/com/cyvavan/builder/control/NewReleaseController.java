package com.cyvavan.builder.control;

import com.cyvavan.builder.resource.Resource;
import com.cyvavan.util.OAProperties;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks for and loads a new release. The "NewReleaseURL" resource is the address of a release
 * properties file (keys Version, Release, and Installer: the installer's file name at the same
 * address). It is empty by default, which turns the check off. Every failure is logged; the
 * release check then returns null, and the update throws.
 */
public class NewReleaseController {
    private static Logger LOG = Logger.getLogger(NewReleaseController.class.getName());

    private static final int TimeoutMs = 10000;

    /** The release properties, or null when the setting is empty, the file can't be read, or it has no Version or Release. */
    public OAProperties getGitProperties() {
        URL url = getReleaseURL();
        if (url == null) return null;
        OAProperties props = new OAProperties();
        try (InputStream is = open(url)) {
            props.load(is);
        } catch (Exception e) {
            LOG.log(Level.WARNING, "could not read release file " + url + ": " + e);
            return null;
        }
        if (props.getProperty("Version") == null || props.getProperty("Release") == null) {
            LOG.warning("release file " + url + " has no Version or Release");
            return null;
        }
        return props;
    }

    /**
     * Downloads the installer named in the release file into a temp file and starts it. Throws,
     * after logging why, when the release file can't be read or names no installer, it or the
     * installer is not on this machine (file:) or behind https, or the installer can't be loaded
     * or started, so the caller can show why.
     */
    public boolean updateSoftwareForJPackageInstaller() throws Exception {
        OAProperties props = getGitProperties();
        if (props == null) throw new IOException("could not read the release file");
        String name = props.getProperty("Installer", "").trim();
        if (name.length() == 0) {
            String msg = "no installer in the release file, nothing to update";
            LOG.warning(msg);
            throw new IOException(msg);
        }
        File file = null;
        try {
            URL releaseURL = getReleaseURL();
            URL url = new URL(releaseURL, name);
            if (!isSecure(releaseURL) || !isSecure(url)) {
                throw new IOException("the installer " + url + " and its release file must be https or file addresses, not updated");
            }
            int pos = name.lastIndexOf('.');
            file = File.createTempFile("OABuilder-", (pos < 0) ? "" : name.substring(pos)).getAbsoluteFile();
            LOG.info("downloading " + url);
            try (InputStream is = open(url)) {
                Files.copy(is, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            LOG.info("starting installer " + file);
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(file);
            } else if (name.toLowerCase().endsWith(".msi")) {
                new ProcessBuilder("msiexec", "/i", file.getPath()).start();
            } else {
                file.setExecutable(true);
                new ProcessBuilder(file.getPath()).start();
            }
            return true;
        } catch (Exception e) {
            LOG.log(Level.WARNING, "could not load or start the installer " + name + ": " + e);
            if (file != null) file.delete();
            throw e;
        }
    }

    private URL getReleaseURL() {
        String s = Resource.getValue("NewReleaseURL");
        if (s == null || s.length() == 0) {
            LOG.fine("NewReleaseURL is not set, no release check");
            return null;
        }
        try {
            return new URL(s);
        } catch (Exception e) {
            LOG.warning("NewReleaseURL is not a valid address: " + s);
            return null;
        }
    }

    private boolean isSecure(URL url) {
        return "https".equals(url.getProtocol()) || "file".equals(url.getProtocol());
    }

    private InputStream open(URL url) throws Exception {
        URLConnection conn = url.openConnection();
        conn.setConnectTimeout(TimeoutMs);
        conn.setReadTimeout(TimeoutMs);
        conn.setUseCaches(false);
        return conn.getInputStream();
    }
}
