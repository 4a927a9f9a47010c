/* Stand-in for the absent com.cyvavan framework: one row of an OATree: the OATreeNode (row type) that made it, its object and parent row, and its lazily loaded child rows. Written from its callers in this project. */
package com.cyvavan.jfc.tree;

import com.cyvavan.jfc.OATreeNode;
import com.cyvavan.hub.Hub;
import java.util.ArrayList;
import java.util.HashMap;

public class OATreeNodeData {
    public OATreeNode node;
    public Object object;
    public OATreeNodeData parent;
    /** Child rows, null until first asked for (filled by the tree). */
    public ArrayList<OATreeNodeData> children;
    /** Property path of the object shown as the label; the hub this row's object is listed in. */
    public String displayPath;
    public Hub listHub;
    /** Tree bookkeeping: the listened-to hubs of the child lists, a closer, a pending reload, the width the row was last painted with. */
    public final HashMap<Object, Object[]> listHubs = new HashMap<>();
    public Runnable closer;
    public boolean bReloadPending;
    public int paintedWidth;

    public OATreeNodeData(OATreeNode node, Object object, OATreeNodeData parent) {
        this.node = node;
        this.object = object;
        this.parent = parent;
    }

    public Object getObject() { return object; }
    public OATreeNodeData getParent() { return parent; }

    public int getChildCount() {
        return node == null ? 0 : node.getChildren(this).size();
    }

    public OATreeNodeData getChild(int pos) {
        if (node == null) return null;
        ArrayList<OATreeNodeData> al = node.getChildren(this);
        return pos < 0 || pos >= al.size() ? null : al.get(pos);
    }

    public int getIndex(OATreeNodeData child) {
        return node == null ? -1 : node.getChildren(this).indexOf(child);
    }

    /** The nearest object at or above this row (title rows have none). */
    public Object getNearestObject() {
        for (OATreeNodeData d = this; d != null; d = d.parent) {
            if (d.object != null) return d.object;
        }
        return null;
    }

    @Override
    public String toString() {
        return node == null ? "" : node.getText(this);
    }
}
