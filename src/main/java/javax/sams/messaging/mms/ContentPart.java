/*
 * Serializable holder for one content part: raw bytes, a non-null content type, a non-null id, an
 * optional location and an optional character encoding. The public constructor runs the setters in
 * order, so the first invalid argument stops construction with InvalidArgumentException.
 * setCharEncoding rewrites a few UTF aliases to hyphenated names, then accepts only a short list
 * of ASCII, UTF and UCS-2 names.
 */
package javax.sams.messaging.mms;

import java.io.Serializable;

import javax.sams.InvalidArgumentException;
import javax.sams.NotSupportedException;

public class ContentPart implements Serializable {

  private byte content[] = null;
  private String type = null;
  private String id = null;
  private String location = null;
  private String enc = null;

  protected ContentPart() {
  }

  public ContentPart(
	  byte content[],
	  String type,
	  String id,
	  String location,
	  String enc) throws NotSupportedException, InvalidArgumentException {
	this.setContent(content, type);
	this.setId(id);
	this.setLocation(location);
	this.setCharEncoding(enc);
  }

  public String getType() {
	return type;
  }

  public void setContent(byte[] content, String type)
	  throws NotSupportedException, InvalidArgumentException {
	if (content == null) {
	  throw new InvalidArgumentException("content cannot be null");
	}
	if (type == null) {
	  throw new InvalidArgumentException("content type cannot be null");
	}
	// The caller's array is stored as is, not copied, so later changes to it show through
	// getContent and getSize.
	this.content = content;
	this.type = type;
  }

  public byte[] getContent() {
	return content;
  }

  public void setId(String id) throws InvalidArgumentException {
	if (id == null) {
	  throw new InvalidArgumentException("content id cannot be null");
	}
	this.id = id;
  }

  public String getId() {
	return id;
  }

  public int getSize() {
	return content.length;
  }

  public void setLocation(String location) throws InvalidArgumentException {
	// Location is stored without checks, and null is allowed.
	this.location = location;
  }

  public String getLocation() {
	return location;
  }

  public void setCharEncoding(String enc) throws InvalidArgumentException {

	// A null encoding skips the check and is stored as null.
	if (enc != null) {
	  // Convert to Java name for UTF
	  if (enc.equalsIgnoreCase("UTF8")) {
		enc = "UTF-8";
	  } else if (enc.equalsIgnoreCase("UTF16BE")) {
		enc = "UTF-16BE";
	  } else if (enc.equalsIgnoreCase("UTF16LE")) {
		enc = "UTF-16LE";
	  }

	  // Checks ignore case, and the stored name keeps the caller's case unless an alias was
	  // rewritten. For example, "utf8" becomes "UTF-8", while "utf-8" is stored as "utf-8".
	  if (!enc.equalsIgnoreCase("ASCII") && !enc.equalsIgnoreCase("US-ASCII")
		  && !enc.equalsIgnoreCase("UTF-8") && !enc.equalsIgnoreCase("UTF-16")
		  && !enc.equalsIgnoreCase("UTF-16BE") && !enc.equalsIgnoreCase("UTF-16LE")
		  && !enc.equalsIgnoreCase("ISO-10646-UCS-2")) {
		throw new InvalidArgumentException("Invalid char encoding: " + enc);
	  }
	}
	this.enc = enc;
  }

  public String getCharEncoding() {
	return enc;
  }
}
