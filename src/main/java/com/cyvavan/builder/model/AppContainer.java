/*
 * Model object for a container in an application's screen tree. Containers nest through
 * ParentAppContainer and AppContainers, hold AppComponents, and link to a Model. Setting the label
 * also rewrites the name, but only while the name is empty or still matches the old label. A
 * listener attached on the first getAppComponents call keeps component names unique across the
 * whole tree under the topmost container. findRootAppComponentForMerge searches this container and
 * its descendants for the list component that a Merge or Calendar component builds on.
 */
package com.cyvavan.builder.model;

import com.cyvavan.annotation.OAMany;
import com.cyvavan.annotation.OAOne;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OAString;

public class AppContainer extends OAObject {
    public static final String P_Name = "Name";
    public static final String P_Label = "Label";
    public static final String P_Description = "Description";
    public static final String P_Seq = "Seq";

    public static final String P_ParentAppContainer = "ParentAppContainer";
    public static final String P_AppContainers = "AppContainers";
    public static final String P_AppComponents = "AppComponents";

    public static final String P_Model = "Model";
    public static final String P_VisiblePropertyPath = "VisiblePropertyPath";
    public static final String P_VisibleCompareValue = "VisibleCompareValue";

    protected String name;
    protected String label;
    protected String description;
    protected int seq;

    protected Model model;

    // Privates that are used for OA
    private transient Hub<AppContainer> hubAppContainers;
    private transient Hub<AppComponent> hubAppComponents;

    protected AppContainer parentAppContainer;

    protected PropertyPath visiblePropertyPath;
    protected boolean visibleCompareValue;

    public AppContainer() {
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
        name = newValue;
        firePropertyChange(P_Name, old, name);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String newValue) {
        String old = label;
        fireBeforePropertyChange(P_Label, old, newValue);
        label = newValue;
        firePropertyChange(P_Label, old, label);

        // Name sync is skipped while loading, so stored names stay as they are.
        if (isLoading()) return;
        if (!OAString.isEmpty(name)) {
            // only update the name if it still matches the name derived from the old label
            String s = OAString.convertToHungarian(old);
            s = OAString.makeJavaIndentifier(s);
            if (!name.equalsIgnoreCase(s)) {
                return;
            }
        }
        // An empty name is always replaced. The new name is the label run through
        // convertToHungarian, then mfcu, then made a Java identifier.
        newValue = OAString.mfcu(OAString.convertToHungarian(newValue));
        newValue = OAString.makeJavaIndentifier(newValue);
        setName(newValue);
    }

    @OAOne(reverseName = AppContainer.P_AppContainers)
    public Model getModel() {
        if (model == null) {
            // Loads the reference through getObject on first access and caches it in the field.
            model = (Model) getObject(P_Model);
        }
        return model;
    }

    public void setModel(Model model) {
        Model old = this.model;
        this.model = model;
        firePropertyChange(P_Model, old, this.model);
    }

    @OAOne(reverseName = AppContainer.P_AppContainers)
    public AppContainer getParentAppContainer() {
        if (parentAppContainer == null) {
            parentAppContainer = (AppContainer) super.getObject(P_ParentAppContainer);
        }
        return parentAppContainer;
    }

    public void setParentAppContainer(AppContainer newValue) {
        AppContainer old = parentAppContainer;
        fireBeforePropertyChange(P_ParentAppContainer, old, newValue);
        parentAppContainer = newValue;
        firePropertyChange(P_ParentAppContainer, old, this.parentAppContainer);
    }

    @OAMany(displayName = "Application Containers",
            recursive = true,
            reverseName = AppContainer.P_ParentAppContainer,
            cascadeSave = true,
            cascadeDelete = true,
            seqProperty = "Seq"
    )
    public Hub<AppContainer> getAppContainers() {
        if (hubAppContainers == null) {
            hubAppContainers = (Hub<AppContainer>) super.getHub(P_AppContainers);
        }
        return hubAppContainers;
    }

