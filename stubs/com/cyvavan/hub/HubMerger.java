/* Stand-in for the absent com.cyvavan framework: keeps a hub holding every object reached by a property path from a root hub's objects (or its AO), following changes along the path. Written from its callers in this project. */
package com.cyvavan.hub;

import com.cyvavan.object.OAObject;
import java.util.*;

public class HubMerger<F, T> {
    protected Hub<F> hubRoot;
    protected Hub<T> hubCombined;
    protected String propertyPath;
    private final String[] segs;
    private boolean bUseAll, bRefreshOnAO;
    private final ArrayList<Hub> watched = new ArrayList<>(), real = new ArrayList<>();
    private final HubListener hlPath, hlReal;
    private boolean bRefreshing;

    public HubMerger(Hub<F> hubRoot, Hub<T> hubCombined, String propertyPath) {
        this(hubRoot, hubCombined, propertyPath, false, null, false);
    }
    public HubMerger(Hub<F> hubRoot, Hub<T> hubCombined, String propertyPath, boolean bShareActiveObject) {
        this(hubRoot, hubCombined, propertyPath, bShareActiveObject, null, false);
    }
    /** bUseAll: merge from every object of the root hub, else from its AO only. */
    public HubMerger(Hub<F> hubRoot, Hub<T> hubCombined, String propertyPath, boolean bShareActiveObject, String selectOrder, boolean bUseAll) {
        this.hubRoot = hubRoot;
        this.hubCombined = hubCombined;
        this.propertyPath = propertyPath;
        this.segs = (propertyPath == null || propertyPath.length() == 0) ? new String[0] : propertyPath.split("\\.");
        this.bUseAll = bUseAll;
        hlPath = new HubListener() {
            public void afterAdd(HubEvent e) { refresh(); }
            public void afterInsert(HubEvent e) { refresh(); }
            public void afterRemove(HubEvent e) { refresh(); }
            public void onNewList(HubEvent e) { refresh(); }
            public void afterPropertyChange(HubEvent e) {
                for (String s : segs) {
                    if (s.equalsIgnoreCase(e.getPropertyName())) {
                        refresh();
                        return;
                    }
                }
            }
            public void afterChangeActiveObject(HubEvent e) {
                if (e.getHub() == HubMerger.this.hubRoot && (!HubMerger.this.bUseAll || bRefreshOnAO)) refresh();
            }
        };
        hlReal = new HubListener() {
            public void afterAdd(HubEvent e) { afterAddRealHub(e); }
            public void afterInsert(HubEvent e) { afterInsertRealHub(e); }
            public void beforeRemove(HubEvent e) { beforeRemoveRealHub(e); }
            public void afterRemove(HubEvent e) { afterRemoveRealHub(e); }
            public void afterMove(HubEvent e) { afterMoveRealHub(e); }
            public void beforeRemoveAll(HubEvent e) { beforeRemoveAllRealHub(e); }
        };
        hubRoot.addHubListener(hlPath);
        refresh();
    }

    public void setUseBackgroundThread(boolean b) {}
    public void setRefreshOnActiveObjectChange(boolean b) { bRefreshOnAO = b; }

    protected void afterAddRealHub(HubEvent e) {}
    protected void afterInsertRealHub(HubEvent e) {}
    protected void beforeRemoveRealHub(HubEvent e) {}
    protected void afterRemoveRealHub(HubEvent e) {}
    protected void afterMoveRealHub(HubEvent e) {}
    protected void beforeRemoveAllRealHub(HubEvent e) {}

    private void unwatch() {
        for (Hub h : watched) h.removeHubListener(hlPath);
        for (Hub h : real) {
            h.removeHubListener(hlPath);
            h.removeHubListener(hlReal);
        }
        watched.clear();
        real.clear();
    }

    /** Walks the path again and brings the combined hub in step (root order, each object once). */
    public void refresh() {
        if (bRefreshing) return;
        bRefreshing = true;
        try {
            unwatch();
            ArrayList<Object> cur = new ArrayList<>();
            if (bUseAll) for (F obj : hubRoot) cur.add(obj);
            else if (hubRoot.getAO() != null) cur.add(hubRoot.getAO());
            if (segs.length == 0) cur.clear();
            for (int i = 0; i < segs.length; i++) {
                boolean last = (i == segs.length - 1);
                LinkedHashSet<Object> next = new LinkedHashSet<>();
                for (Object obj : cur) {
                    if (!(obj instanceof OAObject)) continue;
                    Object v = ((OAObject) obj).getProperty(segs[i]);
                    if (v instanceof Hub) {
                        Hub h = (Hub) v;
                        ArrayList<Hub> al = last ? real : watched;
                        if (!al.contains(h)) al.add(h);
                        for (Object x : h) next.add(x);
                    } else if (v != null) next.add(v);
                }
                cur = new ArrayList<>(next);
            }
            for (Object obj : hubCombined.toArray()) if (!cur.contains(obj)) hubCombined.remove(obj);
            for (Object obj : cur) if (!hubCombined.contains(obj)) hubCombined.add((T) obj);
            for (Hub h : watched) h.addHubListener(hlPath);
            for (Hub h : real) {
                h.addHubListener(hlReal);
                h.addHubListener(hlPath);
            }
        } finally {
            bRefreshing = false;
        }
    }
}
