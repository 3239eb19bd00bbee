/*
 * Checks how AppException builds its message from a MessageKey and how wrap treats each kind of
 * throwable.
 */
package app.errors;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.Test;

import app.stacktrace.MessageKey;

public class AppExceptionTest {

    @Test
    public void messageComesFromTheKeysPattern() {
        // Doubled single quotes collapse to one, and a placeholder with no argument is left as
        // written.
        assertEquals("Door 'x' {0}", new AppException(new MessageKey("Door ''x'' {0}")).getMessage());
    }

    @Test
    public void wrapReturnsUnwrapsWrapsOrRethrows() {
        AppException own = new AppException("own");
        // wrap returns an AppException itself, and returns the AppException cause of a
        // RuntimeException. A checked exception comes back wrapped as the cause, and other
        // unchecked exceptions are rethrown unchanged.
        assertSame(own, AppException.wrap(own));
        assertSame(own, AppException.wrap(new RuntimeException(own)));
        IOException io = new IOException("io");
        assertSame(io, AppException.wrap(io).getCause());
        IllegalStateException plain = new IllegalStateException("plain");
        try {
            AppException.wrap(plain);
            fail();
        } catch (IllegalStateException e) {
            assertSame(plain, e);
        }
    }
}
