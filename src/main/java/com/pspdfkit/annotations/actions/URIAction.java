package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;

/**
 * Action which can be used to execute actions on the outside world.
 */
public class URIAction extends Action {

    private final String uri;

    /**
     * The URI is stored exactly as given and is not checked or parsed here.
     */
    public URIAction(String uri) {
        this.uri = uri;
    }

    /**
     * The URI associated with given {@link URIAction}.
     */
    public String getUri() {
        return uri;
    }

    @NonNull
    @Override
    public String toString() {
        // The URI is wrapped in single quotes. A null URI prints as null.
        return "URIAction{" +
                "uri='" + uri + '\'' +
                '}';
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.URI;
    }

}
