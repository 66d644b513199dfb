/*
 * Holds an MMS message in memory: to, cc and bcc receiver lists, a sender, subject, sent date, an
 * ordered list of content parts and an optional presentation part id. The typed receiver setter
 * and getter copy arrays on the way in and out, and getAllReceivers joins to, cc and bcc in that
 * order into one array for the sending session. Content parts keep insertion order and are found
 * by id with a linear scan. setPresentationId needs the referenced part to be added first, and
 * getType derives the multipart type from the presentation id or the first part.
 */
package com.nokia.mobile.services.sams.messaging.mms;

import com.nokia.mobile.services.sams.messaging.MessagingMessageImpl;

import java.util.ArrayList;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;
import javax.sams.NotSupportedException;
import javax.sams.SamsException;
import javax.sams.messaging.mms.ContentPart;
import javax.sams.messaging.mms.MmsAddress;
import javax.sams.messaging.mms.MmsMessage;

public class MmsMessageImpl extends MessagingMessageImpl implements MmsMessage{

	/**
	 * Each receiver list is null rather than empty when unset, and every reader treats null as
	 * zero receivers.
	 */
	private MmsAddress[] receiversTo=null;
	private MmsAddress[] receiversCc=null;
	private MmsAddress[] receiversBcc=null;
	private String subject;
	private MmsAddress sender;
	/**
	 * Created lazily by addContent or setContents and set back to null by removeContents, so every
	 * reader checks for null first.
	 */
	private ArrayList contentParts;
	private java.util.Date sentDate;
	private int type;
	/**
	 * When set through setPresentationId, this names a part that was in contentParts at that
	 * moment; null means no presentation.
	 */
	private String presentationId;

	// getType() returns "Multipart/Related" if the presentation id has been set or if the first ContentPart
	// specifies the content type "application/smil", otherwise "Multipart/Mixed".
	public static final String CT_MULTIPART_RELATED = "Multipart/Related";
	public static final String CT_MULTIPART_MIXED = "Multipart/Mixed";
	
	public MmsMessageImpl() {
		super();
	}

	/**
     * @supported
     */
	public void setReceivers(int type, MmsAddress[] receivers) throws InvalidArgumentException, NotSupportedException {
		MmsAddress[] ma;
		// Null and an empty array both clear the slot, so getReceivers later returns null rather
		// than an empty array.
		if((receivers == null) || (receivers.length==0)){
			ma = null;
		}
		else{
			// Copied so that later writes to the caller's array do not change the message; the
			// address objects themselves are shared.
			ma = new MmsAddress[receivers.length];
			for (int i = 0; i < receivers.length; i++) {
				ma[i] = receivers[i];
			}
		}
		
		// An unknown type throws only after the copy is built, so all three fields are left as
		// they were.
		switch (type) {
			case TO_ADDRESS: receiversTo = ma; break;
			case CC_ADDRESS: receiversCc = ma; break;
			case BCC_ADDRESS: receiversBcc = ma; break;
		 	default: throw new InvalidArgumentException("Invalid receiver type: "+type);
		}
	}

	/**
     * @supported
     */
	public MmsAddress[] getReceivers(int type) throws NotSupportedException {
		MmsAddress[] receivers;
		// An unknown type throws NotSupportedException here, while the setter throws
		// InvalidArgumentException for the same value.
		switch (type) {
			case TO_ADDRESS: receivers = receiversTo; break;
			case CC_ADDRESS: receivers = receiversCc; break;
			case BCC_ADDRESS: receivers = receiversBcc; break;
		 	default: throw new NotSupportedException("Invalid receiver type: "+type);
		}
		
		MmsAddress[] ma = null;
		// An unset slot yields null, not an empty array.
		if(receivers==null)
			return ma;
		
		// clone receivers to prevent write access
		ma = new MmsAddress[receivers.length];
		for (int i = 0; i < receivers.length; i++) {
			ma[i] = receivers[i];
		}
		return ma;
	}

