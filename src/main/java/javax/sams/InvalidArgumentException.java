package javax.sams;

/**
 * Thrown when an argument has an invalid value, such as null.
 */
public class InvalidArgumentException extends SamsException {

  public InvalidArgumentException() {
    super();
  }

  public InvalidArgumentException(String s) {
    super(s);
  }

  public InvalidArgumentException(String message, Throwable cause) {
    super(message, cause);
  }

  public InvalidArgumentException(Throwable cause) {
    super(cause);
  }
}
