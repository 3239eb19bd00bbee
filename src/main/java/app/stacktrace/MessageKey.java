/*
 * Holds one final pattern string, read back unchanged through getPattern and filled in by
 * AppUtils.format.
 */
package app.stacktrace;

/**
 * A message key that carries its text pattern ({@link java.text.MessageFormat} syntax).
 */
public final class MessageKey {

  private final String pattern;

  public MessageKey(final String pattern) {
    this.pattern = pattern;
  }

  public final String getPattern() {
    return this.pattern;
  }

}
