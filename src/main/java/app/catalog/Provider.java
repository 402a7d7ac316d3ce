package app.catalog;

/**
 * Supplies the ResourceHolder that implementers provide.
 */
public interface Provider {
    ResourceHolder getResourceHolder();
}
