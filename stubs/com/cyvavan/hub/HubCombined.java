/* Stand-in for the absent com.cyvavan framework: keeps one hub holding the objects of several hubs. Written from its callers in this project. */
package com.cyvavan.hub;

public class HubCombined<T> {
    protected Hub<T> hubCombined;
    protected Hub<T>[] hubs;

    public HubCombined(Hub<T> hubCombined, Hub<T>... hubs) {
        this.hubCombined = hubCombined;
        this.hubs = hubs;
        HubListener<T> hl = new HubListener<T>() {
            public void afterAdd(HubEvent<T> e) { refresh(); }
            public void afterInsert(HubEvent<T> e) { refresh(); }
            public void afterRemove(HubEvent<T> e) { refresh(); }
            public void onNewList(HubEvent<T> e) { refresh(); }
        };
        for (Hub<T> h : hubs) if (h != null) h.addHubListener(hl);
        refresh();
    }

    public void refresh() {
        java.util.LinkedHashSet<T> all = new java.util.LinkedHashSet<>();
        for (Hub<T> h : hubs) if (h != null) for (T obj : h) all.add(obj);
        for (Object obj : hubCombined.toArray()) if (!all.contains(obj)) hubCombined.remove(obj);
        for (T obj : all) if (!hubCombined.contains(obj)) hubCombined.add(obj);
    }
}
