/*
 * Keeps a model's list of pending Change entries in step with edits to its ObjectDefs, Links,
 * Properties, LinkProperties, LinkFKeys, Indexes and IndexProperties. The constructor attaches
 * listeners to the model's hubs and uses HubMerger to gather nested collections into flat hubs it
 * can listen to. Each handler scans model.getChanges() from the start and does one of three
 * things: it removes an earlier entry that the new event undoes, clears the update code of an
 * earlier entry that already covers the event, or appends a new Change. Most handlers are gated by
 * shouldIgnore. The LinkProperty listener raises typeChange or bCreateMethodChange between a
 * before and after property change, which silences the other handlers while that edit cascades.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListener;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.hub.HubMerger;
import com.cyvavan.object.OAThreadLocalDelegate;
import com.cyvavan.util.OAString;

import java.util.Arrays;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class ModelController {
	private static Logger LOG = Logger.getLogger(ModelController.class.getName());

	private Model model;
	protected HubListener hlObjectDef;
	/**
	 * Listener attached to model.getLinks() by setupLinkListener.
	 */
	protected HubListener hlLink;

	/**
	 * Attaches every listener to the given model right away, so edits made after construction are
	 * recorded into model.getChanges().
	 */
	protected ModelController(Model model) {
		this.model = model;

		setupObjectDefListener();
		setupLinkListener();
		setupPropertyListener();
		setupLinkPropertyListener();
		setupLinkFKeyListener();
		setupIndexListener();
		setupIndexPropertyListener();
	}

	private void setupObjectDefListener() {
		HubListener hlObjectDef = new HubListenerAdapter() {
			public @Override void afterPropertyChange(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				if (!(e.getObject() instanceof ObjectDef)) {
					return;
				}
				String s = e.getPropertyName();
				if (s == null) {
					return;
				}
				if (!s.equalsIgnoreCase("DataSourceName") && !s.equalsIgnoreCase("UseDataSource") && !s.equalsIgnoreCase("ParentObjectDef")
						&& !s.equalsIgnoreCase("PKeyDataSourceName")) {
					return;
				}

				boolean bRemove = false;
				ObjectDef od = (ObjectDef) e.getObject();

				Change mc;
				// Scans the change list in order and stops when elementAt returns null past the
				// end. Reaching the end leaves mc null, which later means a new entry is needed. A
				// type 0 entry for the same ObjectDef (written by afterAdd) covers the edit, so
				// the scan stops there without recording anything new.
				for (int i = 0;; i++) {
					mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					} else if (mc.getType() == 0 && mc.getObject() == od) {
						break;
					} else if (mc.getType() == 2) {
						if (mc.getObject() == od) {
							if (comparePropertyChange(e, mc)) {
								bRemove = true;
								break;
							}
						}
					}
				}

				// If the scan stopped on an entry whose property has returned to its original
				// value, that entry is removed. If it stopped on a covering entry, only that
				// entry's update code is cleared.
				if (mc != null) {
					if (bRemove) {
						removeChange(mc);
					} else {
						mc.setUpdateCode(null);
					}
				} else {
					// Records the property name together with the old and new values, so
					// comparePropertyChange can later spot a return to the original value.
					mc = new Change();
					mc.setType(2);
					mc.property = e.getPropertyName();
					mc.object = od;
					mc.oldValue = e.getOldValue();
					mc.newValue = e.getNewValue();
					addChange(mc);
				}
			}

			public @Override void afterInsert(HubEvent e) {
				afterAdd(e);
			}

			public @Override void afterAdd(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				ObjectDef od = (ObjectDef) e.getObject();
				boolean bRemove = false;
				Change mc;
				// A pending type 1 entry for this ObjectDef, written by afterRemove, is cancelled
				// by re-adding it. The result is that neither entry remains.
				for (int i = 0;; i++) {
					mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					} else if (mc.getType() == 1 && mc.getObject() == od) {
						bRemove = true;
						break;
					}
				}
				if (mc != null) {
					if (bRemove) {
						removeChange(mc);
					} else {
						mc.setUpdateCode(null);
					}
				} else {
					mc = new Change();
					mc.setType(0);
					mc.object = od;
					addChange(mc);

					// A newly recorded ObjectDef also gets one add-index entry for each Index it
					// already holds.
					for (Index indx : od.getIndexes()) {
						addChange(Change.createAddIndex(od, indx));
					}
				}
			}

			public @Override void afterRemove(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				ObjectDef od = (ObjectDef) e.getObject();
				boolean bRemove = false;
				Change mc;
				// Removing an ObjectDef whose type 0 add entry is still pending drops that entry,
				// so an add followed by a remove leaves no trace.
				for (int i = 0;; i++) {
					mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					} else if (mc.getType() == 0 && mc.getObject() == od) {
						bRemove = true;
						break;
					}
				}
				if (mc != null) {
					if (bRemove) {
						removeChange(mc);
					} else {
						mc.setUpdateCode(null);
					}
				} else {
					mc = new Change();
					mc.setType(1);
					mc.object = od;
					addChange(mc);
				}

				// The cascade runs whether or not a change was recorded. Each pass takes element 0
				// until the hub is empty. The Link is removed from the model before its
				// LinkProperty leaves this ObjectDef. The link listener's afterRemove returns
				// early when the from side's ObjectDef is null.
				od.setParentObjectDef(null);
				Hub<LinkProperty> h = od.getLinkProperties();
				for (;;) {
					LinkProperty lp = h.elementAt(0);
					if (lp == null) {
						break;
					}
					Link link = lp.getLink();
					model.getLinks().remove(link);
					h.remove(lp);
				}
			}
		};
		model.getObjectDefs().addHubListener(hlObjectDef);
	}

	private void setupLinkListener() {
		hlLink = new HubListenerAdapter() {
			public @Override void afterPropertyChange(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				String s = e.getPropertyName();
				if (s == null) {
					return;
				}
				Link link = (Link) e.getObject();

				boolean bRemove = false;
				// When the link type is 0, these two flags are handled like an add. Otherwise
				// bRemove is preset, so a pending type 21 entry for the link is deleted. If no
				// entry is found, removeChange(null) does nothing and nothing is recorded.
				if (s.equalsIgnoreCase("Calculated") || s.equalsIgnoreCase("SearchOnly")) {
					if (link.getType() == 0) {
						afterAdd(e);
						return;
					}
					bRemove = true;
				} else if (s.equalsIgnoreCase("LinkDataSourceName")) {
					// A LinkDataSourceName being set for the first time (old value null) is not
					// recorded.
					if (e.getOldValue() == null) {
						return;
					}
				} else {
					return;
				}
				Change mc;
				for (int i = 0;; i++) {
					mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					} else if (mc.getType() == 21 && mc.getObject() == link) {
						break;
					} else if (mc.getType() == 22) {
						if (mc.getObject() == link) {
							if (comparePropertyChange(e, mc)) {
								bRemove = true;
								break;
							}
						}
					}
				}
				// The else branch is reached when bRemove is preset, even if mc is null. That is
				// harmless because removeChange ignores null.
				if (!bRemove && mc == null) {
					mc = new Change();
					mc.setType(22);
					mc.property = s;
					mc.object = link;
					mc.oldValue = e.getOldValue();
					mc.newValue = e.getNewValue();
					addChange(mc);
				} else {
					if (bRemove) {
						removeChange(mc);
					} else {
						mc.setUpdateCode(null);
					}
				}
			}

			public @Override void afterRemove(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				Link link = (Link) e.getObject();
				// Links whose from side has no ObjectDef are not tracked on removal.
				if (link.getFromLinkProperty().getObjectDef() == null) {
					return;
				}

				boolean bRemove = false;
				Change mc;
				for (int i = 0;; i++) {
					mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					} else if (mc.getType() == 21 && mc.getObject() == link) {
						bRemove = true;
						break;
					}
				}
				if (mc != null) {
					if (bRemove) {
						removeChange(mc);
					} else {
						mc.setUpdateCode(null);
					}
				} else {
					// The entry keeps the owning ObjectDefs of both ends as its old and new
					// values, because the link properties are detached just below.
					mc = new Change();
					mc.setType(20);
					mc.setOldValue(link.getFromLinkProperty().getOwnerObjectDef());
					mc.setNewValue(link.getToLinkProperty().getOwnerObjectDef());
					mc.object = link;
					addChange(mc);
				}

				LinkProperty lp;
				ObjectDef od;
				// Detaches each end's LinkProperty from its owner. It stops at the first end that
				// is missing.
				lp = link.getFromLinkProperty();
				if (lp == null) {
					return;
				}
				od = lp.getOwnerObjectDef();
				if (od != null) {
					od.getLinkProperties().remove(lp);
				}

				lp = link.getToLinkProperty();
				if (lp == null) {
					return;
				}
				od = lp.getOwnerObjectDef();
				if (od != null) {
					od.getLinkProperties().remove(lp);
				}
			}

			public @Override void afterInsert(HubEvent e) {
				afterAdd(e);
			}

			public @Override void afterAdd(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				Link link = (Link) e.getObject();
				// Only links of type 0 are recorded as added. The Calculated and SearchOnly branch
				// in afterPropertyChange also routes here.
				if (link.getType() != 0) {
					return;
				}

				boolean bRemove = false;
				Change mc;
				for (int i = 0;; i++) {
					mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					} else if (mc.getType() == 20 && mc.getObject() == link) {
						bRemove = true;
						break;
					}
				}

				// remove PropertyChanges that should no longer be used.
				for (Change c : model.getChanges()) {
					// Any entry whose object is a LinkProperty of this link is dropped from the
					// change list.
					Object obj = c.getObject();
					if (obj instanceof LinkProperty) {
						if (((LinkProperty) obj).getLink() == link) {
							model.getChanges().remove(c);
						}
					}
				}

				if (mc != null) {
					if (bRemove) {
						removeChange(mc);
					} else {
						mc.setUpdateCode(null);
					}
				} else {
					mc = new Change();
					mc.setType(21);
					mc.object = link;
					addChange(mc);
				}

			}
		};
		model.getLinks().addHubListener(hlLink);
	}

	// tracks added, removed and changed Properties of all ObjectDefs
	private void setupPropertyListener() {
		Hub<Property> hubProperty = new Hub(Property.class);
		// Merges the Properties of every ObjectDef into hubProperty. The RealHub callbacks fire
		// for changes made in each ObjectDef's own Properties hub.
		new HubMerger(model.getObjectDefs(), hubProperty, "Properties", false, null, true) {
			// Runs before the removal, while pd still reports its ObjectDef. A pending type 4
			// entry for pd, or a type 9 entry whose new value is this ObjectDef, is cancelled. A
			// type 0 or type 1 entry for the ObjectDef covers the removal.
			protected @Override void beforeRemoveRealHub(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				Property pd = (Property) e.getObject();
				if (pd.getObjectDef() == null) {
					return;
				}
				ObjectDef od = pd.getObjectDef();

				boolean bRemove = false;
				Change mc;
				for (int i = 0;; i++) {
					mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					} else if (mc.getType() == 4 && mc.getObject() == pd) {
						bRemove = true;
						break;
					} else if (mc.getType() == 9) {
						if (mc.getObject() == pd && mc.newValue == od) {
							bRemove = true;
							break;
						}
					} else if (mc.getType() == 0 && mc.object == od) {
						break;
					} else if (mc.getType() == 1 && mc.object == od) {
						break;
					}
				}

				if (mc != null) {
					if (bRemove) {
						removeChange(mc);
					} else {
						mc.setUpdateCode(null);
					}
				} else {
					// The ObjectDef is kept as the old value of the type 3 entry.
					mc = new Change();
					mc.setType(3);
					mc.object = pd;
					mc.oldValue = od;
					addChange(mc);
				}
			}

			protected @Override void afterAddRealHub(HubEvent e) {
				afterAddProperty(e, true);
			}

			protected @Override void afterInsertRealHub(HubEvent e) {
				afterAddProperty(e, true);
			}
		};
		// Listens on the merged hub. Adds are passed on with bToRealHub false, and the listed
		// column-level properties are recorded as type 5 entries.
		HubListener hlProperty = new HubListenerAdapter() {
			public @Override void afterInsert(HubEvent e) {
				afterAddProperty(e, false);
			}

			public @Override void afterAdd(HubEvent e) {
				afterAddProperty(e, false);
			}

			// Names are lowercased once so that the contains check below ignores case.
			final Set<String> props = Arrays
					.asList("UniqueId", "DataSourceName", "Type", "MaxLength", "decimalPlaces", "Unicode", "CaseSensitive", "UseTimeZone",
							"DefaultValue")
					.stream().map(s -> s.toLowerCase()).collect(Collectors.toSet());

			public @Override void afterPropertyChange(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				String s = e.getPropertyName();
				if (s == null) {
					return;
				}
				if (!props.contains(s.toLowerCase())) {
					return;
				}
				Property pd = (Property) e.getObject();
				ObjectDef od = pd.getObjectDef();

				boolean bRemove = false;
				Change mc;
				for (int i = 0;; i++) {
					mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					}
					if (mc.getType() == 4 && mc.getObject() == pd) {
						break;
					}
					if (mc.getType() == 5) {
						if (mc.getObject() == pd) {
							if (comparePropertyChange(e, mc)) {
								bRemove = true;
								break;
							}
							// An earlier Type change on the same Property absorbs a later
							// MaxLength, Unicode or decimalPlaces change. The scan stops on it and
							// only its update code is cleared.
							if (mc.getProperty().equalsIgnoreCase("Type")) {
								// this rename includes a type change, so no need for another
								if (s.equalsIgnoreCase("MaxLength") || s.equalsIgnoreCase("Unicode") || s.equalsIgnoreCase("decimalPlaces")) {
									break;
								}
							}
						}
						// A type 5 entry that neither matches nor absorbs the change lets the scan
						// move on to later entries.
						continue;
					}
					if (mc.getType() == 0 && mc.object == od) {
						break;
					}
				}
				if (mc != null) {
					if (bRemove) {
						removeChange(mc);
					} else {
						mc.setUpdateCode(null);
					}
				} else {
					mc = new Change();
					mc.setType(5);
					mc.property = e.getPropertyName();
					mc.object = pd;
					mc.oldValue = e.getOldValue();
					mc.newValue = e.getNewValue();
					addChange(mc);
				}
			}
		};
		hubProperty.addHubListener(hlProperty);
	}

	/**
	 * Shared by the real-hub callbacks (bToRealHub true) and the merged-hub listener (false). A
	 * pending type 3 entry for pd is cancelled, a type 9 entry suppresses any action, and a type 0
	 * entry for the ObjectDef covers the add.
	 */
	private void afterAddProperty(HubEvent e, boolean bToRealHub) {
		if (shouldIgnore()) {
			return;
		}
		Property pd = (Property) e.getObject();
		if (pd == null) {
			return;
		}
		ObjectDef od = pd.getObjectDef();
		if (od == null) {
			return;
		}
		// From the merged hub, only Properties whose ObjectDef has no model are handled here. The
		// rest are left to the real-hub callback.
		if (!bToRealHub && od.getModel() != null) {
			return;
		}

		boolean bRemove = false;
		boolean bIgnore = false;
		Change mc;
		for (int i = 0;; i++) {
			mc = (Change) model.getChanges().elementAt(i);
			if (mc == null) {
				break;
			}
			if (mc.getObject() == pd) {
				if (mc.getType() == 3) {
					bRemove = true;
					break;
				}
				if (mc.getType() == 9) {
					bIgnore = true;
					break;
				}
			} else {
				if (mc.getType() == 0 && mc.object == od) {
					break;
				}
			}
		}
		if (!bIgnore) {
			if (mc != null) {
				if (bRemove) {
					removeChange(mc);
				} else {
					mc.setUpdateCode(null);
				}
			} else {
				addChange(Change.createAddProperty(od, pd));
			}
		}
	}

	/**
	 * Returns true while the model or the current thread is loading. It also returns true while
	 * the LinkProperty listener has a type or CreateMethod change in progress, which mutes the
	 * other handlers until afterPropertyChange clears the flags.
	 */
	protected boolean shouldIgnore() {
		if (model.isLoading()) {
			return true;
		}
		if (OAThreadLocalDelegate.isLoading()) {
			return true;
		}
		if (typeChange != null) {
			return true;
		}
		if (bCreateMethodChange) {
			return true;
		}
		return false;
	}

	/**
	 * The first four values describe a link's current shape. The rest name a transition from one
	 * shape to another, with the old shape before the 2.
	 */
	protected enum TypeChange {
		OM, MO, MM, OO, OM2MM, OM2OO, MM2OM, MM2MO, MO2OO, MO2MM, OO2MO, OO2OM
	}

	/**
	 * Both fields are set in beforePropertyChange and cleared in afterPropertyChange of the
	 * LinkProperty listener, and shouldIgnore reads both.
	 */
	private boolean bCreateMethodChange;
	private TypeChange typeChange;

	private void setupLinkPropertyListener() {
		Hub<LinkProperty> hubLinkProperty = new Hub(LinkProperty.class);
		String pp = OAString.createPropertyPath("LinkProperties");
		// Flattens the LinkProperties of every ObjectDef into hubLinkProperty. This merger has no
		// overridden callbacks; only the listener below reacts.
		new HubMerger(model.getObjectDefs(), hubLinkProperty, pp, false, null, true);

		HubListener hl = new HubListenerAdapter() {
			@Override
			public void beforePropertyChange(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				String propName = e.getPropertyName();
				if (propName == null) {
					return;
				}
				LinkProperty lp = (LinkProperty) e.getObject();
				Link link = lp.getLink();
				if (link == null) {
					return;
				}
				if (link.getModel() == null) {
					return;
				}

				int lt = link.getType();
				if (lt != 0) {
					return;
				}

				// If the link requires a link table, a change is recorded now and the flag is
				// raised. Otherwise the flag is raised only when CreateMethod turns false on a
				// type 0 LinkProperty of a link that is not one-to-one. The new value is unboxed
				// as a Boolean.
				if (propName.equalsIgnoreCase("CreateMethod")) {
					if (link.getRequiresLinkTable()) {
						ObjectDef od = lp.getObjectDef();
						if (od != null) {
							createChange(e, false, od, link, lp);
						}
						bCreateMethodChange = true;
					} else {
						boolean bNew = (Boolean) e.getNewValue();
						if (!bNew) {
							if (lp.getType() == 0) {
								if (!link.isOne2One()) {
									bCreateMethodChange = true;
								}
							}
						}
					}
					return;
				}

				if (!propName.equalsIgnoreCase("Type")) {
					return;
				}

				// Both values are read as Number, so Type is expected to be numeric in both the
				// old and new values.
				int val = ((Number) e.getNewValue()).intValue();
				int val2 = ((Number) e.getOldValue()).intValue();

				TypeChange tcOld, tcNew = null;

				// Classifies the link before the edit: many-to-many and one-to-one checks first,
				// otherwise by the from side's type.
				if (link.isMany2Many()) {
					tcOld = TypeChange.MM;
				} else if (link.isOne2One()) {
					tcOld = TypeChange.OO;
				} else if (link.getFromLinkProperty().getType() == 0) {
					tcOld = TypeChange.OM;
				} else {
					tcOld = TypeChange.MO;
				}

				// Derives the shape after the edit from which side changes and whether it becomes
				// 1. For example, when the from side of an OM link becomes 1, tcNew is MM and
				// typeChange is OM2MM. Setting the to side of the same link to 0 gives OO and
				// OM2OO.
				if (lp == link.getFromLinkProperty()) {
					if (val == 1) {
						switch (tcOld) {
						case OM: {
							tcNew = TypeChange.MM;
							break;
						}
						case OO: {
							tcNew = TypeChange.MO;
							break;
						}
						}
					} else {
						switch (tcOld) {
						case MM: {
							tcNew = TypeChange.OM;
							break;
						}
						case MO: {
							tcNew = TypeChange.OO;
							break;
						}
						}
					}
				} else {
					if (val == 1) {
						switch (tcOld) {
						case OO: {
							tcNew = TypeChange.OM;
							break;
						}
						case MO: {
							tcNew = TypeChange.MM;
							break;
						}
						}
					} else {
						switch (tcOld) {
						case OM: {
							tcNew = TypeChange.OO;
							break;
						}
						case MM: {
							tcNew = TypeChange.MO;
							break;
						}
						}
					}
				}
				// Pairs with no matching case leave tcNew null, and the edit then raises no flag.
				if (tcNew == null) {
					return;
				}

				typeChange = null;
				switch (tcOld) {
				case OM:
					switch (tcNew) {
					case OO:
						typeChange = TypeChange.OM2OO;
						break;
					case MM:
						typeChange = TypeChange.OM2MM;
						break;
					}
					break;
				case OO:
					switch (tcNew) {
					case OM:
						typeChange = TypeChange.OO2OM;
						break;
					case MO:
						typeChange = TypeChange.OO2MO;
						break;
					}
					break;
				case MM:
					switch (tcNew) {
					case OM:
						typeChange = TypeChange.MM2OM;
						break;
					case MO:
						typeChange = TypeChange.MM2MO;
						break;
					}
					break;
				case MO:
					switch (tcNew) {
					case OO:
						typeChange = TypeChange.MO2OO;
						break;
					case MM:
						typeChange = TypeChange.MO2MM;
						break;
					}
					break;
				}
				switch (typeChange) {
				default:
					return;
				}
			}

			@Override
			public void afterPropertyChange(HubEvent e) {
				String propName = e.getPropertyName();
				if (propName == null) {
					return;
				}

				LinkProperty lp = (LinkProperty) e.getObject();
				Link link = lp.getLink();
				if (link == null) {
					return;
				}

				int lt = link.getType();
				if (lt != 0) {
					return;
				}

				ObjectDef od = lp.getObjectDef();
				// A LinkProperty with no ObjectDef only clears whichever flag its property raised.
				if (od == null) {
					if (propName.equalsIgnoreCase("CreateMethod")) {
						bCreateMethodChange = false;
					} else if (propName.equalsIgnoreCase("Type")) {
						typeChange = null;
					}
					return;
				}

				if (propName.equalsIgnoreCase("CreateMethod")) {
					if (bCreateMethodChange) {
						bCreateMethodChange = false;
						createChange(e, false, od, link, lp);
					}
					return;
				}

				boolean bTypeChanged = false;
				if (propName.equalsIgnoreCase("Type")) {
					if (typeChange == null) {
						return;
					}
					bTypeChanged = true;
					// For these five transitions a change is recorded before the flag is cleared.
					// Execution then continues to the general recording below with bTypeChanged
					// true.
					switch (typeChange) {
					case MO2OO:
					case MM2MO:
					case MM2OM:
					case OO2OM:
					case OO2MO:
						od = lp.getObjectDef();
						createChange(e, true, od, link, lp);
						break;
					default:
						break;
					}
					if (typeChange == null) {
						return;
					}
					typeChange = null;
				} else if (!(propName.equalsIgnoreCase("Name") || propName.equalsIgnoreCase("FkeyDataSourceName")
						|| propName.equalsIgnoreCase("IndexDataSourceName"))) {
					return;
				}

				// By this point the flags are cleared, so shouldIgnore reflects only the loading
				// state again.
				if (shouldIgnore()) {
					return;
				}
				// Name and data source names assigned for the first time are skipped. Type changes
				// are always recorded.
				if (e.getOldValue() == null && !propName.equalsIgnoreCase("Type")) {
					return;
				}
				createChange(e, bTypeChanged, od, link, lp);
			}

			// Scans the whole list. The first type 0 entry for the ObjectDef is kept as the
			// covering entry, but any type 21 entry for the link replaces it. A type 23 entry for
			// this LinkProperty whose value has returned to the original is removed. If nothing is
			// found, a new type 23 entry is appended.
			void createChange(HubEvent e, boolean bTypeChanged, ObjectDef od, Link link, LinkProperty lp) {
				Change mcFound = null;
				boolean bRemove = false;
				for (int i = 0;; i++) {
					Change mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					}
					// mcNext is null only for the last entry. During a type change, only a type 23
					// entry at the very end of the list may be cancelled.
					Change mcNext = (Change) model.getChanges().elementAt(i + 1);

					if (mc.getType() == 0) {
						if (mc.getObject() == od) {
							if (mcFound == null) {
								mcFound = mc;
							}
						}
					} else if (mc.getType() == 21) {
						if (mc.getObject() == link) {
							mcFound = mc;
						}
					} else if (mc.getType() == 23) {
						if ((!bTypeChanged || mcNext == null) && mc.getObject() == lp) {
							if (comparePropertyChange(e, mc)) {
								mcFound = mc;
								bRemove = true; // no change, so remove old change
								break;
							}
						}
					}
				}

				if (mcFound != null) {
					if (bRemove) {
						removeChange(mcFound);
					} else {
						mcFound.setUpdateCode(null);
					}
				} else {
					Change mc = new Change();
					mc.setType(23);
					mc.property = e.getPropertyName();
					mc.object = lp;
					mc.oldValue = e.getOldValue();
					mc.newValue = e.getNewValue();
					addChange(mc);
				}
			}
		};
		hubLinkProperty.addHubListener(hl);
	}

	/*
	 * fkey has changed
	 */
	private void setupLinkFKeyListener() {
		Hub<LinkFKey> hubLinkFKey = new Hub(LinkFKey.class);
		String pp = OAString.createPropertyPath("LinkProperties", "LinkFKeys");

		// Flattens the LinkFKeys of every Link's LinkProperties into hubLinkFKey. Removals from
		// the real hubs are recorded here.
		new HubMerger(model.getLinks(), hubLinkFKey, pp, false, null, true) {
			// Before a whole fkey hub is cleared, each key is handed to _remove one by one, so
			// each gets its own entry.
			protected @Override void beforeRemoveAllRealHub(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				Hub<LinkFKey> h = e.getHub();
				for (int i = 0;; i++) {
					LinkFKey fkey = h.getAt(i);
					if (fkey == null) {
						break;
					}
					_remove(fkey);
				}
			}

			protected @Override void beforeRemoveRealHub(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				LinkFKey fk = (LinkFKey) e.getObject();
				_remove(fk);
			}

			// A pending type 18 entry for the key is cancelled. Pending add or remove entries for
			// the owning ObjectDef (type 0 or 1) or for the link (type 20 or 21) cover the
			// removal.
			private void _remove(LinkFKey fk) {
				if (fk.getLinkProperty() == null) {
					return;
				}
				Change mc = null;
				boolean bRemove = false;

				LinkProperty lp = fk.getLinkProperty();
				if (lp == null) {
					return;
				}

				ObjectDef od = lp.getOwnerObjectDef();
				if (od == null) {
					return;
				}

				Link link = lp.getLink();
				if (link == null) {
					return;
				}

				for (int i = 0;; i++) {
					mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					} else if (mc.getType() == 18 && mc.object == fk) {
						bRemove = true;
						break;
					} else if (mc.getType() == 0 && mc.object == od) {
						break;
					} else if (mc.getType() == 1 && mc.object == od) {
						break;
					} else if (mc.getType() == 21 && mc.object == link) {
						break;
					} else if (mc.getType() == 20 && mc.object == link) {
						break;
					}
				}
				if (mc != null) {
					if (bRemove) {
						removeChange(mc);
					} else {
						mc.setUpdateCode(null);
					}
				} else {
					addChange(Change.createRemoveFKey(od, lp, fk));
				}
			}

			protected @Override void afterAddRealHub(HubEvent e) {
				afterAddLinkFKey(e, true);
			}

			protected @Override void afterInsertRealHub(HubEvent e) {
				afterAddLinkFKey(e, true);
			}
		};

		// Adds are passed on with bToRealHub false. Only DataSourceName edits are recorded as type
		// 19 entries.
		HubListener hl = new HubListenerAdapter() {
			public @Override void afterInsert(HubEvent e) {
				afterAddLinkFKey(e, false);
			}

			public @Override void afterAdd(HubEvent e) {
				afterAddLinkFKey(e, false);
			}

			public @Override void afterPropertyChange(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				String s = e.getPropertyName();
				if (s == null) {
					return;
				}

				LinkFKey fkey = (LinkFKey) e.getObject();

				if (!s.equalsIgnoreCase("DataSourceName")) {
					return;
				}

				LinkProperty lp = fkey.getLinkProperty();
				Link link = lp.getLink();

				Change mc;
				boolean bRemove = false;
				for (int i = 0;; i++) {
					mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					} else if (mc.getType() == 18 && mc.getObject() == fkey) {
						break;
					} else if (mc.getType() == 19) {
						if (mc.getObject() == fkey) {
							if (comparePropertyChange(e, mc)) {
								bRemove = true;
								break;
							}
						}
					} else if (mc.getType() == 21 && mc.object == link) {
						break;
					}
				}

				if (mc != null) {
					if (bRemove) {
						removeChange(mc);
					} else {
						mc.setUpdateCode(null);
					}
				} else {
					mc = new Change();
					mc.setType(19);
					mc.property = e.getPropertyName();
					mc.object = fkey;
					mc.oldValue = e.getOldValue();
					mc.newValue = e.getNewValue();
					addChange(mc);
				}
			}
		};
		hubLinkFKey.addHubListener(hl);

	}

	/**
	 * A pending type 17 entry for the key is cancelled. A type 0 entry for the owner ObjectDef or
	 * a type 21 entry for the link covers the add. Keys that are still loading, or that lack a
	 * LinkProperty, owner or link, are skipped, with a warning for the missing cases.
	 */
	public void afterAddLinkFKey(HubEvent e, boolean bToRealHub) {
		if (shouldIgnore()) {
			return;
		}

		LinkFKey fk = (LinkFKey) e.getObject();
		if (fk.isLoading()) {
			return;
		}

		Change mc;
		boolean bRemove = false;

		LinkProperty lp = fk.getLinkProperty();
		if (lp == null) {
			LOG.warning("linkProperty for fkey is null, fk.DataSourceName=" + fk.getDataSourceName());
			return;
		}

		ObjectDef od = lp.getOwnerObjectDef();
		if (od == null) {
			LOG.warning("ownerObjectDef for LinkProperty is null, link=" + lp.getLink());
			return;
		}

		Link link = lp.getLink();
		if (link == null) {
			LOG.warning("Link for LinkProperty is null");
			return;
		}

		// From the merged hub, only keys whose link has no model are handled. The rest are left to
		// the real-hub callbacks.
		if (!bToRealHub && link.getModel() != null) {
			return;
		}

		if (lp != null) {
			od = lp.getOwnerObjectDef();
		}
		for (int i = 0;; i++) {
			mc = (Change) model.getChanges().elementAt(i);
			if (mc == null) {
				break;
			} else if (mc.getType() == 17 && mc.object == fk) {
				bRemove = true;
				break;
			} else if (mc.getType() == 0 && mc.object == od) {
				break;
			} else if (mc.getType() == 21 && mc.object == link) {
				break;
			}
		}
		if (mc != null) {
			if (bRemove) {
				removeChange(mc);
			} else {
				mc.setUpdateCode(null);
			}
		} else {
			addChange(Change.createAddFKey(od, lp, fk));
		}
	}

	/*
	 * Index - created, deleted, changed
	 */
	private void setupIndexListener() {
		Hub<Index> hubIndex = new Hub(Index.class);
		// Flattens the Indexes of every ObjectDef into hubIndex for remove and add tracking.
		new HubMerger(model.getObjectDefs(), hubIndex, "Indexes", false, null, true) {

			// A pending type 11 entry for the index is cancelled. A type 0 or type 1 entry for its
			// ObjectDef covers the removal.
			protected @Override void beforeRemoveRealHub(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				Index ind = (Index) e.getObject();
				if (ind.getObjectDef() == null) {
					return;
				}
				boolean bRemove = false;
				Change mc;
				ObjectDef od = ind.getObjectDef();
				if (od == null) {
					return;
				}
				for (int i = 0;; i++) {
					mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					} else if (mc.getType() == 11 && mc.object == ind) {
						bRemove = true;
						break;
					} else if (mc.getType() == 0 && mc.object == od) {
						break;
					} else if (mc.getType() == 1 && mc.object == od) {
						break;
					}
				}
				if (mc != null) {
					if (bRemove) {
						removeChange(mc);
					} else {
						mc.setUpdateCode(null);
					}
				} else {
					addChange(Change.createRemoveIndex(od, ind));
				}
			}

			public @Override void afterInsertRealHub(HubEvent e) {
				afterAddIndex(e);
			}

			public @Override void afterAddRealHub(HubEvent e) {
				afterAddIndex(e);
			}
		};

		// Only DataSourceName and Unique edits are recorded, as type 12 entries. A type 11 entry
		// for the index or a type 0 entry for its ObjectDef covers them.
		HubListener hl = new HubListenerAdapter() {
			public @Override void afterPropertyChange(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				String s = e.getPropertyName();
				if (s == null) {
					return;
				}

				Index index = (Index) e.getObject();

				if (!(s.equalsIgnoreCase("DataSourceName") || s.equalsIgnoreCase("Unique"))) {
					return;
				}

				ObjectDef od = index.getObjectDef();

				Change mc;
				boolean bRemove = false;
				for (int i = 0;; i++) {
					mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					} else if (mc.getType() == 11 && mc.getObject() == index) {
						break;
					} else if (mc.getType() == 12) {
						if (mc.getObject() == index) {
							if (comparePropertyChange(e, mc)) {
								bRemove = true;
								break;
							}
						}
					} else if (mc.getType() == 0 && mc.object == od) {
						break;
					}
				}
				if (mc != null) {
					if (bRemove) {
						removeChange(mc);
					} else {
						mc.setUpdateCode(null);
					}
				} else {
					mc = new Change();
					mc.setType(12);
					mc.property = e.getPropertyName();
					mc.object = index;
					mc.oldValue = e.getOldValue();
					mc.newValue = e.getNewValue();
					addChange(mc);
				}
			}
		};
		hubIndex.addHubListener(hl);
	}

	/**
	 * Indexes that are still loading are skipped. A pending type 10 entry is cancelled, and a type
	 * 0 entry for the ObjectDef covers the add.
	 */
	private void afterAddIndex(HubEvent e) {
		if (shouldIgnore()) {
			return;
		}
		Index ind = (Index) e.getObject();
		if (ind.isLoading()) {
			return;
		}
		boolean bRemove = false;
		Change mc;
		ObjectDef od = ind.getObjectDef();
		if (od == null) {
			return;
		}
		for (int i = 0;; i++) {
			mc = (Change) model.getChanges().elementAt(i);
			if (mc == null) {
				break;
			} else if (mc.getType() == 10 && mc.object == ind) {
				bRemove = true;
				break;
			} else if (mc.getType() == 0 && mc.object == od) {
				break;
			}
		}

		if (mc != null) {
			if (bRemove) {
				removeChange(mc);
			} else {
				mc.setUpdateCode(null);
			}
		} else {
			addChange(Change.createAddIndex(od, ind));
		}
	}

	/* Hub<IndexProperty> - move, add, delete

	Main hub of all IndexProperties in ObjectDef.Indexes.IndexProperties
	 */
	private void setupIndexPropertyListener() {
		String pp = OAString.createPropertyPath("Indexes", "IndexProperties");
		Hub<IndexProperty> hubIndexProperty = new Hub(IndexProperty.class);
		// Flattens IndexProperties two levels down, through each ObjectDef's Indexes.
		new HubMerger(model.getObjectDefs(), hubIndexProperty, pp, false, null, true) {
			// Runs after removal, so the IndexProperty may no longer point to its Index. In that
			// case the owning Index is taken from the hub's master object.
			protected @Override void afterRemoveRealHub(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				IndexProperty ipd = (IndexProperty) e.getObject();
				Index ind = ipd.getIndex();
				if (ind == null) {
					ind = (Index) e.getHub().getMasterObject();
				}
				if (ind == null) {
					return;
				}
				ObjectDef od = ind.getObjectDef();
				boolean bRemove = false;
				Change mc;

				for (int i = 0;; i++) {
					mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					} else if (mc.getType() == 13 && mc.object == ipd) {
						bRemove = true;
						break;
					} else if (mc.getType() == 11 && mc.object == ind) {
						break;
					} else if (mc.getType() == 0 && mc.object == od) {
						break;
					} else if (mc.getType() == 1 && mc.object == od) {
						break;
					}
				}
				if (mc != null) {
					if (bRemove) {
						removeChange(mc);
					} else {
						mc.setUpdateCode(null);
					}
				} else {
					addChange(Change.createRemoveIndexProperty(od, ind, ipd));
				}
			}

			public @Override void afterInsertRealHub(HubEvent e) {
				afterAddIndexProperty(e);
			}

			public @Override void afterAddRealHub(HubEvent e) {
				afterAddIndexProperty(e);
			}

			// The moved item is read at its destination position. Unless its Index (type 11) or
			// ObjectDef (type 0) has a pending entry, a move entry is recorded with both
			// positions.
			protected @Override void afterMoveRealHub(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}

				Hub<IndexProperty> hub = (Hub<IndexProperty>) e.getHub();
				if (hub == null) {
					return;
				}
				IndexProperty ipd = hub.getAt(e.getToPos());
				if (ipd == null) {
					return;
				}
				if (ipd.isLoading()) {
					return;
				}
				Index ind = ipd.getIndex();
				ObjectDef od = ind.getObjectDef();
				boolean bRemove = false;
				Change mc;
				for (int i = 0;; i++) {
					mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					} else if (mc.getType() == 11 && mc.object == ind) {
						break;
					} else if (mc.getType() == 0 && mc.object == od) {
						break;
					}
				}
				if (mc != null) {
					if (bRemove) {
						removeChange(mc);
					} else {
						mc.setUpdateCode(null);
					}
				} else {
					addChange(Change.createMoveChange(ipd, e.getFromPos(), e.getToPos()));
				}
			}
		};

		// Only Desc and Seq edits are recorded, as type 15 entries. Pending type 11 entries for
		// the Index, type 13 entries for this IndexProperty, or type 0 entries for the ObjectDef
		// cover them.
		HubListener hl = new HubListenerAdapter() {
			public @Override void afterPropertyChange(HubEvent e) {
				if (shouldIgnore()) {
					return;
				}
				String s = e.getPropertyName();
				if (s == null) {
					return;
				}

				IndexProperty indexProperty = (IndexProperty) e.getObject();
				Index ind = indexProperty.getIndex();

				if (!(s.equalsIgnoreCase("Desc") || s.equalsIgnoreCase("Seq"))) {
					return;
				}

				ObjectDef od = ind.getObjectDef();

				Change mc;
				boolean bRemove = false;
				for (int i = 0;; i++) {
					mc = (Change) model.getChanges().elementAt(i);
					if (mc == null) {
						break;
					} else if (mc.getType() == 11 && mc.getObject() == ind) {
						break;
					} else if (mc.getType() == 13) {
						if (mc.getObject() == indexProperty) {
							break;
						}
					} else if (mc.getType() == 15) {
						if (mc.getObject() == indexProperty) {
							if (comparePropertyChange(e, mc)) {
								bRemove = true;
								break;
							}
						}
					} else if (mc.getType() == 0 && mc.object == od) {
						break;
					}
				}
				if (mc != null) {
					if (bRemove) {
						removeChange(mc);
					} else {
						mc.setUpdateCode(null);
					}
				} else {
					mc = new Change();
					mc.setType(15);
					mc.property = e.getPropertyName();
					mc.object = indexProperty;
					mc.oldValue = e.getOldValue();
					mc.newValue = e.getNewValue();
					addChange(mc);
				}
			}
		};
		hubIndexProperty.addHubListener(hl);
	}

	/**
	 * Items that are still loading are skipped. A pending type 14 entry for the item is cancelled,
	 * and a type 11 entry for its Index or a type 0 entry for its ObjectDef covers the add.
	 */
	private void afterAddIndexProperty(HubEvent e) {
		if (shouldIgnore()) {
			return;
		}
		IndexProperty ipd = (IndexProperty) e.getObject();
		if (ipd.isLoading()) {
			return;
		}
		Index ind = ipd.getIndex();
		ObjectDef od = ind.getObjectDef();
		boolean bRemove = false;
		Change mc;
		for (int i = 0;; i++) {
			mc = (Change) model.getChanges().elementAt(i);
			if (mc == null) {
				break;
			} else if (mc.getType() == 14 && mc.object == ipd) {
				bRemove = true;
				break;
			} else if (mc.getType() == 11 && mc.object == ind) {
				break;
			} else if (mc.getType() == 0 && mc.object == od) {
				break;
			}
		}
		if (mc != null) {
			if (bRemove) {
				removeChange(mc);
			} else {
				mc.setUpdateCode(null);
			}
		} else {
			addChange(Change.createAddIndexProperty(od, ind, ipd));
		}
	}

	/**
	 * Ignores null, so the factory results can be passed straight in. Each addition is logged at
	 * fine level.
	 */
	protected void addChange(Change mc) {
		if (mc == null) {
			return;
		}
		LOG.fine(mc.getDisplayName());
		model.getChanges().add(mc);
	}

	/**
	 * Ignores null, which the Link afterPropertyChange path relies on when bRemove was preset but
	 * nothing was found.
	 */
	protected void removeChange(Change mc) {
		if (mc == null) {
			return;
		}
		LOG.fine(mc.getDisplayName());
		model.getChanges().remove(mc);
	}

	/**
	 * Returns true when the event's property matches the entry's property, ignoring case, and the
	 * new value equals the value the entry recorded as old.
	 */
	private boolean comparePropertyChange(HubEvent e, Change mc) {
		String s = e.getPropertyName();
		if (s == null) {
			return false;
		}
		if (s.equalsIgnoreCase(mc.property)) {
			Object val1 = mc.oldValue;
			Object val2 = e.getNewValue();
			// A null original is read as false or 0 when the new value is a Boolean or Integer.
			// For example, Unique recorded as going from null to true, then set back to false,
			// compares false with false and returns true, so the entry is removed.
			if (val1 == null) {
				if (val2 instanceof Boolean) {
					val1 = new Boolean(false);
				} else if (val2 instanceof Integer) {
					val1 = new Integer(0);
				}
			}
			if (val1 == val2 || (val1 != null && val1.equals(val2))) {
				// value is back to the original, so the change is not needed
				return true;
			}
		}
		return false;
	}
}
