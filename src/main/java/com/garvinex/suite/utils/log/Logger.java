/*
 * Funnels every log call into write, which drops DEBUG and INFO lines while the static debug flag
 * is off and prints the rest with Log.println, adding the throwable's stack trace when one is
 * given. The short names are aliases: d, debug, log and print give DEBUG, i and info give INFO,
 * and e, error and logError give ERROR. DEFAULT_TAG is used whenever no tag is passed.
 */
package com.garvinex.suite.utils.log;

import android.util.Log;

/**
 * The suite's log facade over android.util.Log. Debug and info lines are written only while debug
 * logging is on (setDebug); errors are always written.
 */
public class Logger {

    private static final String DEFAULT_TAG = "NiceApp";

    /**
     * Starts true, so debug and info lines print until setDebug(false); one flag is shared by
     * every caller.
     */
    private static boolean debug = true;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String msg) {
        write(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void i(String msg, Throwable throwable) {
        write(Log.INFO, DEFAULT_TAG, msg, throwable);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg, Throwable throwable) {
        write(Log.DEBUG, DEFAULT_TAG, msg, throwable);
    }

    public static void print(String msg) {
        d(msg);
    }

    public static void e(String msg) {
        write(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String msg, Throwable throwable) {
        error(msg, throwable);
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void error(String msg, Throwable throwable) {
        write(Log.ERROR, DEFAULT_TAG, msg, throwable);
    }

    public static void logError(String msg, Throwable throwable) {
        error(msg, throwable);
    }

    private static void write(int priority, String tag, String msg, Throwable throwable) {
        // VERBOSE, DEBUG and INFO rank below WARN, so with debug off only WARN, ERROR and ASSERT
        // pass, and here that means only ERROR.
        if (priority < Log.WARN && !debug) {
            return;
        }
        // With a throwable, e.g. error("load", ex), the text is "load", a newline, then the stack
        // trace; a null msg prints as "null" either way.
        String text = throwable == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(throwable);
        Log.println(priority, tag, text);
    }
}
