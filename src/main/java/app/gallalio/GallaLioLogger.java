package app.gallalio;

import android.util.Log;

/**
 * Debug output is dropped; only info messages reach logcat, tagged GallaLio.
 */
public final class GallaLioLogger {
  public static void debug(String message) {
    // Debug messages are discarded.
  }

  public static void info(String message) {
    Log.i("GallaLio", message);
  }

}
