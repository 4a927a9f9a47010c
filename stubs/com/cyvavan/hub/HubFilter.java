/* Stand-in for the absent com.cyvavan framework: keeps a hub filled with the objects of a master hub that pass isUsed (and added OAFilters), re-checked on list changes and on dependent property changes. Written from its callers in this project. */
package com.cyvavan.hub;

import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectReflectDelegate;
import com.cyvavan.util.OAFilter;
import java.beans.PropertyChangeListener;
import java.util.*;

public class HubFilter<T> {
    protected Hub<T> hubMaster, hubFiltered;
    private final ArrayList<String> dependents = new ArrayList<>();
    private final ArrayList<OAFilter> filters = new ArrayList<>();
    private final boolean bShareAO;
    private boolean bUpdatingAO;

    public HubFilter(Hub<T> hubMaster, Hub<T> hubFiltered) {
        this(hubMaster, hubFiltered, false, false, (String[]) null);
    }
    public HubFilter(Hub<T> hubMaster, Hub<T> hubFiltered, boolean bShareAO) {
        this(hubMaster, hubFiltered, bShareAO, false, (String[]) null);
    }
    public HubFilter(Hub<T> hubMaster, Hub<T> hubFiltered, boolean bShareAO, OAFilter<T> filter) {
        this(hubMaster, hubFiltered, bShareAO, false, (String[]) null);
        addFilter(filter);
    }
    public HubFilter(Hub<T> hubMaster, Hub<T> hubFiltered, String... dependentProperties) {
        this(hubMaster, hubFiltered, false, false, dependentProperties);
    }
    /** bShareAO: the filtered hub's AO is set on the master hub too. */
    public HubFilter(Hub<T> hubMaster, Hub<T> hubFiltered, boolean bShareAO, boolean bRefreshOnLinkChange, String... dependentProperties) {
        this.hubMaster = hubMaster;
        this.hubFiltered = hubFiltered;
        this.bShareAO = bShareAO;
        if (dependentProperties != null) for (String s : dependentProperties) addDependentProperty(s);
        hubMaster.addHubListener(new HubListener<T>() {
            public void afterAdd(HubEvent<T> e) { refresh(); }
            public void afterInsert(HubEvent<T> e) { refresh(); }
            public void afterRemove(HubEvent<T> e) { hubFiltered.remove(e.getObject()); }
            public void afterMove(HubEvent<T> e) { refresh(); }
            public void afterSort(HubEvent<T> e) { refresh(); }
            public void onNewList(HubEvent<T> e) { refresh(); }
            public void afterPropertyChange(HubEvent<T> e) {
                if (isDependent(e.getPropertyName())) refresh();
            }
            public void afterChangeActiveObject(HubEvent<T> e) {
                if (HubFilter.this.bShareAO && !bUpdatingAO) showMasterAO();
            }
        });
        // a dependent property may belong to the AO of a hub the master follows (detail hubs)
        for (Hub h = hubMaster.masterHub; h != null; h = h.masterHub) {
            final Hub hx = h;
            h.addHubListener(new HubListener() {
                public void afterPropertyChange(HubEvent e) {
                    if (e.getObject() == hx.getAO() && isDependent(e.getPropertyName())) refresh();
                }
            });
        }
        if (bShareAO) {
            hubFiltered.addHubListener(new HubListener<T>() {
                public void afterChangeActiveObject(HubEvent<T> e) {
                    if (bUpdatingAO) return;
                    bUpdatingAO = true;
                    try {
                        hubMaster.setAO(hubFiltered.getAO());
                    } finally {
                        bUpdatingAO = false;
                    }
                }
            });
        }
        refresh();
    }

    // told by the lists and objects along the dependent property paths
    private final HubListener pathHubListener = new HubListener() {
        public void afterAdd(HubEvent e) { refresh(); }
        public void afterInsert(HubEvent e) { refresh(); }
        public void afterRemove(HubEvent e) { refresh(); }
        public void afterPropertyChange(HubEvent e) {
            if (isOnPath(e.getPropertyName())) refresh();
        }
    };
    private final PropertyChangeListener pathListener = e -> {
        if (isOnPath(e.getPropertyName())) refresh();
    };

