package com.bradebex.mobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bradebex.vale";
  public static final String BUILD_TYPE = "prodRelease";
  public static final String FLAVOR = "vale";
  public static final int VERSION_CODE = 573;
  public static final String VERSION_NAME = "3.144.0";
  public static final String CONFIGURATION_KEY_OTA = "br.com.lannevio.Sau-de-Vale.ota";
  public static final String CONFIGURATION_KEY_PROD = "";
  public static final boolean OTA = false;
}
