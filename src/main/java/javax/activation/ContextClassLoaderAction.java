/*
 * Meant for AccessController.doPrivileged. The raw PrivilegedAction returns Object, so callers
 * cast the result to ClassLoader and must handle null.
 */
package javax.activation;

import java.security.PrivilegedAction;

/**
 * Returns the current thread's context class loader, or null if a SecurityException blocks the
 * lookup.
 */
final class ContextClassLoaderAction implements PrivilegedAction {
    @Override
    public final Object run() {
        ClassLoader classLoader = null;
        try {
            classLoader = Thread.currentThread().getContextClassLoader();
        }
        catch (SecurityException ex) {}
        return classLoader;
    }
}
