package com.nokia.mobile.services.sams.messaging;

import com.nokia.mobile.services.sams.Logger;
import com.nokia.mobile.services.sams.MessageListenerHandlerImpl;
import com.nokia.mobile.services.sams.util.BlockingFifo;
import com.nokia.mobile.services.sams.util.IntegerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;
import javax.sams.Message;
import javax.sams.MessageListenerHandler;
import javax.sams.NoPermissionException;
import javax.sams.NotSupportedException;
import javax.sams.SamsException;
import javax.sams.ServiceException;
import javax.sams.SessionClosedException;
import javax.sams.messaging.DeliveryInfo;
import javax.sams.messaging.MessagingMessage;
import javax.sams.messaging.MessagingSession;

/**
 * This class is a base class for implementaing sams messaging on different connections.
 */
public abstract class MessagingSessionImpl implements MessagingSession, Runnable {

    
    /**
     * How long a status message will be stored in case of timeout.
     * If no update of status is received during this period, the message will be 
     * deleted from memory.
     */
    private long statusLifeTime = 60*60*24*1000;
    
    /**
     * Maps a session-level id to its SessionMessageInfo. Every entry has a scheduled timeout
     * check, and checkTimeoutOfMessage removes it once statusLifeTime passes without an update.
     */
    private Hashtable sessionMessageInfos = new Hashtable();
    /**
     * Maps a connection-level id to its ConnectionMessageInfo. These entries are removed together
     * with their session-level entry on timeout.
     */
    private Hashtable connectionMessageInfos = new Hashtable();
    /**
     * sendAsynchronously fills this in non-blocking mode, and the sender thread in run() drains it
     * in posting order.
     */
    private BlockingFifo pendingMessages = new BlockingFifo();
    /**
     * A daemon timer, so pending timeout checks do not keep the JVM running. close() cancels it.
     */
    private Timer messageTimer = new Timer(true);
    /**
     * Holds delivery infos that arrived before their connection id was mapped. Access synchronizes
     * on the list itself because the receiving side and the sender thread both use it.
     */
    private List deliveryInfoQueue = new LinkedList();

    /**
     * Static, so all sessions share these generated incoming ids, which start at "0". It is used
     * only when an incoming message has no id.
     */
    private static long generatedIncomingMessageId = 0;
    private static final Logger log = Logger.getLogger(MessagingSessionImpl.class);
    private Hashtable sessionProperties;
    private MessageListenerHandlerImpl messageListenerHandler;
    private boolean sessionOpen;
    /**
     * A per-session counter. The first session id handed out is "1".
     */
    private long sessionMessageIdSequence;
    private Thread senderThread;
    private boolean blockingMode;

    // status codes ordered from most significant to least significant
    protected static int[] prioritizedStatusCodes = {
        DeliveryInfo.TRANSMISSION_ERROR, DeliveryInfo.CANCELED, DeliveryInfo.FAILED,
        DeliveryInfo.REJECTED, DeliveryInfo.EXPIRED, DeliveryInfo.FORWARDED, DeliveryInfo.WAITING,
        DeliveryInfo.UNKNOWN, DeliveryInfo.DELIVERED, DeliveryInfo.RECEIVED, DeliveryInfo.DELETED,
        DeliveryInfo.READ
    };  
    
    /*
     * A message waiting to be sent, together with its session level id.
     */
    private class PendingMessage {
        /**
         * Stays null for delivery infos, which get no session-level id.
         */
        String sessionMessageId;
        Message message;
    }
    // utility class for timeout handling
    private static class MessageTimeoutTrigger extends TimerTask {
        private final String sessionMessageId;
        final MessagingSessionImpl owner;

        /**
         * Each trigger schedules itself when constructed. A TimerTask can be scheduled only once,
         * so a later check needs a new trigger.
         */
        MessageTimeoutTrigger(MessagingSessionImpl owner, String sessionMessageId) {
            this.owner = owner;
            this.sessionMessageId = sessionMessageId;
            owner.messageTimer.schedule(this, owner.statusLifeTime);
        }
        /**
         * Used to reschedule a check for the time remaining until the message expires.
         */
        MessageTimeoutTrigger(MessagingSessionImpl owner, String sessionMessageId, long millisToTimeout) {
            this.owner = owner;
            this.sessionMessageId = sessionMessageId;
            owner.messageTimer.schedule(this, millisToTimeout);
        }
        public void run() {
            // Runs on the timer's thread, not on the caller's.
            owner.checkTimeoutOfMessage(sessionMessageId);
        }
    }
    
