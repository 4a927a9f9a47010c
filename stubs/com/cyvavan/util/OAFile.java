/* Stand-in for the absent com.cyvavan framework: a File with helpers for names, directories, text read and write and copy. Written from its callers in this project. */
package com.cyvavan.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class OAFile extends File {
    private static final long serialVersionUID = 1L;
    public static final String FS = File.separator;

    /** The name goes through convertFileName first. */
    public OAFile(String fileName) {
        super(convertFileName(fileName));
    }

    /** Creates the directories this file will be written in. */
    public void mkdirsForFile() {
        mkdirsForFile(this);
    }

    public static String convertFileName(String fileName) {
        return OAString.convertFileName(fileName);
    }

    /** Creates the directories a file will be written in. */
    public static void mkdirsForFile(File file) {
        if (file == null) return;
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
    }

    public static void mkdirsForFile(String fileName) {
        if (fileName != null) mkdirsForFile(new File(convertFileName(fileName)));
    }

    /** The whole file as UTF-8 text; bufferSize is only a size hint. */
    public static String readTextFile(File file, int bufferSize) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** A class path resource as UTF-8 text. */
    public static String readTextFile(Class c, String resourceName, int bufferSize) throws IOException {
        try (InputStream is = (c == null ? OAFile.class : c).getResourceAsStream(resourceName)) {
            if (is == null) throw new IOException("resource not found: " + resourceName);
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void writeTextFile(File file, String text) throws IOException {
        mkdirsForFile(file);
        Files.write(file.toPath(), (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /** Copies a file, replacing the target and keeping the modified time. */
    public static void copy(File from, File to) throws IOException {
        mkdirsForFile(to);
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }

}
