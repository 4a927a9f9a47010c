/* Stand-in for the absent com.cyvavan framework: drag-and-drop data carrying an object and the hub it was dragged from. Written from its callers in this project. */
package com.cyvavan.jfc.dnd;

import com.cyvavan.hub.Hub;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public class OATransferable implements Transferable {
    public static final DataFlavor OAOBJECT_FLAVOR = createFlavor(Object.class, "OAObject");
    public static final DataFlavor HUB_FLAVOR = createFlavor(Hub.class, "Hub");

    private static DataFlavor createFlavor(Class c, String name) {
        try {
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + c.getName(), name, OATransferable.class.getClassLoader());
        }
        catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private final Hub hub;
    private final Object object;

    public OATransferable(Hub hub, Object object) {
        this.hub = hub;
        this.object = object;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { OAOBJECT_FLAVOR, HUB_FLAVOR };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return OAOBJECT_FLAVOR.equals(flavor) || HUB_FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (OAOBJECT_FLAVOR.equals(flavor)) return object;
        if (HUB_FLAVOR.equals(flavor)) return hub;
        throw new UnsupportedFlavorException(flavor);
    }
}
