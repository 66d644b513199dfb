package javax.sams.spi;

/**
 * Each messaging service has their own way of creating endpoints, session, etc. This interface exist to accommodate all
 * sorts of possibilities of extending SAMS services.
 * All ConnectionFactory interfaces extend this interface for a resource adapter, this provides some small level of type safety.
 */
public interface ConnectionFactory {
}