    /** Whether p names a step after the first of a dependent property path. */
    private boolean isOnPath(String p) {
        if (p == null) return false;
        for (String s : dependents) {
            String[] ss = s.split("\\.");
            for (int i = 1; i < ss.length; i++) if (ss[i].equalsIgnoreCase(p)) return true;
        }
        return false;
    }

    /** Listens to the lists and objects that obj reaches through path. */
    private void listenPath(Object obj, String path) {
        int p = path.indexOf('.');
        if (p < 0 || !(obj instanceof OAObject)) return;
        Object v = OAObjectReflectDelegate.getProperty(obj, path.substring(0, p));
        path = path.substring(p + 1);
        if (v instanceof Hub) {
            ((Hub) v).addHubListener(pathHubListener);
            for (Object x : (Hub) v) listenPath(x, path);
        } else if (v instanceof OAObject) {
            ((OAObject) v).addPropertyChangeListener(pathListener);
            listenPath(v, path);
        }
    }

    private boolean isDependent(String p) {
        if (p == null) return false;
        for (String s : dependents) {
            if (s.equalsIgnoreCase(p) || s.toLowerCase().startsWith(p.toLowerCase() + ".")) return true;
        }
        return false;
    }

    /** A property (or property path) of the master's objects whose change re-checks the filter. */
    public void addDependentProperty(String prop) {
        if (prop == null || prop.length() == 0 || dependents.contains(prop)) return;
        dependents.add(prop);
        for (T obj : hubMaster) listenPath(obj, prop);
    }
    /** Re-checks when hub's AO changes, or when prop of its AO changes. */
    public void addDependentProperty(Hub hub, String prop) {
        if (hub == null) return;
        hub.addHubListener(new HubListener() {
            public void afterChangeActiveObject(HubEvent e) { refresh(); }
            public void afterPropertyChange(HubEvent e) {
                if (e.getObject() == hub.getAO() && prop != null && prop.equalsIgnoreCase(e.getPropertyName())) refresh();
            }
        });
        refresh();
    }
    public void addFilter(OAFilter filter) {
        if (filter != null) filters.add(filter);
        refresh();
    }
    /** Only objects whose property is true. */
    public void addTrueFilter(String prop) {
        addDependentProperty(prop);
        addFilter(obj -> Boolean.TRUE.equals(com.cyvavan.object.OAObjectReflectDelegate.getProperty(obj, prop)));
    }
    public void initialize() {
        refresh();
    }
    public Hub<T> getHub() { return hubFiltered; }
    public Hub<T> getMasterHub() { return hubMaster; }

    /** Passes the added filters; subclasses add their own test. */
    public boolean isUsed(T obj) {
        for (OAFilter f : filters) if (!f.isUsed(obj)) return false;
        return true;
    }

    /** Shows the master's AO as the filtered hub's AO (none when the filter leaves it out). */
    private void showMasterAO() {
        bUpdatingAO = true;
        try {
            hubFiltered.setAO(hubMaster.getAO());
        } finally {
            bUpdatingAO = false;
        }
    }

    /** Re-checks every object of the master hub, keeping the master's order (a shared AO is shown again afterwards). */
    public void refresh() {
        if (hubMaster == null || hubFiltered == null) return;
        ArrayList<T> want = new ArrayList<>();
        for (T obj : hubMaster) {
            for (String s : dependents) listenPath(obj, s);
            if (isUsed(obj)) want.add(obj);
        }
        for (Object obj : hubFiltered.toArray()) {
            if (!want.contains(obj)) hubFiltered.remove(obj);
        }
        for (int i = 0; i < want.size(); i++) {
            T obj = want.get(i);
            int pos = hubFiltered.indexOf(obj);
            if (pos == i) continue;
            if (pos >= 0) hubFiltered.move(pos, i);
            else hubFiltered.insert(obj, i);
        }
        if (bShareAO && !bUpdatingAO) showMasterAO();
    }
}
