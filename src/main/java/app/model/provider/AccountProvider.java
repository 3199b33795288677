package app.model.provider;

import com.dalvoza.core.data.account.Account;

/**
 * Exposes one Account; implementations decide where it comes from.
 */
public interface AccountProvider {
    Account getAccount();
}
