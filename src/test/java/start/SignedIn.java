package start;

import android.net.Uri;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.Forklift;
import java.net.HttpURLConnection;
import java.net.URL;
import storage.prefs.UserSessions;
import stubserver.StubServer;

/**
 * Signs a user in as the app does after its sign-in page: the page's part (a browser's, with the
 * server's stand-in sign-in) gives a code for the named user; the app's own OAuth client
 * (AccountServerManager.getAccessToken, as OAuthLoginFragment calls it) trades it for a token and
 * reads the user's accounts, each carrying the token; the first account's server becomes the REST
 * host (as OAuthLoginFragment.chooseUserChosen does) and DSApplication installs it as the current
 * user. Needs the app started as DeviceApplication against the server.
 */
public final class SignedIn {
    private SignedIn() {
    }

    /** The user that the sign-in screen hands back, with its token, not yet the app's current user. */
    public static User account(StubServer server, String email) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(server.baseUrl() + "oauth/auth?login_hint="
                + Uri.encode(email) + "&redirect_uri=docusign%3A%2F%2Foauth%2Fcb").openConnection();
        page.setInstanceFollowRedirects(false);
        String code = Uri.parse(page.getHeaderField("Location")).getQueryParameter("code");
        User user = Forklift.getSync(DataAccessFactory.getFactory().accountServerManager(false).getAccessToken(code)).get().get(0);
        UserSessions.getHostStore(DSApplication.getInstance()).setRestHost(user.getBaseURL());
        return user;
    }

    public static User as(StubServer server, String email) throws Exception {
        DSApplication.getInstance().clearDBToLogInNewUser(account(server, email));
        return DSApplication.getInstance().getCurrentUser();
    }
}
