/*
 * Tests the helpers the program starts with, each against a fresh temp directory set as the
 * "RootDirectory" resource. The spell checker loads its word lists from there, the release check
 * reads a release file through file: and local http addresses, and the log controller writes and
 * prunes its files under a logs directory there. setUp and tearDown set and clear the shared
 * Resource values, so one test's settings do not reach another.
 */
package com.cyvavan.builder.control;

import static org.junit.jupiter.api.Assertions.*;

import com.cyvavan.builder.resource.Resource;
import com.cyvavan.util.OAProperties;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The helpers Controller starts with the program: the spell checker (the word lists it loads
 * from the root directory, as Controller's preload thread does), the new-release check and the
 * log files. Controller itself shows the splash window, so it is not built headless.
 */
class StartupJobsTest {
    @TempDir
    Path dir;

    @BeforeEach
    void setUp() {
        // Everything the helpers derive from the root directory, such as word lists and the logs
        // directory, lands in this test's temp directory.
        Resource.setValue(2, "RootDirectory", dir.toString());
    }

    @AfterEach
    void tearDown() {
        Resource.setValue(2, "RootDirectory", null);
        // The release test sets NewReleaseURL; clearing it matters because that test begins by
        // asserting the setting is null.
        Resource.setValue(2, "NewReleaseURL", null);
    }

    @Test
    void spellCheckerFindsWordsSuggestsAndKeepsNewWords() throws Exception {
        // no dictionary in the root directory: the one shipped with the program
        SpellCheckController sc = new SpellCheckController();
        // The path points into the empty temp directory, so no dictionary file exists there.
        sc.loadDictionaryTextFile(dir.resolve(Resource.getValue("DictionaryFileName")).toString());
        String newWords = dir.resolve(Resource.getValue("DictionaryNewWordsFileName")).toString();
        // The path is kept so that a second controller can reload the same file.
        sc.loadNewWordsTextFile(newWords);

        assertTrue(sc.isWordFound("model"));
        // A capitalized word is found, so the lookup ignores case.
        assertTrue(sc.isWordFound("Model"));
        assertFalse(sc.isWordFound("modle"));
        List<String> matches = Arrays.asList(sc.getMatches("modle", 50));
        assertTrue(matches.contains("model"), matches.toString());
        // The sound-alike lookup must also offer the intended word for the misspelling.
        assertTrue(Arrays.asList(sc.getSoundexMatches("modle")).contains("model"));

        // a word the user adds is found from then on, and again after a restart
        sc.addNewWord("Cyvavan");
        assertTrue(sc.isWordFound("cyvavan"));
        // A new controller loads only the new-words file, so finding the word proves addNewWord
        // wrote it to disk.
        SpellCheckController sc2 = new SpellCheckController();
        sc2.loadNewWordsTextFile(newWords);
        assertTrue(sc2.isWordFound("Cyvavan"));
    }

    @Test
    void newReleaseCheckIsOffByDefaultAndReadsTheReleaseFile() throws Exception {
        // With NewReleaseURL empty, getGitProperties returns null before opening any connection.
        assertFalse(Resource.getBoolean("checkForNewRelease"));
        assertNull(Resource.getValue("NewReleaseURL"));
        NewReleaseController nrc = new NewReleaseController();
        assertNull(nrc.getGitProperties());

        File f = dir.resolve("release.properties").toFile();
        // Both keys are needed: getGitProperties returns null if either Version or Release is
        // missing.
        Files.writeString(f.toPath(), "Version=2.0\nRelease=202401010\n");
        // A file: address passes isSecure, so only the missing Installer key makes the update
        // below throw.
        Resource.setValue(2, "NewReleaseURL", f.toURI().toString());
        OAProperties props = nrc.getGitProperties();
        assertNotNull(props);
        assertEquals("2.0", props.getProperty("Version"));
        assertEquals("202401010", props.getProperty("Release"));
        // no installer named: nothing to update, and the caller is told why
        assertThrows(IOException.class, nrc::updateSoftwareForJPackageInstaller);

        // a file without a release, or none at all, is no new release
        Files.writeString(f.toPath(), "Version=2.0\n");
        // Release is missing here, so the check returns null.
        assertNull(nrc.getGitProperties());
        f.delete();
        // With the file deleted, opening it fails; the failure is logged and the check returns
        // null.
        assertNull(nrc.getGitProperties());

        // an installer named by a release file served over plain http is not loaded
        List<String> asked = new ArrayList<>();
        // Port 0 lets the system pick a free port; binding to the loopback address keeps the
        // server local.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // Each requested path is recorded, to show which files the update actually fetched.
            asked.add(ex.getRequestURI().getPath());
            byte[] body = "Version=2.0\nRelease=202401010\nInstaller=setup.sh\n".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            Resource.setValue(2, "NewReleaseURL", "http://localhost:" + server.getAddress().getPort() + "/release.properties");
            // getGitProperties reads the http file without a scheme check; the update then refuses
            // the http address before it downloads anything.
            assertThrows(IOException.class, nrc::updateSoftwareForJPackageInstaller);
            // Only the release file was fetched; setup.sh was never requested.
            assertEquals(List.of("/release.properties"), asked);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void logControllerWritesLogAndErrorFilesAndRemovesOldOnes() throws Exception {
        Logger root = Logger.getLogger("");
        // The root logger's handlers and level are saved and re-added in finally, so later tests
        // log as before.
        Handler[] saved = root.getHandlers();
        Level savedLevel = root.getLevel();
        List<String> status = new ArrayList<>(), errors = new ArrayList<>();
        // The overrides collect status and error messages in lists instead of showing them.
        LogController lc = new LogController(false) {
            @Override
            protected void onStatusMessage(String msg) {
                status.add(msg);
            }
            @Override
            protected void onErrorMessage(String msg, Throwable thrown) {
                errors.add(msg);
            }
        };
        try {
            File logs = dir.resolve("logs").toFile();
            File old = new File(logs, "log_20000101.txt");
            // Files.writeString needs the logs directory to exist, so this relies on the
            // LogController built above having created it under the root directory.
            Files.writeString(old.toPath(), "old");
            // 20 days ago (20 × 86,400,000 = 1,728,000,000 ms) falls between the 14-day and 30-day
            // limits used below. The L keeps the arithmetic in long.
            old.setLastModified(System.currentTimeMillis() - 20L * 24 * 60 * 60 * 1000);
            File oldError = new File(logs, "error_20000101.txt");
            Files.writeString(oldError.toPath(), "old");
            oldError.setLastModified(old.lastModified());

            Logger log = Logger.getLogger("tsix.test");
            // FINE is below the level kept, so this line appears in neither the log file nor the
            // status list.
            log.fine("not kept");
            log.config("config line");
            log.info("info line");
            log.log(Level.WARNING, "warning line", new IllegalStateException("boom"));

            // Only INFO reaches the status callback and only WARNING reaches the error callback;
            // CONFIG goes to the file alone.
            assertEquals(List.of("info line"), status);
            assertEquals(List.of("warning line"), errors);
            // Leaving out the planted 20000101 files leaves only the files written by this run.
            File[] files = logs.listFiles((d, n) -> !n.contains("20000101"));
            String logText = null, errorText = null;
            for (File file : files) {
                if (file.getName().startsWith("log_")) logText = Files.readString(file.toPath());
                if (file.getName().startsWith("error_")) errorText = Files.readString(file.toPath());
            }
            assertNotNull(logText);
            assertTrue(logText.contains("config line") && logText.contains("info line") && logText.contains("warning line"));
            assertFalse(logText.contains("not kept"));
            assertNotNull(errorText);
            assertTrue(errorText.contains("warning line") && errorText.contains("IllegalStateException: boom"));
            assertFalse(errorText.contains("info line"));

            // 14 days for logs, 30 for error logs (Controller's defaults)
            lc.removeOldLogFiles(14, 30);
            // At 20 days old, the plain log is past its 14-day limit and is removed.
            assertFalse(old.exists());
            // The error log is under its 30-day limit and is kept.
            assertTrue(oldError.exists());
        } finally {
            // The controller is closed before the saved handlers are put back on the root logger.
            lc.close();
            for (Handler h : saved) root.addHandler(h);
            root.setLevel(savedLevel);
        }
    }
}
