/*
 * Model object for one screen component of a generated application, held by an AppContainer and
 * pointed at a PropertyPath. When the type is unset, getType derives it lazily from the path
 * through getCalcDefaultType. Changing the type or the path regenerates the name and label in
 * setDefaultNames, which then calls createUniqueName to append a digit if the name clashes
 * elsewhere in the model. getIsValidType reports which types fit the current path, and the option
 * flags and getHubName read the type to shape generated code.
 */
package com.cyvavan.builder.model;

import com.cyvavan.annotation.OACalculatedProperty;
import com.cyvavan.annotation.OAOne;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAFinder;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OAFlagEnum;
import com.cyvavan.util.OAString;

public class AppComponent extends OAObject {
    public static final String P_Name = "Name";
    public static final String P_Label = "Label";
    public static final String P_Description = "Description";
    public static final String P_Seq = "Seq";

    public static final String P_AppContainer = "AppContainer";

    public static final String P_PropertyPath = "PropertyPath";


    public static final String P_HtmlDisplay = "HtmlDisplay";


    public static final String P_Type = "type";

    public static final String P_IsSearchOptionEnabled = "isSearchOptionEnabled";
    public static final String P_AddTreeNodes = "AddTreeNodes";
    public static final String P_IsAddTreeNodesOptionEnabled = "isAddTreeNodesOptionEnabled";

    public static final String P_UseSplitPanel = "UseSplitPanel";
    public static final String P_IsSplitPaneOptionEnabled = "isSplitPaneOptionEnabled";

    protected String name;
    protected String label;
    protected String description;
    protected int seq;
    protected boolean bAddTreeNodes;
    protected boolean bUseSplitPanel;

    /**
     * Starts at -1 so getType can tell a never-assigned type apart from TYPE_Unknown (0).
     */
    protected volatile int type = -1;

    protected AppContainer appContainer;

    private PropertyPath propertyPath;

    public static final int TYPE_Unknown = 0;
    public static final int TYPE_ListAll = 1;
    public static final int TYPE_FilteredList = 2;
    public static final int TYPE_CreateNew = 3;
    public static final int TYPE_OneAutoCreated = 4;
    public static final int TYPE_Search = 5;
    public static final int TYPE_Merge = 6;
    public static final int TYPE_Calendar = 7;
    public static final int TYPE_UserProfile = 8;

    /**
     * Display labels are indexed by the TYPE_ constants, so the element order must match their
     * values. getTypeAsString reads the list with getAt(type).
     */
    public static final Hub<String> hubType;
    static {
        hubType = new Hub<>(String.class);
        hubType.addElement("Unknown");
        hubType.addElement("List All");
        hubType.addElement("Filtered List");
        hubType.addElement("Create New");
        hubType.addElement("Auto Created");
        hubType.addElement("Search");
        hubType.addElement("Merge");
        hubType.addElement("Calendar");
        hubType.addElement("User Profile");
    }

