package javax.sams;

/**
 * Exception to indicate that the Session is already closed.
 *
 */

public class SessionClosedException
  extends ServiceException
{
  /**
   * Extends ServiceException, so handlers for ServiceException also catch closed-session cases.
   */
  public SessionClosedException() {
    super();
  }

  /**
   *
   * @param message - the message string describing of the exception object.
   */
  public SessionClosedException(String message) {
    super(message);
  }

}
