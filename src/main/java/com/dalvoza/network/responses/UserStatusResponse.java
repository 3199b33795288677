package com.dalvoza.network.responses;

/**
 * The body of the service-protection user-status answer (ServiceProtectionApi2.getUserStatus).
 * The sign-up reads user_signup_status, for example "UserPendingActivation", "UserActivated" or
 * "DomainRestrictsSignup", to decide where the new user goes.
 */
public class UserStatusResponse {
    public String user_signup_status;
}
