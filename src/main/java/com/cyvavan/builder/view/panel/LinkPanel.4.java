package com.cyvavan.builder.view.panel;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.jfc.OAScroller;
import com.cyvavan.jfc.OATextArea;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;
import com.cyvavan.jfc.text.OATextController;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Abstract panel for editing a Link and its two LinkProperty ends. The three hubs are read only
 * when a component is first built, so they must be assigned before any getter or panel builder is
 * called.
 */
public abstract class LinkPanel extends JPanel {
	
	Hub<Link> hubLink;
	Hub<LinkProperty> hubFromLinkProperty;
	Hub<LinkProperty> hubToLinkProperty;
	
	private OATextArea txtaDescription;
	public OATextArea getDescriptionTextArea() {
		if (txtaDescription == null) {
			// Created once on first call and bound to hubLink as it is at that moment; later
			// changes to the hubLink field do not rebind it.
			txtaDescription = new OATextArea(this.hubLink, "description", 3, 24);
			txtaDescription.setLineWrap(true);
			// Passes null where the help pane passes Resource.getSpellChecker().
			new OATextController(txtaDescription, null, true);
		}
		return txtaDescription;
	}

	private OAHTMLTextPane htmlTextPane;
	/**
	 * Builds a new wrapper panel on every call but reuses the single HTML pane. A Swing component
	 * has only one parent, so a second call moves the pane and its toolbar out of the earlier
	 * panel.
	 */
	protected JPanel getHelpPanel() {
		JPanel pan = new JPanel(new BorderLayout());
		pan.add(new JScrollPane(getHTMLTextPane()), BorderLayout.CENTER);
		// The toolbar is set up before being wrapped, so the scroller holds it already
		// non-floatable.
		this.getHTMLTextPane().getToolBar().setRollover(true);
		this.getHTMLTextPane().getToolBar().setFloatable(false);
		pan.add(new OAScroller(this.getHTMLTextPane().getToolBar()), BorderLayout.NORTH);
		
		return pan;
	}
	public OAHTMLTextPane getHTMLTextPane() {
		if (htmlTextPane == null) {
			htmlTextPane = new OAHTMLTextPane(this.hubLink, "help");
			
			// Insert-field is disabled at all three entry points: menu item, toolbar button and
			// popup item. Leaving any one enabled keeps the action reachable.
			htmlTextPane.getController().getInsertFieldMenuItem().setEnabled(false);
			htmlTextPane.getController().getInsertFieldButton().setEnabled(false);
			htmlTextPane.getController().getPopupInsertFieldMenuItem().setEnabled(false);
			
			new OATextController(htmlTextPane, Resource.getSpellChecker(), true);
		}
		return htmlTextPane;
	}
	
	
	
	JLabel lblOwnedFrom;
	JLabel lblOwnedTo;
	OARadioButton radOwnedFromTrue;
	OARadioButton radOwnedFromFalse;
	OARadioButton radOwnedToTrue;
	OARadioButton radOwnedToFalse;
	
	JLabel lblCreateMethodTo;
	OARadioButton radCreateMethodToTrue;
	OARadioButton radCreateMethodToFalse;
	JLabel lblCreateMethodFrom;
	OARadioButton radCreateMethodFromTrue;
	OARadioButton radCreateMethodFromFalse;

	JLabel lblRecursiveTo;
	OARadioButton radRecursiveToTrue;
	OARadioButton radRecursiveToFalse;
	
	JLabel lblRecursiveFrom;
	OARadioButton radRecursiveFromTrue;
	OARadioButton radRecursiveFromFalse;
	
	JLabel lblImportMatchTo;
	OARadioButton radImportMatchToTrue;
	OARadioButton radImportMatchToFalse;
	
	JLabel lblImportMatchFrom;
	OARadioButton radImportMatchFromTrue;
	OARadioButton radImportMatchFromFalse;
	
	
	JLabel lblRequiredTo;
	OARadioButton radRequiredToTrue;
	OARadioButton radRequiredToFalse;
	
	JLabel lblRequiredFrom;
	OARadioButton radRequiredFromTrue;
	OARadioButton radRequiredFromFalse;
	
