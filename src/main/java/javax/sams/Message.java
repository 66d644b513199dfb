package javax.sams;

import java.io.Serializable;

/**
 * Interface which user can extend to create his own new message structures
 */
public interface Message extends Serializable {
  
}