    /*
     * This class holds the connection level ids of a session level message and
     * the time of its last status update. Creating an instance schedules its timeout check.
     */
    private class SessionMessageInfo {
        /**
         * Creating an instance schedules a check after statusLifeTime. That check looks the id up
         * in sessionMessageInfos, so the instance has to be stored there.
         */
        SessionMessageInfo(String sessionMessageId) {
            new MessageTimeoutTrigger(MessagingSessionImpl.this, sessionMessageId);
        }

        /** 
         * The connectionMessageId is the connection level ID that identifies the message for which DeliveryInfo is received. 
         * A message can consist of more than one connection level ID, if the message is
         * segmented. If it is segmented, the resulting status for a recepient can be a combination of the 
         * alternatives described for the SAMS interface getStatus method.
         */
        private final ArrayList connectionMessageIds = new ArrayList();
        
        /**
         * Timeout handling: When was the last time the this message was updated?
         */
        private long lastUpdateTime = System.currentTimeMillis();
    }
    
    /*
     * This class keeps track of messages and delivery status for them. The message is 
     * either a Message send to this or a DeliveryInfo received about a message.    
     */
    private class ConnectionMessageInfo {
        /**
         * The mapped session id is fixed per instance. setMessageIdMapping replaces the whole
         * instance rather than updating it.
         */
        public ConnectionMessageInfo(String sessionMessageId) {
            mappedSessionMessageId = sessionMessageId;
        }
        
        /**
         * This field contains the ID mapped for this specific message (the message to which a 
         * mapping has been stored or which contains the status information.
         */
        private final String mappedSessionMessageId;
        /**
         * This field contains the Addresses and their delivery status about this message.
         */
        private final HashMap addressesAndStatus = new HashMap();
    }
    
    public void setProperties(Hashtable properties) throws InvalidArgumentException, SessionClosedException {
        checkSessionIsOpen();
        // The table is cloned so that later changes to the caller's table do not reach the
        // session. A null argument gives an empty table.
        sessionProperties = (properties==null) ? new Hashtable() : (Hashtable)properties.clone();
        // Only initConnection sees the new values. sams.blocking and sams.statusLifeTime are read
        // in the constructor only, so changing them here has no effect. The boolean result is
        // ignored.
        initConnection(sessionProperties);
    }
    
    public Hashtable getProperties() throws SessionClosedException {
        checkSessionIsOpen();
        // Returns a copy, so callers cannot change the session's properties through it.
        return (Hashtable)sessionProperties.clone();
    }
    
    public MessageListenerHandler getMessageListenerHandler() throws NotSupportedException, SessionClosedException {
        checkSessionIsOpen();
        return messageListenerHandler;
    }
    
    /**
     * Subclasses must return true if the underlying connection was successfully
     * initialized and false if not.
     */
    protected abstract boolean initConnection(Hashtable properties) throws InvalidArgumentException;

    /**
     * Subclasses must implement this method to asynchronously send a message without checking the status 
     * of the session. This call must not wait for the result of the send operation.
     * The result must be stored anonymously for later status queries.
     */
    public abstract void asyncSend(MessagingMessage message, String sessionMessageId) throws InvalidArgumentException, NoPermissionException, NotSupportedException, ServiceException;
    
    /**
     * Subclasses must implement this method to asynchronously send delivery information without checking the status
     * of the session. This call must not wait for the result of the send operation.
     * The result must be stored anonymously for later status queries.
     */
    public abstract void asyncSend(DeliveryInfo d) throws InvalidArgumentException, NoPermissionException, NotSupportedException, ServiceException;
    
    /**
     * Subclasses must implement this method to cleanly shutdown the connection to the message center, freeing 
     * all resources acquired.
     */
    protected abstract void closeConnection();
    
