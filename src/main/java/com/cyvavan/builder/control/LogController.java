package com.cyvavan.builder.control;

import com.cyvavan.builder.resource.Resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Sets up java.util.logging for the application: the root logger writes to the console (when asked
 * for) and to log files in the "logs" folder under the root directory.
 * <p>
 * "log_yyyyMMdd.txt" gets every record of level CONFIG and up (FINE and up with the Debug
 * resource on). "error_yyyyMMdd.txt" gets only WARNING and up, and is created on the first such
 * record. Both are appended to, so several runs on one day share the files.
 * <p>
 * INFO records, and WARNING/SEVERE records without an exception, go to onStatusMessage. WARNING and
 * SEVERE records with an exception go to onErrorMessage. Both hooks do nothing here; subclasses
 * override them.
 */
public class LogController {
    private static Logger LOG = Logger.getLogger(LogController.class.getName());

    private static final String LogDirName = "logs";
    private static final String LogPrefix = "log_";
    private static final String ErrorPrefix = "error_";

    private final File dirLog;
    private final String fileDate;
    private final Formatter formatter = new LineFormatter();
    private final ThreadLocal<Boolean> tlInHook = new ThreadLocal<>();
    private Handler handlerConsole;
    private Handler handlerApp;
    private PrintWriter pwLog, pwError;
    private volatile boolean bClosed;

