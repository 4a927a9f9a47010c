/* Stand-in for the absent com.cyvavan framework: keeps a second hub holding the same objects as a hub, optionally sharing its AO. Written from its callers in this project. */
package com.cyvavan.hub;

public class HubCopy<T> {
    protected Hub<T> hubFrom, hubTo;
    private boolean bUpdating;

    public HubCopy(Hub<T> hubFrom, Hub<T> hubTo, boolean bShareAO) {
        this.hubFrom = hubFrom;
        this.hubTo = hubTo;
        hubFrom.addHubListener(new HubListener<T>() {
            public void afterAdd(HubEvent<T> e) { refresh(); }
            public void afterInsert(HubEvent<T> e) { refresh(); }
            public void afterRemove(HubEvent<T> e) { hubTo.remove(e.getObject()); }
            public void afterMove(HubEvent<T> e) { refresh(); }
            public void afterSort(HubEvent<T> e) { refresh(); }
            public void onNewList(HubEvent<T> e) { refresh(); }
            public void afterChangeActiveObject(HubEvent<T> e) {
                if (bShareAO && !bUpdating) setAO(hubTo, hubFrom.getAO());
            }
        });
        if (bShareAO) {
            hubTo.addHubListener(new HubListener<T>() {
                public void afterChangeActiveObject(HubEvent<T> e) {
                    if (!bUpdating) setAO(hubFrom, hubTo.getAO());
                }
            });
        }
        refresh();
        if (bShareAO) setAO(hubTo, hubFrom.getAO());
    }
    private void setAO(Hub<T> h, T obj) {
        bUpdating = true;
        try {
            h.setAO(obj);
        } finally {
            bUpdating = false;
        }
    }

    public Hub<T> getHub() { return hubTo; }

    /** Makes hubTo hold hubFrom's objects in hubFrom's order. */
    public void refresh() {
        for (Object obj : hubTo.toArray()) if (!hubFrom.contains(obj)) hubTo.remove(obj);
        int i = 0;
        for (T obj : hubFrom) {
            int pos = hubTo.indexOf(obj);
            if (pos != i) {
                if (pos >= 0) hubTo.move(pos, i);
                else hubTo.insert(obj, i);
            }
            i++;
        }
    }
}
