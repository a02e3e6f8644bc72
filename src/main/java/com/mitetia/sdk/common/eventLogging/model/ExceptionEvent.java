/*
 * Event that records a failure. The handled flag picks HandledException or UnhandledException, the
 * class name goes into properties, and the full printed stack trace goes into data.
 */
package com.mitetia.sdk.common.eventLogging.model;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionEvent extends Event {

    public static final String keyExceptionClass = "fs_exceptionClass";
    public static final String keyExceptionTrace = "fs_exceptionTrace";

    /**
     * A caller passing an Exception selects this overload at compile time. Both constructors
     * record the same fields, because Exception is a Throwable.
     */
    public ExceptionEvent(Exception exception, boolean isHandled) {
        super((isHandled) ? Event.EventType.HandledException : Event.EventType.UnhandledException);

        writeClassNameAndTrace(exception);

    }

    public ExceptionEvent(Throwable throwable, boolean handled) {
        super((handled) ? Event.EventType.HandledException : Event.EventType.UnhandledException);

        writeClassNameAndTrace(throwable);
    }

    /**
     * Accepts any type: a value that is neither an Exception nor a Throwable still gets its class
     * name recorded, but its stored trace is an empty string.
     */
    private <T> void writeClassNameAndTrace(T t) {
        addProperty(keyExceptionClass, t.getClass().getName());
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        if (t instanceof Exception) {
            ((Exception) t).printStackTrace(printWriter);
        } else if (t instanceof Throwable) {
            ((Throwable) t).printStackTrace(printWriter);
        }
        // The trace is the full text printStackTrace writes, including any "Caused by" sections
        // for chained causes.
        addData(keyExceptionTrace, stringWriter.toString());

    }
}
