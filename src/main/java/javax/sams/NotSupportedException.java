package javax.sams;

/**
 * Thrown when an operation or a value is not supported by the implementation.
 */
public class NotSupportedException extends SamsException {

  public NotSupportedException() {
    super();
  }

  public NotSupportedException(String s) {
    super(s);
  }

  public NotSupportedException(String message, Throwable cause) {
    super(message, cause);
  }

  public NotSupportedException(Throwable cause) {
    super(cause);
  }
}
