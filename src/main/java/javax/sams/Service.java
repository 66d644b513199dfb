package javax.sams;

import java.util.Hashtable;

/**
 * Service object is created for client application/Service User as a response to the
 * SAMS protocol opening. Service object implements methods related to the
 * Sessions. Service can handle several Sessions. The javax.sams.ServiceFactory instantiates
 * the Service class. Service class can be Provider specific.
 *
 * Exception cases (same for every Service Fcatory): throws InvalidArgumentException.
 * Exception cases (same for every Service Fcatory): throws ServiceException.
 * Exception cases (same for every Service Fcatory): throws NoPermissionException, if client has
 * no permission to use this Service.
 *
 * @see ServiceFactory
 */


public interface Service
{
	/**
	 * Sets default profile. Profile decribes the set of
	 * Session properties, which are asked to be set-up when
	 * opening new session against chosen Service.
	 *
	 *
	 * @param profile is string identifying the requested set.
	 *        identifier value is service specific.
	 * @exception ServiceException if service error occurred
	 * @exception InvalidArgumentException if input parameter has an invalid value
	 * @exception NoPermissionException if Service does not allow this profile
	 *        for this client.
	 */
     public void setDefaultProfile (String profile) throws InvalidArgumentException, NoPermissionException, ServiceException;



	/**
	 * Method provides access to the default profile.
	 * This property will be used in every Session creation
	 * if Hashtable properties is not given at Service
	 * openSession method.
	 *
	 * @return String
	 */
	public String getDefaultProfile();



	 /**
	  * Method to create new Session to Service. Hashtable parameter properties
	  * contains requested set of properties. If those are not given, and default profile
	  * has been assigned through setDefaultProfile, this profile will be used in Session
	  * specific set-up negotiations. Otherwise Service specific default values
	  * will be used.
	  * After service establishment, return from openSession to caller is done.
	  *
	  * @param properties  - requested session properties from Service e.g.
	  * timeout, session copy .. etc.
	  * @return Session  opened interface
	  * @exception ServiceException if service error occurred
	  * @exception InvalidArgumentException if input parameter has an invalid value
	  * including empty hashtable in properties parameter. At least one property has
	  * to be present, even if given value is the default without effective setting
	  * to the request.
	*/
   public Session openSession (Hashtable properties)
     throws InvalidArgumentException, ServiceException;



	 /**
	  * At client application finalization, closeSession will be called.
	  * Session specific shutdown procedures will be excecuted.
	  * ServiceSession / Service to which
	  * the session represents are both finalized, if method closeSession
	  * has been called. Services may not require any closedown procedures.
	  *
	  * @param session is an active interface which has been returned with
	  *         openSession method.
	  *
	  * @exception InvalidArgumentException if input parameter has an invalid value
	  * @exception SessionClosedException if session that is under operation
	  *      is no longer open.
	  */
	 public void closeSession (Session session)
	    	throws InvalidArgumentException, SessionClosedException;

}
