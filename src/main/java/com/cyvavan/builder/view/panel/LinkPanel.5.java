package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.control.OAJfcController;
import com.cyvavan.jfc.tree.OATreeNodeData;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Abstract base panel for editing both sides of a link: every control is bound to either the
 * "from" or the "to" LinkProperty hub. The hubs below are read while the panels are built, so they
 * must be assigned before getSaveDeletePanel or getGeneralPanel2_2 runs.
 */
@SuppressWarnings("serial")
public abstract class LinkPanel extends JPanel {
	Hub<LinkProperty> hubFromLinkProperty;
	Hub<LinkProperty> hubToLinkProperty;
	Hub hubObjectDefFrom;
	Hub hubObjectDefTo;
	Hub hubFromSeqProperties;
	Hub hubToSeqProperties;

	JLabel lblCascadeSaveTo;
	OARadioButton radCascadeSaveToTrue;
	OARadioButton radCascadeSaveToFalse;
	JLabel lblCascadeSaveFrom;
	OARadioButton radCascadeSaveFromTrue;
	OARadioButton radCascadeSaveFromFalse;
	JLabel lblCascadeDeleteTo;
	OARadioButton radCascadeDeleteToTrue;
	OARadioButton radCascadeDeleteToFalse;
	JLabel lblCascadeDeleteFrom;
	OARadioButton radCascadeDeleteFromTrue;
	OARadioButton radCascadeDeleteFromFalse;
	JLabel lblAllowDeleteTo;
	OARadioButton radAllowDeleteToTrue;
	OARadioButton radAllowDeleteToFalse;
	JLabel lblAllowDeleteFrom;
	OARadioButton radAllowDeleteFromTrue;
	OARadioButton radAllowDeleteFromFalse;

