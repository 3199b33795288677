/*
 * Returns a random UUID string kept in the default shared preferences, creating and storing it on
 * the first call so later calls return the same value.
 */
package app.gallalio;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.UUID;

public class VendorIdProvider {

  /** Preference key of the stored vendor identifier */
  private static final String GALLALIO_VENDOR_ID = "GALLALIO_VENDOR_ID";

  public static String getVendorId(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String vendorId = prefs.getString(GALLALIO_VENDOR_ID, "");
    // A missing key yields the empty default, so this branch runs on first use.
    if (vendorId.equals("")) {
      GallaLioLogger.debug("Generating new vendor identifier...");
      vendorId = UUID.randomUUID().toString();
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(GALLALIO_VENDOR_ID, vendorId);
      // apply writes asynchronously; the new id is returned without waiting for the write.
      editor.apply();
    }
    return vendorId;
  }
}
