package com.cyvavan.builder.resource;

import com.cyvavan.jfc.text.spellcheck.SpellChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * Application settings and jar resources.
 * <p>
 * Values come from three levels, looked up from the highest down: 2 = run time only (command line
 * arguments and values set by the program, never saved), 1 = the user's file "OABuilder.properties"
 * in the root directory (written by save()), 0 = the defaults in "Resource.properties" shipped
 * beside this class.
 */
public class Resource {
    private static Logger LOG = Logger.getLogger(Resource.class.getName());

    private static final String DefaultFileName = "Resource.properties";
    private static final String UserFileName = "OABuilder.properties";
    private static final String JarImageDir = "/com/cyvavan/builder/view/image";

    /**
     * The array index is the level, and lookups walk from index 2 down to 0, so a value at a
     * higher level hides the same key below it.
     */
    private static final Properties[] props = new Properties[] { new Properties(), new Properties(), new Properties() };
    /**
     * This is volatile so that the unlocked first check in loadUserFile sees the true written
     * inside the lock by another thread.
     */
    private static volatile boolean bUserLoaded;
    private static Locale locale = Locale.getDefault();
    private static String runTimeName;
    private static SpellChecker spellChecker;

    static {
        // The name is relative, so the file is looked up in this class's package. When it is
        // missing, level 0 stays empty and every lookup falls through to null.
        try (InputStream is = Resource.class.getResourceAsStream(DefaultFileName)) {
            if (is != null) props[0].load(is);
        } catch (Exception e) {
            LOG.log(Level.WARNING, "error reading " + DefaultFileName, e);
        }
    }

    // the user file is read on first use, after any command line arguments have been loaded
    private static void loadUserFile() {
        if (bUserLoaded) return;
        synchronized (props) {
            if (bUserLoaded) return;
            // getRootDirectory reads levels 2 and 0 directly, not through getValue, so this call
            // cannot re-enter loadUserFile. Level 1 cannot decide its own location.
            File file = getUserFile();
            if (file.exists()) {
                try (InputStream is = new FileInputStream(file)) {
                    props[1].load(is);
                } catch (Exception e) {
                    LOG.log(Level.WARNING, "error reading " + file, e);
                }
            }
            // This is set even when the file is missing or fails to load, so a failed read is
            // never retried.
            bUserLoaded = true;
        }
    }

    private static File getUserFile() {
        return new File(getRootDirectory(), UserFileName);
    }

    /** Value of a key, or null when no level has it. */
    public static String getValue(String key) {
        if (key == null) return null;
        loadUserFile();
        for (int i = props.length - 1; i >= 0; i--) {
            String s = props[i].getProperty(key);
            // Values are trimmed. A value of only spaces returns "" and does not fall through to a
            // lower level.
            if (s != null) return s.trim();
        }
        return null;
    }

    public static String getValue(String key, String defaultValue) {
        String s = getValue(key);
        return (s == null) ? defaultValue : s;
    }

    /** Value of a key used as a MessageFormat pattern for args ({0}, {1}, ...); null when not found. */
    public static String getValue(String key, Object[] args) {
        String s = getValue(key);
        // Without args the raw pattern is returned, so MessageFormat quoting is not applied. For
        // example, "it''s" keeps both quotes.
        if (s == null || args == null || args.length == 0) return s;
        return new MessageFormat(s, locale).format(args);
    }