	/**
	 * Builds three yes/no rows per side: CascadeSave, CascadeDelete and AllowDelete, from side
	 * first, then to side.
	 */
	JPanel getSaveDeletePanel() {
		JPanel pan = new JPanel(new GridBagLayout());
		GridBagConstraints gc = ViewUtil.getGridBagConstraints();

		// Labels start with empty text; the field is the only handle for setting their text later.
		lblCascadeSaveFrom = new JLabel("");
		pan.add(lblCascadeSaveFrom, gc);

		// Each yes/no pair gets its own ButtonGroup. Sharing one group across rows would make all
		// six rows mutually exclusive.
		ButtonGroup grp = new ButtonGroup();
		radCascadeSaveFromTrue = new OARadioButton(hubFromLinkProperty, "CascadeSave", true);
		// Drops the controller's enabled listeners, so these buttons are not enabled or disabled
		// by them.
		radCascadeSaveFromTrue.getController().getEnabledChangeListener().clear();
		radCascadeSaveFromTrue.setText("yes");
		grp.add(radCascadeSaveFromTrue);
		pan.add(radCascadeSaveFromTrue, gc);

		radCascadeSaveFromFalse = new OARadioButton(hubFromLinkProperty, "CascadeSave", false);
		radCascadeSaveFromFalse.getController().getEnabledChangeListener().clear();
		radCascadeSaveFromFalse.setText("no");
		// A null property value shows as "no" selected, so a row is never left with neither button
		// on.
		radCascadeSaveFromFalse.setNullValue(false);
		grp.add(radCascadeSaveFromFalse);
		// REMAINDER ends the row after the "no" button; gridwidth goes back to 1 for the next
		// label.
		gc.gridwidth = gc.REMAINDER;
		pan.add(radCascadeSaveFromFalse, gc);
		gc.gridwidth = 1;

		lblCascadeSaveTo = new JLabel("");
		pan.add(lblCascadeSaveTo, gc);
		grp = new ButtonGroup();
		radCascadeSaveToTrue = new OARadioButton(hubToLinkProperty, "CascadeSave", true);
		radCascadeSaveToTrue.getController().getEnabledChangeListener().clear();
		radCascadeSaveToTrue.setText("yes");
		grp.add(radCascadeSaveToTrue);
		pan.add(radCascadeSaveToTrue, gc);
		radCascadeSaveToFalse = new OARadioButton(hubToLinkProperty, "CascadeSave", false);
		radCascadeSaveToFalse.getController().getEnabledChangeListener().clear();
		radCascadeSaveToFalse.setText("no");
		radCascadeSaveToFalse.setNullValue(false);
		grp.add(radCascadeSaveToFalse);
		gc.gridwidth = gc.REMAINDER;
		pan.add(radCascadeSaveToFalse, gc);
		gc.gridwidth = 1;

		lblCascadeDeleteFrom = new JLabel("");
		pan.add(lblCascadeDeleteFrom, gc);
		grp = new ButtonGroup();
		radCascadeDeleteFromTrue = new OARadioButton(hubFromLinkProperty, "CascadeDelete", true);
		radCascadeDeleteFromTrue.getController().getEnabledChangeListener().clear();
		radCascadeDeleteFromTrue.setText("yes");
		grp.add(radCascadeDeleteFromTrue);
		pan.add(radCascadeDeleteFromTrue, gc);
		radCascadeDeleteFromFalse = new OARadioButton(hubFromLinkProperty, "CascadeDelete", false);
		radCascadeDeleteFromFalse.getController().getEnabledChangeListener().clear();
		radCascadeDeleteFromFalse.setText("no");
		radCascadeDeleteFromFalse.setNullValue(false);
		grp.add(radCascadeDeleteFromFalse);
		gc.gridwidth = gc.REMAINDER;
		pan.add(radCascadeDeleteFromFalse, gc);
		gc.gridwidth = 1;

		lblCascadeDeleteTo = new JLabel("");
		pan.add(lblCascadeDeleteTo, gc);
		grp = new ButtonGroup();
		radCascadeDeleteToTrue = new OARadioButton(hubToLinkProperty, "CascadeDelete", true);
		radCascadeDeleteToTrue.getController().getEnabledChangeListener().clear();
		radCascadeDeleteToTrue.setText("yes");
		grp.add(radCascadeDeleteToTrue);
		pan.add(radCascadeDeleteToTrue, gc);
		radCascadeDeleteToFalse = new OARadioButton(hubToLinkProperty, "CascadeDelete", false);
		radCascadeDeleteToFalse.getController().getEnabledChangeListener().clear();
		radCascadeDeleteToFalse.setText("no");
		radCascadeDeleteToFalse.setNullValue(false);
		grp.add(radCascadeDeleteToFalse);
		gc.gridwidth = gc.REMAINDER;
		pan.add(radCascadeDeleteToFalse, gc);
		gc.gridwidth = 1;

		lblAllowDeleteFrom = new JLabel("");
		pan.add(lblAllowDeleteFrom, gc);
		grp = new ButtonGroup();
		radAllowDeleteFromTrue = new OARadioButton(hubFromLinkProperty, "AllowDelete", true);
		radAllowDeleteFromTrue.getController().getEnabledChangeListener().clear();
		radAllowDeleteFromTrue.setText("yes");
		grp.add(radAllowDeleteFromTrue);
		pan.add(radAllowDeleteFromTrue, gc);
		radAllowDeleteFromFalse = new OARadioButton(hubFromLinkProperty, "AllowDelete", false);
		radAllowDeleteFromFalse.getController().getEnabledChangeListener().clear();
		radAllowDeleteFromFalse.setText("no");
		radAllowDeleteFromFalse.setNullValue(false);
		grp.add(radAllowDeleteFromFalse);
		gc.gridwidth = gc.REMAINDER;
		pan.add(radAllowDeleteFromFalse, gc);
		gc.gridwidth = 1;

		lblAllowDeleteTo = new JLabel("");
		pan.add(lblAllowDeleteTo, gc);
		grp = new ButtonGroup();
		radAllowDeleteToTrue = new OARadioButton(hubToLinkProperty, "AllowDelete", true);
		radAllowDeleteToTrue.getController().getEnabledChangeListener().clear();
		radAllowDeleteToTrue.setText("yes");
		grp.add(radAllowDeleteToTrue);
		pan.add(radAllowDeleteToTrue, gc);
		radAllowDeleteToFalse = new OARadioButton(hubToLinkProperty, "AllowDelete", false);
		radAllowDeleteToFalse.getController().getEnabledChangeListener().clear();
		radAllowDeleteToFalse.setText("no");
		radAllowDeleteToFalse.setNullValue(false);
		grp.add(radAllowDeleteToFalse);
		gc.gridwidth = gc.REMAINDER;
		pan.add(radAllowDeleteToFalse, gc);
		gc.gridwidth = 1;

		// The trailing empty label takes all spare weight, keeping the rows packed at the top
		// left.
		gc.gridwidth = gc.REMAINDER;
		gc.weightx = 1;
		gc.weighty = 1;
		pan.add(new JLabel(""), gc);

		return pan;
	}

