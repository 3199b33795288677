/*
 * Lists feature areas as plain constants. Names such as Upgrade and Correct also appear in
 * FlowType, but the two are distinct types and never interchangeable.
 */
package app.analytics

enum class FeatureArea {
    Authentication,
    Account_Creation,
    Upgrade,
    Menu,
    Correct,
    Notification,
    Welcome,
    Settings,
    Offline_Templates,
    Comments,
    Identity,
    Signing,
    Manage,
    Library,
    Sending,
    Login,
    Foreground,
    Document_Hightlighting,
    Google_Play_Billing,
    Api,
    Offline_Signing,
    Quick_Action,
    Marketing,
    Onboarding,
    Transactions,
    Device,
    Scan
}
