/*
 * Sends one text SMS and one MMS from a session's own address back to that same address, and
 * prints what comes back. Both sessions are opened through ServiceFactory with an "address"
 * property. Each session gets two registrations: the shared listener behind a receiver filter for
 * the session's address, and a second instance behind a filter that takes only DeliveryInfo. After
 * a one-second pause, main prints each message's status for its receiver and closes both sessions.
 * onMessage chooses its output by the message's runtime type.
 */
import java.util.Hashtable;

import javax.sams.Address;
import javax.sams.Filter;
import javax.sams.Message;
import javax.sams.MessageListener;
import javax.sams.Service;
import javax.sams.ServiceFactory;
import javax.sams.messaging.DeliveryInfo;
import javax.sams.messaging.MessagingMessage;
import javax.sams.messaging.MessagingSession;
import javax.sams.messaging.mms.ContentPart;
import javax.sams.messaging.mms.DefaultMmsFilter;
import javax.sams.messaging.mms.MmsAddress;
import javax.sams.messaging.mms.MmsMessage;
import javax.sams.messaging.sms.DefaultSmsFilter;
import javax.sams.messaging.sms.TextMessage;

/**
 * Sends a text SMS and an MMS with a text part to the sessions' own addresses and prints what
 * arrives: the messages, their delivery information and the status afterwards.
 */
public class Example implements MessageListener {

    public void onMessage(Message message) {
        try {
            // DeliveryInfo is tested first, and a message that is none of the three types is
            // dropped without output.
            if (message instanceof DeliveryInfo) {
                DeliveryInfo d = (DeliveryInfo) message;
                System.out.println("DeliveryInfo for message " + d.getId() + " to " + d.getReceiver().getValue()
                        + ": " + d.getStatusCode() + " " + d.getStatusText());
            } else if (message instanceof TextMessage) {
                TextMessage sms = (TextMessage) message;
                System.out.println("SMS from " + sms.getSender().getValue() + ": " + sms.getText());
            } else if (message instanceof MmsMessage) {
                MmsMessage mms = (MmsMessage) message;
                // Only the first content part is printed, decoded with the same UTF-8 used when it
                // was built in main; if there is no first part, this line throws and the catch
                // prints the trace.
                System.out.println("MMS from " + mms.getSender().getValue() + ", subject " + mms.getSubject()
                        + ": " + new String(mms.getContents()[0].getContent(), "UTF-8"));
            }
        } catch (Exception e) {
            // Any failure here, such as a null sender or a bad charset, is printed and not
            // rethrown to the caller.
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws Exception {
        Example listener = new Example();
        // Accepts only DeliveryInfo, so the listener registered with it prints delivery reports
        // and nothing else.
        Filter deliveryInfoFilter = new Filter() {
            public boolean accepts(Message message) {
                return message instanceof DeliveryInfo;
            }
        };
        ServiceFactory factory = new ServiceFactory();

        // The service is looked up by interface class and profile name; the cast below relies on
        // openSession returning a MessagingSession.
        Service smsService = factory.getService(MessagingSession.class, "sms");
        Hashtable smsProperties = new Hashtable();
        smsProperties.put("address", "358401234567");
        MessagingSession smsSession = (MessagingSession) smsService.openSession(smsProperties);
        // The filter's receiver is the session's own address, and the SMS sent below goes to that
        // same address, so it comes back to this listener.
        Address smsAddress = new Address(Address.ADDRESS_TYPE_MSISDN, "358401234567");
        DefaultSmsFilter smsFilter = new DefaultSmsFilter();
        smsFilter.addReceiver(smsAddress);
        smsSession.getMessageListenerHandler().addMessageListener(listener, smsFilter);
        // A separate Example instance is needed because registering the same listener again
        // replaces its filter, which would drop the receiver filter.
        smsSession.getMessageListenerHandler().addMessageListener(new Example(), deliveryInfoFilter);

        Service mmsService = factory.getService(MessagingSession.class, "mms");
        Hashtable mmsProperties = new Hashtable();
        mmsProperties.put("address", "someone@example.com");
        MessagingSession mmsSession = (MessagingSession) mmsService.openSession(mmsProperties);
        // MMS addresses are MmsAddress objects; getStatus on an MMS session refuses a plain
        // Address.
        MmsAddress mmsAddress = new MmsAddress(MmsAddress.ADDRESS_TYPE_EMAIL, "someone@example.com");
        DefaultMmsFilter mmsFilter = new DefaultMmsFilter();
        mmsFilter.addReceiver(mmsAddress);
        mmsSession.getMessageListenerHandler().addMessageListener(listener, mmsFilter);
        mmsSession.getMessageListenerHandler().addMessageListener(new Example(), deliveryInfoFilter);

        // Messages are obtained from the session by interface class; an MMS session refuses
        // TextMessage.
        TextMessage sms = (TextMessage) smsSession.getMessage(TextMessage.class);
        sms.setSender(smsAddress);
        sms.setReceiver(smsAddress);
        sms.setText("Hello by SMS");
        sms.setDeliveryInfoRequest(MessagingMessage.ALL);
        // send returns the session's id for the message, which is the key getStatus takes below.
        String smsId = smsSession.send(sms);

        MmsMessage mms = (MmsMessage) mmsSession.getMessage(MmsMessage.class);
        mms.setSender(mmsAddress);
        mms.setReceiver(mmsAddress);
        mms.setSubject("Greeting");
        // The arguments are content bytes, type, id, location (null here) and character encoding.
        mms.addContent(new ContentPart("Hello by MMS".getBytes("UTF-8"), "text/plain", "text1", null, "UTF-8"));
        mms.setDeliveryInfoRequest(MessagingMessage.ALL);
        String mmsId = mmsSession.send(mms);

        // the sessions send and receive in their own threads
        Thread.sleep(1000);
        // The status is read once, so it shows whatever the session's threads have reached after
        // the pause.
        System.out.println("Status of SMS " + smsId + ": " + smsSession.getStatus(smsId, smsAddress));
        System.out.println("Status of MMS " + mmsId + ": " + mmsSession.getStatus(mmsId, mmsAddress));
        // Each session is closed through the Service that opened it.
        smsService.closeSession(smsSession);
        mmsService.closeSession(mmsSession);
    }
}
