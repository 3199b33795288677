package com.dalvoza.restapi.models;

/**
 * The tab settings of an account (GET accounts/{accountId}/settings/tabs). The server sends each
 * flag as "true" or "false", which Gson reads into these booleans.
 */
public class TabAccountSettingsModel {

    public boolean textTabsEnabled;
    public boolean radioTabsEnabled;
    public boolean checkboxTabsEnabled;
    public boolean listTabsEnabled;
    public boolean approveDeclineTabsEnabled;
    public boolean noteTabsEnabled;
    public boolean dataFieldRegexEnabled;
    public boolean dataFieldSizeEnabled;
    public boolean tabLocationEnabled;
    public boolean tabScaleEnabled;
    public boolean tabLockingEnabled;
    public boolean savingCustomTabsEnabled;
    public boolean tabTextFormattingEnabled;
    public boolean sharedCustomTabsEnabled;
    public boolean senderToChangeTabAssignmentsEnabled;
    public boolean tabDataLabelEnabled;
}
