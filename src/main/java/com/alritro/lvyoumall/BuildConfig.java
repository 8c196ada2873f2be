package com.alritro.lvyoumall;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alritro.lvyoumall";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 310;
  public static final String VERSION_NAME = "3.1.0";
  // Fields from build type: release
  public static final boolean API_DEV = false;
  public static final boolean LOG_DEBUG = false;
  public static final boolean OPEN_REF_WATCHER = false;
  public static final boolean SHOW_RESPONE_BODY = false;
}
