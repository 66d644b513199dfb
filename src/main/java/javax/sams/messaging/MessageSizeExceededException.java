/*
 * Exception type under SamsException whose four constructors pass the message and cause straight
 * to the matching superclass constructors, adding no state of its own.
 */
package javax.sams.messaging;

import javax.sams.SamsException;

public class MessageSizeExceededException extends SamsException {

  public MessageSizeExceededException() {
    super();
  }

  public MessageSizeExceededException(String s) {
    super(s);
  }

  public MessageSizeExceededException(String message, Throwable cause) {
    super(message, cause);
  }

  public MessageSizeExceededException(Throwable cause) {
    super(cause);
  }
}
