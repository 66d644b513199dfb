/*
 * Extends MessagingMessage with MMS features: receivers grouped by TO, CC or BCC type, a subject,
 * a sent date, a content type, ContentPart entries added, looked up and removed by String id, and
 * a presentation id. DefaultMmsFilter reads the receivers, subject, type and presentation id
 * through this interface when matching.
 */
package javax.sams.messaging.mms;

import java.util.Date;

import javax.sams.InvalidArgumentException;
import javax.sams.NotSupportedException;
import javax.sams.messaging.MessagingMessage;

public interface MmsMessage extends MessagingMessage {

  /**
   * Receiver type codes passed to setReceivers(int, ...) and getReceivers(int). DefaultMmsFilter
   * queries all three when matching receivers.
   */
  public static final int TO_ADDRESS = 1;
  public static final int CC_ADDRESS = 2;
  public static final int BCC_ADDRESS = 3;

  // Addresses
  public void setReceivers(
      int type,
      MmsAddress[] addresses) throws NotSupportedException, InvalidArgumentException;

  public MmsAddress[] getReceivers(int type) throws NotSupportedException;

  // Subject
  public void setSubject(String subject)
      throws InvalidArgumentException, NotSupportedException;

  public String getSubject() throws NotSupportedException;

  public Date getSentDate() throws NotSupportedException;

  // Content type
  public String getType();

  // Content
  public int getContentCount();

  public void addContent(ContentPart content)
      throws InvalidArgumentException, NotSupportedException;

  public void setContents(ContentPart contents[])
      throws InvalidArgumentException, NotSupportedException;

  /**
   * Takes a String id, the same kind of value that ContentPart.setId requires to be non-null.
   */
  public ContentPart getContent(String id)
      throws InvalidArgumentException;

  public ContentPart[] getContents();

  public void removeContent(String id)
      throws InvalidArgumentException;

  public void removeContents();

  // Presentation id
  public void setPresentationId(String id)
      throws InvalidArgumentException;

  public String getPresentationId();

}
