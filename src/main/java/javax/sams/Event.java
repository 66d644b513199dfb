package javax.sams;

/**
 * Event object is passed to SAMS specific listener implemntation. Event can be
 * e.g. NotificationManager event.
 * 
 */

public class Event implements Message {
  private String type = null;
  private String description = null;
  private Exception exception = null;
	
	/**
	 * Constructor.
	 * @param type 
	 */
	public Event (String type, String description, Exception exception) throws InvalidArgumentException {
		// Only type is required. description and exception may be null, and their getters then
		// return null.
		if (type == null) {
			throw new InvalidArgumentException("Argument type cannot be null");
		}
		this.type = type;
    this.description = description;
    this.exception = exception;
	}
	
	/**
	 * Get event type.
	 * With this information the inspector will be able to parse this
	 * message.
	 * @return String
	 */
	public String getEventType() {
		return type;
	}

  /**
   * Get event description.
   * With this information the inspector can print easily describing string.
   * @return String
   */
  public String getEventDescription() {
    return this.description;
  }

  /**
   * Get event exception if available.
   */
  public Exception getException() {
    return this.exception;
  }
}