	/**
	 * Builds a fresh grid on each call and replaces every label and radio field, so references
	 * taken from an earlier call stop matching the shown panel. Each row is an empty label, a
	 * "yes" button and a "no" button bound to the same property of one end's hub. Rows appear in
	 * add order: CreateMethod and Owned put To before From, while Required, Recursive and
	 * ImportMatch put From before To.
	 */
	JPanel getGeneralPanel2() {
		JPanel pan = new JPanel(new GridBagLayout());
		GridBagConstraints gc = ViewUtil.getGridBagConstraints();
		
		// Labels start with empty text; any caption has to be set on the field afterwards.
		lblCreateMethodTo = new JLabel("");
		pan.add(lblCreateMethodTo, gc);
		// Each row gets its own ButtonGroup. Sharing one group would let a choice in one row
		// deselect the buttons in every other row.
		ButtonGroup grp = new ButtonGroup();
		radCreateMethodToTrue = new OARadioButton(hubToLinkProperty, "CreateMethod", true);
		radCreateMethodToTrue.getController().getEnabledChangeListener().clear();
		radCreateMethodToTrue.setText("yes");
		grp.add(radCreateMethodToTrue);
		pan.add(radCreateMethodToTrue, gc);
		radCreateMethodToFalse = new OARadioButton(hubToLinkProperty, "CreateMethod", false);
		radCreateMethodToFalse.getController().getEnabledChangeListener().clear();
		radCreateMethodToFalse.setText("no");
		// Only the "no" button of each pair gets setNullValue(false). Keep that split when adding
		// rows.
		radCreateMethodToFalse.setNullValue(false);
		grp.add(radCreateMethodToFalse);
		// REMAINDER ends the row after the "no" button, and the reset to 1 stops the next label
		// from taking the whole row. Reusing one constraints object works because GridBagLayout
		// copies the constraints on add.
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radCreateMethodToFalse, gc);
		gc.gridwidth = 1;

		lblCreateMethodFrom = new JLabel("");
		pan.add(lblCreateMethodFrom, gc);
		grp = new ButtonGroup();
		radCreateMethodFromTrue = new OARadioButton(hubFromLinkProperty, "CreateMethod", true);
		radCreateMethodFromTrue.getController().getEnabledChangeListener().clear();
		radCreateMethodFromTrue.setText("yes");
		grp.add(radCreateMethodFromTrue);
		pan.add(radCreateMethodFromTrue, gc);
		radCreateMethodFromFalse = new OARadioButton(hubFromLinkProperty, "CreateMethod", false);
		radCreateMethodFromFalse.getController().getEnabledChangeListener().clear();
		radCreateMethodFromFalse.setText("no");
		radCreateMethodFromFalse.setNullValue(false);
		grp.add(radCreateMethodFromFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radCreateMethodFromFalse, gc);
		gc.gridwidth = 1;
		
		lblOwnedTo = new JLabel("");
		pan.add(lblOwnedTo, gc);
		grp = new ButtonGroup();
		radOwnedToTrue = new OARadioButton(hubToLinkProperty, "Owned", true);
		radOwnedToTrue.getController().getEnabledChangeListener().clear();
		radOwnedToTrue.setText("yes");
		grp.add(radOwnedToTrue);
		pan.add(radOwnedToTrue, gc);
		radOwnedToFalse = new OARadioButton(hubToLinkProperty, "Owned", false);
		radOwnedToFalse.getController().getEnabledChangeListener().clear();
		radOwnedToFalse.setText("no");
		radOwnedToFalse.setNullValue(false);
		grp.add(radOwnedToFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radOwnedToFalse, gc);
		gc.gridwidth = 1;

		lblOwnedFrom = new JLabel("");
		pan.add(lblOwnedFrom, gc);

		grp = new ButtonGroup();
		radOwnedFromTrue = new OARadioButton(hubFromLinkProperty, "Owned", true);
		radOwnedFromTrue.getController().getEnabledChangeListener().clear();
		radOwnedFromTrue.setText("yes");
		grp.add(radOwnedFromTrue);
		pan.add(radOwnedFromTrue, gc);
		radOwnedFromFalse = new OARadioButton(hubFromLinkProperty, "Owned", false);
		radOwnedFromFalse.getController().getEnabledChangeListener().clear();
		radOwnedFromFalse.setText("no");
		radOwnedFromFalse.setNullValue(false);
		grp.add(radOwnedFromFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radOwnedFromFalse, gc);
		gc.gridwidth = 1;


		lblRequiredFrom = new JLabel("");
		pan.add(lblRequiredFrom, gc);

		grp = new ButtonGroup();
		radRequiredFromTrue = new OARadioButton(hubFromLinkProperty, "Required", true);
		radRequiredFromTrue.getController().getEnabledChangeListener().clear();
		radRequiredFromTrue.setText("yes");
		grp.add(radRequiredFromTrue);
		pan.add(radRequiredFromTrue, gc);
		radRequiredFromFalse = new OARadioButton(hubFromLinkProperty, "Required", false);
		radRequiredFromFalse.getController().getEnabledChangeListener().clear();
		radRequiredFromFalse.setText("no");
		radRequiredFromFalse.setNullValue(false);
		grp.add(radRequiredFromFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radRequiredFromFalse, gc);
		gc.gridwidth = 1;
		