    /**
     * Initialise the lower level resource adapter, if possible. This method is called once during construction of 
     * the session object and allows launching the resource adapter during initialisation.
     */
    protected abstract void initResourceAdapter() throws NoPermissionException, ServiceException, InvalidArgumentException;

    
    /**
     * Creates a new instance of MessagingSessionImpl with the specified properties.
     */
    protected MessagingSessionImpl(Hashtable properties) throws NoPermissionException, ServiceException, InvalidArgumentException {        
        
        // The table is cloned so that changes to the caller's table after construction do not
        // reach the session. A null argument means no properties.
        sessionProperties = (properties==null) ? new Hashtable() : (Hashtable)properties.clone();
        
        messageListenerHandler = new MessageListenerHandlerImpl();

        // Blocking mode is on only when sams.blocking is "true" in any letter case. A missing key
        // or any other value leaves it off.
        blockingMode = "true".equalsIgnoreCase(sessionProperties.get("sams.blocking") == null ? "false" : sessionProperties.get("sams.blocking").toString());

        // The default is the field value, 60*60*24*1000 = 86,400,000 ms. A non-numeric value makes
        // Long.parseLong throw NumberFormatException out of the constructor.
        final String strMessageLifeTime = (sessionProperties.get("sams.statusLifeTime") == null ? (new StringBuffer()).append(statusLifeTime).toString() : sessionProperties.get("sams.statusLifeTime").toString()); 
        statusLifeTime = Long.parseLong(strMessageLifeTime);
        log.debug(new StringBuffer("Created session. Release version: ").append((new ReleaseInfo()).getReleaseInfo()).toString());
        log.debug(new StringBuffer("blockingMode=").append(blockingMode).toString());
        log.debug(new StringBuffer("statusLifeTime=").append(statusLifeTime).toString());
        
        // The resource adapter is started before the connection is initialised with the
        // properties. The boolean from initConnection is not checked.
        initResourceAdapter();
        initConnection(sessionProperties);
        setSessionOpen(true); // even if initConnection failed send must always be possible
    }
    
 

    /**
     * Returns the current properties for this session that have been set in the 
     * previous setProperties() method call, or returned by the getProperties() method.
     * 
     * @return current properties
     */
    protected Hashtable getSessionProperties() {
        // Returns the live table, not a copy, so changes made through it affect the session.
        return sessionProperties;
    }


    /**
     * Sets the open state of this Session.
     * @param open true sets this session open, false sets it closed.
     */
    protected void setSessionOpen(boolean open) {
        if (open) {
            sessionOpen = true;
            // Every call with true starts a new sender thread.
            senderThread = new Thread(this, "Session_msg_send");
            senderThread.start();
        }
        else {
            try {
                // close() throws if the session is already closed, and that is what the catch
                // below absorbs.
                close();
            }
            catch (SessionClosedException ex) {
                // ignore - no resources allocated
            }
        }
    }
    
    /**
     * Returns the status of the given session level message for the given address.
     */
    public int getStatus(String messageId, Address address) throws InvalidArgumentException, SessionClosedException {
        
        log.debug(new StringBuffer("In MessagingSessionImpl.getStatus method. messageId=").append(messageId).toString());

        checkSessionIsOpen();
        
        // checking given arguments
        if (messageId == null) {
            throw new InvalidArgumentException("The messageId cannot be null");
        }
        if (address == null) {
            throw new InvalidArgumentException("The address cannot be null");
        }
        try {        
            // Session ids are decimal counters, so only ids that parse as a long are accepted. A
            // parsable but unknown id yields status 1.
            Long.parseLong(messageId);
        }
        catch (NumberFormatException ex) {
            throw new InvalidArgumentException("Invalid messageId: " + messageId);            
        }
        
        SessionMessageInfo smi = (SessionMessageInfo) sessionMessageInfos.get(messageId);
        ArrayList connectionMessageIds = smi == null ? null : smi.connectionMessageIds;

        if (connectionMessageIds != null) {
            log.debug("connectionMessageIds found");
            if (connectionMessageIds.size() == 1) {
                return getConnectionMessageStatus((String)connectionMessageIds.get(0), address);
            } else {
                // there are many connectionMessageId for the same session level id, go an calculate a combined status
                if (connectionMessageIds.size() > 1) {
                    return getCombinedStatus(messageId, address);
                } else {
                    log.debug("list of connectionMessageIds is empty");
                    return DeliveryInfo.UNKNOWN;
                }
            }
        }
        else {
            log.debug("no message id mapping found:" + messageId);
            return DeliveryInfo.UNKNOWN;
        }
    }
    
    /*
     * Sends a delivery information about a message to the message center.
     */
    public String send(DeliveryInfo deliveryInfo) throws InvalidArgumentException, NotSupportedException, NoPermissionException, ServiceException, SessionClosedException {
        throw new NotSupportedException("Sending of delivery information is not supported by this implementation");
    }
    
    /**
     * Returns true if this Session is open, false otherwise.
     * 
     * @return true if this Session is open, false otherwise.
     */
    protected boolean isSessionOpen() {
        return sessionOpen;
    }
    /**
     * Check if session is open.
     * Throws exception is session is closed
     * @throws SessionClosedException
     */
    protected void checkSessionIsOpen() throws SessionClosedException {
        if (!isSessionOpen()) {
            throw new SessionClosedException();
        }
    }

