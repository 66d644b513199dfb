package javax.sams;

import java.io.Serializable;

/**
 * Services may route the received messages to the user defined address.
 * Address may have predefine type - MSISDN, e-mail, short code, sip, IP v4
 * or v6 etc. Proposed additional address can have free format assigned. 
 * Matching the user defined address against the incoming request address
 * should take into account the address type, specific format etc.
 */

public class Address implements Serializable {
	
  public static final int ADDRESS_TYPE_UNKNOWN = 0;
  public static final int ADDRESS_TYPE_MSISDN = 1;
  public static final int ADDRESS_TYPE_EMAIL = 2;
  public static final int ADDRESS_TYPE_SHORT_CODE = 3;
  public static final int ADDRESS_TYPE_IPV4 = 4;
  public static final int ADDRESS_TYPE_IPV6 = 5;
  public static final int ADDRESS_TYPE_SIP = 6;
  public static final int ADDRESS_TYPE_IMPS = 7;

  private int type=ADDRESS_TYPE_UNKNOWN;
  private String value="";
  
  /**
   * Constructor.
   * @param type 
   * @param value
   */
  public Address (int type, String value) throws InvalidArgumentException {
    if (value == null) {
      throw new InvalidArgumentException("address value argument cannot be null");
    }
    if ((type != ADDRESS_TYPE_UNKNOWN)
        && (type != ADDRESS_TYPE_MSISDN)
        && (type != ADDRESS_TYPE_EMAIL)
        && (type != ADDRESS_TYPE_SHORT_CODE)
        && (type != ADDRESS_TYPE_IPV4)
        && (type != ADDRESS_TYPE_IPV6)
        && (type != ADDRESS_TYPE_SIP)
        && (type != ADDRESS_TYPE_IMPS)) {
      throw new InvalidArgumentException("invalid address type argument: "+type);
    }
    // Only ADDRESS_TYPE_UNKNOWN accepts a blank value. For every other type, a value of only
    // whitespace is rejected.
    if ((type != ADDRESS_TYPE_UNKNOWN) && (value.trim().equals(""))) {
      throw new InvalidArgumentException("address value cannot be empty");
    }
    if (type == ADDRESS_TYPE_MSISDN) {
      String v = value;
      // One leading "+" is stripped before parsing, so "+358401234567" passes. The digits must
      // still fit in a long, and a string beyond Long.MAX_VALUE is rejected, as is any other sign.
      if (v.startsWith("+")) {
	v = v.substring(1);
      }
      try {
	if (v.startsWith("-") || v.startsWith("+")) {
	  throw new NumberFormatException(v);
	}
	Long.parseLong(v);
      } catch (NumberFormatException nfe) {
	throw new InvalidArgumentException("invalid MSISDN: "+value);
      }
    }
    else if (type == ADDRESS_TYPE_SHORT_CODE) {
      for (int i=0; i<value.length(); i++) {
	if (!Character.isLetterOrDigit(value.charAt(i))) {
	  throw new InvalidArgumentException("invalid short code value: "+value);
	}
      }
    }
    else if (type == ADDRESS_TYPE_EMAIL) {
      // Checked as it is stored, trimmed.
      String v = value.trim();
      int idx = v.indexOf("@");
      // idx < 1 rejects both a missing "@" (-1) and an "@" at index 0, so the local part is never
      // empty.
      if (idx < 1) {
	throw new InvalidArgumentException("invalid e-mail address value: "+value);
      }
      if (idx == v.length()-1) {
	throw new InvalidArgumentException("invalid e-mail address value: "+value);
      }
      // A second "@" anywhere after the first is rejected, so exactly one is allowed.
      if (v.indexOf("@", idx+1) != -1) {
	throw new InvalidArgumentException("invalid e-mail address value: "+value);
      }
    }
    else if (type == ADDRESS_TYPE_IPV4) {
      // Empty parts count, so "1..2.3.4" and "1.2.3.4." are rejected.
      String[] t = value.split("\\.", -1);
      if (t.length != 4) {
	throw new InvalidArgumentException("invalid ipv4 address: "+value);
      } else {
	for (int i=0; i<4; i++) {
	  try {
	    int v = Integer.parseInt(t[i]);
	    if (v < 0 || v > 255) {
	      throw new InvalidArgumentException("invalid ipv4 address: "+value);
	    }
	  } catch (NumberFormatException nfe) {
	    throw new InvalidArgumentException("invalid ipv4 address: "+value);
	  }
	}
      }
    }
    else if (type == ADDRESS_TYPE_IPV6) {
      // The only IPv6 check is that no dot is present.
      if (value.indexOf(".") != -1) {
	throw new InvalidArgumentException("invalid ipv6 address value: "+value);
      }
    }
    else if (type == ADDRESS_TYPE_SIP) {
      if (!value.startsWith("sip:")) {
	throw new InvalidArgumentException("invalid sip address value: "+value);
      }
      int idx = value.indexOf("@");
      // "sip:" fills indexes 0-3, so the "@" must be at index 5 or later. "sip:a@b" passes, while
      // "sip:@b" is rejected.
      if (idx < 5) {
	throw new InvalidArgumentException("invalid sip address value: "+value);
      }
      if (idx == value.length()-1) {
	throw new InvalidArgumentException("invalid sip address value: "+value);
      }
      if (value.indexOf("@", idx+1) != -1) {
	throw new InvalidArgumentException("invalid sip address value: "+value);
      }
    }
    else if (type == ADDRESS_TYPE_IMPS) {
      String v = value;
      // A leading "wv:" is stripped first, so the ':' ban below applies only to the rest of the
      // value.
      if (v.startsWith("wv:")) {
	v = v.substring(3);
      }
      int idx = v.indexOf("@");
      // An "@" is optional here. If present, it may not be the first or last character of the
      // remaining value.
      if (idx != -1) {
        if (idx < 1) {
          throw new InvalidArgumentException("invalid sip address value: "+value);
        }
      }
      if (idx != -1) {
        if (idx == v.length()-1) {
	  throw new InvalidArgumentException("invalid sip address value: "+value);
        }
      }
      if ((v.indexOf("$") != -1) || (v.indexOf(" ") != -1) || (v.indexOf(":") != -1)) {
        throw new InvalidArgumentException("invalid sip address value: "+value);
      }
    }
    this.type = type;
    // Validation ran on the untrimmed value, but the stored value is trimmed. equals and hashCode
    // therefore compare trimmed text.
    this.value = value.trim();
  }
 
