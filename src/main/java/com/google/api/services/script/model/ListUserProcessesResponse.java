/*
 * Holds one page of a user's process listing read from JSON: the processes found and a token for
 * the following page. Fields bind by name to JSON keys, and clone and set return this type.
 */
package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

public final class ListUserProcessesResponse extends GenericJson {

    @Key
    private String nextPageToken;

    @Key
    private List<GoogleAppsScriptTypeProcess> processes;

    static {
        Data.j(GoogleAppsScriptTypeProcess.class);
    }

    @Override
    public ListUserProcessesResponse clone() {
        return (ListUserProcessesResponse) super.clone();
    }

    @Override
    public ListUserProcessesResponse set(String str, Object value) {
        return (ListUserProcessesResponse) super.set(str, value);
    }
}
