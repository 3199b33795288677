package app.model.provider;

import com.dalvoza.core.data.user.User;

/**
 * Exposes one User so consumers need not know its source.
 */
public interface UserProvider {
    User getUser();
}
