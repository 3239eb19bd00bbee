/*
 * Immutable pairing of a long key with an int index.
 */
package app.stacktrace;

final class FrameKey {

  final long key;
  final int index;

  public FrameKey( final long key, final int index ) {
    this.key = key;
    this.index = index;
  }

}
