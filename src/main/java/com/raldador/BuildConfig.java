package com.raldador;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.raldador";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.1.0";
  public static final String API_BASE_URL = "https://api.service.example";
  public static final boolean USE_FAKE_API = false;
  public static final String ALEXA_SKILL_ID = "";
  public static final boolean DEBUG_LOGGING = false;
}