		lblRequiredTo = new JLabel("");
		pan.add(lblRequiredTo, gc);

		grp = new ButtonGroup();
		radRequiredToTrue = new OARadioButton(hubToLinkProperty, "Required", true);
		radRequiredToTrue.getController().getEnabledChangeListener().clear();
		radRequiredToTrue.setText("yes");
		grp.add(radRequiredToTrue);
		pan.add(radRequiredToTrue, gc);
		radRequiredToFalse = new OARadioButton(hubToLinkProperty, "Required", false);
		radRequiredToFalse.getController().getEnabledChangeListener().clear();
		radRequiredToFalse.setText("no");
		radRequiredToFalse.setNullValue(false);
		grp.add(radRequiredToFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radRequiredToFalse, gc);
		gc.gridwidth = 1;

		lblRecursiveFrom = new JLabel("");
		pan.add(lblRecursiveFrom, gc);
		grp = new ButtonGroup();
		radRecursiveFromTrue = new OARadioButton(hubFromLinkProperty, "Recursive", true);
		radRecursiveFromTrue.getController().getEnabledChangeListener().clear();
		radRecursiveFromTrue.setText("yes");
		grp.add(radRecursiveFromTrue);
		pan.add(radRecursiveFromTrue, gc);
		radRecursiveFromFalse = new OARadioButton(hubFromLinkProperty, "Recursive", false);
		radRecursiveFromFalse.getController().getEnabledChangeListener().clear();
		radRecursiveFromFalse.setText("no");
		radRecursiveFromFalse.setNullValue(false);
		grp.add(radRecursiveFromFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radRecursiveFromFalse, gc);
		gc.gridwidth = 1;

		lblRecursiveTo = new JLabel("");
		pan.add(lblRecursiveTo, gc);
		grp = new ButtonGroup();
		radRecursiveToTrue = new OARadioButton(hubToLinkProperty, "Recursive", true);
		radRecursiveToTrue.getController().getEnabledChangeListener().clear();
		radRecursiveToTrue.setText("yes");
		grp.add(radRecursiveToTrue);
		pan.add(radRecursiveToTrue, gc);
		radRecursiveToFalse = new OARadioButton(hubToLinkProperty, "Recursive", false);
		radRecursiveToFalse.getController().getEnabledChangeListener().clear();
		radRecursiveToFalse.setText("no");
		radRecursiveToFalse.setNullValue(false);
		grp.add(radRecursiveToFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radRecursiveToFalse, gc);
		gc.gridwidth = 1;


		lblImportMatchFrom = new JLabel("");
		pan.add(lblImportMatchFrom, gc);
		grp = new ButtonGroup();
		radImportMatchFromTrue = new OARadioButton(hubFromLinkProperty, "ImportMatch", true);
		radImportMatchFromTrue.getController().getEnabledChangeListener().clear();
		radImportMatchFromTrue.setText("yes");
		grp.add(radImportMatchFromTrue);
		pan.add(radImportMatchFromTrue, gc);
		radImportMatchFromFalse = new OARadioButton(hubFromLinkProperty, "ImportMatch", false);
		radImportMatchFromFalse.getController().getEnabledChangeListener().clear();
		radImportMatchFromFalse.setNullValue(false);
		radImportMatchFromFalse.setText("no");
		grp.add(radImportMatchFromFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radImportMatchFromFalse, gc);
		gc.gridwidth = 1;

		lblImportMatchTo = new JLabel("");
		pan.add(lblImportMatchTo, gc);
		grp = new ButtonGroup();
		radImportMatchToTrue = new OARadioButton(hubToLinkProperty, "ImportMatch", true);
		radImportMatchToTrue.getController().getEnabledChangeListener().clear();
		radImportMatchToTrue.setText("yes");
		grp.add(radImportMatchToTrue);
		pan.add(radImportMatchToTrue, gc);
		radImportMatchToFalse = new OARadioButton(hubToLinkProperty, "ImportMatch", false);
		radImportMatchToFalse.getController().getEnabledChangeListener().clear();
		radImportMatchToFalse.setNullValue(false);
		radImportMatchToFalse.setText("no");
		grp.add(radImportMatchToFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radImportMatchToFalse, gc);
		gc.gridwidth = 1;

		return pan;
	}
	
}
