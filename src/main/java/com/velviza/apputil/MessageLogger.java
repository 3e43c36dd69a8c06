package com.velviza.apputil;

import android.util.Log;

/**
 * The app's logger of handled errors, one instance for the whole app.
 */
public class MessageLogger {

    private static MessageLogger loggerInstance;

    private MessageLogger() {
    }

    public static synchronized MessageLogger getLoggerInstance() {
        if (loggerInstance == null) {
            loggerInstance = new MessageLogger();
        }
        return loggerInstance;
    }

    /**
     * Logs a message under the class name, prefixed with the method it came from.
     *
     * @param className  the class that logs
     * @param methodName the method that logs
     * @param message    the message (for example an exception's message; may be null)
     */
    public void log(String className, String methodName, String message) {
        Log.e(String.valueOf(className), methodName + " : " + message);
    }
}
