/*
 * Holds one stack frame's details and renders them as a trace line, looking the class name up
 * through the shared cache in two steps.
 */
package app.stacktrace;

final class StackFrame {

  private SymbolCache cache;
  private int lineNumber;
  private String methodName;
  private String methodSignature;
  private String fileName;
  private long classId;

  public StackFrame(final SymbolCache cache,
                    final int lineNumber,
                    final String methodName,
                    final String methodSignature,
                    final String fileName,
                    final long classId){
    this.cache=cache;
    this.lineNumber=lineNumber;
    this.methodName=methodName;
    this.methodSignature=methodSignature;
    this.fileName=fileName;
    this.classId=classId;
  }

  @Override
  public final String toString() {
    // The class id first maps to a name key and that key then maps to the name; if the first
    // lookup misses, a placeholder name is used.
    final Long classKey = this.cache.classIds.get(this.classId);
    final String className = classKey == null ? "<UNKNOWN CLASS>" : this.cache.classNames.get(classKey.longValue());
    String location = "";

    // Positive values are real line numbers, e.g. 42 gives "(File.java:42)"; 0 or -1, -2 and -3
    // pick fixed markers, and other negatives leave the location empty.
    if (this.lineNumber > 0)
      location = "(" + this.fileName + ":" + String.valueOf(this.lineNumber) + ")";
    else if ((this.lineNumber == 0) || (this.lineNumber == -1))
      location = "(Unknown Source)";
    else if (this.lineNumber == -2)
      location = "(Compiled method)";
    else if (this.lineNumber == -3) {
      location = "(Native Method)";
    }

    return "  at " + className + "." + this.methodName + this.methodSignature + " " + location;
  }

}
