/*
 * Holds one page of script versions read from JSON, plus the token for the next page. Clone and
 * set keep the subclass type so calls can be chained.
 */
package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

public final class ListVersionsResponse extends GenericJson {

    @Key
    private String nextPageToken;

    @Key
    private List<Version> versions;

    @Override
    public ListVersionsResponse clone() {
        return (ListVersionsResponse) super.clone();
    }

    @Override
    public ListVersionsResponse set(String str, Object value) {
        return (ListVersionsResponse) super.set(str, value);
    }
}
