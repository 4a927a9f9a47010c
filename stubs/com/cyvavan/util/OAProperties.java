/* Stand-in for the absent com.cyvavan framework: java.util.Properties with typed getters and file load and save. Written from its callers in this project. */
package com.cyvavan.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class OAProperties extends Properties {
    private static final long serialVersionUID = 1L;
    private String fileName;

    public OAProperties() {
    }

    /** Loads the file when it exists. */
    public OAProperties(String fileName) {
        this.fileName = fileName;
        if (fileName != null && new File(fileName).exists()) load(fileName);
    }

    public String getFileName() {
        return fileName;
    }

    public boolean load(String fileName) {
        this.fileName = fileName;
        try (InputStream is = new FileInputStream(OAFile.convertFileName(fileName))) {
            load(is);
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }

    public void save() throws IOException {
        save(fileName, null);
    }

    public void save(String fileName, String title) throws IOException {
        this.fileName = fileName;
        OAFile.mkdirsForFile(fileName);
        try (OutputStream os = new FileOutputStream(OAFile.convertFileName(fileName))) {
            store(os, title);
        }
    }

    public String getString(String key) {
        return getProperty(key);
    }

    public String getString(String key, String defaultValue) {
        String s = getProperty(key);
        return s == null ? defaultValue : s;
    }

    public int getInt(String key, int defaultValue) {
        String s = getProperty(key);
        return OAString.isEmpty(s) ? defaultValue : OAConv.toInt(s.trim());
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String s = getProperty(key);
        return OAString.isEmpty(s) ? defaultValue : OAConv.toBoolean(s);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /** Stores the value as text; null removes the key. */
    public void put(String key, Object value) {
        if (value == null) remove(key);
        else super.put(key, OAConv.toString(value));
    }
}
