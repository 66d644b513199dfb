/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.sms;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * An SMS message: sender, receiver numbers, dates, delivery report flag, user data header and
 * named parameters.
 */
public abstract class SMSMessage {

    private String id;
    private String from;
    private final ArrayList to = new ArrayList();
    private Date deliveryDate;
    private Date expiryDate;
    private UserDataHeader userDataHeader;
    boolean drFlag;
    final Hashtable params = new Hashtable();

    public UserDataHeader getUserDataHeader() {
        return userDataHeader;
    }

    public void setUserDataHeader(UserDataHeader userDataHeader) {
        this.userDataHeader = userDataHeader;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getFROM() {
        return from;
    }

    public void setFROM(String from) {
        this.from = from;
    }

    public void addTO(String number) {
        to.add(number);
    }

    public String[] getTO() {
        return (String[]) to.toArray(new String[to.size()]);
    }

    public void setDRFlag(boolean drFlag) {
        this.drFlag = drFlag;
    }

    public Object getParam(String name) {
        return params.get(name);
    }

    public String getID() {
        return id;
    }

    /**
     * Returns a new message of the same kind with the same content.
     */
    abstract SMSMessage copyContent();

    /**
     * Returns the copy that a receiving engine gets under its own id. The user data header is read
     * again from its elements' octets, as a receiving handset reads it.
     */
    SMSMessage copy(String id) {
        SMSMessage copy = copyContent();
        copy.id = id;
        copy.from = from;
        copy.to.addAll(to);
        copy.deliveryDate = deliveryDate;
        copy.expiryDate = expiryDate;
        copy.drFlag = drFlag;
        copy.params.putAll(params);
        copy.userDataHeader = (userDataHeader == null) ? null : userDataHeader.copy();
        return copy;
    }
}