    /**
     * Closes this session. All threads will be killed.
     * All underlying resources will be freed.
     */
    void close() throws SessionClosedException {
        // A second close throws SessionClosedException.
        checkSessionIsOpen();
        // The flag is cleared before the interrupt so that the sender loop in run() does not begin
        // another iteration.
        sessionOpen = false;
        // Wakes the sender thread if it is blocked in pendingMessages.pop(). run() treats the
        // InterruptedException as the end of the session.
        senderThread.interrupt();
        senderThread = null;
        // Stops all pending timeout checks, so stored status entries are no longer expired after
        // this.
        messageTimer.cancel();
        messageTimer = null;
        closeConnection();
        // free all resources
        // the following will suggest the garbage colector to be run, addition garbage collectors do not block here
        for (int i = 0; i < 2; i++) {
            System.gc();
            System.runFinalization();
            Thread.yield();
        }
    }
    
    /**
     * Returns true if the session level message consists of more than one connection level message.
     */
    protected boolean isMessageSegmented(String sessionMessageId) {
        // The id must have an entry in sessionMessageInfos, because the lookup result is
        // dereferenced directly.
        ArrayList connectionMessageIds = ((SessionMessageInfo)sessionMessageInfos.get(sessionMessageId)).connectionMessageIds;
        return connectionMessageIds == null ? false : connectionMessageIds.size() > 1;
    }

    /**
     * Add the status of the message. This method should be invoked when the message has been successfully submitted to its destination,
     * every time there is a new status about this message and when there is an error to submit (in this case MESSAGING_SUBMIT_FAILED status code).
     * So, if the status is changed, it will replace the new one.
     * Moreover, if status is not set for a new address it will be added. 
     * 
     * Connection level adapters can use this method to update the status of messages.
     */
    protected void setMessageIdMapping(String sessionMessageId, String connectionMessageId, Address[] address, int connectionMessageStatus) {
        
        // address must not be null. Every address gets the same status, and an empty array stores
        // no statuses.
        int connectionMessageStatusArray[] = new int[address.length];
        for (int i = 0; i < address.length; i++) {
            connectionMessageStatusArray[i] = connectionMessageStatus;
        }
        
        setMessageIdMapping(sessionMessageId, connectionMessageId, address, connectionMessageStatusArray);
    }

    /**
     * Add the status of the message. This method should be invoked when the message has been successfully submitted to its destination,
     * every time there is a new status about this message and when there is an error to submit (in this case MESSAGING_SUBMIT_FAILED status code).
     * So, if the status is changed, it will replace the new one.
     * Moreover, if status is not set for a new address it will be added. 
     * 
     * Connection level adapters can use this method to update the status of messages.
     */
    protected void setMessageIdMapping(String sessionMessageId, String connectionMessageId, Address[] address, int connectionMessageStatus[]) {
        log.debug(
            new StringBuffer("In setMessageIdMapping. ").
                    append("sesseionMessageId=").append(sessionMessageId).
                    append("; connectionMessageId=").append(connectionMessageId).
                    append("; connectionMessageStatus=").append(connectionMessageStatus).
                    toString());
        
        // first update/create Session level instance
        SessionMessageInfo sessionMessageInfo = (SessionMessageInfo)sessionMessageInfos.get(sessionMessageId);
        final ArrayList connectionMessageIds = sessionMessageInfo == null ? null : sessionMessageInfo.connectionMessageIds;
        if (connectionMessageIds != null) {
            log.debug("connectionMessageId found, updating existing entry");

            // Entry exists so add the connectionMessageId to sessionMessageId entry. 
            if (!connectionMessageIds.contains(connectionMessageId)) {
                connectionMessageIds.add(connectionMessageId);
            }
        } else {
            log.debug("connectionMessageId not found, creating new entry");
            
            // Entry does not exist so create a new entry holding this connectionMessageId
            final SessionMessageInfo smi = new SessionMessageInfo(sessionMessageId);
            smi.connectionMessageIds.add(connectionMessageId);
            sessionMessageInfos.put(sessionMessageId, smi);
        }
        
        // now update/create ConnectionMessage level instance
        log.debug("Creating ConnectionMessageInfo entry");
        // The entry is rebuilt on every call and replaces any previous one. Statuses stored
        // earlier for addresses not in this call are therefore dropped, and the mapped session id
        // is the one given now. connectionMessageStatus must be at least as long as address.
        final ConnectionMessageInfo cmi = new ConnectionMessageInfo(sessionMessageId);
        for (int i = 0; i < address.length; i++) {
            cmi.addressesAndStatus.put(address[i], IntegerFactory.getInteger(connectionMessageStatus[i]));
        }
        final ConnectionMessageInfo oldcmi = (ConnectionMessageInfo)connectionMessageInfos.put(connectionMessageId, cmi);
        if (oldcmi != null) {
            log.debug("connectionMessageInfo entry was already existing, deleted existing entry and put new");
        }
        else {
            log.debug("connectionMessageInfo entry was not already existing");
        }
    }
    
