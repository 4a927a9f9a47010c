/*
 * Builds the main window and connects each menu item, toolbar button, tree and diagram popup item
 * and the Delete key to a handler through on or onModel, which log and show a failing command;
 * onModel also keeps its control enabled only while a model is active. Handlers read the active
 * objects of the AppModel hubs, change models inside OAUndoManager edits, and open dialogs,
 * searches and sub-controllers created on first use. Hub listeners push changes back into combo
 * boxes, toggles, recent-file items and paste items through runOnEdt. Generators run on a
 * SwingWorker and report through processing messages kept under lockMessage.
 */
package com.cyvavan.builder.control;

import com.cyvavan.builder.delegate.ModelDelegate;
import com.cyvavan.builder.diagram.DiagramLayeredPane;
import com.cyvavan.builder.diagram.VComponent;
import com.cyvavan.builder.generator.CustomTemplateGenerator;
import com.cyvavan.builder.generator.DaoGenerator;
import com.cyvavan.builder.generator.DataSourceGenerator;
import com.cyvavan.builder.generator.JfcGenerator;
import com.cyvavan.builder.generator.ModelGenerator;
import com.cyvavan.builder.generator.ObjectGenerator;
import com.cyvavan.builder.generator.OpenAPIGenerator;
import com.cyvavan.builder.generator.PojoDelegateGenerator;
import com.cyvavan.builder.generator.PojoGenerator;
import com.cyvavan.builder.generator.RowMapperGenerator;
import com.cyvavan.builder.generator.SpringDaoGenerator;
import com.cyvavan.builder.generator.SqlChangesGenerator;
import com.cyvavan.builder.generator.SqlXGenerator;
import com.cyvavan.builder.generator.TemplateGenerator;
import com.cyvavan.builder.generator.UnitTestGenerator;
import com.cyvavan.builder.generator.WebGenerator;
import com.cyvavan.builder.generator.model.DataGenerator;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.Index;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.MruInfo;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.OpenModel;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.Trigger;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.util.Util;
import com.cyvavan.builder.view.AboutDialog;
import com.cyvavan.builder.view.DBMetaDataDialog;
import com.cyvavan.builder.view.EditorDialog;
import com.cyvavan.builder.view.OABuilderFrame;
import com.cyvavan.builder.view.ObjectDefVComponent;
import com.cyvavan.builder.view.ReportDialog;
import com.cyvavan.builder.view.oa.CalcPropertySearchJfc;
import com.cyvavan.builder.view.oa.DependentPropertySearchJfc;
import com.cyvavan.builder.view.oa.FilterSearchJfc;
import com.cyvavan.builder.view.oa.LinkPropertySearchJfc;
import com.cyvavan.builder.view.oa.MethodSearchJfc;
import com.cyvavan.builder.view.oa.ObjectDefSearchJfc;
import com.cyvavan.builder.view.oa.PropertySearchJfc;
import com.cyvavan.builder.view.oa.TriggerSearchJfc;
import com.cyvavan.builder.view.panel.EditorPanel;
import com.cyvavan.builder.view.panel.ModelTree;
import com.cyvavan.datasource.jdbc.db.DBMetaData;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.print.OAPrintUtil;
import com.cyvavan.jfc.tree.OATreeNodeData;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAFinder;
import com.cyvavan.object.OAObjectDelegate;
import com.cyvavan.object.OAObjectReflectDelegate;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import com.cyvavan.util.OAFile;
import com.cyvavan.util.OAString;
import com.vlsolutions.swing.docking.Dockable;
import com.vlsolutions.swing.docking.DockableState;
import com.vlsolutions.swing.docking.DockingConstants;
import com.vlsolutions.swing.docking.DockingDesktop;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * The UI half of ModelUIController: it creates and owns the main frame (OABuilderFrame with its
 * ModelTree and EditorPanel), and adds the listener of every menu item, toolbar button and popup
 * item that the frame and the tree expose, each to the controller, dialog or generator that does
 * the job. It also implements the abstract members of ModelUIController, SplitObjectController and
 * ReportDialogController.
 */
public class FrameController extends ModelUIController {
    /**
     * One logger for the class; failed commands, saves, prints, image and PDF writes and
     * generators are logged here at WARNING before the user sees an error dialog.
     */
    private static Logger LOG = Logger.getLogger(FrameController.class.getName());

    /**
     * Title of the message, error and save dialogs, and the frame title when the resource
     * ApplicationName is not set.
     */
    private static final String TITLE = "OABuilder";

    /** Link types, as held by Link.type. */
    private static final int LINK_Reference = 0;
    /**
     * newLink passes these to Link.setType, except LINK_Reference, for which the new Link keeps
     * the type its constructor gives; getLinkTypeName turns each other value into the word used in
     * the link question.
     */
    private static final int LINK_Merger = 1;
    private static final int LINK_Calculated = 2;
    private static final int LINK_Hierarchy = 3;
    private static final int LINK_Search = 4;
    private static final int LINK_GroupBy = 5;

    /**
     * Both are built in FrameParts before the super constructor runs and are final from then on;
     * tree is the same ModelTree the frame shows.
     */
    private final OABuilderFrame frame;
    private final ModelTree tree;

    /**
     * The dialogs and sub-controllers below are created on first use and then reused, so each
     * keeps its state between uses for the rest of the session.
     */
    private ModelIOController controlModelIO;
    private EditorDialog dlgEditor;
    private ReportDialogController controlReport;
    private DBMetaDataDialog dlgDBMetaData;
    private AboutDialog dlgAbout;
    private SplitObjectController controlSplitObject;
    private ArchiveUnneededFilesController controlArchive;

    /**
     * Search windows, each created on its first use; every later show points it again at the model
     * that is active at that moment.
     */
    private ObjectDefSearchJfc jfcObjectDefSearch;
    private PropertySearchJfc jfcPropertySearch;
    private CalcPropertySearchJfc jfcCalcPropertySearch;
    private MethodSearchJfc jfcMethodSearch;
    private LinkPropertySearchJfc jfcLinkPropertySearch;
    private TriggerSearchJfc jfcTriggerSearch;
    private FilterSearchJfc jfcFilterSearch;
    private DependentPropertySearchJfc jfcDependentPropertySearch;

    /**
     * Two separate choosers, one for model files and one for exports and generated files, so each
     * keeps its own current directory.
     */
    private JFileChooser fileChooserModel;
    private JFileChooser fileChooserExport;
    /**
     * Shared by diagram and report printing; taken from OAPrintUtil's default on first use and
     * replaced by Page Setup.
     */
    private PageFormat pageFormat;

    /** Bounds of the frame the last time it was in the normal (not maximized) state. */
    private volatile Rectangle rectLastBounds;

    /** Copied or cut ObjectDefs, pasted with CopyPasteController. */
    private final Hub<ObjectDef> hubClipboardObjectDef = new Hub<ObjectDef>(ObjectDef.class);
    /** Copied or cut properties, calc properties and methods. */
    private final ArrayList<AbstractProperty> alClipboardMember = new ArrayList<AbstractProperty>();

    /** Menu items and buttons that need an active model to be enabled. */
    private final ArrayList<AbstractButton> alModelActions = new ArrayList<AbstractButton>();

    /** Look and feel menu items, by class name. */
    private final HashMap<String, JRadioButtonMenuItem> hmLookAndFeel = new HashMap<String, JRadioButtonMenuItem>();

    /** Display check box bindings to the active Model. */
    private final ArrayList<DisplayOption> alDisplayOption = new ArrayList<DisplayOption>();

    // processing messages, added and removed from any thread
    private final Object lockMessage = new Object();
    /**
     * Insertion ordered, so the last value in the map is always the newest running message, the
     * one the status bar shows.
     */
    private final LinkedHashMap<Integer, ProcessingMessage> hmProcessingMessage = new LinkedHashMap<Integer, ProcessingMessage>();
    /**
     * Ids start at 1 and only grow, always under lockMessage, so an id is never handed out twice
     * and a late remove of an old id cannot drop a newer message.
     */
    private int lastMessageId;

    /** Guards the combo boxes while they are filled from the hubs. */
    private boolean bUpdatingComboBox;

    /**
     * The FrameParts are built in the argument to this(...), which is how the same new frame can
     * be passed to the super constructor and still have its tree and editor panel kept here.
     */
    public FrameController(AppModel modelApp) {
        this(modelApp, new FrameParts(modelApp));
    }

    private FrameController(AppModel modelApp, FrameParts parts) {
        // ModelUIController receives the frame here, which is why it has to exist before this
        // call.
        super(parts.frame, modelApp);
        // From this line on, the tree, editor panel and frame callbacks reach this controller
        // instead of their null-guarded defaults.
        parts.controller = this;
        this.frame = parts.frame;
        this.tree = parts.tree;

        // Each setup call only adds listeners to controls the frame and tree already have; all of
        // them must run before updateModelActions, which enables only what they registered.
        setupFrame();
        setupFileMenu();
        setupEditMenu();
        setupSearchMenu();
        setupViewMenu();
        setupToolMenu();
        setupGeneratorMenu();
        setupHelpMenu();
        setupToolBar();
        setupWorkspaceToolBar();
        setupDiagramPopups();
        setupTreePopups();
        setupDeleteKey();
        // Hub listeners are added after every control is wired, so no hub event can trigger an
        // update against controls that are not set up yet.
        setupHubListeners();
        // At startup usually no model is active, so this disables every control registered through
        // onModel and the display and layout buttons.
        updateModelActions();
    }

    /**
     * The tree, the editor panel and the frame are built before the super constructor runs, since
     * it needs the frame. Their callbacks reach the controller through the controller field, which
     * is set as soon as the controller exists.
     */
    private static class FrameParts {
        /**
         * Null until the FrameController constructor sets it; each callback checks it and falls
         * back to a neutral answer: no names, the typed value, or nothing done.
         */
        FrameController controller;
        final ModelTree tree;
        final EditorPanel panEditor;
        final OABuilderFrame frame;

        FrameParts(AppModel modelApp) {
            tree = new ModelTree(modelApp.getModelHub(), modelApp.getObjectDefHub(), modelApp.getPropertyHub(), 
                    modelApp.getCalcPropertyHub(), modelApp.getIndexHub(), modelApp.getLinkPropertyHub(), modelApp.getMethodHub()) {
                // Selecting a link property row in the tree makes its Link the active link through
                // onTreeLinkPropertySelected, so link commands and the Link editor follow the
                // tree.
                @Override
                protected void onLinkPropertySelected() {
                    if (controller != null) controller.onTreeLinkPropertySelected();
                }
            };
            panEditor = new EditorPanel(modelApp) {
                @Override
                public void onEdit(PropertyPath pp) {
                    // Edit requests of the editor panel go to the shared EditorDialog, which is
                    // created on the first such request.
                    if (controller != null) controller.getEditorDialog().onEdit(pp);
                }
            };
            frame = new OABuilderFrame(tree, panEditor) {
                @Override
                protected String[] getSearchData(String text, int offset) {
                    // Suggestions for the toolbar search field are the active model's Object
                    // names, prefix matches first; the offset argument is not used.
                    if (controller == null) return new String[0];
                    return controller.getObjectDefNames(text);
                }
                @Override
                protected String getClosestMatch(String value) {
                    if (controller == null) return value;
                    // The closest match is the first suggestion, or the typed value when there is
                    // none. Example: typing ord with Objects Order and Record gives Order first
                    // (starts with) and Record second (contains).
                    String[] ss = controller.getObjectDefNames(value);
                    return (ss.length > 0) ? ss[0] : value;
                }
                @Override
                protected void onValueSelected(int pos, String value) {
                    // Picking a suggestion selects that Object by exact name, the same way a
                    // search result is shown.
                    if (controller != null) controller.onSearchObjectDefName(value);
                }
            };
        }
    }


    // ==================== members used by Controller, ModelIOController, ErrorController

    public OABuilderFrame getFrame() {
        return frame;
    }

    public EditorPanel getEditorPanel() {
        return frame.getEditorPanel();
    }

    /**
     * The modeless dialog that edits a Property, CalcProperty or Link on its own, for the
     * PropertyPath edit requests of the editor panels.
     */
    public EditorDialog getEditorDialog() {
        // Built only once; the same modeless dialog serves every later edit request, and onExit
        // hides it when the exit goes ahead.
        if (dlgEditor == null) {
            dlgEditor = new EditorDialog(modelApp, frame);
        }
        return dlgEditor;
    }

    public ModelIOController getModelIOController() {
        // Created lazily and given this controller, so it can call back into it for status and
        // processing messages.
        if (controlModelIO == null) {
            controlModelIO = new ModelIOController(this);
        }
        return controlModelIO;
    }

    /**
     * Shows the frame with the saved bounds and extended state. Bounds that are missing, too small
     * or off every screen are replaced by 85% of the screen, centered. An iconified state shows
     * the frame normal.
     */
    public void displayFrame(Rectangle bounds, int extendedState) {
        // getMaximumWindowBounds is the default screen's area without task bars, so the fallback
        // size is computed from the space a window can really use.
        Rectangle rectScreen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // Copied, so the changes made below never alter the caller's Rectangle.
        Rectangle rect = (bounds == null) ? null : new Rectangle(bounds);
        // Fallback example: on a 1920x1040 usable area the frame becomes 1632x884 at x=144, y=78,
        // the leftover 288 and 156 pixels split evenly on both sides.
        if (rect == null || rect.width < 200 || rect.height < 150 || !rectScreen.intersects(rect)) {
            rect = new Rectangle();
            rect.width = (int) (rectScreen.width * .85);
            rect.height = (int) (rectScreen.height * .85);
            rect.x = rectScreen.x + (rectScreen.width - rect.width) / 2;
            rect.y = rectScreen.y + (rectScreen.height - rect.height) / 2;
        }
        // rectLastBounds is primed here because the component listener records bounds only while
        // the frame is visible and in the normal state.
        frame.setBounds(rect);
        rectLastBounds = new Rectangle(rect);
        frame.setVisible(true);

        // Starting iconified would hide the window at launch, so only the ICONIFIED bit is cleared
        // and maximized bits are kept; ICONIFIED plus MAXIMIZED_BOTH becomes MAXIMIZED_BOTH.
        if ((extendedState & Frame.ICONIFIED) != 0) {
            extendedState &= ~Frame.ICONIFIED;
        }
        // Applied after setBounds and setVisible, so a maximized frame still has the normal bounds
        // above to return to.
        frame.setExtendedState(extendedState);
    }

    /**
     * Runs once the frame is shown: applies the saved look and feel and brings the menus and
     * toolbars in step with the hubs.
     */
    public void postInit() {
        // Only a look and feel that differs from the current one is applied, and with bSave false,
        // because the value already comes from the resource.
        String s = Resource.getValue("LookAndFeel");
        if (!OAString.isEmpty(s) && !s.equals(UIManager.getLookAndFeel().getClass().getName())) {
            setLookAndFeel(s, false);
        }
        // Each update goes through runOnEdt, so postInit can be called from any thread.
        updateMruMenu();
        updateModelComboBox();
        updateScaleComboBox();
        updateModelControls();
        updateClipboardActions();
    }

    /**
     * Bounds of the frame in its normal state, kept while the frame is moved or resized, so a
     * maximized frame still reports the size it returns to.
     */
    public Rectangle getLastWindowBounds() {
        // A copy, so callers cannot change the stored bounds; null until displayFrame has run.
        return (rectLastBounds == null) ? null : new Rectangle(rectLastBounds);
    }

    /**
     * Opens the model of the MRU list at mruIndex. Called off the EDT at startup; the load itself
     * runs on ModelIOController's worker.
     */
    public void openModel(int mruIndex) {
        // getAt returns null past the end of the MRU hub, so an index with no entry does nothing.
        MruInfo mi = modelApp.getMruInfoHub().getAt(mruIndex);
        if (mi == null) return;
        String fname = mi.getFileName();
        if (OAString.isEmpty(fname)) return;
        File file = new File(fname);
        // A missing file is reported in the log and status bar, and its entry is marked as not
        // opened.
        if (!file.exists()) {
            LOG.warning("model file not found: " + fname);
            setStatus("Model file not found: " + fname);
            mi.setOpened(false);
            return;
        }
        // A model already open from this path is only made active; it is never loaded a second
        // time.
        if (activateOpenModel(file)) return;
        getModelIOController().openModel(file, mi);
    }

    /** A model already open from file becomes the active one, which brings its diagram to the front. */
    private boolean activateOpenModel(File file) {
        // Looked up by the path string exactly as the File gives it.
        OpenModel om = modelApp.getOpenModel(file.getPath());
        if (om == null) return false;
        // Setting the active model fires the model hub listener, whose showActiveModelDiagram
        // brings that model's diagram forward.
        modelApp.getModelHub().setAO(om.getModel());
        return true;
    }

