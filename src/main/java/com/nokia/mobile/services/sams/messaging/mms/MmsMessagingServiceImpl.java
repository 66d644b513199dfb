package com.nokia.mobile.services.sams.messaging.mms;

import com.nokia.mobile.services.sams.messaging.MessagingServiceImpl;

/**
 * 
 * <p>The MmsMessagingServiceImpl class supplies the class name of the
 * MmsMessagingSessionImpl to instantiate.</p>
 * 
 */
public class MmsMessagingServiceImpl extends MessagingServiceImpl{


	public MmsMessagingServiceImpl(){
		super();
	}

	/**
	 * Must stay in step with the package and name of MmsMessagingSessionImpl if either changes.
	 */
	protected java.lang.String getSessionClassName(){
		return "com.nokia.mobile.services.sams.messaging.mms.MmsMessagingSessionImpl";
	}
}