	/**
	 * Example: 2 to, no cc and 1 bcc give an array of length 3 holding to[0], to[1], bcc[0]. With
	 * no receivers at all the result is an empty array, not null.
	 */
	public MmsAddress[] getAllReceivers(){
		// get the number of to, cc and bcc receivers
		int numberOfReceivers = (receiversTo==null? 0: receiversTo.length) + 
								(receiversCc==null? 0: receiversCc.length) + 
								(receiversBcc==null? 0: receiversBcc.length);
		// put each address in a single array
		MmsAddress[] receivers = new MmsAddress[numberOfReceivers];
		// count is the next free slot in receivers and ends equal to numberOfReceivers.
		int count=0;
		for(int i=0;(receiversTo!=null) && (i<receiversTo.length); i++){
			receivers[count++]=receiversTo[i];
		}		
		for(int i=0;(receiversCc!=null) && (i<receiversCc.length); i++){
			receivers[count++]=receiversCc[i];
		}		
		for(int i=0;(receiversBcc!=null) && (i<receiversBcc.length); i++){
			receivers[count++]=receiversBcc[i];
		}		
		return receivers;
	}	

	
	/**
     * @supported
     */
	public void setSubject(java.lang.String subject) throws InvalidArgumentException, NotSupportedException {
		this.subject=subject;
	}

	/**
     * @supported
     */
	public java.lang.String getSubject() throws NotSupportedException {
		return subject;
	}

	/**
     * @supported
     */
	public java.util.Date getSentDate() throws NotSupportedException {
		return sentDate;
	}

	/**
     * @supported
     */
	public void setSentDate(java.util.Date sentDate) {
		this.sentDate=sentDate;
	}


	/**
     * @supported
     */	
	public String getType(){
		// A presentation id decides the type before the parts are looked at, even when the first
		// part is not SMIL.
		if(presentationId != null)
			return CT_MULTIPART_RELATED;
		// Only index 0 is checked. For example, parts [image/jpeg, application/smil] with no
		// presentation id give Multipart/Mixed.
		if(contentParts != null && contentParts.size() > 0){
			ContentPart cp = (ContentPart)contentParts.get(0);
			// The comparison is case-sensitive, so the type must be exactly application/smil.
			if(cp.getType() != null && cp.getType().equals("application/smil"))
				return CT_MULTIPART_RELATED;
		}
		return CT_MULTIPART_MIXED;
	}

	/**
     * @supported
     */
	public int getContentCount() {
		return (contentParts==null ? 0 : contentParts.size());
	}

	/**
     * @supported
     */
	public void addContent(ContentPart content) throws InvalidArgumentException, NotSupportedException {
		// Duplicate ids are rejected by a scan over the existing parts, so a failed add leaves the
		// list unchanged.
		if(content == null)
			throw new InvalidArgumentException("content argument cannot be null");
		if(contentParts != null){
			for(int i = 0; i<contentParts.size(); i++){
				if(((ContentPart)contentParts.get(i)).getId().equals(content.getId()))
					throw new InvalidArgumentException("There cannot be two content parts with the same id: "+content.getId());
			}
		}
		else{
			contentParts = new ArrayList();
		}
		contentParts.add(content);
	}

	/**
     * @supported
     */
	public void setContents(ContentPart[] contents) throws InvalidArgumentException, NotSupportedException {
		if(contents == null)
			throw new InvalidArgumentException("contents argument cannot be null");
		// Replaces any earlier list, keeping the array order; presentationId is left as it was.
		contentParts = new ArrayList(contents.length);
		for(int i=0; i < contents.length;i++) contentParts.add(i,contents[i]);
	}

	/**
     * @supported
     */
	public ContentPart getContent(String contentId)
			throws InvalidArgumentException {
		if(contentId == null)
			throw new InvalidArgumentException("id argument cannot be null");
		
		// Returns the first part whose id equals contentId, or null when none matches or no list
		// exists.
		for(int i = 0; contentParts!=null&& i<contentParts.size(); i++){
			if(contentId.equals(((ContentPart)contentParts.get(i)).getId()))
				return (ContentPart)contentParts.get(i);
		}
		return null;
	}

	/**
     * @supported
     */
	public ContentPart[] getContents() {
		// Both a never-filled and an emptied list give null rather than an empty array.
		if(contentParts == null || contentParts.size() == 0)
			return null;
		// toArray fills a new array, so changes to the returned array do not affect the stored
		// list.
		return (ContentPart[])contentParts.toArray(new ContentPart[contentParts.size()]);
	}

	/**
     * @supported
     */
	public void removeContent(String id)
			throws InvalidArgumentException {
		if(id == null)
			throw new InvalidArgumentException("id argument cannot be null");

		// Removes only the first matching part. A missing id, including the case where no list
		// exists, falls through to the exception.
		for(int i = 0; contentParts!=null && i<contentParts.size(); i++){
			if(id.equals(((ContentPart)contentParts.get(i)).getId())){
				contentParts.remove(i);
				return;
			}
		}
		// Content id not found
		throw new InvalidArgumentException("No content part with content id '"+id+"' exists");		
	}

