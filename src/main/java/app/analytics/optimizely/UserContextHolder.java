package app.analytics.optimizely;

/**
 * Supplies the UserContext whose config, user id and attributes event batches read.
 */
public interface UserContextHolder {

    UserContext getUserContext();
}
