/*
 * Maps each receiver Address to the array of message unit ids sent to it, checking every argument
 * before storing any pair; callers then list the receivers or look up one receiver's ids.
 */
package javax.sams.spi.sms;

import java.util.Hashtable;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;

public class MessageId {
    private Hashtable map = new Hashtable();

    public MessageId(Address[] receivers, String[][] ids)
            throws InvalidArgumentException {
        if (receivers == null || ids == null) {
            throw new InvalidArgumentException("Null argument was provided");
        }

        // Each receiver pairs with the ids row at the same index, so both arrays must have the
        // same length; an empty ids row for a receiver still passes.
        if (receivers.length == 0 || ids.length == 0 ||
                receivers.length != ids.length) {
            throw new InvalidArgumentException(
                    "One or more arguments are empty, or not the same size");
        }

        for (int ii = 0; ii < receivers.length; ii++) {
            if (receivers[ii] == null) {
                throw new InvalidArgumentException("Null address was provided");
            }

            for (int jj = 0; jj < ids[ii].length; jj++) {
                if (ids[ii][jj] == null) {
                    throw new InvalidArgumentException(
                            "Message unit id is null");
                }
            }
        }

        for (int ii = 0; ii < receivers.length; ii++) {
            // Rows are stored as given, not copied, and getIds returns that same array; a receiver
            // equal to an earlier one overwrites that receiver's row.
            map.put(receivers[ii], ids[ii]);
        }
    }

    public Address[] getAddresses() {
        // The order follows the Hashtable's key set, not the order given to the constructor.
        return (Address[]) map.keySet()
                              .toArray(new Address[map.size()]);
    }

    public String[] getIds(Address receiver) throws InvalidArgumentException {
        if (receiver == null) {
            throw new InvalidArgumentException("Null address was provided");
        }

        if (!map.containsKey(receiver)) {
            throw new InvalidArgumentException(
                    "Receiver address does not exist");
        }

        return (String[]) map.get(receiver);
    }
}
