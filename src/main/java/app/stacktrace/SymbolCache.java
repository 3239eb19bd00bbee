/*
 * Groups three final long-keyed maps with package access, so code in this package reads and fills
 * them directly; the class has no methods.
 */
package app.stacktrace;

import app.collections.LongObjectMap;

/**
 * The symbols that stack frames and traces resolve through: class serial numbers to class-name
 * keys, those keys to class names, and frame ids to frames.
 */
final class SymbolCache {

  final LongObjectMap<Long> classIds = new LongObjectMap<Long>();
  final LongObjectMap<String> classNames = new LongObjectMap<String>();
  final LongObjectMap<StackFrame> frames = new LongObjectMap<StackFrame>();

}
