package app.cache;

/**
 * A wrapped resource.
 */
public interface Resource<Z> {

    /**
     * Returns the class of {@link #get()}.
     */
    Class<Z> getResourceClass();

    /**
     * Return the wrapped resource.
     */
    Z get();

    /**
     * Return the size of the wrapped resource.
     */
    int getSize();

    /**
     * Releases the wrapped resource.
     */
    void recycle();

}
