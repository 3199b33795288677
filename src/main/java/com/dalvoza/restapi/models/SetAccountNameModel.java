package com.dalvoza.restapi.models;

import com.dalvoza.core.data.user.User;

/**
 * A change of the name a user has in the account (accounts/{accountId}/users/{userId}/profile).
 */
public class SetAccountNameModel {

    public UserDetails userDetails;

    public static class UserDetails {
        public String userId;
        public String userName;
    }

    public SetAccountNameModel() {
    }

    public SetAccountNameModel(User user, String accountName) {
        userDetails = new UserDetails();
        userDetails.userId = user.getUserID() != null ? user.getUserID().toString() : null;
        userDetails.userName = accountName;
    }
}
