/*
 * Holds the application-wide hubs for the model editor: a root hub of Model objects, a chain of
 * detail hubs hanging off it for object definitions and their parts, and standalone lists for open
 * models, recently used files, database metadata and zoom scales. The constructor builds the
 * detail chain in order, and each hub there is derived from one created just before it, so the
 * root from getModelHub must come first; it is created on demand. Most getters just return these
 * prebuilt hubs, while the remaining ones create their hub on the first call.
 */
package com.cyvavan.builder.model;

import com.cyvavan.datasource.jdbc.db.DBMetaData;
import com.cyvavan.hub.Hub;

public class AppModel {
	protected Hub<MruInfo> hubMruInfo;
	protected Hub hubDBMetaData;
	protected Hub hubScale;
	/**
	 * Zoom factors from largest to smallest; the index of each entry equals the position of its
	 * label in the scale hub, and getActiveScale and setActiveScale rely on that.
	 */
	public static final double[] dScales = new double[] { 1.5, 1.25, 1.0, .9, .8, .75, .65, .5, .35, .25, .1 };

	protected Hub hubOpenModel;  // subset of hubModel, that are opened.
	protected Hub<Model> hubModel;
	
	protected Hub hubChange;
	protected Hub<ObjectDef> hubObjectDef;
	protected Hub hubObjectDefParent;	
		protected Hub hubObjectDefChildren;
	protected Hub hubLink;
	protected Hub hubLinkProperty;
	protected Hub hubProperty;
		protected Hub hubNameValue;
	protected Hub hubCalcProperty;
	protected Hub hubIndex;
		protected Hub hubIndexProperty;
		protected Hub hubIndexPropertyProperty;
	protected Hub hubMethod;
	protected Hub hubType;
	protected Hub<Filter> hubFilter;
	protected Hub<Trigger> hubTrigger;


	public AppModel() {
	    hubChange = getModelHub().getDetailHub(Change.class);

		hubObjectDef = getModelHub().getDetailHub("ObjectDefs");

		
		hubObjectDef.setNullOnRemove(true); 
		
	    // Shares the ObjectDef hub's objects but is linked to it through ParentObjectDef, so its
	    // position follows that property of the ObjectDef hub rather than being chosen freely.
	    hubObjectDefParent = hubObjectDef.createSharedHub();
	    hubObjectDefParent.setLinkHub(hubObjectDef, "ParentObjectDef");

	    hubObjectDefChildren = hubObjectDef.getDetailHub("childrenObjectDefs");
		hubLinkProperty = hubObjectDef.getDetailHub("LinkProperties");
		
		hubLink = getModelHub().getDetailHub("Links");
		hubLink.setNullOnRemove(true);
		
		hubProperty = hubObjectDef.getDetailHub("properties");
	    hubNameValue = hubProperty.getDetailHub("nameValues");
		hubCalcProperty = hubObjectDef.getDetailHub("calcProperties");
	    hubIndex = hubObjectDef.getDetailHub("indexes");
		    hubIndexProperty = hubIndex.getDetailHub("indexProperties");
		    // properties of the active ObjectDef, linked to the selected index property
		    hubIndexPropertyProperty = hubProperty.createSharedHub();
		    hubIndexPropertyProperty.setLinkHub(hubIndexProperty, "property");

		hubMethod = hubObjectDef.getDetailHub("methods");
		// Type choices come from a shared view of OAType's own list, not from the model tree.
		hubType = OAType.getOATypes().createSharedHub();
		
	    hubFilter = hubObjectDef.getDetailHub("filters");
	    hubTrigger = hubObjectDef.getDetailHub("triggers");
	}

	// list of scale percentages
	public Hub getScaleHub() {
		// Built once; each label is the factor times 100 cut to an int, so 1.25 gives "125%" and
		// .5 gives "50%".
		if (hubScale != null) return hubScale;
		hubScale = new Hub(String.class);
		for (int i=0; i < dScales.length; i++) {
			hubScale.add( (int)(dScales[i] * 100.0) + "%");
		}
		return hubScale;
	}
	
	// currently selected scale
	public double getActiveScale() {
		int pos = getScaleHub().getPos();
		// No selection (pos -1), or a position past the factor list, yields 0.0 instead of an
		// index error.
		if (pos < 0 || pos >= dScales.length) return 0.0;
		return dScales[pos];
	}

