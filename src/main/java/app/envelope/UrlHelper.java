/*
 * Builds the web addresses and web-view intents the app opens (account site, support pages, region
 * code, privacy, terms and preference-center pages), plus two telemetry maps and a signature-pen
 * name check. Every method is static and reads shared app state through DSApplication: the current
 * user, the host preferences, the environment flag and the telemetry logger. getSupportUrl and
 * getLogoutUrl both depend on getSupportLanguage, and getSupportUrl also asks
 * isSsoSupportLoginEnabled, so support links change with the device locale, a feature flag, the
 * environment and the time since login. The three intent builders share one pattern: fixed extras
 * for the web activity, a default start address, then a case-insensitive country override.
 */
package app.envelope;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalvoza.androidsdk.core.models.Network;
import com.dalvoza.androidsdk.core.util.DSMNetworkUtils;
import com.dalvoza.androidsdk.core.util.DSMUtils;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.ink.DSWebActivity;
import com.dalvoza.ink.FeatureFlag;
import com.dalvoza.ink.R;
import app.ui3.AccountNameFormatter;
import telemetry.event.TrackedEvent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UrlHelper {

    /**
     * Language codes that have their own support-site pages. getSupportLanguage checks membership
     * here first, and only after that remaps ja and pt, so adding a code here is enough for it to
     * pass through unchanged.
     */
    private static final List<String> supportedLanguages = new ArrayList<String>() {
        {
            add("en");
            add("pt");
            add("ja");
            add("fr");
            add("de");
        }
    };

    /**
     * Returns the URL for the DocuSign Account site
     * <p></p>
     * Examples:
     * <br>
     * <note>
     * https://demo.docusign.net/Organizations -> https://account-d.dalvoza.com <br>
     * https://www.docusign.net/Organizations ->  https://account.dalvoza.com <br>
     * https://acstg1.tk.docusignhq.com/Organizations ->  https://account.acstg1.tk.docusignhq.com <br>
     * https://stage.docusign.net/Organizations -> https://account-s.dalvoza.com <br>
     *
     * @param baseUrl URL.toString() for an Organization URL
     * @return the Account site URL, or null if baseUrl is malformed
     */
    public static String getAccountUrl(String baseUrl) {
        // Stays null when the URL constructor throws, which is how a malformed input produces the
        // null return.
        URL _url = null;
        String retval = null;

        try {
            _url = new URL(baseUrl);
            retval = buildAccountUrl(_url);
        } catch (MalformedURLException _ex) {

        }
        return retval;
    }

    public static String buildAccountUrl(URL url) {
        // An address that already points at the account site comes back whole, path included. The
        // branches below keep only the scheme and authority.
        if (url.toString().startsWith("https://account")) {
            return url.toString();
        }
        // The account server that the host settings store (a custom environment's) serves a URL on
        // its own server. Read as stored: the store's getter migrates old keys through setRestHost,
        // which comes back here. Answered as the other branches are, scheme and authority with no
        // trailing slash (the store keeps one), since callers append "/sign-up".
        String accountHost = DSApplication.getInstance().getSharedPreferences("DocuSign.Host", Context.MODE_PRIVATE)
                .getString("AccountServerHost", null);
        // The stored value is a full URL, so only its encoded authority is compared, ignoring
        // case. On a match the host and port come from the incoming URL and the scheme from the
        // stored value.
        if (accountHost != null && url.getAuthority().equalsIgnoreCase(Uri.parse(accountHost).getEncodedAuthority())) {
            return new Uri.Builder().scheme(Uri.parse(accountHost).getScheme()).encodedAuthority(url.getAuthority()).build().toString();
        }

        String authority;
        // Order matters: the first matching test wins. The onebox6 prefix test runs before the dev
        // suffix test, so such a host gets a fixed authority instead of a prefixed one. The stage
        // and demo prefix tests run only after every suffix test has failed, so a stage host with
        // a matching suffix is prefixed instead.
        if (url.getHost().endsWith("tk1.tk.docusign.dev")) {
            // getAuthority keeps any port, so a port on the incoming URL carries over, for example
            // host x.tk1.tk.docusign.dev on port 8443 becomes account-x.tk1.tk.docusign.dev:8443.
            authority = "account-" + url.getAuthority();
        } else if (url.getHost().endsWith("hqtest.tst")) {
            authority = "account." + url.getAuthority();
        } else if (url.getHost().startsWith("onebox6.dev")) {
            authority = "account" + "-onebox6.dev.docusign.net";
        } else if (url.getHost().endsWith("docusignhq.com")) {
            authority = "account." + url.getAuthority();
        } else if (url.getHost().endsWith("dev.docusign.net")) {
            authority = "account-" + url.getAuthority();
        } else if (url.getHost().startsWith("stage")) {
            authority = "account" + "-s.dalvoza.com";
        } else if (url.getHost().startsWith("demo")) {
            authority = "account" + "-d.dalvoza.com";
        } else {
            // Any host that matches no earlier test, production included, maps to the main account
            // site.
            authority = "account" + ".dalvoza.com";
        }

        // Only the scheme and the new authority are set, so the result has no path and no trailing
        // slash, which lets callers append their own path.
        return new Uri
                .Builder()
                .scheme(url.getProtocol())
                .authority(authority)
                .build()
                .toString();
    }

    /**
     * Maps a REST host to a display label. Only exact matches with the demo and stage resource
     * strings get those labels, so any other host, custom environments included, is labelled
     * production.
     */
    public static String getEnvironmentLabel(String restHost) {
        Context context = DSApplication.getInstance().getApplicationContext();
        // The resource strings are compared against the slash-normalized value, so the same host
        // with or without a trailing slash gets the same label.
        String normalizedRestHost = StringUtils.withTrailingSlash(restHost);
        if (normalizedRestHost.equals(context.getString(R.string.Environments_DEMO))) {
            return context.getString(R.string.Environments_AS_Demo);
        } else if (normalizedRestHost.equals(context.getString(R.string.Environments_STAGE))) {
            return context.getString(R.string.Environments_AS_Stage);
        }

        return context.getString(R.string.Environments_AS_Production);
    }

    public static HashMap<String, String> getNetworkTelemetry(Context mContext) {

        HashMap<String, String> networkTelemetry = new HashMap<>();
        // One network snapshot feeds every network field below, so they all describe the same
        // moment. Only the signal level needs the passed context.
        Network mNetwork = DSMNetworkUtils.getInstance().getNetworkAndAvailability();
        networkTelemetry.put("NetworkMode", mNetwork.getType());
        networkTelemetry.put("SubNetworkMode", mNetwork.getSubType());
        // Every value is stored as a string, so booleans and numbers are converted with
        // String.valueOf.
        networkTelemetry.put("Connectivity", mNetwork.getAvailable() ? "online" : "offline");
        networkTelemetry.put("IsFastNetworkConnection", String.valueOf(mNetwork.isFastConnection()));
        networkTelemetry.put("SignalLevel", String.valueOf(DSMNetworkUtils.getInstance().getSignalLevel(mContext, mNetwork)));
        networkTelemetry.put("UpStreamLinkSpeedKbps", String.valueOf(mNetwork.getUpStreamLinkSpeedInKbps()));
        networkTelemetry.put("DownStreamLinkSpeedKbps", String.valueOf(mNetwork.getDownStreamLinkSpeedInKbps()));
        networkTelemetry.put("Device", DSMUtils.INSTANCE.getDeviceName());
        // The Rest_Host key is present only while a user is signed in. Without one, the map simply
        // lacks it.
        if (DSApplication.getInstance().getCurrentUser() != null)
            networkTelemetry.put("Rest_Host", DSApplication.getInstance().getCurrentUser().getBaseURL());
        return networkTelemetry;
    }

    /**
     * Returns the first label of the host in upper case, or an empty string when the host has no
     * such label or the URL cannot be parsed.
     */
    public static String getRegionCode(final String rawBaseURL) {

        try {
            // normalize the rawBaseUrl
            String wrapperBaseURL = StringUtils.withTrailingSlash(rawBaseURL);

            // The common case
            if (wrapperBaseURL.equals("https://www.docusign.net/")) {
                return "NA1";
            }

            URL baseURL = new URL (wrapperBaseURL);
            String host = baseURL.getHost();
            int dot = host.indexOf(".");
            // A dot at index 0 or no dot at all gives an empty string. For example, host
            // eu.example.net has its dot at 2, so the result is EU.
            if (dot > 0) {
                return host.substring(0, dot).toUpperCase();
            }

            return "";

        } catch (MalformedURLException e) {
            return "";
        }
    }

    /**
     * Returns the language code used in the support site URLs
     */
    public static String getSupportLanguage(Context context) {
        // Lower-casing with Locale.US keeps the result independent of the device locale's case
        // rules.
        String languageCode = context.getResources().getConfiguration().locale.getLanguage().toLowerCase(Locale.US);

        // If our current language code is not supported ensure English is set
        if (!supportedLanguages.contains(languageCode)) {
            // Unsupported languages fall back to English. fr and de pass through unchanged because
            // the switch has no case for them.
            languageCode = "en";
        } else {
            // Special cases where language code does not match the localized URL
            switch (languageCode) {
                case "ja":
                    //Japanese has 'ja' as the default language but the website is looking for 'jp'
                    languageCode = "jp";
                    break;
                case "pt":
                    //The lang code for Portuguese is 'pt' but B is for Brazilian and support does not split
                    languageCode = "br";
                    break;
            }
        }
        return languageCode;
    }

    public static String getSupportUrl(Context context) {
        String languageCode = getSupportLanguage(context);
        String url = "";
        // The sign-in variant applies only when the flag, production environment and recent-login
        // checks all pass.
        if (UrlHelper.isSsoSupportLoginEnabled()) {
            url = "https://support.dalvoza.com/en/login?from=/";
        } else {
            url = "https://support.dalvoza.com/en/";
        }

        // Both templates contain the /en/ segment, so replacing it swaps the language. For example
        // jp gives the path /jp/login?from=/ in the sign-in variant.
        return languageCode.equals("en") ? url : url.replace("/en/", "/" + languageCode + "/");
    }


    public static String getLogoutUrl(Context context) {
        String languageCode = getSupportLanguage(context);
        String url = "https://support.dalvoza.com/en/logout";
        // Same language swap as the support link: /en/logout becomes, for example, /fr/logout.
        return languageCode.equals("en") ? url : url.replace("/en/", "/" + languageCode + "/");
    }

    /**
     *
     * @param countryCode - if null, empty or "US", the default English page is used
     */
    public static Intent createGdprPreferenceIntent(Activity activity, String countryCode) {
        Intent intent = new Intent(activity, DSWebActivity.class);
        // The title is passed as a string resource id, not as text.
        intent.putExtra("com.dalvoza.ink.DSActivity.title", R.string.Link_GDPR_PreferenceCenter);
        intent.putExtra("com.dalvoza.ink.DSWebActivity.javascript", true);
        intent.putExtra("com.dalvoza.ink.DSWebActivity.clear.cookies", false);
        intent.putExtra("forceOverrideHeight", activity.getResources().getDimensionPixelSize(R.dimen.max_modal_height));

        // Default page for a null, empty or US code, and for any code the switch does not list.
        String startURL = "https://pref.dalvoza.com/preference-center/EmailVerification?params=dGVtcGxhdGVpZD1vcHRfZG93bl9jb25maWcmbG9jYWxlaWQ9ZW4%3D";
        if (!TextUtils.isEmpty(countryCode) && !countryCode.equalsIgnoreCase("US")) {
            // Matching is case-insensitive because the code is upper-cased before the switch. GB
            // and UK lead to identical addresses, as do JA and JP.
            switch (countryCode.toUpperCase()) {
                case "GB":
                    startURL = "https://pref.dalvoza.com/preference-center/EmailVerification?params=dGVtcGxhdGVpZD1vcHRfZG93bl9jb25maWcmbG9jYWxlaWQ9ZW5fR0I%3D";
                    break;
                case "BR":
                    startURL = "https://pref.dalvoza.com/preference-center/EmailVerification?params=dGVtcGxhdGVpZD1vcHRfZG93bl9jb25maWcmbG9jYWxlaWQ9cHQ%3D";
                    break;
                case "NL":
                    startURL = "https://pref.dalvoza.com/preference-center/EmailVerification?params=dGVtcGxhdGVpZD1vcHRfZG93bl9jb25maWcmbG9jYWxlaWQ9bmw%3D";
                    break;
                case "DE":
                    startURL = "https://pref.dalvoza.com/preference-center/EmailVerification?params=dGVtcGxhdGVpZD1vcHRfZG93bl9jb25maWcmbG9jYWxlaWQ9ZGU%3D";
                    break;
                case "ES":
                    startURL = "https://pref.dalvoza.com/preference-center/EmailVerification?params=dGVtcGxhdGVpZD1vcHRfZG93bl9jb25maWcmbG9jYWxlaWQ9ZXM%3D";
                    break;
                case "MX":
                    startURL = "https://pref.dalvoza.com/preference-center/EmailVerification?params=dGVtcGxhdGVpZD1vcHRfZG93bl9jb25maWcmbG9jYWxlaWQ9ZXNfTVg%3D";
                    break;
                case "AU":
                    startURL = "https://pref.dalvoza.com/preference-center/EmailVerification?params=dGVtcGxhdGVpZD1vcHRfZG93bl9jb25maWcmbG9jYWxlaWQ9ZW5fQVU%3D";
                    break;
                case "CA":
                    startURL = "https://pref.dalvoza.com/preference-center/EmailVerification?params=dGVtcGxhdGVpZD1vcHRfZG93bl9jb25maWcmbG9jYWxlaWQ9ZW5fQ0E%3D";
                    break;
                case "FR":
                    startURL = "https://pref.dalvoza.com/preference-center/EmailVerification?params=dGVtcGxhdGVpZD1vcHRfZG93bl9jb25maWcmbG9jYWxlaWQ9ZnI%3D";
                    break;
                case "JA": //Special non-standard formatting exception case for Japan
                case "JP":
                    startURL = "https://pref.dalvoza.com/preference-center/EmailVerification?params=dGVtcGxhdGVpZD1vcHRfZG93bl9jb25maWcmbG9jYWxlaWQ9amE%3D";
                    break;
                case "UK": //Special non-standard formatting exception case for UK i.e. not "ENG" and not "GB"
                    startURL = "https://pref.dalvoza.com/preference-center/EmailVerification?params=dGVtcGxhdGVpZD1vcHRfZG93bl9jb25maWcmbG9jYWxlaWQ9ZW5fR0I%3D";
                    break;
            }
        }

        // The chosen address is always attached, whichever branch picked it.
        intent.putExtra("com.dalvoza.ink.DSWebActivity.StartURL", startURL);
        return intent;
    }


    /**
     *
     * @param isInApp - if true, the mobile app privacy policy page is used for the default case
     * @param countryCode - if null, empty or "US", the default page is used
     */
    public static Intent createPrivacyPolicyIntent(Activity activity, boolean isInApp, String countryCode) {
        Intent intent = new Intent(activity, DSWebActivity.class);
        intent.putExtra("com.dalvoza.ink.DSActivity.title", R.string.General_PrivacyPolicy);
        intent.putExtra("com.dalvoza.ink.DSWebActivity.javascript", true);
        intent.putExtra("com.dalvoza.ink.DSWebActivity.clear.cookies", false);
        intent.putExtra("forceOverrideHeight", activity.getResources().getDimensionPixelSize(R.dimen.max_modal_height));

        String startURL;
        // isInApp affects only the default address. A listed country code replaces it whatever the
        // flag says.
        if (isInApp) {
            startURL =  "https://www.dalvoza.com/company/privacy-policy/mobile-app";
        } else {
            startURL =  "https://www.dalvoza.com/company/privacy-policy";
        }

        if (!TextUtils.isEmpty(countryCode) && !countryCode.equalsIgnoreCase("US")) {
            // Codes not listed here, such as ES or NL, keep the default privacy page picked above.
            switch (countryCode.toUpperCase()) {
                case "GB":
                case "UK": //Special non-standard formatting exception case for UK i.e. not "ENG" and not "GB"
                    startURL =  "https://www.docusign.co.uk/company/privacy-policy";
                    break;
                case "BR":
                    startURL =  "https://www.dalvoza.com.br/politica-de-privacidade";
                    break;
                case "CA":
                    startURL =  "https://www.docusign.ca/company/privacy-policy";
                    break;
                case "AU":
                    startURL =  "https://www.dalvoza.com.au/company/privacy-policy";
                    break;
                case "MX":
                    startURL =  "https://www.docusign.mx/compania/politica-de-privacidad";
                    break;
                case "DE":
                    startURL =  "https://www.docusign.de/unternehmen/datenschutz";
                    break;
                case "FR":
                    startURL =  "https://www.docusign.fr/societe/politique-de-confidentialite";
                    break;
                case "JA": //Special non-standard formatting exception case for Japan
                case "JP":
                    startURL =  "https://www.docusign.jp/company/privacy-policy";
                    break;
            }
        }

        intent.putExtra("com.dalvoza.ink.DSWebActivity.StartURL", startURL);
        return intent;
    }

    /**
     *
     * @param isInApp - not used, the web terms page is always shown
     * @param countryCode - if null, empty or "US", the default page is used
     */
    public static Intent createTermsIntent(Activity activity, boolean isInApp, String countryCode) {
        Intent intent = new Intent(activity, DSWebActivity.class);
        intent.putExtra("com.dalvoza.ink.DSActivity.title", R.string.terms_and_conditions_activity_label);
        // Unlike the other two builders, this intent turns JavaScript off and sets no
        // cookie-clearing extra.
        intent.putExtra("com.dalvoza.ink.DSWebActivity.javascript", false);
        intent.putExtra("forceOverrideHeight", activity.getResources().getDimensionPixelSize(R.dimen.max_modal_height));

        String startURL;

        if (!TextUtils.isEmpty(countryCode) && !countryCode.equalsIgnoreCase("US")) {
            // Set before the switch so that unlisted country codes fall back to the same default
            // as the US branch.
            startURL = "https://www.dalvoza.com/company/terms-and-conditions/web";

            switch (countryCode.toUpperCase()) {
                case "DE":
                    startURL =  "https://www.docusign.de/unternehmen/agb";
                    break;
                case "MX":
                    startURL =  "https://www.docusign.mx/compania/condiciones-de-uso/web";
                    break;
                case "AU":
                    startURL =  "https://www.dalvoza.com.au/company/terms-and-conditions/web";
                    break;
                case "BR":
                    startURL =  "https://www.dalvoza.com.br/termos-uso";
                    break;
                case "CA":
                    startURL =  "https://www.docusign.ca/company/terms-and-conditions/web";
                    break;
                case "FR":
                    startURL =  "https://www.docusign.fr/conditions-generales-d-utilisation";
                    break;
                case "JA": // Exception case for Japan
                case "JP":
                    startURL =  "https://www.docusign.jp/company/terms-and-conditions/web";
                    break;
                case "GB":
                case "UK":
                    startURL =  "https://www.docusign.co.uk/company/terms-and-conditions/web";
                    break;
            }
        } else {
            startURL = "https://www.dalvoza.com/company/terms-and-conditions/web";
        }

        intent.putExtra("com.dalvoza.ink.DSWebActivity.StartURL", startURL);
        return intent;
    }

    /**
     * Case-insensitive match against four fixed pen names. A null name gives false, since
     * equalsIgnoreCase returns false for null.
     */
    public static boolean isUniversalSignaturePen(String penName) {
        return "universalSignaturepen_imageonly".equalsIgnoreCase(penName)
                || "universalsignaturepen_default".equalsIgnoreCase(penName)
                || "universalsignaturepen_docusignsigningappliance_tsp".equalsIgnoreCase(penName)
                || "universalsignaturepen_opentrust_hash_tsp".equalsIgnoreCase(penName);
    }

    /**
     * Send Telemetry event about REST_HOST and AccountId changes
     */
    public static void sendRestHostChangeTelemetry (String old_RestHost, String rest_Host,
                                                    String old_accountID, String newAccountID, String reason) {
        HashMap<String, String> details = new HashMap<>();
        // The account name comes from whichever user is current when this runs, not from the IDs
        // passed in.
        User newRestHostUser = DSApplication.getInstance().getCurrentUser();
        details.put("Old_Rest_Host", old_RestHost);
        details.put("Rest_Host", rest_Host);
        details.put("Old_AccountID", old_accountID );
        details.put("AccountID", newAccountID);
        // Account name
        if (newRestHostUser != null) {
            // AccountName is added only when a user is present. The other keys are always put,
            // even when their values are null, which HashMap accepts.
            details.put("AccountName", AccountNameFormatter.format(newRestHostUser.getAccountName()));
        }
        // Reason for change
        details.put("reason", reason);
        // The event is sent at once, with an empty second map.
        DSApplication.getInstance().getDSTelemetryLogger().sendSingleTelemetryEvent(
                TrackedEvent.REST_HOST.getCategory(),
                TrackedEvent.REST_HOST.getEventName(),
                details,
                new HashMap<>());
    }

    public static boolean isSsoSupportLoginEnabled () {
        // Three checks run in order and each one can end with false: the feature flag, the
        // production environment, then a recent login.
        if (!FeatureFlag.ENABLE_SSO_SUPPORT_LOGIN.on()) {
            return false;
        }

        if (!DSApplication.getInstance().isRestProductionEnvironment()) {
            return false;
        }

        User user = DSApplication.getInstance().getCurrentUser();
        // Logged in within the last 8 hours (login time in seconds)
        if (user != null && user.getMLoginTime() + 28800L >= System.currentTimeMillis() / 1000L) {
            return true;
        } else
            return false;
    }
}
