package com.nokia.mobile.services.sams.messaging.sms;

import com.nokia.mobile.services.sams.messaging.MessagingServiceImpl;

public class SmsMessagingServiceImpl extends MessagingServiceImpl
{
	/**
	 * The full name of the MessagingSession implementation class to use. 
	 */
	protected String getSessionClassName()
	{
		// Fully qualified name of the SMS session class, SmsMessagingSessionImpl in this same
		// package.
		return "com.nokia.mobile.services.sams.messaging.sms.SmsMessagingSessionImpl";
	}
}