	public void setActiveScale(double d) {
		int pos = -1;
		// Values at or below zero or above the largest factor fall back to 1.0; for example 2.0
		// becomes 1.0, found at position 2 and shown as "100%".
		if (d <= 0 || d > dScales[0]) d = 1.0;
		for (pos=0; pos < dScales.length; pos++) {
			// Matching uses exact double equality, so a value selects an entry only if it equals
			// it; setActiveScale(.75) stops at position 5.
			if (dScales[pos] == d) break;
		}
		getScaleHub().setPos(pos);
	}
	
	public Hub getOpenModelHub() {
	    if (hubOpenModel == null) {
	        hubOpenModel = new Hub(OpenModel.class);
	    }
	    return hubOpenModel;
	}
	
    public Hub<MruInfo> getMruInfoHub() {
        if (hubMruInfo == null) {
            hubMruInfo = new Hub<MruInfo>(MruInfo.class);
        }
        return hubMruInfo;
    }

    public Hub getDBMetaDataHub() {
		if (hubDBMetaData == null) {
			hubDBMetaData = new Hub<DBMetaData>(DBMetaData.class);
		}
		return hubDBMetaData;
	}

	public Hub<Model> getModelHub() {
		if (hubModel == null) {
			hubModel = new Hub(Model.class);
		}
		return hubModel;
	}
	public Hub getChangeHub() {
	    return hubChange;
	}
	
	public Hub<ObjectDef> getObjectDefHub() {
		return hubObjectDef;
	}

    public Hub getObjectDefParentHub() {
    	return hubObjectDefParent;
    }
	public Hub getObjectDefChildrenHub() {
    	return hubObjectDefChildren;
    }
	
    public Hub getLinkHub() {
        return hubLink;
    }
    public Hub getLinkPropertyHub() {
        return hubLinkProperty;
    }

    public Hub getPropertyHub() {
    	return hubProperty;
    }
    public Hub getNameValueHub() {
    	return hubNameValue;
    }
    
    public Hub getCalcPropertyHub() {
    	return hubCalcProperty;
    }

    public Hub getIndexHub() {
    	return hubIndex;
    }
	public Hub getIndexPropertyHub() {
	    return hubIndexProperty;
	}
	public Hub getIndexPropertyPropertyHub() {
	    return hubIndexPropertyProperty;
	}
	
	public Hub getMethodHub() {
		return hubMethod;
	}
	public Hub getTypeHub() {
	    return hubType;
	}
	public Hub getFilterHub() {
		return hubFilter;
	}
	public Hub getTriggerHub() {
		return hubTrigger;
	}

	public OpenModel getOpenModel() {
	    Model md = (Model) getModelHub().getAO();
	    if (md == null) return null;
	    return getOpenModel(md);
	}
    public OpenModel getOpenModel(Model model) {
        if (model == null) return null;
        // Scans by index until elementAt returns null, and compares by identity, so only the same
        // Model instance matches.
        for (int i=0; ;i++) {
            OpenModel om = (OpenModel) getOpenModelHub().elementAt(i);
            if (om == null) break;
            if (om.getModel() == model) {
                return om;
            }
        }
        return null;
    }
    public OpenModel getOpenModel(final String fname) {
        // A null name skips the loop and returns null; otherwise each open model's file name is
        // compared with the name, ignoring case.
        for (int i=0; fname != null; i++) {
            OpenModel om = (OpenModel) getOpenModelHub().elementAt(i);
            if (om == null) break;
            if (fname.equalsIgnoreCase(om.getModel().getFileName())) return om;
        }
        return null;
    }

    /**
     * Keeps the most recent file first: a known name, matched ignoring case, is moved to position
     * 0, and a new one is inserted there; with a, b, c listed, adding "B" gives b, a, c.
     */
    public void addNewMruFileName(String fileName) {
        MruInfo mi = getMruInfo(fileName);
        if (mi == null) {
            mi = new MruInfo();
            mi.setFileName(fileName);
            getMruInfoHub().insert(mi,0);
        }
        else {
            getMruInfoHub().move(getMruInfoHub().getPos(mi), 0);
        }
    }

    public MruInfo getMruInfo(final String fileName) {
        if (fileName == null) return null;
        // Same index scan as getOpenModel, stopping at the first null element.
        for (int i=0; ;i++) {
            MruInfo mi = (MruInfo) getMruInfoHub().elementAt(i);
            if (mi == null) break;
            if (fileName.equalsIgnoreCase(mi.getFileName())) return mi;        
        }
        return null;
    }
 }
