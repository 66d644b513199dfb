package javax.sams;

public abstract class SamsException extends Exception {
  private String message;
  private Throwable cause;

  /**
     create new SamsException with empty message
  */
  public SamsException() {
    super();
  }

  /**
     create new SamsException
     @param message - the message string describing of the exception object.
  */
  public SamsException(String message) {
    super(message);
    this.message = message;
  }

  /**
     create new SamsException with cause
     * @param message - cause throwable message
     * @param cause - original cause of the error
  */
  public SamsException(String message, Throwable cause) {
    super(message+"\n"+cause);
    this.message = message;
    this.cause = cause;
  }

  /**
     create new SamsException with cause
     * @param cause - original cause of the error
  */
  public SamsException(Throwable cause) {
    // Here the message field stays null, so getMessage() returns null even though the superclass
    // text holds the cause.
    super(cause+"");
    this.cause = cause;
  }

  /**
   * Returns only the message passed in, not the combined "message\ncause" text given to the
   * superclass.
   */
  public String getMessage() {
    return message;
  }

  public Throwable getCause() {
    return cause;
  }
}
