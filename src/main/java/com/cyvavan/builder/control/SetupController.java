/*
 * Loads and saves the builder's settings file in the resource root directory, which holds window
 * bounds and state, the recently used file list and a DBMetaData list. loadSettings reads the
 * file, copying a bundled classpath copy out first when none exists on disk. It keeps only recent
 * entries whose files still exist, adopts any DBMetaData hub it reads, and falls back to a default
 * Setting. loadDemo and loadTemplateObx copy their own bundled files out in the same way and add
 * one as the only recent entry when that list is empty, so they only see saved entries if
 * loadSettings has run first. saveSettings writes the same three objects back to that file.
 */
package com.cyvavan.builder.control;

import com.cyvavan.builder.model.MruInfo;
import com.cyvavan.builder.model.Setting;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.datasource.jdbc.db.DBMetaData;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectDelegate;
import com.cyvavan.util.OAFile;
import com.cyvavan.util.OAString;
import com.cyvavan.xml.OAXMLReader;
import com.cyvavan.xml.OAXMLWriter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFrame;

public class SetupController {
    /**
     * Used both as the file name under Resource.getRootDirectory() and as the classpath resource
     * name resolved next to this class.
     */
    protected static final String FileName = "OABuilder.obx";
    /**
     * Set to true only by loadSettings, when the settings file was absent on disk before any copy
     * from the jar.
     */
    protected boolean firstTimeRun;
    protected int runType;

    protected Setting setting;
    protected Hub hubMruInfo;
    protected Hub hubDBMetaData; // list of DBMetaData (sources)
    
    /**
     * Both hubs start empty, so the getters never return null; loadSettings may replace
     * hubDBMetaData with a hub read from file, so a reference taken before loading keeps the
     * discarded empty hub.
     */
    public SetupController(int runType) {
        this.runType = runType;
        hubMruInfo = new Hub(MruInfo.class);
        hubDBMetaData = new Hub(DBMetaData.class);
    }

    public boolean isFirstTimeRun() {
        return firstTimeRun;
    }

    public Rectangle getBounds() {
        // Returns null until loadSettings has created or read a Setting.
        if (getSetting() == null) return null;
        return getSetting().getBounds();
    }

    public void setBounds(Rectangle bounds) {
        // Unlike the getters, this needs loadSettings to have run first, since setting is
        // dereferenced without a check.
        getSetting().setBounds(bounds);
    }

    public int getExtendedState() {
        // Reports 0 until settings are loaded.
        if (getSetting() == null) return 0;
        return getSetting().getExtendedState();
    }

    public void setExtendedState(int extendedState) {
        getSetting().setExtendedState(extendedState);
    }

    public Setting getSetting() {
        return setting;
    }

    // contains a list of MruInfo records that are used for opening files
    public Hub<MruInfo> getMruInfoHub() {
        return hubMruInfo;
    }

    // list of DBMetaData
    public Hub getDBMetaDataHub() {
        return hubDBMetaData;
    }

    
    protected void loadSettings() {
        // Returns at once after the first successful call, so repeat calls neither re-read the
        // file nor add duplicate recent entries.
        if (setting != null) return;

        // Each object the reader finishes is marked not new with OAObjectDelegate.setNew(obj,
        // false).
        OAXMLReader xr = new OAXMLReader() {
            @Override
            public void endObject(OAObject obj, boolean hasParent) {
                OAObjectDelegate.setNew(obj, false);
            }
        };
        String path = Resource.getRootDirectory() + "/" + FileName;
        path = OAString.convertFileName(path);
        File file = new File(path);
        // No file on disk marks a first run; the bundled copy is streamed out byte by byte into
        // the root directory.
        if (!file.exists()) {
            firstTimeRun = true;
            // copy file from jar
            InputStream fis = SetupController.class.getResourceAsStream(FileName);
            if (fis != null) {
                try {
                    OutputStream fos = new FileOutputStream(file);
                    for (;;) {
                        int b = fis.read();
                        if (b == -1) break;
                        fos.write(b);
                    }
                    fis.close();
                    fos.close();
                    // The path is re-wrapped so the existence check below sees the newly copied
                    // file.
                    file = new File(path);
                    System.out.println(FileName + " copied from jar file.");
                } catch (Exception e) {
                    System.out.println("Warning: error reading " + FileName + " from jar file");
                }
            } else {
                // With nothing copied, the file check below fails and the default Setting at the
                // end is used.
                System.out.println(FileName + " not found in jar, will create as blank");
            }
        }

        if (file.exists()) {
          
            try {
                // Top-level objects are dispatched by type, so their order in the file does not
                // matter.
                Object[] objs = xr.readFile(file.getPath());
                for (int i = 0; i < objs.length; i++) {
                    if (objs[i] instanceof Hub) {
                        Hub hub = (Hub) objs[i];
                        Class objectClass = hub.getObjectClass();
                        if (objectClass.equals(MruInfo.class)) {
                            // Walks the hub until elementAt returns null; an entry is kept only if
                            // its file name is non-empty and that file still exists, so stale
                            // entries are dropped and vanish at the next save.
                            for (int j = 0;; j++) {
                                MruInfo mi = (MruInfo) hub.elementAt(j);
                                if (mi == null) break;
                                String s = mi.getFileName();
                                if (!OAString.isEmpty(s)) {
                                    s = OAString.convertFileName(s);
                                    OAFile ofile = new OAFile(s);
                                    if (ofile.exists()) hubMruInfo.add(mi);
                                }
                            }
                        }
                        if (objectClass.equals(DBMetaData.class)) {
                            // The read hub replaces the field outright rather than having its
                            // entries copied in.
                            hubDBMetaData = hub;
                        }
                    }
                    if (objs[i] instanceof Setting) {
                        setting = (Setting) objs[i];
                        Rectangle rect = setting.getBounds();
                        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                        // A saved Setting without bounds gets 75% of the screen at (25,25); on a
                        // 1920x1080 screen that is 1440x810.
                        if (rect == null) {
                            rect = new Rectangle(25, 25, (int) (dim.width * .75), (int) (dim.height * .75));
                            setting.setBounds(rect);
                        }
                    }
                }
            } catch (Exception e) {
                // Read errors are logged and swallowed, so anything loaded before the failure
                // stays and a missing Setting is defaulted below.
                e.printStackTrace();
                System.out.println("Error loading OABuilder data - not a valid OABuilder file " + file + " Error: " + e);
            }
        }
        // Default when no Setting was read: full screen less 50 pixels each way at (25,25), for
        // example 1870x1030 on a 1920x1080 screen, in the NORMAL state.
        if (setting == null) {
            setting = new Setting();
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            setting.setBounds(new Rectangle(25, 25, dim.width - 50, dim.height - 50));
            setting.setExtendedState(JFrame.NORMAL);
        }
    }

