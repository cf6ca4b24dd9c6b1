package com.jalvaro.valmelor;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jalvaro.valmelor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fuck";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.7.2";
}
