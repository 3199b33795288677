package app.data.persistence;

/**
 * The account settings kept between sessions that the sending screens read.
 */
public interface SettingsPersistence {

    /**
     * The payment method of the account's plan in lower case (for example "freemium" or
     * "free_trial"), or "" before the plan was loaded.
     */
    String getAccountPlanType();
}
