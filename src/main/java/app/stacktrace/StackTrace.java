/*
 * Prints a thread's stack by resolving each frame id through the cache's frame map, one
 * CRLF-terminated line per frame.
 */
package app.stacktrace;

final class StackTrace {
	
	private SymbolCache cache;

	final long threadId;

	/* Frame IDs, resolved through the cache's frame map */
	private long[] frameIds;

	public StackTrace(final SymbolCache cache, final long threadId, final long[] frameIds) {
		this.cache=cache;
		this.threadId = threadId;
		this.frameIds = frameIds;
	}

	@Override
	public final String toString() {
		final StringBuilder result = new StringBuilder();

    for (final long frameId : this.frameIds) {
      final StackFrame frame = this.cache.frames.get(frameId);
      // Ids with no cached frame are skipped, so output may have fewer lines than ids.
      if (frame == null)
        continue;
      result.append(frame).append("\r\n");
    }

		return result.toString();
	}
}
