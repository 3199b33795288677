package com.dalvoza.ink;

public final class BuildConfig {
  public static final int BUILD_NUMBER = 12158;
  public static final String BUILD_TYPE = "release";
  public static final String PURCHASE_PACKAGE_NAME = "com.dalvoza.ink";
  public static final String PROVIDER_AUTHORITY = "com.dalvoza.ink.provider";
  public static final String FILE_PROVIDER_AUTHORITY = "com.dalvoza.ink.fileprovider";
  public static final String FLAVOR = "googleNormal";
  public static final int VERSION_CODE = 2020034101;
  public static final String APPLICATION_ID = "com.dalvoza.ink";
  public static final String BUILD_TIME = "2017-03-30T19:10Z";
  public static final boolean DEBUG = false;
  public static final String FLAVOR_platform = "google";
  public static final String FLAVOR_purpose = "normal";
  public static final String VERSION_NAME = "3.4.1";
  public static final String REFERRER_CODE = "Android";
  public static final String APP_STORE_WEB_URL = "https://play.google.com/store/apps/details?id=com.dalvoza.ink";
  public static final String APP_STORE_URI = "market://details?id=com.dalvoza.ink";
  public static final String INTEGRATOR_KEY = "YOUR_INTEGRATOR_KEY";
  public static final String OAUTH_CLIENT_ID = "YOUR_OAUTH_CLIENT_ID";
  public static final String PSPDFKIT_LICENSE_KEY = "YOUR_PSPDFKIT_LICENSE_KEY";
  public static final String APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
  public static final String DEEPLINK_SIGNEMAIL_PATH_PREFIX = "/signing/emails/";

  public static final String API_ENV = null;
  public static final String TEST_CLASS = null;
  public static final String TEST_ENV = null;
  public static final String TEST_PACKAGE = null;
  public static final String TEST_SIZE = null;

  public static final String GIT_BRANCH = "origin/release/RC2_3.4.1";
  public static final String GIT_SHA = "8fc8a17";
}
