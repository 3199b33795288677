/*
 * Holds one page of a script-process listing read from JSON: the processes on the page and a token
 * for fetching the next page. Each field binds to the JSON key with its own name through
 * GenericJson.
 */
package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

public final class ListScriptProcessesResponse extends GenericJson {

    @Key
    private String nextPageToken;

    @Key
    private List<GoogleAppsScriptTypeProcess> processes;

    static {
        Data.j(GoogleAppsScriptTypeProcess.class);
    }

    @Override
    public ListScriptProcessesResponse clone() {
        // Narrows GenericJson's clone to this type so callers need no cast.
        return (ListScriptProcessesResponse) super.clone();
    }

    @Override
    public ListScriptProcessesResponse set(String str, Object value) {
        return (ListScriptProcessesResponse) super.set(str, value);
    }
}
