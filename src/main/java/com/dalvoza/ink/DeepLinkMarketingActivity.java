/*
 * Checks whether the launching view intent is a marketing deep link and, once a user is active,
 * opens the home screen or sending flow with extras chosen by that link. isAccessAllowed first
 * unwraps a link carried in the af_dp parameter of an https redirect link. It then checks the
 * scheme, host and action, and stores the type named by the second path segment in linkType.
 * onSignInComplete later reads linkType and the inherited deepLinkUri, so it relies on that check
 * having passed. Confirmation dialog callbacks, keyed by tag, finish the activity, start login or
 * clear the session.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.envelope.AppLog;
import app.prefs2.SharedPrefsFactory;
import app.session.SessionBridge;

import com.dalvoza.bizobj.Folder;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;

import java.util.List;

/**
 * This activity deals with marketing deep links.
 * It will take the user to the specified location. There are 7 paths supported:
 * marketing/home
 * marketing/identity
 * marketing/documents
 * marketing/add_signature
 * marketing/add_photo
 * marketing/sign_and_send
 * marketing/upgrade
 */

public class DeepLinkMarketingActivity extends DeepLinkRouterActivity implements BiometricsDialogFragment.Listener {

  public static final String LOG_TAG = DeepLinkMarketingActivity.class.getSimpleName();
  private static final UpgradeActivity.PlanFamily DEFAULT_PLAN_FAMILY =
      UpgradeActivity.PlanFamily.STANDARD;
  private static final Folder.SearchType DEFAULT_SEARCH_TYPE = Folder.SearchType.ALL;

  /**
   * Stays null until isAccessAllowed matches a path; switching on it in onSignInComplete while it
   * is null throws NullPointerException.
   */
  private MarketingLinkType linkType;

  @Override
  public void continueWithoutBiometrics() {
    proceedToTarget();
  }

  @Override
  public void genericConfirmationBackPressed(String tag) {
    finish();
  }

  @Override
  public void genericConfirmationNegativeAction(String tag) {
    // A switch on a null String throws NullPointerException. Unknown tags do nothing here, whereas
    // the positive action passes them to the parent.
    switch (tag) {
      case "confirm.login":
        finish();
        break;
      case "confirm.logout":
        finish();
        startActivity(DSUtil.createHomeActivityIntent(this));
        break;
      default:
        break;
    }
  }

  @Override
  public void genericConfirmationNeutralAction(String tag) {}

  @Override
  public void genericConfirmationPositiveAction(String tag) {
    switch (tag) {
      case "confirm.done":
        finish();
        startActivity(DSUtil.createHomeActivityIntent(this));
        break;
      case "confirm.login":
        launchAuthentication();
        break;
      case "confirm.logout":
        clearSessionAndRestart();
        break;
      default:
        super.genericConfirmationPositiveAction(tag);
        break;
    }
  }

  @Override
  protected boolean shouldFinishOnLogout() {
    return false;
  }

  @Override
  public void showLogin() {
    launchAuthentication();
  }

  @Override
  public boolean isAccessAllowed() {
    Intent intent = getIntent();
    if (intent == null) {
      return false;
    }

    boolean allowed = false;
    String action = intent.getAction();
    deepLinkUri = intent.getData();

    if (deepLinkUri != null) {
      if (deepLinkUri.getScheme().equals("https") &&
          deepLinkUri.getHost().equals("app.onelink.example")) {
        // Only a non-empty af_dp replaces deepLinkUri. For example, an af_dp that decodes to a
        // link with host deeplink and path /marketing/upgrade is then checked exactly like a
        // direct link.
        if (!TextUtils.isEmpty(deepLinkUri.getQueryParameter("af_dp"))) {
          String deepLinkStr = Uri.decode(deepLinkUri.getQueryParameter("af_dp"));
          deepLinkUri = Uri.parse(deepLinkStr);
          if (deepLinkUri == null) {
            return false;
          }
        }
      }
      // Check for a valid scheme and host.
      if ("docusign".equals(deepLinkUri.getScheme())
          && "deeplink".equals(deepLinkUri.getHost())
          && action != null
          && action.equals(Intent.ACTION_VIEW)) {
        // The first path segment is "marketing" and the second names the link type.
        List<String> pathSegments = deepLinkUri.getPathSegments();

        if (pathSegments.size() >= 2 && pathSegments.get(0).equals("marketing")) {
          // An unknown second segment leaves linkType null and allowed false; segments after the
          // second are read later by onSignInComplete.
          linkType = MarketingLinkType.fromPath(pathSegments.get(1));
          if (linkType != null) {
            allowed = true;
          }
        }
      }
    }
    return allowed;
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    // The bundle is null only on first creation, so the re-login check is not repeated when the
    // activity is recreated.
    if (bundle == null) {
      checkAndDisplayReLoginScreen();
    }
  }

  public void proceedToTarget() {
    // Does nothing while finishing, or when the session has not timed out and no user is active.
    if (!isFinishing()) {
      if (isTimedOut()) {
        logoutForInactivity();
      } else if (hasActiveUser()) {
        onSignInComplete();
      }
    }
  }