  /**
   * Get address value as stored to intance of this class. 
   *
   * @return value of address
   */
  public String getValue() {
    return value;
  }

  /**
   * Get address type. Returns integer value. 
   * Value is one of the following:
   * <ul>
   * <li>ADDRESS_TYPE_UNKNOWN
   * <li>ADDRESS_TYPE_MSISDN
   * <li>ADDRESS_TYPE_EMAIL
   * <li>ADDRESS_TYPE_SHORT_CODE
   * <li>ADDRESS_TYPE_IPV4
   * <li>ADDRESS_TYPE_IPV6
   * <li>ADDRESS_TYPE_SIP
   * <li>ADDRESS_TYPE_IMPS
   * </ul>
   *
   * @return type of address
   */
  public int getType() {
    return type;
  }

/**
 * Compares two addresses against each other. 
 * 
 *
 * @param o pattern against which API compares this Address.
 * @return  true if both addresses have equal type and value,
 *          otherwise false.
 */
  public boolean equals(Object o) {
    if (!(o instanceof Address)) {
      return false;
    }
    Address a = (Address)o;
    boolean e = true;
    e = e && (this.type == a.type);
    e = e && (this.value==null ? a.value==null : value.equals(a.value) );
    return e;
  }
  
  /**
   * Returns a hash code value for this Address object. 
   * The hash value is based on the type and value fields of Address object.
   *
   * @return	a hash code value for this object
   */
  public int hashCode() {
    int h = 0;
    // For example, type 1 with value "" gives 37*1 + 37*0 = 37. Only type and value are used,
    // which keeps the hash consistent with equals.
    h += 37 * this.type;
    h += 37 * (this.value==null ? 0 : this.value.hashCode() );
    return h;
  }

	
  /**
   * String representation of this Address. 
   *
   * @return string representation of this Address class object.
   */
  public String toString() {
    // super.toString() includes the identity hash, so two equal Addresses still print differently.
    return super.toString()+": type="+type+", value="+value;
  }
	
}