    /** Integer value, 0 when missing or not a number. */
    public static int getInt(String key) {
        String s = getValue(key);
        if (s == null) return 0;
        try {
            // Only plain decimal integers parse. "12.5", "0x10" or "1,000" return 0, the same as a
            // missing key.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double getDouble(String key) {
        return getDouble(key, 0);
    }

    /** Double value, or defaultValue when missing or not a number. */
    public static double getDouble(String key, double defaultValue) {
        String s = getValue(key);
        if (s == null || s.length() == 0) return defaultValue;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /** True for "true", "yes", "y", "on" or "1" (any case), or defaultValue when missing. */
    public static boolean getBoolean(String key, boolean defaultValue) {
        String s = getValue(key);
        // Missing or empty values give defaultValue. Any other text, such as "no" or "abc", gives
        // false, never defaultValue.
        if (s == null || s.length() == 0) return defaultValue;
        s = s.toLowerCase();
        return s.equals("true") || s.equals("yes") || s.equals("y") || s.equals("on") || s.equals("1");
    }

    /**
     * Sets a value at a level: 0 default, 1 user (kept by save()), 2 run time only. A null value
     * removes the key from that level.
     */
    public static void setValue(int level, String key, String value) {
        if (key == null) return;
        // The user file is loaded first. If it were loaded later, its file values would overwrite
        // what is set here at level 1.
        loadUserFile();
        // Out-of-range levels are clamped, not rejected. For example, -1 becomes 0 and 5 becomes
        // 2.
        level = Math.max(0, Math.min(props.length - 1, level));
        if (value == null) props[level].remove(key);
        else props[level].setProperty(key, value);
    }

    /** Writes the user level to OABuilder.properties in the root directory. Errors are logged. */
    public static void save() {
        loadUserFile();
        File file = getUserFile();
        try {
            // This creates the root directory when it does not exist yet.
            file.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(file)) {
                // Only level 1 is written. Run time values and defaults never reach the file.
                props[1].store(os, "user settings");
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "error saving " + file, e);
        }
    }

    /**
     * The directory for user files: the "RootDirectory" value from the command line or the
     * defaults file, else the current working directory.
     */
    public static String getRootDirectory() {
        // Level 1 is skipped on purpose, because the user file's location depends on this value.
        String s = props[2].getProperty("RootDirectory");
        if (s == null || s.trim().length() == 0) s = props[0].getProperty("RootDirectory");
        if (s == null || s.trim().length() == 0) s = System.getProperty("user.dir");
        return s.trim();
    }

    /** "Gen.TemplateDirectory" when set, else OATemplate in the root directory. */
    public static String getOATemplateDirectory() {
        String s = getValue("Gen.TemplateDirectory");
        // For example, a root of "/home/x" gives "/home/x/OATemplate".
        if (s == null || s.length() == 0) s = getRootDirectory() + "/OATemplate";
        return s;
    }

    /** Absolute class path directory of the images, for Class.getResource. */
    public static String getJarImageDir() {
        return JarImageDir;
    }

    /**
     * Image from the jar image directory. The name is a file name, or a key whose value is one
     * (for example "Image.Goto"). Returns null when not found.
     */
    public static ImageIcon getJarIcon(String name) {
        if (name == null || name.length() == 0) return null;
        String s = getValue(name);
        // The name is first tried as a key. When the key has a value, that value replaces the name
        // as the file name.
        if (s != null && s.length() > 0) name = s;
        // The leading slash in JarImageDir makes this path absolute, not relative to this class's
        // package.
        URL url = Resource.class.getResource(JarImageDir + "/" + name);
        if (url == null) {
            LOG.fine("image not found: " + name);
            return null;
        }
        return new ImageIcon(url);
    }

    public static String getRunTimeName() {
        // setRunTimeName(null) restores the ApplicationName value.
        return (runTimeName != null) ? runTimeName : getValue("ApplicationName");
    }

    public static void setRunTimeName(String name) {
        runTimeName = name;
    }

    /** Locale used to format messages; null means the JVM default. */
    public static void setLocale(Locale loc) {
        locale = (loc == null) ? Locale.getDefault() : loc;
    }

    /**
     * Arguments of the form key=value (leading "-" allowed) become run time values. Others, such as
     * file names, are ignored.
     */
    public static void loadArgumentsAsProperties(String[] args) {
        // Call this before the first getValue, so that a RootDirectory argument decides where the
        // user file is read from.
        for (int i = 0; args != null && i < args.length; i++) {
            String s = args[i];
            if (s == null) continue;
            int pos = s.indexOf('=');
            // pos < 1 skips arguments with no '=' and those starting with '='. "a=" sets an empty
            // value.
            if (pos < 1) continue;
            // For example, "--Debug = true" gives key "Debug" and value "true".
            String key = s.substring(0, pos).trim();
            while (key.startsWith("-")) key = key.substring(1);
            if (key.length() == 0) continue;
            props[2].setProperty(key, s.substring(pos + 1).trim());
        }
    }

    /** Header text for generated files, for example "Generated by OABuilder". */
    public static String getGeneratedByOABuilderText() {
        return "Generated by " + getValue("ApplicationName", "OABuilder");
    }

    public static SpellChecker getSpellChecker() {
        return spellChecker;
    }

    public static void setSpellChecker(SpellChecker sc) {
        spellChecker = sc;
    }
}
