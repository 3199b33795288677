/*
 * Keeps the account-server and REST host URLs in SharedPreferences, each normalized to end with a
 * slash. Every getter first runs migrateLegacyHosts, which moves the old CompoundHost and Host
 * entries into the current keys and then deletes them. setRestHost also stores an account host
 * derived by UrlHelper and replaces the global DataAccessFactory, so each REST host change
 * rebuilds data access against the new URL. updateRestHostFromAccountServer works in the other
 * direction, deriving a REST host from the stored account host through a fixed table or a prefix
 * rewrite.
 */
package storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.db.DBDataAccessFactory;
import com.dalvoza.restapi.RESTServerFactory;

import app.envelope.AppLog;
import app.envelope.StringUtils;
import app.envelope.UrlHelper;
import app.prefs2.TextSettings;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class HostSettings implements TextSettings {
    private static final String tag = "c";

    /**
     * Keys are lowercase and end with a slash, matching what setAccountServerHost stores and the
     * lowercasing done in updateRestHostFromAccountServer.
     */
    private static final Map<String, String> accountToRestHostMap =
            new HashMap<String, String>() {{
                put("https://account-d.dalvoza.com/", "https://demo.docusign.net/");
                put("https://account-s.dalvoza.com/", "https://stage.docusign.net/");
                put("https://account.dalvoza.com/", "https://na4.docusign.net/");
            }};

    private SharedPreferences prefs;

    public HostSettings(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * A CompoundHost value is read as "rest|account": for "a|b", parts[0] "a" becomes the REST
     * host and parts[1] "b" becomes the account host. setRestHost then overwrites the account host
     * with UrlHelper's value derived from "a". The legacy keys are deleted at the end, so later
     * calls find nothing to migrate and only repeat the removals.
     */
    private void migrateLegacyHosts() {
        String host;

        if (!TextUtils.isEmpty(prefs.getString("CompoundHost", ""))) {
            String compoundHost = prefs.getString("CompoundHost", "");
            String[] parts = compoundHost.split("\\|");

            setAccountServerHost(parts[1]);
            setRestHost(parts[0]);
        } else if (!TextUtils.isEmpty(prefs.getString("Host", ""))) {
            // Migrating Host if it exists
            host = prefs.getString("Host", "");

            // The prefix check ignores case. Host is removed before
            // updateRestHostFromAccountServer runs, because that method calls
            // getAccountServerHost, which calls this method again; while Host is still stored,
            // each call would land back in this branch and the calls would never end.
            if (host.toLowerCase().startsWith("https://account")) {
                setAccountServerHost(host);
                prefs.edit().remove("Host").commit();
                updateRestHostFromAccountServer();
            } else setRestHost(host);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("CompoundHost");
        editor.remove("Host");
        editor.commit();
    }

    @Override
    public void setAccountServerHost(String accountUrl) {
        // The trailing slash keeps stored values in the same form as the lookup keys in
        // accountToRestHostMap. commit writes synchronously.
        accountUrl = StringUtils.withTrailingSlash(accountUrl);

        AppLog.logDebug(tag, "Setting AS host to " + accountUrl);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("AccountServerHost", accountUrl);
        editor.commit();
    }

    @Override
    public void setRestHost(String restUrl) {
        restUrl = StringUtils.withTrailingSlash(restUrl);
        AppLog.logDebug(tag, "Setting REST host to " + restUrl);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("RESTHost", restUrl);
        // apply writes in the background, while the setAccountServerHost call below commits
        // synchronously.
        editor.apply();

        // Every REST host change also rewrites the account host, so the two stored values stay
        // paired through UrlHelper.
        setAccountServerHost(UrlHelper.getAccountUrl(restUrl));

        // Rebuild the data access layer so it talks to the new REST host.
        Context context = DSApplication.getInstance().getApplicationContext();
        // The global factory is replaced on every call, including calls made by the migration
        // inside a getter.
        DataAccessFactory.setFactory(new DBDataAccessFactory(context, new RESTServerFactory
                (context, restUrl, "YOUR_INTEGRATOR_KEY", "Android", false)));
    }

    @Override
    public String getRestHostName() {
        // Returns "Production" when no name is stored; the name is kept apart from the host URL
        // and is not changed by setRestHost.
        return prefs.getString("RESTHostName", "Production");
    }

    @Override
    public void resetAccountServerHost() {
        setAccountServerHost("https://account.dalvoza.com/");
    }

    @Override
    public String getAccountServerHost() {
        // Reading can therefore write: a pending legacy migration commits new values and rebuilds
        // data access before the value is returned.
        migrateLegacyHosts();

        return prefs.getString("AccountServerHost", "https://account.dalvoza.com/");
    }

    @Override
    public void updateRestHostFromAccountServer() {
        String accountUrl = getAccountServerHost();

        // The table lookup lowercases the URL, but the prefix checks below are case-sensitive.
        if (accountToRestHostMap.containsKey(accountUrl.toLowerCase())) {
            String builtRestUrl = accountToRestHostMap.get(accountUrl.toLowerCase());
            setRestHost(builtRestUrl);
        } else if (accountUrl.startsWith("https://account.")) {
            String builtRestUrl = accountUrl.replace("account.", "");
            setRestHost(builtRestUrl);

        } else if (accountUrl.startsWith("https://account-")) {

            String builtRestUrl = accountUrl.replace("account-", "");
            setRestHost(builtRestUrl);
        } else {
            // No stored value changes in this case.
            AppLog.logError(tag, "Account Server URL is invalid, so cannot derive REST Host");
        }
    }

    @Override
    public String getRestHost() {
        // Runs the same migration as getAccountServerHost before reading.
        migrateLegacyHosts();

        return prefs.getString("RESTHost", "https://na4.docusign.net/");
    }

    @Override
    public void setRestHostName(String hostName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("RESTHostName", hostName);
        // Stores only the display name; the host URL is unchanged.
        editor.apply();
    }

    @Override
    public void resetRestHost() {
        // Going through setRestHost also rewrites the account host and rebuilds data access.
        setRestHost("https://na4.docusign.net/");
    }

    /**
     * Removes every host value of this store; the getters then answer their defaults.
     */
    @Override
    public void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * The REST host that getRestHost answers and resetRestHost sets when no host is stored.
     */
    @Override
    public String getDefaultBaseUrl() {
        return "https://na4.docusign.net/";
    }

    /**
     * clear and setRestHost write with apply; commit waits until those writes are on disk.
     */
    @Override
    public void save() {
        prefs.edit().commit();
    }
}
