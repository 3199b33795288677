/*
 * Describes one saved script version in JSON: its script id, number, description and creation time
 * string. versionNumber is an Integer, so it is null when the key is absent.
 */
package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class Version extends GenericJson {

    @Key
    private String createTime;

    @Key
    private String description;

    @Key
    private String scriptId;

    @Key
    private Integer versionNumber;

    @Override
    public Version clone() {
        return (Version) super.clone();
    }

    @Override
    public Version set(String str, Object value) {
        return (Version) super.set(str, value);
    }
}
