/*
 * Coordinates startup and shutdown of a Swing desktop builder application. The constructor loads
 * the arguments into resources, shows a splash window, picks and creates the root directory,
 * starts logging, an optional UI-responsiveness watchdog and a background dictionary load. start()
 * must then be called: it loads settings, links the settings hubs to the app model, builds the
 * main frame on the AWT thread, reopens earlier models and opens files named on the command line.
 * Sub-controllers are built lazily by getters, and every exit path goes through exitApplication.
 */
package com.cyvavan.builder.control;

import com.cyvavan.builder.delegate.ModelDelegate;
import com.cyvavan.builder.model.MruInfo;
import com.cyvavan.builder.model.OpenModel;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.DummyFrame;
import com.cyvavan.builder.view.SplashWindow;
import com.cyvavan.datasource.jdbc.db.DBMetaData;
import com.cyvavan.datasource.jdbc.delegate.DBMetaDataDelegate;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.editor.html.protocol.classpath.Handler;
import com.cyvavan.jfc.text.spellcheck.SpellChecker;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OAConv;
import com.cyvavan.util.OAConverter;
import com.cyvavan.util.OAFile;
import com.cyvavan.util.OAProperties;
import com.cyvavan.util.OAString;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class Controller {

    private static Logger LOG = Logger.getLogger(Controller.class.getName());

    /**
     * Value 1 takes the branch the constructor logs as JWS, with a root directory under the user's
     * home. Any other value uses Resource's root directory. The same value is handed to
     * SetupController.
     */
    protected final int runType;

    // DummyFrame for dialogs
    private JFrame frmDummy;

    /**
     * Created on first call to getSplashWindow. The constructor shows it, and _startInSwingThread
     * hides it once the main editor panel exists.
     */
    private SplashWindow splashWindow;

    protected SetupController controlSetup;
    private LogController controlLog;
    /**
     * Volatile so the unlocked first check in getFrameController sees an instance that another
     * thread created under the lock.
     */
    protected volatile FrameController controlFrame;
    private NewReleaseController controlNewRelease;

    private SpellCheckController controlSpellCheck;
    private SpellChecker spellChecker;

    /**
     * Command-line arguments. They are first loaded as resource properties, then start() opens
     * each entry that names an existing file as a model.
     */
    private String[] args;

    public Controller(int runType, String[] args) {
        this.runType = runType;
        this.args = args;

        Resource.loadArgumentsAsProperties(args);

        LOG.config("starting");

        getSplashWindow().setVisible(true);

        String verMini = Resource.getValue("JDKVersion");
        String verCurrent = System.getProperty("java.version") + "  " + System.getProperty("java.runtime.version");
        LOG.config(String.format("java.version=%s, required version=%s", verCurrent, verMini));

        // loads resources
        String rootDir;
        // JWS branch: the root directory is a configured folder under the user's home, the
        // security manager is cleared, the classpath URL handler is registered in its JWS form,
        // and the template directory is set to OATemplate in the home folder.
        if (runType == 1) {
            LOG.config("runtype = JWS");

            rootDir = System.getProperty("user.home") + "/" + Resource.getValue("JWSRootDir");
            rootDir = OAString.convertFileName(rootDir);

            System.setSecurityManager(null);

            Handler.jwsregister();
            
            Resource.setValue(2, "Gen.TemplateDirectory", System.getProperty("user.home") + "/OATemplate");
        } else {
            rootDir = Resource.getRootDirectory();
            Handler.register();
        }
        // Both branches normalise the path here, and mkdirs creates any missing parent folders as
        // well.
        rootDir = OAString.convertFileName(rootDir);
        File f = new File(rootDir);
        f.mkdirs();
        LOG.config("rootdir = " + rootDir);

        Resource.setLocale(null);
        Resource.setRunTimeName(Resource.getValue("ApplicationName"));

        LOG.config("create LogController");
        // Must come before the watchdog below starts, because the watchdog dumps stack traces
        // through the controlLog field directly rather than through this getter.
        getLogController();

        // Builds a version summary that is only logged as the last step of the constructor; the
        // spell-check thread declares its own s, which shadows this one.
        String s = Resource.getValue("Version");
        s += ", Version: " + Resource.getValue("Version");
        s += ", OA version: " + OAObject.getOAVersion();
        s += ", java.runtime.version: " + System.getProperty("java.runtime.version");
        s += ", java.vm.version: " + System.getProperty("java.vm.version");
        s += ", java.vm.name: " + System.getProperty("java.vm.name");
        
        // Zero or a negative value leaves the AWT watchdog off.
        int x = Resource.getInt("CheckAwtThreadSeconds");
        if (x > 0) {
            runCheckAwtThread(x);
        }

        // start loading spelling engine
        LOG.fine("SpellCheck Controller");
        // Dictionary files are read on a minimum-priority thread so startup does not wait for
        // them. A failure on either file is logged with the path that was being read, and startup
        // carries on.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String root = Resource.getRootDirectory() + "/";
                root = OAFile.convertFileName(root);
                String s = null;
                try {
                    s = Resource.getValue("DictionaryFileName");
                    getSpellCheckController().loadDictionaryTextFile(root + s);
                    s = Resource.getValue("DictionaryNewWordsFileName");
                    getSpellCheckController().loadNewWordsTextFile(root + s);
                } catch (Exception e) {
                    LOG.log(Level.WARNING, "Error loading SpellCheck file " + root + s + ", will continue.", e);
                }
            }
        });
        t.setName("SpellCheck.preload");
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();

        LOG.config("Resource.SpellChecker set");
        // The adapter is registered right away. Its calls reach the SpellCheckController, which
        // the preload thread may still be filling.
        Resource.setSpellChecker(getSpellChecker());

        LOG.config(s);
    }

    /**
     * A daemon thread, so the watchdog never keeps the JVM alive on its own.
     */
    private void runCheckAwtThread(final int seconds) {
        // watch that the AWT thread stays responsive
        LOG.fine("start thread");
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                _runCheckAwtThread(seconds);
            }
        }, "CheckAwtThread");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * The watchdog sets this flag and a task on the AWT thread clears it. If the flag is still
     * true after the sleep, that task did not run in time. It is volatile because two threads
     * write it.
     */
    private volatile boolean bCheckingAWT;

    /**
     * Each round sets the flag, queues a task that clears it, then sleeps. With seconds = 10, the
     * first check comes after 10 s. If the flag is still set, warning 1 is logged with a stack
     * dump, and later checks come every 1 s; a UI that stays blocked reaches warning 3 and the
     * application exits. One responsive round resets errorCount and brings back the 10 s interval.
     * With the Debug resource set, every round counts as responsive.
     */
    private void _runCheckAwtThread(final int seconds) {
        int errorCount = 0;
        try {
            while (true) {
                bCheckingAWT = true;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        bCheckingAWT = false;
                    }
                });

                Thread.sleep((errorCount > 0 ? 1 : seconds) * 1000);

                if (!bCheckingAWT || Resource.getBoolean("Debug")) {
                    if (errorCount > 0) {
                        String s = "UI is responding again (AWT thread check), will continue.";
                        System.out.println(s);
                        LOG.warning(s);
                        errorCount = 0;
                    }
                } else {
                    errorCount++;
                    String s = ("UI not responding (AWT thread check) in the last " + (errorCount * seconds) + " seconds, dumping thread stack traces to log file. Warning #" + errorCount + "/3 (will exit on 3rd one).");
                    System.out.println(s);
                    LOG.warning(s);
                    // Relies on controlLog already existing; the constructor creates it before
                    // this thread starts.
                    ArrayList<String> list = controlLog.dumpStackTrace();
                    for (String line : list) {
                        System.out.println(line);
                    }

                    if (errorCount >= 3) {
                        exitApplication();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including an interrupt during the sleep, ends the watchdog for good,
            // while the application itself keeps running.
            LOG.log(Level.WARNING, "Error while running checking UI response (AWT thread check)", e);
            return;
        }
    }

    // can be overwritten to show a different win
    protected SplashWindow getSplashWindow() {
        if (splashWindow == null) {
            splashWindow = new SplashWindow();
        }
        return splashWindow;
    }

    /**
     * Frame construction is queued on the AWT thread; the rest of this method runs on the calling
     * thread.
     */
    public void start() {
        getSplashWindow().toFront();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {	// this will make sure that getFrame is created in AWT thread
                _startInSwingThread();
            }
        });

        getSetupController().loadSettings();

        // update from any compatible dbMetaData.typeMappings
        Hub<DBMetaData> hub = ModelDelegate.getAppModel().getDBMetaDataHub();
        // Links the app model's DBMetaData hub to the setup controller's hub. The loop below then
        // runs updateAfterTypeChange on each entry, stopping when getAt returns null past the end.
        hub.setSharedHub(getSetupController().getDBMetaDataHub());

        for (int i = 0;; i++) {
            DBMetaData dbmd = hub.getAt(i);
            if (dbmd == null) {
                break;
            }
            DBMetaDataDelegate.updateAfterTypeChange(dbmd);
        }
        ModelDelegate.getAppModel().getMruInfoHub().setSharedHub(getSetupController().getMruInfoHub());

        // Release check: the git properties are fetched off the AWT thread. done() runs on the AWT
        // thread. It returns if no properties came back or the Release values are equal, and
        // otherwise asks before downloading.
        if (Resource.getBoolean("checkForNewRelease")) {
            SwingWorker<Void, String> swTask = new SwingWorker<Void, String>() {
                OAProperties props;
                @Override
                protected Void doInBackground() throws Exception {
                    props = getNewReleaseController().getGitProperties();
                    return null;
                }
                @Override
                protected void done() {
                    if (props == null) {
                        return;
                    }
                    String currentRelease = Resource.getValue("Release");
                    String gitRelease = props.getProperty("Release");
                    LOG.fine(String.format("current release=%s, git release=%s", currentRelease, gitRelease));

                    if (currentRelease.equals(gitRelease)) {
                        return;
                    }

                    String gitVersion = props.getProperty("Version");
                    int x = JOptionPane.showConfirmDialog(getFrame(), "New version " + gitVersion + " is available (new release " + gitRelease + ").\nIs it ok to download?", Resource.getRunTimeName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (x != JOptionPane.YES_OPTION) {
                        return;
                    }
                    downloadNewRelease();
                }
            };
            swTask.execute();
        }

        boolean b = getSetupController().isFirstTimeRun();
        if (b) {
        }

        // command line args: model files to open
        for (int i=0; args != null && i<args.length; i++) {
            // For each argument that names an existing file, the MRU list is scanned. A matching
            // entry flagged as opened stops the scan without opening the file, because the startup
            // worker reopens those. Entries not flagged as opened are passed over, so reaching the
            // end without such a match opens the file here.
            String fname = args[i];
            if (OAString.isEmpty(fname)) continue;
            File f = new File(fname);
            if (!f.exists()) continue;
            LOG.config(String.format("checking file "+fname));
            for (int j=0;;j++) {
                MruInfo mi = getSetupController().getMruInfoHub().getAt(j);
                if (mi == null) {
                    getFrameController().getModelIOController().openModel(f);
                    break;
                }
                if (!mi.getOpened()) continue;
                File fx = new File(mi.getFileName());
                if (f.equals(fx)) break;
            }
        }
    }

    /**
     * Runs on the AWT thread. The frame is shown with the saved bounds and window state while the
     * editor panels are disabled and a wait cursor is set. The splash is hidden only after the
     * main editor panel is created.
     */
    private void _startInSwingThread() {
        getSplashWindow().toFront();

        // display main frame
        getFrameController().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getFrameController().getFrame().setEnableEditorPanels(false);

        getFrameController().displayFrame(getSetupController().getBounds(), getSetupController().getExtendedState());

        getSplashWindow().toFront();
        getFrameController().getFrame().createMainEditorPanel();
        getSplashWindow().setVisible(false);

        getFrameController().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // start loading models that were opened last
        SwingWorker<Void, String> swTask = new SwingWorker<Void, String>() {
            OAProperties props;
            @Override
            protected Void doInBackground() throws Exception {
                // Off the AWT thread, reopens each MRU entry flagged as opened, passing its index
                // in the MRU list to openModel.
                for (int i = 0;; i++) {
                    MruInfo mi = getSetupController().getMruInfoHub().getAt(i);
                    if (mi == null) {
                        break;
                    }
                    if (!mi.getOpened()) {
                        continue;
                    }
                    getFrameController().openModel(i);
                }
                return null;
            }
            @Override
            protected void done() {
            }
        };
        swTask.execute();

        // Runs after the events already queued. Each editor sub-panel is fetched in its own nested
        // invokeLater, so every step is a separate AWT event and other queued events, such as
        // repaints and input, can run between them. The order is: model panel, object panel, link
        // and property panels, calc property panel, method panel, index panel, then the editor
        // dialog.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getFrameController().postInit();

                SwingUtilities.invokeLater(() -> {
                    getFrameController().getFrame().setEnableEditorPanels(true);
                    getFrameController().getFrame().showEditor(0);
                    getFrameController().getEditorPanel();
                    getFrameController().getEditorPanel().getModelPanel();
                    SwingUtilities.invokeLater(() -> {
                        getFrameController().getEditorPanel().getObjectPanel();
                        SwingUtilities.invokeLater(() -> {
                            getFrameController().getEditorPanel().getLinkPanel();
                            getFrameController().getEditorPanel().getPropertyPanel();
                            SwingUtilities.invokeLater(() -> {
                                getFrameController().getEditorPanel().getCalcPropertyPanel();
                                SwingUtilities.invokeLater(() -> {
                                    getFrameController().getEditorPanel().getMethodPanel();
                                    SwingUtilities.invokeLater(() -> {
                                        getFrameController().getEditorPanel().getIndexPanel();
                                        SwingUtilities.invokeLater(() -> {
                                            getFrameController().getEditorDialog();
                                        });
                                    });
                                });
                            });
                        });
                    });
                });
            }
        });
    }

    /**
     * Looks up msg as a resource key with args and treats a null result as empty. Text over 70
     * characters is cut to its first 68 plus a space and three dots, so a 100-character message
     * becomes 72. The exception's message is added on a new line after that. The dialog blocks
     * until dismissed, and then the application exits.
     */
    private void onStartupError(String msg, Object[] args, Throwable t) {
        if (t != null) {
            System.out.println("Exception: " + t);
            t.printStackTrace();
        }
        String title = Resource.getRunTimeName() + " Error";
        msg = Resource.getValue(msg, args);

        if (msg == null) {
            msg = "";
        }
        if (msg.length() > 70) {
            msg = msg.substring(0, 68) + " ...";
        }
        if (t != null) {
            msg += "\n" + t.getMessage();
        }
        JOptionPane.showMessageDialog(this.getFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
        exitApplication();
    }

    /**
     * Does nothing until the frame controller exists, so early status messages from logging never
     * create it.
     */
    public void setStatus(String msg) {
        if (controlFrame != null) {
            controlFrame.setStatus(msg);
        }
    }

    /**
     * Both status and error messages from logging go to the frame's status line through setStatus.
     */
    protected LogController getLogController() {
        if (controlLog == null) {
            controlLog = new LogController(true) {
                @Override
                protected void onStatusMessage(String msg) {
                    setStatus(msg);
                }

                @Override
                protected void onErrorMessage(String msg, Throwable thrown) {
                    setStatus(msg);
                }
            };

            // Old-log cleanup runs on a daemon thread, with defaults of 14 days for regular logs
            // and 30 for error logs. Its call to getLogController returns this same instance,
            // because the field is assigned before the thread starts.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // remove Old Log Files on separate thread
                    int regularDays = OAConv.toInt(Resource.getValue("LogRegularDays", "14"));
                    int errorDays = OAConv.toInt(Resource.getValue("LogErrorDays", "30"));
                    LOG.config("removing regular log files > " + regularDays + " days.");
                    LOG.config("removing error log files > " + errorDays + " days.");
                    getLogController().removeOldLogFiles(regularDays, errorDays);
                }
            }, "LogController.removeOldLogFiles");
            t.setDaemon(true);
            t.start();
        }
        return controlLog;
    }

    /**
     * Returns the main frame when the frame controller exists and has one. Otherwise it returns a
     * DummyFrame made once and reused, so dialogs always get a non-null parent. It never creates
     * the frame controller.
     */
    public JFrame getFrame() {
        JFrame frm = null;
        if (controlFrame != null) {
            frm = getFrameController().getFrame();
        }
        if (frm == null) {
            frm = frmDummy;
        }
        if (frm == null) {
            if (frmDummy == null) {
                frmDummy = new DummyFrame();
            }
            frm = frmDummy;
        }

        return frm;
    }

    private final Object lock = new Object();

    /**
     * Double-checked locking: the volatile field is read without the lock, and only a miss takes
     * the lock and checks again, so at most one FrameController is built.
     */
    public FrameController getFrameController() {
        if (controlFrame != null) {
            return controlFrame;
        }
        synchronized (lock) {
            if (controlFrame != null) {
                return controlFrame;
            } else {
                return _getFrameController();
            }
        }
    }

    private FrameController _getFrameController() {
        if (controlFrame == null) {
            // onExit first marks each MRU entry as opened exactly when the app model has an
            // OpenModel for its file name, then lets the superclass veto the exit. Only if the
            // superclass agrees is the frame hidden, the bounds and window state saved, and the
            // application ended.
            controlFrame = new FrameController(ModelDelegate.getAppModel()) {
                @Override
                protected boolean onExit() {
                    // make sure that both list of open models are up to date.
                    for (int i = 0;; i++) {
                        MruInfo mi = getSetupController().getMruInfoHub().getAt(i);
                        if (mi == null) {
                            break;
                        }
                        OpenModel om = modelApp.getOpenModel(mi.getFileName());
                        boolean b = (om != null);
                        mi.setOpened(b);
                    }

                    if (super.onExit() == false) {
                        return false;
                    }
                    getFrame().setVisible(false);

                    // Window bounds are stored only when the frame controller reports some;
                    // otherwise the bounds saved earlier stay.
                    Rectangle rect = getFrameController().getLastWindowBounds();
                    if (rect != null) {
                        getSetupController().setBounds(rect);
                    }
                    getSetupController().setExtendedState(getFrameController().getFrame().getExtendedState());
                    getSetupController().saveSettings();
                    exitApplication();
                    return true;
                }

                @Override
                protected void onSaveAllModels() {
                    // Settings are written right after the models are saved.
                    super.onSaveAllModels();
                    getSetupController().saveSettings();
                }
            };
        }
        return controlFrame;
    }

    /**
     * Without a frame controller the JVM stops at once. Otherwise the wait for its open tasks
     * happens on a SwingWorker thread, which keeps the AWT thread free, and System.exit follows.
     */
    protected void exitApplication() {
        System.out.println(Resource.getValue("GoodBye"));

        getFrame().setVisible(false);
        getLogController().close();

        if (controlFrame == null) {
            System.exit(0);
        }

        SwingWorker<Void, Void> swTask = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                getFrameController().waitOnOpenTasks();
                System.exit(0);
                return null;
            }
            @Override
            protected void done() {
            }
        };
        swTask.execute();
    }

    public SetupController getSetupController() {
        if (controlSetup == null) {
            // Receives runType, the same value that chose the root directory in the constructor.
            controlSetup = new SetupController(runType);
        }
        return controlSetup;
    }

    /**
     * verMini needs at least two dot fields, and a missing third field counts as 0. verCurrent is
     * cut at its first dash; then the third field is cut at an underscore. Example: minimum 1.8.0
     * with current 1.8.0_202-b08 becomes 1.8.0_202, giving 1 = 1, 8 >= 8 and 0 >= 0, so the result
     * is true. A current of 11.0.2 fails on the major field, and a null verCurrent gives false.
     */
    protected boolean verifyJavaVersion(String verMini, String verCurrent) {
        // verCurrent must have the same major version as verMini and be at least as new
        String s = OAString.field(verMini, ".", 1);
        if (s == null) {
            return false;
        }
        int v1 = OAConv.toInt(s);

        s = OAString.field(verMini, ".", 2);
        if (s == null) {
            return false;
        }
        int v2 = OAConv.toInt(s);

        s = OAString.field(verMini, ".", 3);
        if (s == null) {
            s = "0";
        }
        int v3 = OAConv.toInt(s);

        boolean bValid = false;
        if (verCurrent != null) {
            verCurrent = OAString.field(verCurrent, "-", 1);

            if (v1 == OAConverter.toInt(OAString.field(verCurrent, ".", 1))) {
                if (v2 <= OAConverter.toInt(OAString.field(verCurrent, ".", 2))) {
                    s = OAString.field(verCurrent, ".", 3);
                    s = OAString.field(s, "_", 1);
                    if (v3 <= OAConverter.toInt(s)) {
                        bValid = true;
                    }
                }
            }
        }

        return bValid;
    }

    /**
     * Lazily created; used both by the release check in start() and by downloadNewRelease.
     */
    public NewReleaseController getNewReleaseController() {
        if (controlNewRelease == null) {
            controlNewRelease = new NewReleaseController();
        }
        return controlNewRelease;
    }

    /**
     * Fetches the git properties again in the background to get the version text, then runs the
     * installer update. In done(), get() rethrows any background failure, and its message is added
     * to the dialog. The dialog is shown in both cases.
     */
    protected void downloadNewRelease() {
        SwingWorker<Void, String> swTask = new SwingWorker<Void, String>() {
            String gitVersion;

            @Override
            protected Void doInBackground() throws Exception {
                OAProperties props = getNewReleaseController().getGitProperties();
                gitVersion = props.getProperty("Version");
                getNewReleaseController().updateSoftwareForJPackageInstaller();
                return null;
            }
            @Override
            protected void done() {
                String error;
                try {
                    get();
                    error = "";
                } catch (Exception e) {
                    error = "\nError: " + e.getMessage();
                }
                JOptionPane.showMessageDialog(
                        getFrame(), 
                        "New version " + gitVersion + " is loaded, please restart anytime." + error, 
                        Resource.getRunTimeName(),
                        JOptionPane.QUESTION_MESSAGE
                    );
            }
        };
        swTask.execute();
    }

    /**
     * Lazily created without locking, and reached from both the preload thread and the spell
     * checker adapter.
     */
    protected SpellCheckController getSpellCheckController() {
        if (controlSpellCheck == null) {
            controlSpellCheck = new SpellCheckController();
        }
        return controlSpellCheck;
    }

    /**
     * The adapter is built once. Each call is forwarded to the SpellCheckController, and
     * getMatches passes a fixed 50 as its second argument.
     */
    private SpellChecker getSpellChecker() {
        if (spellChecker != null) {
            return spellChecker;
        }
        spellChecker = new SpellChecker() {
            @Override
            public boolean isWordFound(String word) {
                return getSpellCheckController().isWordFound(word);
            }
            @Override
            public String[] getMatches(String text) {
                return getSpellCheckController().getMatches(text, 50);
            }
            @Override
            public String[] getSoundexMatches(String text) {
                return getSpellCheckController().getSoundexMatches(text);
            }
            @Override
            public void addNewWord(String word) {
                getSpellCheckController().addNewWord(word);
            }
        };
        return spellChecker;
    }
}
