/*
 * Writes Android log messages tagged with the calling file's name and line number. Each level
 * method captures a stack trace, getMethodNames stores the caller's details in static fields, and
 * createLog then reads them back to build the message. The methods are synchronized so one thread
 * cannot overwrite those shared fields between these two steps.
 */
package com.mitezo.uti120_mob.uti260.utils;

import android.util.Log;

/**
 * 日志打印类
 */
public class DebugLog {


    private static String className;            // 类名
    private static String methodName;           // 方法名
    private static int lineNumber;               // 行数

    /**
     * Always returns true, so the guard at the top of each level method never skips logging.
     */
    public static boolean isDebuggable() {
        return true;
    }

    private static String createLog(String log) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");
        buffer.append(className);
        buffer.append("-");
        buffer.append("line:");
        buffer.append(lineNumber);
        buffer.append("]   ");
        buffer.append(log);

        return buffer.toString();
    }

    /**
     * Index 0 of the trace is the logging method itself and index 1 is its caller. The file name
     * is cut at the first dot, so "Foo.java" gives "Foo".
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        className = sElements[1].getFileName().split("\\.")[0];
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    public static synchronized void e(String message) {
        if (!isDebuggable()) {
            return;
        }

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.e(className + " =====", createLog(message));
    }

    public static synchronized void i(String message) {
        if (!isDebuggable()) {
            return;
        }

        getMethodNames(new Throwable().getStackTrace());
        Log.i(className + " =====", createLog(message));
    }

    public static synchronized void d(String message) {
        if (!isDebuggable()) {
            return;
        }

        getMethodNames(new Throwable().getStackTrace());
        Log.d(className + " =====", createLog(message));
    }

    public static synchronized void v(String message) {
        if (!isDebuggable()) {
            return;
        }

        getMethodNames(new Throwable().getStackTrace());
        Log.v(className + " =====", createLog(message));
    }

    public static synchronized void w(String message) {
        if (!isDebuggable()) {
            return;
        }

        getMethodNames(new Throwable().getStackTrace());
        Log.w(className + " =====", createLog(message));
    }

    public static synchronized void wtf(String message) {
        if (!isDebuggable()) {
            return;
        }

        getMethodNames(new Throwable().getStackTrace());
        Log.wtf(className + " =====", createLog(message));
    }
}
