/*
 * Lazily builds and caches one editor panel of each kind over the shared AppModel, each created on
 * its first getter call as an anonymous subclass whose onEdit forwards to this class's abstract
 * onEdit. As a result, edit requests raised in any of these panels reach the single handler that a
 * concrete subclass supplies, and repeated getter calls return the same instance.
 */
package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.PropertyPath;

public abstract class EditorPanel {

	/**
	 * Source of every hub handed to the panels; set once in the constructor and never replaced.
	 */
	private AppModel model;
	
	protected ModelPanel panModel;
	protected ObjectPanel panObject;
	protected LinkPanel panLink;
	protected PropertyPanel panProperty;
	protected CalcPropertyPanel panCalcProperty;
	protected MethodPanel panMethod;
	protected IndexPanel panIndex;

	public EditorPanel(AppModel model) {
		this.model = model;
	}
	

	
	public ModelPanel getModelPanel() {
		// Built on first request only, so panels never asked for are never created.
		if (panModel == null) {
			panModel = new ModelPanel(model) {
				public @Override void onEdit(PropertyPath pp) {
					EditorPanel.this.onEdit(pp);
				}
			};
		}
		return panModel;
	}

	public ObjectPanel getObjectPanel() {
		if (panObject == null) {
			panObject = new ObjectPanel(model.getObjectDefHub()) {
				public @Override void onEdit(PropertyPath pp) {
					EditorPanel.this.onEdit(pp);
				}
			};
		}
		return panObject;
	}

	public PropertyPanel getPropertyPanel() {
		if (panProperty == null) {
			// Each getter that needs types calls createSharedHub itself, so the property and
			// calc-property panels each get their own shared hub rather than one between them.
			panProperty = new PropertyPanel(model.getModelHub(), model.getPropertyHub(), model.getTypeHub().createSharedHub()) {
				public @Override void onEdit(PropertyPath pp) {
					EditorPanel.this.onEdit(pp);
				}
			};
		}
		return panProperty;
	}

	public CalcPropertyPanel getCalcPropertyPanel() {
		if (panCalcProperty == null) {
			panCalcProperty = new CalcPropertyPanel(model.getObjectDefHub(), model.getCalcPropertyHub(), model.getTypeHub().createSharedHub(), false) {
				public @Override void onEdit(PropertyPath pp) {
					EditorPanel.this.onEdit(pp);
				}
			};
		}
		return panCalcProperty;
	}
	public LinkPanel getLinkPanel() {
		if (panLink == null) {
			panLink = new LinkPanel(model.getLinkHub()) {
				public @Override void onEdit(PropertyPath pp) {
					EditorPanel.this.onEdit(pp);
				}
			};
		}
		return panLink;
	}
	
	public MethodPanel getMethodPanel() {
		if (panMethod == null) {
			panMethod = new MethodPanel(model.getObjectDefHub()) {
				public @Override void onEdit(PropertyPath pp) {
					EditorPanel.this.onEdit(pp);
				}
			};
		}
		return panMethod;
	}
	public IndexPanel getIndexPanel() {
		if (panIndex == null) {
			panIndex = new IndexPanel(model.getObjectDefHub()) {
				public @Override void onEdit(PropertyPath pp) {
					EditorPanel.this.onEdit(pp);
				}
			};
		}
		return panIndex;
	}
	
	/**
	 * Receives the property path from whichever panel asked to edit it; the subclass decides what
	 * to open.
	 */
	public abstract void onEdit(PropertyPath pp);
}