    /**
     * Here a list of connectionMessageId's can be returned, class extending this class should implement transformation between
     * connectionMessageIds and sessionMessageIds if needed. Single 
     * sessionMessageId can have more than one connectionMessageId in it.
     */
    protected String[] getConnectionMessageId(String sessionMessageId) {
        // Same precondition as isMessageSegmented: the session id must have an entry.
        final ArrayList connectionMessageIds = ((SessionMessageInfo)sessionMessageInfos.get(sessionMessageId)).connectionMessageIds;
        return connectionMessageIds == null ? null : (String[])connectionMessageIds.toArray(new String[connectionMessageIds.size()]);
    }
    
    /**
     * Returns the current status for a Message. If the message is sent to multiple 
     * recipients the status for each recipient should be returned specifically.
     * If the message has not been stored for the given recipient, the status 1 will be
     * returned.
     * 
     */
    protected int getConnectionMessageStatus(String connectionMessageId, Address address) {
        int status = DeliveryInfo.UNKNOWN;
        ConnectionMessageInfo cmi = (ConnectionMessageInfo) connectionMessageInfos.get(connectionMessageId);
        if (cmi != null) {
            // The Address is a HashMap key, so it must match the stored key under equals/hashCode.
            // Otherwise the default 1 is returned.
            Integer s = (Integer) cmi.addressesAndStatus.get(address);
            if (s != null) {
                status =  s;
            }
        }
        return status;
    }
    
    /*
     * Sends a message to the message center without blocking the method until the message has been sent.
     * The implementation stores pending messages in a queue for later sending. This also ensures that messages
     * are sent in the same order as they are posted to the session. 
     */
    protected String sendAsynchronously(MessagingMessage m) throws InvalidArgumentException, NoPermissionException, NotSupportedException, ServiceException {
        PendingMessage pm = new PendingMessage();
        pm.message = m;
        // The id is assigned and set on the message before queuing. The caller therefore gets it
        // at once, and status queries can use it before the send happens. m must be a
        // MessagingMessageImpl.
        pm.sessionMessageId = getNextSessionMessageId(); 
        ((MessagingMessageImpl)m).setId(pm.sessionMessageId);
        // In non-blocking mode the sender thread sends later, in posting order, and its exceptions
        // are only logged. In blocking mode the send runs on the caller's thread and exceptions
        // reach the caller.
        if (!blockingMode) {
            pendingMessages.push(pm);
        } else {
            log.debug("Sending message in blocking mode");
            asyncSend(pm.message, pm.sessionMessageId);
        }
        return pm.sessionMessageId;
    }
    
    /*
     * Sends a delivery information to the message center without blocking the method until the message has been sent.
     * The implementation stores pending message in a queue for later sending. This also ensures that messages
     * are sent in the same order as they are posted to the session. 
     */
    protected void sendAsynchronously(DeliveryInfo m) throws InvalidArgumentException, NoPermissionException, NotSupportedException, ServiceException {
        PendingMessage pm = new PendingMessage();
        pm.message = m;
        if (!blockingMode) {
            pendingMessages.push(pm);
        } else {
            log.debug("Sending delivery info in blocking mode");
            // sessionMessageId is null here. The private asyncSend dispatches on the runtime type
            // to the DeliveryInfo overload.
            asyncSend(pm.message, pm.sessionMessageId);
        }
    }
    
    /*
     * Gets the next ID for this session. Used for uniqly identify a message in a SAMS session.
     */
    private synchronized String getNextSessionMessageId() {
        // Synchronized so that concurrent callers never get the same id. The pre-increment makes
        // the ids "1", "2", "3" and so on.
        return (new StringBuffer()).append(++sessionMessageIdSequence).toString();
    }
    