    /**
     * Waits, off the EDT, until the processing messages (model loads, generators) are removed, at
     * most twice the longest expected time given for them, and at least 10 seconds.
     */
    public void waitOnOpenTasks() {
        // Time counts from this call, while the limit is recomputed on each pass from the messages
        // still present, so it shrinks as long jobs finish.
        long msStart = System.currentTimeMillis();
        for (;;) {
            int maxSeconds;
            // The map is read only under lockMessage; the sleep happens outside the lock, so
            // workers can add and remove messages while this waits.
            synchronized (lockMessage) {
                if (hmProcessingMessage.isEmpty()) return;
                maxSeconds = 0;
                for (ProcessingMessage pm : hmProcessingMessage.values()) {
                    maxSeconds = Math.max(maxSeconds, pm.seconds);
                }
            }
            // Example: one generator message of 300 seconds allows up to 600 seconds; a 3 second
            // message still gets the 10 second floor, since max(10, 6) is 10.
            long msMax = Math.max(10, maxSeconds * 2) * 1000L;
            if (System.currentTimeMillis() - msStart > msMax) {
                LOG.warning("tasks still running, will not wait any longer");
                return;
            }
            try {
                // Polls every 100 ms; an interrupt ends the wait at once.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Shows a message in the status bar; can be called from any thread.
     */
    public void setStatus(final String msg) {
        // The text is captured by the lambda; with several calls queued from other threads, the
        // last one to run decides what the label shows.
        runOnEdt(() -> frame.getStatusLabel().setText(msg));
    }

    /**
     * Adds a message for a job that is running, shown in the status bar with a busy progress bar
     * until it is removed. Can be called from any thread.
     * 
     * @param seconds how long the job is expected to take at most; waitOnOpenTasks uses it.
     * @return id to pass to removeProcessingMessage.
     */
    public int addProcessingMessage(String msg, int seconds) {
        int id;
        synchronized (lockMessage) {
            id = ++lastMessageId;
            hmProcessingMessage.put(id, new ProcessingMessage(msg, seconds));
        }
        // The refresh runs after the lock is released and reads the map again under the lock, so
        // it shows whatever message is newest at that moment.
        updateProcessingMessage();
        return id;
    }

    public void removeProcessingMessage(int id) {
        synchronized (lockMessage) {
            // An unknown or already removed id returns early, so a second remove of the same id
            // does not refresh the status bar.
            if (hmProcessingMessage.remove(id) == null) return;
        }
        updateProcessingMessage();
    }

    /**
     * The text and expected maximum duration of one running job; both fixed once created.
     */
    private static class ProcessingMessage {
        final String msg;
        final int seconds;
        ProcessingMessage(String msg, int seconds) {
            this.msg = msg;
            this.seconds = seconds;
        }
    }

    private void updateProcessingMessage() {
        final String msg;
        final boolean bBusy;
        synchronized (lockMessage) {
            // Walks the whole map to reach its last value, the newest message; with an empty map
            // msg stays null and the label is cleared.
            String s = null;
            for (ProcessingMessage pm : hmProcessingMessage.values()) {
                s = pm.msg; // the latest one
            }
            msg = s;
            bBusy = !hmProcessingMessage.isEmpty();
        }
        // The snapshot taken under the lock is applied on the EDT, where the progress bar and
        // label are changed.
        runOnEdt(() -> {
            frame.getProgressBar().setIndeterminate(bBusy);
            frame.getStatusLabel().setText(msg == null ? "" : msg);
        });
    }

    /**
     * Asks to save each model with unsaved changes. Returns false when the user cancels; the
     * application is not ended here.
     */
    protected boolean onExit() {
        // The models are copied into a list first, so activating or saving a model cannot disturb
        // the loop over the hub.
        ArrayList<Model> al = new ArrayList<Model>();
        for (Model md : modelApp.getModelHub()) {
            al.add(md);
        }
        for (Model md : al) {
            // Unchanged models are skipped with no question; a changed one is made active first,
            // so its diagram is in front while the user is asked.
            if (!isChanged(md)) continue;
            modelApp.getModelHub().setAO(md);
            int x = askSaveChanges("Save changes to model \"" + getModelName(md) + "\" before exiting?");
            if (x == JOptionPane.YES_OPTION) {
                // A failed or cancelled save ends the exit at once; the models after it are not
                // asked about.
                if (!saveModel(md)) return false;
            }
            else if (x != JOptionPane.NO_OPTION) {
                // Cancel, or closing the question dialog, also ends the exit.
                return false;
            }
        }
        // Reached only when every changed model was saved or declined.
        if (dlgEditor != null) dlgEditor.setVisible(false);
        return true;
    }

    /**
     * Saves every model that has unsaved changes, or that has never been saved.
     */
    protected void onSaveAllModels() {
        ArrayList<Model> al = new ArrayList<Model>();
        for (Model md : modelApp.getModelHub()) {
            al.add(md);
        }
        int cnt = 0;
        for (Model md : al) {
            // A model with a file and no changes is skipped; a model that has no file is always
            // saved, which goes through Save As.
            if (md.getFileName() != null && !isChanged(md)) continue;
            // The first failed or cancelled save stops the loop; later models stay unsaved and no
            // count is shown.
            if (!saveModel(md)) return;
            cnt++;
        }
        // Example: two saves give 2 models saved, one gives 1 model saved, none gives 0 models
        // saved.
        setStatus(cnt + " model" + (cnt == 1 ? "" : "s") + " saved");
    }


    // ==================== ModelUIController abstract members

    /**
     * After the model's frame closing was allowed: keeps its bounds in the MRU list and removes the
     * model.
     */
    @Override
    protected void onClose(OpenModel om, Rectangle rect) {
        // With no OpenModel there is nothing to record or remove.
        if (om == null) return;
        Model md = om.getModel();
        if (md != null) {
            // The MRU entry is found by the model's file name, so a model never saved has no entry
            // and its bounds are not kept.
            MruInfo mi = modelApp.getMruInfo(md.getFileName());
            if (mi != null) {
                if (rect != null) mi.setBounds(rect);
                mi.setOpened(false);
            }
        }
        // The OpenModel goes first, so the model hub's remove listener does not dispose the frame
        // a second time.
        modelApp.getOpenModelHub().remove(om);
        if (md != null) modelApp.getModelHub().remove(md);
        // the undo edits refer to objects of the closed model
        OAUndoManager.clear();
        // The same refresh the model hub's afterRemove listener runs; both go through runOnEdt and
        // give the same result when repeated.
        updateModelComboBox();
        updateModelActions();
    }

    /**
     * A model with unsaved changes asks to be saved first; cancel keeps it open.
     */
    @Override
    protected boolean onCanClose(OpenModel om) {
        // No OpenModel, no model or an unchanged model closes without a question.
        if (om == null) return true;
        Model md = om.getModel();
        if (md == null || !isChanged(md)) return true;
        int x = askSaveChanges("Save changes to model \"" + getModelName(md) + "\"?");
        // Yes closes only when the save succeeded; No closes and drops the changes; Cancel or
        // closing the dialog keeps the model open.
        if (x == JOptionPane.YES_OPTION) return saveModel(md);
        return (x == JOptionPane.NO_OPTION);
    }

    /**
     * Asks the yes/no/cancel question of onExit and onCanClose; JOptionPane's answer.
     */
    protected int askSaveChanges(String msg) {
        return JOptionPane.showConfirmDialog(frame, msg, TITLE, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    @Override
    protected void onDeleteObjectDef(ObjectDef od) {
        // Null is ignored; otherwise the same confirmed, undoable delete that a diagram selection
        // of one Object gets.
        if (od == null) return;
        deleteObjectDefs(Collections.singletonList(od), true);
    }

    @Override
    protected void onDeleteLink(Link link) {
        if (link == null) return;
        // A Link that is in no model has no list to be removed from, so nothing is done.
        Model md = link.getModel();
        if (md == null) return;
        int x = ask("Delete Link \"" + link.getDisplayName() + "\"?", "Delete Link", JOptionPane.YES_NO_OPTION);
        if (x != JOptionPane.YES_OPTION) return;

        // A compound edit is opened only when none is open, so inside a caller's larger edit this
        // delete joins it; b records whether this method must close it.
        boolean b = !OAUndoManager.isInCompoundEdit();
        if (b) OAUndoManager.startCompoundEdit("delete Link \"" + link.getDisplayName() + "\"", false);
        try {
            removeLink(md, link);
            // each end is also taken out of its owner's list of link properties
            for (LinkProperty lp : link.getLinkProperties()) {
                ObjectDef odOwner = lp.getOwnerObjectDef();
                // The contains check skips ends that are no longer in their owner's list after
                // removeLink.
                if (odOwner != null && odOwner.getLinkProperties().contains(lp)) {
                    odOwner.getLinkProperties().remove(lp);
                }
            }
        }
        finally {
            // Closed in finally, so an exception during the removal still ends the compound edit
            // this method opened.
            if (b) OAUndoManager.endCompoundEdit();
        }
    }

    /**
     * The diagram's selection changed: cut and copy follow it.
     */
    @Override
    protected void onVComponentsSelected(Model md) {
        // Only the clipboard items here depend on the diagram selection.
        updateClipboardActions();
    }

    @Override
    protected void onCutObjectDefMenuItem() {
        // The diagram's selected Objects, or the active Object when nothing is selected.
        List<ObjectDef> al = getSelectedObjectDefs();
        if (al.isEmpty()) {
            setStatus("No Object is selected");
            return;
        }
        // Copied before the delete, so the clipboard still holds the Objects after they leave the
        // model.
        copyObjectDefs(al);
        // bConfirm false: a cut asks no question before removing.
        deleteObjectDefs(al, false);
        setStatus(al.size() + " Object" + (al.size() == 1 ? "" : "s") + " cut");
    }

    @Override
    protected void onCopyObjectDefMenuItem() {
        List<ObjectDef> al = getSelectedObjectDefs();
        if (al.isEmpty()) {
            setStatus("No Object is selected");
            return;
        }
        copyObjectDefs(al);
        setStatus(al.size() + " Object" + (al.size() == 1 ? "" : "s") + " copied");
    }

    /**
     * Pastes the copied Objects into the active model, at pt or, when pt is null, at the diagram's
     * next free location.
     */
    @Override
    protected void onPasteObjectDefMenuItem(Point pt) {
        // bWarn true: with no active model the user is told and nothing is pasted.
        Model md = getActiveModel(true);
        if (md == null) return;
        if (hubClipboardObjectDef.getSize() == 0) {
            setStatus("No Objects have been copied");
            return;
        }
        // Without a point, the diagram's getBestLocation picks the place; a model with no diagram
        // frame pastes at 20,20.
        if (pt == null) {
            OpenModel om = modelApp.getOpenModel(md);
            if (om != null && om.getIFrame() != null) pt = om.getIFrame().getBestLocation();
            else pt = new Point(20, 20);
        }
        // A new CopyPasteController for each paste; this method does not clear the clipboard, so
        // the same Objects can be pasted again.
        new CopyPasteController().onPaste(md, hubClipboardObjectDef, pt);
        // The count shown is the clipboard's size, not a count returned by the paste.
        setStatus(hubClipboardObjectDef.getSize() + " Object(s) pasted");
    }

    /**
     * Shows the editor of the active object: a link, else an object, else the model.
     */
    @Override
    protected void showEditor() {
        // A link wins over an Object, and an Object over the model, because the hubs can hold all
        // three active at once.
        if (modelApp.getLinkHub().getAO() != null) showEditor(OABuilderFrame.Editor_Link);
        else if (modelApp.getObjectDefHub().getAO() != null) showEditor(OABuilderFrame.Editor_Object);
        else showEditor(OABuilderFrame.Editor_Model);
    }

    /**
     * Shows one of the frame's editors (OABuilderFrame.Editor_*), bringing the Editors dock back
     * when it is hidden, floating or covered by a maximized dock.
     */
    protected void showEditor(int editor) {
        // The frame picks the editor first; the rest only makes sure the Editors dock can be seen.
        frame.showEditor(editor);
        DockingDesktop dd = frame.dockingDesktop;
        Dockable dock = frame.dockEditors;
        // Without a docking desktop or Editors dock, the frame's own showEditor is all that
        // happens.
        if (dd == null || dock == null) return;
        DockableState st = dd.getDockableState(dock);
        // An auto-hidden Editors dock is docked again.
        if (st != null && st.isHidden()) dd.setAutoHide(dock, false);
        if (frame.dockWorkspace != null) {
            st = dd.getDockableState(frame.dockWorkspace);
            // A maximized Workspace would cover the Editors dock, so it is restored.
            if (st != null && st.isMaximized()) dd.restore(frame.dockWorkspace);
        }
    }


    // ==================== frame

    private void setupFrame() {
        // The resource ApplicationName wins; TITLE is the fallback.
        frame.setTitle(Resource.getValue("ApplicationName", TITLE));
        // Any exception is swallowed, so a missing icon resource leaves the default window icon.
        try {
            frame.setIconImage(Resource.getJarIcon("modelIcon.gif").getImage());
        } catch (Exception e) {
        }
        // Closing the window does nothing by itself; windowClosing only calls onExit, which asks
        // about saving changed models.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onExit();
            }
        });
        // Moves and resizes keep rectLastBounds current; rememberBounds ignores those made while
        // hidden or not in the normal state.
        frame.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent e) {
                rememberBounds();
            }
            @Override
            public void componentResized(ComponentEvent e) {
                rememberBounds();
            }
        });
    }

    private void rememberBounds() {
        // Only the normal state is recorded, so maximizing, which also resizes the frame, does not
        // overwrite the size to return to; getBounds returns a new Rectangle each time.
        if (frame.isVisible() && frame.getExtendedState() == Frame.NORMAL) {
            rectLastBounds = frame.getBounds();
        }
    }


    // ==================== wiring helpers

    /**
     * Adds job as the action of cmd. Errors from the job are logged and shown.
     */
    private void on(AbstractButton cmd, Runnable job) {
        // The frame and tree may not have a given control; a null one is skipped, so the setup
        // methods need no checks.
        if (cmd == null) return;
        // Each click runs the job through runJob on the EDT, where the action event is delivered.
        cmd.addActionListener(e -> runJob(job));
    }

    /**
     * Like on, for an item that needs an active model: it is disabled while there is none.
     */
    private void onModel(AbstractButton cmd, Runnable job) {
        if (cmd == null) return;
        // Registered so updateModelActions can enable and disable it with the active model; a null
        // control is neither wired nor listed.
        on(cmd, job);
        alModelActions.add(cmd);
    }

    private void runJob(Runnable job) {
        try {
            // OATextField.saveFocusedField runs before every job, before the job reads the model.
            OATextField.saveFocusedField();
            job.run();
        } catch (Exception e) {
            LOG.log(Level.WARNING, "error running command", e);
            showError("Error: " + e.getMessage());
        }
    }

    private void runOnEdt(Runnable r) {
        // On the EDT the code runs at once, in order with the caller; from any other thread it is
        // queued and runs later, after updates queued before it.
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeLater(r);
    }

    protected void showError(String msg) {
        JOptionPane.showMessageDialog(frame, msg, TITLE + " Error", JOptionPane.ERROR_MESSAGE);
    }

    protected void showMessage(String msg) {
        JOptionPane.showMessageDialog(frame, msg, TITLE, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Asks the question of a delete or a generator (optionType of JOptionPane); JOptionPane's answer.
     */
    protected int ask(String msg, String title, int optionType) {
        return JOptionPane.showConfirmDialog(frame, msg, title, optionType, JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * For the Ibatis generators, which the program does not have.
     */
    private void showNotAvailable(String job) {
        // Used by the two generator items that run no job and only show this message.
        showMessage(job + " is not available yet.");
    }


    // ==================== File menu

    private void setupFileMenu() {
        // on keeps an item always enabled; onModel enables it only while a model is active.
        on(frame.getNewModelMenuItem(), this::newModel);
        on(frame.getOpenModelMenuItem(), this::openModelFile);
        onModel(frame.getSaveModelMenuItem(), this::saveActiveModel);
        onModel(frame.getSaveAsModelMenuItem(), this::saveActiveModelAs);
        onModel(frame.getSaveAsImageMenuItem(), this::saveDiagramAsImage);
        onModel(frame.getSaveAsPdfMenuItem(), this::saveDiagramAsPdf);
        onModel(frame.getSaveAllModelsMenuItem(), this::onSaveAllModels);
        onModel(frame.getCloseModelMenuItem(), this::closeActiveModel);
        onModel(frame.getCloseAllMenuItem(), this::closeAllModels);
        onModel(frame.getPrintPreviewMenuItem(), this::printPreviewDiagram);
        onModel(frame.getPrintMenuItem(), this::printDiagram);
        on(frame.getPageSetupMenuItem(), this::pageSetup);

        // Each MRU item opens the entry at its own index, captured in pos here; updateMruMenu
        // later changes only the text and visibility.
        JMenuItem[] mis = frame.getMruMenuItems();
        for (int i = 0; mis != null && i < mis.length; i++) {
            final int pos = i;
            on(mis[i], () -> openModel(pos));
        }
        on(frame.getExitMenuItem(), this::onExit);

        // the recent files are refreshed each time the menu opens
        frame.getFileMenu().addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                updateMruMenu();
            }
            @Override
            public void menuDeselected(MenuEvent e) {
            }
            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    private void newModel() {
        // The model has no file until its first save, which therefore goes through Save As.
        Model md = new Model();
        md.setName("NewModel");
        // The first database metadata entry, when there is one, becomes the new model's database.
        if (modelApp.getDBMetaDataHub().getSize() > 0) {
            md.setDBMetaData((DBMetaData) modelApp.getDBMetaDataHub().getAt(0));
        }
        // Added and then made active, which fires the model hub listeners; the Model editor is
        // shown next.
        modelApp.getModelHub().add(md);
        modelApp.getModelHub().setAO(md);
        showEditor(OABuilderFrame.Editor_Model);
    }

    private void openModelFile() {
        JFileChooser fc = getModelFileChooser();
        // Anything but APPROVE_OPTION, such as cancel, returns without opening.
        int x = fc.showOpenDialog(frame);
        if (x != JFileChooser.APPROVE_OPTION) return;
        File file = fc.getSelectedFile();
        if (file == null) return;
        if (!file.exists()) {
            showError("File \"" + file.getPath() + "\" was not found");
            return;
        }
        // A file that is already open becomes the active model instead of being loaded again.
        if (activateOpenModel(file)) return;
        getModelIOController().openModel(file);
    }

    private JFileChooser getModelFileChooser() {
        // Created once; its current directory starts at the folder of the first MRU entry when
        // that folder exists, and later follows wherever the user goes.
        if (fileChooserModel == null) {
            fileChooserModel = new JFileChooser();
            fileChooserModel.setFileFilter(new FileNameExtensionFilter("OABuilder model (*.obx)", "obx"));
            MruInfo mi = modelApp.getMruInfoHub().getAt(0);
            if (mi != null && mi.getFileName() != null) {
                File dir = new File(mi.getFileName()).getParentFile();
                if (dir != null && dir.exists()) fileChooserModel.setCurrentDirectory(dir);
            }
        }
        return fileChooserModel;
    }

    private void saveActiveModel() {
        // bWarn true: with no active model the user gets a message instead of a save.
        Model md = getActiveModel(true);
        if (md != null) saveModel(md);
    }

    private void saveActiveModelAs() {
        Model md = getActiveModel(true);
        if (md != null) saveModelAs(md);
    }

    /**
     * Saves through ModelIOController, which also writes the backup copy. A model that has no file
     * yet is saved as. Returns false when it was not saved.
     */
    protected boolean saveModel(Model md) {
        if (md == null) return false;
        // A model with no file goes to Save As, which sets the file name and comes back here.
        if (md.getFileName() == null) return saveModelAs(md);
        try {
            // A failure is caught, logged and shown; returning false tells onExit, onCanClose and
            // onSaveAllModels to stop.
            getModelIOController().saveModel(md);
        } catch (Exception e) {
            LOG.log(Level.WARNING, "error saving model " + md.getFileName(), e);
            showError("Error saving model to " + md.getFileName() + "\n" + e.getMessage());
            return false;
        }
        // After a successful save the file goes into the MRU list, the diagram title and combo box
        // are refreshed, and the status bar names the file.
        modelApp.addNewMruFileName(md.getFileName());
        OpenModel om = modelApp.getOpenModel(md);
        if (om != null) om.updateTitle();
        updateMruMenu();
        updateModelComboBox();
        setStatus("Model saved to " + md.getFileName());
        return true;
    }

    protected boolean saveModelAs(Model md) {
        if (md == null) return false;
        File file = chooseSaveAsFile(md);
        if (file == null) return false;
        String fname = file.getPath();
        // Example: /m/Sales becomes /m/Sales.obx; Sales.OBX is kept as typed, since the check
        // ignores case.
        if (!fname.toLowerCase().endsWith(".obx")) fname += ".obx";
        file = new File(fname);
        // Saving over the model's own file asks nothing; any other existing file needs a Yes.
        if (file.exists() && !fname.equalsIgnoreCase(md.getFileName())) {
            int x = JOptionPane.showConfirmDialog(frame, "File \"" + fname + "\" exists, replace it?", "Save Model As", 
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (x != JOptionPane.YES_OPTION) return false;
        }
        // The new name is set before saveModel, which then finds a file and saves directly; a
        // failed save leaves the new name on the model.
        md.setFileName(fname);
        return saveModel(md);
    }

    /**
     * Save As's file chooser; null when cancelled.
     */
    protected File chooseSaveAsFile(Model md) {
        JFileChooser fc = getModelFileChooser();
        // An existing model file is preselected; a model without one gets its name plus .obx in
        // the chooser's current directory.
        if (md.getFileName() != null) fc.setSelectedFile(new File(md.getFileName()).getAbsoluteFile());
        else fc.setSelectedFile(new File(fc.getCurrentDirectory(), getModelName(md) + ".obx"));
        if (fc.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) return null;
        return fc.getSelectedFile();
    }

    private void closeActiveModel() {
        OpenModel om = modelApp.getOpenModel();
        if (om != null) closeModel(om);
    }

    /**
     * Closes the model's frame; its vetoable close listener asks onCanClose and calls onClose.
     * Returns false when the close was cancelled.
     */
    private boolean closeModel(OpenModel om) {
        // No internal frame to close counts as closed.
        if (om == null || om.getIFrame() == null) return true;
        try {
            // setClosed(true) runs the frame's vetoable listeners; a veto arrives here as
            // PropertyVetoException and means the close was cancelled.
            om.getIFrame().setClosed(true);
        } catch (java.beans.PropertyVetoException e) {
            return false;
        }
        return true;
    }

    private void closeAllModels() {
        ArrayList<OpenModel> al = new ArrayList<OpenModel>();
        // getAt returns null past the end, which ends the loop; the copy lets each close change
        // the hub while the second loop runs.
        for (int i = 0;; i++) {
            OpenModel om = (OpenModel) modelApp.getOpenModelHub().getAt(i);
            if (om == null) break;
            al.add(om);
        }
        for (OpenModel om : al) {
            // The first cancelled close stops the rest, so the models after it stay open.
            if (!closeModel(om)) return;
        }
    }

    /**
     * Fills the recent model items from the MRU list; items without an entry are blank and
     * disabled.
     */
    private void updateMruMenu() {
        runOnEdt(() -> {
            JMenuItem[] mis = frame.getMruMenuItems();
            if (mis == null) return;
            // One MRU entry per menu item; entries beyond the number of items are not shown.
            for (int i = 0; i < mis.length; i++) {
                MruInfo mi = modelApp.getMruInfoHub().getAt(i);
                String s = (mi == null) ? null : mi.getFileName();
                // An empty slot is hidden as well as cleared and disabled, so the File menu shows
                // no blank rows.
                if (OAString.isEmpty(s)) {
                    mis[i].setText("");
                    mis[i].setEnabled(false);
                    mis[i].setVisible(false);
                }
                else {
                    // Example: entry 0 with /m/Sales.obx reads 0 /m/Sales.obx, and the full path
                    // is also the tooltip.
                    mis[i].setText(i + " " + s);
                    mis[i].setToolTipText(s);
                    mis[i].setEnabled(true);
                    mis[i].setVisible(true);
                }
            }
        });
    }


    // ==================== diagram: image, pdf, printing

    private DiagramLayeredPane getActiveDiagram() {
        OpenModel om = modelApp.getOpenModel();
        // Null when no model is open or its OpenModel has no internal frame.
        if (om == null || om.getIFrame() == null) return null;
        return om.getIFrame().getDiagramLayeredPane();
    }

    /**
     * The active model's diagram drawn on a white image of its full size.
     */
    private BufferedImage createDiagramImage() {
        return createDiagramImage(getActiveDiagram());
    }

    /**
     * The diagram drawn on a white image of its full size; null when it has none.
     */
    static BufferedImage createDiagramImage(DiagramLayeredPane dlp) {
        if (dlp == null) return null;
        // The current size is used; a diagram that was never laid out (0x0) falls back to its
        // preferred size, and if that is empty too there is no image.
        Dimension d = dlp.getSize();
        if (d.width <= 0 || d.height <= 0) d = dlp.getPreferredSize();
        if (d.width <= 0 || d.height <= 0) return null;
        // TYPE_INT_RGB has no alpha, so the white fill is the background behind the diagram in the
        // PNG, JPG or PDF.
        BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            g.setColor(Color.white);
            g.fillRect(0, 0, d.width, d.height);
            // print is used instead of paint, which draws the component without its double buffer
            // into the image's graphics.
            dlp.print(g);
        }
        finally {
            // Disposed in finally, so the graphics are released even when drawing throws.
            g.dispose();
        }
        return img;
    }

    private JFileChooser getExportFileChooser() {
        if (fileChooserExport == null) {
            // Created once, starting in the active model's root directory when it exists.
            fileChooserExport = new JFileChooser();
            Model md = getActiveModel(false);
            File dir = (md == null) ? null : ModelDelegate.getRootDirectory(md);
            if (dir != null && dir.exists()) fileChooserExport.setCurrentDirectory(dir);
        }
        // The filters are reset on every use, so the filter of one export does not stay in the
        // list of the next.
        fileChooserExport.resetChoosableFileFilters();
        return fileChooserExport;
    }

    /**
     * Asks for a file to write, with the given extension added when missing; asks before
     * replacing a file. Returns null when cancelled.
     */
    private File chooseExportFile(String title, String defaultName, String description, String... extensions) {
        JFileChooser fc = getExportFileChooser();
        fc.setDialogTitle(title);
        fc.setFileFilter(new FileNameExtensionFilter(description, extensions));
        // The default name goes into the chooser's current directory, which is the last directory
        // used for an export.
        fc.setSelectedFile(new File(fc.getCurrentDirectory(), defaultName));
        if (fc.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) return null;
        File file = fc.getSelectedFile();
        if (file == null) return null;
        String name = file.getName().toLowerCase();
        boolean bExt = false;
        // Any of the listed extensions counts, compared ignoring case.
        for (String ext : extensions) {
            if (name.endsWith("." + ext.toLowerCase())) bExt = true;
        }
        // Without one, the first extension is added: diagram with png, jpg and jpeg becomes
        // diagram.png.
        if (!bExt) file = new File(file.getPath() + "." + extensions[0]);
        // The replace question comes after the extension is added, so it asks about the file that
        // will really be written.
        if (file.exists()) {
            int x = JOptionPane.showConfirmDialog(frame, "File \"" + file.getPath() + "\" exists, replace it?", title, 
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (x != JOptionPane.YES_OPTION) return null;
        }
        return file;
    }

    private void saveDiagramAsImage() {
        Model md = getActiveModel(true);
        if (md == null) return;
        File file = chooseExportFile("Save As Image", getModelName(md) + ".png", "Image (*.png, *.jpg)", "png", "jpg", "jpeg");
        if (file == null) return;
        // The image is drawn only after a file was chosen, so a cancelled chooser costs nothing.
        BufferedImage img = createDiagramImage();
        if (img == null) {
            showError("The model has no diagram to save");
            return;
        }
        // The extension becomes the ImageIO format name; Sales.JPEG gives jpeg, which is turned
        // into jpg below.
        String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        if (ext.equals("jpeg")) ext = "jpg";
        try {
            ImageIO.write(img, ext, file);
            setStatus("Diagram saved to " + file.getPath());
        } catch (IOException e) {
            LOG.log(Level.WARNING, "error saving image " + file, e);
            showError("Error saving image " + file.getPath() + "\n" + e.getMessage());
        }
    }

    private void saveDiagramAsPdf() {
        Model md = getActiveModel(true);
        if (md == null) return;
        File file = chooseExportFile("Save As Pdf", getModelName(md) + ".pdf", "PDF (*.pdf)", "pdf");
        if (file == null) return;
        try {
            saveDiagramAsPdf(file);
            setStatus("Diagram saved to " + file.getPath());
        } catch (IOException e) {
            LOG.log(Level.WARNING, "error saving pdf " + file, e);
            showError("Error saving pdf " + file.getPath() + "\n" + e.getMessage());
        }
    }

    /**
     * Writes the active model's diagram to a one page PDF, the page the size of the diagram.
     */
    public void saveDiagramAsPdf(File file) throws IOException {
        writePdf(createDiagramImage(), file);
    }

    /**
     * Writes img to a one page PDF, the page the size of the image.
     */
    static void writePdf(BufferedImage img, File file) throws IOException {
        // A missing diagram becomes an IOException, so saveDiagramAsPdf's catch shows it like any
        // write error.
        if (img == null) throw new IOException("the model has no diagram to save");
        // try-with-resources closes the document, and the inner try the content stream, even when
        // a step fails.
        try (PDDocument doc = new PDDocument()) {
            // One page sized to the image, one pixel per PDF unit: a 1200x800 image gives a page
            // of 1200 by 800 points.
            PDPage page = new PDPage(new PDRectangle(img.getWidth(), img.getHeight()));
            doc.addPage(page);
            // LosslessFactory keeps every pixel as drawn, with no lossy compression.
            PDImageXObject pdImage = LosslessFactory.createFromImage(doc, img);
            // The content stream is closed by the inner try before doc.save writes the file.
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.drawImage(pdImage, 0, 0, img.getWidth(), img.getHeight());
            }
            doc.save(file);
        }
    }

    private PageFormat getPageFormat() {
        // The default format is fetched lazily, on the first print, preview or page setup.
        if (pageFormat == null) pageFormat = OAPrintUtil.getDefaultPageFormat();
        return pageFormat;
    }

    private void pageSetup() {
        // Whatever the page dialog returns replaces the shared format.
        pageFormat = OAPrintUtil.pageDialog(getPageFormat());
    }

    private void printPreviewDiagram() {
        OpenModel om = modelApp.getOpenModel();
        if (om == null || om.getIFrame() == null) return;
        // The diagram's own Printable is previewed with the shared page format.
        previewPrintable(om.getIFrame().getPrintable(), "Print Preview - " + getModelName(om.getModel()));
    }

    private void printDiagram() {
        OpenModel om = modelApp.getOpenModel();
        if (om == null || om.getIFrame() == null) return;
        printPrintable(om.getIFrame().getPrintable(), getModelName(om.getModel()));
    }

    private void previewPrintable(Printable printable, String title) {
        if (printable == null) return;
        OAPrintUtil.preview(frame, printable, getPageFormat(), title);
    }

    /**
     * Prints after the print dialog; a machine with no printer gets a message instead.
     */
    private void printPrintable(Printable printable, String jobName) {
        if (printable == null) return;
        // lookupPrintServices(null, null) lists every print service; with none the user gets a
        // message instead of a print dialog.
        if (PrintServiceLookup.lookupPrintServices(null, null).length == 0) {
            showMessage("No printer is installed on this machine.");
            return;
        }
        try {
            OAPrintUtil.print(printable, getPageFormat(), jobName, true);
        } catch (Exception e) {
            LOG.log(Level.WARNING, "error printing", e);
            showError("Error printing\n" + e.getMessage());
        }
    }


    // ==================== Edit menu

    private void setupEditMenu() {
        // Undo and redo use the single OAUndoManager, whichever model is active.
        on(frame.getUndoMenuItem(), () -> OAUndoManager.undoLast());
        on(frame.getRedoMenuItem(), () -> OAUndoManager.redoLast());
        onModel(frame.getPropertyEditorMenuItem(), this::showEditor);
        onModel(frame.getNewObjectMenuItem(), this::newObjectDef);
        // This menu item only turns link mode on; the toolbar toggle can also turn it off.
        onModel(frame.getLinkModeMenuItem(), () -> setLinkMode(true));
        onModel(frame.getNewCalcLinkMenuItem(), () -> newLink(LINK_Calculated));
        onModel(frame.getNewMergeLinkMenuItem(), () -> newLink(LINK_Merger));
        onModel(frame.getNewHierLinkMenuItem(), () -> newLink(LINK_Hierarchy));
        onModel(frame.getNewSearchLinkMenuItem(), () -> newLink(LINK_Search));
        onModel(frame.getNewGroupByLinkMenuItem(), () -> newLink(LINK_GroupBy));
        onModel(frame.getDeleteMenuItem(), this::onDelete);
        // Cut, copy and paste use on rather than onModel, because they also serve text fields when
        // no model is open.
        on(frame.getCutMenuItem(), this::onCut);
        on(frame.getCopyMenuItem(), this::onCopy);
        on(frame.getPasteMenuItem(), this::onPaste);

        // undo and redo show whether there is something to undo while the menu is open; they are
        // enabled again after, so their keys keep working
        frame.getEditMenu().addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                frame.getUndoMenuItem().setEnabled(OAUndoManager.getCanUndo());
                frame.getRedoMenuItem().setEnabled(OAUndoManager.getCanRedo());
            }
            @Override
            public void menuDeselected(MenuEvent e) {
                frame.getUndoMenuItem().setEnabled(true);
                frame.getRedoMenuItem().setEnabled(true);
            }
            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    /**
     * The focused text field, if any: the edit commands then work on its text.
     */
    private JTextComponent getFocusedText() {
        // The permanent focus owner is used, so the menu or button that took focus for the click
        // does not hide the text field.
        Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        // Only a text component inside this frame counts; with focus in another window the
        // commands act on Objects.
        if (comp instanceof JTextComponent && SwingUtilities.getWindowAncestor(comp) == frame) return (JTextComponent) comp;
        return null;
    }

    private void onCut() {
        JTextComponent txt = getFocusedText();
        // A focused text field takes the cut; otherwise the selected Objects are cut.
        if (txt != null) txt.cut();
        else onCutObjectDefMenuItem();
    }

    private void onCopy() {
        JTextComponent txt = getFocusedText();
        if (txt != null) txt.copy();
        else onCopyObjectDefMenuItem();
    }

    private void onPaste() {
        JTextComponent txt = getFocusedText();
        if (txt != null) txt.paste();
        else onPasteObjectDefMenuItem(null);
    }

    /**
     * Delete of the Edit menu and the Delete key: the selected tree row when the tree has the
     * focus, else the diagram's selected Objects, else its active link, else the active Object.
     */
    private void onDelete() {
        // The tree comes first: while it has the focus its selected row decides what is deleted.
        if (tree.isFocusOwner()) {
            deleteTreeSelection();
            return;
        }
        DiagramLayeredPane dlp = getActiveDiagram();
        VComponent[] vcomps = (dlp == null) ? null : dlp.getSelectedVComponents();
        // Any diagram selection leads here, and getSelectedObjectDefs then gives the selected
        // Objects, or the active Object when none of the selection is an Object.
        if (vcomps != null && vcomps.length > 0) {
            deleteObjectDefs(getSelectedObjectDefs(), true);
            return;
        }
        // With no diagram selection, an active link is deleted before the active Object.
        Link link = (Link) modelApp.getLinkHub().getAO();
        if (link != null) {
            onDeleteLink(link);
            return;
        }
        ObjectDef od = modelApp.getObjectDefHub().getAO();
        if (od != null) onDeleteObjectDef(od);
    }

    private void deleteTreeSelection() {
        Object obj = tree.getLastSelectedPathComponent();
        // A tree row may wrap its object in OATreeNodeData; the object inside decides what is
        // deleted.
        if (obj instanceof OATreeNodeData) obj = ((OATreeNodeData) obj).getObject();
        // For a property, calc property, method or index the hub's active object is deleted, not
        // obj itself; a link property row deletes its whole Link.
        if (obj instanceof ObjectDef) onDeleteObjectDef((ObjectDef) obj);
        else if (obj instanceof Property) deleteMember(modelApp.getPropertyHub(), "Property");
        else if (obj instanceof CalcProperty) deleteMember(modelApp.getCalcPropertyHub(), "CalcProperty");
        else if (obj instanceof Method) deleteMember(modelApp.getMethodHub(), "Method");
        else if (obj instanceof Index) deleteMember(modelApp.getIndexHub(), "Index");
        else if (obj instanceof LinkProperty) onDeleteLink(((LinkProperty) obj).getLink());
    }

    /**
     * The diagram's selected Objects, or else the active Object.
     */
    private List<ObjectDef> getSelectedObjectDefs() {
        ArrayList<ObjectDef> al = new ArrayList<ObjectDef>();
        DiagramLayeredPane dlp = getActiveDiagram();
        VComponent[] vcomps = (dlp == null) ? null : dlp.getSelectedVComponents();
        for (int i = 0; vcomps != null && i < vcomps.length; i++) {
            // Only Object boxes count; other selected components are skipped, and each Object is
            // added once.
            if (vcomps[i] instanceof ObjectDefVComponent) {
                ObjectDef od = ((ObjectDefVComponent) vcomps[i]).getObjectDef();
                if (od != null && !al.contains(od)) al.add(od);
            }
        }
        // With nothing selected in the diagram, the active Object, when there is one.
        if (al.isEmpty()) {
            ObjectDef od = modelApp.getObjectDefHub().getAO();
            if (od != null) al.add(od);
        }
        return al;
    }

    private void copyObjectDefs(List<ObjectDef> al) {
        // The clipboard holds the ObjectDefs themselves, replacing its earlier content; after a
        // cut it keeps them once they have left the model.
        hubClipboardObjectDef.clear();
        for (ObjectDef od : al) {
            hubClipboardObjectDef.add(od);
        }
        // The paste items follow the new clipboard size.
        updateClipboardActions();
    }

    /**
     * Removes the Objects with their links from their model, as one undoable edit.
     */
    private void deleteObjectDefs(List<ObjectDef> al, boolean bConfirm) {
        if (al == null || al.isEmpty()) return;
        if (bConfirm) {
            // Example: one Object asks Delete Object "Order"?, three ask Delete the 3 selected
            // Objects?
            String s = (al.size() == 1) ? "Delete Object \"" + al.get(0).getName() + "\"?" : "Delete the " + al.size() + " selected Objects?";
            int x = ask(s, "Delete Object", JOptionPane.YES_NO_OPTION);
            if (x != JOptionPane.YES_OPTION) return;
        }
        // Joins a caller's compound edit when one is open, else opens its own and closes it in
        // finally.
        boolean b = !OAUndoManager.isInCompoundEdit();
        if (b) OAUndoManager.startCompoundEdit((al.size() == 1) ? "delete Object " + al.get(0).getName() : "delete " + al.size() + " Objects", false);
        try {
            for (ObjectDef od : al) {
                Model md = od.getModel();
                // An Object that has no model is skipped.
                if (md == null) continue;
                // Links are collected first, because removeLink takes ends out of od's own link
                // property list, which would change under the loop; a link from od to itself
                // appears on both ends and is listed once.
                ArrayList<Link> alLink = new ArrayList<Link>();
                for (LinkProperty lp : od.getLinkProperties()) {
                    Link link = lp.getLink();
                    if (link != null && !alLink.contains(link)) alLink.add(link);
                }
                for (Link link : alLink) {
                    // A link already gone from the model, for example removed for an earlier
                    // Object of al, is not removed again.
                    if (md.getLinks().contains(link)) removeLink(md, link);
                }
                // The Object leaves the model after its links, so no link of the model still
                // points at a removed Object.
                md.getObjectDefs().remove(od);
            }
        }
        finally {
            if (b) OAUndoManager.endCompoundEdit();
        }
    }

    /**
     * Removes the link from its model, inside the open compound edit. Its ends leave their owners'
     * lists, and as each end leaves, the other end's ObjectDef is cleared. Undoing the removes one
     * by one cannot put that back: the first end back rejoins its owner's list with no ObjectDef
     * (the filters over that list fail on it), and the second end's owner change gives the first
     * end new defaults. So an edit added after the removes (undone first) puts both ends back as
     * they were, ObjectDefs first, then each end at its place in its owner's list, while loading
     * (without the setters' side effects); the removes of the ends then have nothing left to do.
     * Before it leaves the model, the link leaves the hubs of their own that hold it (such as the
     * Editor dialog's), so their panels no longer follow it while its ends are cleared.
     */
    static void removeLink(Model md, Link link) {
        // Either end may be null and is then skipped; index 0 is the from end, 1 the to end.
        final LinkProperty[] lps = new LinkProperty[] { link.getFromLinkProperty(), link.getToLinkProperty() };
        final ObjectDef[] ods = new ObjectDef[lps.length];
        final ObjectDef[] owners = new ObjectDef[lps.length];
        final int[] pos = new int[lps.length];
        for (int i = 0; i < lps.length; i++) {
            if (lps[i] == null) continue;
            // Captured before the link is removed: the end's ObjectDef, its owner and its place in
            // the owner's list, -1 when it has no owner.
            ods[i] = lps[i].getObjectDef();
            owners[i] = lps[i].getOwnerObjectDef();
            pos[i] = (owners[i] == null) ? -1 : owners[i].getLinkProperties().getPos(lps[i]);
        }
        OAObjectDelegate.removeFromHubsWithoutMaster(link);
        md.getLinks().remove(link);
        OAUndoManager.add(new javax.swing.undo.AbstractUndoableEdit() {
            @Override
            public void undo() {
                // super.undo throws CannotUndoException when this edit cannot be undone, and
                // otherwise marks it undone.
                super.undo();
                // Loading is set inside try/finally, so it is always cleared, even when a restore
                // throws.
                com.cyvavan.object.OAThreadLocalDelegate.setLoading(true);
                try {
                    for (int i = 0; i < lps.length; i++) {
                        // An end gets its saved ObjectDef back only when it has none, so an end
                        // restored some other way is left alone.
                        if (lps[i] != null && lps[i].getObjectDef() == null) lps[i].setObjectDef(ods[i]);
                    }
                    for (int i = 0; i < lps.length; i++) {
                        if (lps[i] == null || owners[i] == null) continue;
                        Hub<LinkProperty> h = owners[i].getLinkProperties();
                        if (h.contains(lps[i])) continue;
                        // Example: an end that was third (pos 2) goes back at index 2 when the
                        // list has at least 2 entries; -1 or a position past the end appends it.
                        if (pos[i] >= 0 && pos[i] <= h.getSize()) h.insert(lps[i], pos[i]);
                        else h.add(lps[i]);
                    }
                }
                finally {
                    com.cyvavan.object.OAThreadLocalDelegate.setLoading(false);
                }
            }
        });
    }

    private void updateClipboardActions() {
        runOnEdt(() -> {
            // Cut and copy follow whether any Object is selected; paste follows whether the
            // clipboard holds any.
            boolean bSelected = !getSelectedObjectDefs().isEmpty();
            boolean bPaste = hubClipboardObjectDef.getSize() > 0;
            // Every open diagram has its own popup, and each gets the same state; an OpenModel
            // without a frame is skipped, and a null from getAt ends the loop.
            for (int i = 0;; i++) {
                OpenModel om = (OpenModel) modelApp.getOpenModelHub().getAt(i);
                if (om == null) break;
                if (om.getIFrame() == null) continue;
                DiagramLayeredPane dlp = om.getIFrame().getDiagramLayeredPane();
                dlp.getCutMenuItem().setEnabled(bSelected);
                dlp.getCopyMenuItem().setEnabled(bSelected);
                dlp.getPasteMenuItem().setEnabled(bPaste);
            }
            frame.getVComponentPasteMenuItem().setEnabled(bPaste);
            // The tree's paste items may not exist; null ones are left out.
            if (tree.getModelNodePasteMenuItem() != null) tree.getModelNodePasteMenuItem().setEnabled(bPaste);
            if (tree.getObjectNodePasteMenuItem() != null) tree.getObjectNodePasteMenuItem().setEnabled(bPaste);
        });
    }

    /**
     * Turns the active diagram's link mode on or off; the diagram keeps the toolbar button in step.
     */
    private void setLinkMode(boolean b) {
        DiagramLayeredPane dlp = getActiveDiagram();
        if (dlp == null) {
            // With no diagram the toggle is cleared, so it does not look active.
            frame.getLinkModeButton().setSelected(false);
            return;
        }
        dlp.setLinkMode(b);
    }

    private void setMoveMode(boolean b) {
        DiagramLayeredPane dlp = getActiveDiagram();
        if (dlp == null) {
            frame.getMoveModeButton().setSelected(false);
            return;
        }
        dlp.setMoveMode(b);
    }


    // ==================== new objects, properties, links ...

    private Model getActiveModel(boolean bWarn) {
        // bWarn decides whether the user is told when no model is active.
        Model md = modelApp.getModelHub().getAO();
        if (md == null && bWarn) showMessage("No model is open or selected.");
        return md;
    }

    private ObjectDef getActiveObjectDef() {
        ObjectDef od = modelApp.getObjectDefHub().getAO();
        // Always warns, so every caller only has to return on null.
        if (od == null) showMessage("Select an Object first.");
        return od;
    }

    private void newObjectDef() {
        Model md = getActiveModel(true);
        if (md == null) return;
        // Null is Cancel; a blank or all-space name is dropped below too.
        String name = JOptionPane.showInputDialog(frame, "Name of the new Object:", "Create new Object", JOptionPane.QUESTION_MESSAGE);
        if (name == null) return;
        name = name.trim();
        if (name.length() == 0) return;

        ObjectDef od = new ObjectDef();
        od.setName(name);
        // Names must be unique in the model, looked up with find on name; the new ObjectDef is
        // discarded when the name is taken.
        if (md.getObjectDefs().find("name", od.getName()) != null) {
            showError("An Object named \"" + od.getName() + "\" already exists.");
            return;
        }
        md.getObjectDefs().add(od);
        // Set only when adding to the model's list did not already give it its model.
        if (od.getModel() == null) od.setModel(md);
        od.setDataSourceName(md.getDefaultTableName(od));
        // The add is recorded as an undoable add after it happened.
        OAUndoManager.add(OAUndoableEdit.createUndoableAdd("create Object " + od.getName(), md.getObjectDefs(), od));
        modelApp.getObjectDefHub().setAO(od);
        showEditor(OABuilderFrame.Editor_Object);
    }

    /**
     * A name that no object of hub has yet: name, name2, name3 ...
     */
    private static String getUniqueName(Hub hub, String propertyName, String name) {
        String s = name;
        // Example: with newProperty and newProperty2 taken, the loop tries newProperty, then
        // newProperty2, and returns newProperty3; a free name comes back unchanged.
        for (int i = 2; hub.find(propertyName, s) != null; i++) {
            s = name + i;
        }
        return s;
    }

    private void newProperty() {
        ObjectDef od = getActiveObjectDef();
        if (od == null) return;
        Property prop = new Property();
        // Added before it has a name; its null name cannot match the names being tried.
        od.getProperties().add(prop);
        prop.setName(getUniqueName(od.getProperties(), "name", "newProperty"));
        // New properties start as type String.
        prop.setType("String");
        afterNewMember(od.getProperties(), prop, modelApp.getPropertyHub(), OABuilderFrame.Editor_Property, "create Property");
    }

    private void newCalcProperty() {
        ObjectDef od = getActiveObjectDef();
        if (od == null) return;
        CalcProperty cp = new CalcProperty();
        od.getCalcProperties().add(cp);
        cp.setName(getUniqueName(od.getCalcProperties(), "name", "newCalcProperty"));
        afterNewMember(od.getCalcProperties(), cp, modelApp.getCalcPropertyHub(), OABuilderFrame.Editor_CalcProperty, "create CalcProperty");
    }

    private void newMethod() {
        ObjectDef od = getActiveObjectDef();
        if (od == null) return;
        Method m = new Method();
        od.getMethods().add(m);
        m.setName(getUniqueName(od.getMethods(), "name", "newMethod"));
        afterNewMember(od.getMethods(), m, modelApp.getMethodHub(), OABuilderFrame.Editor_Method, "create Method");
    }

    private void newIndex() {
        ObjectDef od = getActiveObjectDef();
        if (od == null) return;
        Index index = new Index();
        od.getIndexes().add(index);
        String s = od.getDataSourceName();
        // Index names start from the table name, else the Object name: customer gives
        // customerIndex, then customerIndex2 when that is taken.
        if (OAString.isEmpty(s)) s = od.getName();
        index.setDataSourceName(getUniqueName(od.getIndexes(), "dataSourceName", s + "Index"));
        afterNewMember(od.getIndexes(), index, modelApp.getIndexHub(), OABuilderFrame.Editor_Index, "create Index");
    }

    private void afterNewMember(Hub hub, Object obj, Hub hubApp, int editor, String undoName) {
        // The member was already added; this records the add for undo, makes the member active in
        // its app hub and shows its editor.
        OAUndoManager.add(OAUndoableEdit.createUndoableAdd(undoName, hub, obj));
        hubApp.setAO(obj);
        showEditor(editor);
    }

    /**
     * Creates a link of the given type (Link.type) from the active Object to one the user picks.
     */
    private void newLink(int type) {
        ObjectDef odFrom = getActiveObjectDef();
        if (odFrom == null) return;
        Model md = odFrom.getModel();
        if (md == null) return;
        // The question names the type for every type but reference, for example Create new Merge
        // link from "Order" to Object:
        ObjectDef odTo = chooseObjectDef(md, "Create new " + (type == LINK_Reference ? "" : getLinkTypeName(type) + " ") + "link from \"" + odFrom.getName() + "\" to Object:");
        if (odTo == null) return;

        Link link = new Link(odFrom, odTo);
        // A reference link keeps the type the Link constructor gives.
        if (type != LINK_Reference) link.setType(type);
        // The undo edit has no name, does not allow redo, and is recorded before the add.
        OAUndoableEdit ue = OAUndoableEdit.createUndoableAdd(null, md.getLinks(), link);
        ue.setAllowRedo(false);
        OAUndoManager.add(ue);
        md.getLinks().add(link);
        // The new link becomes the active link, so the Link editor shows it.
        modelApp.getLinkHub().setAO(link);
        showEditor(OABuilderFrame.Editor_Link);
    }

    private String getLinkTypeName(int type) {
        switch (type) {
        case LINK_Merger: return "Merge";
        case LINK_Calculated: return "Calc";
        case LINK_Hierarchy: return "Hierarchy";
        case LINK_Search: return "Search";
        case LINK_GroupBy: return "GroupBy";
        default: return "";
        }
    }

    /**
     * Lets the user pick one of the model's Objects by name; null when cancelled.
     */
    private ObjectDef chooseObjectDef(Model md, String msg) {
        ArrayList<String> al = new ArrayList<String>();
        for (ObjectDef od : md.getObjectDefs()) {
            // Objects with no name cannot be picked; with no named Object at all there is no
            // dialog and null is returned.
            if (od.getName() != null) al.add(od.getName());
        }
        if (al.isEmpty()) return null;
        // Sorted ignoring case, with the first name preselected.
        Collections.sort(al, String.CASE_INSENSITIVE_ORDER);
        String[] names = al.toArray(new String[al.size()]);
        Object obj = JOptionPane.showInputDialog(frame, msg, "Create Link", JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
        if (obj == null) return null;
        // Found by the chosen name; with two Objects of one name the hub's find decides which.
        return md.getObjectDefs().find("name", obj);
    }

    /**
     * Removes the active object of hub (a Property, CalcProperty, Method or Index of the active
     * Object) after asking, as an undoable edit.
     */
    private void deleteMember(Hub hub, String label) {
        Object obj = hub.getAO();
        if (obj == null) return;
        // An Index is named by its data source name; any other object shows an empty name.
        String name = (obj instanceof AbstractProperty) ? ((AbstractProperty) obj).getName() : ((obj instanceof Index) ? ((Index) obj).getDataSourceName() : "");
        int x = ask("Delete " + label + " \"" + name + "\"?", "Delete " + label, JOptionPane.YES_NO_OPTION);
        if (x != JOptionPane.YES_OPTION) return;
        removeMember(hub, obj, "delete " + label + " " + name);
    }

    private void removeMember(Hub hub, Object obj, String undoName) {
        // The position is read before the remove, so the undo edit can put the member back where
        // it was.
        int pos = hub.getPos(obj);
        hub.remove(obj);
        OAUndoManager.add(OAUndoableEdit.createUndoableRemove(undoName, hub, obj, pos));
    }

    private void copyMember(Hub hub) {
        Object obj = hub.getAO();
        // Only properties, calc properties and methods can be copied; an Index or no active object
        // does nothing.
        if (!(obj instanceof AbstractProperty)) return;
        // The member clipboard holds one member, replaced on each copy.
        alClipboardMember.clear();
        alClipboardMember.add((AbstractProperty) obj);
        setStatus("\"" + ((AbstractProperty) obj).getName() + "\" copied");
    }

    private void cutMember(Hub hub) {
        Object obj = hub.getAO();
        if (!(obj instanceof AbstractProperty)) return;
        // Copied first, so the clipboard keeps the object that is then removed; a paste adds
        // copies of it.
        copyMember(hub);
        removeMember(hub, obj, "cut " + ((AbstractProperty) obj).getName());
    }

    /**
     * Pastes copies of the copied properties, calc properties and methods into the active Object;
     * a name that is taken gets "_copy" added.
     */
    private void pasteMembers() {
        ObjectDef od = getActiveObjectDef();
        if (od == null) return;
        if (alClipboardMember.isEmpty()) {
            setStatus("Nothing has been copied");
            return;
        }
        // Each member goes to the matching list of the active Object; any other kind is skipped.
        for (AbstractProperty ap : alClipboardMember) {
            Hub hub;
            if (ap instanceof Property) hub = od.getProperties();
            else if (ap instanceof CalcProperty) hub = od.getCalcProperties();
            else if (ap instanceof Method) hub = od.getMethods();
            else continue;
            // The copy leaves out objectDef, so it starts unattached until it is added to the
            // target list.
            AbstractProperty apNew = (AbstractProperty) OAObjectReflectDelegate.createCopy((OAObject) ap, new String[] { "objectDef" });
            String name = ap.getName();
            // Example: pasting total where total exists tries total_copy, then total_copy2 when
            // that is taken as well.
            if (name != null && hub.find("name", name) != null) {
                name = getUniqueName(hub, "name", name + "_copy");
            }
            // named before it is added: the list takes no second object of a name
            apNew.setName(name);
            hub.add(apNew);
            // One undo edit per pasted member; there is no compound edit around the loop.
            OAUndoManager.add(OAUndoableEdit.createUndoableAdd("paste " + name, hub, apNew));
        }
    }

    /**
     * The Link popup's Properties: edits the link in the editor dialog.
     */
    private void showLinkPropertyDialog() {
        LinkProperty lp = (LinkProperty) modelApp.getLinkPropertyHub().getAO();
        Link link = (Link) modelApp.getLinkHub().getAO();
        // The active link property is used only when it belongs to the active link; otherwise the
        // active link's from end is edited.
        if (lp == null || (link != null && lp.getLink() != link)) {
            lp = (link == null) ? null : link.getFromLinkProperty();
        }
        if (lp == null) return;
        getEditorDialog().show(lp);
    }

    private void onTreeLinkPropertySelected() {
        LinkProperty lp = (LinkProperty) modelApp.getLinkPropertyHub().getAO();
        // Makes the row's Link the active link, so link commands and the Link editor act on it.
        if (lp == null || lp.getLink() == null) return;
        modelApp.getLinkHub().setAO(lp.getLink());
    }

    /**
     * Sets the color of the selected Objects to the color button's current color (none clears it).
     */
    private void setObjectColor() {
        List<ObjectDef> al = getSelectedObjectDefs();
        if (al.isEmpty()) {
            showMessage("Select the Objects to color first.");
            return;
        }
        // The color button's current color; null (none) clears the Objects' color.
        Color c = frame.getObjectColorButton().getCurrentColor();
        boolean b = !OAUndoManager.isInCompoundEdit();
        if (b) OAUndoManager.startCompoundEdit("change Object color", false);
        try {
            for (ObjectDef od : al) {
                // The old color is kept for each Object, so undo gives each its own color back.
                Color old = od.getColor();
                od.setColor(c);
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange("change color", od, "color", old, c));
            }
        }
        finally {
            if (b) OAUndoManager.endCompoundEdit();
        }
    }

    /**
     * Split Object: moves properties of the active Object to an Object it links to.
     */
    private void splitObject() {
        // getActiveObjectDef tells the user when no Object is active.
        if (getActiveObjectDef() == null) return;
        if (controlSplitObject == null) {
            // Created once on the Object hub; its split moves the chosen properties with
            // moveProperties and reports how many.
            controlSplitObject = new SplitObjectController(frame, modelApp.getObjectDefHub()) {
                @Override
                protected void splitObject(ObjectDef odFrom, ObjectDef odTo, Property[] pds) {
                    moveProperties(odFrom, odTo, pds);
                    if (pds != null && odTo != null) {
                        // Example: 1 property gives 1 property moved to Customer, 3 give 3
                        // properties moved to Customer.
                        setStatus(pds.length + " propert" + (pds.length == 1 ? "y" : "ies") + " moved to " + odTo.getName());
                    }
                }
            };
        }
        controlSplitObject.splitObject();
    }

    /**
     * Split Object's move: each property goes from odFrom to odTo, renamed when odTo has one of
     * that name; one undoable edit.
     */
    static void moveProperties(ObjectDef odFrom, ObjectDef odTo, Property[] pds) {
        if (odFrom == null || odTo == null || pds == null) return;
        boolean b = !OAUndoManager.isInCompoundEdit();
        if (b) OAUndoManager.startCompoundEdit("split " + odFrom.getName() + " to " + odTo.getName(), false);
        try {
            for (Property pd : pds) {
                if (pd == null) continue;
                String name = pd.getName();
                // A name clash in odTo renames the property first: name becomes name_copy, or
                // name_copy2 when that is taken; the undo name below uses the new name.
                if (name != null && odTo.getProperties().find("name", name) != null) {
                    pd.setName(getUniqueName(odTo.getProperties(), "name", name + "_copy"));
                }
                // The edit records objectDef going from odFrom to odTo, with the property's
                // changed flag, and is added before the lists change.
                OAUndoableEdit ue = OAUndoableEdit.createUndoablePropertyChange("move " + pd.getName(), pd, "objectDef", odFrom, odTo, ((OAObject) pd).getChanged());
                OAUndoManager.add(ue);
                // Removed from odFrom before it is added to odTo.
                odFrom.getProperties().remove(pd);
                odTo.getProperties().add(pd);
            }
        }
        finally {
            if (b) OAUndoManager.endCompoundEdit();
        }
    }


    // ==================== Search menu

    private void setupSearchMenu() {
        // Every search needs an active model, so all use onModel.
        onModel(frame.getObjectSearchMenuItem(), this::showObjectDefSearch);
        onModel(frame.getPropertySearchMenuItem(), this::showPropertySearch);
        onModel(frame.getCalcPropertySearchMenuItem(), this::showCalcPropertySearch);
        onModel(frame.getMethodSearchMenuItem(), this::showMethodSearch);
        onModel(frame.getLinkSearchMenuItem(), this::showLinkPropertySearch);
        onModel(frame.getTriggerSearchMenuItem(), this::showTriggerSearch);
        onModel(frame.getFilterSearchMenuItem(), this::showFilterSearch);
        onModel(frame.getDependentPropertiesMenuItem(), this::showDependentPropertySearch);
    }

    private void showSearchDialog(JDialog dlg) {
        // Shown again if it was closed, and brought forward if it was behind other windows.
        dlg.setVisible(true);
        dlg.toFront();
    }

    private void showObjectDefSearch() {
        if (jfcObjectDefSearch == null) {
            // Picking a result makes it active and opens its editor through showSearchResult.
            jfcObjectDefSearch = new ObjectDefSearchJfc(frame) {
                @Override
                protected void onSelect() {
                    super.onSelect();
                    showSearchResult(getHub().getAO());
                }
            };
            // as the dialog's Reset does: no criterion set, not even false for the flags
            jfcObjectDefSearch.getModel().getObjectDefSearch().reset();
        }
        // Each show points the search at the model active at that moment; with none, the search
        // hub is null.
        Model md = getActiveModel(false);
        jfcObjectDefSearch.getModel().setSearchHub(md == null ? null : md.getObjectDefs());
        showSearchDialog(jfcObjectDefSearch.getDialog(null));
    }

    private void showPropertySearch() {
        if (jfcPropertySearch == null) {
            jfcPropertySearch = new PropertySearchJfc(frame) {
                @Override
                protected void onSelect() {
                    super.onSelect();
                    showSearchResult(getHub().getAO());
                }
            };
            // as the dialog's Reset does: no criterion set, not even false for the flags
            jfcPropertySearch.getModel().getPropertySearch().reset();
        }
        // the search runs over the active model's Properties (it has no data source to select from)
        Model md = getActiveModel(false);
        // A new finder on every show, from the active model along ObjectDefs to Properties; no
        // model leaves the search without a finder. The searches below work the same way for their
        // own lists.
        jfcPropertySearch.getModel().setFinder(md == null ? null : new OAFinder<Model, Property>(md, "ObjectDefs.Properties"));
        showSearchDialog(jfcPropertySearch.getDialog(null));
    }

    private void showCalcPropertySearch() {
        if (jfcCalcPropertySearch == null) {
            jfcCalcPropertySearch = new CalcPropertySearchJfc(frame) {
                @Override
                protected void onSelect() {
                    super.onSelect();
                    showSearchResult(getHub().getAO());
                }
            };
            // as the dialog's Reset does: no criterion set, not even false for the flags
            jfcCalcPropertySearch.getModel().getCalcPropertySearch().reset();
        }
        // the search runs over the active model's CalcProperties (it has no data source to select from)
        Model md = getActiveModel(false);
        jfcCalcPropertySearch.getModel().setFinder(md == null ? null : new OAFinder<Model, CalcProperty>(md, "ObjectDefs.CalcProperties"));
        showSearchDialog(jfcCalcPropertySearch.getDialog(null));
    }

    private void showMethodSearch() {
        if (jfcMethodSearch == null) {
            jfcMethodSearch = new MethodSearchJfc(frame) {
                @Override
                protected void onSelect() {
                    super.onSelect();
                    showSearchResult(getHub().getAO());
                }
            };
            // as the dialog's Reset does: no criterion set, not even false for the flags
            jfcMethodSearch.getModel().getMethodSearch().reset();
        }
        // the search runs over the active model's Methods (it has no data source to select from)
        Model md = getActiveModel(false);
        jfcMethodSearch.getModel().setFinder(md == null ? null : new OAFinder<Model, Method>(md, "ObjectDefs.Methods"));
        showSearchDialog(jfcMethodSearch.getDialog(null));
    }

    private void showLinkPropertySearch() {
        if (jfcLinkPropertySearch == null) {
            jfcLinkPropertySearch = new LinkPropertySearchJfc(frame) {
                @Override
                protected void onSelect() {
                    super.onSelect();
                    showSearchResult(getHub().getAO());
                }
            };
            // as the dialog's Reset does: no criterion set, not even false for the flags
            jfcLinkPropertySearch.getModel().getLinkPropertySearch().reset();
        }
        // the search runs over the active model's LinkProperties (it has no data source to select from)
        Model md = getActiveModel(false);
        jfcLinkPropertySearch.getModel().setFinder(md == null ? null : new OAFinder<Model, LinkProperty>(md, "ObjectDefs.LinkProperties"));
        showSearchDialog(jfcLinkPropertySearch.getDialog(null));
    }

    private void showTriggerSearch() {
        if (jfcTriggerSearch == null) {
            jfcTriggerSearch = new TriggerSearchJfc(frame) {
                @Override
                protected void onSelect() {
                    super.onSelect();
                    showSearchResult(getHub().getAO());
                }
            };
            // as the dialog's Reset does: no criterion set, not even false for the flags
            jfcTriggerSearch.getModel().getTriggerSearch().reset();
        }
        // the search runs over the active model's Triggers (it has no data source to select from)
        Model md = getActiveModel(false);
        jfcTriggerSearch.getModel().setFinder(md == null ? null : new OAFinder<Model, Trigger>(md, "ObjectDefs.Triggers"));
        showSearchDialog(jfcTriggerSearch.getDialog(null));
    }

    private void showFilterSearch() {
        if (jfcFilterSearch == null) {
            jfcFilterSearch = new FilterSearchJfc(frame) {
                @Override
                protected void onSelect() {
                    super.onSelect();
                    showSearchResult(getHub().getAO());
                }
            };
            // as the dialog's Reset does: no criterion set, not even false for the flags
            jfcFilterSearch.getModel().getFilterSearch().reset();
        }
        // the search runs over the active model's Filters (it has no data source to select from)
        Model md = getActiveModel(false);
        jfcFilterSearch.getModel().setFinder(md == null ? null : new OAFinder<Model, Filter>(md, "ObjectDefs.Filters"));
        showSearchDialog(jfcFilterSearch.getDialog(null));
    }

    private void showDependentPropertySearch() {
        if (jfcDependentPropertySearch == null) {
            jfcDependentPropertySearch = new DependentPropertySearchJfc(frame, modelApp.getModelHub());
        }
        // Reset on every show, while the other searches reset their criteria only when created.
        jfcDependentPropertySearch.onReset();
        showSearchDialog(jfcDependentPropertySearch.getDialog(null));
    }

    /**
     * Makes a found object active: its model, its Object and then the object itself, and shows its
     * editor.
     */
    private void showSearchResult(Object obj) {
        if (obj == null) return;
        ObjectDef od = null;
        if (obj instanceof ObjectDef) od = (ObjectDef) obj;
        else if (obj instanceof LinkProperty) od = ((LinkProperty) obj).getOwnerObjectDef();
        else if (obj instanceof AbstractProperty) od = ((AbstractProperty) obj).getObjectDef();
        else if (obj instanceof Filter) od = ((Filter) obj).getObjectDef();
        else if (obj instanceof Trigger) od = ((Trigger) obj).getObjectDef();
        // A result whose Object cannot be found, or of another kind, is ignored.
        if (od == null) return;

        Model md = od.getModel();
        // The model is switched only when it differs, since switching also brings its diagram
        // forward.
        if (md != null && modelApp.getModelHub().getAO() != md) modelApp.getModelHub().setAO(md);
        modelApp.getObjectDefHub().setAO(od);

        // The member itself is made active after its model and Object, then its editor is shown;
        // filters and triggers show the Object editor.
        if (obj instanceof Property) {
            modelApp.getPropertyHub().setAO(obj);
            showEditor(OABuilderFrame.Editor_Property);
        }
        else if (obj instanceof CalcProperty) {
            modelApp.getCalcPropertyHub().setAO(obj);
            showEditor(OABuilderFrame.Editor_CalcProperty);
        }
        else if (obj instanceof Method) {
            modelApp.getMethodHub().setAO(obj);
            showEditor(OABuilderFrame.Editor_Method);
        }
        else if (obj instanceof LinkProperty) {
            modelApp.getLinkPropertyHub().setAO(obj);
            modelApp.getLinkHub().setAO(((LinkProperty) obj).getLink());
            showEditor(OABuilderFrame.Editor_Link);
        }
        else if (obj instanceof Filter) {
            modelApp.getFilterHub().setAO(obj);
            showEditor(OABuilderFrame.Editor_Object);
        }
        else if (obj instanceof Trigger) {
            modelApp.getTriggerHub().setAO(obj);
            showEditor(OABuilderFrame.Editor_Object);
        }
        else {
            showEditor(OABuilderFrame.Editor_Object);
        }
        blink(od);
    }

    /**
     * Names of the active model's Objects for the toolbar search field: those that start with
     * text, then those that contain it.
     */
    private String[] getObjectDefNames(String text) {
        Model md = modelApp.getModelHub().getAO();
        if (md == null || text == null) return new String[0];
        // Matching ignores case and surrounding spaces; an empty text is a prefix of every name,
        // so all names are returned.
        String s = text.trim().toLowerCase();
        ArrayList<String> alStart = new ArrayList<String>();
        ArrayList<String> alContain = new ArrayList<String>();
        for (ObjectDef od : md.getObjectDefs()) {
            String name = od.getName();
            if (name == null) continue;
            String lower = name.toLowerCase();
            if (lower.startsWith(s)) alStart.add(name);
            else if (lower.indexOf(s) >= 0) alContain.add(name);
        }
        Collections.sort(alStart, String.CASE_INSENSITIVE_ORDER);
        Collections.sort(alContain, String.CASE_INSENSITIVE_ORDER);
        // Prefix matches first: for cus, Customer and CustomerType come before SubCustomer, each
        // group sorted ignoring case.
        alStart.addAll(alContain);
        return alStart.toArray(new String[alStart.size()]);
    }

    private void onSearchObjectDefName(String name) {
        Model md = modelApp.getModelHub().getAO();
        if (md == null || name == null) return;
        // Only an exact name match is shown.
        ObjectDef od = md.getObjectDefs().find("name", name);
        if (od != null) showSearchResult(od);
    }


    // ==================== View menu

    private void setupViewMenu() {
        // The same action as the editor item of the Edit menu.
        onModel(frame.getPropertyEditor2MenuItem(), this::showEditor);
        on(frame.getReportDialogMenuItem(), this::showReportDialog);
        on(frame.getDBMetaDataMenuItem(), this::showDBMetaDataDialog);
        on(frame.getResetDockMenuItem(), this::resetDocking);
        on(frame.getCollapseModelsMenuItem(), () -> collapseTree(null));
        setupLookAndFeelMenu();
    }

    private void showReportDialog() {
        if (controlReport == null) {
            // Created once on the model hub; its preview, print and page format requests use this
            // controller's printing and shared page format.
            controlReport = new ReportDialogController(new ReportDialog(frame), modelApp.getModelHub()) {
                @Override
                protected void onPrintPreview(Printable printable) {
                    previewPrintable(printable, "Print Preview - Report");
                }
                @Override
                protected void onPrint(Printable printable) {
                    printPrintable(printable, "OABuilder Report");
                }
                @Override
                protected PageFormat validate(PageFormat pageFormat) {
                    // A null page format falls back to the shared one.
                    return (pageFormat == null) ? getPageFormat() : pageFormat;
                }
            };
        }
        controlReport.getReportDialog().setVisible(true);
        controlReport.getReportDialog().toFront();
    }

    private void showDBMetaDataDialog() {
        if (dlgDBMetaData == null) {
            dlgDBMetaData = new DBMetaDataDialog(frame, modelApp.getDBMetaDataHub());
        }
        dlgDBMetaData.setVisible(true);
        dlgDBMetaData.toFront();
    }

    /**
     * Fills View > Look &amp; Feel with the installed look and feels.
     */
    private void setupLookAndFeelMenu() {
        JMenu menu = frame.getMenuLF();
        ButtonGroup grp = new ButtonGroup();
        // The current look and feel is preselected by class name.
        String current = UIManager.getLookAndFeel().getClass().getName();
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            final String className = info.getClassName();
            JRadioButtonMenuItem mi = new JRadioButtonMenuItem(info.getName());
            mi.setSelected(className.equals(current));
            grp.add(mi);
            menu.add(mi);
            // Kept by class name, so setLookAndFeel can select the right item whatever started the
            // change.
            hmLookAndFeel.put(className, mi);
            on(mi, () -> setLookAndFeel(className, true));
        }
    }

    private void setLookAndFeel(String className, boolean bSave) {
        try {
            // A class that cannot be set leaves the current look and feel and shows an error.
            UIManager.setLookAndFeel(className);
        } catch (Exception e) {
            LOG.log(Level.WARNING, "could not set look and feel " + className, e);
            showError("Could not set the look and feel " + className);
            return;
        }
        // Every window, shown or not, gets the new UI delegates.
        for (Window w : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(w);
        }
        // popups that are not showing are not in any window
        frame.updateUI();
        SwingUtilities.updateComponentTreeUI(frame.getDisplayPopup());
        // nor are the editor panels built ahead that were not shown yet
        EditorPanel ep = frame.getEditorPanel();
        if (ep != null) {
            // Panels that are already in a window were updated with that window above.
            JComponent[] comps = {ep.getModelPanel(), ep.getObjectPanel(), ep.getPropertyPanel(), ep.getCalcPropertyPanel(), ep.getMethodPanel(), ep.getIndexPanel(), ep.getLinkPanel()};
            for (JComponent comp : comps) {
                if (SwingUtilities.getWindowAncestor(comp) == null) SwingUtilities.updateComponentTreeUI(comp);
            }
        }

        JRadioButtonMenuItem mi = hmLookAndFeel.get(className);
        if (mi != null) mi.setSelected(true);
        if (bSave) {
            // Written to the resource and saved only when the user picked it from the menu.
            Resource.setValue(1, "LookAndFeel", className);
            Resource.save();
        }
    }

    /**
     * Puts the Navigation and Editors docks back to the left of and below the Workspace.
     */
    private void resetDocking() {
        DockingDesktop dd = frame.dockingDesktop;
        if (dd == null) return;
        // A missing dock ends the reset before anything is changed.
        Dockable[] docks = new Dockable[] { frame.dockWorkspace, frame.dockNav, frame.dockEditors };
        for (Dockable dock : docks) {
            if (dock == null) return;
            DockableState st = dd.getDockableState(dock);
            if (st == null) continue;
            // Each dock is brought back to the docked, visible state first, so the remove and
            // split calls work on docked components.
            if (st.isMaximized()) dd.restore(dock);
            if (st.isFloating()) dd.setFloating(dock, false);
            if (st.isHidden()) dd.setAutoHide(dock, false);
        }
        // Navigation and Editors are taken out and split again from the Workspace, first to its
        // left, then below it.
        dd.remove(frame.dockNav);
        dd.remove(frame.dockEditors);
        dd.split(frame.dockWorkspace, frame.dockNav, DockingConstants.SPLIT_LEFT, 0.22);
        dd.split(frame.dockWorkspace, frame.dockEditors, DockingConstants.SPLIT_BOTTOM, 0.5);
        dd.revalidate();
        dd.repaint();
    }

    /**
     * Collapses the tree to show only the models; pathKeep, when given, is expanded again (for
     * "collapse others").
     */
    private void collapseTree(TreePath pathKeep) {
        // With the root visible, row 0 is the root and stays expanded; otherwise row 0 is a model
        // row and is collapsed too.
        int min = tree.isRootVisible() ? 1 : 0;
        // Bottom up, so collapsing a row does not move the rows still to be visited.
        for (int i = tree.getRowCount() - 1; i >= min; i--) {
            tree.collapseRow(i);
        }
        if (pathKeep != null) {
            // expandPath also expands the path's ancestors, so the kept row ends up visible.
            tree.expandPath(pathKeep);
            tree.scrollPathToVisible(pathKeep);
        }
    }

    /**
     * The selected row's model: the ancestor path just below the root.
     */
    private TreePath getSelectedModelPath() {
        TreePath path = tree.getSelectionPath();
        // Example: root, Sales, Order, name (4 parts) climbs to root, Sales; a path of 2 parts is
        // a model row.
        while (path != null && path.getPathCount() > 2) {
            path = path.getParentPath();
        }
        return path;
    }


    // ==================== Tools menu

    private void setupToolMenu() {
        on(frame.getParserMenuItem(), this::parseSourceCode);
        on(frame.getImportMenuItem(), this::importObjects);
        onModel(frame.getSplitMenuItem(), this::splitObject);
        onModel(frame.getArchiveUnneededFilesMenuItem(), this::archiveUnneededFiles);
    }

    /**
     * Updates the active model's Objects from the Java source in the model's import directory,
     * asked for (and remembered) when it has none.
     */
    protected void parseSourceCode() {
        Model md = getActiveModel(true);
        if (md == null) return;
        OpenModel om = modelApp.getOpenModel(md);
        // The remembered import directory is used while it still exists; otherwise the user picks
        // one, starting at the model's root directory.
        String s = (om == null) ? null : om.getImportDirectory();
        File dir = OAString.isEmpty(s) ? null : new File(s);
        if (dir == null || !dir.isDirectory()) {
            JFileChooser fc = new JFileChooser(ModelDelegate.getRootDirectory(md));
            fc.setDialogTitle("Parse source code: directory of the Object classes");
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (fc.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) return;
            dir = fc.getSelectedFile();
            // The chosen directory is remembered in the open model and its MRU entry.
            setImportDirectory(md, om, dir);
        }
        SourceImportController sic = new SourceImportController(md);
        sic.parseSourceCode(dir);
        showImportResult("Parse source code " + dir.getPath(), sic);
    }

    /**
     * Adds the Objects of the chosen Java source files of object classes to the active model.
     */
    protected void importObjects() {
        Model md = getActiveModel(true);
        if (md == null) return;
        OpenModel om = modelApp.getOpenModel(md);
        String s = (om == null) ? null : om.getImportDirectory();
        // The chooser starts at the last import directory, else at the model's root directory.
        JFileChooser fc = new JFileChooser(OAString.isEmpty(s) ? ModelDelegate.getRootDirectory(md) : new File(s));
        fc.setDialogTitle("Import new Objects from Java source");
        fc.setMultiSelectionEnabled(true);
        fc.setFileFilter(new FileNameExtensionFilter("Java source (*.java)", "java"));
        if (fc.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) return;
        File[] files = fc.getSelectedFiles();
        if (files == null || files.length == 0) return;
        // The directory of the first chosen file becomes the remembered import directory.
        setImportDirectory(md, om, files[0].getParentFile());
        SourceImportController sic = new SourceImportController(md);
        List<ObjectDef> al = sic.importObjects(files);
        // The first imported Object becomes active.
        if (!al.isEmpty()) modelApp.getObjectDefHub().setAO(al.get(0));
        showImportResult("Import new Objects", sic);
    }

    private void setImportDirectory(Model md, OpenModel om, File dir) {
        if (dir == null) return;
        if (om != null) om.setImportDirectory(dir.getPath());
        // The MRU entry is found by the model's file name; an unsaved model has none, so only its
        // OpenModel remembers.
        MruInfo mi = modelApp.getMruInfo(md.getFileName());
        if (mi != null) mi.setImportDirectory(dir.getPath());
    }

    private void showImportResult(String title, SourceImportController sic) {
        List<String> msgs = sic.getMessages();
        String s = sic.getSummary() + " added";
        // At most 25 messages go into the dialog: with 30, messages 1 to 25 are listed, followed
        // by ... 5 more.
        for (int i = 0; i < msgs.size() && i < 25; i++) {
            s += "\n" + msgs.get(i);
        }
        if (msgs.size() > 25) s += "\n... " + (msgs.size() - 25) + " more";
        setStatus(title + ": " + sic.getSummary() + " added");
        JOptionPane.showMessageDialog(frame, s, title, JOptionPane.INFORMATION_MESSAGE);
    }

    private void archiveUnneededFiles() {
        Model md = getActiveModel(true);
        if (md == null) return;
        // getPackageDirectory is null when the root directory does not exist; the user is told
        // where to set it.
        if (ModelDelegate.getPackageDirectory(md) == null) {
            showError("The model's root directory \"" + md.getRootDirectory() + "\" does not exist.\nSet it in the Model editor.");
            return;
        }
        if (controlArchive == null) {
            controlArchive = new ArchiveUnneededFilesController(frame, modelApp.getModelHub());
        }
        controlArchive.show();
    }


    // ==================== Generators menu

    private void setupGeneratorMenu() {
        // Generators started through the two-argument runGenerator check the disable setting; the
        // SQL, OpenAPI and custom template items take their own paths.
        onModel(frame.getGenerateAllMenuItem(), this::generateAll);
        onModel(frame.getGenerateObjectsMenuItem(), () -> runGenerator("OAObject classes", this::generateObjects));
        onModel(frame.getGenerateModelMenuItem(), () -> runGenerator("OAModel classes", this::generateModel));
        onModel(frame.getGeneratePojoObjectsMenuItem(), () -> runGenerator("POJO classes", this::generatePojos));
        onModel(frame.getGenerateDataSourceMenuItem(), () -> runGenerator("OADataSource", this::generateDataSource));
        onModel(frame.getGenerateSpringDAOMenuItem(), () -> runGenerator("Spring DAO classes", this::generateSpringDao));
        onModel(frame.getGenerateDAOJdbcMenuItem(), () -> runGenerator("DAO Jdbc classes", this::generateDaoJdbc));
        // These two items are always enabled and only show a message.
        on(frame.getGenerateIbatisMenuItem(), () -> showNotAvailable("The Ibatis ORM generator"));
        on(frame.getGenerateDAOIbatisMenuItem(), () -> showNotAvailable("The DAO Ibatis generator"));
        onModel(frame.getGenerateSqlMenuItem(), this::generateSqlScript);
        onModel(frame.getGenerateSqlChangesMenuItem(), this::generateSqlChangesScript);
        onModel(frame.getGenerateOpenAPIMenuItem(), this::generateOpenAPI);
        onModel(frame.getDataGenerateMenuItem(), () -> runGenerator("DataGenerator.java", this::generateDataGenerator));
        onModel(frame.getGenerateUnitTestsMenuItem(), () -> runGenerator("Unit Tests", this::generateUnitTests));
        onModel(frame.getGenerateJFCMenuItem(), () -> runGenerator("OAJFC/Swing application", this::generateJfc));
        onModel(frame.getGenerateWebMenuItem(), () -> runGenerator("OAWeb application", this::generateWeb));
        onModel(frame.getCopyTemplatesMenuItem(), () -> runGenerator("OATemplate files", this::copyTemplateFiles));
        onModel(frame.getCopyCustomTemplatesMenuItem(), this::copyCustomTemplateFiles);
    }

    /**
     * A generator job: writes for the model under its package directory and returns what it
     * wrote, for the message when done.
     */
    private interface GeneratorJob {
        String generate(Model md, File dirPackage) throws Exception;
    }

    /**
     * Asks, then runs the generator off the EDT with a processing message, and says when it is
     * done. The model's root directory must exist, and its code generators not be disabled.
     */
    private void runGenerator(final String title, final GeneratorJob job) {
        // Checked before any question, so a disabled model asks nothing; a null model passes here
        // and is reported by the next call.
        if (isCodeGenDisabled(getActiveModel(false))) return;
        runGenerator(title, null, job);
    }

    /**
     * Says so when the model's "Disable the Code Generators" is set, so that its code is not
     * overwritten.
     */
    private boolean isCodeGenDisabled(Model md) {
        // No model, or getDisableCodeGen false: generation may go on.
        if (md == null || !md.getDisableCodeGen()) return false;
        showMessage("The code generators of model \"" + getModelName(md) + "\" are disabled.\nClear \"Disable the Code Generators\" in the Model editor to generate.");
        return true;
    }

    /**
     * The same for a generator that writes to target (a file the user chose, or a directory of
     * its own) instead of the package directory: it needs no root directory, and its question
     * names target. A null target is the package directory.
     */
    private void runGenerator(final String title, final File target, final GeneratorJob job) {
        final Model md = getActiveModel(true);
        if (md == null) return;
        // Needed by generators that write under the package directory; those with their own target
        // can run without it.
        final File dirPackage = ModelDelegate.getPackageDirectory(md);
        if (dirPackage == null && target == null) {
            // The message tells an unset root directory apart from one that does not exist.
            if (OAString.isEmpty(md.getRootDirectory())) showError("The model has no Code Gen Root Dir.\nSet it in the Model editor.");
            else showError("The model's root directory \"" + md.getRootDirectory() + "\" does not exist.\nSet it in the Model editor.");
            return;
        }
        // The question names the target when there is one, else the package directory.
        int x = ask("Generate " + title + " for model \"" + getModelName(md) + "\"\nin " + (target == null ? dirPackage : target).getPath() + " ?", 
                "Generate " + title, JOptionPane.OK_CANCEL_OPTION);
        if (x != JOptionPane.OK_OPTION) return;

        // The job is given 300 seconds, so waitOnOpenTasks waits up to 600 seconds for it.
        final int msgId = addProcessingMessage("Generating " + title + " ...", 300);
        SwingWorker<String, Void> sw = new SwingWorker<String, Void>() {
            @Override
            protected String doInBackground() throws Exception {
                try {
                    // Runs on a worker thread; md and dirPackage were read on the EDT before the
                    // question.
                    return job.generate(md, dirPackage);
                }
                finally {
                    // Removed in finally, so the busy bar stops on success and failure alike.
                    removeProcessingMessage(msgId);
                }
            }
            @Override
            protected void done() {
                try {
                    // done runs on the EDT; get returns the path the job wrote, or throws the
                    // job's failure wrapped in ExecutionException.
                    String s = get();
                    setStatus(title + " generated");
                    showMessage(title + " generated" + (OAString.isEmpty(s) ? "" : "\nin " + s));
                } catch (ExecutionException e) {
                    // The cause is the generator's own exception, so its message is what the user
                    // sees.
                    Throwable t = (e.getCause() == null) ? e : e.getCause();
                    LOG.log(Level.WARNING, "error generating " + title, t);
                    setStatus("Error generating " + title);
                    showError("Error generating " + title + "\n" + t.getMessage());
                } catch (InterruptedException e) {
                }
            }
        };
        sw.execute();
    }

    /**
     * A label the generators write their progress to; it forwards to the status bar on the EDT.
     */
    private JLabel createGeneratorStatusLabel() {
        return new JLabel() {
            @Override
            public void setText(String text) {
                // Generators report progress through setText; empty text, such as the one the
                // JLabel constructor sets, is ignored, and the label's own text never changes.
                if (frame != null && !OAString.isEmpty(text)) setStatus(text);
            }
        };
    }

    private static String path(File dir, String sub) {
        // Example: dir /src/com/x with sub model/oa is joined to /src/com/x/model/oa and then
        // passed through OAFile.convertFileName.
        return OAFile.convertFileName(dir.getPath() + "/" + sub);
    }

    /**
     * Objects, Model, DataSource, JFC, Template files and POJOs, one after the other.
     */
    private void generateAll() {
        runGenerator("All (Objects, Model, DataSource, JFC, Template files, POJOs)", (md, dir) -> {
            // The steps run one after the other on the same worker; the first failure stops the
            // rest and becomes the error dialog.
            generateObjects(md, dir);
            generateModel(md, dir);
            generateDataSource(md, dir);
            generateJfc(md, dir);
            copyTemplateFiles(md, dir);
            generatePojos(md, dir);
            return dir.getPath();
        });
    }

    private String generateObjects(Model md, File dir) throws Exception {
        new ObjectGenerator().generateCode(md, dir.getPath(), createGeneratorStatusLabel(), null);
        // The returned path is used only in the done message.
        return path(dir, "model/oa");
    }

    private String generateModel(Model md, File dir) throws Exception {
        String s = path(dir, "model");
        new ModelGenerator().generateCode(md, s, createGeneratorStatusLabel(), null);
        return s;
    }

    /**
     * The POJOs of the model package, also of the base (spring) package when it is set, and their
     * delegates.
     */
    private String generatePojos(Model md, File dir) throws Exception {
        String s = path(dir, "model/pojo");
        String sBase = null;
        // With a spring package name set, POJOs are also written under its model/pojo and the
        // delegates go under its delegate/pojo; otherwise delegates go under the package
        // directory.
        File dirSpring = OAString.isEmpty(md.getSpringPackageName()) ? null : ModelDelegate.getSpringDirectory(md);
        if (dirSpring != null) sBase = path(dirSpring, "model/pojo");
        new PojoGenerator().generateCode(md, s, sBase, createGeneratorStatusLabel(), null);

        String sDelegate = path((dirSpring == null) ? dir : dirSpring, "delegate/pojo");
        new PojoDelegateGenerator().generateCode(md, sDelegate, createGeneratorStatusLabel(), null);
        // Example: with no spring package the message lists the model/pojo and delegate/pojo paths
        // of the package directory.
        return s + (sBase == null ? "" : "\nand " + sBase) + "\nand " + sDelegate;
    }

    private String generateDataSource(Model md, File dir) throws Exception {
        String s = path(dir, "datasource/DataSource.java");
        new DataSourceGenerator().generateCode(md, s, createGeneratorStatusLabel(), null);
        return s;
    }

    /**
     * The DAO classes and their RowMappers.
     */
    private String generateSpringDao(Model md, File dir) throws Exception {
        String s = path(dir, "dao");
        new SpringDaoGenerator().generateCode(md, s, createGeneratorStatusLabel(), null);
        // RowMappers go into dao/rowmapper, next to the DAO classes.
        new RowMapperGenerator().generateCode(md, path(dir, "dao/rowmapper"), createGeneratorStatusLabel(), null);
        return s;
    }

    /**
     * DaoGenerator writes into the spring package when the model has one.
     */
    private String generateDaoJdbc(Model md, File dir) throws Exception {
        File dirSpring = OAString.isEmpty(md.getSpringPackageName()) ? null : ModelDelegate.getSpringDirectory(md);
        String s = path((dirSpring == null) ? dir : dirSpring, "dao");
        new DaoGenerator().generateCode(md, s, createGeneratorStatusLabel(), null);
        return s;
    }

    private String generateDataGenerator(Model md, File dir) throws Exception {
        String s = path(dir, "util/DataGenerator.java");
        // Missing parent directories are created before the file is opened; try-with-resources
        // closes the writer even when generation fails.
        OAFile.mkdirsForFile(s);
        try (Writer w = new FileWriter(s)) {
            new DataGenerator().generateCode(md, w);
        }
        return s;
    }

    private String generateUnitTests(Model md, File dir) throws Exception {
        File dirTest = ModelDelegate.getUnitTestDirectory(md);
        // A model with no unit test directory gets its tests under the package directory.
        if (dirTest == null) dirTest = dir;
        new UnitTestGenerator().generateCode(md, dirTest.getPath(), createGeneratorStatusLabel(), null);
        return path(dirTest, "model/oa");
    }

    private String generateJfc(Model md, File dir) throws Exception {
        // Every Object of the model is passed to the generator.
        ArrayList<ObjectDef> al = new ArrayList<ObjectDef>();
        for (ObjectDef od : md.getObjectDefs()) {
            al.add(od);
        }
        String dirJfc = path(dir, "view/oa");
        JfcGenerator gen = new JfcGenerator();
        gen.setup(0, md, al, dirJfc, path(dir, "report/html"), path(dir, "report/html/oaTemp"));
        gen.generateIcons();
        // After setup the JfcGenerator steps run in this order: icons, code, then the application
        // panels and outlook bars.
        gen.generateCode();
        gen.generateAppContainerPanels();
        gen.generateAppComponentPanels();
        gen.generateAppContainerOutlookbars();
        return dirJfc;
    }

    private String generateWeb(Model md, File dir) throws Exception {
        String s = path(dir, "web/oa");
        new WebGenerator().generateCode(md, s);
        return s;
    }

    /**
     * Updates the project under the model's root directory from the OATemplate project.
     */
    private String copyTemplateFiles(Model md, File dir) throws Exception {
        File dirTemplate = new File(OAFile.convertFileName(Resource.getOATemplateDirectory()));
        File dirRoot = ModelDelegate.getRootDirectory(md);
        // The generator runs first; a missing template directory is then reported as an exception,
        // which the worker turns into the error dialog.
        new TemplateGenerator().createFromTemplate(md, dirTemplate, dirRoot);
        // the generator does nothing when there is no template project (nor a template.zip to unzip into it)
        if (!dirTemplate.exists()) {
            throw new Exception("No OATemplate project: \"" + dirTemplate.getPath() + "\" does not exist,\nand there is no template.zip in \""
                    + Resource.getRootDirectory() + "\" (set Gen.TemplateDirectory to use another one).");
        }
        return dirRoot.getPath();
    }

    private void copyCustomTemplateFiles() {
        Model md = getActiveModel(true);
        // Checks the disable setting itself, since it calls the three-argument runGenerator, which
        // does not.
        if (md == null || isCodeGenDisabled(md)) return;
        if (OAString.isEmpty(md.getTemplateDirectory())) {
            showMessage("Set the model's Custom Template Dir in the Model editor first.");
            return;
        }
        final File dirTemplate = new File(OAFile.convertFileName(md.getTemplateDirectory()));
        if (!dirTemplate.exists()) {
            showError("Custom template directory \"" + dirTemplate.getPath() + "\" does not exist.");
            return;
        }
        String s = md.getTemplateOutputDirectory();
        // With no output directory set, the model's root directory is the target.
        final File dirOut = OAString.isEmpty(s) ? ModelDelegate.getRootDirectory(md) : new File(OAFile.convertFileName(s));
        // Passing dirOut as target makes the question name it and lets this run without a package
        // directory.
        runGenerator("Custom Template files", dirOut, (mdx, dir) -> {
            // The lambda ignores the package directory it is given and writes to dirOut.
            new CustomTemplateGenerator().createFromTemplate(mdx, dirTemplate, dirOut);
            return dirOut.getPath();
        });
    }

    /**
     * A generator that writes one file the user picks.
     */
    private interface WriterJob {
        void generate(Model md, Writer writer) throws Exception;
    }

    private void generateToFile(String title, File file, WriterJob job) {
        // Goes straight to the three-argument runGenerator, so the question names the file and the
        // disable setting is not asked about.
        runGenerator(title, file, (md, dir) -> {
            // Parent directories are created first, and the writer is closed even if the generator
            // throws.
            OAFile.mkdirsForFile(file.getPath());
            try (Writer w = new FileWriter(file)) {
                job.generate(md, w);
            }
            return file.getPath();
        });
    }

    private void generateSqlScript() {
        Model md = getActiveModel(true);
        if (md == null) return;
        OpenModel om = modelApp.getOpenModel(md);
        String s = (om == null) ? null : om.getSqlFileName();
        // The default name is the last script's name, else the model name plus .sql.
        String name = OAString.isEmpty(s) ? getModelName(md) + ".sql" : new File(s).getName();
        // the chooser opens where the model's last script was written
        File dirLast = OAString.isEmpty(s) ? null : new File(s).getParentFile();
        // The export chooser is shared, so this also becomes the start directory of the next
        // export.
        if (dirLast != null && dirLast.exists()) getExportFileChooser().setCurrentDirectory(dirLast);
        File file = chooseExportFile("SQL Script", name, "SQL script (*.sql)", "sql");
        if (file == null) return;
        // The chosen file is remembered in the open model and MRU entry before the question is
        // asked, so it is kept even when the user then cancels.
        if (om != null) om.setSqlFileName(file.getPath());
        MruInfo mi = modelApp.getMruInfo(md.getFileName());
        if (mi != null) mi.setSqlFileName(file.getPath());
        generateToFile("SQL Script", file, (mdx, w) -> new SqlXGenerator().generateCode(mdx, w));
    }

    private void generateSqlChangesScript() {
        Model md = getActiveModel(true);
        if (md == null) return;
        // The default name is the model name plus _changes.sql.
        File file = chooseExportFile("SQL Changes Script", getModelName(md) + "_changes.sql", "SQL script (*.sql)", "sql");
        if (file == null) return;
        generateToFile("SQL Changes Script", file, (mdx, w) -> new SqlChangesGenerator().generateCode(mdx, w));
    }

    private void generateOpenAPI() {
        Model md = getActiveModel(true);
        if (md == null) return;
        File file = chooseExportFile("OpenAPI", "OpenAPI.json", "OpenAPI (*.json)", "json");
        if (file == null) return;
        generateToFile("OpenAPI", file, (mdx, w) -> new OpenAPIGenerator().generateCode(mdx, w));
    }


    // ==================== Help menu

    private void setupHelpMenu() {
        on(frame.getHelpMenuItem(), () -> showHelp(null));
        on(frame.getContextHelpMenuItem(), this::showContextHelp);
        on(frame.getAboutMenuItem(), this::showAbout);
    }

    /**
     * Opens the help page (resource "HelpPage", else "HomePage") in the browser, at anchor when
     * given.
     */
    private void showHelp(String anchor) {
        // The HelpPage resource wins; HomePage is the fallback.
        String url = Resource.getValue("HelpPage");
        if (OAString.isEmpty(url)) url = Resource.getValue("HomePage");
        if (OAString.isEmpty(url)) {
            showMessage("No help page is set (resource \"HelpPage\").");
            return;
        }
        // Example: anchor Link turns help.html into help.html#Link.
        if (!OAString.isEmpty(anchor)) url += "#" + anchor;
        Util.lauchBrowser(url);
    }

    /**
     * Help for what is being edited: the active link, property, Object or model.
     */
    private void showContextHelp() {
        String anchor;
        // Anchors in this order of preference: Link, Property, Object, Model; an active calc
        // property or method without an active property gets the Object or Model page.
        if (modelApp.getLinkHub().getAO() != null) anchor = "Link";
        else if (modelApp.getPropertyHub().getAO() != null) anchor = "Property";
        else if (modelApp.getObjectDefHub().getAO() != null) anchor = "Object";
        else anchor = "Model";
        showHelp(anchor);
    }

    private void showAbout() {
        if (dlgAbout == null) {
            // Created once and shown again on later requests.
            dlgAbout = new AboutDialog(frame);
        }
        dlgAbout.setVisible(true);
    }


    // ==================== main toolbar

    private void setupToolBar() {
        on(frame.getNewModelButton(), this::newModel);
        on(frame.getOpenModelButton(), this::openModelFile);
        onModel(frame.getSaveModelButton(), this::saveActiveModel);
        on(frame.getCutButton(), this::onCut);
        on(frame.getCopyButton(), this::onCopy);
        on(frame.getPasteButton(), this::onPaste);
        on(frame.getHelpButton(), () -> showHelp(null));
        on(frame.getContextHelpButton(), this::showContextHelp);

        final JComboBox cbo = frame.getModelComboBox();
        cbo.addActionListener(e -> {
            // Ignores the events raised while the combo is refilled; only a user's pick changes
            // the active model.
            if (bUpdatingComboBox) return;
            int pos = cbo.getSelectedIndex();
            if (pos < 0) return;
            // Combo positions match model hub positions, since updateModelComboBox fills the combo
            // in hub order.
            Model md = modelApp.getModelHub().getAt(pos);
            if (md != null && md != modelApp.getModelHub().getAO()) modelApp.getModelHub().setAO(md);
        });
    }

    /**
     * Lists the loaded models, with the active one selected.
     */
    private void updateModelComboBox() {
        runOnEdt(() -> {
            JComboBox cbo = frame.getModelComboBox();
            bUpdatingComboBox = true;
            try {
                DefaultComboBoxModel m = new DefaultComboBoxModel();
                for (int i = 0;; i++) {
                    Model md = modelApp.getModelHub().getAt(i);
                    if (md == null) break;
                    // an item object per model: two models of one name are still told apart
                    final String name = getModelName(md);
                    m.addElement(new Object() { @Override public String toString() { return name; } });
                }
                // A new combo model each time; then the hub's active position is selected, and -1
                // (no active model) clears the selection.
                cbo.setModel(m);
                int pos = modelApp.getModelHub().getPos();
                cbo.setSelectedIndex(pos < m.getSize() ? pos : -1);
            }
            finally {
                bUpdatingComboBox = false;
            }
        });
    }


    // ==================== workspace toolbar

    private void setupWorkspaceToolBar() {
        onModel(frame.getNewObjectButton(), this::newObjectDef);
        final JToggleButton cmdLink = frame.getLinkModeButton();
        // The toggle's own selected state after the click turns link mode on or off.
        onModel(cmdLink, () -> setLinkMode(cmdLink.isSelected()));
        final JToggleButton cmdMove = frame.getMoveModeButton();
        onModel(cmdMove, () -> setMoveMode(cmdMove.isSelected()));
        onModel(frame.getPrintPreviewButton(), this::printPreviewDiagram);
        onModel(frame.getPrintButton(), this::printDiagram);
        onModel(frame.getSaveAsPdfButton(), this::saveDiagramAsPdf);
        onModel(frame.getPropertyEditorButton(), this::showEditor);
        onModel(frame.getObjectColorButton(), this::setObjectColor);

        final JButton cmdDisplay = frame.getDisplayButton();
        // The Display popup opens just below the button.
        onModel(cmdDisplay, () -> frame.getDisplayPopup().show(cmdDisplay, 0, cmdDisplay.getHeight()));

        // Size, Align and Spacing: the active diagram does them by the button's action command
        JButton[] cmds = frame.getSplitButtons();
        for (int i = 0; cmds != null && i < cmds.length; i++) {
            // These get addActionListener directly, so the event reaches the diagram with its
            // action command; they still join the model-only controls.
            cmds[i].addActionListener(e -> runJob(() -> layoutSelectedObjects(e)));
            alModelActions.add(cmds[i]);
        }

        setupDisplayOptions();

        final JComboBox cbo = frame.getScaleComboBox();
        cbo.addActionListener(e -> {
            if (bUpdatingComboBox) return;
            int pos = cbo.getSelectedIndex();
            // Only a changed position is pushed to the scale hub, whose listener then refills the
            // combo.
            if (pos >= 0 && pos != modelApp.getScaleHub().getPos()) modelApp.getScaleHub().setPos(pos);
        });
    }

    /**
     * Passes a Size, Align or Spacing command to the active diagram, for two or more selected
     * Objects.
     */
    private void layoutSelectedObjects(ActionEvent e) {
        DiagramLayeredPane dlp = getActiveDiagram();
        if (dlp == null) return;
        VComponent[] vcomps = dlp.getSelectedVComponents();
        // Size, Align and Spacing need at least two Objects.
        if (vcomps == null || vcomps.length < 2) {
            setStatus("Select two or more Objects in the diagram first");
            return;
        }
        dlp.actionPerformed(e);
    }

    /**
     * Fills the scale combo from the scale hub, with the active scale selected.
     */
    private void updateScaleComboBox() {
        runOnEdt(() -> {
            JComboBox cbo = frame.getScaleComboBox();
            bUpdatingComboBox = true;
            try {
                // The combo is rebuilt only when its item count differs from the scale hub's size;
                // otherwise only the selection moves.
                if (cbo.getItemCount() != modelApp.getScaleHub().getSize()) {
                    DefaultComboBoxModel m = new DefaultComboBoxModel();
                    for (int i = 0;; i++) {
                        Object obj = modelApp.getScaleHub().getAt(i);
                        if (obj == null) break;
                        m.addElement(obj);
                    }
                    cbo.setModel(m);
                }
                int pos = modelApp.getScaleHub().getPos();
                cbo.setSelectedIndex(pos < cbo.getItemCount() ? pos : -1);
            }
            finally {
                bUpdatingComboBox = false;
            }
        });
    }

    /**
     * A display check box of the toolbar's Display popup, kept in step with a boolean property of
     * the active Model.
     */
    private static class DisplayOption {
        final JCheckBox chk;
        /**
         * Only the getter is kept here; the setter lives in the check box's action listener.
         */
        final Function<Model, Boolean> getter;
        DisplayOption(JCheckBox chk, Function<Model, Boolean> getter) {
            this.chk = chk;
            this.getter = getter;
        }
    }

    private void setupDisplayOptions() {
        // Each box writes its Model flag on click and is read back by updateModelControls.
        bindDisplayOption(frame.getDisplayHiddenObjectsCheckBox(), Model::getShowHiddenObjects, Model::setShowHiddenObjects);
        bindDisplayOption(frame.getShowLookupObjectsCheckBox(), Model::getShowLookups, Model::setShowLookups);
        bindDisplayOption(frame.getShowAllLinksCheckBox(), Model::getShowAllLinks, Model::setShowAllLinks);
        bindDisplayOption(frame.getShowHiddenLinksCheckBox(), Model::getShowHiddenLinks, Model::setShowHiddenLinks);
        bindDisplayOption(frame.getShowObjectCalcsCheckBox(), Model::getShowObjectCalcs, Model::setShowObjectCalcs);
        bindDisplayOption(frame.getShowObjectMethodsCheckBox(), Model::getShowObjectMethods, Model::setShowObjectMethods);
        bindDisplayOption(frame.getShowObjectLinksCheckBox(), Model::getShowObjectLinks, Model::setShowObjectLinks);
        bindDisplayOption(frame.getShowPojoHighlightingCheckBox(), Model::getHilitePojo, Model::setHilitePojo);
    }

    private void bindDisplayOption(final JCheckBox chk, Function<Model, Boolean> getter, final BiConsumer<Model, Boolean> setter) {
        if (chk == null) return;
        alDisplayOption.add(new DisplayOption(chk, getter));
        // Display boxes are model-only controls too.
        alModelActions.add(chk);
        chk.addActionListener(e -> {
            Model md = modelApp.getModelHub().getAO();
            // With no active model the click changes nothing.
            if (md != null) setter.accept(md, chk.isSelected());
        });
    }

    /**
     * Brings the display check boxes, the link and move mode buttons and the scale in step with
     * the active model.
     */
    private void updateModelControls() {
        runOnEdt(() -> {
            Model md = modelApp.getModelHub().getAO();
            for (DisplayOption dop : alDisplayOption) {
                // setSelected fires no ActionEvent, so this never calls the setters back; with no
                // model every box is cleared.
                dop.chk.setSelected(md != null && dop.getter.apply(md));
            }
            DiagramLayeredPane dlp = getActiveDiagram();
            // Link mode is read from the diagram, move mode from the model.
            frame.getLinkModeButton().setSelected(dlp != null && dlp.getLinkMode());
            frame.getMoveModeButton().setSelected(md != null && md.getMoveMode());
            // A model with a positive scale makes that the active scale; zero or less leaves the
            // current one.
            if (md != null && md.getScale() > 0 && md.getScale() != modelApp.getActiveScale()) {
                modelApp.setActiveScale(md.getScale());
            }
            updateScaleComboBox();
        });
    }

    /**
     * Items that need a model are enabled only while one is active.
     */
    private void updateModelActions() {
        runOnEdt(() -> {
            // No active model disables every control registered through onModel and the display
            // and layout buttons.
            boolean b = modelApp.getModelHub().getAO() != null;
            for (AbstractButton cmd : alModelActions) {
                cmd.setEnabled(b);
            }
        });
    }


    // ==================== diagram popups

    private void setupDiagramPopups() {
        on(frame.getVComponentNewObjectMenuItem(), this::newObjectDef);
        on(frame.getVComponentNewPropertyMenuItem(), this::newProperty);
        on(frame.getVComponentNewCalcPropertyMenuItem(), this::newCalcProperty);
        // Diagram popup items use on, so they stay enabled; each handler checks for an active
        // model, Object or selection itself.
        on(frame.getVComponentNewLinkMenuItem(), () -> newLink(LINK_Reference));
        on(frame.getVComponentNewMergeLinkMenuItem(), () -> newLink(LINK_Merger));
        on(frame.getVComponentNewCalcLinkMenuItem(), () -> newLink(LINK_Calculated));
        on(frame.getVComponentNewHierLinkMenuItem(), () -> newLink(LINK_Hierarchy));
        on(frame.getVComponentNewSearchLinkMenuItem(), () -> newLink(LINK_Search));
        on(frame.getVComponentNewGroupByLinkMenuItem(), () -> newLink(LINK_GroupBy));
        on(frame.getVComponentNewMethodMenuItem(), this::newMethod);
        on(frame.getVComponentNewIndexMenuItem(), this::newIndex);
        on(frame.getVComponentSplitMenuItem(), this::splitObject);
        on(frame.getVComponentCutMenuItem(), this::onCutObjectDefMenuItem);
        on(frame.getVComponentCopyMenuItem(), this::onCopyObjectDefMenuItem);
        on(frame.getVComponentPasteMenuItem(), () -> onPasteObjectDefMenuItem(null));
        on(frame.getVComponentPropertyMenuItem(), () -> showEditor(OABuilderFrame.Editor_Object));
        // Deletes the selection, or the active Object, after asking.
        on(frame.getVComponentDeleteObjectMenuItem(), () -> deleteObjectDefs(getSelectedObjectDefs(), true));

        on(frame.getShowLinkPropertyDialogMenuItem(), this::showLinkPropertyDialog);
        // The active link; null is ignored by onDeleteLink.
        on(frame.getDeleteLinkMenuItem(), () -> onDeleteLink((Link) modelApp.getLinkHub().getAO()));
    }


    // ==================== tree popups

    private void setupTreePopups() {
        // model node
        on(tree.getModelNodeNewObjectMenuItem(), this::newObjectDef);
        // The tree's model items act on the active model, not on the row that was clicked.
        on(tree.getSaveModelMenuItem(), this::saveActiveModel);
        on(tree.getSaveAsModelMenuItem(), this::saveActiveModelAs);
        on(tree.getSaveAsImageMenuItem(), this::saveDiagramAsImage);
        on(tree.getModelNodePasteMenuItem(), () -> onPasteObjectDefMenuItem(null));
        // Keeps the selected row's model expanded and collapses all other rows.
        on(tree.getModelNodeCollapseOtherModelsMenuItem(), () -> collapseTree(getSelectedModelPath()));
        on(tree.getModelNodeCollapseModelsMenuItem(), () -> collapseTree(null));
        on(tree.getPropertyModelMenuItem(), () -> showEditor(OABuilderFrame.Editor_Model));
        on(tree.getCloseModelMenuItem(), this::closeActiveModel);

        // object node
        on(tree.getObjectNodeNewObjectMenuItem(), this::newObjectDef);
        on(tree.getObjectNodeNewPropertyMenuItem(), this::newProperty);
        on(tree.getObjectNodeNewCalcPropertyMenuItem(), this::newCalcProperty);
        on(tree.getObjectNodeNewLinkMenuItem(), () -> newLink(LINK_Reference));
        on(tree.getObjectNodeNewCalcLinkMenuItem(), () -> newLink(LINK_Calculated));
        on(tree.getObjectNodeNewMergeLinkMenuItem(), () -> newLink(LINK_Merger));
        on(tree.getObjectNodeNewHierLinkMenuItem(), () -> newLink(LINK_Hierarchy));
        on(tree.getObjectNodeNewSearchLinkMenuItem(), () -> newLink(LINK_Search));
        on(tree.getObjectNodeNewGroupByLinkMenuItem(), () -> newLink(LINK_GroupBy));
        on(tree.getObjectNodeNewMethodMenuItem(), this::newMethod);
        on(tree.getObjectNodeNewIndexMenuItem(), this::newIndex);
        on(tree.getObjectNodeSplitMenuItem(), this::splitObject);
        // Collapses everything, then expands the selected row's path again.
        on(tree.getObjectNodeCollapseOthersMenuItem(), () -> collapseTree(tree.getSelectionPath()));
        // Tree cut and copy take the active Object only.
        on(tree.getObjectNodeCutMenuItem(), this::cutActiveObjectDef);
        on(tree.getObjectNodeCopyMenuItem(), this::copyActiveObjectDef);
        on(tree.getObjectNodePasteMenuItem(), () -> onPasteObjectDefMenuItem(null));
        on(tree.getPropertyObjectMenuItem(), () -> showEditor(OABuilderFrame.Editor_Object));
        on(tree.getObjectNodeDeleteObjectMenuItem(), () -> onDeleteObjectDef(modelApp.getObjectDefHub().getAO()));

        // property node
        on(tree.getPropertyNodeNewMenuItem(), this::newProperty);
        // Members are cut and copied from the active object of their own hub.
        on(tree.getPropertyNodeCutMenuItem(), () -> cutMember(modelApp.getPropertyHub()));
        on(tree.getPropertyNodeCopyMenuItem(), () -> copyMember(modelApp.getPropertyHub()));
        // Paste takes every clipboard member into the active Object, whichever member node it was
        // chosen on.
        on(tree.getPropertyNodePasteMenuItem(), this::pasteMembers);
        on(tree.getPropertyPropertyMenuItem(), () -> showEditor(OABuilderFrame.Editor_Property));
        on(tree.getPropertyNodeDeleteMenuItem(), () -> deleteMember(modelApp.getPropertyHub(), "Property"));

        // calc property node
        on(tree.getCalcPropertyNodeNewMenuItem(), this::newCalcProperty);
        on(tree.getCalcPropertyNodeCutMenuItem(), () -> cutMember(modelApp.getCalcPropertyHub()));
        on(tree.getCalcPropertyNodeCopyMenuItem(), () -> copyMember(modelApp.getCalcPropertyHub()));
        on(tree.getCalcPropertyNodePasteMenuItem(), this::pasteMembers);
        on(tree.getPropertyCalcPropertyMenuItem(), () -> showEditor(OABuilderFrame.Editor_CalcProperty));
        on(tree.getCalcPropertyNodeDeleteMenuItem(), () -> deleteMember(modelApp.getCalcPropertyHub(), "CalcProperty"));

        // method node
        on(tree.getMethodNodeNewMenuItem(), this::newMethod);
        on(tree.getMethodNodeCutMenuItem(), () -> cutMember(modelApp.getMethodHub()));
        on(tree.getMethodNodeCopyMenuItem(), () -> copyMember(modelApp.getMethodHub()));
        on(tree.getMethodNodePasteMenuItem(), this::pasteMembers);
        on(tree.getPropertyMethodMenuItem(), () -> showEditor(OABuilderFrame.Editor_Method));
        on(tree.getMethodNodeDeleteMenuItem(), () -> deleteMember(modelApp.getMethodHub(), "Method"));

        // index node
        on(tree.getIndexNodeNewMenuItem(), this::newIndex);
        on(tree.getPropertyIndexMenuItem(), () -> showEditor(OABuilderFrame.Editor_Index));
        // Indexes have no cut, copy or paste items.
        on(tree.getIndexNodeDeleteMenuItem(), () -> deleteMember(modelApp.getIndexHub(), "Index"));

        // link node
        on(tree.getLinkNodeNewMenuItem(), () -> newLink(LINK_Reference));
        on(tree.getPropertyLinkMenuItem(), () -> showEditor(OABuilderFrame.Editor_Link));
        // Deletes the whole Link of the active link property.
        on(tree.getLinkNodeDeleteMenuItem(), this::deleteActiveLinkProperty);
    }

    /**
     * The tree's Cut and Copy work on the row's Object only, not on the diagram's selection.
     */
    private void cutActiveObjectDef() {
        ObjectDef od = getActiveObjectDef();
        if (od == null) return;
        copyObjectDefs(Collections.singletonList(od));
        // bConfirm false: like a diagram cut, no question is asked.
        deleteObjectDefs(Collections.singletonList(od), false);
    }

    private void copyActiveObjectDef() {
        ObjectDef od = getActiveObjectDef();
        if (od == null) return;
        copyObjectDefs(Collections.singletonList(od));
        // The status names the single Object that was copied.
        setStatus("\"" + od.getName() + "\" copied");
    }

    private void deleteActiveLinkProperty() {
        LinkProperty lp = (LinkProperty) modelApp.getLinkPropertyHub().getAO();
        // A link property with no link passes null, which onDeleteLink ignores.
        if (lp != null) onDeleteLink(lp.getLink());
    }


    // ==================== Delete key

    /**
     * Delete in the workspace (diagram) and in the tree; text fields keep their own Delete.
     */
    private void setupDeleteKey() {
        AbstractAction action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Runs through runJob like the menu commands, so failures are logged and shown.
                runJob(FrameController.this::onDelete);
            }
        };
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        JComponent comp = frame.getDesktop();
        // On the desktop the binding fires whenever the focus is anywhere inside it, such as on a
        // diagram.
        comp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, "oaDelete");
        comp.getActionMap().put("oaDelete", action);
        // The tree binds Delete only while it has focus; onDelete then sees tree.isFocusOwner and
        // deletes the tree row.
        tree.getInputMap(JComponent.WHEN_FOCUSED).put(ks, "oaDelete");
        tree.getActionMap().put("oaDelete", action);
    }


    // ==================== hub listeners

    private void setupHubListeners() {
        modelApp.getModelHub().addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                // A new active model refreshes everything that depends on it; each update runs on
                // the EDT.
                showActiveModelDiagram();
                updateModelComboBox();
                updateModelControls();
                updateModelActions();
                updateClipboardActions();
            }
            @Override
            public void afterAdd(HubEvent e) {
                updateModelComboBox();
            }
            @Override
            public void afterInsert(HubEvent e) {
                updateModelComboBox();
            }
            @Override
            public void afterRemove(HubEvent e) {
                updateModelComboBox();
                updateModelActions();
            }
            @Override
            public void afterPropertyChange(HubEvent e) {
                String s = e.getPropertyName();
                if (s == null) return;
                // Names are compared ignoring case: name and fileName change the combo text, while
                // moveMode, any show flag and hilitePojo change the toolbar controls.
                if (s.equalsIgnoreCase("name") || s.equalsIgnoreCase("fileName")) updateModelComboBox();
                else if (s.equalsIgnoreCase("moveMode") || s.toLowerCase().startsWith("show") || s.equalsIgnoreCase("hilitePojo")) {
                    updateModelControls();
                }
            }
        });

        modelApp.getScaleHub().addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                // The scale combo follows the scale hub's active object, however it was set.
                updateScaleComboBox();
            }
        });

        // new diagrams get the clipboard state for their popup's paste
        modelApp.getOpenModelHub().addHubListener(new HubListenerAdapter() {
            @Override
            public void afterAdd(HubEvent e) {
                updateClipboardActions();
            }
        });

        modelApp.getObjectDefHub().addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                // A new active Object changes what cut and copy would take when the diagram has no
                // selection.
                updateClipboardActions();
            }
        });

        modelApp.getMruInfoHub().addHubListener(new HubListenerAdapter() {
            @Override
            public void afterAdd(HubEvent e) {
                // Any change of the MRU list refills the recent model items.
                updateMruMenu();
            }
            @Override
            public void afterInsert(HubEvent e) {
                updateMruMenu();
            }
            @Override
            public void afterRemove(HubEvent e) {
                updateMruMenu();
            }
            @Override
            public void afterMove(HubEvent e) {
                updateMruMenu();
            }
        });
    }


    /**
     * Brings the active model's diagram to the front and selects it, however the model was made active.
     */
    private void showActiveModelDiagram() {
        runOnEdt(() -> {
            OpenModel om = modelApp.getOpenModel();
            // Nothing to show when no model is open or its frame is missing.
            if (om == null || om.getIFrame() == null) return;
            om.getIFrame().toFront();
            try {
                // A vetoed selection is ignored; the frame stays in front.
                om.getIFrame().setSelected(true);
            } catch (java.beans.PropertyVetoException ex) {
            }
        });
    }


    // ==================== misc

    private boolean isChanged(Model md) {
        // A null model counts as unchanged.
        return md != null && md.getChanged(4);
    }

    private String getModelName(Model md) {
        if (md == null) return "";
        String s = md.getFileName();
        // The file name without its last extension: /m/Sales.v2.obx gives Sales.v2; a name that
        // starts with its only dot, such as .obx, is kept whole, since x is 0.
        if (!OAString.isEmpty(s)) {
            s = new File(s).getName();
            int x = s.lastIndexOf('.');
            return (x > 0) ? s.substring(0, x) : s;
        }
        s = md.getName();
        // With neither a file nor a name the model is called New Model.
        return OAString.isEmpty(s) ? "New Model" : s;
    }
}