    /**
     * @param bConsole true to also write records of level INFO and up to the console (System.err).
     */
    public LogController(boolean bConsole) {
        dirLog = new File(Resource.getRootDirectory(), LogDirName);
        dirLog.mkdirs();
        // The date is fixed when the controller is built, so the files do not roll over at
        // midnight. A run that spans several days keeps writing to the files named for its first
        // day.
        fileDate = new SimpleDateFormat("yyyyMMdd").format(new Date());

        Level level = Resource.getBoolean("Debug") ? Level.FINE : Level.CONFIG;
        Logger root = Logger.getLogger("");
        // Existing root handlers are removed so that records are not printed twice, once by the
        // default console handler and once by ours.
        for (Handler h : root.getHandlers()) {
            root.removeHandler(h);
        }
        // The root level must be at least as low as the handler level. Otherwise CONFIG and FINE
        // records are dropped before any handler sees them.
        root.setLevel(level);

        if (bConsole) {
            handlerConsole = new ConsoleHandler();
            handlerConsole.setLevel(Level.INFO);
            handlerConsole.setFormatter(formatter);
            root.addHandler(handlerConsole);
        }

        handlerApp = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // isLoggable applies this handler's level, because the root logger passes on every
                // record it accepts.
                if (isLoggable(record)) LogController.this.publish(record);
            }
            @Override
            public void flush() {
                LogController.this.flush();
            }
            @Override
            public void close() {
            }
        };
        handlerApp.setLevel(level);
        root.addHandler(handlerApp);
        LOG.config("log directory " + dirLog.getAbsolutePath());
    }

    /** Called for INFO records, and WARNING/SEVERE records without an exception. */
    protected void onStatusMessage(String msg) {
    }

    /** Called for WARNING/SEVERE records that have an exception. */
    protected void onErrorMessage(String msg, Throwable thrown) {
    }

    private void publish(LogRecord record) {
        // Formatting is done outside the lock so that threads do not wait on each other while
        // formatting.
        String text = formatter.format(record);
        int lev = record.getLevel().intValue();
        synchronized (this) {
            // After close no file is reopened, and records arriving later are dropped.
            if (bClosed) return;
            // Files are opened on first use. If opening fails, the result is null and opening is
            // tried again on every later record.
            if (pwLog == null) pwLog = open(LogPrefix);
            if (pwLog != null) pwLog.print(text);
            if (lev >= Level.WARNING.intValue()) {
                if (pwError == null) pwError = open(ErrorPrefix);
                if (pwError != null) pwError.print(text);
            }
            // Flushing after each record keeps the file complete if the process dies.
            flush();
        }

        // hooks, guarded so that a hook which logs does not call itself again
        if (tlInHook.get() != null) return;
        tlInHook.set(Boolean.TRUE);
        try {
            String msg = formatter.formatMessage(record);
            if (lev >= Level.WARNING.intValue() && record.getThrown() != null) {
                onErrorMessage(msg, record.getThrown());
            } else if (lev >= Level.INFO.intValue()) {
                onStatusMessage(msg);
            }
        } catch (Exception e) {
            // Exceptions from a hook are caught so that they do not reach the code that logged the
            // record.
            System.err.println("LogController: error in message hook: " + e);
        } finally {
            tlInHook.remove();
        }
    }

    private PrintWriter open(String prefix) {
        File file = new File(dirLog, prefix + fileDate + ".txt");
        try {
            // The folder is created again in case it was deleted while the program was running.
            dirLog.mkdirs();
            return new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.err.println("LogController: cannot write log file " + file + ": " + e);
            return null;
        }
    }

    private synchronized void flush() {
        if (pwLog != null) pwLog.flush();
        if (pwError != null) pwError.flush();
    }

    /**
     * Writes the stack traces of all threads to the log file (not to the console or the hooks) and
     * returns them as lines.
     */
    public ArrayList<String> dumpStackTrace() {
        ArrayList<String> list = new ArrayList<>();
        list.add("Stack traces of all threads, " + new Date());
        for (Map.Entry<Thread, StackTraceElement[]> me : Thread.getAllStackTraces().entrySet()) {
            Thread t = me.getKey();
            list.add(String.format("Thread \"%s\" id=%d state=%s%s", t.getName(), t.getId(), t.getState(), t.isDaemon() ? " daemon" : ""));
            for (StackTraceElement ste : me.getValue()) {
                list.add("    at " + ste);
            }
        }
        synchronized (this) {
            if (!bClosed) {
                if (pwLog == null) pwLog = open(LogPrefix);
                if (pwLog != null) {
                    for (String s : list) {
                        pwLog.println(s);
                    }
                }
                flush();
            }
        }
        return list;
    }

    /**
     * Deletes log files last changed more than days ago, and error log files more than errorDays
     * ago. A value below 1 keeps those files.
     */
    public void removeOldLogFiles(int days, int errorDays) {
        File[] files = dirLog.listFiles();
        if (files == null) return;
        long now = System.currentTimeMillis();
        // 24L makes the product a long. For example, 7 days is 604,800,000 ms, and x * msDay stays
        // a long.
        long msDay = 24L * 60 * 60 * 1000;
        int cnt = 0;
        for (File file : files) {
            String name = file.getName();
            int x;
            if (name.startsWith(ErrorPrefix)) x = errorDays;
            else if (name.startsWith(LogPrefix)) x = days;
            else continue;
            // A file changed exactly at the cutoff is kept. Folders and names without either
            // prefix are never deleted.
            if (x < 1 || !file.isFile() || file.lastModified() >= now - (x * msDay)) continue;
            if (file.delete()) cnt++;
            else LOG.fine("could not delete old log file " + file);
        }
        LOG.config("removed " + cnt + " old log files");
    }

    /** Removes the handlers from the root logger and closes the log files. */
    public void close() {
        Logger root = Logger.getLogger("");
        if (handlerConsole != null) {
            root.removeHandler(handlerConsole);
            handlerConsole.close();
        }
        // The handlers are removed before the files are closed, so no new records arrive while
        // closing. handlerApp.close does nothing, so the files are closed here.
        root.removeHandler(handlerApp);
        synchronized (this) {
            bClosed = true;
            if (pwLog != null) pwLog.close();
            if (pwError != null) pwError.close();
            pwLog = pwError = null;
        }
    }

    /** One line per record: time, level, thread, logger and message, then any stack trace. */
    private static class LineFormatter extends Formatter {
        private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        @Override
        public String format(LogRecord record) {
            String time;
            // SimpleDateFormat is not thread-safe, and format runs on the logging threads
            // concurrently.
            synchronized (sdf) {
                time = sdf.format(new Date(record.getMillis()));
            }
            StringBuilder sb = new StringBuilder();
            sb.append(time).append(' ').append(record.getLevel().getName());
            // This is the name of the thread that formats the record. With these handlers that is
            // the thread that logged it.
            sb.append(" [").append(Thread.currentThread().getName()).append("] ");
            sb.append(record.getLoggerName()).append(": ").append(formatMessage(record));
            sb.append(System.lineSeparator());
            if (record.getThrown() != null) {
                StringWriter sw = new StringWriter();
                record.getThrown().printStackTrace(new PrintWriter(sw));
                sb.append(sw);
            }
            return sb.toString();
        }
    }
}
