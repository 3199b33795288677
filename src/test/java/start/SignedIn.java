package start;

import android.net.Uri;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.Forklift;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import stubserver.StubServer;

/**
 * Signs a user in as the app does after its sign-in page: the page's part (a browser's, with the
 * server's stand-in sign-in) gives a code for the named user, traded for a token; the app's own
 * login (AccountManager.loginAccount) then loads the user's accounts, and DSApplication installs
 * the first as the current user. Needs the app started as DeviceApplication against the server.
 */
public final class SignedIn {
    private SignedIn() {
    }

    public static User as(StubServer server, String email) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(server.baseUrl() + "oauth/auth?login_hint="
                + Uri.encode(email) + "&redirect_uri=ink%3A%2F%2Fauth").openConnection();
        page.setInstanceFollowRedirects(false);
        String code = Uri.parse(page.getHeaderField("Location")).getQueryParameter("code");
        HttpURLConnection exchange = (HttpURLConnection) new URL(server.baseUrl() + "oauth/token").openConnection();
        exchange.setDoOutput(true);
        exchange.getOutputStream().write(("grant_type=authorization_code&code=" + code).getBytes(StandardCharsets.UTF_8));
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(exchange.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        String token = answer.get("access_token").getAsString();
        List<User> users = Forklift.getSync(DataAccessFactory.getFactory().accountManager(false).loginAccount(token)).get();
        // The user carries the token it signed in with, as the app's user-info step gives it.
        users.get(0).setOAuthToken(new AccessToken(answer.get("token_type").getAsString(), token,
                answer.get("refresh_token").getAsString(), answer.get("expires_in").getAsLong()));
        DSApplication.getInstance().clearDBToLogInNewUser(users.get(0));
        return DSApplication.getInstance().getCurrentUser();
    }
}
