/*
 * Holds the state of one open model in the editor: the model, the internal frame that shows it,
 * and the import and SQL file paths. Title updates go onto a shared static queue. A single
 * background daemon thread, started on the first request, drains that queue and sets each frame's
 * title from the model's changed flag and file name.
 */
package com.cyvavan.builder.model;

import com.cyvavan.builder.view.ModelInternalFrame;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAString;

import java.util.concurrent.ArrayBlockingQueue;

public class OpenModel extends OAObject {
	protected transient Model model;
	private transient ModelInternalFrame iFrame;
	protected String importDirectory;
	protected String sqlFileName;
	
    
	public OpenModel(ModelInternalFrame ifrm, Model model) {
		setModel(model);
		setIFrame(ifrm);
		updateTitle();
	}
	
	public Model getModel() {
		return model;
	}
	public void setModel(Model md) {
		Model old = model;
		this.model = md;
		firePropertyChange("Model", old, this.model);
		updateTitle();
	}

	public ModelInternalFrame getIFrame() {
		return iFrame;
	}
	public void setIFrame(ModelInternalFrame ifrm) {
		this.iFrame = ifrm;
		updateTitle();
	}
	
	    
	/**
	 * Holds at most 20 pending instances; offer returns false when the queue is full, so any
	 * request beyond that is dropped.
	 */
	private static final ArrayBlockingQueue<OpenModel> alTitle = new ArrayBlockingQueue<OpenModel>(20);
	
	public void updateTitle() {
		// An instance already waiting is not queued twice, because the worker reads the current
		// model and file name when it runs.
		if (alTitle.contains(this)) return;
		alTitle.offer(this);
		if (threadTitle != null) return;
		
		threadTitle = new Thread(new Runnable() {
			@Override
			public void run() {
				for (;;) {
					try {
						OpenModel om = alTitle.take();
						// A request made before both frame and model are set, as happens during
						// construction, is discarded; a later setter call queues the instance
						// again.
						if (om != null && om.iFrame != null && om.model != null) {
							Thread.sleep(100);
							
							String s = (om.model.getChanged(4)) ? "* " : "";
							// A missing file name replaces the whole title and drops any star. For
							// example, a model with file name a.obx gets the title * a.obx when
							// model.getChanged(4) is true.
							if (om.model.getFileName() == null) s = "New Model";
							else s += om.model.getFileName();
							
							om.iFrame.setTitle(s);
						}
					}
					catch (Exception e) {}
				}
			}
		}, "updateModelTitle");
		threadTitle.setDaemon(true);
		threadTitle.start();
	}
	
	
	private static Thread threadTitle;

    protected static OAObjectInfo oaObjectInfo;
    
    static {
        oaObjectInfo = new OAObjectInfo(
            new String[] {}
        );
        OALinkInfo li;
        li = new OALinkInfo("model", Model.class, OALinkInfo.ONE);
        li.setTransient(true);
        	oaObjectInfo.addLink(li);
    }
    
    
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }

	public String getImportDirectory() {
		if (importDirectory != null) {
			importDirectory = OAString.convertFileName(importDirectory);
		}
		return this.importDirectory;
	}
	public void setImportDirectory(String s) {
		if (s != null && s.length() > 0) {
			// Backslashes become forward slashes and one trailing slash is removed, so C:\data\ is
			// stored as C:/data; null and empty values pass through unchanged.
			s = s.replace('\\', '/');
			if (s.endsWith("/")) s = s.substring(0, s.length()-1);
		}
		this.importDirectory = s;
	}
	
	public String getSqlFileName() {
		if (sqlFileName != null) {
			sqlFileName = OAString.convertFileName(sqlFileName);
		}
		return this.sqlFileName;
	}
	
	public void setSqlFileName(String s) {
		if (s != null && s.length() > 0) {
			s = s.replace('\\', '/');
			if (s.endsWith("/")) s = s.substring(0, s.length()-1);
		}
		this.sqlFileName = s;
	}
}
