package com.pelmetia.idiom;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pelmetia.idiom";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rh";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "1.0.26";
}