    /**
     * Combines the status codes for all connectionMessageId of one session level message
     * for the given address.
     */
    protected int getCombinedStatus(String sessionMessageId, Address address) {
        // getStatus calls this only when the session id maps to two or more connection ids.
        String connectionMessageIds[] = getConnectionMessageId(sessionMessageId);
        int statusCodes[] = new int[connectionMessageIds.length];
        
        // first gather status codes on an array
        for (int i = 0; i < connectionMessageIds.length; i++) {
            statusCodes[i] = getConnectionMessageStatus(connectionMessageIds[i], address);
        }
        
        // now calculate combined status from all statuses
        return calculateCombinedStatus(statusCodes);
    }
    /**
     * Combines the given status codes into one.
     * Status codes are prioritized from most significant to least significant in the order of
     * the prioritizedStatusCodes array; the most significant code found is returned.
     * An unknown status code results in status 1.
     */
    protected int calculateCombinedStatus(int statusCodes[]) {
        // An empty array gives 1, and a single element is returned unchecked. Worked examples: {2,
        // 8, 1} gives 8 because 8 heads prioritizedStatusCodes, and {1, 64} gives 64 because 64
        // comes before 1 in that array.
        if (statusCodes.length == 0) {
            return DeliveryInfo.UNKNOWN;
        }
        
        // prioritize statuses to combined status
        int combinedStatus = statusCodes[0];
        // The loop stops as soon as the result is 8, the most significant code.
        for (int j = 1; j < statusCodes.length && combinedStatus != prioritizedStatusCodes[0]; j++) {
            int i = 0;
            // Scans the priority list from the top. Meeting the current result first means
            // statusCodes[j] is less significant or unlisted, and it is ignored.
            while (i < prioritizedStatusCodes.length && combinedStatus != prioritizedStatusCodes[i]) {
                if (statusCodes[j] == prioritizedStatusCodes[i]) {
                    combinedStatus = statusCodes[j];
                    break;
                }
                i++;
            }
            // i reaches the end only when neither the current result nor statusCodes[j] is listed.
            // In that case the whole combination returns 1.
            if (i == prioritizedStatusCodes.length) {
                log.error("Status code was not found in prioritizedStatusCodes array: " + statusCodes[j]);
                return DeliveryInfo.UNKNOWN;
            }
        }
        
        return combinedStatus;
    }
    /**
     * Notifies this Messaging session Subclass listener about send failure. 
     * Messages that will be posted using this method 
     * <ul>
     *   <li> will have an empty from address, 
     *   <li> an empty to address, 
     *   <li> current Date and time
     *   <li> statusCode 128 and 
     *   <li> statusMessage Exceptions toString result
     *</ul>
     */
    protected void notifySendFailure(String sessionMessageId, Exception ex) {
        DeliveryInfo message;
        try {
            // Both addresses are placeholders with type 0 and empty text. If construction throws,
            // no listener is notified and only the log entry remains.
            message = new DeliveryInfo(sessionMessageId, new Address(Address.ADDRESS_TYPE_UNKNOWN,""), new Address(Address.ADDRESS_TYPE_UNKNOWN,""), new Date(), DeliveryInfo.FAILED, "Could not submit message to messaging center: " + ex);
            messageListenerHandler.onMessage(message);
        } catch (InvalidArgumentException e) {
            log.error("Could not generate DeliveryInfo about submit error for " + sessionMessageId, e);
        }
    }
    
    /*
     * The thread for sending messages. Runs as long as the session is open.
     * Waits until pending messagies are available and handles them by sending.
     */
    public void run() { 
        log.debug("Thread for sending messages has been started");                
        try {
            while (sessionOpen) {
                log.debug("Going to wait for pending messages to be send");                
                // Blocks until a message is queued. An interrupt from close() leaves the loop
                // through the catch below.
                PendingMessage pm = (PendingMessage) pendingMessages.pop();                
                log.debug("Got message to send");                
                try {
                    // Only SamsException is caught, so one failed message does not stop the queue.
                    // Any other exception ends the sender thread.
                    asyncSend(pm.message, pm.sessionMessageId);
                } catch (SamsException e) {
                    log.debug("Async sending thread caught exception for messageId=" + pm.sessionMessageId + " and will just continue with next message");
                }
            }
        }
        catch (InterruptedException e) {
            sessionOpen = false;
        }        
        log.debug("Thread for sending messages is now exiting");        
    }
    
    /*
     * Sends a message or a delivery info through the correct send method in this class.
     */
    private void asyncSend(Message message, String sessionMessageId) throws InvalidArgumentException, NoPermissionException, NotSupportedException, ServiceException {
        if (message instanceof MessagingMessage) {
            // The cast selects the abstract subclass overload; without it this call would resolve
            // to this method again. After the send the subclass may have mapped connection ids, so
            // queued delivery infos are retried next.
            asyncSend((MessagingMessage)message, sessionMessageId);
            // Process pending delivery infos if we knew the connectionMessageId at this point
            processMessagesInDeliveryInfoQueue();
        } else if (message instanceof DeliveryInfo) {
            asyncSend((DeliveryInfo)message);
        } else {
            log.error("Unknown type of message not sent (ignored): " + message);
        }
    }
    