  @Override
  public void onSignInComplete() {
    Intent launchIntent = DSUtil.createHomeActivityIntent(this);
    // SkipBEA stays true for every type except SIGN_AND_SEND, which either sets it to false or
    // replaces the intent.
    launchIntent.putExtra("SkipBEA", true);

    MarketingLinkType tmpLinkType = linkType;

    switch (tmpLinkType) {
      case HOME:
        break;
      case UPGRADE:
        UpgradeActivity.PlanFamily planFamily = DEFAULT_PLAN_FAMILY;

        if (deepLinkUri.getPathSegments().size() >= 3 && !deepLinkUri.getPathSegments().get(2).isEmpty()) {
          String planFamilyPathSegment = deepLinkUri.getPathSegments().get(2);
          // Only this comparison ignores case, and valueOf is case-sensitive. So "realtors" is
          // rewritten to REALESTATE before valueOf, while "standard" fails valueOf and keeps the
          // default.
          if (planFamilyPathSegment.equalsIgnoreCase("REALTORS")) {
            // REALTORS maps to the REALESTATE plan family.
            planFamilyPathSegment = "REALESTATE";
          }
          try {
            planFamily =
                UpgradeActivity.PlanFamily.valueOf(planFamilyPathSegment);
          } catch (IllegalArgumentException e) {
            AppLog.logDebug(LOG_TAG, "The value passed in (" + planFamilyPathSegment
                + ") is not valid, using the default");
          }
        }
        launchIntent.putExtra("UpgradePlanFamily", planFamily);
        break;
      case IDENTITY:
        launchIntent.putExtra("Identity", true);
        break;
      case DOCUMENTS:
        Folder.SearchType documentsFilter = DEFAULT_SEARCH_TYPE;

        if (deepLinkUri.getPathSegments().size() >= 3 && !deepLinkUri.getPathSegments().get(2).isEmpty()) {
          // valueOf needs an exact-case match, so "all" in lowercase throws and leaves the default
          // ALL.
          try {
            documentsFilter =
                Folder.SearchType.valueOf(deepLinkUri.getPathSegments().get(2));
          } catch (IllegalArgumentException e) {
            // The value passed in is not valid so fall back to the default.
          }
        }
        launchIntent.putExtra("DocumentsFilter", documentsFilter);
        break;
      case SIGN_AND_SEND:
        String lastUsedFolderId = DSApplication.getInstance().getEnvelopeCache().getLastUsedFolderId();

        // With a last used folder, the home intent keeps SkipBEA as false. Otherwise the
        // sending-flow intent replaces it, and none of the extras set above are carried over.
        if (lastUsedFolderId != null) {
          launchIntent.putExtra("SkipBEA", false);
        } else {
          launchIntent = DSUtil.getSendingFlowIntent(this);
        }
        break;
      case ADD_SIGNATURE:
        launchIntent.putExtra("AddSignature", true);
        break;
      case ADD_PHOTO:
        launchIntent.putExtra("AddPhoto", true);
        break;
    }

    // Finishing right after the start removes this routing activity once the target opens.
    startActivity(launchIntent);
    finish();
  }

  private void launchAuthentication() {

    // While logoutClicked is set, further login launches are blocked; nothing in this class clears
    // it.
    if (logoutClicked) {
      return;
    }
    logoutClicked = true;

    Class<?> classToUse;

    if (CustomTabsAuthenticationActivity.isChromeCustomTabLogin(this)) {
      classToUse = CustomTabsAuthenticationActivity.class;
    } else {
      classToUse = AuthenticationActivity.class;
    }

    Intent login = new Intent(this, classToUse)
        .putExtra("AuthType", 0);

    // The login result comes back under REQUEST_LOGIN.
    startActivityForResult(login, REQUEST_LOGIN);
  }

  private void clearSessionAndRestart() {
    // Clears the current user and logs out the session before showing login.
    DSApplication.getInstance().setCurrentUser(null);
    SessionBridge.INSTANCE.logOut(this);
    SharedPrefsFactory.oauthLogoutStore(getApplicationContext()).setPermissionGranted(true);
    showLogin();
  }

  /**
   * This enum represents each of the valid marketing link types
   */
  public enum MarketingLinkType {
    HOME("home"),
    UPGRADE("upgrade"),
    IDENTITY("identity"),
    DOCUMENTS("documents"),
    ADD_SIGNATURE("add_signature"),
    ADD_PHOTO("add_photo"),
    SIGN_AND_SEND("sign_and_send");

    private final String path;

    MarketingLinkType(String path) {
      this.path = path;
    }

    public String getPath() {
      return this.path;
    }

    /**
     * Does a linear, case-sensitive match on the path string; unmatched or null input returns
     * null.
     */
    public static MarketingLinkType fromPath(String path) {
      for (MarketingLinkType marketingType : MarketingLinkType.values()) {
        if (marketingType.getPath().equals(path)) {
          return marketingType;
        }
      }

      return null;
    }
  }
}
