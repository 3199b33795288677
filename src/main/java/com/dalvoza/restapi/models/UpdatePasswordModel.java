package com.dalvoza.restapi.models;

import com.dalvoza.core.data.user.User;

import java.util.HashMap;

/**
 * The body of PUT login_information/password: the user's email, the current and the new
 * password, and the answers to the forgotten-password questions.
 */
public class UpdatePasswordModel {

    public String email;
    public String currentPassword;
    public String newPassword;
    public HashMap<String, String> forgottenPasswordInfo;

    public UpdatePasswordModel(User user, String currentPassword, String newPassword,
                               HashMap<String, String> forgottenPasswordInfo) {
        this.email = user.getEmail();
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.forgottenPasswordInfo = forgottenPasswordInfo;
    }
}
