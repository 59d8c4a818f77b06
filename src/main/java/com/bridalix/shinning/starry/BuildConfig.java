package com.bridalix.shinning.starry;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.bridalix.shinning.starry";
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String FLAVOR = "starry";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.3";
  public static final String BUILD_TYPE = "release";
}