    @OAMany(displayName = "Application Containers",
            owner = false,
            reverseName = AppComponent.P_AppContainer,
            cascadeSave = true,
            cascadeDelete = true,
            seqProperty = "Seq"
    )
    public Hub<AppComponent> getAppComponents() {
        // The listener is attached only once, when the hub is first fetched through this getter.
        if (hubAppComponents == null) {
            hubAppComponents = (Hub<AppComponent>) super.getHub(P_AppComponents);
            hubAppComponents.addHubListener(new HubListenerAdapter<AppComponent>() {
                @Override
                public void afterPropertyChange(HubEvent<AppComponent> e) {
                    String prop = e.getPropertyName();
                    if (AppComponent.P_Name.equalsIgnoreCase(prop)) {
                        // make sure it is set to a valid unique name
                        updateName((AppComponent) e.getObject());
                    }
                }

                @Override
                public void afterAdd(HubEvent<AppComponent> e) {
                    // Newly added components are checked too, so a component that arrives with a
                    // clashing name is renamed.
                    updateName((AppComponent) e.getObject());
                }

                void updateName(AppComponent comp) {
                    // make sure it is set to a valid unique name
                    if (comp.getName() == null) return;
                    // Tries the name, then name1, name2 and so on, with no upper bound, until
                    // verify accepts one. For example, a second Orders becomes Orders1. A null
                    // name is left alone.
                    int i = 0;
                    String name;
                    for (;;) {
                        name = comp.getName();
                        if (i > 0) name = name + i;
                        if (verify(comp, name)) break;
                        i++;
                    }
                    // Renaming only when a suffix was needed avoids firing a change for a name
                    // that did not change.
                    if (i > 0) {
                        comp.setName(name);
                    }
                }

                boolean verify(AppComponent comp, String name) {
                    // Climbs from the component's container to the topmost container, so
                    // uniqueness covers the whole tree, not just siblings. A component with no
                    // container always passes.
                    AppContainer ac = comp.getAppContainer();
                    if (ac == null) return true;
                    for (;;) {
                        AppContainer acx = ac.getParentAppContainer();
                        if (acx == null) break;
                        ac = acx;
                    }
                    return verify2(ac, comp, name);
                }

                boolean verify2(AppContainer ac, AppComponent comp, String name) {
                    // Walks this container's components and then every nested container
                    // depth-first, skipping the component itself and rejecting the first exact
                    // name match.
                    if (name == null) return false;
                    for (AppComponent compx : ac.getAppComponents()) {
                        if (compx == comp) continue;
                        if (name.equals(compx.getName())) return false;
                    }

                    for (AppContainer acx : ac.getAppContainers()) {
                        if (!verify2(acx, comp, name)) return false;
                    }
                    return true;
                }

            });
        }
        return hubAppComponents;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int newValue) {
        int old = seq;
        seq = newValue;
        firePropertyChange(P_Seq, old, this.seq);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String s) {
        String old = description;
        description = s;
        firePropertyChange(P_Description, old, this.description);
    }

    public PropertyPath getVisiblePropertyPath() {
        if (visiblePropertyPath == null) {
            visiblePropertyPath = (PropertyPath) getObject(P_VisiblePropertyPath);
        }
        return visiblePropertyPath;
    }

    public void setVisiblePropertyPath(PropertyPath visiblePropertyPath) {
        PropertyPath old = this.visiblePropertyPath;
        this.visiblePropertyPath = visiblePropertyPath;
        firePropertyChange(P_VisiblePropertyPath, old, this.visiblePropertyPath);
        if (isLoading()) return;
        // The compare value becomes true when a path is set. For a null path the flag is first set
        // to false, and then the property is explicitly set to null through setProperty.
        setVisibleCompareValue(visiblePropertyPath != null);
        if (visiblePropertyPath == null) {
            setProperty(P_VisibleCompareValue, null);
        }
    }

    public boolean getVisibleCompareValue() {
        return visibleCompareValue;
    }

    public void setVisibleCompareValue(boolean b) {
        boolean old = visibleCompareValue;
        visibleCompareValue = b;
        firePropertyChange(P_VisibleCompareValue, old, visibleCompareValue);
    }

    /**
     * Returns null for a missing path, FilteredList components and any type other than Calendar or
     * Merge. Otherwise it looks for a component with the same source object: a ListAll component
     * counts only when acThis has no from filter, and a FilteredList component counts when its
     * from filter is the identical object. For example, an unfiltered Merge on Employee matches
     * the first Employee ListAll component, or a FilteredList whose filter is also null.
     */
    public AppComponent findRootAppComponentForMerge(final AppComponent acThis) {
        if (acThis == null) return null;

        PropertyPath pp = acThis.getPropertyPath();
        if (pp == null) return null;

        if (acThis.getType() == AppComponent.TYPE_FilteredList) return null;

        if (acThis.getType() == AppComponent.TYPE_Calendar || acThis.getType() == AppComponent.TYPE_Merge) {

            ObjectDef od = pp.getFromObjectDef();
            if (od == null) return null;

            for (AppComponent appc : getAppComponents()) {
                PropertyPath ppx = appc.getPropertyPath();
                if (ppx == null) continue;
                if (od != ppx.getFromObjectDef()) continue;
                // A ListAll candidate matches only an unfiltered acThis; otherwise the search
                // moves to the next component.
                if (appc.getType() == AppComponent.TYPE_ListAll) {
                    if (pp.getFromFilter() == null) {
                        return appc;
                    }
                    continue;
                }
                if (appc.getType() == AppComponent.TYPE_FilteredList) {
                    if (pp.getFromFilter() == ppx.getFromFilter()) {
                        return appc;
                    }
                }
            }

            // Sub-containers are searched only when this container has no match, and the first hit
            // in container order wins.
            for (AppContainer ac2 : getAppContainers()) {
                AppComponent appc = ac2.findRootAppComponentForMerge(acThis);
                if (appc != null) return appc;
            }
        }
        return null;
    }
}
