/* Stand-in for the absent com.cyvavan framework: keeps a hub of the most recently used active objects of a hub, newest first. Written from its callers in this project. */
package com.cyvavan.hub;

public class HubMru<T> {
    protected Hub<T> hub, hubMru;
    private int max = 10;

    public HubMru(Hub<T> hub, Hub<T> hubMru) {
        this.hub = hub;
        this.hubMru = hubMru;
        hub.addHubListener(new HubListener<T>() {
            public void afterChangeActiveObject(HubEvent<T> e) { use(hub.getAO()); }
            public void afterRemove(HubEvent<T> e) { hubMru.remove(e.getObject()); }
        });
        use(hub.getAO());
    }

    private void use(T obj) {
        if (obj == null) return;
        int pos = hubMru.indexOf(obj);
        if (pos > 0) hubMru.move(pos, 0);
        else if (pos < 0) hubMru.insert(obj, 0);
        while (hubMru.getSize() > max) hubMru.removeAt(hubMru.getSize() - 1);
        hubMru.setAO(obj);
    }
}
