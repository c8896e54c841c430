package net.dorsalia.worker.common.exception;

/**
 * <p>AbstractParameterException class.</p>
 *
 */
public abstract class AbstractParameterException extends RuntimeException {

    public AbstractParameterException() {
        super();
    }

    public AbstractParameterException(String message) {
        super(message);
    }

    public AbstractParameterException(Throwable cause) {
        super(cause);
    }

    public AbstractParameterException(String message, Throwable cause) {
        super(message, cause);
    }

    public AbstractParameterException(String message, boolean writableStackTrace) {
        // Passes a null cause and keeps suppression on. With writableStackTrace false the stack
        // trace is not filled in, which makes the exception cheaper to create.
        super(message, null, true, writableStackTrace);
    }

    /**
     * Constructs a new runtime exception with the specified detail message, cause.
     * <p>Note that the detail message associated with <code>cause</code> is <i>not</i> automatically incorporated into this runtime exception's detail message.
     *
     * @param message the detail message (which is saved for later retrieval by the {@link #getMessage()} method).
     * @param cause the cause (which is saved for later retrieval by the {@link #getCause()} method). (A <tt>null</tt> value is permitted, and indicates that the cause is nonexistent or unknown.)
     * @param writableStackTrace writableStackTrace whether or not the stack trace should be writable
     */
    public AbstractParameterException(String message, Throwable cause, boolean writableStackTrace) {
        // Same as the four-argument constructor with suppression fixed to true; only the
        // stack-trace flag is left to the caller.
        super(message, cause, true, writableStackTrace);
    }

    public AbstractParameterException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * <p>The error object.</p>
     */
    private Object errorObject;

    /**
     * <p>Getter for the field <code>errorObject</code>.</p>
     *
     * @return a {@link java.lang.Object} object
     */
    public Object getErrorObject() {
        return errorObject;
    }

    /**
     * <p>Setter for the field <code>errorObject</code>.</p>
     *
     * @param errorObject a {@link java.lang.Object} object
     */
    public void setErrorObject(Object errorObject) {
        // No constructor sets this field, so it stays null unless the setter is called after
        // construction.
        this.errorObject = errorObject;
    }

}
