/* Stand-in for the absent com.cyvavan framework: a hub listener that shows a hub's objects (one property of each) in a JList and follows adds, removes, moves and property changes. Written from its callers in this project. */
package com.cyvavan.jfc.control;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListener;
import com.cyvavan.object.OAObjectReflectDelegate;
import com.cyvavan.util.OAConv;
import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

public class ListController implements HubListener {
    protected final Hub hub;
    protected final JList list;
    protected final String propertyPath;
    private final Model model = new Model();

    public ListController(Hub hub, JList list, String propertyPath) {
        this.hub = hub;
        this.list = list;
        this.propertyPath = propertyPath;
        list.setModel(model);
    }

    /** The text shown for obj. */
    public String getText(Object obj) {
        Object v = propertyPath == null || propertyPath.length() == 0 ? obj : OAObjectReflectDelegate.getProperty(obj, propertyPath);
        return OAConv.toString(v, null);
    }

    class Model extends AbstractListModel {
        public int getSize() { return hub.getSize(); }
        public Object getElementAt(int i) { return getText(hub.getAt(i)); }
        void changed() {
            if (SwingUtilities.isEventDispatchThread()) fireContentsChanged(this, 0, Integer.MAX_VALUE);
            else SwingUtilities.invokeLater(() -> fireContentsChanged(this, 0, Integer.MAX_VALUE));
        }
    }

    protected void refresh() {
        model.changed();
        list.revalidate();
        list.repaint();
    }

    public void afterAdd(HubEvent e) { refresh(); }
    public void afterInsert(HubEvent e) { refresh(); }
    public void afterRemove(HubEvent e) { refresh(); }
    public void afterRemoveAll(HubEvent e) { refresh(); }
    public void afterMove(HubEvent e) { refresh(); }
    public void afterSort(HubEvent e) { refresh(); }
    public void onNewList(HubEvent e) { refresh(); }
    public void afterPropertyChange(HubEvent e) { refresh(); }
}
