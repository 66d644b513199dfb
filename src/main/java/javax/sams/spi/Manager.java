package javax.sams.spi;

import com.nokia.mobile.services.sams.Logger;

import javax.sams.InvalidArgumentException;
import javax.sams.NoPermissionException;
import javax.sams.ServiceException;

/**
 * Creates connection factories and resource adapters by their class names.
 *
 */
public abstract class Manager {

    private static Logger log = Logger.getLogger(Manager.class);

    /**
     * Creates a new instance of the named ConnectionFactory class.
     *
     * @param factoryName fully qualified class name of the connection factory.
     * @return ConnectionFactory implementation.
     * @throws javax.sams.InvalidArgumentException
     * @throws javax.sams.NoPermissionException
     * @throws javax.sams.ServiceException if the class could not be instantiated.
     */
    public static synchronized ConnectionFactory getConnectionFactory(String factoryName) throws InvalidArgumentException,
            NoPermissionException, ServiceException {
        log.debug("In Manager.getConnectionFactory method. factoryName=" + factoryName);
        try {
            // The class is loaded by name and built with its public no-argument constructor, so
            // every call returns a new instance. A class that is not a ConnectionFactory fails the
            // cast with ClassCastException, and a null name fails with NullPointerException.
            // Neither exception is wrapped.
            ConnectionFactory cf = (ConnectionFactory) Class.forName(factoryName).newInstance();
            log.debug("ConnectionFactory instance has successfully been created. Now returning from getConnectionFactory method");
            return cf;
        } catch (ClassNotFoundException e) {
            // All three checked reflection failures become ServiceException, and the cause is
            // kept.
            throw new ServiceException("Could not instanciate " + factoryName, e);
        } catch (InstantiationException e) {
            throw new ServiceException("Could not instanciate " + factoryName, e);
        } catch (IllegalAccessException e) {
            throw new ServiceException("Could not instanciate " + factoryName, e);
        }
    }

    /**
     * Creates a new instance of the named ResourceAdapter class.
     *
     * @param resourceAdapterName fully qualified class name of the resource adapter.
     * @return The resource adapter
     * @throws javax.sams.InvalidArgumentException
     * @throws javax.sams.NoPermissionException
     * @throws javax.sams.ServiceException if the class could not be instantiated.
     */
    public static ResourceAdapter getResourceAdapter(String resourceAdapterName) throws InvalidArgumentException,
            NoPermissionException, ServiceException {
        log.debug("In Manager.getResourceAdapter method. resourceAdapterName=" + resourceAdapterName);
        try {
            // Same creation and failure rules as getConnectionFactory, with ResourceAdapter as the
            // cast target.
            ResourceAdapter ra = (ResourceAdapter) Class.forName(resourceAdapterName).newInstance();
            log.debug("ResourceAdapter instance has successfully been created. Now returning from getResourceAdapter method");
            return ra;
        } catch (ClassNotFoundException e) {
            throw new ServiceException("Could not instanciate " + resourceAdapterName, e);
        } catch (InstantiationException e) {
            throw new ServiceException("Could not instanciate " + resourceAdapterName, e);
        } catch (IllegalAccessException e) {
            throw new ServiceException("Could not instanciate " + resourceAdapterName, e);
        }
    }
}
