/*
 * Shows a Swing dialog with two HTML reports for the active Model in a hub: a model report
 * rendered by an OAHTMLReport from HTML template files, and a change report built as text from the
 * model's "Changes" detail hub. The constructor wires the print preview, print and refresh buttons
 * and a window listener, then calls setupModelReport to load the templates and a page format from
 * Resource settings. A refresh runs updateReport on the event dispatch thread, which points both
 * reports at the hub's active model and refills both panes. Subclasses supply printing, print
 * preview and page format validation.
 */
package com.cyvavan.builder.control;

import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Change;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.NameValue;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ReportDialog;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.report.OAHTMLReport;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OADateTime;
import com.cyvavan.util.OAFile;
import com.cyvavan.util.OAProperties;
import com.cyvavan.util.OAString;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Abstract so that a subclass decides how a Printable is previewed or printed and how a loaded
 * PageFormat is checked.
 */
public abstract class ReportDialogController {
	private ReportDialog dlg;
	/**
	 * Starts true so that the first activation of the dialog triggers a refresh. It is set true
	 * again on windowClosing, so reopening refreshes, while other activations such as regaining
	 * focus do not.
	 */
	private boolean bWindowClosed = true;
	private Hub<Model> hubModel;
	/**
	 * Detail hub of hubModel, read by the change markers in the report rows and by the change
	 * report.
	 */
	private Hub<Change> hubChange;
	private OAHTMLReport htmlReport;
	private OAHTMLReport htmlChangeReport;
	private OAProperties propReport;
	/**
	 * Appended after generated HTML lines.
	 */
	public static final String LF = "\r\n";
	private String oajarPath;

