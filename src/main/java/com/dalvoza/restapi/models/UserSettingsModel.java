package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * A change of user settings (accounts/{accountId}/users/{userId}/settings): the settings as name
 * and value pairs.
 */
public class UserSettingsModel {

    public List<SettingsModel> userSettings = new ArrayList<>();

    public UserSettingsModel() {
    }

    public UserSettingsModel(Setting setting) {
        userSettings.add(new SettingsModel(setting));
    }
}
