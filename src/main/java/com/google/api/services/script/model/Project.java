/*
 * Describes one script project in JSON: its script and parent ids, title, creation and update
 * times kept as strings, and the creating and last-modifying users. Fields bind to JSON keys of
 * the same name.
 */
package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class Project extends GenericJson {

    @Key
    private String createTime;

    @Key
    private GoogleAppsScriptTypeUser creator;

    @Key
    private GoogleAppsScriptTypeUser lastModifyUser;

    @Key
    private String parentId;

    @Key
    private String scriptId;

    @Key
    private String title;

    @Key
    private String updateTime;

    @Override
    public Project clone() {
        return (Project) super.clone();
    }

    @Override
    public Project set(String str, Object value) {
        return (Project) super.set(str, value);
    }
}