    /*
     * Notifies this Messaging session Subclass listeners about an incoming message or a delivery information.
     */
    public void onMessage(Message message) throws SessionClosedException {
        
        log.debug("In MessagingSessionImpl.onMessage method. message=" + message);        
        checkSessionIsOpen();
        
        // With no listener a message is dropped before any id mapping. Delivery infos still
        // update the stored statuses that getStatus reads.
        if (message instanceof MessagingMessageImpl && !messageListenerHandler.isAnyListenerRegistered()) {
            log.debug("No messages listeners registered - returning.");
            return;
        }

        if (message instanceof MessagingMessageImpl) {
            handleIncomingMessagingMessage((MessagingMessageImpl)message);
        } else if (message instanceof DeliveryInfo) {
            // The lookup and the queueing run under the queue's lock, which the send takes to
            // retry the queue after it has mapped the connection id, so no info falls between the
            // two. An info whose id still has infos in the queue waits behind them, in order.
            synchronized (deliveryInfoQueue) {
                if (isInDeliveryInfoQueue(((DeliveryInfo)message).getId())) {
                    putInDeliveryInfoQueue((DeliveryInfo)message);
                } else {
                    handleIncomingDeliveryInfo((DeliveryInfo)message, true);
                }
            }
        } else {
            final String err = "Internal error: unknown message type received: " + message;
            log.error(err);
            throw new RuntimeException(err);
        }
    }
    
    /*
     * Handle incoming instances of MessagingMessage
     */
    private void handleIncomingMessagingMessage(MessagingMessageImpl message) {
        String connectionMessageId = message.getId(); // id given by the connection, replaced by a session level id below
        // A missing id gets one from the static counter that all sessions share.
        if (connectionMessageId == null) {
            // some protocol implementations may not have uniqly identifiable IDs, so here we generate them
            synchronized (MessagingSessionImpl.class) {
                connectionMessageId = (new StringBuffer()).append(generatedIncomingMessageId++).toString();
            }
            log.debug("Message does not contain an ID so an connectionMessageId has been generated: " + connectionMessageId);
        }
        String sessionMessageId;
        // A connection id seen before keeps its session id, so a repeated message reaches the
        // listeners again under the same id.
        if (connectionMessageInfos.containsKey(connectionMessageId)) {
            log.debug("Received message is already registered in this session: connectionMessageId=" + connectionMessageId);
            final ConnectionMessageInfo cmi = (ConnectionMessageInfo) connectionMessageInfos.get(connectionMessageId);
            sessionMessageId = cmi.mappedSessionMessageId;
            message.setId(sessionMessageId);
        } else {
            sessionMessageId = getNextSessionMessageId();
            final Address[] addresses = {};
            // Registers the incoming message with no addresses and status 1. This also starts its
            // timeout, so the mapping is dropped after statusLifeTime.
            setMessageIdMapping(sessionMessageId, connectionMessageId, addresses, DeliveryInfo.UNKNOWN);
            // Replace with new ID
            message.setId(sessionMessageId);
        }
        messageListenerHandler.onMessage(message);
    }
    
