package javax.sams;

/**
 * Thrown when the service fails. SessionClosedException extends it.
 */
public class ServiceException extends SamsException {

  public ServiceException() {
    super();
  }

  public ServiceException(String s) {
    super(s);
  }

  public ServiceException(String message, Throwable cause) {
    super(message, cause);
  }

  public ServiceException(Throwable cause) {
    super(cause);
  }
}
