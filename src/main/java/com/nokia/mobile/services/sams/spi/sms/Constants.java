package com.nokia.mobile.services.sams.spi.sms;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * A collection of constants used when parsing/building UDH.
 */
public class Constants
{
    /** Maximum payload length for a message/segment. */
    public static final int MAX_SEGMENT_SIZE = 140;


    /** Maximum number of segments allowed of a binary message. */
    public static final int MAX_SEGMENT_COUNT = 255;


    /** Information element identifier for 8-bit message concatenation. */
    public static final byte CONCATENATION_ID = (byte)0x00;


    /** Information element identifier for 16-bit application port addressing. */
    public static final byte APPLICATION_PORT_ADDRESSING_16BIT = (byte)0x05;


    /** Minimum value inforamtion element identifier for security headers. */
    public static final byte MIN_SECURITY_HEADER_INDICATOR = (byte)0x70;


    /** Maximum value inforamtion element identifier for security headers. */
    public static final byte MAX_SECURITY_HEADER_INDICATOR = (byte)0x7f;


    /**
     * Maps an information element identifier to a length of the payload of the inforamtion element.
     * Possible values are:
     * -1 = variable length
     * 0 = no payload
     * positive integer = exact length
     */
    public static final Hashtable INFORMATION_ELEMENT_MIN_LENGTH = new Hashtable();
    /**
     * Keys are Byte objects, so a lookup must pass a Byte; an Integer holding the same number will
     * not match. Each static block must stay below its field, because the field is assigned in
     * textual order.
     */
    static // Helper
    {
        // The 8-bit concatenation element needs at least three payload bytes. Change this together
        // with CONCATENATION_ID if either moves.
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x00), new Integer(3)); // Concatenation
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x01), new Integer(2)); // Special SMS message indication
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x04), new Integer(2)); // Port addressing (8bit)
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x05), new Integer(4)); // Port addressing (16bit)
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x06), new Integer(1)); // SMSC control parameters
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x07), new Integer(1)); // UDH source indicator
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x08), new Integer(4)); // Concatenation (16 bit)
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x09), new Integer(1)); // Wireless Control Message Protocol
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x0a), new Integer(4)); // Text Formatting
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x0b), new Integer(2)); // Predefined Sound
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x0c), new Integer(1)); // User Defined Sound (iMelody max 128 bytes)
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x0d), new Integer(2)); // Predefined Animation
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x0e), new Integer(1)); // Large Animation (128 bytes)
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x0f), new Integer(1)); // Small Animation (32 bytes)
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x10), new Integer(1)); // Large Picture (128 bytes)
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x11), new Integer(1)); // Small Picture (32 bytes)
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x12), new Integer(3)); // Variable Picture
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x13), new Integer(1)); // User Prompt Indicator
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x14), new Integer(7)); // Extended Object
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x15), new Integer(3)); // Reused Extended Object
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x16), new Integer(3)); // Compression Control
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x17), new Integer(2)); // Object Distribution Indicator
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x18), new Integer(1)); // Standard WVG Object
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x19), new Integer(1)); // Character Size WVG Object
        // Zero means the element carries no payload. The same holds for 0x22 and for the
        // security-header range below.
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x1a), new Integer(0)); // Extended Object Data Request Command
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x20), new Integer(1)); // RFC 822
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x21), new Integer(4)); // Hyperlink Format
        INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)0x22), new Integer(0)); // Reply Address Element

        // The loop counts with int and casts each id to byte. From 0x80 upward the cast gives
        // negative keys, so 0x80 is stored as Byte(-128). Callers must cast raw header bytes the
        // same way before looking them up.
        for (int id = 0x70; id <= 0x7f; id++)
        {
            INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)id), new Integer(0)); // Security headers
        }

        // Minus one marks a variable length, so any payload length is accepted for this range.
        for (int id = 0x80; id <= 0x9f; id++)
        {
            INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)id), new Integer(-1)); // SMSC vendor specific
        }
        
        // This range is stored as negative byte keys too, e.g. 0xc0 becomes Byte(-64).
        for (int id = 0xc0; id <= 0xdf; id++)
        {
            INFORMATION_ELEMENT_MIN_LENGTH.put(new Byte((byte)id), new Integer(-1)); // Intersperse vendor specific                  
        }
    }


    /**
     * Maps an information element identifier to the maximum payload length of
     * the information element.
     */
    public static final Hashtable INFORMATION_ELEMENT_MAX_LENGTH = new Hashtable();
    /**
     * Only the ids listed here have an upper bound. Minus one means unbounded, and an id with no
     * entry has no maximum recorded at all. Keys are Byte, as in the minimum-length table.
     */
    static // Helper
    {
        INFORMATION_ELEMENT_MAX_LENGTH.put(new Byte((byte)0x09), new Integer(-1)); // Wireless Control Message Protocol
        // The maximum of a sound, animation or picture is its data plus the position octet.
        INFORMATION_ELEMENT_MAX_LENGTH.put(new Byte((byte)0x0c), new Integer(129)); // User Defined Sound (iMelody max 128 bytes)
        INFORMATION_ELEMENT_MAX_LENGTH.put(new Byte((byte)0x0e), new Integer(129)); // Large Animation (128 bytes)
        INFORMATION_ELEMENT_MAX_LENGTH.put(new Byte((byte)0x0f), new Integer(33)); // Small Animation (32 bytes)
        INFORMATION_ELEMENT_MAX_LENGTH.put(new Byte((byte)0x10), new Integer(129)); // Large Picture (128 bytes)
        INFORMATION_ELEMENT_MAX_LENGTH.put(new Byte((byte)0x11), new Integer(33)); // Small Picture (32 bytes)
        INFORMATION_ELEMENT_MAX_LENGTH.put(new Byte((byte)0x12), new Integer(-1)); // Variable Picture
        INFORMATION_ELEMENT_MAX_LENGTH.put(new Byte((byte)0x14), new Integer(-1)); // Extended Object
        INFORMATION_ELEMENT_MAX_LENGTH.put(new Byte((byte)0x16), new Integer(-1)); // Compression Control
        INFORMATION_ELEMENT_MAX_LENGTH.put(new Byte((byte)0x18), new Integer(-1)); // Standard WVG Object
        INFORMATION_ELEMENT_MAX_LENGTH.put(new Byte((byte)0x19), new Integer(-1)); // Character Size WVG Object
        INFORMATION_ELEMENT_MAX_LENGTH.put(new Byte((byte)0x22), new Integer(-1)); // Reply Address Element
    }


    /** Information elements that cannot be repeated and only should apear once per message/segment. */
    public static final Set NONREPEATABLE_INFORMATION_ELEMENTS = new HashSet();
    /**
     * These are Byte keys, so contains() needs a Byte. Any id not listed here may appear more than
     * once in a header.
     */
    static
    {
        NONREPEATABLE_INFORMATION_ELEMENTS.add(new Byte((byte)0x00));
        NONREPEATABLE_INFORMATION_ELEMENTS.add(new Byte((byte)0x04));
        NONREPEATABLE_INFORMATION_ELEMENTS.add(new Byte((byte)0x05));
        NONREPEATABLE_INFORMATION_ELEMENTS.add(new Byte((byte)0x06));
        NONREPEATABLE_INFORMATION_ELEMENTS.add(new Byte((byte)0x08));
        NONREPEATABLE_INFORMATION_ELEMENTS.add(new Byte((byte)0x16));
        NONREPEATABLE_INFORMATION_ELEMENTS.add(new Byte((byte)0x1a));
        NONREPEATABLE_INFORMATION_ELEMENTS.add(new Byte((byte)0x20));
        NONREPEATABLE_INFORMATION_ELEMENTS.add(new Byte((byte)0x22));
    }
}
