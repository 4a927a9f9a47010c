/* Stand-in for the absent com.cyvavan framework: a text field with a popup list of matches while typing; subclasses give the matches and handle the pick. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.jfc.text.autocomplete.AutoCompleteList;
import javax.swing.*;

public class OATextFieldAutoCompleteList extends JTextField {
    protected AutoCompleteList autoCompleteList;

    public OATextFieldAutoCompleteList() {
        autoCompleteList = new AutoCompleteList(this, new JList(), true) {
            protected String[] getSearchData(String text, int offset) { return OATextFieldAutoCompleteList.this.getSearchData(text, offset); }
            protected String getClosestMatch(String text) { return OATextFieldAutoCompleteList.this.getClosestMatch(text); }
            protected String getTextForSelectedValue(int pos, String value) { return OATextFieldAutoCompleteList.this.getTextForSelectedValue(pos, value); }
            protected void onValueSelected(int pos, String value) { OATextFieldAutoCompleteList.this.onValueSelected(pos, value); }
            protected String getToolTipText(int pos) { return OATextFieldAutoCompleteList.this.getToolTipText(pos); }
        };
    }

    public void setShowOne(boolean b) { autoCompleteList.setShowOne(b); }

    protected String[] getSearchData(String text, int offset) { return null; }
    /** The value that text stands for (default: the text). */
    protected Object getPropertyValueForText(String text) { return text; }
    protected String getClosestMatch(String value) { return value; }
    protected String getTextForSelectedValue(int pos, String value) { return value; }
    protected void onValueSelected(int pos, String value) {}
    protected String getToolTipText(int pos) { return null; }
}