    /*
     * Handles incoming DeliveryInfos
     */
    private void handleIncomingDeliveryInfo(DeliveryInfo d, boolean queueIfNotFound) {
        
        // The id of an incoming delivery info is the connection-level id, not the session id.
        final String connectionMessageId = d.getId();
        final Address address = d.getReceiver();
        
        final ConnectionMessageInfo cmi = (ConnectionMessageInfo)connectionMessageInfos.get(connectionMessageId);
        if (cmi != null) {
            
            final String sessionMessageId = cmi.mappedSessionMessageId;
            log.debug("Updating status of message. " +
                    "sessionMessageId=" + sessionMessageId +
                    "; address=" + address + 
                    "; statusCode=" + d.getStatusCode());
            // The status is stored even when the session entry turns out below to be gone, though
            // no listener is notified in that case.
            cmi.addressesAndStatus.put(address, IntegerFactory.getInteger(d.getStatusCode()));              // update connectionMessage level
            final SessionMessageInfo smi = (SessionMessageInfo)sessionMessageInfos.get(sessionMessageId);
            if (smi == null) { 
                log.debug("message info not found - probably message has been discarded because of timeout - will do nothing.");
                return;
            }

            // Refreshing this postpones expiry, because the pending check reschedules itself for
            // the remaining time.
            smi.lastUpdateTime = System.currentTimeMillis(); 
            
            try {

                // if message is fragmented (has multiple parts that each have their own ID) skip the detailed status and return the combined status instead
                int statusCode;
                String statusText;
                if (isMessageSegmented(sessionMessageId)) {
               
                    // For a segmented message, listeners get the combined status of all segments
                    // for this receiver rather than this segment's code.
                    statusCode = getCombinedStatus(sessionMessageId, address);
                    statusText = "combined";

                } else {
                
                    statusCode = d.getStatusCode();
                    statusText = d.getStatusText();
                
                }
                
                // The outgoing info carries the session id in place of the connection id.
                final DeliveryInfo md = new DeliveryInfo(
                    sessionMessageId,
                    d.getSender(),
                    d.getReceiver(),
                    d.getHandlingDate(),
                    statusCode,
                    statusText);
        
                messageListenerHandler.onMessage(md);
                
            } catch (InvalidArgumentException e) {
                // should never occurr because valid data should be received from the message center 
                log.error("Internal error: " +
                    "Could not create new DeliveryInfo instance " +
                    "for connectionMessageId=" + connectionMessageId + ": " + e);
            }
            
        } else {
            // queueIfNotFound is true only for infos from onMessage, since a status may arrive
            // before the subclass has mapped the connection id during its send. Queued infos are
            // retried only after the next MessagingMessage send.
            if (queueIfNotFound) {
                // putting delivery info on queue for possible later processing
                putInDeliveryInfoQueue(d);
                log.debug("Message info not found for id: " + connectionMessageId + ". Message sending ongoing so DeliveryInfo will be stored for later processing.");
            } else {
                log.debug("Message info not found for id: " + connectionMessageId + " (probably the message status has been discarded because of timeout). This DeliveryInfo is ignored.");
            }
        }
    }
    
    /*
     * Puts an incoming delivery info to the session queue of delivery info's (e.g. when a connectionMessageId
     * for the identified sessionMessageId in the message cannot be found when the info arrives.
     */
    private void putInDeliveryInfoQueue(DeliveryInfo d) {
        synchronized(deliveryInfoQueue) {        
            deliveryInfoQueue.add(d);
        }
    }
    
    /*
     * Returns true if an info for the connection level id waits in the queue.
     */
    private boolean isInDeliveryInfoQueue(String connectionMessageId) {
        for (int i = 0; i < deliveryInfoQueue.size(); i++) {
            if (((DeliveryInfo)deliveryInfoQueue.get(i)).getId().equals(connectionMessageId)) {
                return true;
            }
        }
        return false;
    }

    /*
     * Process delivery infos for the messages in a queue when the session message id has been resolved
     * to the connection message id identifying the status information.
     */
    private void processMessagesInDeliveryInfoQueue() {
        synchronized(deliveryInfoQueue) {
            while (!deliveryInfoQueue.isEmpty()) {
                final DeliveryInfo d = (DeliveryInfo)deliveryInfoQueue.remove(0);
                // The retry uses queueIfNotFound false, so an unmatched info is dropped rather
                // than added back. Re-adding it would keep this loop from ever emptying the list.
                handleIncomingDeliveryInfo(d, false);
            }
        }
    }        
    
    /**
     * Checks if a message has timed out, ie if a response is not received during a period of time specified by statusLifeTime.
     */
    private void checkTimeoutOfMessage(String sessionMessageId) {
        log.debug("Checking timeout of sessionMessageId: " + sessionMessageId);
        final SessionMessageInfo smi = (SessionMessageInfo)sessionMessageInfos.get(sessionMessageId);
        if (smi==null) {
            log.error("SessionMessageInfo not found");
            return;
        }
        // This is the time left until expiry. Example: with a lifetime of 86,400,000 ms and an
        // update 3,600,000 ms after the check was scheduled, t = 3,600,000, so the next check runs
        // that much later.
        final long t = smi.lastUpdateTime + statusLifeTime - System.currentTimeMillis();
        if (t <= 0) {
            log.debug("Message has timed out and will be deleted");
            // message has timed out - delete it
            for (int i = 0; i < smi.connectionMessageIds.size(); i++) {
                // Removes every connection-level entry of the message and then the session entry,
                // after which getStatus returns 1 for it.
                connectionMessageInfos.remove(smi.connectionMessageIds.get(i));
            }
            sessionMessageInfos.remove(sessionMessageId);
        } else {
            log.debug("Message has not timed out yet");
            // Message has not timed out yet, create new trigger to check at a later time.
            new MessageTimeoutTrigger(this, sessionMessageId, t);
        }
    }        
}