    /**
     * Ensures Demo.obx is in the root directory, copying it from the classpath if needed, and
     * makes it the single opened recent entry when the recent list is empty.
     */
    protected void loadDemo() {

        String path = Resource.getRootDirectory() + "/Demo.obx";
        path = OAString.convertFileName(path);
        File file = new File(path);
        
        boolean bFound = true;
        if (!file.exists()) {
            InputStream fis = SetupController.class.getResourceAsStream("Demo.obx");
            if (fis == null) {
                System.out.println("Demo.obx not found in jar");
                bFound = false;
            } else {
                try {
                    OutputStream fos = new FileOutputStream(file);
                    for (;;) {
                        int b = fis.read();
                        if (b == -1) break;
                        fos.write(b);
                    }
                    fis.close();
                    fos.close();
                    System.out.println("Demo.obx copied from jar file.");
                } catch (Exception e) {
                    System.out.println("Warning: error reading Demo.obx from jar file");
                }
            }
        }
        if (bFound) {
            // Only an empty recent list gets the demo entry, e.g. on a first run or after every
            // saved entry was dropped for a missing file.
            if (hubMruInfo.getSize() == 0) {
                MruInfo mi = new MruInfo();
                path = Resource.getRootDirectory() + "/Demo.obx";
                path = OAString.convertFileName(path);
                mi.setFileName(path);
                mi.setOpened(true);
                mi.setBounds(new Rectangle(0, 0, 200, 200));
                hubMruInfo.add(mi);
            }

        }
    }

    // load OATemplate.obx - from jar/resources
    protected void loadTemplateObx() {
        // Works like loadDemo; since each adds its entry only to an empty recent list, whichever
        // of the two runs first is the one that adds.
        String fname = "OATemplate.obx";
        String path = Resource.getRootDirectory() + "/" + fname;
        path = OAString.convertFileName(path);
        File file = new File(path);
        
        boolean bFound = true;
        if (!file.exists()) {
            InputStream fis = SetupController.class.getResourceAsStream(fname);
            if (fis == null) {
                System.out.println(fname + " not found in jar");
                bFound = false;
            } else {
                try {
                    OutputStream fos = new FileOutputStream(file);
                    for (;;) {
                        int b = fis.read();
                        if (b == -1) break;
                        fos.write(b);
                    }
                    fis.close();
                    fos.close();
                    System.out.println(fname + " copied from jar file.");
                } catch (Exception e) {
                    System.out.println("Warning: error reading " + fname + " from jar file");
                }
            }
        }
        if (bFound) {
            if (hubMruInfo.getSize() == 0) {
                MruInfo mi = new MruInfo();
                path = Resource.getRootDirectory() + "/" + fname;
                path = OAString.convertFileName(path);
                mi.setFileName(path);
                mi.setOpened(true);
                mi.setBounds(new Rectangle(0, 0, 200, 200));
                hubMruInfo.add(mi);
            }
        }    
    }

    /**
     * Writes the DBMetaData hub, the recent list and the Setting in that order; unlike loading,
     * any failure is rethrown as a RuntimeException.
     */
    protected void saveSettings() {
        try {
            String path = Resource.getRootDirectory() + "/" + FileName;
            path = OAString.convertFileName(path);
            OAXMLWriter w = new OAXMLWriter(path);
            w.write(hubDBMetaData);
            w.write(hubMruInfo);
            w.write(setting);
            w.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Exception saving Model: " + e);
        }
    }
}
