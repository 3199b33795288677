// Stand-in for DashClock's com.google.android.apps.dashclock.api.ExtensionData (the DashClock
// widget API, not served by Maven Central): what an extension publishes.
package com.google.android.apps.dashclock.api;

import android.content.Intent;

public class ExtensionData {
    private boolean visible;
    private int icon;
    private String status;
    private String expandedTitle;
    private String expandedBody;
    private Intent clickIntent;

    public ExtensionData visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean visible() {
        return visible;
    }

    public ExtensionData icon(int icon) {
        this.icon = icon;
        return this;
    }

    public int icon() {
        return icon;
    }

    public ExtensionData status(String status) {
        this.status = status;
        return this;
    }

    public String status() {
        return status;
    }

    public ExtensionData expandedTitle(String expandedTitle) {
        this.expandedTitle = expandedTitle;
        return this;
    }

    public String expandedTitle() {
        return expandedTitle;
    }

    public ExtensionData expandedBody(String expandedBody) {
        this.expandedBody = expandedBody;
        return this;
    }

    public String expandedBody() {
        return expandedBody;
    }

    public ExtensionData clickIntent(Intent clickIntent) {
        this.clickIntent = clickIntent;
        return this;
    }

    public Intent clickIntent() {
        return clickIntent;
    }
}