	JLabel lblSortFrom;
	OAPropertyPathComboBox cboSortFrom;
	JLabel lblSortTo;
	OAPropertyPathComboBox cboSortTo;
	JLabel lblSeqFrom;
	OAComboBox cboSeqFrom;
	JLabel lblSeqTo;
	OAComboBox cboSeqTo;
	JLabel lblUniqueFrom;
	OAPropertyPathComboBox cboUniqueFrom;
	JLabel lblUniqueTo;
	OAPropertyPathComboBox cboUniqueTo;
	/**
	 * Builds the sort, sequence and unique rows for each side. A popup button on each row opens
	 * the current path in onEdit.
	 */
	JPanel getGeneralPanel2_2() {
		JPanel pan = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		OAButton ocmd;
		gc.insets = new Insets(2, 1, 2, 1);
		gc.anchor = gc.WEST;
		
		lblSortFrom = new JLabel("");
		pan.add(lblSortFrom, gc);

		// Shared by cboSortFrom and cboSortTo: recursive single-valued properties and links, no
		// calculated properties, methods, many-links or filters.
		OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
		config.setShowAll(false);
		config.setShowProps(true);
		config.setShowCalc(false);
		config.setShowMethods(false);
		config.setShowMany(false);
		config.setShowOne(true);
		config.setAllowSelectLink(true);
		config.setRecursive(true);
		config.setShowFilters(false);
		config.setAllowDups(false);
		cboSortFrom = new OAPropertyPathComboBox(hubFromLinkProperty, "SortPropertyPath", hubObjectDefFrom, config);
		// The combo starts 15 columns wide and may grow to 75.
		cboSortFrom.setColumns(15);
		cboSortFrom.setMaxColumns(75);
		((OAJfcController) cboSortFrom.getController()).getEnabledChangeListener().clear();

		ocmd = new OAButton(hubFromLinkProperty, Resource.getJarIcon("popup16.png")) {
			public @Override
			void afterActionPerformed() {
				// With no active LinkProperty there is nothing to edit, so the click does nothing.
				LinkProperty ld = (LinkProperty) getHub().getAO();
				if (ld == null)
					return;
				PropertyPath pp = ld.getSortPropertyPath();
				onEdit(pp);
			};
		};
		OAButton.setup(ocmd);
		
		OACheckBox chk = new OACheckBox(hubFromLinkProperty, "SortDescending");
		chk.setText("Desc");
		chk.setToolTipText("should this be sorted by descending order");
		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		// Combo, popup button and Desc checkbox share one resize panel that spans the rest of the
		// row.
		pan.add(new OAResizePanel((ImageIcon) null, new JComponent[] { cboSortFrom, ocmd, chk }), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;
		
		lblSortTo = new JLabel("");
		pan.add(lblSortTo, gc);

		cboSortTo = new OAPropertyPathComboBox(hubToLinkProperty, "SortPropertyPath", hubObjectDefTo, config);
		cboSortTo.setColumns(15);
		cboSortTo.setMaxColumns(75);
		((OAJfcController) cboSortTo.getController()).getEnabledChangeListener().clear();

		ocmd = new OAButton(hubToLinkProperty, Resource.getJarIcon("popup16.png")) {
			public @Override
			void afterActionPerformed() {
				LinkProperty ld = (LinkProperty) getHub().getAO();
				if (ld == null)
					return;
				PropertyPath pp = ld.getSortPropertyPath();
				onEdit(pp);
			};
		};
		OAButton.setup(ocmd);
		
		chk = new OACheckBox(hubToLinkProperty, "SortDescending");
		chk.setText("Desc");
		chk.setToolTipText("should this be sorted by descending order");
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER;
		pan.add(new OAResizePanel((ImageIcon) null, new JComponent[] { cboSortTo, ocmd, chk }), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;
		
		lblSeqFrom = new JLabel("");
		pan.add(lblSeqFrom, gc);

		// Unlike the sort rows, this combo is bound to the sequence-property hub and shows each
		// entry's "name" (15 to 30 columns).
		cboSeqFrom = new OAComboBox(hubFromSeqProperties, "name", 15);
		cboSeqFrom.setMaxColumns(30);
		cboSeqFrom.getController().getEnabledChangeListener().clear();

		ocmd = new OAButton(hubFromSeqProperties, Resource.getJarIcon("popup16.png")) {
			public @Override
			void afterActionPerformed() {
				LinkProperty ld = (LinkProperty) getHub().getAO();
				if (ld == null)
					return;
				Property prop = ld.getSeqProperty();
				onEdit(new PropertyPath(prop));
			};
		};
		OAButton.setup(ocmd);

		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		pan.add(new OAResizePanel(cboSeqFrom, ocmd), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;
		
		lblSeqTo = new JLabel("");
		pan.add(lblSeqTo, gc);

		cboSeqTo = new OAComboBox(hubToSeqProperties, "name", 15);
		cboSeqTo.setMaxColumns(30);
		cboSeqTo.getController().getEnabledChangeListener().clear();

		ocmd = new OAButton(hubToSeqProperties, Resource.getJarIcon("popup16.png")) {
			public @Override
			void afterActionPerformed() {
				LinkProperty ld = (LinkProperty) getHub().getAO();
				if (ld == null)
					return;
				Property prop = ld.getSeqProperty();
				onEdit(new PropertyPath(prop));
			};
		};
		OAButton.setup(ocmd);

		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		pan.add(new OAResizePanel(cboSeqTo, ocmd), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;
		
		// Unique
		lblUniqueFrom = new JLabel("");
		pan.add(lblUniqueFrom, gc);

		// A new config so the sort combos keep theirs: this one also shows calculated properties
		// and does not recurse.
		config = new OAPropertyPathTreeConfig();
		config.setShowAll(false);
		config.setShowProps(true);
		config.setShowCalc(true);
		config.setShowMethods(false);
		config.setShowMany(false);
		config.setShowOne(true);
		config.setAllowSelectLink(true);
		config.setRecursive(false);
		config.setShowFilters(false);
		config.setAllowDups(false);
		cboUniqueFrom = new OAPropertyPathComboBox(hubFromLinkProperty, "UniquePropertyPath", hubObjectDefFrom, config) {
			@Override
			public void updateTreeCellRendererComponent(Component comp, Object value) {
				super.updateTreeCellRendererComponent(comp, value);
				if (!(value instanceof LinkProperty)) return;
				LinkProperty lp = (LinkProperty) value;
				if (isValid(lp)) return;
				Font font = comp.getFont();
				if (font != null) {
					comp.setFont(font.deriveFont(Font.ITALIC));
				}
			}
			@Override
			protected boolean isValidSelection(Object[] objs) {
				// Only the last element of the selected path decides. An empty path, or a last
				// element that is not an OATreeNodeData, is refused.
				if (objs == null || objs.length == 0) return false;
				Object obj = objs[objs.length-1];
				if (!(obj instanceof OATreeNodeData)) return false;
				OATreeNodeData tnd = (OATreeNodeData) obj;
				obj = tnd.object;
				// When the last node is a Filter with a parent, the link above the filter is
				// checked instead. A lone Filter falls through and is accepted as a non-link.
				if ((obj instanceof Filter) && objs.length > 1) {
					obj = objs[objs.length-2];
					tnd = (OATreeNodeData) obj;
					obj = tnd.object;						
				}
				
				// Any non-link node, such as a plain property, is accepted without further checks.
				if (!(obj instanceof LinkProperty)) return true; // prop
				LinkProperty lp = (LinkProperty) obj;
				return isValid(lp);
			}
			// only links of type 0 that are not the reverse link can be selected
			protected boolean isValid(LinkProperty lp) {
				if (lp.getLink().getType() != 0) return false;
				// The to side's active LinkProperty cannot be picked as the from side's unique
				// path.
				if (lp == hubToLinkProperty.getAO()) return false;
				return true;
			}
		};
		cboUniqueFrom.setColumns(15);
		cboUniqueFrom.setMaxColumns(75);
		((OAJfcController) cboUniqueFrom.getController()).getEnabledChangeListener().clear();

		ocmd = new OAButton(hubFromLinkProperty, Resource.getJarIcon("popup16.png")) {
			public @Override void afterActionPerformed() {
				LinkProperty ld = (LinkProperty) getHub().getAO();
				if (ld == null) return;
				onEdit(ld.getUniquePropertyPath());
			};
		};
		OAButton.setup(ocmd);

		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		pan.add(new OAResizePanel(cboUniqueFrom, ocmd), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;
		
		lblUniqueTo = new JLabel("");
		pan.add(lblUniqueTo, gc);

		// Mirrors cboUniqueFrom and reuses its config, with the two sides swapped in isValid.
		cboUniqueTo = new OAPropertyPathComboBox(hubToLinkProperty, "UniquePropertyPath", hubObjectDefTo, config) {
			@Override
			public void updateTreeCellRendererComponent(Component comp, Object value) {
				super.updateTreeCellRendererComponent(comp, value);
				if (!(value instanceof LinkProperty)) return;
				LinkProperty lp = (LinkProperty) value;
				if (isValid(lp)) return;
				Font font = comp.getFont();
				if (font != null) {
					comp.setFont(font.deriveFont(Font.ITALIC));
				}
			}
			@Override
			protected boolean isValidSelection(Object[] objs) {
				if (objs == null || objs.length == 0) return false;
				Object obj = objs[objs.length-1];
				if (!(obj instanceof OATreeNodeData)) return false;
				OATreeNodeData tnd = (OATreeNodeData) obj;
				obj = tnd.object;

				if ((obj instanceof Filter) && objs.length > 1) {
					obj = objs[objs.length-2];
					tnd = (OATreeNodeData) obj;
					obj = tnd.object;						
				}
				
				if (!(obj instanceof LinkProperty)) return true;
				LinkProperty lp = (LinkProperty) obj;
				return isValid(lp);
			}
			// Same rule as the from side: only type 0 links, and never the from side's active
			// LinkProperty.
			protected boolean isValid(LinkProperty lp) {
				if (lp.getLink().getType() != 0) return false;
				if (lp == hubFromLinkProperty.getAO()) return false;
				return true;
			}
		};
		cboUniqueTo.setColumns(15);
		cboUniqueTo.setMaxColumns(75);
		((OAJfcController) cboUniqueTo.getController()).getEnabledChangeListener().clear();
		gc.gridwidth = gc.REMAINDER;

		ocmd = new OAButton(hubToLinkProperty, Resource.getJarIcon("popup16.png")) {
			public @Override void afterActionPerformed() {
				LinkProperty ld = (LinkProperty) getHub().getAO();
				if (ld == null) return;
				onEdit(ld.getUniquePropertyPath());
			};
		};
		OAButton.setup(ocmd);

		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		pan.add(new OAResizePanel(cboUniqueTo, ocmd), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;
		
		
		// Filler label with full weight in both directions, so the rows above stay at their
		// preferred size.
		gc.gridwidth = gc.REMAINDER;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = gc.BOTH;
		pan.add(new JLabel(""), gc);
		
		return pan;
	}//end method getGeneralPanel2_2()

}
