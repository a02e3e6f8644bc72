/*
 * Process-wide singleton crash hook. It captures the default uncaught-exception handler that
 * exists when it is first created, then handles each uncaught exception in four steps: it logs the
 * full stack trace, records an ExceptionEvent, notifies registered listeners in registration order
 * and finally passes the exception on to the captured handler.
 */
package com.mitetia.sdk.common.exception;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.eventLogging.model.ExceptionEvent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class ForeSeeUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built handler
     * to another thread.
     */
    private static volatile ForeSeeUncaughtExceptionHandler instance;
    private static final Object mutex = new Object();

    private List<IUncaughtExceptionListener> listeners = new ArrayList<IUncaughtExceptionListener>();
    private Thread.UncaughtExceptionHandler defaultHandler = null;

    private ForeSeeUncaughtExceptionHandler() {
        // Captured once, on the first getInstance call; a default handler installed later is not
        // chained.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static ForeSeeUncaughtExceptionHandler getInstance() {
        ForeSeeUncaughtExceptionHandler foreseeHandler = instance;

        if(foreseeHandler == null) {
            synchronized (mutex) {
                foreseeHandler = instance;
                if(foreseeHandler == null) {
                    instance = foreseeHandler = new ForeSeeUncaughtExceptionHandler();
                }
            }
        }
        return instance;
    }

    public void registerListener(IUncaughtExceptionListener listener) {
        // Plain ArrayList with no de-duplication: a listener registered twice gets
        // onApplicationCrash twice.
        listeners.add(listener);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // Writes the trace into the StringWriter so it can be logged as one message.
        throwable.printStackTrace(printWriter);

        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.CAPTURE, String.format("Uncaught:\n%s", result.toString()));

        // The event is recorded before any listener or chained handler runs.
        EventLogger.logEvent(new ExceptionEvent(throwable, false));
        for(IUncaughtExceptionListener listener : listeners) {
            listener.onApplicationCrash(thread, throwable);
        }

        // Null when no default handler existed at construction time; in that case handling stops
        // after the listeners.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
