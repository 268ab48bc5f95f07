package com.obrilio.zsgs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fentador.qcdzhapp.xz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xz";
  public static final int VERSION_CODE = 74;
  public static final String VERSION_NAME = "R2.2.11.0.0066";
}