	/**
     * @supported
     */
	public void removeContents() {
		contentParts = null;
	}

	/**
     * @supported
     */
	public void setPresentationId(String id) throws InvalidArgumentException{
		// A null id clears the presentation without checks. A non-null id must match a part that
		// was already added, so addContent or setContents has to come first.
		if(id != null){
			if(contentParts == null)
				throw new InvalidArgumentException("No content part has been set. Content part must exist before setting presentation id: " + id);
			
			boolean found = false;
			for(int i = 0; i<contentParts.size(); i++){
				if(((ContentPart)contentParts.get(i)).getId().equals(id)){
					found = true;
					break;
				}
			}
			if(!found)
				throw new InvalidArgumentException("No content part has the specified id: "+id);
		}
		presentationId = id;
	}

	/**
     * @supported
     */
	public String getPresentationId(){
		return presentationId;
	}
	
	/**
     * @supported
     */
	public void setSender(Address sender) throws NotSupportedException {
		// A non-MmsAddress is rebuilt from its type and value. If MmsAddress rejects it, the field
		// keeps its previous value and the error comes out as NotSupportedException.
		if(sender == null)
			this.sender = null;
		else if(sender instanceof MmsAddress)
			this.sender = (MmsAddress)sender;
		else{
			try{
				this.sender = new MmsAddress(sender.getType(), sender.getValue());
			} catch (InvalidArgumentException e){
				throw new NotSupportedException("Sender address is not valid", e);
			}
		}
			
	}

	/**
     * @supported
     */
	public Address getSender() throws NotSupportedException {
		return sender;
	}

	/**
     * @supported
     */
	public void setReceiver(Address receiver)throws NotSupportedException {
		// Replaces the whole to list with a single entry and leaves cc and bcc untouched; null
		// clears the to list.
		if(receiver == null)
			this.receiversTo = null;
		else if(receiver instanceof MmsAddress){
			this.receiversTo = new MmsAddress[1];
			this.receiversTo[0] = (MmsAddress)receiver;
		}
		else{
			// Converted before it is stored, so a rejected address leaves the to slot as it was.
			try{
				this.receiversTo = new MmsAddress[]{new MmsAddress(receiver.getType(), receiver.getValue())};
			} catch (InvalidArgumentException e){
				throw new NotSupportedException("Receiver address is not valid", e);
			}
		}

	}
	
	/**
     * @supported
     */
	public void setReceivers(Address[] receivers) throws InvalidArgumentException, NotSupportedException {
		if(receivers == null)
			this.receiversTo = null;
		else if(receivers instanceof MmsAddress[]){
			// An MmsAddress[] goes through setReceivers(TO_ADDRESS, ...), which copies it and turns
			// an empty array into null.
			setReceivers(TO_ADDRESS, (MmsAddress[])receivers);
		} else{
			// Converted into a new array, so an address that fails leaves the to slot as it was.
			MmsAddress[] newReceiversTo = new MmsAddress[receivers.length];
			for (int i = 0; i < receivers.length; i++) {
				// An InvalidArgumentException from MmsAddress propagates as it is here, whereas
				// setReceiver wraps it in NotSupportedException.
				newReceiversTo[i] = new MmsAddress(receivers[i].getType(), receivers[i].getValue());
			}
			this.receiversTo = newReceiversTo;
		}
	}

	/**
     * @supported
     */
	public Address[] getReceivers() {
		try{
			// TO_ADDRESS is always valid, so the catch branch is not expected to run. The exception
			// is wrapped as unchecked because this overload declares no checked exceptions.
			return getReceivers(TO_ADDRESS);
		} catch (SamsException e){
			throw new RuntimeException("SAMS implementation internal error: "+e);
		}
	}

	/**
     * @not_supported
     */
	public int getSize() throws NotSupportedException {
		throw new NotSupportedException("The MmsMessage.getSize() method is not supported");
	}

	/**
     * @supported
     */
	public int getSupportedStatusCodes() throws NotSupportedException {
		return 3799;
	}

	/**
	 * Adds no checks of its own, so the rules applied when send in the session calls it come from
	 * the superclass.
	 */
	protected void validate() throws InvalidArgumentException {
		super.validate();
	}
	
}
