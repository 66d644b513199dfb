/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.mms;

import java.util.ArrayList;
import java.util.Date;

/**
 * An MMS message: sender, TO, CC and BCC receivers, subject, content type, parts, dates, report
 * flags and presentation id.
 */
public class MMSMessage {

    private String id;
    private MMSAddress from;
    private final ArrayList to = new ArrayList();
    private final ArrayList cc = new ArrayList();
    private final ArrayList bcc = new ArrayList();
    private String subject;
    private String contentType;
    private final MultipartMimeContent multipart = new MultipartMimeContent();
    private Date sentDate;
    private Date deliveryDate;
    private Date expiryDate;
    private Date receivedDate;
    private boolean deliveryReportFlag;
    boolean readReportFlag;
    private String presentationId;

    /** On a receiver's copy: the engine that sent it, its id there and the receiver it is for. */
    MMSEngine sendingEngine;
    String sentId;
    MMSAddress reportReceiver;

    MMSMessage() {
    }

    public String getID() {
        return id;
    }

    public MMSAddress getFROM() {
        return from;
    }

    public void setFROM(MMSAddress from) {
        this.from = from;
    }

    public void addTO(MMSAddress address) {
        to.add(address);
    }

    public MMSAddress[] getTO() {
        return (MMSAddress[]) to.toArray(new MMSAddress[to.size()]);
    }

    public void addCC(MMSAddress address) {
        cc.add(address);
    }

    public MMSAddress[] getCC() {
        return (MMSAddress[]) cc.toArray(new MMSAddress[cc.size()]);
    }

    public void addBCC(MMSAddress address) {
        bcc.add(address);
    }

    public MMSAddress[] getBCC() {
        return (MMSAddress[]) bcc.toArray(new MMSAddress[bcc.size()]);
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public MultipartMimeContent getMultipart() {
        return multipart;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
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

    public Date getReceivedDate() {
        return receivedDate;
    }

    public boolean getDeliveryReportFlag() {
        return deliveryReportFlag;
    }

    public void setDeliveryReportFlag(boolean deliveryReportFlag) {
        this.deliveryReportFlag = deliveryReportFlag;
    }

    public void setReadReportFlag(boolean readReportFlag) {
        this.readReportFlag = readReportFlag;
    }

    public String getPresentationId() {
        return presentationId;
    }

    public void setPresentationId(String presentationId) {
        this.presentationId = presentationId;
    }

    /**
     * Returns the TO, CC and BCC receivers in that order.
     */
    MMSAddress[] getAllReceivers() {
        ArrayList all = new ArrayList(to);
        all.addAll(cc);
        all.addAll(bcc);
        return (MMSAddress[]) all.toArray(new MMSAddress[all.size()]);
    }

    /**
     * Returns the copy that a receiving engine gets under its own id, received now.
     */
    MMSMessage copy(String id, MMSEngine sendingEngine, String sentId, MMSAddress reportReceiver) {
        MMSMessage copy = new MMSMessage();
        copy.id = id;
        copy.from = from;
        copy.to.addAll(to);
        copy.cc.addAll(cc);
        copy.bcc.addAll(bcc);
        copy.subject = subject;
        copy.contentType = contentType;
        for (int i = 0; i < multipart.getSize(); i++) {
            copy.multipart.addPart(multipart.getBodyPart(i).copy());
        }
        copy.sentDate = sentDate;
        copy.deliveryDate = deliveryDate;
        copy.expiryDate = expiryDate;
        copy.receivedDate = new Date();
        copy.deliveryReportFlag = deliveryReportFlag;
        copy.readReportFlag = readReportFlag;
        copy.presentationId = presentationId;
        copy.sendingEngine = sendingEngine;
        copy.sentId = sentId;
        copy.reportReceiver = reportReceiver;
        return copy;
    }
}
