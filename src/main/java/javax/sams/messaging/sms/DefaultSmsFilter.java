package javax.sams.messaging.sms;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.sams.Address;
import javax.sams.Filter;
import javax.sams.InvalidArgumentException;
import javax.sams.Message;
import javax.sams.NotSupportedException;

/**
 * A default implementation for an SmsFilter.
 */
public class DefaultSmsFilter implements Filter {
    /**
     * An empty set means that criterion is not applied; a non-empty set must be matched. The add
     * and set methods never store null, and matching uses set membership, so it relies on the
     * equality of the stored addresses and strings.
     */
    private Set receivers = Collections.synchronizedSet(new HashSet());
    private Set senders = Collections.synchronizedSet(new HashSet());
    private Set keywords = Collections.synchronizedSet(new HashSet());


    /**
     * Checks if message is accepted by filter. Following conditions have to be true to accept message:
     * <ul>
     * <li>Message must be an instance of <code>SmsMessage</code>
     * <li>If keywords have been set, the message must be an instance of <code>TextMessage</code>
     * <li>If keywords have been set, the trimmed message text must start with one of the keywords.
     * <li>If senders have been set, one of them matches sender of the message.
     * <li>If receivers have been set, one of them matches one of the receivers of message.
     * <li>No more requirements exist and message is accepted.
     * </ul>
     *
     * @param message message that is checked against filter
     * @return true if message is accepted by the filter, otherwise false.
     */
    public boolean accepts(Message message) {
        // Non-SMS messages are rejected before any criterion is looked at, even when all three
        // sets are empty.
        if (!(message instanceof SmsMessage)) {
            return false;
        }

        SmsMessage sms = (SmsMessage)message;
        // Once any keyword is set, only a TextMessage with non-null text can pass.
        if (!keywords.isEmpty()) {
            if (!(message instanceof TextMessage)) {
                return false;
            }

            String messageText = ((TextMessage)message).getText();
            if (messageText==null) {
                return false;
            }
            // Surrounding whitespace is dropped before matching, so "  STOP now" matches keyword
            // "STOP". The test is a case-sensitive prefix: "stop now" does not match.
            messageText = messageText.trim();

            boolean keywordFound = false;
            // Sequential search through the keywords until one matches.
            for (Iterator i = keywords.iterator(); i.hasNext()&&!keywordFound; ) {
                // The loop ends at the first keyword that is a prefix. Set order does not change
                // the outcome, because any match is enough.
                keywordFound = messageText.startsWith((String)i.next());
            }
            if (!keywordFound) {
                return false;
            }
        }

        if (!senders.isEmpty()) {
            // A message that cannot report its sender is not accepted.
            try {
                // Null is never stored, so a null sender never matches and the message is
                // rejected.
                if (!senders.contains(sms.getSender())) {
                    return false;
                }
            } catch (NotSupportedException e) {
                // A message whose sender cannot be read fails the sender criterion instead of
                // skipping it.
                return false;
            }
        }

        if (!receivers.isEmpty()) {
            // At least one of the message receivers must be among acceptable addresses.
            boolean found = false;
            // A null receiver array counts as no match. One matching receiver is enough.
            Address[] addresses = sms.getReceivers();
            if (addresses!=null) {
                for (int i=0; i<addresses.length; i++) {
                    if (receivers.contains(addresses[i])) {
                        found = true;
                    }
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks equality of two <code>DefaultSmsFilter</code> instances.
     *
     * @param filter <code>DefaultSmsFilter</code> instance to be compared to this instance.
     * @return true if the filters are the same.
     */
    public boolean equals(Object filter) {
        // Equality compares the three sets by content, ignoring insertion order. hashCode sums the
        // same three set hashes, so equal filters hash alike.
        if (!(filter instanceof DefaultSmsFilter)) return false;

        DefaultSmsFilter smsFilter = (DefaultSmsFilter)filter;
        if (smsFilter.receivers.equals(receivers)&&
            smsFilter.senders.equals(senders)&&
            smsFilter.keywords.equals(keywords))
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds a recipient address.
     *
     * @param address recipient address to be added.
     * @throws javax.sams.InvalidArgumentException if <code>address</code> is null.
     */
    public void addReceiver(Address address) throws InvalidArgumentException {
        if (address==null) throw new InvalidArgumentException("Null address provided");
        receivers.add(address);
    }

    /**
     * Gets all recipient addresses.
     *
     * @return Recipients addresses of messages filtered by this filter. Null if not defined.
     */
    public Address[] getReceivers() {
        if (receivers.isEmpty()) {
            return null;
        }
        // Each call returns a fresh array. An empty set gives null, not an empty array, and
        // setReceivers(null) takes that back as a clear.
        return (Address[])receivers.toArray(new Address[receivers.size()]);
    }

    /**
     * Sets recipient addresses.
     *
     * @param addresses Accepted recipient addresses. Null clears them.
     * @throws javax.sams.InvalidArgumentException is thrown if <code>addresses</code> is empty array or it contains nulls.
     */
    public void setReceivers(Address[] addresses) throws InvalidArgumentException {
        // Every element is checked before clear, so a rejected array leaves the current receivers
        // unchanged.
        if (addresses!=null) {
            if (addresses.length==0) {
                throw new InvalidArgumentException("Array of addresses cannot be empty");
            }
            for (int i=0; i<addresses.length; i++) {
                if (addresses[i]==null) {
                    throw new InvalidArgumentException("null address in array is not allowed");
                }
            }
            receivers.clear();
            // Duplicate addresses collapse into one entry.
            receivers.addAll(Arrays.asList(addresses));
        } else {
            receivers.clear();
        }
    }

    /**
     * Adds a sender address.
     *
     * @param address sender address to be added.
     * @throws javax.sams.InvalidArgumentException if <code>address</code> is null.
     */
    public void addSender(Address address) throws InvalidArgumentException {
        if (address==null) throw new InvalidArgumentException("Filter sender address is null");
        senders.add(address);
    }

    /**
     * Gets all sender addresses.
     *
     * @return Sender addresses of messages filtered by this filter. Null if not defined.
     */
    public Address[] getSenders() {
        if (senders.isEmpty()) {
            return null;
        }
        return (Address[])senders.toArray(new Address[senders.size()]);
    }

    /**
     * Sets sender addresses.
     *
     * @param addresses sender addresses to be filtered. Null clears them.
     * @throws javax.sams.InvalidArgumentException is thrown if <code>addresses</code> is empty array or it contains nulls.
     */
    public void setSenders(Address[] addresses) throws InvalidArgumentException {
        // Same rules as setReceivers: the array is validated in full before the old senders are
        // cleared.
        if (addresses!=null) {
            if (addresses.length==0) {
                throw new InvalidArgumentException("Array of addresses cannot be empty");
            }
            for (int i=0; i<addresses.length; i++) {
                if (addresses[i]==null) {
                    throw new InvalidArgumentException("null address in array is not allowed");
                }
            }
            senders.clear();
            senders.addAll(Arrays.asList(addresses));
        } else {
            senders.clear();
        }
    }

    /**
     * Adds a keyword. If one or more keywords have been defined a message must start with one of the predefined keywords in order to be filtered.
     *
     * @param keyword keyword to be added.
     * @throws javax.sams.InvalidArgumentException is thrown if <code>keyword</code> is null.
     */
     public void addKeyword(String keyword) throws InvalidArgumentException {
         if (keyword==null) throw new InvalidArgumentException("Keyword is null");
         keywords.add(keyword);
     }

    /**
     * Gets filter keywords. If one or more keywords have been defined a message must start with one of the predefined keywords in order to be filtered.
     *
     * @return keywords used to filter messages. Null if not defined.
     */
    public String[] getKeywords() {
        if (keywords.isEmpty()) {
            return null;
        }
        return (String[])keywords.toArray(new String[keywords.size()]);
    }

    /**
     * Sets keywords. If one or more keywords have been defined a message must start with one of the predefined keywords in order to be filtered.
     *
     * @param keywords Keywords used to filter messages. Null clears them.
     * @throws javax.sams.InvalidArgumentException is thrown if <code>keywords</code> contains null.
     */
    public void setKeywords(String[] keywords) throws InvalidArgumentException {
        // Unlike the address setters, an empty array is accepted here and simply clears the
        // keywords.
        if (keywords!=null) {
            for (int i=0; i<keywords.length; i++) {
                if (keywords[i]==null) {
                    throw new InvalidArgumentException("Null keyword not allowed");
                }
            }
            this.keywords.clear();
            this.keywords.addAll(Arrays.asList(keywords));
        } else {
            this.keywords.clear();
        }
    }

    /**
     * Generates hash code for this filter.
     */
    public int hashCode() {
        int h = receivers.hashCode();
        h+= senders.hashCode();
        h+= keywords.hashCode();
        return h;
    }

}
