/*
 * Static logger that tags each Android log line with the calling code's source file and prefixes
 * the message with that caller's method and line. Each level method captures a stack trace, stores
 * the caller details in shared static fields and then formats from them. The methods are
 * synchronized so that one call's capture and format stay together. Setting enabled to false turns
 * every level into a no-op.
 */
package cn.wellabex.mobilegames.mixed.util;

// 日志工具类
public class Logger {
    /**
     * In a stack trace built inside a level method, index 0 is that method and index 1 is the code
     * that called it.
     */
    private final static int CALLER_INDEX = 1;
    static String callerFile;
    static String callerMethod;
    static int callerLine;
    public static boolean enabled = true;

    // Block instantiation
    private Logger() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static String formatMessage(String message) {
        StringBuffer sbf = new StringBuffer();
        sbf.append("[").append(Logger.callerMethod).append(":").append(Logger.callerLine).append("]").append(message);
        return sbf.toString();
    }

    private static void recordCaller(
            StackTraceElement[] stackTraceElementArray) {
        // Must be called directly from a public level method; any extra frame in between would
        // shift index 1 to the wrong caller.
        Logger.callerFile = stackTraceElementArray[CALLER_INDEX].getFileName();
        Logger.callerMethod = stackTraceElementArray[CALLER_INDEX].getMethodName();
        Logger.callerLine = stackTraceElementArray[CALLER_INDEX].getLineNumber();
    }

    public static synchronized void error(String message) {
        if (isEnabled()) {
            // The stack trace is built only when logging is enabled, so disabled logging skips
            // that cost.
            recordCaller(new Throwable().getStackTrace());
            android.util.Log.e(Logger.callerFile, formatMessage(message));
        }
    }

    public static synchronized void info(String message) {
        if (isEnabled()) {
            recordCaller(new Throwable().getStackTrace());
            android.util.Log.i(Logger.callerFile, formatMessage(message));
        }
    }

    public static synchronized void debug(String message) {
        if (isEnabled()) {
            recordCaller(new Throwable().getStackTrace());
            android.util.Log.d(Logger.callerFile, formatMessage(message));
        }
    }

    public static synchronized void verbose(String message) {
        if (isEnabled()) {
            recordCaller(new Throwable().getStackTrace());
            android.util.Log.v(Logger.callerFile, formatMessage(message));
        }
    }

    public static synchronized void warn(String message) {
        if (isEnabled()) {
            recordCaller(new Throwable().getStackTrace());
            android.util.Log.w(Logger.callerFile, formatMessage(message));
        }
    }

    public static synchronized void wtf(String message) {
        if (isEnabled()) {
            recordCaller(new Throwable().getStackTrace());
            android.util.Log.wtf(Logger.callerFile, formatMessage(message));
        }
    }

    // Utils

    public static String formatPairs(String... keysAndValues) {
        StringBuilder sbd = new StringBuilder();
        if (keysAndValues != null) {
            for (int i = 0; i < keysAndValues.length; i++) {
                // key
                if ((i + 1) % 2 != 0) {
                    sbd.append("(").append(keysAndValues[i]).append(":");
                } else {// value
                    sbd.append(keysAndValues[i]).append(") ");
                }
            }
        }
        return sbd.toString();
    }
}
