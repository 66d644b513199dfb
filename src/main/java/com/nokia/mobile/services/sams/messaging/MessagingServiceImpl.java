/*
 * Creates sessions by reflection from a class name each subclass supplies, records a default
 * profile that can be set only once, and closes sessions of the MessagingSessionImpl type.
 * openSession loads the named class, calls its constructor taking one Hashtable with the given
 * profile, and turns reflection failures into ServiceException. closeSession checks the argument's
 * type before delegating to the session's own close. The default profile is the only state held,
 * and openSession does not read it.
 */
package com.nokia.mobile.services.sams.messaging;

import com.nokia.mobile.services.sams.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import javax.sams.InvalidArgumentException;
import javax.sams.NoPermissionException;
import javax.sams.Service;
import javax.sams.ServiceException;
import javax.sams.Session;
import javax.sams.SessionClosedException;

/**
 * Class implementing the MessagingService interface
 */
public abstract class MessagingServiceImpl implements Service {

  private static final Logger log = Logger.getLogger(MessagingServiceImpl.class);

  /** Default profile */
  private String defaultProfile;

  /**
   * Returns the class name of the session implementation.
   */
  protected abstract String getSessionClassName();

  public void setDefaultProfile(String profileName) throws InvalidArgumentException,
                                                           NoPermissionException,
                                                           ServiceException {

    // Null is rejected before the already-set check, so it never counts as a profile; after the
    // first successful call any second call, even with the same name, throws
    // NoPermissionException.
    if (profileName == null) {
      throw new InvalidArgumentException("profile cannot be null");
    }
    if (defaultProfile != null) {
      throw new NoPermissionException("Default profile has already been specified: " + profileName);
    }
    defaultProfile = profileName;
  }

  /**
   * Null until setDefaultProfile succeeds.
   */
  public String getDefaultProfile() {
    return defaultProfile;
  }
    

  public Session openSession(Hashtable profile) 
    throws InvalidArgumentException, ServiceException {

    try {
      log.debug("Now instanciating session instance of type: " + getSessionClassName());
      // getSessionClassName is called again in each error message, so it should return the same
      // name on every call.
      Class sessionClass = Class.forName(getSessionClassName());

      Class[] params = {Hashtable.class};
      // getConstructor finds only public constructors, so the session class needs a public
      // constructor with exactly one Hashtable parameter; without one, NoSuchMethodException is
      // turned into ServiceException.
      Constructor sessionConstructor = sessionClass.getConstructor(params);
      
      // The profile is passed through unchanged, including null; any checks on it are left to the
      // session constructor.
      Object[] initargs = {profile};
      Object instance = sessionConstructor.newInstance(initargs);
      
      // A created object that is not a Session fails here with ClassCastException, which none of
      // the catch clauses below handle, so it reaches the caller as is.
      Session session = (Session)instance;

      log.debug("Session instance has successfully been created. Now returning from openSession method");
      return session;
    } catch (ClassNotFoundException e) {
      throw new ServiceException("Could not instanciate " + getSessionClassName(), e);
    } catch (InstantiationException e) {
      throw new ServiceException("Could not instanciate " + getSessionClassName(), e);
    } catch (IllegalAccessException e) {
      throw new ServiceException("Could not instanciate " + getSessionClassName(), e);
    } catch (NoSuchMethodException e) {
      throw new ServiceException("Could not instanciate " + getSessionClassName(), e);
    } catch (InvocationTargetException e) {
      // The constructor's own exception is printed to standard error, and the thrown
      // ServiceException keeps the InvocationTargetException as its cause.
      e.getTargetException().printStackTrace();
      throw new ServiceException("Could not instanciate " + getSessionClassName(), e);
    }
  }

  public void closeSession(Session session)
    throws InvalidArgumentException, SessionClosedException {

    if (session == null) {
      throw new InvalidArgumentException("Session argument cannot be null");
    }

    // Sessions of any other type are rejected with both class names in the message, such as
    // "Invalid session type: X Expected: " followed by the MessagingSessionImpl class name.
    if (!(session instanceof MessagingSessionImpl)) {
      StringBuffer buffer = new StringBuffer("Invalid session type: ");
      buffer.append(session.getClass().getName());
      buffer.append(" Expected: ");
      buffer.append(MessagingSessionImpl.class.getName());

      throw new InvalidArgumentException(buffer.toString());
    }

    ((MessagingSessionImpl)session).close();
  }
}
