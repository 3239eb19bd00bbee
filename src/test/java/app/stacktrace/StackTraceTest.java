/*
 * Checks how StackTrace prints frames looked up in a SymbolCache. Each line holds two spaces,
 * "at", the class, method and signature, then a location, and ends in CRLF.
 */
package app.stacktrace;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StackTraceTest {

    @Test
    public void framesPrintTheirLocationsAndMissingFramesAreSkipped() {
        SymbolCache cache = new SymbolCache();
        // Frames whose last argument is 7 resolve through classIds and classNames to
        // com.example.Door. 8 has no entry.
        cache.classIds.put(7, 70L);
        cache.classNames.put(70, "com.example.Door");
        cache.frames.put(1, new StackFrame(cache, 12, "open", "()V", "Door.java", 7));
        cache.frames.put(2, new StackFrame(cache, -3, "ring", "(I)V", "Door.java", 7));
        cache.frames.put(3, new StackFrame(cache, 0, "knock", "()V", "X.java", 8));
        cache.frames.put(4, new StackFrame(cache, -2, "a", "()V", "X.java", 7));
        cache.frames.put(5, new StackFrame(cache, -9, "b", "()V", "X.java", 7));

        StackTrace trace = new StackTrace(cache, 1, new long[] {1, 99, 2, 3, 4, 5});

        assertEquals("  at com.example.Door.open()V (Door.java:12)\r\n"
                + "  at com.example.Door.ring(I)V (Native Method)\r\n"
                + "  at <UNKNOWN CLASS>.knock()V (Unknown Source)\r\n"
                + "  at com.example.Door.a()V (Compiled method)\r\n"
                + "  at com.example.Door.b()V \r\n", trace.toString());
    }
}
