package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom settings of a user (accounts/{accountId}/users/{userId}/custom_settings): a list of
 * name and value pairs.
 */
public class UserCustomSettingsModel {

    public List<SettingsModel> customSettings = new ArrayList<>();

    public UserCustomSettingsModel() {
    }

    public UserCustomSettingsModel(List<Setting> settings) {
        if (settings != null) {
            for (Setting setting : settings) {
                customSettings.add(new SettingsModel(setting));
            }
        }
    }
}
