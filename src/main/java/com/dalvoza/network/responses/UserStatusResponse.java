package com.dalvoza.network.responses;

/**
 * The body of the service-protection user-status answer (ServiceProtectionApi2.getUserStatus).
 * No caller reads a field of it; the call's outcome is carried by its Result2.
 */
public class UserStatusResponse {
}
