// Stand-in for the maker's SDK logging facade (io.moj.java.sdk.logging.Log), written from the app's calls.
package io.moj.java.sdk.logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

/** Static logging calls handed on to java.util.logging and every appended Logger (levels as the app's LogUtils maps them). */
public final class Log {

    /** Receives each message logged through Log. */
    public interface Logger {
        void log(Level level, String tag, String msg, Throwable tr);
    }

    private static final List<Logger> LOGGERS = new CopyOnWriteArrayList<>();

    private Log() {
    }

    /** Adds a logger; every later message is handed to it as well. */
    public static void append(Logger logger) {
        if (logger != null) {
            LOGGERS.add(logger);
        }
    }

    public static void e(String tag, String msg) {
        log(Level.SEVERE, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Level.SEVERE, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        log(Level.WARNING, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(Level.WARNING, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        log(Level.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(Level.INFO, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        log(Level.FINE, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(Level.FINE, tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        log(Level.FINER, tag, msg, null);
    }

    private static void log(Level level, String tag, String msg, Throwable tr) {
        String text = msg == null ? String.valueOf(tr) : msg;
        java.util.logging.Logger.getLogger(tag == null ? "" : tag).log(level, text, tr);
        for (Logger logger : LOGGERS) {
            logger.log(level, tag == null ? "" : tag, text, tr);
        }
    }
}
