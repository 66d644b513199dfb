package javax.sams;

import com.nokia.mobile.services.sams.ConfigReader;
import com.nokia.mobile.services.sams.Logger;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * ServiceFactory is used in Middleware layer to get/map Service implementation to
 * requested session type. Implementations
 * which in turn are received through Service methods are classes which
 * implement specific interfaces extending abstract or interface Service.
 */


public class ServiceFactory
{
	private static final Logger log = Logger.getLogger(ServiceFactory.class);

	/**
	 * constructor
	 */
	public ServiceFactory() throws ServiceException {
		// Properties are read once per factory instance, so later changes to the configuration are
		// not seen by this instance.
		ConfigReader.readProperties();
		//here we have files in memory
		props = ConfigReader.getProperties();
		log.debug("Property file in use: "+ConfigReader.getPropertyFilename());
	}

	Properties props;

	/**
	 * Service factory mapping from specified session type to
	 * implementation class. Return requested implementation type. Implementation
	 * class for the requested interface is the one that is configured to
	 * this sessionInterface in Service binding configuration.
	 *
	 * If requested session is defined to be in SEVERAL profiles, please
	 * provide the profile name, otherwise NULL.
	 * (if profile is given but not matching with any of the available profiles,
	 * will cause Invalid Argument exception)
	 * This method provide only one instance from the accessed
	 * class.
	 *
	 * @param		sessionInterface - sessionInterface is requested session type, whose
	 *		implementations are searched.. Parameter type has to be non-null value.
	 * @param		profile - requested session profile, defining properties of this
	 *		session, present at time of calling this method.
	 * @return		Service - Middleware operates this object at run-time without
	 *		a-priori knowledge of the client specific implementation.
	 * @exception InvalidArgumentException if parameter has an invalid value
	 *			such as null value.
	 * @exception ServiceException if service error occurred
	 * @exception NoPermissionException if Service does not allow this profile
	 *        for this client.
	 */
	public Service getService (Class sessionInterface, String profile)
	  throws InvalidArgumentException, NoPermissionException, ServiceException {

		log.debug("In getService. sessionInterface="+(sessionInterface==null ? "null" : sessionInterface.getName())+"; profile="+profile);
		if (sessionInterface == null) {
			throw new InvalidArgumentException("sessionInterface cannot be null");
		}
		// A null profile becomes "", which matches only an entry with an empty profile name, e.g.
		// ":com.example.Impl".
		if (profile == null) {
			profile = "";
		}
		String config = props.getProperty(sessionInterface.getName()); // get configuration from property file
		if (config == null) {
			throw new InvalidArgumentException("No configuration found for "+sessionInterface.getName());
		}
		String profileName = null;
		String implClassName = null;
		// The configuration holds "profile:ClassName" entries separated by ";". Only the whole
		// string is trimmed, so spaces around ";" or ":" become part of the names.
		StringTokenizer st = new StringTokenizer(config.trim(), ";");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			log.debug("Parsing profile configuration: "+token);
			// The first ':' splits the profile name from the class name. An entry with no ':' or
			// nothing after it fails the whole lookup with ServiceException.
			int profileNameEndIndex = token.indexOf(':');
			if (profileNameEndIndex == -1 || profileNameEndIndex == token.length()-1) { // line is either missing ':' at all or it has nothing after
				throw new ServiceException("Configuration is malformatted: "+config); // let's throw exception because the config file is correupted
			}
			profileName = token.substring(0, profileNameEndIndex);
			// The first matching entry wins. Entries after the match, including malformed ones,
			// are never parsed.
			if (profile.equals(profileName)) { // profile matches
				implClassName = token.substring(profileNameEndIndex+1);
				break;
			}
		}
		if (implClassName == null) {
			throw new InvalidArgumentException("No configuration was found for: sessionInterface="+sessionInterface.getName()+"; profile="+profile);
		}
		Object o;
		try {
			// construct implementation class
			Class clazz = Class.forName(implClassName);
			// Requires an accessible no-argument constructor. Every call creates a new instance.
			o = clazz.newInstance();
		} catch (ClassNotFoundException e) {
			throw new ServiceException("Could not instanciate "+implClassName, e);
		} catch (InstantiationException e) {
			throw new ServiceException("Could not instanciate "+implClassName, e);
		} catch (IllegalAccessException e) {
			throw new ServiceException("Could not instanciate "+implClassName, e);
		}
		// The type check runs after construction, so any constructor side effects have already
		// happened when this throws.
		if (!(o instanceof Service)) { // let's check that the implementation class is of valid type (extends Service interface)
			throw new ServiceException("The class "+implClassName+" does not implement the javax.sams.Service interface");
		}
		log.debug("Service instance has successfully been created. Now returning from getService method");
		Service service = (Service)o; // cast Object -> Service (this is 100% valid)
		// InvalidArgumentException or NoPermissionException from setDefaultProfile propagates to
		// the caller, and the new instance is discarded.
		service.setDefaultProfile(profileName); // set default profile to what was used
		return service;
	}
}
