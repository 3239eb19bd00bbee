/*
 * Checked application exception built from a message key, a plain message or a cause.
 */
package app.errors;

import app.stacktrace.MessageKey;
import com.belvilix.client.session.AppUtils;

public final class AppException extends Exception {
    public AppException() {
        super();
    }
    
    /**
     * The key is formatted with an empty argument array to form the message.
     */
    public AppException(final MessageKey message) {
        super(AppUtils.format(message, new Object[0]));
    }

    public AppException(final String message) {
        super(message);
    }

    public AppException(final Throwable cause) {
        super(cause);
    }

    /**
     * An AppException comes back as is, one carried as a RuntimeException's cause is unwrapped,
     * any other RuntimeException is rethrown instead of returned, and every other throwable,
     * including an Error or null, becomes the cause of a new instance.
     */
    public final static AppException wrap(final Throwable t) {
        final AppException appEx;

        if (t instanceof RuntimeException) {
            if (((RuntimeException) t).getCause() instanceof AppException) {
                appEx = (AppException) ((RuntimeException) t).getCause();
            } else {
                throw (RuntimeException) t;
            }

        } else if (t instanceof AppException) {
            appEx = (AppException) t;
        } else {
            appEx = new AppException(t);
        }

        return appEx;
    }
}
