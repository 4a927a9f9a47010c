/*
 * Loads builder models from XML files, upgrades them to the current release and writes them back
 * out with a timestamped backup copy. Opening a file runs _loadModel on a SwingWorker background
 * thread. That step reads the XML, maps stored class names onto the model package, marks each read
 * object as not new and saves the model repeatedly until it stops reporting changes. The worker's
 * done step then adds the model to the application's model hub and makes it active. A later
 * event-queue task applies recent-file settings and calls afterLoad, which runs each version-gated
 * upgrade step in ascending order and then cleanup.
 */
package com.cyvavan.builder.control;

import com.cyvavan.builder.delegate.ModelDelegate;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.AppComponent;
import com.cyvavan.builder.model.AppContainer;
import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.EditTableProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.MruInfo;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.OpenModel;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.SearchProperty;
import com.cyvavan.builder.model.UIContainer;
import com.cyvavan.builder.model.UIProperty;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.datasource.jdbc.delegate.DBMetaDataDelegate;
import com.cyvavan.hub.HubAODelegate;
import com.cyvavan.hub.HubEventDelegate;
import com.cyvavan.object.OAFinder;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectDelegate;
import com.cyvavan.object.OAObjectSerializer;
import com.cyvavan.object.OAThreadLocalDelegate;
import com.cyvavan.util.OADateTime;
import com.cyvavan.util.OAFile;
import com.cyvavan.util.OAString;
import com.cyvavan.xml.OAXMLReader;
import com.cyvavan.xml.OAXMLWriter;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ModelIOController {
    private static Logger LOG = Logger.getLogger(ModelIOController.class.getName());
    /**
     * Owning frame controller; supplies the application model, the main frame, the processing
     * messages and the progress bar used while loading.
     */
    private FrameController controlFrame;
    /**
     * Shared application model, taken from the frame controller once at construction; it holds the
     * model hub, the open-model lookup by path and the recent-file list.
     */
    private AppModel modelApp;
    private int cntReadObjects;
    private HashMap<Class, Integer> hmReadClassCount;

    public ModelIOController(FrameController controlFrame) {
        this.controlFrame = controlFrame;
        modelApp = controlFrame.modelApp;
    }

    /**
     * Opens a file with no recent-file settings to apply afterwards.
     */
    protected void openModel(final File file) {
        openModel(file, null);
    }

    /**
     * Loads a model file asynchronously unless it is already open, and optionally applies the
     * saved root directory, SQL file name and import directory from a recent-file entry.
     */
    protected void openModel(final File file, final MruInfo mruInfo) {
        // Open models are looked up by file path, so reopening an already open file only brings
        // its internal frame to the front and never reads the file a second time.
        OpenModel om = modelApp.getOpenModel(file.getPath());
        if (om != null) {
            om.getIFrame().toFront();
            return;
        }

        String s = "Opening OAModel from \"" + file.getName() + "\"";
        LOG.fine(s);

        // The returned id is kept so the background task can remove this message once the read
        // ends.
        final int msgId = controlFrame.addProcessingMessage(s + " ...", 15);

        SwingWorker<Model, String> swTask = new SwingWorker<Model, String>() {
            Model model;

            @Override
            protected Model doInBackground() throws Exception {
                try {
                    // The XML read runs off the event thread, so the UI stays responsive while
                    // large models load.
                    model = _loadModel(file, mruInfo);
                } finally {
                    // The message is removed in a finally block, so it also disappears when the
                    // read throws.
                    controlFrame.removeProcessingMessage(msgId);
                }
                return model;
            }

            @Override
            protected void done() {
                // The model is added to the hub and made active only after a load that gave one.
                try {
                    // get() rethrows any exception from doInBackground, so read failures and a
                    // null result both reach the error dialog below.
                    if (get() == null) throw new Exception("the file holds no model");
                    modelApp.getModelHub().add(model);
                    HubAODelegate.setActiveObjectForce(modelApp.getModelHub(), model);

                    // Deferred to a later event-queue task, so the hub add and active-object
                    // change above are processed before the upgrade dialogs and open-model lookup
                    // in _loadModel2 run.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            _loadModel2(model, file, mruInfo);

                            // After MRU settings and upgrades are applied, the model is saved and
                            // its changed flag cleared, so the freshly opened model starts out
                            // unchanged.
                            model.save(4);

                            model.setChanged(false);
                        }
                    });
                } catch (Exception e) {
                    String msg = "Error loading model from file " + file;
                    LOG.log(Level.WARNING, msg, e);

                    // Concatenating with "" turns a null message into the text "null" instead of
                    // throwing here.
                    String s = "" + e.getMessage();
                    // Messages longer than 105 characters are passed through OAString.format
                    // before being shown, which keeps the dialog text bounded.
                    if (s.length() > 105)
                        s = OAString.format(s, "105L.");

                    msg += "\n" + s;
                    msg += "\nSee console or log file for more information";
                    JOptionPane.showMessageDialog(controlFrame.getFrame(), msg, "OABuilder model update", JOptionPane.ERROR_MESSAGE);
                }
                // Runs on both the success and the failure path; after a failed read model may be
                // null.
                ModelDelegate.verifyModel(model);
            }
        };
        swTask.execute();
    }

    /**
     * Finishes opening on the event thread: copies non-empty MRU values onto the open-model entry,
     * selects its internal frame, resets the progress bar and runs afterLoad.
     */
    private void _loadModel2(Model model, File file, MruInfo mruInfo) {
        if (model == null)
            return;
        // The open-model entry may not exist for this path; then the MRU values and frame
        // selection are skipped, but afterLoad still runs.
        OpenModel om = modelApp.getOpenModel(file.getPath());
        if (om != null && mruInfo != null) {
            String s = mruInfo.getSqlFileName();
            if (!OAString.isEmpty(s)) {
                om.setSqlFileName(s);
            }
            s = mruInfo.getImportDirectory();
            if (!OAString.isEmpty(s)) {
                om.setImportDirectory(s);
            }
        }
        if (om != null) {
            try {
                // A vetoed selection is ignored, so loading continues even if the frame refuses
                // focus.
                om.getIFrame().setSelected(true);
            } catch (PropertyVetoException e) {
            }
        }

        controlFrame.getFrame().getProgressBar().setIndeterminate(false);
        controlFrame.getFrame().getStatusLabel().setText("Model loaded");
        afterLoad(model);
    }

    /**
     * Reads the file into a Model and settles it after the read; returns null for a null file or
     * when the file does not hold exactly one Model object.
     */
    private Model _loadModel(final File file, MruInfo mruInfo) throws Exception {
        if (file == null)
            return null;

        OAXMLReader r = new OAXMLReader() {
            @Override
            protected String resolveClassName(String className) {
                // Maps class names stored in the XML to loadable classes: the bare name "Hub" goes
                // to the hub class, and any name without a dot is placed in the builder model
                // package, e.g. "ObjectDef" becomes "com.cyvavan.builder.model.ObjectDef".
                if (className == null)
                    return null;
                if (className.equals("Hub"))
                    className = "com.cyvavan.hub.Hub";
                else if (className.indexOf('.') < 0)
                    className = "com.cyvavan.builder.model." + className;
                else if (className.startsWith("com.cyvavan.model.")) {
                    // Maps the old "com.cyvavan.model." package onto the builder model package; 18
                    // is the length of "com.cyvavan.model.", e.g. "com.cyvavan.model.Link" becomes
                    // "com.cyvavan.builder.model.Link".
                    className = "com.cyvavan.builder.model." + className.substring(18);
                }
                return className;
            }

            @Override
            public void endObject(OAObject obj, boolean hasParent) {
                // Each object finished by the reader is marked as not new while the thread's
                // loading flag is on; the finally block turns the flag off again even if setNew
                // throws.
                try {
                    OAThreadLocalDelegate.setLoading(true);
                    OAObjectDelegate.setNew(obj, false);
                } finally {
                    OAThreadLocalDelegate.setLoading(false);
                }
            }
        };

        Model model = null;
        Object[] objs = r.read(file);
        // Only a result of exactly one element that is a Model is accepted; an empty array,
        // several root objects or another type all leave model null.
        if (objs != null && objs.length == 1 && objs[0] instanceof Model) {
            model = (Model) objs[0];
        }
        if (model != null) {
            // The file is recorded in the recent-file list and stored on the model only when a
            // model was actually read.
            modelApp.addNewMruFileName(file.getPath());
            model.setFileName(file.getPath());
            // The second null test is redundant with the enclosing check; only a non-empty root
            // directory from the MRU entry overrides the model's own.
            if (mruInfo != null && model != null) {
                String s = mruInfo.getRootDirectory();
                if (!OAString.isEmpty(s)) {
                    model.setRootDirectory(s);
                }
            }

            // Refreshes the database metadata derived from the loaded types before the model is
            // saved below.
            DBMetaDataDelegate.updateAfterTypeChange(model.getDBMetaData());

            // keep saving until the model reports no changes several times in a row
            int cntSaved = 0;
            // Each pass saves, waits 200 ms and then checks for changes. The counter is not reset
            // when changes reappear, so the loop ends on the third pass that finds no changes in
            // total: three unchanged passes in a row (i = 0, 1, 2) give cntSaved 1, 2, 3 and a
            // break at i = 2.
            for (int i = 0;; i++) {
                model.save(4);
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                }

                if (!model.getChanged(4) && ++cntSaved > 2)
                    break;
                // From the eighth pass on, every further pass logs that changes are still
                // arriving; the loop itself has no pass limit.
                if (i > 6) {
                    LOG.info("saving model after load, but still has changes from UI loading it");
                }
            }
            // The changed flag is set and then cleared so the model ends this step marked
            // unchanged whatever state the saves left it in.
            model.setChanged(true);
            model.setChanged(false);
            model.setMoveMode(true);

            // New-list events for the object definitions and links are fired while the loading
            // flag is on, and the finally block clears the flag again.
            try {
                OAThreadLocalDelegate.setLoading(true);
                HubEventDelegate.fireOnNewListEvent(model.getObjectDefs(), true);
                HubEventDelegate.fireOnNewListEvent(model.getLinks(), true);
            } finally {
                OAThreadLocalDelegate.setLoading(false);
            }
        }
        return model;
    }

    /**
     * Saves the model to its own file name and then to a copy in a backup subfolder; a null model
     * or a model without a file name is skipped.
     */
    protected void saveModel(final Model md) {
        if (md == null)
            return;
        String fname = md.getFileName();
        if (fname == null)
            return;

        // The current release number from the resources is stored on the model before writing, so
        // a later load skips every upgrade step below that release.
        int currentVersion = Resource.getInt("Release");
        md.setOABuilderVersion(currentVersion);
        saveModel(md, fname);
        md.save(4);
        OADateTime dt = new OADateTime();
        // The backup path is the model's directory plus "backup/" plus a yyyyMMddHHmm timestamp,
        // an underscore and the original file name, e.g. "<dir>/app.obx" becomes
        // "<dir>/backup/<yyyyMMddHHmm>_app.obx"; the parent folders are created first.
        String backupFname = OAString.getDirectoryName(fname) + "/backup/" + dt.toString("yyyyMMddHHmm") + "_" + OAString.getFileName(fname);
        backupFname = OAString.convertFileName(backupFname);
        OAFile.mkdirsForFile(backupFname);
        saveModel(md, backupFname);
    }

    /**
     * Writes the model, using OAObjectSerializer, to the file "LastModel.bin".
     * 
     * @param md
     * @throws Exception
     */
    public void writeSerializeToFile(Model md) throws Exception {
        // The file name is relative, so the file lands in the process's working directory; the
        // object stream is closed before the file stream.
        FileOutputStream fos = new FileOutputStream("LastModel.bin");
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        // The model is wrapped in an OAObjectSerializer, and that wrapper is what gets written to
        // the object stream.
        OAObjectSerializer wrap = new OAObjectSerializer(md, true, true);
        oos.writeObject(wrap);
        oos.close();
        fos.close();
    }

    /**
     * Writes the model as XML to the given file with two-space indentation and saves it
     * afterwards; any failure is printed and rethrown as an unchecked exception carrying the
     * original exception text.
     */
    private void saveModel(final Model md, String fname) {
        int verx = Resource.getInt("Release");
        md.setOABuilderVersion(verx);
        if (md == null || fname == null)
            return;
        try {
            OAXMLWriter w = new OAXMLWriter(fname) {

                @Override
                public int shouldWriteProperty(Object obj, String propertyName, Object value) {
                    if (obj instanceof ObjectDef) {
                        // Returning OAXMLWriter.WRITE_REFERENCE for the one and many link
                        // property lists changes how the writer handles these derived lists;
                        // other properties use the default rule.
                        if (propertyName.equalsIgnoreCase("OneLinkProperties"))
                            return OAXMLWriter.WRITE_REFERENCE;
                        if (propertyName.equalsIgnoreCase("ManyLinkProperties"))
                            return OAXMLWriter.WRITE_REFERENCE;
                    }
                    return super.shouldWriteProperty(obj, propertyName, value);
                }

                final String hubClassName = "com.cyvavan.hub.Hub";
                final String oaPackageName = "com.cyvavan.builder.model.";

                // Every class is written under its fully qualified name, which the load-time
                // resolveClassName passes through unchanged.
                public String getClassName(Class c) {
                    String s = c.getName();
                    return s;
                }
            };
            w.setIndentAmount(2);
            w.write(md);
            w.close();
            md.save(4);
        } catch (Exception e) {
            e.printStackTrace();
            throw (new RuntimeException("Exception saving Model: " + e));
        }
    }

    /**
     * Upgrades a freshly loaded model from the release it was saved with to the current release.
     * Each step runs only when the stored version is below its threshold, and the steps run in the
     * order written. For example, a model stored as 1510260 skips every step through
     * update_1510260 and runs the steps from update_1601060 on. If any step runs, a dialog reports
     * the old and new version, and cleanup always runs last.
     */
    public void afterLoad(Model model) {
        if (model == null)
            return;
        boolean bUpdated = false;

        int ver = model.getOABuilderVersion();
        final int currentVersion = Resource.getInt("Release");
        // A model with no stored version (0) is treated as current, so it gets no upgrade steps
        // and no dialog, only cleanup.
        if (ver == 0)
            ver = currentVersion;

        // Object definitions that already have edit-table properties are left alone. For the
        // others, each used UI property with a direct path (no path links) gets a matching
        // edit-table property, except link properties of type 1.
        if (ver < 1307210) {
            // all existing with UIProperties have a use flag.  Copy them over to the default editTableProperties
            for (ObjectDef od : model.getObjectDefs()) {
                if (od.getEditTableProperties().getSize() > 0)
                    continue;
                for (UIProperty uiprop : od.getUIProperties()) {
                    if (!uiprop.getUse())
                        continue;
                    PropertyPath pp = uiprop.getPropertyPath();
                    if (pp.getPropertyPathLinks().getSize() > 0)
                        continue;

                    AbstractProperty obj = pp.getProperty();
                    if (obj instanceof LinkProperty) {
                        LinkProperty lp = (LinkProperty) obj;
                        if (lp.getType() == 1)
                            continue;
                    }
                    EditTableProperty etp = new EditTableProperty();
                    // A new PropertyPath is built for the edit-table entry rather than sharing the
                    // UI property's path object.
                    PropertyPath ppx = new PropertyPath(od, pp.getPropertyPath());
                    etp.setPropertyPath(ppx);
                    od.getEditTableProperties().add(etp);
                }
            }
            bUpdated = true;
        }

        // Shares the threshold of the block above and runs right after it, so both changes apply
        // together to older models.
        if (ver < 1307210) {
            update_130710(model);
            bUpdated = true;
        }
        if (ver < 1310090) {
            update_131009(model);
            update_131010(model);
            bUpdated = true;
        }

        // This threshold has no upgrade work; it only sets the flag, so models below it still show
        // the update dialog.
        if (ver < 1310160) {
            bUpdated = true;
        }
        if (ver < 1311040) {
            update_131104(model);
            bUpdated = true;
        }

        if (ver < 1311210) {
            update_131121(model);
            bUpdated = true;
        }

        if (ver < 1311240) {
            update_131124(model);
            bUpdated = true;
        }
        if (ver < 1311260) {
            update_131126(model);
            bUpdated = true;
        }
        if (ver < 1312090) {
            update_131209(model);
            bUpdated = true;
        }
        if (ver < 1312240) {
            update_131224(model);
            bUpdated = true;
        }
        if (ver < 1503030) {
            update_1503030(model);
            bUpdated = true;
        }
        if (ver < 1510260) {
            update_1510260(model);
            bUpdated = true;
        }

        if (ver < 1601060) {
            update_1601060(model);
            bUpdated = true;
        }

        if (ver < 1606040) {
            update_1606040(model);
            bUpdated = true;
        }
        if (ver < 1608090) {
            update_1608090(model);
            bUpdated = true;
        }     
        if (ver < 1608150) { 
            update_1608150(model);
            bUpdated = true;
        }     
        if (ver < 1608210) { 
            update_1608210(model);
            bUpdated = true;
        }     
        if (ver < 1609240) { 
            update_1609240(model);
            bUpdated = true;
        }     

        if (ver < 202203010) {   
            // Besides the property-level time-zone step, models older than this threshold turn on
            // the model's generated-by-OABuilder text setting.
            model.setUseGeneratedByOABuilderText(true);
            update_202203010(model);
            bUpdated = true;
        }    
        
        
        if (bUpdated) {
            String msg = "Model " + model.getName() + " has been updated from " + ver + " to " + currentVersion;
            JOptionPane.showMessageDialog(controlFrame.getFrame(), msg, "OABuilder model update", JOptionPane.INFORMATION_MESSAGE);
        }
        cleanup(model);
    }

    // cleanup any data that could have been left, but are now incorrect from user manual errors.
    private void cleanup(Model model) {
        // A link is dropped if any one of its link properties has no ObjectDef.
        for (Link link : model.getLinks()) {
            boolean bBad = false;
            for (LinkProperty lp : link.getLinkProperties()) {
                if (lp.getObjectDef() == null)
                    bBad = true;
            }
            if (bBad)
                model.getLinks().remove(link);
        }
        for (ObjectDef od : model.getObjectDefs()) {
            for (LinkProperty lp : od.getLinkProperties()) {
                Link link = lp.getLink();
                // Membership is checked against the model's link list, so link properties whose
                // links were removed in the loop above are dropped here as well.
                if (link == null || !model.getLinks().contains(link)) {
                    od.getLinkProperties().remove(lp);
                    System.out.println("Found unused linkProperty, Link=" + link);
                    continue;
                }
                if (lp.getObjectDef() == null) {
                    od.getLinkProperties().remove(lp);
                    System.out.println("Found linkProperty without ObjectDef, Link=" + link);
                    continue;
                }
                LinkProperty lpx = lp.getPickFromLinkProperty();
                if (lpx != null) {
                    if (lpx.getLink() == null || !model.getLinks().contains(lpx.getLink())) {
                        od.getLinkProperties().remove(lp);
                        System.out.println("Found unused linkProperty, in requiredLinkProperty, Link=" + link);
                        continue;
                    }
                }
            }

            // Indexed loop that ends when getAt returns null past the end; after a removal, i is
            // decremented so the element that moved into slot i is checked next.
            for (int i = 0;; i++) {
                UIProperty uiprop = od.getUIProperties().getAt(i);
                if (uiprop == null)
                    break;
                PropertyPath pp = uiprop.getPropertyPath();
                if (pp == null)
                    continue;
                boolean bAlreadyUsed = false;
                // Only earlier entries are compared, so the first UI property for an end property
                // is kept and later duplicates are removed; entries with a null path are never
                // removed by this check.
                for (int ii = 0; ii < i; ii++) {
                    UIProperty uipropx = od.getUIProperties().getAt(ii);
                    if (uipropx == null)
                        break;
                    PropertyPath ppx = uipropx.getPropertyPath();
                    if (ppx == null)
                        continue;
                    if (ppx.getEndProperty() == pp.getEndProperty()) {
                        bAlreadyUsed = true;
                        break;
                    }
                }
                if (bAlreadyUsed) {
                    od.getUIProperties().removeAt(i);
                    i--;
                }
            }
        }

        for (ObjectDef objectDef : model.getObjectDefs()) {
            List<UIProperty> al = new ArrayList<>();
            for (UIProperty uiprop : objectDef.getUIProperties()) {
                PropertyPath pp = uiprop.getPropertyPath();
                if (pp != null && pp.getEndProperty() != null)
                    continue;
                al.add(uiprop);
            }
        }

        for (ObjectDef objectDef : model.getObjectDefs()) {
            objectDef.cleanUpUIProperties();
        }

    }

    /**
     * Sets the report flag on every UI property that has a path: true by default, but for a link
     * property with a link, true only when it has a create method and the link's type is 0.
     */
    private void update_130710(Model model) {
        LOG.config("updating model for release 130710, setting ObjectDef.uiProps.useReport flag");
        for (ObjectDef od : model.getObjectDefs()) {
            for (UIProperty uiprop : od.getUIProperties()) {
                PropertyPath pp = uiprop.getPropertyPath();
                if (pp == null)
                    continue;

                boolean b = true;
                AbstractProperty ap = pp.getProperty();
                if (ap instanceof LinkProperty) {
                    LinkProperty lp = (LinkProperty) ap;
                    Link link = lp.getLink();
                    if (link != null) {
                        b = (lp.getCreateMethod()) && (link.getType() == 0);
                    }
                }
                uiprop.setUseReport(b);
            }
        }
    }

    /**
     * Swaps the owned flags of the from and to sides of each link, visiting each link once.
     */
    private void update_131009(Model model) {
        LOG.config("updating model for release 131009, setting LinkProperty owned flag");
        ArrayList<Link> al = new ArrayList<>();
        for (ObjectDef od : model.getObjectDefs()) {
            for (LinkProperty lp : od.getLinkProperties()) {
                Link link = lp.getLink();
                // Skips link properties without a link, and those whose own type is not 1 while
                // the reverse side's type is 1.
                if (link == null || (lp.getType() != 1 && lp.getReverseLinkProperty().getType() == 1)) {
                    continue;
                }
                // A link is reached from both of its sides; this list ensures its flags are
                // swapped only once, since a second swap would undo the first.
                if (al.contains(link))
                    continue;
                al.add(link);
                LinkProperty lpFrom = link.getFromLinkProperty();
                boolean b1 = lpFrom.getOwned();

                LinkProperty lpTo = link.getToLinkProperty();
                boolean b2 = lpTo.getOwned();

                // The swap happens with the loading flag on, cleared again in the finally block.
                try {
                    OAThreadLocalDelegate.setLoading(true);
                    lpTo.setOwned(b1);
                    lpFrom.setOwned(b2);
                } finally {
                    OAThreadLocalDelegate.setLoading(false);
                }
            }
        }
    }

    /**
     * Sets the recursive flag on every type-1 link property that has a link: true if the link
     * itself is recursive; otherwise true only when the property's ObjectDef has a recursive link
     * property and this property is owned.
     */
    private void update_131010(Model model) {
        LOG.config("updating model for release 131009, setting LinkProperty recursive flag");
        for (ObjectDef od : model.getObjectDefs()) {
            for (LinkProperty lp : od.getLinkProperties()) {
                if (lp.getType() != 1)
                    continue;
                Link link = lp.getLink();
                if (link == null)
                    continue;
                if (link.getRecursive()) {
                    lp.setRecursive(true);
                } else {
                    if (ObjectDefDelegate.getRecursiveLinkProperty(lp.getObjectDef()) != null) {
                        if (lp.getOwned())
                            lp.setRecursive(true);
                        else
                            lp.setRecursive(false);
                    } else {
                        lp.setRecursive(false);
                    }
                }
            }
        }
    }

    /**
     * Turns each search property that has a path into a search input property, then deletes all
     * search properties, including those without a path.
     */
    private void update_131104(Model model) {
        LOG.config("updating model for release 131104, changing searchProperties to inputProperties");
        for (ObjectDef od : model.getObjectDefs()) {

            for (SearchProperty sp : od.getSearchProperties()) {
                if (sp.getPropertyPath() == null)
                    continue;
                InputProperty ip = new InputProperty(sp);
                od.getSearchInputProperties().add(ip);
            }
            od.getSearchProperties().deleteAll();
        }
    }

    /**
     * Shifts the input type of each search input property that has a path up by one, e.g. 0
     * becomes 1, to match the renumbered input types.
     */
    private void update_131121(Model model) {
        LOG.config("updating model for release 131120, changing search inputProperties inputTyep");
        for (ObjectDef od : model.getObjectDefs()) {
            for (InputProperty ip : od.getSearchInputProperties()) {
                if (ip.getPropertyPath() == null)
                    continue;
                ip.setInputType(ip.getInputType() + 1);
            }
        }
    }

    /**
     * Rewrites the first filter method header found in the code: everything between "n isUsed" and
     * the next "(" is dropped, e.g. "public boolean isUsedForX(Emp e)" becomes "public boolean
     * isUsed(Emp e)". Code without both markers is left as is.
     */
    private void update_131124(Model model) {
        LOG.config("updating model for release 131124, changing filter method signature");
        for (ObjectDef od : model.getObjectDefs()) {
            for (Filter f : od.getFilters()) {
                String s = f.getCode();
                if (s == null)
                    continue;
                int pos = s.indexOf("n isUsed");
                if (pos < 0)
                    continue;
                int pos2 = s.indexOf("(", pos);
                if (pos2 < 0)
                    continue;

                s = s.substring(0, pos) + "n isUsed" + s.substring(pos2);
                f.setCode(s);
            }
        }
    }

    private void update_131126(Model model) {
        LOG.config("updating model for release 131126, changing Filers");
        for (ObjectDef od : model.getObjectDefs()) {
            for (Filter filter : od.getFilters()) {
            }
        }
    }

    /**
     * Turns on the add-to-table-filters flag for every filter of every object definition.
     */
    private void update_131209(Model model) {
        LOG.config("updating model for release 131209, filter.AddToTableFilters");
        for (ObjectDef od : model.getObjectDefs()) {
            for (Filter f : od.getFilters()) {
                f.setAddToTableFilters(true);
            }
        }
    }

    private void update_131224(Model model) {
        LOG.config("updating model for release 131222, linkProperties has many Triggers");
        for (ObjectDef od : model.getObjectDefs()) {
            for (LinkProperty property : od.getLinkProperties()) {
            }
        }
    }

    /**
     * Edit-table columns whose path goes through at least one link become view-only; direct
     * columns and columns without a path keep their setting.
     */
    private void update_1503030(Model model) {
        LOG.config("updating model for release 150303, object edit table columns viewOnly flag");
        for (ObjectDef od : model.getObjectDefs()) {
            for (EditTableProperty tp : od.getEditTableProperties()) {
                PropertyPath pp = tp.getPropertyPath();
                if (pp == null)
                    continue;

                if (pp.getPropertyPathLinks().getSize() == 0)
                    continue;

                // view only by default
                tp.setViewOnly(true);
            }
        }
    }

    /**
     * Deletes app components whose path starts from an ObjectDef that is no longer in the model.
     * UI containers without a path that have a label, and whose name is null or contains an
     * underscore, are renamed to the default name derived from that label.
     */
    private void update_1510260(final Model model) {
        LOG.config("updating model for release 1510260 - 1:uicontainers with removed objects, 2: rename UIProperties.name");

        // Walks the AppComponents of every app container and calls onFound for each one.
        OAFinder<AppContainer, AppComponent> f = new OAFinder<AppContainer, AppComponent>(OAString.cpp(new String[] { "AppComponents" })) {
            @Override
            protected void onFound(AppComponent ac) {
                PropertyPath pp = ac.getPropertyPath();
                if (pp == null)
                    return;
                ObjectDef od = pp.getFromObjectDef();
                if (od == null)
                    return;

                if (!model.getObjectDefs().contains(od)) {
                    LOG.config("removing AppComponent from AppContainer, object=" + od.getName());
                    ac.delete();
                }
            }
        };
        f.find(model.getAppContainers());

        OAFinder<ObjectDef, UIContainer> f2 = new OAFinder<ObjectDef, UIContainer>("UIContainers") {
            @Override
            protected void onFound(UIContainer uic) {
                if (uic.getPropertyPath() != null) return;
                String s = uic.getLabel();
                String s2 = uic.getName();
                
                if (s != null && (s2 == null || s2.indexOf("_") >= 0)) {
                    s2 = uic.getDefaultName(s);
                    uic.setName(s2);
                }
            }
        };
        f2.find(model.getObjectDefs());
        
    }

    /**
     * Prepends an isUsedFromObjectCache method that always returns true to each filter that has
     * non-empty code. For an ObjectDef whose name is "Emp" and lower name "emp", the added header
     * reads "public boolean isUsedFromObjectCache(Emp emp) {".
     */
    private void update_1601060(Model model) {
        LOG.config("updating model for release 1601060 - filters isUsedFromObjectCache");

        OAFinder<ObjectDef, Filter> f2 = new OAFinder<ObjectDef, Filter>("Filters") {
            @Override
            protected void onFound(Filter filter) {
                ObjectDef od = filter.getObjectDef();
                if (od == null)
                    return;
                String s = filter.getCode();
                if (OAString.isEmpty(s))
                    return;
                String newCode = "public boolean isUsedFromObjectCache(" + od.getName() + " " + od.getLowerName() + ") {\n";
                newCode += "    return true;\n";
                newCode += "}\n";
                newCode += s;

                filter.setCode(newCode);
            }
        };
        f2.find(model.getObjectDefs());
    }

    private void update_1608090(final Model model) {
        OAFinder<Model, LinkProperty> f = new OAFinder<Model, LinkProperty>("links.linkProperties") {
            @Override
            protected void onFound(LinkProperty lp) {
            }
        };
        f.find(model);

        for (Link link : model.getLinks()) {
            
        }
        
            // For every link whose type is not 0, the foreign keys on both sides are cleared and
            // the link, index and foreign-key data source names are set to null.
            for (Link link : model.getLinks()) {
                if (link.getType() == 0) continue;
                link.getFromLinkProperty().getLinkFKeys().clear();
                link.getToLinkProperty().getLinkFKeys().clear();
                
                link.setLinkDataSourceName(null);
                
                link.getFromLinkProperty().setIndexDataSourceName(null);
                link.getFromLinkProperty().setFkeyDataSourceName(null);
                link.getToLinkProperty().setIndexDataSourceName(null);
                link.getToLinkProperty().setFkeyDataSourceName(null);
            }
        
    }
    
    private void update_1606040(Model model) {
        LOG.config("updating model for release 1606040 - triggers added back to objectDef");
        for (ObjectDef od : model.getObjectDefs()) {
            od.getLinkProperties();
            for (LinkProperty property : od.getLinkProperties()) {
            }
        }
    }

    /**
     * For links of type 3, a link property without a hierarchy path takes its merger property path
     * as the hierarchy path.
     */
    private void update_1608150(Model model) {
        OAFinder<Model, LinkProperty> f = new OAFinder<Model, LinkProperty>("links.linkProperties") {  
            @Override
            protected void onFound(LinkProperty lp) {
                if (lp.getLink().getType() != 3) return;
                if (lp.getHierPropertyPath() != null) return;
                lp.setHierPropertyPath(lp.getMergerPropertyPath());
            }
        };
        f.find(model);
    }

    /**
     * Resets creation and ownership flags on both sides of each link, as the finder visits every
     * link property and reaches its reverse side.
     */
    private void update_1608210(Model model) {
        OAFinder<Model, LinkProperty> f = new OAFinder<Model, LinkProperty>("links.linkProperties") {
            @Override
            protected void onFound(LinkProperty lp) {
                LinkProperty rlp = lp.getReverseLinkProperty();
                if (rlp == null) return;
                // For links whose type is not 0, ownership on both sides, the required flag and
                // the create-add and create-new flags are all turned off.
                if (lp.getLink().getType() != 0) {
                    lp.setOwned(false);
                    rlp.setOwned(false);
                    lp.setRequired(false);
                    lp.setCreateAdd(false);
                    lp.setCreateNew(false);
                    rlp.setCreateAdd(false);
                    rlp.setCreateNew(false);
                    return;
                }
                // On type-0 links, only an owned type-1 property whose reverse side is type 0 is
                // changed: the reverse side becomes required when it has a create method, and both
                // sides' create-add and create-new flags go back to their defaults.
                if (!lp.getOwned()) return;
                if (lp.getType() != 1) return;
                if (rlp.getType() != 0) return;
                
                rlp.setRequired(rlp.getCreateMethod());
                
                lp.setCreateAdd(lp.getDefaultCreateAdd());
                lp.setCreateNew(lp.getDefaultCreateNew());
                rlp.setCreateAdd(rlp.getDefaultCreateAdd());
                rlp.setCreateNew(rlp.getDefaultCreateNew());
               
            }
        };
        f.find(model);
    }

    private void update_1609240(Model model) {
        OAFinder<Model, Property> f = new OAFinder<Model, Property>("objectdefs.Properties") {
            @Override
            protected void onFound(Property p) {
            }
        };
        f.find(model);
    }

    /**
     * Turns on time-zone use for every property of every object definition unless that property is
     * set to ignore the time zone.
     */
    private void update_202203010(Model model) {
        OAFinder<Model, Property> f = new OAFinder<Model, Property>("objectdefs.Properties") {
            @Override
            protected void onFound(Property p) {
                if (!p.getIgnoreTimeZone()) p.setUseTimeZone(true);
            }
        };
        f.find(model);
    }
    
    
    /**
     * Reads a model file directly, using the same class-name mapping as _loadModel but without
     * marking the read objects as not new; the result is not kept.
     */
    public static void main(String[] args) throws Exception {
        
        OAXMLReader r = new OAXMLReader() {
            @Override
            protected String resolveClassName(String className) {
                if (className == null)
                    return null;
                if (className.equals("Hub"))
                    className = "com.cyvavan.hub.Hub";
                else if (className.indexOf('.') < 0)
                    className = "com.cyvavan.builder.model." + className;
                else if (className.startsWith("com.cyvavan.model.")) {
                    className = "com.cyvavan.builder.model." + className.substring(18);
                }
                return className;
            }
        };
        
        r.readFile("C:\\Projects\\java\\OABuilder_git\\models\\tsac.obx");
        
        int xx = 4;
        xx++;
    }
    
}
