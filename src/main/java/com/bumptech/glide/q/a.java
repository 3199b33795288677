package com.bumptech.glide.q;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bumptech.glide.load.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Provides a {@link Key} based on the versionCode of an application's package, cached per
 * package name. Falls back to a random UUID when the package info can't be resolved.
 */
public final class a {
  /**
   * Keyed by package name; only one signature per package is ever stored here.
   */
  private static final ConcurrentMap<String, Key> a = new ConcurrentHashMap<>();

  @SuppressWarnings("deprecation")
  private static PackageInfo a(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
      // A missing package yields null, which b turns into a random UUID.
      return null;
    }
  }

  private static String b(PackageInfo packageInfo) {
    // A UUID differs on every call, so it can never match a signature from another run.
    return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
  }

  /**
   * Returns a signature based on the current versionCode of the application.
   *
   * @param context Any context.
   */
  public static Key c(Context context) {
    String packageName = context.getPackageName();
    Key result = a.get(packageName);
    // Two threads may both build a signature, but putIfAbsent keeps the first stored one.
    if (result == null) {
      result = d(context);
      Key alreadyInCache = a.putIfAbsent(packageName, result);
      if (alreadyInCache != null) {
        // Every caller gets the cached instance, never the one that lost the race.
        result = alreadyInCache;
      }
    }
    return result;
  }

  private static Key d(Context context) {
    final String versionCode = b(a(context));
    // The version string is wrapped in c_2, so equal versions give equal signatures.
    return new c_2(versionCode);
  }
}
