/*
 * Extracts template.zip from the root directory into the OATemplate directory, and returns true
 * only when an extraction ran. An existing template directory is first renamed with a time suffix.
 * Each entry's resolved path must lie inside the target before anything is written for it. On
 * success the zip is replaced by an empty file, so the next call returns false at the size check.
 */
package com.cyvavan.builder.util;

import com.cyvavan.builder.resource.Resource;
import com.cyvavan.util.OADateTime;
import com.cyvavan.util.OAFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * unzips the template.zip file that is located in the "root" directory into the OATemplate directory.
 * An existing OATemplate directory is renamed first, and the zip file is replaced by an empty file afterwards.
 */
public class UnzipTemplate {
	private static Logger LOG = Logger.getLogger(UnzipTemplate.class.getName());

	public boolean unzipTemplate() throws Exception {

	    LOG.fine("unzipTemplate called");
	    
	    String homeDirName = Resource.getRootDirectory();
	    // The trailing separator lets the zip name be appended directly to the directory name.
	    homeDirName = OAFile.convertFileName(homeDirName + "/");

	    String zipName = "template.zip";

	    String fileName = homeDirName + zipName;
	    
	    LOG.fine("zip fileName="+fileName);

       File fileZip = new File(fileName);
	    
	    if (!fileZip.exists()) return false;

	    // an already extracted zip is left behind as an empty file
	    if (fileZip.length() < 100) {
	        return false;
	    }
	    
	    FileInputStream fis = new FileInputStream(fileZip);

	    ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));

	    ZipEntry entry;
	    
	    String oaTemplateDirName = Resource.getOATemplateDirectory();
	    
        File f = new File(oaTemplateDirName);
        if (f.exists()) {
            // The suffix is the current time formatted to the minute, so two renames within the
            // same minute would aim at the same name.
            File f2 = new File(oaTemplateDirName + "_" + (new OADateTime()).toString("yyyyMMddhhmm"));
            LOG.fine("OATemplate already exists, renaming to "+f2);
            boolean b = f.renameTo(f2);
            // The rename result is only logged. When it is false, the old directory stays in
            // place, mkdirs does nothing, and entries are written into the existing directory.
            LOG.fine("OATemplate rename return="+b);
        }
        f.mkdirs();
        // The canonical path resolves ".." and links, so the check below compares real locations.
        String templateDirPath = new File(oaTemplateDirName).getCanonicalPath();
	    
	    byte[] buffer = new byte[(int)(32*1024)];

	    int cnt = 0;
	    for ( ; (entry = zis.getNextEntry()) != null; ) {
	        String toFileName = OAFile.convertFileName(oaTemplateDirName + "/" + entry.getName());
	        String toFilePath = new File(toFileName).getCanonicalPath();
	        // Appending the separator stops a sibling such as OATemplateX from passing the prefix
	        // test. For example, an entry "../x" under /a/OATemplate resolves to /a/x and is
	        // rejected before any file is written.
	        if (!toFilePath.equals(templateDirPath) && !toFilePath.startsWith(templateDirPath + File.separator)) {
	            zis.close();
	            fis.close();
	            throw new IOException("zip entry is outside of the OATemplate directory: " + entry.getName());
	        }
	    
	        cnt++;
	        // Only every 500th entry is logged, for example entries 500 and 1000.
	        if (cnt % 500 == 0) {
                LOG.fine(cnt + ") unzipping "+toFileName);
	        }
	        
	        if (entry.isDirectory()) {
	            f = new File(toFileName);
	            f.mkdirs();
	            continue;
	        }

	        // Parent folders are created here because an archive may list files without separate
	        // directory entries.
	        OAFile.mkdirsForFile(new File(toFileName));

            FileOutputStream fos = new FileOutputStream(toFileName);

	        BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);
	        
            int size;
            // read returns -1 at the end of the current entry, not the whole archive, and
            // getNextEntry then moves on to the next entry.
            while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, size);
            }
            
            bos.flush();
            // Closing the buffered stream also closes the FileOutputStream it wraps.
            bos.close();
	    }
        LOG.fine("unzip completed "+cnt+" files total");
	    
	    zis.close();
	    fis.close();
	    
	    fileZip.delete();
        LOG.fine("delete "+fileZip+", and recreating as empty");
        // The new empty file has length 0, which is below 100, so later calls stop early and
        // return false.
        fileZip.createNewFile();
        
        LOG.fine("unzip completed");
        return true;
	}
	
    public static void main(String args[]) throws Exception {
        UnzipTemplate ut = new UnzipTemplate();
        ut.unzipTemplate();
    }
}
