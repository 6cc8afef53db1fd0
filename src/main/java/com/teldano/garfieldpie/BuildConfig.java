package com.teldano.garfieldpie;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.teldano.garfieldpie";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wandoujia";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "2.4";
  public static final boolean LOG_DEBUG = false;
}
