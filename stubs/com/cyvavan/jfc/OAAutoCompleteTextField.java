/* Stand-in for the absent com.cyvavan framework: a field showing a property of a hub's active object that finds objects of the hub while typing and makes the picked one the AO. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.text.autocomplete.AutoCompleteList;
import com.cyvavan.util.OAConv;
import java.util.ArrayList;
import javax.swing.JList;

public class OAAutoCompleteTextField extends OATextField {
    protected String searchTemplate;
    protected int maxResults = 35;
    protected boolean bSortResults;
    private final ArrayList<Object> found = new ArrayList<>();

    public OAAutoCompleteTextField(Hub hub, String propertyPath, int cols) {
        super(hub, propertyPath, cols);
        new AutoCompleteList(this, new JList(), false) {
            protected String[] getSearchData(String text, int offset) { return OAAutoCompleteTextField.this.search(text); }
            protected void onValueSelected(int pos, String value) {
                if (pos >= 0 && pos < found.size()) getHub().setAO(found.get(pos));
                getController().update();
            }
        };
    }

    /** Finds text; does not write it to the AO. */
    @Override
    protected boolean getAllowWrite() { return false; }

    public void setSearchTemplate(String s) { searchTemplate = s; }
    public void setMaxResults(int x) { maxResults = x; }
    public void setSortResults(boolean b) { bSortResults = b; }

    /** Objects of the hub whose value (or search template) contains text. */
    protected String[] search(String text) {
        found.clear();
        if (text == null || text.trim().length() == 0) return null;
        String t = text.trim().toLowerCase();
        ArrayList<String> al = new ArrayList<>();
        for (Object obj : getHub()) {
            String s = searchTemplate != null ? fill(searchTemplate, obj) : getController().getValueAsString(obj);
            if (s == null || !s.toLowerCase().contains(t)) continue;
            found.add(obj);
            if (found.size() >= maxResults) break;
        }
        if (bSortResults) found.sort((a, b) -> getController().getValueAsString(a).compareToIgnoreCase(getController().getValueAsString(b)));
        for (Object obj : found) al.add(getController().getValueAsString(obj));
        return al.toArray(new String[0]);
    }

    private static String fill(String template, Object obj) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (true) {
            int a = template.indexOf("<%=", i);
            int b = a < 0 ? -1 : template.indexOf("%>", a);
            if (b < 0) break;
            sb.append(template, i, a).append(OAConv.toString(com.cyvavan.object.OAObjectReflectDelegate.getProperty(obj, template.substring(a + 3, b).trim()), null));
            i = b + 2;
        }
        return sb.append(template.substring(i)).toString();
    }
}
