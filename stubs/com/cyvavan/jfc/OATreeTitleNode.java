/* Stand-in for the absent com.cyvavan framework: a tree row type with a fixed title (no object) that groups child rows; can show the size of a hub. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListener;
import com.cyvavan.jfc.tree.OATreeNodeData;

public class OATreeTitleNode extends OATreeNode {
    private String title;
    private Hub hubCount;

    public OATreeTitleNode(String title) {
        super(null, null, null);
        this.title = title;
    }

    /** The title shows the number of objects in hub. */
    public void setCountHub(Hub hub) {
        hubCount = hub;
    }

    @Override
    protected String getDefaultText(OATreeNodeData tnd) {
        String s = title == null ? "" : title;
        if (hubCount != null) s += " (" + hubCount.getSize() + ")";
        return s;
    }

    /** Repaints the row when the count hub changes. */
    void listen(OATreeNodeData tnd) {
        if (hubCount == null) return;
        final Hub h = hubCount;
        HubListener hl = new HubListener() {
            public void afterAdd(HubEvent e) { changed(); }
            public void afterInsert(HubEvent e) { changed(); }
            public void afterRemove(HubEvent e) { changed(); }
            public void afterRemoveAll(HubEvent e) { changed(); }
            public void onNewList(HubEvent e) { changed(); }
            void changed() {
                if (tree != null) tree.nodeChanged(tnd);
            }
        };
        h.addHubListener(hl);
        tnd.closer = () -> h.removeHubListener(hl);
    }
}
