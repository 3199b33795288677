package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Setting;

/**
 * One setting as the REST API lists it: its name and value.
 */
public class SettingsModel {

    public String name;
    public String value;

    public SettingsModel() {
    }

    public SettingsModel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public SettingsModel(Setting setting) {
        this(setting.getName(), setting.getValue());
    }

    public Setting buildUserSetting() {
        return new Setting(name, value);
    }
}
