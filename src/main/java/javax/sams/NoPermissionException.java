package javax.sams;

/**
 * Thrown when the client has no permission for the operation.
 */
public class NoPermissionException extends SamsException {

  public NoPermissionException() {
    super();
  }

  public NoPermissionException(String s) {
    super(s);
  }

  public NoPermissionException(String message, Throwable cause) {
    super(message, cause);
  }

  public NoPermissionException(Throwable cause) {
    super(cause);
  }
}
