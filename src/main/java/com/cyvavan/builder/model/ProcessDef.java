/*
 * Defines a process for a model: a name with derived upper and display names, a description, code,
 * a type that chooses how it runs, an interval setting, five cron fields and two lists of property
 * paths. Most setters fire a before-change event with the current and new value, then assign, then
 * fire the change event, so listeners see the value both before and after the change. The static
 * object info declares a one link to Model and two many links to PropertyPath, one for listen
 * paths and one for update paths.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.OALinkInfo;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectInfo;
import com.cyvavan.util.OAString;

public class ProcessDef extends OAObject {
    private static final long serialVersionUID = 1L;

    public static final String P_Name = "Name";
    public static final String P_UpperName = "UpperName";
    public static final String P_DisplayName = "DisplayName";
    public static final String P_Description = "Description";
    public static final String P_Code = "Code";

    
	public static final String	P_ListenPropertyPaths = "ListenPropertyPaths";
	public static final String	P_UpdatePropertyPaths = "UpdatePropertyPaths";

	public static final String P_Model = "Model";
	
	public static final String P_Type = "Type";
	public static final String P_EveryType = "EveryType";
	public static final String P_Every = "Every";

	public static final String P_CronMinute = "CronMinute";
	public static final String P_CronHour = "CronHour";
	public static final String P_CronDayOfMonth = "CronDayOfMonth";
	public static final String P_CronMonth = "CronMonth";
	public static final String P_CronDayOfWeek = "CronDayOfWeek";
	
    protected String name;
    protected String upperName;
    protected String displayName;
    protected String description;
    protected String code;
    protected String cronMinute;
    protected String cronHour;
    protected String cronDayOfMonth;
    protected String cronMonth;
    protected String cronDayOfWeek;
    
    /**
     * Holds one of the TYPE_ constants below, and hubType lists five labels in the same order as
     * the five values 0 to 4. The field is volatile, so a read from another thread sees the latest
     * write.
     */
    protected volatile int type;
    public static final int TYPE_sameThread = 0;
    public static final int TYPE_newThread = 1;
    public static final int TYPE_refresh = 2;
    public static final int TYPE_cron = 3;
    public static final int TYPE_everyX = 4;
	public static final Hub<String> hubType;
	static {
		hubType = new Hub<String>(String.class);
		hubType.addElement("on change, same thread");
		hubType.addElement("on change, new thread");
		hubType.addElement("on change, refresh");
		hubType.addElement("cron job");
		hubType.addElement("run every x");
	}
	
    /**
     * Holds one of the EVERYTYPE_ constants 0 to 3; hubEveryType lists four labels in that same
     * order.
     */
    protected int everyType;
    public static final int EVERYTYPE_minutes = 0;
    public static final int EVERYTYPE_hours = 1;
    public static final int EVERYTYPE_days = 2;
    public static final int EVERYTYPE_months = 3;
	public static final Hub<String> hubEveryType;
	static {
		hubEveryType = new Hub<String>(String.class);
		hubEveryType.addElement("minutes");
		hubEveryType.addElement("hours");
		hubEveryType.addElement("days");
		hubEveryType.addElement("months");
	}
    
    protected int every;
    
    protected Model model;
    
    protected Hub<PropertyPath> hubListenPropertyPaths;
    protected Hub<PropertyPath> hubUpdatePropertyPaths;
    
    protected static OAObjectInfo oaObjectInfo;

    static {// static init
        // An empty property list is passed; only the three links are declared here.
        oaObjectInfo = new OAObjectInfo(new String[] {});
        // The reverse name Processes names the matching link on Model; the two path links below
        // pass an empty reverse name.
        oaObjectInfo.addLink( new OALinkInfo("Model", Model.class, OALinkInfo.ONE, false, false, "Processes") );
        
        oaObjectInfo.addLink( new OALinkInfo("ListenPropertyPaths", PropertyPath.class, OALinkInfo.MANY, false, false, "") );
        oaObjectInfo.addLink( new OALinkInfo("UpdatePropertyPaths", PropertyPath.class, OALinkInfo.MANY, false, false, "") );
    }

    /**
     * Leaves every int field at 0, so a new process has TYPE_sameThread, EVERYTYPE_minutes and
     * every set to 0.
     */
    public ProcessDef() {
    }

	public int getType() {
		return this.type;
	}
	public void setType(int newValue) {
		// The before event carries the current and proposed values; the field changes only after
		// that call returns.
		fireBeforePropertyChange(P_Type, this.type, newValue);
		int old = this.type;
		this.type = newValue;
		firePropertyChange(P_Type, old, this.type);
	}

	public int getEveryType() {
		return this.everyType;
	}
	public void setEveryType(int newValue) {
		fireBeforePropertyChange(P_EveryType, this.everyType, newValue);
		int old = this.everyType;
		this.everyType = newValue;
		firePropertyChange(P_EveryType, old, this.everyType);
	}

	public int getEvery() {
		return this.every;
	}
	public void setEvery(int newValue) {
		fireBeforePropertyChange(P_Every, this.every, newValue);
		int old = this.every;
		this.every = newValue;
		firePropertyChange(P_Every, old, this.every);
	}
	
	public String getName() {
        return name;
    }
    public void setName(String name) {
        final String old = this.name;
        fireBeforePropertyChange(P_Name, old, name);
        this.name =name;
        firePropertyChange(P_Name, old, name);

        // While loading, the stored upper and display names are kept instead of being recomputed
        // from the name.
        if (isLoading()) return;
        // Each derived value goes through its own setter, so its change events fire as well.
        this.setUpperName(OAString.mfcu(this.name));
        this.setDisplayName(OAString.getDisplayName(name));
    }
    
    public String getUpperName() {
        return upperName;
    }
    public void setUpperName(String upperName) {
    	final String old = this.upperName;
        fireBeforePropertyChange(P_UpperName, old, upperName);
        this.upperName =upperName;
        firePropertyChange(P_UpperName, old, upperName);
    }
    
    
    public String getDisplayName() {
        return displayName;
    }
    public void setDisplayName(String displayName) {
        final String old = this.displayName;
        fireBeforePropertyChange(P_DisplayName, old, displayName);
        this.displayName =displayName;
        firePropertyChange(P_DisplayName, old, displayName);
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        final String old = this.description;
        fireBeforePropertyChange(P_Description, old, description);
        this.description =description;
        firePropertyChange(P_Description, old, description);
    }
    
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        final String old = this.code;
        fireBeforePropertyChange(P_Code, old, code);
        this.code =code;
        firePropertyChange(P_Code, old, code);
    }

    
    public Model getModel() {
    	if (model == null) {
        	// Read from the object's link on first access, then cached in the field; setModel
        	// replaces the cached value.
        	model = (Model) getObject(P_Model);
    	}
        return model;
    }
    /**
     * Fires only the change event, with no before event, unlike the other setters.
     */
    public void setModel(Model model) {
    	Model old = this.model;
        this.model = model;
        firePropertyChange(P_Model, old, model);
    }

    
    public Hub<PropertyPath> getListenPropertyPaths() {
    	if (hubListenPropertyPaths == null) {
    		// Taken from the superclass by link name on the first call and cached, so every caller
    		// gets the same hub.
    		hubListenPropertyPaths = super.getHub(P_ListenPropertyPaths);
    	}
    	return hubListenPropertyPaths;
    }

    public Hub<PropertyPath> getUpdatePropertyPaths() {
    	if (hubUpdatePropertyPaths == null) {
    		hubUpdatePropertyPaths = super.getHub(P_UpdatePropertyPaths);
    	}
    	return hubUpdatePropertyPaths;
    }

    
    public static OAObjectInfo getOAObjectInfo() {
        return oaObjectInfo;
    }

    public String getCronMinute() {
        return cronMinute;
    }
    /**
     * Each cron field is kept as a free string with no checks here; the four setters below follow
     * the same order of before event, assign, then after event.
     */
    public void setCronMinute(String newValue) {
        String old = this.cronMinute;
    	fireBeforePropertyChange(P_CronMinute, old, newValue);
        this.cronMinute = newValue;
    	firePropertyChange(P_CronMinute, old, newValue);
    }

    public String getCronHour() {
        return cronHour;
    }
    public void setCronHour(String newValue) {
        String old = this.cronHour;
    	fireBeforePropertyChange(P_CronHour, old, newValue);
        this.cronHour = newValue;
    	firePropertyChange(P_CronHour, old, newValue);
    }

    
    public String getCronDayOfMonth() {
        return cronDayOfMonth;
    }
    public void setCronDayOfMonth(String newValue) {
        String old = this.cronDayOfMonth;
    	fireBeforePropertyChange(P_CronDayOfMonth, old, newValue);
        this.cronDayOfMonth = newValue;
    	firePropertyChange(P_CronDayOfMonth, old, newValue);
    }

    
    public String getCronMonth() {
        return cronMonth;
    }
    public void setCronMonth(String newValue) {
        String old = this.cronMonth;
    	fireBeforePropertyChange(P_CronMonth, old, newValue);
        this.cronMonth = newValue;
    	firePropertyChange(P_CronMonth, old, newValue);
    }

    
    public String getCronDayOfWeek() {
        return cronDayOfWeek;
    }
    public void setCronDayOfWeek(String newValue) {
        String old = this.cronDayOfWeek;
    	fireBeforePropertyChange(P_CronDayOfWeek, old, newValue);
        this.cronDayOfWeek = newValue;
    	firePropertyChange(P_CronDayOfWeek, old, newValue);
    }
    
    
}
