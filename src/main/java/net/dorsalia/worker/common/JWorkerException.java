/*
 * Unchecked exception type for the worker; its constructors mirror RuntimeException's, and the
 * last two let callers skip stack trace capture.
 */
package net.dorsalia.worker.common;

/**
 * dorsalia-worker 自定义异常
 */
public class JWorkerException extends RuntimeException {
    public JWorkerException() {
    }

    public JWorkerException(final String message) {
        super(message);
    }

    public JWorkerException(final Throwable cause) {
        super(cause);
    }

    public JWorkerException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Suppression stays enabled; passing false for writableStackTrace leaves the stack trace
     * empty.
     */
    public JWorkerException(final String message, final boolean writableStackTrace) {
        super(message, null, true, writableStackTrace);
    }

    public JWorkerException(final String message, final Throwable cause, final boolean writableStackTrace) {
        super(message, cause, true, writableStackTrace);
    }
}
