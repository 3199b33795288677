package app.cache;

/**
 * An initializer interface.
 */
public interface Initializer {

    /**
     * Takes no input and returns nothing; any setup happens through side effects.
     */
    void initialize();
}