	public ReportDialogController(ReportDialog dlg, Hub hubModel) {
		this.hubModel = hubModel;
		this.dlg = dlg;
		this.hubChange = hubModel.getDetailHub("Changes");

		ActionListener al = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Tab index 0 prints the model report; any other tab prints the change report.
				onPrintPreview(ReportDialogController.this.dlg.getTabbedPane().getSelectedIndex() == 0 ? htmlReport : htmlChangeReport);
			}
		};
		dlg.getPrintPreviewButton().addActionListener(al);
		al = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onPrint(ReportDialogController.this.dlg.getTabbedPane().getSelectedIndex() == 0 ? htmlReport : htmlChangeReport);
			}
		};
		dlg.getPrintButton().addActionListener(al);

		al = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ReportDialogController.this.onRefresh();
			}
		};
		dlg.getRefreshButton().addActionListener(al);

		// Refreshes only on the first activation after the dialog was opened or closed, not on
		// every focus change.
		dlg.addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				if (!bWindowClosed) {
					return;
				}
				ReportDialogController.this.onRefresh();
				bWindowClosed = false;
			}

			public void windowClosing(WindowEvent e) {
				bWindowClosed = true;
			}
		});

		setupModelReport();
	}

	public ReportDialog getReportDialog() {
		return dlg;
	}

	/**
	 * Both reports share the same four templates and the same propReport. If a read throws, a
	 * message is printed, the templates read before the failure keep their text, and the rest stay
	 * null.
	 */
	private void setupModelReport() { // model report
		String head, head2, foot, detail;
		head = null;
		head2 = null;
		foot = null;
		detail = null;
		try {
			head = OAFile.readTextFile(this.getClass(), "/com/cyvavan/builder/report/heading.html", 1024);
			head2 = OAFile.readTextFile(this.getClass(), "/com/cyvavan/builder/report/heading2.html", 1024);
			foot = OAFile.readTextFile(this.getClass(), "/com/cyvavan/builder/report/footing.html", 1024);
			detail = OAFile.readTextFile(this.getClass(), "/com/cyvavan/builder/report/model.html", 1024 * 3);
		} catch (Exception e) {
			System.out.println("Cant read head/detail/foot.html from report directory");
		}
		propReport = new OAProperties();
		propReport.put("Heading", "OABuilder Model");
		propReport.put("Footing", "");
		dlg.getHtmlPane().setImageLoader(this.getClass(), "/com/cyvavan/builder/view/image");
		try {
			// Gives the pane a directory path and a jar: URL built from the JarFileName resource
			// value. Any exception is ignored so that setup continues.
			dlg.getHtmlPane().setBase("../bin/com/cyvavan/builder/report", "jar:file:" + Resource.getValue("JarFileName") + "!/com/cyvavan/builder/report");
		} catch (Exception e) {
		}
		// Handles two computed tags and passes all others to the superclass. "#NameValues" on a
		// Property gives "<br>Name/Values: " plus the comma-separated names, so names A and B give
		// "<br>Name/Values: A, B", and an empty list gives "". "#Type" on a LinkProperty maps type
		// 0 to ONE and any other type to MANY.
		htmlReport = new OAHTMLReport(dlg.getHtmlPane(), head, head2, detail, foot, propReport) {
			@Override
			protected String getValue(String defaultValue, OAObject obj, String propertyName, int width, String fmt, OAProperties props) {
				if ("#NameValues".equals(propertyName) && obj instanceof Property) {
					Property pd = (Property) obj;
					String s = "";
					if (pd.getNameValues().getSize() > 0) {
						s += "<br>";
						s += "Name/Values: ";
						// The loop has no bound and stops when elementAt returns null.
						for (int i = 0;; i++) {
							NameValue nv = (NameValue) pd.getNameValues().elementAt(i);
							if (nv == null) {
								break;
							}
							if (i > 0) {
								s += ", ";
							}
							s += nv.getName();
						}
					}
					return s;
				} else if ("#Type".equals(propertyName) && obj instanceof LinkProperty) {
					LinkProperty pd = (LinkProperty) obj;
					String s;
					if (pd.getType() == 0) {
						s = "ONE";
					} else {
						s = "MANY";
					}
					return s;
				}
				return super.getValue(defaultValue, obj, propertyName, width, fmt, props);
			}
		};
		htmlReport.setTitle("OABuilder Model");
		// The page format is first filled from saved resources, then passed through the subclass's
		// validate, and the returned format is the one stored.
		PageFormat pageFormat = htmlReport.getPageFormat();
		loadPageFormat(pageFormat);
		pageFormat = validate(pageFormat);
		htmlReport.setPageFormat(pageFormat);
		// Both reports hold no object until onRefresh sets the active model.
		htmlReport.setObject(null);

		// model change report
		htmlChangeReport = new OAHTMLReport(dlg.getChangesHtmlPane(), head, head2, detail, foot, propReport);
		htmlChangeReport.setTitle("OABuilder Model Changes");
		pageFormat = htmlChangeReport.getPageFormat();
		loadPageFormat(pageFormat);
		pageFormat = validate(pageFormat);
		htmlChangeReport.setPageFormat(pageFormat);
		htmlChangeReport.setObject(null);
	}

	/**
	 * Applies saved paper settings onto the given format. The paper size is used only when both
	 * saved values are above 1; otherwise the paper's own size is kept and used for the margin
	 * arithmetic below.
	 */
	protected void loadPageFormat(PageFormat pageFormat) {
		Paper paper = pageFormat.getPaper();

		double w, h, x, y, w2, h2;
		String s;

		w = Resource.getDouble("report.Model.PaperWidth", 0);
		h = Resource.getDouble("report.Model.PaperHeight", 0);
		if (w > 1 && h > 1) {
			paper.setSize(w, h);
		} else {
			w = paper.getWidth();
			h = paper.getHeight();
		}

		// Margins default to 18 units of 1/72 inch. When the saved imageable width or height is 0,
		// it is derived so the margins are equal on both sides: for example, 612 by 792 paper with
		// x and y of 18 gives a 576 by 756 area.
		x = Resource.getDouble("report.Model.x", 18);
		y = Resource.getDouble("report.Model.y", 18);
		w2 = Resource.getDouble("report.Model.width");
		h2 = Resource.getDouble("report.Model.height");
		if (w2 == 0) {
			w2 = w - (x * 2);
		}
		if (h2 == 0) {
			h2 = h - (y * 2);
		}
		paper.setImageableArea(x, y, w2, h2);
		// PageFormat.getPaper returns a copy, so the edited paper has to be set back or the
		// changes are lost.
		pageFormat.setPaper(paper);

		// Orientation is changed only when a value is saved. "Landscape" in any case selects
		// landscape, and any other text selects portrait.
		s = Resource.getValue("report.Model.orientation");
		if (s != null) {
			if (s.equalsIgnoreCase("Landscape")) {
				pageFormat.setOrientation(PageFormat.LANDSCAPE);
			} else {
				pageFormat.setOrientation(PageFormat.PORTRAIT);
			}
		}
	}

	/**
	 * Writes the same keys that loadPageFormat reads, so a saved format is restored on the next
	 * setup. Orientation is stored in upper case, which the case-insensitive check on load
	 * accepts.
	 */
	protected void savePageFormat(OAHTMLReport report) {
		PageFormat pageFormat = report.getPageFormat();

		Paper paper = pageFormat.getPaper();
		String s;
		Resource.setValue(1, "report.Model.PaperWidth", paper.getWidth() + "");
		Resource.setValue(1, "report.Model.PaperHeight", paper.getHeight() + "");
		Resource.setValue(1, "report.Model.x", paper.getImageableX() + "");
		Resource.setValue(1, "report.Model.y", paper.getImageableY() + "");
		Resource.setValue(1, "report.Model.width", paper.getImageableWidth() + "");
		Resource.setValue(1, "report.Model.height", paper.getImageableHeight() + "");

		int x = pageFormat.getOrientation();

		if (x == PageFormat.LANDSCAPE) {
			s = "LANDSCAPE";
		} else {
			s = "PORTRAIT";
		}
		Resource.setValue(1, "report.Model.orientation", s);

		Resource.save();
	}

	/**
	 * Can be called from any thread. The work is moved onto the event dispatch thread because it
	 * updates Swing components.
	 */
	protected void onRefresh() {
		if (SwingUtilities.isEventDispatchThread()) {
			updateReport();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ReportDialogController.this.updateReport();
				}
			});
		}
	}

	/**
	 * Both reports are pointed at the hub's active model before the model pane is rebuilt with
	 * refreshDetail. When there is no active model, the change pane is set to an empty string and
	 * the status label ends up empty. Otherwise it shows counts such as "3 Objects, 2 Links, 5
	 * Changes".
	 */
	private void updateReport() {
		StringBuffer sb = new StringBuffer(16 * 1024);

		Model md = hubModel.getAO();

		htmlReport.setObject(md);
		htmlChangeReport.setObject(md);

		dlg.getProgressBar().setIndeterminate(true);
		dlg.getStatusLabel().setText("generating report ...");

		htmlReport.refreshDetail();
		dlg.getHtmlPane().setCaretPosition(0);

		sb = new StringBuffer(16 * 1024);
		updateChangesReport(md, sb);
		dlg.getChangesHtmlPane().setText(new String(sb));
		dlg.getChangesHtmlPane().setCaretPosition(0);
		dlg.getStatusLabel().setText("");
		dlg.getProgressBar().setIndeterminate(false);

		if (md != null) {
			String s = "" + md.getObjectDefs().getSize() + " Objects, ";
			s += md.getLinks().getSize() + " Links, ";
			s += hubChange.getSize() + " Changes";
			dlg.getStatusLabel().setText(s);
		}
	}

	/**
	 * Builds a complete HTML page: a head that links oabuilder.css, a title row with the model
	 * name and package, one group of rows per ObjectDef in hub order, and a closing timestamp. The
	 * status label is set to each object's name once that object's rows are appended.
	 */
	private void updateReport(Model md, StringBuffer sb) {
		if (md == null) {
			return;
		}
		int i;
		ObjectDef od;
		Hub hub = md.getObjectDefs();
		String s;
		sb.append("<html>" + LF);
		sb.append("<head>" + LF);

		s = "file:\\" + new File("test").getAbsolutePath();
		s = OAString.convertFileName(s);
		sb.append("<LINK REL=StyleSheet HREF='oabuilder.css' TYPE='text/css'>");

		sb.append("</head>" + LF);

		sb.append("<body><br><table border='0' cellspacing='0' cellpadding='0'>" + LF);

		sb.append("<tr><td colspan='6'>" + LF);
		s = "<span class='model'><nobr>" + md.getName() + "&nbsp;&nbsp; (" + md.getPackageName() + ")</nobr></span></td></tr>" + LF;
		sb.append(s);

		for (i = 0;; i++) {
			od = (ObjectDef) hub.elementAt(i);
			if (od == null) {
				break;
			}
			updateReport(od, sb);
			dlg.getStatusLabel().setText(od.getName());
		}
		sb.append("</table><br><br><b class='datetime'>" + (new OADateTime()) + "<br><br></body></html>" + LF);
	}

	/**
	 * The heading shows the object's name, followed by the parent object's name in brackets when
	 * there is one. "(New)" is added when a change of type 0 refers to this same instance. Rows
	 * for plain, calculated and link properties then follow in that order.
	 */
	private void updateReport(ObjectDef od, StringBuffer sb) {
		String s;
		sb.append("<tr><td width='10'></td><td colspan='5'>" + LF);

		s = od.getName();
		if (od.getParentObjectDef() != null) {
			s += " (" + od.getParentObjectDef().getName() + ")";
		}

		// Stops at the first matching change, so an object gets at most one marker.
		for (int i = 0;; i++) {
			Change mc = (Change) hubChange.elementAt(i);
			if (mc == null) {
				break;
			}
			if (mc.getType() == 0) {
				if (mc.getObject() == od) {
					s += " <b class='modelchange'>(New)</b>";
					break;
				}
			}
		}

		s = "<br><span class='object'><nobr>" + s + "</nobr></span></td></tr>" + LF;
		sb.append(s);

		Hub hub;

		hub = od.getProperties();
		for (int i = 0;; i++) {
			Property pd = (Property) hub.elementAt(i);
			if (pd == null) {
				break;
			}
			updateReport(pd, sb);
		}
		hub = od.getCalcProperties();
		for (int i = 0;; i++) {
			CalcProperty pd = (CalcProperty) hub.elementAt(i);
			if (pd == null) {
				break;
			}
			updateReport(pd, sb);
		}
		hub = od.getLinkProperties();
		for (int i = 0;; i++) {
			LinkProperty pd = (LinkProperty) hub.elementAt(i);
			if (pd == null) {
				break;
			}
			updateReport(pd, sb);
		}
	}

	/**
	 * Change type 4 marks the property "(New)" and type 5 marks it "(Changed)"; the first matching
	 * change in hub order decides.
	 */
	private void updateReport(Property pd, StringBuffer sb) {
		if (pd == null) {
			return;
		}
		sb.append("<tr><td></td><td width='10'></td><td colspan='4'>" + LF);

		String s = pd.getName();
		for (int i = 0;; i++) {
			Change mc = (Change) hubChange.elementAt(i);
			if (mc == null) {
				break;
			}
			if (mc.getType() == 4) {
				if (mc.getObject() == pd) {
					s += " <b class='modelchange'>(New)</b>";
					break;
				}
			} else if (mc.getType() == 5) {
				if (mc.getObject() == pd) {
					s += " <b class='modelchange'>(Changed)</b>";
					break;
				}
			}
		}

		sb.append("<span class='property'>" + s + "</span></td>" + LF);

		// A String type shows its maximum length, for example "String (50) ". An icon is appended
		// for each flag that is set; NonDb2.gif is added when the property is not transient.
		s = pd.getType();
		if (s == null) {
			s = "";
		} else if (s.equals("String")) {
			s += " (" + pd.getMaxLength() + ")";
		}
		s += " ";
		if (pd.getUniqueId()) {
			s += getImg("Pkey.gif");
		}
		if (pd.getAutoAssign()) {
			s += getImg("AutoNumber.gif");
		}
		if (pd.getAutoSequence()) {
			s += getImg("Seq.gif");
		}
		if (pd.getIndex()) {
			s += getImg("Index.gif");
		}
		if (pd.getCode() != null && pd.getCode().length() > 0) {
			s += getImg("Code.gif");
		}
		if (!pd.getTransient()) {
			s += getImg("NonDb2.gif");
		}

		sb.append("<td><span class='detail'><nobr>" + s + "</nobr></span></td>" + LF);

		// The description, the name-value list and the default value are joined with <br>, and
		// each empty part is skipped.
		s = "";
		if (pd.getDescription() != null && pd.getDescription().length() > 0) {
			s = pd.getDescription();
		}

		if (pd.getNameValues().getSize() > 0) {
			if (s.length() > 0) {
				s += "<br>";
			}
			s += "Name/Values: ";
			for (int i = 0;; i++) {
				NameValue nv = (NameValue) pd.getNameValues().elementAt(i);
				if (nv == null) {
					break;
				}
				if (i > 0) {
					s += ", ";
				}
				s += nv.getName();
			}
		}
		if (pd.getDefaultValue() != null && pd.getDefaultValue().length() > 0) {
			if (s.length() > 0) {
				s += "<br>";
			}
			s += "Default: " + pd.getDefaultValue();
		}
		sb.append("<td><span class='detail'>" + s + "</span></td></tr>" + LF);
	}

	String getImg(String imgName) {
		return "<img src='" + imgName + "'>";
	}

	private void updateReport(CalcProperty pd, StringBuffer sb) {
		if (pd == null) {
			return;
		}
		sb.append("<tr><td></td><td width='10'></td><td colspan='4'>" + LF);
		sb.append("<span class='calcproperty'>" + pd.getName() + "</span></td>" + LF);
		String s = pd.getType();
		if (s == null) {
			s = "";
		}
		sb.append("<td><span class='detail'>" + s + "</span></td></tr>" + LF);
	}

	/**
	 * The name is put in brackets when getCreateMethod is false. Change types 21 and 22 are
	 * matched against the property's link rather than the property itself.
	 */
	private void updateReport(LinkProperty pd, StringBuffer sb) {
		if (pd == null) {
			return;
		}
		sb.append("<tr><td></td><td width='10'></td><td colspan='4'>" + LF);

		String s = pd.getName();
		if (!pd.getCreateMethod()) {
			s = "(" + s + ")";
		}

		for (int i = 0;; i++) {
			Change mc = (Change) hubChange.elementAt(i);
			if (mc == null) {
				break;
			}
			if (mc.getType() == 21) {
				if (mc.getObject() == pd.getLink()) {
					s += " <b class='modelchange'>(New)</b>";
					break;
				}
			} else if (mc.getType() == 22) {
				if (mc.getObject() == pd.getLink()) {
					s += " <b class='modelchange'>(Changed)</b>";
					break;
				}
			}
		}

		sb.append("<span class='link'>" + s + "</span></td>" + LF);
		if (pd.getType() == 0) {
			s = "ONE";
		} else {
			s = "MANY";
		}
		sb.append("<td><span class='detail'>" + s + "</span></td></tr>" + LF);
	}

	/**
	 * Lists the changes numbered from 1, using each change's toString. Newlines in the update code
	 * become breaks between nobr spans, so "a\nb" gives "<nobr>a</nobr><br><nobr>b</nobr>", and
	 * each line stays unwrapped.
	 */
	private void updateChangesReport(Model md, StringBuffer sb) {
		if (md == null) {
			return;
		}

		sb.append("<html><body><br><table border='0' cellspacing='0' cellpadding='0'>" + LF);
		String s = "<tr><td colspan='2'><span class='model'><nobr>" + md.getName() + " Changes </nobr></span></td></tr>";
		sb.append(s + LF);

		for (int i = 0;; i++) {
			Change mc = (Change) hubChange.elementAt(i);
			if (mc == null) {
				break;
			}
			sb.append("<tr><td colspan='2'><span class='object'>" + (i + 1) + ") " + mc.toString() + "</span></td></tr>");

			s = mc.getUpdateCode();
			if (s != null && s.length() != 0) {
				s = OAString.convert(s, "\n", "</nobr><br><nobr>");
				sb.append("<tr><td width='20'></td><td><span class='detail'><nobr>" + s + "</nobr></span></td></tr>");
			}
		}
		sb.append("</table><br><br><b class='datetime'>" + (new OADateTime()) + "<br><br></body></html>" + LF);

	}

	protected abstract void onPrintPreview(Printable printable);

	protected abstract void onPrint(Printable printable);

	/**
	 * Receives the format after the saved settings are applied. The format it returns is the one
	 * the report keeps.
	 */
	protected abstract PageFormat validate(PageFormat pageFormat);

	/**
	 * for testing/demo.
	 */
	public static void main(String[] args) {
		// Runs the dialog against an empty Model hub, using a subclass whose print methods do
		// nothing and whose validate returns the format unchanged.
		Hub hub = new Hub(Model.class);
		ReportDialog dlg = new ReportDialog(null);
		// The windowClosing event still reaches the listener, so bWindowClosed is reset, but the
		// dialog is not hidden by Swing.
		dlg.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		new ReportDialogController(dlg, hub) {
			@Override
			protected void onPrint(Printable printable) {
			}

			@Override
			protected void onPrintPreview(Printable printable) {
			}

			@Override
			protected PageFormat validate(PageFormat pageFormat) {
				return pageFormat;
			}
		};

		dlg.setVisible(true);
	}

}