    public AppComponent() {
        if (!isLoading()) {
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String newValue) {
        if (newValue != null) {
            newValue = OAString.makeJavaIndentifier(newValue); // force name to be java safe
        }
        String old = name;
        fireBeforePropertyChange(P_Name, old, newValue);
        this.name = newValue;
        firePropertyChange(P_Name, old, this.name);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String newValue) {
        String old = label;
        fireBeforePropertyChange(P_Label, old, newValue);
        this.label = newValue;
        firePropertyChange(P_Label, old, this.label);
    }

    @OAOne(
            reverseName = AppContainer.P_AppComponents
    )
    public AppContainer getAppContainer() {
        if (appContainer == null) {
            // Loads the reference through getObject on first access and caches it in the field.
            appContainer = (AppContainer) super.getObject(P_AppContainer);
        }
        return appContainer;
    }

    public void setAppContainer(AppContainer newValue) {
        AppContainer old = appContainer;
        fireBeforePropertyChange(P_AppContainer, old, newValue);
        this.appContainer = newValue;
        firePropertyChange(P_AppContainer, old, this.appContainer);
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int newValue) {
        int old = seq;
        this.seq = newValue;
        firePropertyChange(P_Seq, old, this.seq);
    }

    /**
     * Goes through getType, so this check can trigger the default-type calculation.
     */
    public boolean getIsSearch() {
        return getType() == TYPE_Search;
    }

    public int getType() {
        // A default is computed only when the type was never set (-1), or is 0 with no stored
        // value. A computed TYPE_Unknown is not stored, so in that case -1 is returned and the
        // calculation repeats on the next call.
        if (type < 0 || (type == 0 && isNull(P_Type))) {
            int x = getCalcDefaultType();
            if (x > 0) setType(x);
        }
        return type;
    }

    public void setType(int newValue) {
        int old = type;
        fireBeforePropertyChange(P_Type, old, newValue);
        this.type = newValue;
        firePropertyChange(P_Type, old, this.type);
        // While loading, only the field changes; the split-panel reset and the name regeneration
        // below run only for later edits.
        if (isLoading()) return;

        // For these four types, an enabled split panel is switched off.
        if (getUseSplitPanel()) {
            switch (getType()) {
            case TYPE_Unknown:
            case TYPE_CreateNew:
            case TYPE_OneAutoCreated:
            case TYPE_UserProfile:
                setUseSplitPanel(false);
            }
        }

        // Names are regenerated only on a real change, since the name and label prefixes depend on
        // the type.
        if (old != newValue) {
            setDefaultNames();
        }
    }

    public String getTypeAsString() {
        if (isNull(P_Type)) return "";
        // The type is used as an index into hubType, and a null entry becomes an empty string.
        String s = hubType.getAt(getType());
        if (s == null) s = "";
        return s;
    }

    /**
     * Checks whether type pos fits the current path, with a negative pos treated as Unknown. The
     * checks run in priority order. Unknown always fits. Calendar needs calendars on the end
     * link's object, or else on the source object. UserProfile needs the source to be the model's
     * user object. Path links or a link end property allow only Merge, and a from or end filter
     * allows only FilteredList. A create-one object allows only OneAutoCreated or Search, and
     * everything else is accepted.
     */
    public boolean getIsValidType(int pos) {
        if (pos < 0) pos = 0;
        if (pos == TYPE_Unknown) return true;

        PropertyPath pp = getPropertyPath();
        if (pp == null) return false;

        ObjectDef od = pp.getFromObjectDef();
        if (od == null) return false;

        if (pos == TYPE_Calendar) {
            if (pp.getEndProperty() instanceof LinkProperty) {
                LinkProperty lp = (LinkProperty) pp.getEndProperty();
                ObjectDef odx = lp.getObjectDef();
                boolean b = odx.getUICalendars().getSize() > 0;
                return b;
            }
            return od.getUICalendars().size() > 0;
        }

        if (pos == TYPE_UserProfile) {
            return (od != null && od.getModel() != null && od == od.getModel().getUserObjectDef());
        }

        if (pp.getPropertyPathLinks().getSize() > 0) {
            return (pos == AppComponent.TYPE_Merge);
        }

        if (pp.getEndProperty() instanceof LinkProperty) { // example: EmployeePos
            return (pos == AppComponent.TYPE_Merge);
        }

        if (pos == TYPE_Merge) return false;

        if (pp.getFromFilter() != null) {
            return pos == TYPE_FilteredList;
        }
        if (pp.getEndFilter() != null) {
            return pos == TYPE_FilteredList;
        }

        if (pos == TYPE_FilteredList) return false;

        if (od.getCreateOne()) {
            return (pos == TYPE_OneAutoCreated || pos == TYPE_Search);
        }

        if (pos == TYPE_OneAutoCreated) return false;

        if (pos == TYPE_ListAll) return true;

        return true;
    }

    /**
     * Uses the same precedence as getIsValidType, but never picks Calendar. Links or a link end
     * give Merge, the user object gives UserProfile, and any filter gives FilteredList. Lookup or
     * preselect gives ListAll, create-one gives OneAutoCreated, and anything else falls back to
     * Search.
     */
    public int getCalcDefaultType() {
        PropertyPath pp = getPropertyPath();
        if (pp == null) return TYPE_Unknown;
        ObjectDef od = pp.getFromObjectDef();
        if (od == null) return TYPE_Unknown;

        if (pp.getPropertyPathLinks().getSize() > 0) {
            return TYPE_Merge;
        }

        if (pp.getEndProperty() instanceof LinkProperty) { // example: EmployeePos
            return TYPE_Merge;
        }

        if (od == od.getModel().getUserObjectDef()) return AppComponent.TYPE_UserProfile;

        if (pp.getFromFilter() != null) {
            return TYPE_FilteredList;
        }
        if (pp.getEndFilter() != null) {
            return TYPE_FilteredList;
        }

        if (od.getLookup() || od.getPreSelect()) {
            return TYPE_ListAll;
        }

        if (od.getCreateOne()) {
            return TYPE_OneAutoCreated;
        }
        return TYPE_Search;
    }

    public boolean getAddTreeNodes() {
        return bAddTreeNodes;
    }

    public void setAddTreeNodes(boolean newValue) {
        boolean old = bAddTreeNodes;
        this.bAddTreeNodes = newValue;
        firePropertyChange(P_AddTreeNodes, old, this.bAddTreeNodes);
    }

    @OACalculatedProperty(
            properties = {P_PropertyPath + ".FromObjectDef", P_Type}
    )
    public boolean getIsAddTreeNodesOptionEnabled() {
        // Tree nodes can be added for every type except Unknown and Calendar.
        switch (getType()) {
            case TYPE_Unknown:
            case TYPE_Calendar:
                return false;
        }
        return true;
    }

    public boolean getUseSplitPanel() {
        return bUseSplitPanel;
    }

    public void setUseSplitPanel(boolean newValue) {
        boolean old = bUseSplitPanel;
        this.bUseSplitPanel = newValue;
        firePropertyChange(P_UseSplitPanel, old, this.bUseSplitPanel);
    }

    @OACalculatedProperty(
            properties = {P_PropertyPath + ".FromObjectDef", P_Type}
    )
    public boolean getIsSplitPaneOptionEnabled() {
        switch (getType()) {
        case TYPE_Unknown:
        case TYPE_CreateNew:
        case TYPE_OneAutoCreated:
            return false;
        // UserProfile allows a split pane only when the path exists, has an end property and
        // getHasHubProperty is true; otherwise it returns false.
        case TYPE_UserProfile:
            PropertyPath pp = getPropertyPath();
            if (pp == null) return false;
            if (pp.getEndProperty() == null) return false;
            if (!pp.getHasHubProperty()) return false;
        }
        return true;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String s) {
        String old = description;
        this.description = s;
        firePropertyChange("Description", old, this.description);
    }

    @OAOne(reverseName = "")
    public PropertyPath getPropertyPath() {
        if (propertyPath == null) {
            propertyPath = (PropertyPath) super.getObject(P_PropertyPath);
        }
        return propertyPath;
    }

    public void setPropertyPath(PropertyPath newValue) {
        PropertyPath old = propertyPath;
        this.propertyPath = newValue;
        firePropertyChange(P_PropertyPath, old, this.propertyPath);
        // During loading only the field is set. Afterwards, the replaced path is detached with
        // removeFromReferences and the names are rebuilt from the new path.
        if (isLoading()) return;
        if (old != null) {
            old.removeFromReferences();
        }
        setDefaultNames();
    }

    public void setDefaultNames() {
        // Reads the field rather than getPropertyPath, so a path that has not been lazily loaded
        // yet leaves the names untouched.
        if (propertyPath == null) return;

        // Plural is the default, and only CreateNew and OneAutoCreated switch to singular.
        boolean bPlural = true;
        if (getType() == TYPE_ListAll) {
            bPlural = true;
        } else if (getType() == TYPE_Search) {
            bPlural = true;
        } else if (getType() == TYPE_CreateNew) {
            bPlural = false;
        } else if (getType() == TYPE_OneAutoCreated) {
            bPlural = false;
        } else if (getType() == TYPE_Merge) {
            bPlural = true;
        } else if (getType() == TYPE_FilteredList) {
            bPlural = true;
        }

        // For example, if the path's default name is Employees, a Search component becomes
        // SearchEmployees, and a CreateNew component becomes NewEmployee because it asks for the
        // singular.
        String s = propertyPath.getDefaultName(false, OAFlagEnum.True, bPlural ? OAFlagEnum.True : OAFlagEnum.False);
        if (getType() == TYPE_Search) s = "Search" + s;
        else if (getType() == TYPE_CreateNew) s = "New" + s;
        else if (getType() == TYPE_Calendar) s = "Calendar" + s;

        setName(s);

        // Search labels use the singular display name, giving "Employee Search" rather than the
        // plural form.
        if (getType() == TYPE_Search) bPlural = false;
        s = propertyPath.getDefaultDisplayName(bPlural, false);
        if (getType() == TYPE_Search) {
            s += " Search";
        } else if (getType() == TYPE_CreateNew) {
            s = "New " + s;
        } else if (getType() == TYPE_Calendar) {
            s += " Calendar";
        }
        setLabel(s);

        // Runs after setName, so the uniqueness check sees the newly derived name.
        createUniqueName();
    }

    /**
     * Tries the current name, then name1 through name9. Each candidate is checked with a like
     * filter on Name over components reached through the model's AppContainers, ignoring this
     * component. The first free suffix is appended. For example, if SearchEmployees and
     * SearchEmployees1 exist, the loop stops at i = 2 and the name becomes SearchEmployees2. If
     * all ten candidates are taken, 10 is appended without a further check.
     */
    protected void createUniqueName() {
        AppContainer ac = getAppContainer();
        if (ac == null) return;

        Model model = ac.getModel();
        if (model == null) return;

        int i = 0;
        for (; i < 10; i++) {
            String name = getName() + (i == 0 ? "" : i + "");

            OAFinder<Model, AppComponent> finder = new OAFinder<Model, AppComponent>(model, OAString.cpp("AppContainers", AppContainer.P_AppComponents)) {
                @Override
                protected boolean isUsed(AppComponent obj) {
                    // Excludes this component so its own current name never counts as a clash.
                    if (obj == AppComponent.this) return false;
                    return super.isUsed(obj);
                }
            };
            finder.addLikeFilter(AppComponent.P_Name, name);
            AppComponent acx = finder.findFirst(model);
            if (acx == null) break;
        }
        if (i > 0) {
            setName(getName() + i);
        }
    }

    @OACalculatedProperty(displayName = "Display", displayLength = 18, properties = { P_Label })
    public String getHtmlDisplay() {
        String s = getLabel();
        if (s == null) s = "";

        if (s.length() == 0) {
            // Falls back to the path text when there is no label and a property path is set.
            PropertyPath pp = getPropertyPath();
            if (pp != null) s = pp.getPropertyPath();
        }
        return s;
    }

    /**
     * Gives the hub name used for this component. The component name is the default. Filtered
     * lists with a filter use the filter's upper name plus the plural object name, auto-created
     * ones use CreateOne plus the object name, and the user profile uses a fixed name. Reads the
     * propertyPath field directly, so the path must already be set.
     */
    public String getHubName() {
        ObjectDef od = propertyPath.getFromObjectDef();
        Filter filter = propertyPath.getFromFilter();
        String s = getName();
        if (getType() == AppComponent.TYPE_ListAll) {
            // nothing to do
        } else if (getType() == AppComponent.TYPE_FilteredList && filter != null) {
            s = filter.getUpperName() + od.getPluralName();
        } else if (getType() == AppComponent.TYPE_CreateNew) {
        } else if (getType() == AppComponent.TYPE_OneAutoCreated) {
            return "CreateOne" + od.getName();
        } else if (getType() == AppComponent.TYPE_Search || getType() == AppComponent.TYPE_Merge || getType() == AppComponent.TYPE_Calendar) {
        } else if (getType() == TYPE_UserProfile) {
            s = "LocalAppUserHub";
        }
        return s;
    }

    /**
     * Returns true only for a Calendar component whose path has a source object, no from filter
     * and no end property.
     */
    public boolean getIsCacheCalendar() {
        if (getType() != TYPE_Calendar) return false;

        PropertyPath pp = getPropertyPath();
        if (pp == null) return false;

        ObjectDef od = pp.getFromObjectDef();
        if (od == null) return false;

        if (pp.getFromFilter() != null) return false;

        if (pp.getEndProperty() != null) return false;
        return true;
    }

}
