/*
 * Stores a file name, a Rectangle of bounds, an opened flag, root and import directories and a SQL
 * file name as one object. Each setter saves the new value and then fires a property change
 * carrying the old and new values, so listeners see every update.
 */
package com.cyvavan.builder.model;

import com.cyvavan.object.OAObject;

import java.awt.Rectangle;

public class MruInfo extends OAObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Only the opened flag has a public name constant. The other setters fire literal names with
	 * their own casing, such as "fileName" and "Bounds", and listeners must match those exact
	 * strings.
	 */
	public static final String P_Opened = "Opened";
	
	private String fileName;
	private Rectangle rectBounds;
	protected boolean opened;
	private String rootDirectory;
	protected String importDirectory;
	protected String sqlFileName;
	
	
	public MruInfo() {
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String sFileName) {
		String old = this.fileName;
		this.fileName = sFileName;
		firePropertyChange("fileName", old, this.fileName);
	}
	/**
	 * Keeps the caller's Rectangle object itself, so later changes made through that reference
	 * fire no event.
	 */
	public void setBounds(Rectangle bounds) {
		Rectangle old = this.rectBounds;
		this.rectBounds = bounds;
		firePropertyChange("Bounds", old, bounds);
	}
	public Rectangle getBounds() {
		return rectBounds;
	}
	
    public boolean getOpened() {
        return opened;
    }
    public void setOpened(boolean newValue) {
        boolean old = this.opened;
        this.opened = newValue;
        firePropertyChange(P_Opened, old, opened);
    }

    public String getRootDirectory() {
		return rootDirectory;
	}
	public void setRootDirectory(String value) {
		String old = this.rootDirectory;
		this.rootDirectory = value;
		firePropertyChange("rootDirectory", old, this.rootDirectory);
	}
	
    public String getImportDirectory() {
        return importDirectory;
    }
    public void setImportDirectory(String sImportDirectory) {
        String old = this.importDirectory;
        this.importDirectory = sImportDirectory;
        firePropertyChange("importDirectory", old, this.importDirectory);
    }

    public String getSqlFileName() {
        return sqlFileName;
    }
    public void setSqlFileName(String value) {
        String old = this.sqlFileName;
        this.sqlFileName = value;
        firePropertyChange("sqlFileName", old, this.sqlFileName);
    }
	
}
