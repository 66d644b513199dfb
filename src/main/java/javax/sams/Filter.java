package javax.sams;

import java.io.Serializable;

/**
 * This interface represents the filter class used for sorting the listeners.
 * The property of the filter is compared to the incoming event and listener
 * associated to the filter will get that event where filter matches the event.
 */

public interface Filter extends Serializable {
	
	/**
	 * If the incoming event content matches the filter criterion, 
	 * it will call the listener associated with the filter with the
	 * parameter event. Otherwise the filter criterion does not
	 * match and the event will be ignored for the listener associated
	 * with this filter.
	 *
	 * @param message from the incoming event, filter compare the content of this message to its
	 *		criterion.
	 * @return true if parameter Message was accepted, otherwise false.
	 */
	public abstract boolean accepts(Message message);

        /**
	 * Compares two filters against each other. 
         * @param o pattern against which API compares this Message.
	 * @return  true if filters are equal, otherwise false.
	 */
	public abstract boolean equals(Object o);

        /**
	 * Returns a hash code value for this Filter object. 
	 * The hash value is based on message object that this filter holds.
	 * Every Services layer programmer implementing this Filter interface 
	 * must also take care of implementing the equals() method,
	 * as required in java.lang.Object.
	 * @return	a hash code value for this object
	 */
	public abstract int hashCode();
}
