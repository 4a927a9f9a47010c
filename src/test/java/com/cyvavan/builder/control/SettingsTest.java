/*
 * Checks two things against a per-test temporary root directory. First, recent files and window
 * bounds saved by one SetupController are read back by a fresh one. Second, a row of cron fields
 * in the model editor shows only while the active process has the cron type. setUp points the
 * "RootDirectory" resource value at the temporary folder, and tearDown clears it. The first test
 * fills the recent list through an AppModel whose hub is joined to the setup's, saves, deletes one
 * file, and reloads. The second test builds a TestFrameController and changes the model on the AWT
 * thread before it checks visibility.
 */
package com.cyvavan.builder.control;

import static org.junit.jupiter.api.Assertions.*;

import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.MruInfo;
import com.cyvavan.builder.model.ProcessDef;
import com.cyvavan.builder.model.Setting;
import com.cyvavan.builder.resource.Resource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings kept in OABuilder.obx in the root directory (SetupController), across a restart:
 * the recent files list as the program fills it (the AppModel's MRU hub shares the setup's, as
 * Controller.start sets it) and the window bounds.
 */
class SettingsTest {
    @TempDir
    Path dir;

    @BeforeEach
    void setUp() {
        // The settings file is looked for under dir, so the root directory must point here before
        // any SetupController saves or loads.
        Resource.setValue(2, "RootDirectory", dir.toString());
    }

    @AfterEach
    void tearDown() {
        // Cleared so that later tests in the same JVM do not inherit a temporary path that JUnit
        // deletes.
        Resource.setValue(2, "RootDirectory", null);
    }

    @Test
    void recentFilesAndBoundsSurviveRestart() throws Exception {
        // a first run's defaults come from the screen size, which headless has not: the Setting
        // object loadSettings would make is set here
        SetupController setup = new SetupController(Startup.RUNTYPE_Desktop);
        setup.setting = new Setting();
        AppModel app = new AppModel();
        // Files added through app below reach setup only through this shared hub, and the setup's
        // hub is what saveSettings writes.
        app.getMruInfoHub().setSharedHub(setup.getMruInfoHub());

        // Each file is real and holds "x", so it exists when the list is saved.
        String a = newFile("a.obx"), b = newFile("b.obx"), gone = newFile("gone.obx");
        app.addNewMruFileName(a);
        app.addNewMruFileName(b);
        // Added in the order a, b, gone, so gone is the newest entry and a the oldest.
        app.addNewMruFileName(gone);
        // Only a is marked opened, so the reload can show that the flag stays with a and does not
        // move to b.
        app.getMruInfo(a).setOpened(true);
        setup.setBounds(new Rectangle(10, 20, 800, 600));
        setup.setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
        setup.saveSettings();
        assertTrue(dir.resolve("OABuilder.obx").toFile().isFile());
        // Deleted only after the save, so the saved file still holds gone's entry and the reload
        // must drop it.
        new File(gone).delete();

        // the next start
        SetupController setup2 = new SetupController(Startup.RUNTYPE_Desktop);
        // Reads the file that setup wrote, because both controllers resolve the same root
        // directory.
        setup2.loadSettings();
        assertFalse(setup2.isFirstTimeRun());
        List<String> names = new ArrayList<>();
        for (MruInfo mi : setup2.getMruInfoHub()) {
            names.add(mi.getFileName());
        }
        // newest first; a file that no longer exists is dropped
        assertEquals(List.of(b, a), names);
        // With the list [b, a], index 1 is a, which was opened, and index 0 is b, which was not.
        assertTrue(setup2.getMruInfoHub().getAt(1).getOpened());
        assertFalse(setup2.getMruInfoHub().getAt(0).getOpened());
        assertEquals(new Rectangle(10, 20, 800, 600), setup2.getBounds());
        assertEquals(java.awt.Frame.MAXIMIZED_BOTH, setup2.getExtendedState());
    }

    @Test
    void cronFieldsShowOnlyForACronProcess() throws Exception {
        AppModel app = new AppModel();
        TestFrameController fc = TestFrameController.create(app);
        try {
            // Model editor > Processes: the row of cron fields
            JLabel lbl = findLabel(fc.getEditorPanel().getModelPanel(), "minutes");
            Model md = new Model();
            ProcessDef pd = new ProcessDef();
            // onEdt also waits for the tasks these changes queue, so the row's visibility is
            // settled when the assertions run.
            TestFrameController.onEdt(() -> {
                app.getModelHub().add(md);
                app.getModelHub().setAO(md);
                md.getProcesses().add(pd);
                app.getModelHub().getDetailHub("Processes").setAO(pd);
                // The process starts as a non-cron type, so the first assertion sees the row
                // hidden before the switch to cron.
                pd.setType(ProcessDef.TYPE_everyX);
            });
            assertFalse(lbl.getParent().isVisible());
            TestFrameController.onEdt(() -> pd.setType(ProcessDef.TYPE_cron));
            assertTrue(lbl.getParent().isVisible());
        } finally {
            fc.dispose();
        }
    }

    /**
     * Depth-first search through nested containers; returns the first JLabel whose text equals
     * text exactly, or null when none matches.
     */
    private static JLabel findLabel(Container c, String text) {
        for (Component comp : c.getComponents()) {
            if (comp instanceof JLabel && text.equals(((JLabel) comp).getText())) return (JLabel) comp;
            if (comp instanceof Container) {
                JLabel lbl = findLabel((Container) comp, text);
                if (lbl != null) return lbl;
            }
        }
        return null;
    }

    private String newFile(String name) throws Exception {
        // Returns the written file's path as a string, the form the recent list stores file names
        // in.
        return Files.writeString(dir.resolve(name), "x").toString();
    }
}
