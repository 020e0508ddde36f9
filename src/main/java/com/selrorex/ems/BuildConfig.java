package com.selrorex.ems;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.insynerger.iot.sharp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "SHARP_OFFICIALPub";
  public static final int VERSION_CODE = 85;
  public static final String VERSION_NAME = "2.6.18_sharp";
  public static final String BACKEND_API_BASE_URL = "https://api-server.example:18443";
  public static final String COMMON_API_BASE_URL = "https://api-server.example:18443";
  public static final String COMMON_AUTH_BASE_URL = "https://auth-server.example:18443";
  public static final String COMMON_CLIENT_ID = "YOUR_CLIENT_ID";
  public static final String COMMON_CLIENT_SECRET = "YOUR_CLIENT_SECRET";
  public static final String DOMAIN = "https://login-server.example:18443";
  public static final String DOMAIN_API = "https://api-server.example:18443";
  public static final String EC_CLIENT_ID = "YOUR_CLIENT_ID";
  public static final String EC_CLIENT_SECRET = "YOUR_CLIENT_SECRET";
  public static final boolean IS_ALPHA = Boolean.parseBoolean("false");
  public static final boolean IS_EVENT_DELETE = Boolean.parseBoolean("true");
  public static final String URL_API_PATH = "api";
  public static final String FLAVOR_server = "SHARP_OFFICIAL";
  public static final String FLAVOR_type = "Pub";
}
