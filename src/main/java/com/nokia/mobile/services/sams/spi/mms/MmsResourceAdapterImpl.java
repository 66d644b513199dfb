/*
 * MMS resource adapter whose construction and message handling are exactly those of
 * ResourceAdapterImpl.
 */
package com.nokia.mobile.services.sams.spi.mms;

import com.nokia.mobile.services.sams.spi.ResourceAdapterImpl;

import javax.sams.Message;

public class MmsResourceAdapterImpl extends ResourceAdapterImpl {
	public MmsResourceAdapterImpl() {
		
	}

	public void onMessage(Message m) {
		super.onMessage(m);
	}



}
