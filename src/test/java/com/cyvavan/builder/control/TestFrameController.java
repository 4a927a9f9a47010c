package com.cyvavan.builder.control;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.Model;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * FrameController with its frame, built on the AWT thread as Controller builds it; its questions
 * are answered and its messages kept by the test. Each test disposes it.
 */
public class TestFrameController extends FrameController {
    /** The answer to every question (JOptionPane's YES_OPTION, NO_OPTION, …). */
    public int answer;
    /** The file Save As picks; null cancels. */
    public File saveAsFile;
    /**
     * The text of each question asked, in order.
     */
    public final List<String> questions = new ArrayList<>();
    /** The messages and errors shown, from any thread. */
    public final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    private TestFrameController(AppModel app) {
        super(app);
    }

    public static TestFrameController create(AppModel app) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        TestFrameController[] fc = new TestFrameController[1];
        SwingUtilities.invokeAndWait(() -> {
            fc[0] = new TestFrameController(app);
            // the editors too are Swing components: built here, not on the test's thread
            fc[0].getEditorPanel().getObjectPanel();
            fc[0].getEditorPanel().getModelPanel();
        });
        return fc[0];
    }

    /** Runs r on the AWT thread, as the menus do, and waits for it and the tasks it queued. */
    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
        // Anything r queued with invokeLater sits ahead of this empty task, so when this call
        // returns those tasks have run too.
        SwingUtilities.invokeAndWait(() -> {});
    }

    public void dispose() throws Exception {
        SwingUtilities.invokeAndWait(getFrame()::dispose);
    }

    /** File > Save Model, then the file opened in a new program. */
    public Model saveAndOpen(Model md) throws Exception {
        onEdt(getFrame().getSaveModelMenuItem()::doClick);
        AppModel app2 = new AppModel();
        TestFrameController fc2 = create(app2);
        try {
            fc2.getModelIOController().openModel(new File(md.getFileName()));
            return waitForModel(app2);
        } finally {
            fc2.dispose();
        }
    }

    /** The model ModelIOController's worker adds to the hub, once its load on the AWT thread is done. */
    public static Model waitForModel(AppModel app) throws Exception {
        // A 20 s deadline, so a load that never ends fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (app.getModelHub().getSize() == 0) {
            assertTrue(System.currentTimeMillis() < end, "model was not loaded");
            Thread.sleep(50);
        }
        // done() queues the rest of the load (_loadModel2, afterLoad) on the AWT thread
        onEdt(() -> {});
        return app.getModelHub().getAt(0);
    }

    /** The showing dialog that p accepts, looked for on the AWT thread for up to 5 seconds. */
    public static JDialog waitForDialog(Predicate<JDialog> p) throws Exception {
        JDialog[] dlg = new JDialog[1];
        // 100 tries × 50 ms is the 5 seconds.
        for (int i = 0; i < 100; i++) {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    // The null check keeps the first dialog found when several match.
                    if (dlg[0] == null && w instanceof JDialog && w.isShowing() && p.test((JDialog) w)) dlg[0] = (JDialog) w;
                }
            });
            if (dlg[0] != null) return dlg[0];
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    @Override
    protected int askSaveChanges(String msg) {
        questions.add(msg);
        // Every question gets the same answer, so a test sets answer before each action that asks.
        return answer;
    }

    @Override
    protected int ask(String msg, String title, int optionType) {
        questions.add(msg);
        return answer;
    }

    @Override
    protected File chooseSaveAsFile(Model md) {
        return saveAsFile;
    }

    @Override
    protected void showMessage(String msg) {
        messages.add(msg);
    }

    @Override
    protected void showError(String msg) {
        messages.add(msg);
    }
}
